// Stand-in for the AMap SDK (host: route server): a truck path, made of straight steps.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class TruckPath {
    private final List<TruckStep> steps;

    public TruckPath(List<TruckStep> steps) { this.steps = steps; }

    public List<TruckStep> getSteps() { return steps; }

    /** Metres. */
    public float getDistance() {
        float d = 0;
        for (TruckStep s : steps) d += s.getDistance();
        return d;
    }

    /** Seconds. */
    public long getDuration() {
        float t = 0;
        for (TruckStep s : steps) t += s.getDuration();
        return (long) t;
    }

    /** Every point of the path in order. */
    public List<LatLonPoint> getPolyline() {
        List<LatLonPoint> points = new ArrayList<>();
        for (TruckStep s : steps) {
            for (LatLonPoint p : s.getPolyline()) {
                if (points.isEmpty() || points.get(points.size() - 1) != p) points.add(p);
            }
        }
        return points;
    }
}
