/*
 * Stand-in for AMap's place search (AMap's servers can't be had here: see
 * com.amap.api.services.core.PlaceList). A place matches when its name or address holds the keyword
 * and its type holds the category (empty ones match all), and it is in the query's city; with a
 * bound, the places within its radius of its centre, nearest first, whatever their city. Pages count
 * from 1.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public static class Query {
        final String keyword, category, city;
        int pageSize = 20, pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint centre;
        final int radius;

        /** A circle: radius in metres. */
        public SearchBound(LatLonPoint centre, int radius) {
            this.centre = centre;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<PlaceList.Place> found = new ArrayList<>();
        for (PlaceList.Place place : PlaceList.all()) {
            if ((PlaceList.holds(place.name, query.keyword) || PlaceList.holds(place.address, query.keyword))
                    && PlaceList.holds(place.type, query.category)
                    && (bound == null ? PlaceList.inCity(place, query.city)
                    : PlaceList.distance(bound.centre, place.point) <= bound.radius)) {
                found.add(place);
            }
        }
        if (bound != null) {
            found.sort(Comparator.comparingDouble(place -> PlaceList.distance(bound.centre, place.point)));
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = (query.pageNum - 1) * query.pageSize; i >= 0 && i < found.size() && page.size() < query.pageSize; i++) {
            page.add(new PoiItem(found.get(i)));
        }
        PlaceList.deliver(() -> {
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(page), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
