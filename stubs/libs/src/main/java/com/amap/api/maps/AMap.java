// Stand-in for the AMap SDK (host: map renderer). Nothing is drawn: the map records what the app
// puts on it (markers, polylines, camera moves, style, map type) so that a run can read it back.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<CameraUpdate> cameraUpdates = new ArrayList<>();
    private CustomMapStyleOptions customMapStyle;
    private Point pointToCenter;
    private int mapType = 1;

    public UiSettings getUiSettings() { return uiSettings; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void animateCamera(CameraUpdate update) { cameraUpdates.add(update); }
    public void moveCamera(CameraUpdate update) { cameraUpdates.add(update); }

    public void setCustomMapStyle(CustomMapStyleOptions options) { customMapStyle = options; }
    public CustomMapStyleOptions getCustomMapStyle() { return customMapStyle; }

    public void setPointToCenter(int x, int y) { pointToCenter = new Point(x, y); }
    public Point getPointToCenter() { return pointToCenter; }

    public int getMapType() { return mapType; }
    public void setMapType(int mapType) { this.mapType = mapType; }

    /** The markers on the map now. */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(new ArrayList<>(markers)); }
    /** The lines on the map now. */
    public List<Polyline> getPolylines() { return Collections.unmodifiableList(new ArrayList<>(polylines)); }
    /** Every camera move so far, oldest first. */
    public List<CameraUpdate> getCameraUpdates() { return Collections.unmodifiableList(new ArrayList<>(cameraUpdates)); }

    public void removeMarker(Marker marker) { markers.remove(marker); }
    public void removePolyline(Polyline polyline) { polylines.remove(polyline); }
}
