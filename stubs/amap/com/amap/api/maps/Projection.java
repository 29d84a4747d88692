/*
 * Stand-in for AMap's screen projection (see MapView): Web Mercator pixels around the camera target,
 * which sits at the centre of the view.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    /** Pixels across the whole world at zoom 0. */
    static final double TILE = 256;
    private final LatLng target;
    private final double worldSize;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        target = camera.target;
        worldSize = TILE * Math.pow(2, camera.zoom);
        this.width = width;
        this.height = height;
    }

    /** Latitude as a fraction of the world's height, 0 at the top. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng point) {
        double x = (point.longitude - target.longitude) / 360 * worldSize;
        double y = (mercatorY(point.latitude) - mercatorY(target.latitude)) * worldSize;
        return new Point((int) Math.round(width / 2.0 + x), (int) Math.round(height / 2.0 + y));
    }

    public LatLng fromScreenLocation(Point pixel) {
        double longitude = target.longitude + (pixel.x - width / 2.0) / worldSize * 360;
        double y = mercatorY(target.latitude) + (pixel.y - height / 2.0) / worldSize;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }
}
