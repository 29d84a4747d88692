/*
 * Stand-in for AMap's polygon (see MapView): an area that answers whether it holds a point.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Polygon {
    private final List<LatLng> points;

    /** Made by AMap.addPolygon. */
    public Polygon(PolygonOptions options) {
        points = options.points;
    }

    /** Ray casting: a ray eastward from the point crosses the border an odd number of times when inside. */
    public boolean contains(LatLng point) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i), b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < a.longitude + (point.latitude - a.latitude)
                    * (b.longitude - a.longitude) / (b.latitude - a.latitude)) {
                inside = !inside;
            }
        }
        return inside;
    }
}
