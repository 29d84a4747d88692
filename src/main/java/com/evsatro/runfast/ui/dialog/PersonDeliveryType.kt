package com.evsatro.runfast.ui.dialog

/**
 * Whether special (person-to-person) delivery is chosen, as the quote's is_ext sends it; INIT before the
 * user has touched it.
 */
enum class PersonDeliveryType(val value: String) {
    INIT("-1"),
    SELECT("1"),
    UNSELECT("0")
}
