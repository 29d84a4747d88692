/*
 * Stand-in for AMap's marker (see MapView). A marker pinned to a screen pixel stays there while the
 * map moves under it, so its position is the map point now under that pixel.
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private LatLng position;
    private Point pixel;
    private String title;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return pixel == null ? position : map.getProjection().fromScreenLocation(pixel);
    }

    public void setPositionByPixels(int x, int y) {
        pixel = new Point(x, y);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The stand-in's own reader (for tests): the marker's title. */
    public String getTitle() {
        return title;
    }

    /** The stand-in's markers cannot be dragged anyway. */
    public void setDraggable(boolean draggable) {
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    /** The stand-in's own reader (for tests): whether showInfoWindow was called. */
    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        map.remove(this);
    }
}
