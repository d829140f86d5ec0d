// Stand-in for the AMap SDK (host: route server): one straight stretch of a truck path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class TruckStep {
    private final List<LatLonPoint> polyline;
    private final float distance;
    private final float duration;
    private final String instruction;

    public TruckStep(List<LatLonPoint> polyline, float distance, float duration, String instruction) {
        this.polyline = polyline;
        this.distance = distance;
        this.duration = duration;
        this.instruction = instruction;
    }

    public List<LatLonPoint> getPolyline() { return polyline; }
    /** Metres. */
    public float getDistance() { return distance; }
    /** Seconds. */
    public float getDuration() { return duration; }
    public String getInstruction() { return instruction; }
}
