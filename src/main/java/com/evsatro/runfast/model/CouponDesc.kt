package com.evsatro.runfast.model

/**
 * The coupon a team quote applies: log_id "0" none chosen, "-1" none usable; the fee before it.
 */
data class CouponDesc(
    var log_id: String = "-1",
    var coupon_id: String = "-1",
    var coupon_desc: String = "",
    var primary_merchant_pay_fee: String = "0"
)
