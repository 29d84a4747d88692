package com.evsatro.runfast.model

/**
 * Flags are held as strings such as "1" and "0", not booleans. Defaults apply only when a
 * constructor call omits that argument; nullable fields without a default must still be passed,
 * even as null.
 */
data class Merchant(
    val address: String,
    val alias: String,
    val area: String,
    val area_name: String,
    val bind_wx: String,
    val city: String,
    val city_name: String,
    val contact_tel: String,
    val merchant_id: String,
    val merchant_name: String,
    val no_contact_delivery: NoContactDelivery,
    val open_focus: String,
    val open_photo_order: String,
    val openid: String,
    val photo: String,
    val province: String,
    val province_name: String,
    val sex: String,
    val spread: Spread,
    val state: String,
    val tag: String,
    val team: Team,
    val tel: String,
    val package_balance: String?,
    val order_free_time: String?,
    val other_courier: Rider? = null,
    val is_special_delivery: String?,
    val is_open_self_delivery: String? = "1",
    val is_show_merchant_pay_fee_detail: String? = "1",
    val wechat_pay: String?,
    val scan_courier_auth: String? = "0",
    val freeze: freeze? = null,
    val rule_ids : List<String>? = emptyList(),
    val weight_fill_required: String? = ""
)
