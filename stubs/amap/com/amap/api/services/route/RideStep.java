/*
 * Stand-in for one leg of a ride route (see RouteSearch): a straight line to the next place.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RideStep {
    private final List<LatLonPoint> polyline;
    private final float distance;
    private final float duration;
    private final String instruction;

    RideStep(List<LatLonPoint> polyline, float distance, float duration, String instruction) {
        this.polyline = polyline;
        this.distance = distance;
        this.duration = duration;
        this.instruction = instruction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public float getDuration() {
        return duration;
    }

    public String getInstruction() {
        return instruction;
    }
}
