package com.evsatro.runfast.model

/**
 * The merchant's delivery team; payment_type "0" means the team takes no online payment.
 */
data class Team(
    var team_id: String = "",
    var team_name: String = "",
    var team_tel: String = "",
    var payment_type: String = ""
)
