/*
 * Applies a confirmed appointment date and time to the send-order dialog by storing it as a
 * timestamp, updating the labels and re-requesting delivery; cancelling only closes the dialog.
 */
package com.evsatro.runfast.ui.dialog

import com.evsatro.runfast.utils.PreTimeUtils
import com.evsatro.runfast.utils.TimeUtils

internal class AppointmentTimeConfirmHandler(
    private val sendOrderDialog: SendOrderDialog,
) : (Boolean, String, String, String, AppointmentTimeDialog) -> Unit {
    override fun invoke(
        ok: Boolean,
        stDate: String,
        stDateDesc: String,
        stTime: String,
        dialog: AppointmentTimeDialog,
    ) {
        if (ok) {
            sendOrderDialog.binding.tvPreTime.text = "$stDateDesc $stTime"
            val preTimeStamp = TimeUtils.dateTimeStamp("$stDate $stTime")
            // A timestamp that fails to parse becomes 0, which the lines below treat as no
            // user-chosen time.
            sendOrderDialog.preTime = try {
                preTimeStamp.toLong()
            } catch (_: Exception) {
                0
            }
            sendOrderDialog.viewModel.timeIndex = sendOrderDialog.preTime
            sendOrderDialog.viewModel.userSelectTime = sendOrderDialog.preTime > 0
            // A positive time is formatted by PreTimeUtils; zero shows the fixed fallback label.
            sendOrderDialog.setPreTime(
                if (sendOrderDialog.preTime > 0) {
                    PreTimeUtils.getPreTims(sendOrderDialog.preTime)
                } else {
                    "立即送达"
                },
            )
            sendOrderDialog.getServerDelivery()
        }
        dialog.dismiss()
    }
}
