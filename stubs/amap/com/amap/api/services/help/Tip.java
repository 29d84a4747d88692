/*
 * Stand-in for AMap's input tip (see Inputtips): a place whose name or address holds the keyword.
 */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

public class Tip {
    private final PlaceList.Place place;

    Tip(PlaceList.Place place) {
        this.place = place;
    }

    public String getName() {
        return place.name;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getAddress() {
        return place.address;
    }

    public LatLonPoint getPoint() {
        return place.point;
    }
}
