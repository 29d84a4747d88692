/*
 * Stores the chosen coupon's log_id as the selected coupon and re-requests delivery from the
 * server.
 */
package com.evsatro.runfast.ui.dialog

import com.velvefen.model.Coupon

internal class CouponSelectedHandler(
    private val sendOrderDialog: SendOrderDialog,
) : (Coupon) -> Unit {
    override fun invoke(coupon: Coupon) {
        sendOrderDialog.viewModel.selectCouponId = coupon.log_id
        sendOrderDialog.getServerDelivery()
    }
}
