// Stand-in for the AMap SDK (host: map renderer): a point on the map.
package com.amap.api.maps.model;

import java.io.Serializable;

public class LatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    /**
     * This stub stores the values as given. AMap clamps latitude to ±90 and wraps longitude into
     * ±180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() { return Double.hashCode(latitude) * 31 + Double.hashCode(longitude); }

    @Override
    public String toString() { return "LatLng(" + latitude + "," + longitude + ")"; }
}
