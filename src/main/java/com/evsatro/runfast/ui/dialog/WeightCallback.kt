/*
 * On OK, shows the weight in kilograms and requests deliveries again. The dialog is dismissed in
 * every case.
 */
package com.evsatro.runfast.ui.dialog

internal class WeightCallback(private val owner: SendOrderDialog) : (Boolean, Float, WeightDialog) -> Unit {
    override fun invoke(isOk: Boolean, weight: Float, dialog: WeightDialog) {
        if (isOk) {
            owner.binding.tvWeight.text = "${weight}kg"
            owner.getServerDelivery()
        }
        dialog.dismiss()
    }
}
