// Stand-in for the AMap SDK (host: navigation server): the outcome of a route calculation.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int errorCode;
    private final String errorDescription;
    private final String errorDetail;
    private final int[] routeid;
    private final float distance;

    public AMapCalcRouteResult(int errorCode, String errorDescription, String errorDetail, int[] routeid, float distance) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.errorDetail = errorDetail;
        this.routeid = routeid;
        this.distance = distance;
    }

    /** 0 on success. */
    public int getErrorCode() { return errorCode; }
    public String getErrorDescription() { return errorDescription; }
    public String getErrorDetail() { return errorDetail; }
    public int[] getRouteid() { return routeid; }
    /** Metres of the calculated route (straight stretches). */
    public float getDistance() { return distance; }
}
