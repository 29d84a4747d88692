/*
 * Shows a confirmed weight on the send-order dialog, for example 2.5 as "2.5kg", and re-requests
 * delivery; the weight dialog is closed either way.
 */
package com.evsatro.runfast.ui.dialog

internal class WeightConfirmHandler(
    private val sendOrderDialog: SendOrderDialog,
) : (Boolean, Float, WeightDialog) -> Unit {
    override fun invoke(result: Boolean, weight: Float, dialog: WeightDialog) {
        if (result) {
            sendOrderDialog.binding.tvWeight.text = "${weight}kg"
            sendOrderDialog.getServerDelivery()
        }
        dialog.dismiss()
    }
}
