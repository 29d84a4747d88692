package com.evsatro.runfast.model

/**
 * The promoter who brought a merchant without a team.
 */
data class Spread(
    var spread_name: String = "",
    var spread_tel: String = ""
)
