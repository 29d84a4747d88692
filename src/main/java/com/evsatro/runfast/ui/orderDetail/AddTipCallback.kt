/*
 * Dialog callback that, on confirm only, stores the entered tip in the shared Ref holder and sends
 * it to the activity for this order; the dialog is dismissed either way.
 */
package com.evsatro.runfast.ui.orderDetail

import com.velvefen.activities.OrderDetailActivity
import com.velvefen.model.Order
import com.evsatro.runfast.ui.dialog.AddMoneyDialog

import kotlin.jvm.internal.Ref

internal class AddTipCallback(
    private val tip: Ref.FloatRef,
    private val activity: OrderDetailActivity,
    private val order: Order
) : (Float, Boolean, AddMoneyDialog) -> Unit {
    override fun invoke(add_tip: Float, isConfirm: Boolean, dialog: AddMoneyDialog) {
        if (isConfirm) {
            tip.element = add_tip
            // The amount goes as Float text, e.g. 5f becomes "5.0".
            activity.addTip(order.order_id, add_tip.toString())
        }
        dialog.dismiss()
    }
}
