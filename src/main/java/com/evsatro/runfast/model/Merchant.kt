package com.evsatro.runfast.model

/**
 * Flags are held as strings such as "1" and "0", not booleans. Every property has a default, so
 * the class has the no-arg constructor and setters that fastjson fills it through.
 */
data class Merchant(
    var address: String = "",
    var alias: String = "",
    var area: String = "",
    var area_name: String = "",
    var bind_wx: String = "",
    var city: String = "",
    var city_name: String = "",
    var contact_tel: String = "",
    var merchant_id: String = "",
    var merchant_name: String = "",
    var no_contact_delivery: NoContactDelivery = NoContactDelivery(),
    var open_focus: String = "",
    var open_photo_order: String = "",
    var openid: String = "",
    var photo: String = "",
    var province: String = "",
    var province_name: String = "",
    var sex: String = "",
    var spread: Spread = Spread(),
    var state: String = "",
    var tag: String = "",
    var team: Team = Team(),
    var tel: String = "",
    var package_balance: String? = null,
    var order_free_time: String? = null,
    var other_courier: Rider? = null,
    var is_special_delivery: String? = null,
    var is_open_self_delivery: String? = "1",
    var is_show_merchant_pay_fee_detail: String? = "1",
    var wechat_pay: String? = null,
    var scan_courier_auth: String? = "0",
    var freeze: freeze? = null,
    var rule_ids: List<String>? = emptyList(),
    var weight_fill_required: String? = ""
)
