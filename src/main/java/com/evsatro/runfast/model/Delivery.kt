package com.evsatro.runfast.model

/**
 * A delivery channel's quote for an order: channel "4" is a cooperating team, any other a delivery platform
 * or the merchant's own fleet. status: "200" quoted, "204" not quoted (desc says why), "310" already sent,
 * "311" paid after delivery, "312" quoted by hand. fee_desc is the fee's lines as JSON (PayFeeDetail, each
 * with its rule as detail). Equal quotes are equal, so a new quote finds the picked one again.
 */
data class Delivery(
    var channel: String = "",
    var status: String = "",
    var fee: String = "0",
    var discount_fee: String? = null,
    var delivery_name: String = "",
    var delivery: String = "",
    var distance: String? = null,
    var desc: String? = null,
    var fee_desc: String? = null,
    var coupon_id: String = "-1",
    var coupon_desc: CouponDesc? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(Delivery::class.java)
    }
}
