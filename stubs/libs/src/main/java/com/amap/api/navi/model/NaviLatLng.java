// Stand-in for the AMap SDK (host: navigation server): a navigation point (Parcelable and
// Serializable, so it travels as a navigation argument).
package com.amap.api.navi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NaviLatLng implements Parcelable, Serializable {
    private double latitude;
    private double longitude;

    public NaviLatLng() { }

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    @Override
    public boolean equals(Object o) {
        return o instanceof NaviLatLng && ((NaviLatLng) o).latitude == latitude && ((NaviLatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() { return Double.hashCode(latitude) * 31 + Double.hashCode(longitude); }

    @Override
    public String toString() { return "NaviLatLng(" + latitude + "," + longitude + ")"; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<NaviLatLng> CREATOR = new Creator<NaviLatLng>() {
        @Override
        public NaviLatLng createFromParcel(Parcel in) { return new NaviLatLng(in.readDouble(), in.readDouble()); }

        @Override
        public NaviLatLng[] newArray(int size) { return new NaviLatLng[size]; }
    };
}
