// Stand-in for the AMap map SDK's marker: its settings and whether its info window is shown;
// remove() takes it off the map that added it. Nothing is drawn.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> mapMarkers;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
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
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
