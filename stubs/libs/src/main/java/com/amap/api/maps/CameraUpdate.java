// Stand-in for the AMap SDK (host: map renderer): one camera move, as recorded by AMap.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final LatLngBounds bounds;
    private final LatLng target;
    private final float zoom;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, LatLng target, float zoom, int padding) {
        this.bounds = bounds;
        this.target = target;
        this.zoom = zoom;
        this.padding = padding;
    }

    public LatLngBounds getBounds() { return bounds; }
    /** The centre the camera moves to. */
    public LatLng getTarget() {
        if (target != null || bounds == null) return target;
        return new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
    }
    public float getZoom() { return zoom; }
    public int getPadding() { return padding; }
}
