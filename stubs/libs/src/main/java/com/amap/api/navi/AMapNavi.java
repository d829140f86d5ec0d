// Stand-in for the AMap SDK (host: navigation server). There is no road network or GPS here: a
// listener gets onInitNaviSuccess on the main looper once added; calculateDriveRoute answers with a
// route of straight stretches start → way points → end (onCalculateRouteSuccess, or
// onCalculateRouteFailure without start or end); startNavi(GPS) follows this machine's position
// (AMapLocationClient's setting) once a second and calls onArriveDestination within
// ARRIVAL_METRES of the end; startNavi(EMULATOR) drives the route at once.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapUtils;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final double ARRIVAL_METRES = 50;
    private static final long FOLLOW_MILLIS = 1000;
    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final List<ParallelRoadListener> parallelRoadListeners = new ArrayList<>();
    private AMapCarInfo carInfo;
    private boolean innerVoice;
    private List<NaviLatLng> route;
    private boolean navigating;

    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            if (!navigating) return;
            AMapLocation fix = AMapLocationClient.currentLocation();
            if (fix.getErrorCode() == 0) {
                NaviLatLng here = new NaviLatLng(fix.getLatitude(), fix.getLongitude());
                for (AMapNaviListener l : listeners()) l.onLocationChange(new AMapNaviLocation(here, fix.getTime()));
                if (distance(here, route.get(route.size() - 1)) <= ARRIVAL_METRES) {
                    navigating = false;
                    for (AMapNaviListener l : listeners()) l.onArriveDestination();
                    return;
                }
            }
            handler.postDelayed(this, FOLLOW_MILLIS);
        }
    };

    private AMapNavi() { }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) return;
        listeners.add(listener);
        handler.post(() -> {
            if (listeners.contains(listener)) listener.onInitNaviSuccess();
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) { listeners.remove(listener); }

    /**
     * This stub only keeps these listeners and never calls them. AMap reports main/side and
     * elevated road changes to them.
     */
    public void addParallelRoadListener(ParallelRoadListener listener) {
        if (listener != null && !parallelRoadListeners.contains(listener)) parallelRoadListeners.add(listener);
    }

    public void removeParallelRoadListener(ParallelRoadListener listener) { parallelRoadListeners.remove(listener); }

    /**
     * This stub only stores the flag and ignores callbackText. With this on, AMap speaks guidance
     * in its built-in voice.
     */
    public void setUseInnerVoice(boolean use, boolean callbackText) { innerVoice = use; }
    public boolean getIsUseInnerVoice() { return innerVoice; }

    public void setCarInfo(AMapCarInfo carInfo) { this.carInfo = carInfo; }
    public AMapCarInfo getCarInfo() { return carInfo; }

    /** A strategy number from the preferences (one bit each). */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        // AMap maps these choices to its own strategy codes, not one bit per choice.
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /** Calculates a route from from[0] through the way points to to[0]; the answer comes on the main looper. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        // This stub ignores the strategy argument, while AMap plans the route by it.
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            final AMapCalcRouteResult failure = new AMapCalcRouteResult(3, "起点或终点为空", "no start or end", new int[0], 0);
            handler.post(() -> {
                for (AMapNaviListener l : listeners()) l.onCalculateRouteFailure(failure);
            });
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) points.addAll(wayPoints);
        points.add(to.get(0));
        float metres = 0;
        for (int i = 1; i < points.size(); i++) metres += distance(points.get(i - 1), points.get(i));
        route = points;
        // The route id is one fixed value here, while AMap gives each calculated route its own id.
        final AMapCalcRouteResult success = new AMapCalcRouteResult(0, "success", "", new int[]{12}, metres);
        handler.post(() -> {
            for (AMapNaviListener l : listeners()) l.onCalculateRouteSuccess(success);
        });
        return true;
    }

    /** The calculated route's points (start, way points, end), or null. */
    public List<NaviLatLng> getRoutePoints() { return route == null ? null : new ArrayList<>(route); }

    public boolean isNavigating() { return navigating; }

    public boolean startNavi(final int type) {
        if (route == null) return false;
        stopNavi();
        navigating = true;
        handler.post(() -> {
            if (!navigating) return;
            for (AMapNaviListener l : listeners()) l.onStartNavi(type);
            if (type == NaviType.EMULATOR) {
                navigating = false;
                for (NaviLatLng p : route) {
                    for (AMapNaviListener l : listeners()) l.onLocationChange(new AMapNaviLocation(p, System.currentTimeMillis()));
                }
                for (AMapNaviListener l : listeners()) l.onEndEmulatorNavi();
                for (AMapNaviListener l : listeners()) l.onArriveDestination();
            } else {
                follow.run();
            }
        });
        return true;
    }

    public void stopNavi() {
        navigating = false;
        handler.removeCallbacks(follow);
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        parallelRoadListeners.clear();
        route = null;
        synchronized (AMapNavi.class) {
            if (instance == this) instance = null;
        }
    }

    private List<AMapNaviListener> listeners() { return new ArrayList<>(listeners); }

    private static float distance(NaviLatLng a, NaviLatLng b) {
        return (float) AMapUtils.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }
}
