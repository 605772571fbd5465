// Stand-in for the AMap map SDK's map object; nothing is drawn but a marker's info window, which
// shows in the middle of the map view from the InfoWindowAdapter's view (a tap on it reaches the
// info-window listener). It keeps the markers, the camera position and the listeners;
// getMapScreenMarkers gives a copy of the markers added and not removed. tapMarker is a finger on
// a marker: the marker listener, then, unless it took the tap, the info window, as the SDK does.
// Enabling my-location activates the LocationSource, and a camera move (the app's own, or one
// standing for a user's drag) is reported to the camera listener, as the SDK does.
package com.amap.api.maps;

import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final FrameLayout view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private int mapType = MAP_TYPE_NORMAL;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private View infoWindow;

    AMap(FrameLayout view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, markers, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public void tapMarker(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /** Called by Marker.showInfoWindow. */
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            return;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindow = window;
    }

    /** Called by Marker.hideInfoWindow. */
    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
            onCameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != myLocationEnabled) {
            if (enabled) {
                locationSource.activate(new LocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        myLocation = location;
                    }
                });
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
