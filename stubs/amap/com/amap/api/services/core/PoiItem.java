/*
 * Stand-in for AMap's place found by a search (see PlaceList).
 */
package com.amap.api.services.core;

public class PoiItem {
    private final PlaceList.Place place;

    public PoiItem(PlaceList.Place place) {
        this.place = place;
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.address;
    }

    public LatLonPoint getLatLonPoint() {
        return place.point;
    }
}
