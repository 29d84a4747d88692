/*
 * Stand-in for AMap's search point (AMap's search asks AMap's servers, which can't be had here: see
 * PlaceList): a latitude and a longitude in degrees.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
