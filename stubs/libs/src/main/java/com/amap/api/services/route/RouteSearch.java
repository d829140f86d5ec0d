// Stand-in for the AMap SDK (host: route server). There is no road network here: a truck route
// search answers, on the main looper, with one path of straight steps from the start through the
// given points to the end, distances computed on the earth's surface (duration at 50 km/h).
// Error code 1000 is success; 1901 a query without start or end.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int SUCCESS = 1000;
    public static final int INVALID_PARAMS = 1901;
    private static final double METRES_PER_SECOND = 50 / 3.6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTruckRouteSearchListener truckListener;

    public RouteSearch(Context context) { }

    public void setOnTruckRouteSearchListener(OnTruckRouteSearchListener listener) { truckListener = listener; }

    public void calculateTruckRouteAsyn(final TruckRouteQuery query) {
        handler.post(() -> {
            TruckRouteResult result = calculateTruckRoute(query);
            OnTruckRouteSearchListener l = truckListener;
            if (l != null) l.onTruckRouteSearched(result, result == null ? INVALID_PARAMS : SUCCESS);
        });
    }

    /** The path for a query, or null when it has no start or end. */
    public TruckRouteResult calculateTruckRoute(TruckRouteQuery query) {
        FromAndTo ft = query == null ? null : query.getFromAndTo();
        if (ft == null || ft.getFrom() == null || ft.getTo() == null) return null;
        List<LatLonPoint> points = new ArrayList<>();
        points.add(ft.getFrom());
        points.addAll(query.getPassedByPoints());
        points.add(ft.getTo());
        List<TruckStep> steps = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) {
            LatLonPoint a = points.get(i - 1), b = points.get(i);
            float d = (float) AMapUtils.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
            steps.add(new TruckStep(Arrays.asList(a, b), d, (float) (d / METRES_PER_SECOND),
                    "直行" + Math.round(d) + "米"));
        }
        return new TruckRouteResult(query, Collections.singletonList(new TruckPath(steps)));
    }

    public interface OnTruckRouteSearchListener {
        void onTruckRouteSearched(TruckRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class TruckRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final int truckSize;

        public TruckRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints, int truckSize) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints == null ? new ArrayList<>() : new ArrayList<>(passedByPoints);
            this.truckSize = truckSize;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
        public List<LatLonPoint> getPassedByPoints() { return passedByPoints; }
        public int getTruckSize() { return truckSize; }
    }
}
