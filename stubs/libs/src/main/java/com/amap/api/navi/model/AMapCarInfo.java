// Stand-in for the AMap SDK (host: navigation server): the vehicle a route is calculated for (kept).
package com.amap.api.navi.model;

/**
 * This stub only stores the values, and its AMapNavi never reads them. AMap uses the plate and
 * truck sizes to shape routes.
 */
public class AMapCarInfo {
    private String carNumber;
    private String vehicleSize, vehicleWidth, vehicleHeight, vehicleLength, vehicleLoad, vehicleWeight, vehicleAxis;

    public String getCarNumber() { return carNumber; }
    public void setCarNumber(String carNumber) { this.carNumber = carNumber; }
    public String getVehicleSize() { return vehicleSize; }
    public void setVehicleSize(String v) { vehicleSize = v; }
    public String getVehicleWidth() { return vehicleWidth; }
    public void setVehicleWidth(String v) { vehicleWidth = v; }
    public String getVehicleHeight() { return vehicleHeight; }
    public void setVehicleHeight(String v) { vehicleHeight = v; }
    public String getVehicleLength() { return vehicleLength; }
    public void setVehicleLength(String v) { vehicleLength = v; }
    public String getVehicleLoad() { return vehicleLoad; }
    public void setVehicleLoad(String v) { vehicleLoad = v; }
    public String getVehicleWeight() { return vehicleWeight; }
    public void setVehicleWeight(String v) { vehicleWeight = v; }
    public String getVehicleAxis() { return vehicleAxis; }
    public void setVehicleAxis(String v) { vehicleAxis = v; }
}
