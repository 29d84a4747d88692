package com.evsatro.runfast.model

/**
 * A courier of the merchant's own; kept as the server sends it.
 */
class Rider : JsonParcelable() {
    var id: String? = null
    var courier_name: String? = null
    var courier_tel: String? = null

    companion object {
        @JvmField
        val CREATOR = JsonCreator(Rider::class.java)
    }
}
