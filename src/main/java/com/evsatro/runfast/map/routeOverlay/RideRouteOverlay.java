/*
 * Builds a ride route's point list once in the constructor and then draws it. addToMap places
 * start and end markers and one polyline through every point, removeFromMap takes them off again,
 * and zoomToSpan fits the camera to the same points. The markers and the line are the only map
 * objects held, so removeFromMap removes something only after addToMap has run.
 */
package com.evsatro.runfast.map.routeOverlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.evsatro.runfast.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A ride route drawn on the map: the start and end markers and one line along the path's steps.
 */
public class RideRouteOverlay {
    private final Context context;
    private final AMap aMap;
    /**
     * Ordered as the start, then every step's polyline points in step order, then the end. It
     * always holds at least those two ends, so the first and last indexes used by addToMap are
     * valid.
     */
    private final List<LatLng> points = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Null until addToMap runs, and null again after removeFromMap, which is why removal checks
     * it.
     */
    private Polyline line;

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = aMap;
        points.add(AMapUtil.convertToLatLng(start));
        for (RideStep step : path.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(AMapUtil.convertToLatLng(point));
            }
        }
        points.add(AMapUtil.convertToLatLng(end));
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(points.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start))));
        markers.add(aMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end))));
        // The width is 12 density-independent pixels converted to pixels, for example 36 px at
        // density 3.
        line = aMap.addPolyline(new PolylineOptions().addAll(points)
                .color(context.getResources().getColor(R.color.main_pure))
                .width(12 * context.getResources().getDisplayMetrics().density));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        // This guard makes removing the line a no-op when called before addToMap or a second time.
        // The marker loop is likewise harmless on an empty list.
        if (line != null) {
            line.remove();
            line = null;
        }
    }

    /** Moves the camera so that the whole route shows. */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng point : points) {
            bounds.include(point);
        }
        // The 50 is padding in pixels kept between the route's bounds and the map edges.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
    }
}
