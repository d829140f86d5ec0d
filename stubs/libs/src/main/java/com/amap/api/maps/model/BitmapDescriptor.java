// Stand-in for the AMap SDK (host: map renderer): a marker's icon, kept as what it was made from.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final Object source;

    BitmapDescriptor(Object source) { this.source = source; }

    /** The view, bitmap or resource id (Integer) the icon was made from. */
    public Object getSource() { return source; }
}
