// Stand-in for the AMap SDK (host: location device). There is no positioning hardware here: the
// position is one setting of this machine, the system property "amap.position" with the value
// "lat,lng[,city[,province[,cityCode[,address]]]]" (setPosition sets it, e.g. from a test). A
// started client hands a fix to its listener on the main looper at once and then every interval;
// without a usable setting the fix carries errorCode 12.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String POSITION_PROPERTY = "amap.position";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (option.isOnceLocation()) started = false;
            else handler.postDelayed(this, Math.max(1000, option.getInterval()));
            AMapLocationListener l = listener;
            if (l != null) l.onLocationChanged(currentLocation());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() { return started; }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** Sets this machine's position ("lat,lng[,city[,province[,cityCode[,address]]]]"); null clears it. */
    public static void setPosition(String spec) {
        if (spec == null) System.clearProperty(POSITION_PROPERTY);
        else System.setProperty(POSITION_PROPERTY, spec);
    }

    public static void setPosition(double latitude, double longitude) {
        setPosition(latitude + "," + longitude);
    }

    /** The fix for the position set now. */
    public static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation();
        String spec = System.getProperty(POSITION_PROPERTY);
        String[] parts = spec == null ? new String[0] : spec.split(",", 6);
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no position set (" + POSITION_PROPERTY + "=lat,lng)");
            return location;
        }
        if (parts.length > 2) location.setCity(parts[2].trim());
        if (parts.length > 3) location.setProvince(parts[3].trim());
        if (parts.length > 4) location.setCityCode(parts[4].trim());
        if (parts.length > 5) location.setAddress(parts[5].trim());
        return location;
    }
}
