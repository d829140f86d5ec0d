// Stand-in for the AMap SDK (host: location device): one location fix.
package com.amap.api.location;

/**
 * In the AMap SDK, AMapLocation extends android.location.Location; this stub extends nothing, so
 * it cannot be used where a Location is expected.
 */
public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;
    /** No position is set on this machine (see AMapLocationClient.POSITION_PROPERTY). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private double latitude;
    private double longitude;
    private int errorCode;
    private String errorInfo = "success";
    private String address = "";
    private String aoiName = "";
    private String city = "";
    private String province = "";
    private String cityCode = "";
    private long time = System.currentTimeMillis();

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getAoiName() { return aoiName; }
    public void setAoiName(String aoiName) { this.aoiName = aoiName; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }

    @Override
    public String toString() {
        return "AMapLocation{" + latitude + "," + longitude + ", errorCode=" + errorCode + ", " + address + "}";
    }
}
