/*
 * Passes the received text to the view model's pay-away setter.
 */
package com.evsatro.runfast.ui.dialog

internal class PayAwayTextHandler(
    private val sendOrderDialog: SendOrderDialog,
) : (String, Int) -> Unit {
    override fun invoke(string: String, distance: Int) {
        sendOrderDialog.viewModel.setShowPayAwayString(string)
    }
}
