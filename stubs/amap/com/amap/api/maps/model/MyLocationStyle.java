/*
 * Stand-in for AMap's my-location style (see MapView): the stand-in draws no location dot, so the
 * style only answers its builder calls.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
