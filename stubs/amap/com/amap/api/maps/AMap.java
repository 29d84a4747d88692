/*
 * Stand-in for AMap's map controller (see MapView). It keeps the camera, markers, lines and polygons
 * it is given, tells the camera listener when the camera moves (on the main thread, after the move,
 * as the real map does once it has drawn), and reports "my location" from the string resource
 * amap_my_location ("longitude,latitude"), never from a device.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    static final float MIN_ZOOM = 3, MAX_ZOOM = 20;
    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    AMap(MapView view) {
        this.view = view;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(view.getWidth(), view.getHeight());
        CameraPosition moved = camera;
        mainHandler.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(moved);
                cameraChangeListener.onCameraChangeFinish(moved);
            }
        });
    }

    /** A drag on the view: the map follows the finger, so the point under the centre moves against it. */
    void dragBy(float dx, float dy) {
        Point centre = getProjection().toScreenLocation(camera.target);
        LatLng target = getProjection().fromScreenLocation(new Point(Math.round(centre.x - dx), Math.round(centre.y - dy)));
        moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing)));
    }

    void click(float x, float y) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options);
    }

    /** Used by Marker.remove and Polyline.remove. */
    public void remove(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** The markers on the map. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** The stand-in's own reader (for tests): the lines on the map. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    // The plain view draws no markers or info windows, so nothing there can be tapped or shown.
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    /** The stand-in draws no location dot; the style changes nothing. */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /** Enabling reports the location set in the string resource amap_my_location once, if it is set. */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        int id = context.getResources().getIdentifier("amap_my_location", "string", context.getPackageName());
        if (!enabled || id == 0) {
            return;
        }
        String[] lngLat = context.getString(id).split(",");
        Location location = new Location("amap");
        location.setLongitude(Double.parseDouble(lngLat[0]));
        location.setLatitude(Double.parseDouble(lngLat[1]));
        mainHandler.post(() -> {
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        });
    }
}
