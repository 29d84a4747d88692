package com.evsatro.runfast.model

/**
 * The pay ways the merchant may use, as bit flags: payment_type 1 afterwards, 2 reserve, 4 account;
 * online_payment 1 WeChat, 2 Alipay; with the reserve and account balances.
 */
data class PayType(
    var payment_type: String = "0",
    var online_payment: String = "0",
    var balance: String? = null,
    var xxyd_balance: String? = null
)

/** The merchant's account on the delivery platforms. */
data class AggregationAccountResult(var normal_balance: String? = null)
