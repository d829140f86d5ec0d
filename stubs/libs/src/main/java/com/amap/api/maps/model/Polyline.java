// Stand-in for the AMap SDK (host: map renderer): a line on an AMap.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final AMap map;
    private final PolylineOptions options;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(options.getPoints()); }
    public float getWidth() { return options.getWidth(); }
    public int getColor() { return options.getColor(); }

    public void remove() { map.removePolyline(this); }
}
