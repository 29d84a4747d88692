/*
 * Stand-in for AMap's reverse-geocoding query (see GeocodeSearch): the point to name.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    /** The radius and coordinate type only steer AMap's own road search; the place list has no roads. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
