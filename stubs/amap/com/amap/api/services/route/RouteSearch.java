/*
 * Stand-in for AMap's route planning (AMap's servers can't be had here: see
 * com.amap.api.services.core.PlaceList). A ride route runs in straight legs from the start through
 * the places of the place list that lie along the way (within a corridor around the straight line,
 * in order along it) to the end; lengths are great-circle distances, times are at riding speed.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class RouteSearch {
    /** Metres a second: 15 km/h. */
    private static final double RIDE_SPEED = 15 / 3.6;
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** The mode picks among AMap's ride strategies; the stand-in has one. */
    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from, to = query.fromAndTo.to;
        RideRouteResult result = from == null || to == null ? null
                : new RideRouteResult(Collections.singletonList(ride(from, to)), from, to);
        PlaceList.deliver(() -> {
            if (listener != null) {
                listener.onRideRouteSearched(result, result == null ? PlaceList.INVALID_QUERY : AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static RidePath ride(LatLonPoint from, LatLonPoint to) {
        // Flat metres east (x) and north (y) of the start are close enough over a city.
        double mPerLng = 111320 * Math.cos(Math.toRadians(from.getLatitude())), mPerLat = 110574;
        double dx = (to.getLongitude() - from.getLongitude()) * mPerLng;
        double dy = (to.getLatitude() - from.getLatitude()) * mPerLat;
        double length = Math.hypot(dx, dy);
        double corridor = Math.min(0.2 * length, 1000);
        TreeMap<Double, PlaceList.Place> along = new TreeMap<>();
        for (PlaceList.Place place : PlaceList.all()) {
            double px = (place.point.getLongitude() - from.getLongitude()) * mPerLng;
            double py = (place.point.getLatitude() - from.getLatitude()) * mPerLat;
            double t = (px * dx + py * dy) / (length * length); // how far along, 0 at the start, 1 at the end
            if (length > 0 && t * length > 50 && (1 - t) * length > 50
                    && Math.abs(px * dy - py * dx) / length <= corridor) {
                along.put(t, place);
            }
        }
        List<RideStep> steps = new ArrayList<>();
        double total = 0;
        LatLonPoint at = from;
        for (PlaceList.Place place : along.values()) {
            total += leg(steps, at, place.point, "骑行至" + place.name);
            at = place.point;
        }
        total += leg(steps, at, to, "到达终点");
        return new RidePath(steps, (float) total, Math.round(total / RIDE_SPEED));
    }

    private static double leg(List<RideStep> steps, LatLonPoint a, LatLonPoint b, String instruction) {
        double metres = PlaceList.distance(a, b);
        steps.add(new RideStep(Arrays.asList(a, b), (float) metres, (float) (metres / RIDE_SPEED), instruction));
        return metres;
    }
}
