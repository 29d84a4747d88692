package com.evsatro.runfast.model

import com.example.core_map.entity.MLatLng

/**
 * A place to start the address search at: its name and position.
 */
class Address : JsonParcelable() {
    var name: String = ""
    var latLng: MLatLng? = null

    companion object {
        @JvmField
        val CREATOR = JsonCreator(Address::class.java)
    }
}
