/*
 * Shows one target point on an AMap map. The point, the screen title, a name and a distance text
 * come from the launching Intent; a marker is placed at the point, and its info window shows the
 * name and distance. readIntentExtras must run before initTitleBar, initMap and addCenterMarker,
 * which all read the fields it sets. The activity forwards lifecycle calls to the MapView and
 * implements LocationSource to run a repeating high-accuracy location client. It can also draw the
 * first path of a driving route result. Each location fix, and the map-loaded event, re-centres
 * the view on the target and adds a marker there.
 */
package com.lanlatro.roadparking.tianjin.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.model.GpointInfo;

/**
 * function: 简单地图页面
 */
public class SimpleAddressActivity extends AppCompatActivity implements View.OnClickListener,AMapLocationListener,AMap.InfoWindowAdapter,AMap.OnInfoWindowClickListener
        ,AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, LocationSource, RouteSearch.OnRouteSearchListener {
    private MapView mapView;
    private AMap aMap;/**地图对象  */
    /**
     * Set by activate and cleared by deactivate. onLocationChanged forwards fixes only while it is
     * non-null.
     */
    private OnLocationChangedListener mlistener;  /**声明AMapLocationClient 对象*/
    private AMapLocationClient mLocationClient;  /**声明定位参数*/
    private AMapLocationClientOption mLocationOption;
    private DriveRouteResult driveRouteResult; /**路线结果类*/
    private String titleName;
    private String infoName;
    private String infoTips;
    private String distance;
    private GpointInfo gpointInfo;
    /**
     * readIntentExtras replaces this with the gpointInfo coordinates, so the literal applies only
     * until then.
     */
    private LatLng latlng = new LatLng(22.555104, 114.016254) ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_address);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used. The
        // lifecycle overrides below forward the other calls in the same way.
        mapView.onCreate(savedInstanceState);
        // Runs first because the title bar, camera and marker all read the fields it fills.
        readIntentExtras();
        initTitleBar();
        initMap();/**初始化地图*/
        initMapOverlays();
    }

    /**初始化TitleBar*/
    private void initTitleBar() {

        Button backBtn = (Button)findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        TextView headTitle = (TextView)findViewById(R.id.head_title);
        headTitle.setText(titleName );
    }

    private void readIntentExtras() {

        Intent intent = getIntent();
        titleName = intent.getStringExtra("titleName");
        infoName = intent.getStringExtra("infoName");
        infoTips = intent.getStringExtra("infoTips");
        distance = intent.getStringExtra("distance");
        gpointInfo = (GpointInfo) intent.getSerializableExtra("gpointInfo");
        // gpointInfo must be in the Intent. Without it the field is null and this line throws.
        latlng = new LatLng(gpointInfo.mLat1,gpointInfo.mLon1);

    }

    /*
     *  初始化AMap  */
    private void initMap() {
        // The guard keeps the map from being configured more than once.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            // Centres on the target at zoom 16, then the next call changes only the zoom, so the
            // view ends at zoom 15 centred on the target.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,16));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        }

    }

    /*
     * 绑定地图监听并在目标位置显示标记  */
    private void initMapOverlays() {
        bindMapListeners();
        addCenterMarker();

    }

    private void bindMapListeners() {
        if (aMap != null) {
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
        }
    }


    private void addCenterMarker() {
        MarkerOptions markerOptions = new MarkerOptions();
        // An anchor of 0.5, 0.5 centres the icon on the point. The title and snippet set here are
        // not what the info window shows, because fillInfoWindow fills it from the activity's
        // fields.
        markerOptions.anchor(0.5f,0.5f).position(latlng)
                .title("标题").snippet("标题描述").draggable(true).visible(true).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_blue_more));//目标位置的标记
        // showInfoWindow makes the map ask getInfoWindow for the view right away.
        aMap.addMarker(markerOptions).showInfoWindow();

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();

        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }
    @Override
    public void onMapLoaded() {
        // A bounds box holding one point, moved to with 15 pixels of padding, centres the view on
        // latlng.
        LatLngBounds.Builder boundsbuilder = new LatLngBounds.Builder().include(latlng);
        LatLngBounds bounds0 = boundsbuilder.build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds0, 15));
        // Places a marker at latlng again once the map has loaded.
        this.addCenterMarker();
        Log.e("asdfasdf","onMapLoaded");
    }


     /**定位回调*/

    @Override
    public void activate(OnLocationChangedListener locationChangedListener) {

        mlistener = locationChangedListener;
        // The client is built only once. A repeated activate just replaces the listener.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            /**设置定位模式为高精度模式*/
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setGpsFirst(true);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(1000);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            // With continuous mode and the 1000 ms interval, a fix arrives about once per second
            // until deactivate.
            mLocationOption.setOnceLocation(false);
            /**设置定位参数*/
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.setLocationListener(this);
            //启动定位
            mLocationClient.startLocation();
        }

    }

    @Override
    public void deactivate() {

        mlistener = null;
        if (mLocationClient != null) {
            //停止定位
            mLocationClient.stopLocation();
            //销毁定位
            mLocationClient.onDestroy();
        }
        // Nulling the field lets a later activate build a new client.
        mLocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if(mlistener != null && aMapLocation != null) {
            // Error code 0 means success. The fix goes to the map's listener, then the view is
            // re-centred on the target point rather than on the user.
            if (aMapLocation.getErrorCode() == 0) {
                mlistener.onLocationChanged(aMapLocation);
                addCenterMarker();
                LatLngBounds.Builder boundsbuilder = new LatLngBounds.Builder().include(latlng);
                LatLngBounds bounds0 = boundsbuilder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds0, 15));
            } else {
                /**拼接错误码和错误信息*/
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                /**输出定位错误信息*/
                Log.e("AmapErr", errText);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Stops and destroys the location client if one was started, and clears the listener.
        this.deactivate();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }


    //自定义infoWinow窗口
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.item_custom_text_view_simple, null);

        // The same filler serves both getInfoWindow and getInfoContents, with different layouts.
        fillInfoWindow(marker, infoWindow);
        return infoWindow;
    }

    /**infoWindow窗体填充信息*/
    private void fillInfoWindow(Marker marker, View view) {

        // Each inflated layout must contain all five ids, because every lookup result is used
        // without a null check. The distance text is written to both free_park and
        // tx_simple_info_distance.
        TextView title = (TextView)view.findViewById(R.id.textcache);

        title.setText(infoName);
        TextView freeTv = (TextView)view.findViewById(R.id.free_park);
        freeTv.setText(distance);
        View viewLineTv = view.findViewById(R.id.view_line);
        viewLineTv.setVisibility(View.GONE);
        TextView totalTv = (TextView)view.findViewById(R.id.total_park);
        totalTv.setVisibility(View.GONE);

        TextView distanceTv = (TextView) view.findViewById(R.id.tx_simple_info_distance);
        distanceTv.setText(distance);


        CommonUtil.setDrawableLeft(this,title, R.drawable.near_icon_marka_small_blue);
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(
                R.layout.item_custom_text_view, null);
      //填充内容
        fillInfoWindow(marker, infoContent);
        return infoContent;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Removes every overlay, including the target marker, before drawing the route.
        aMap.clear(); /**清理地图上的所有覆盖物*/
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveRouteResult = result;
                    // Only the first path is drawn. removeFromMap before addToMap clears this
                    // overlay's own items, and zoomToSpan fits the camera to the route.
                    DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos());
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    int distance = (int) drivePath.getDistance();
                    int duration = (int) drivePath.getDuration();
                    int taxiCost = (int) driveRouteResult.getTaxiCost();
                } else if (result != null && result.getPaths() == null) {
                    ToastUtil.showToast("errorCode");
                }
            } else {
                ToastUtil.showToast("errorCode");
            }
        } else {
            // Any code other than 1000 is shown to the user as the raw number.
            ToastUtil.showToast(""+errorCode);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled, and it closes the screen.
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }

    }
}
