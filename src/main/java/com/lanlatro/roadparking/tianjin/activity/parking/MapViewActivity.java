/*
 * Shows a driving route between two points on an AMap map and lets the user open a list of its
 * step instructions. In initViews, onCreate reads the start and end GpointInfo from the launching
 * Intent. initMap then creates the MapView, fetches the AMap, registers listeners, centres the
 * camera on the city default and starts an asynchronous drive-route query. onDriveRouteSearched
 * receives the answer, draws the first path and stores it in drivePath, and the details button
 * does nothing until drivePath is set. The activity forwards each of its lifecycle callbacks to
 * the MapView.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.near.RouteGuideActivity;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.util.CityConfig;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.model.GpointInfo;

import java.util.ArrayList;

/**
 * Descrption：路线规划
 */
public class MapViewActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener {
    private MapView mapView;
    private AMap aMap;
    private RouteSearch routeSearch;
    /**
     * Set only by a successful route callback and null until then, which is the state the details
     * button checks.
     */
    private DriveRouteResult routeResult;
    private DrivePath drivePath;

    /**
     * Built in searchRoute from each GpointInfo's mLat1 and mLon1.
     */
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;

    /**
     * Filled from the "start" and "end" extras in initViews, which must run before searchRoute
     * reads them.
     */
    private GpointInfo startInfo = null;
    private GpointInfo endInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview);
        ActivityStack.addActivity(this);
        // initViews must come first because it loads startInfo and endInfo, which searchRoute
        // dereferences inside initMap.
        initViews();
        initMap(savedInstanceState);
    }

    /**
     * 初始化地图
     *
     * @param savedInstanceState Bundle
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.mapview);
        // The saved state is passed to the MapView before getMap is called on it.
        mapView.onCreate(savedInstanceState);

        // Order matters here. aMap is fetched first because the listener and settings calls use
        // it, and the route search runs last so its callback finds the map ready.
        initMapSettings();
        setMapListeners();
        setupMapSettings();
        searchRoute();
    }

    private void initMapSettings() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    private void setMapListeners() {
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    private void setupMapSettings() {
        if (aMap != null) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            // Centres on the configured default coordinate at zoom 15. A successful route callback
            // later moves the camera to fit the route.
            LatLng latLng = new LatLng(CityConfig.defaultCoordinates[0], CityConfig.defaultCoordinates[1]);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }

    private void searchRoute() {
        startPoint = new LatLonPoint(startInfo.mLat1, startInfo.mLon1);
        endPoint = new LatLonPoint(endInfo.mLat1, endInfo.mLon1);

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // Drive query with mode 0, no waypoints, no avoid areas and an empty avoid-road string.
        // The answer arrives later in onDriveRouteSearched, not as a return value.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    private void initViews() {
        TextView headTV = (TextView) findViewById(R.id.head_title);
        headTV.setText("路线规划");

        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        Button detailsBtn = (Button) findViewById(R.id.road_details_btn);
        detailsBtn.setOnClickListener(this);

        // Both extras are cast to GpointInfo, and a missing extra yields null.
        startInfo = (GpointInfo) getIntent().getSerializableExtra("start");
        endInfo = (GpointInfo) getIntent().getSerializableExtra("end");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map pauses, resumes, saves state and is destroyed together with the activity because
        // each callback is forwarded to the MapView.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.road_details_btn:
                // Ignored until a route has come back, because buildStepInstructions reads
                // drivePath.
                if (drivePath != null) {
                    Intent intent = new Intent(this, RouteGuideActivity.class);
                    // Sends the instruction text of every step, in order, under the "data" key.
                    intent.putCharSequenceArrayListExtra("data", buildStepInstructions());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;

            default:
                break;
        }
    }

    private ArrayList<CharSequence> buildStepInstructions() {
        ArrayList<CharSequence> stepInstructions = new ArrayList<>();
        // A path with no steps produces an empty list.
        for (int i = 0, size = drivePath.getSteps().size(); i < size; i++) {
            stepInstructions.add(drivePath.getSteps().get(i).getInstruction());
        }
        return stepInstructions;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker-click behaviour.
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null from both adapter methods lets AMap use its default info window.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Clears earlier overlays first, so every result, successful or not, starts from an empty
        // map.
        aMap.clear();
        // 1000 is the success code tested here. Any other code, or a null result or path list,
        // reports the code through ToastUtil.showError.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    routeResult = result;
                    // Only the first of the returned paths is kept and drawn.
                    drivePath = routeResult.getPaths().get(0);
                    DrivingRouteOverlay overlay = new DrivingRouteOverlay(this, aMap, drivePath, routeResult.getStartPos(), routeResult.getTargetPos());
                    overlay.removeFromMap();
                    overlay.addToMap();
                    // The overlay draws the path with its start and target positions, and
                    // zoomToSpan then fits the camera around it.
                    overlay.zoomToSpan();

                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    // Metres are shown as kilometres: a distance of 12345 divided by 1000f gives
                    // 12.345.
                    String des = "路线总长:" + drivePath.getDistance() / 1000f + "公里";

                    ToastUtil.show(des);
                } else if (result != null && result.getPaths() == null) {
                    ToastUtil.showError(this, errorCode + "");
                }
            } else {
                ToastUtil.showError(this, errorCode + "");
            }
        } else {
            ToastUtil.showError(this, errorCode + "");
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }


}
