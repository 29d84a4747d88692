/*
 * Opens the send-order dialog's date and time picker with the delivery times it receives.
 */
package com.evsatro.runfast.ui.dialog

import com.evsatro.runfast.model.DistributionTime

internal class TimesToUseHandler(
    private val sendOrderDialog: SendOrderDialog,
) : (List<DistributionTime>) -> Unit {
    override fun invoke(times: List<DistributionTime>) {
        sendOrderDialog.showDateTimePicker(times)
    }
}
