// Stand-in for the AMap demo's driving-route overlay; nothing is drawn. It keeps the route and
// whether it is on the map.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay {
    private final AMap map;
    private final DrivePath path;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private boolean onMap;

    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public void addToMap() {
        onMap = true;
    }

    public void removeFromMap() {
        onMap = false;
    }

    public void zoomToSpan() {
    }
}
