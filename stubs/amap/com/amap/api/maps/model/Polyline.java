/*
 * Stand-in for AMap's line on the map (see MapView).
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public class Polyline {
    private final AMap map;
    private final List<LatLng> points;

    /** Made by AMap.addPolyline. */
    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        points = options.points;
    }

    /** The stand-in's own reader (for tests): the line's points. */
    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        map.remove(this);
    }
}
