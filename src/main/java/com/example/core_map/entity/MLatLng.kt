package com.example.core_map.entity

/**
 * A position on the map, in degrees.
 */
class MLatLng() {
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    constructor(latitude: Double, longitude: Double) : this() {
        this.latitude = latitude
        this.longitude = longitude
    }
}
