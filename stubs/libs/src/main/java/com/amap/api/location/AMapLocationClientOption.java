// Stand-in for the AMap SDK (host: location device): the options of a location client.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationPurpose { SignIn, Transport, Sport }

    private AMapLocationPurpose locationPurpose;
    private long interval = 2000;
    private boolean onceLocation;

    public AMapLocationPurpose getLocationPurpose() { return locationPurpose; }
    public void setLocationPurpose(AMapLocationPurpose purpose) { locationPurpose = purpose; }

    /** Milliseconds between two fixes. */
    public long getInterval() { return interval; }
    public void setInterval(long interval) { this.interval = interval; }

    public boolean isOnceLocation() { return onceLocation; }
    public void setOnceLocation(boolean once) { onceLocation = once; }
}
