/*
 * Stand-in for AMap's map point (the AMap map SDK draws with native code: see MapView): a latitude and
 * a longitude in degrees.
 */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
