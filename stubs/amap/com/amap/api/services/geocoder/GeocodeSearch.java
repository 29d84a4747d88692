/*
 * Stand-in for AMap's geocoding search (AMap's servers can't be had here: see
 * com.amap.api.services.core.PlaceList). Reverse geocoding names the nearest place of the place list
 * with its address; a point farther than COVERED from every place gets no address.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;

public class GeocodeSearch {
    /** Metres: beyond this from every place, the point is outside the area the list covers. */
    private static final double COVERED = 10000;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PlaceList.Place nearest = null;
        for (PlaceList.Place place : PlaceList.all()) {
            if (nearest == null || PlaceList.distance(query.point, place.point) < PlaceList.distance(query.point, nearest.point)) {
                nearest = place;
            }
        }
        String formatAddress = nearest == null || PlaceList.distance(query.point, nearest.point) > COVERED ? null
                : nearest.city + nearest.district + nearest.address
                + (nearest.name.equals(nearest.address) ? "" : nearest.name);
        RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(formatAddress));
        PlaceList.deliver(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
