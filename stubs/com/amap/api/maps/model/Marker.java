// Stand-in for the AMap map SDK's marker: its settings; its info window shows on the map that added
// it, and remove() takes it off that map. The marker itself is not drawn.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public class Marker {
    private final AMap map;
    private final List<Marker> mapMarkers;
    private final MarkerOptions options;

    public Marker(AMap map, List<Marker> mapMarkers, MarkerOptions options) {
        this.map = map;
        this.mapMarkers = mapMarkers;
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow();
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
