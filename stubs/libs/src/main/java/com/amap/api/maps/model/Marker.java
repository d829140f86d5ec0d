// Stand-in for the AMap SDK (host: map renderer): a marker on an AMap.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private LatLng position;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.getPosition();
    }

    public LatLng getPosition() { return position; }
    /**
     * Only stores the position for getPosition; the SDK also moves the drawn marker.
     */
    public void setPosition(LatLng position) { this.position = position; }
    public BitmapDescriptor getIcon() { return options.getIcon(); }
    public String getTitle() { return options.getTitle(); }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }

    public void remove() { map.removeMarker(this); }
}
