package com.evsatro.runfast.model

/**
 * Only distance is optional; it defaults to an empty string and may be null.
 */
data class SendOrderAddressBean(
    var getName : String,  //取方姓名
    var getTel : String,    //取方电话
    var getAddress : String, //取方详细地址
    var getTag : String,    //取方地址标签
    var customerName : String, //送方姓名
    var customerTel : String, //送方电话
    var customerTag : String, //送方地址标签
    var customerAddress : String, //送方详细地址
    var distance : String? = "" //距离
)
