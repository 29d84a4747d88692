/*
 * Holds one order's delivery data: times as Long, three lists of Delivery named platform, oneself
 * and team, and nullable get_ and customer_ contact fields.
 */
package com.evsatro.runfast.model

data class DeliveryFee(
    val order_from: String,
    val order_mark: String,
    val tp_order_id: String,
    val send_times: Long,
    val pre_times: Long,
    val order_time: Long,
    val is_mt_focus_order: Int,
    val platform: ArrayList<Delivery>,
    val oneself: ArrayList<Delivery>,
    val team: ArrayList<Delivery>,
    val special_delivery_desc: String?,
    val special_delivery_save_time: String?,
    val expected_delivery_time: Long?,
    val expected_delivery_desc: String?,
    val get_name: String?,
    val get_tel: String?,
    val get_address: String?,
    val get_tag: String?,
    val customer_name: String?,
    val customer_tel: String?,
    val customer_address: String?,
    val customer_tag: String?,
    val distance: String?
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it and copy
     * leaves it null.
     */
    var orderId: String? = null
}
