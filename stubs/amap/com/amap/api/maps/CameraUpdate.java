/*
 * Stand-in for AMap's camera move (see MapView): a new camera position, or a box to fit in the view.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move, in a view of the given size. */
    CameraPosition apply(int width, int height) {
        if (position != null) {
            return position;
        }
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double spanX = (ne.longitude - sw.longitude) / 360;
        double spanY = Math.abs(Projection.mercatorY(ne.latitude) - Projection.mercatorY(sw.latitude));
        // The largest zoom at which the box, plus the padding on each side, fits in the view.
        double zoom = Math.min(Math.log(Math.max(width - 2 * padding, 1) / (spanX * Projection.TILE)),
                Math.log(Math.max(height - 2 * padding, 1) / (spanY * Projection.TILE))) / Math.log(2);
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        return new CameraPosition(centre, (float) Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, zoom)), 0, 0);
    }
}
