/*
 * Shows nearby roadside berths, parking buildings and recharge outlets as map markers around the
 * user's position, a searched place, or the point the map is dragged to. The AMap location client
 * feeds onLocationChanged. The first fix, or one asked for with the locate button, moves the
 * camera and sends a nearby request. Camera drags that end more than 1500 m from searchCenter, and
 * external search results, go through searchAt and searchNearby instead. Both kinds of request
 * reply to resultHandler, which fills roadList, parkList and outletList; refreshByTab filters
 * those lists per tab into showMarkers. Each marker's z-index is its position in markerRoads, then
 * markerParks, then markerOutlets, and infoView decodes it to set the selection that
 * onInfoWindowClick acts on.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NaviPara;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.near.AddressListLoadActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.BenthDetailsLoadActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.ParkDetailsLoadActivity;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.GpointInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadList;
import com.lanlatro.roadparking.tianjin.http.model.SearchResultEntity;
import com.lanlatro.roadparking.tianjin.http.model.TabEntity;
import com.lanlatro.roadparking.tianjin.util.CityConfig;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.PreferenceHelper;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.util.analytics.StatsReporter;
import com.lanlatro.roadparking.tianjin.view.MarkerOverlay;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own LocationSource, info-window adapter and marker and info-window click
 * listener, so every map callback lands here and shares the selection fields below.
 */
public class ParkNearViewFragmentSearch extends Fragment implements AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, LocationSource {

    private LatLng defaultLatLng = new LatLng(22.555104, 114.016254);
    /**
     * Centre of the last search: the first fix, a search result or a far drag. Camera drags are
     * measured from it, and findNearestPoint receives it.
     */
    private LatLng searchCenter;
    /**
     * Time of the last camera refocus in focusNearest, which skips a refocus if less than
     * locateRadius (1500) milliseconds have passed since.
     */
    private long lastCenterTime;
    private TextView nameText, vacantText, totalText;
    private View rootView;
    private MapView mapView;
    private AMap aMap;
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    /**
     * Metres a non-first fix must move from lastLocation before handleLocation goes on.
     */
    private final double disThreshold = 200.00;
    /**
     * Static, so every instance of the fragment shares it. It also supplies the "point" extra
     * passed to the detail and list screens.
     */
    public static AMapLocation lastLocation;
    private long lastLocateTime;
    private ResRoadList.RoadInfo selectedRoad = null;
    private ResRoadList.ResParkListLoad.ParkInfoLoad selectedPark = null;
    /**
     * The last parsed reply. openAddressList hands its data to the list screen.
     */
    private ResRoadList searchResult = null;
    private boolean hasResults = false;
    /**
     * Set when a request is sent and cleared after each handled reply. focusNearest only pans to a
     * result while this is true.
     */
    private boolean searching = false;
    private final int pageSize = 4;
    private final int searchRadius = 2000;
    /**
     * Used as the search radius in metres, as the drag distance in metres that starts a new
     * search, and as the millisecond gap checked in handleLocation and focusNearest.
     */
    public final int locateRadius = 1500;
    private TextView localtionPoint;
    private PreferenceHelper helper;
    /**
     * True until the first successful fix has been handled. Until then, drags do not start
     * searches.
     */
    boolean firstLocate = true;
    // 底部地址栏的文字
    private String addressStr = null;
    /**
     * Filled in onCreate from mTitles, so tab position 0 to 3 matches tabIndex.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String[] mTitles = {"全部", "路边", "停车楼", "充值网点"};
    /**
     * These three lists are replaced wholesale by resultHandler and are set to empty lists rather
     * than null when the reply lacks a section.
     */
    private List<ResRoadList.RoadInfo> roadList = new ArrayList<>();
    private List<ResRoadList.ResParkListLoad.ParkInfoLoad> parkList = new ArrayList<>();
    private List<ResRoadList.ReAddressInfoData.ReAddressInfo> outletList = new ArrayList<>();
    private ResRoadList.ReAddressInfoData.ReAddressInfo selectAddress;
    private View mapContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences store in which handleLocation saves the located city under "city".
        helper = new PreferenceHelper(getActivity(), "frist_location");
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view and its MapView are kept across view recreation, so the map is created
        // and MapView.onCreate is called only once per fragment instance.
        if (rootView == null) {
            Log.i("sys", "MF onCreateView() null");
            rootView = inflater.inflate(R.layout.fragment_near_search, container, false);
            mapView = (MapView) rootView.findViewById(R.id.main_radio);
            mapView.onCreate(savedInstanceState); // 此方法必须调用
            if (aMap == null) {
                aMap = mapView.getMap();
            }
        } else { // rootView已存在时,先从原父布局中移除
            // A view can have only one parent, so the cached view is detached from the old
            // container before it is returned again; adding it to a new container otherwise throws
            // IllegalStateException.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        mapContainer = view.findViewById(R.id.main_radio);

        localtionPoint = (TextView) view.findViewById(R.id.map_localtion);

        locateButton = (Button) view.findViewById(R.id.btn_findloction);

        // The button starts in LOC mode. A click in LOC asks for a fresh fix, a click in COMPASS
        // only switches back to LOC, and FOLLOW has no case, so a click in it does nothing.
        locateMode = LocateMode.LOC;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (locateMode) {
                    case LOC:
                        requestLocation();
                        break;
                    case COMPASS:
                        locateMode = LocateMode.LOC;
                        break;
                }
            }
        };
        locateButton.setOnClickListener(clickListener);
        initTabs(view);
        // Map setup runs after the views are bound, because handleLocation writes to
        // localtionPoint once fixes begin arriving.
        setupViews(view);
    }

    private CommonTabLayout tabLayout;

    private void initTabs(View view) {
        tabLayout = (CommonTabLayout) view.findViewById(R.id.tl_6);
        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabIndex = position;
                refreshByTab();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Hidden categories get empty lists, so markers and their z-indices are rebuilt for the
     * visible subset only. For example, tab 2 with 3 parks gives z-indices 0 to 2, and infoView
     * reads them all as parks because markerRoads is empty.
     */
    private void refreshByTab() {
        if (tabIndex == 0) {
            showMarkers(roadList, parkList, outletList);
        } else   if (tabIndex == 1) {
            showMarkers(roadList, new ArrayList<ResRoadList.ResParkListLoad.ParkInfoLoad>(), new ArrayList<ResRoadList.ReAddressInfoData.ReAddressInfo>());
        } else if (tabIndex == 2) {
            showMarkers(new ArrayList<ResRoadList.RoadInfo>(), parkList, new ArrayList<ResRoadList.ReAddressInfoData.ReAddressInfo>());
        } else if (tabIndex == 3) {
            showMarkers(new ArrayList<ResRoadList.RoadInfo>(), new ArrayList<ResRoadList.ResParkListLoad.ParkInfoLoad>(), outletList);
        }
    }

    private void setupViews(View view) {
        // The location layer is enabled last. Enabling it makes the map call activate(), so the
        // marker and camera listeners are already in place when fixes start.
        setupMap();
        initMarkersAndCamera();
        setupLocation();
    }

    private void initMarkersAndCamera() {
        bindMarkerListeners();
        bindCameraListener();
    }

    /**
     * The camera starts on CityConfig.defaultCoordinates at zoom 16 until the first fix arrives.
     */
    private void setupMap() {
        if (aMap != null) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 地图类型
            aMap.getUiSettings().setZoomControlsEnabled(false); // 设置地图缩放控件
            aMap.getUiSettings().setLogoPosition(2);
            // 设置初始缩放级别
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new
                    LatLng(CityConfig.defaultCoordinates[0], CityConfig.defaultCoordinates[1]), 16));
            // 改变缩放级别
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        }
    }

    private void setupLocation() {
        if (aMap != null) {
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.location_marker));
            aMap.setMyLocationStyle(myLocationStyle);
            // The map uses this fragment as its location source, so enabling the layer below leads
            // to activate() and later to deactivate().
            aMap.setLocationSource(this); // 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位,false表示隐藏定位层并不可触发定位
        }
    }


    private Activity getHostActivity() {
        return getActivity();
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The location client is built only once. A later activate only swaps the listener that
        // onLocationChanged forwards fixes to.
        Activity activity = getHostActivity();
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(activity);
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置定位模式为高精度模式
            locationOption.setGpsFirst(true); // 设置GPS优先
            //设置定位间隔,单位毫秒
            locationOption.setInterval(2000);
            locationOption.setNeedAddress(true);// 设置是否返回地址信息
            // Fixes keep coming every 2000 ms with address data until stopLocating or deactivate
            // is called.
            locationOption.setOnceLocation(false); // 设置是否只定位一次
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(this);
            locationClient.startLocation();
            ToastUtil.debugLog("定位activate");
        }
    }

    /**
     * pendingLocate makes the next successful fix go all the way through handleLocation: camera
     * move and a new nearby request, even if the user has not moved.
     */
    public void requestLocation() {
        pendingLocate = true;
        startLocating();
        ToastUtil.showToast("正在定位……");
    }


    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    // 定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes that arrive after deactivate, or null fixes, are ignored. Failed fixes are only
        // logged, and any pending locate stays pending.
        if (locationListener == null || aMapLocation == null) return;
        if (aMapLocation.getErrorCode() == 0) {
            // Only the first fix or an explicitly requested one reaches handleLocation. Other
            // successful fixes are dropped here.
            if (firstLocate || pendingLocate) {
                handleLocation(aMapLocation);
            }
        } else {
            String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
            ToastUtil.log("AmapErr", errText);
        }
    }

    /**
     * The fix is first handed to the map's listener, which draws the location icon. The method
     * then updates the address label and, on a first or requested fix, recentres and searches.
     */
    private void handleLocation(AMapLocation aMapLocation) {

        locationListener.onLocationChanged(aMapLocation);

        double longitude = aMapLocation.getLongitude();
        double latitude = aMapLocation.getLatitude();

        // For later fixes, the coordinates go to the stats reporter, and the fix is dropped if it
        // lies under 200 m from lastLocation. For example, a 150 m move returns here.
        if (!firstLocate && !pendingLocate) {
            // 判断与上一次的位置距离
            double distance = FormatUtils.getDistance(longitude, latitude, lastLocation.getLongitude(), lastLocation.getLatitude());

            HashMap<String, String> param = new HashMap<>();
            param.put("x", longitude + "");
            param.put("y", latitude + "");
            StatsReporter.reportCustom(getActivity(), "XY", param);
            if (distance < disThreshold) return;
        }

        // 非首次定位时限制处理间隔
        if (!(firstLocate || pendingLocate) && System.currentTimeMillis() - lastLocateTime < locateRadius)
            return;
        lastLocateTime = System.currentTimeMillis();
        // The label is rebuilt from city, district and street only when the fix carries an
        // address; otherwise the previous addressStr is kept.
        if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
            addressStr = aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet();//街道信息
            localtionPoint.setVisibility(View.VISIBLE);
        }
        // A null address becomes an empty string, so the label never shows "null".
        addressStr = TextUtils.isEmpty(addressStr) ? "" : addressStr;
        localtionPoint.setText("您所在位置: " + addressStr);

        // lastLocation is updated before requestNearbyParks, because that method builds its query
        // from lastLocation.
        lastLocation = aMapLocation;
        if (pendingLocate || firstLocate) {
            ToastUtil.log("LocationOverlay", "receive location, animate to it");
            final LatLng latLng = new LatLng(latitude, longitude);
            // Both flags are cleared before the request, so later periodic fixes do not recentre
            // or search again.
            pendingLocate = false;
            firstLocate = false;
            searchCenter = latLng;
            helper.putString("city",aMapLocation.getCity());
            // The city is stored both in preferences and in the static BaseActivity.currentCity.
            BaseActivity.currentCity = aMapLocation.getCity(); // 记录当前城市
            moveCameraToBounds(latLng);
            // Type 4 goes to HttpResponseHandler as the reply tag, so resultHandler treats this
            // reply like a searchNearby result.
            requestNearbyParks(getActivity(), String.valueOf(locateRadius), 4);
        }


    }

    /**
     * A bounds built from one point has no extent, so the zoomTo(16) that follows sets the actual
     * zoom after centring.
     */
    private void moveCameraToBounds(LatLng latLng) {
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(latLng)
                .build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 16));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        ToastUtil.debugLog("地图中心移动");
    }

    private void bindMarkerListeners() {
        if (aMap != null) {
            aMap.setOnMarkerClickListener(this);// 设置Marker覆盖物的点击事件监听者
            aMap.setOnInfoWindowClickListener(this);// 设置InfoWindow点击事件监听者
            aMap.setInfoWindowAdapter(this);// 显示自定义Info窗口
        }
    }

    /**
     * Drags count only after the first fix has been handled and no locate is pending. A drag
     * ending 1 km from searchCenter keeps the current results, while one ending 2 km away becomes
     * the new centre and starts a search.
     */
    private void bindCameraListener() {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                ToastUtil.debugLog("拖动中"+cameraPosition.toString());
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLng latLng2 = cameraPosition.target;
                ToastUtil.debugLog("拖动 结束");
                if (!pendingLocate && !firstLocate && searchCenter != null && lastLocation != null) {
                    double distance = FormatUtils.getDistance(cameraPosition.target.longitude, cameraPosition.target.latitude, searchCenter.longitude, searchCenter.latitude);
                    if (distance > locateRadius) {
                        searchCenter = cameraPosition.target;
                        searchAt(cameraPosition.target);
                    }

                }
            }
        });
    }

    /**
     * 定位按钮
     */
    Button locateButton = null;
    private LocateMode locateMode;
    boolean pendingLocate = false;

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker-click handling in place after the info
        // window is shown.
        marker.showInfoWindow();
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
        if (selectedType == typeRoad) {
            Intent intent = new Intent(getActivity(), BenthDetailsLoadActivity.class);
            // The user's position is attached only when a fix with a non-zero latitude exists.
            if (lastLocation != null && lastLocation.getLatitude() != 0) {
                GpointInfo point = new GpointInfo();
                point.mLat1 = lastLocation.getLatitude();
                point.mLon1 = lastLocation.getLongitude();
                intent.putExtra("point", point);
            }
            //启动停车缴费详情
            intent.putExtra("INTENT_FLAG_DETAIL_TYPE", 20);
            // The road detail screen receives its data under "data", while the park screen below
            // uses "INTENT_FLAG_DETAIL_DATA"; each screen also gets its own detail type value.
            intent.putExtra("data", selectedRoad);
            startActivityForResult(intent, 0);
        } else if (selectedType == typePark) {
            Intent intent = new Intent(getActivity(), ParkDetailsLoadActivity.class);
            if (lastLocation != null && lastLocation.getLatitude() != 0) {
                GpointInfo point = new GpointInfo();
                point.mLat1 = lastLocation.getLatitude();
                point.mLon1 = lastLocation.getLongitude();
                intent.putExtra("point", point);
            }
            intent.putExtra("INTENT_FLAG_DETAIL_TYPE", 21);
            intent.putExtra("INTENT_FLAG_DETAIL_DATA", selectedPark);
            startActivity(intent);
        } else if (selectedType == typeOutlet && selectAddress != null) {
            // 取网点坐标
            LatLng latLng = new LatLng(selectAddress.Latitude, selectAddress.Longitude);
            openNavigation(latLng);

        }
    }

    /**
     * If the AMap navigation app cannot be launched, the SDK throws AMapException and the app's
     * download page is opened instead.
     */
    public void openNavigation(LatLng latLng) {
        NaviPara naviPara = new NaviPara();
        naviPara.setTargetPoint(latLng);
        naviPara.setNaviStyle(4);

        try {
            //调起高德地图导航
            AMapUtils.openAMapNavi(naviPara, getActivity().getApplicationContext());
        } catch (AMapException e) {
            //调起高德地图下载页面
            AMapUtils.getLatestAMapApp(getActivity().getApplicationContext());
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Both adapter methods build the same view through infoView, so either path sets the
        // selection.
        return infoView(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return infoView(marker);
    }

    /**
     * The z-index decides the category. With 2 roads, 3 parks and 1 outlet, z 0 to 1 are roads, z
     * 2 to 4 are parks (index minus 2), and z 5 is outlet 0 (5 minus 2 minus 3). Building the view
     * also records the selection as a side effect.
     */
    private View infoView(Marker marker) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_custom_text_view, null);
        // Both layouts are inflated on every call; the outlet branch returns the second one.
        View view2 = getActivity().getLayoutInflater().inflate(R.layout.item_custom_text_readdress_view, null);
        int index = (int) marker.getZIndex();

        nameText = (TextView) view.findViewById(R.id.textcache);
        vacantText = (TextView) view.findViewById(R.id.free_park);
        totalText = (TextView) view.findViewById(R.id.total_park);
        TextView tv_view = (TextView) view2.findViewById(R.id.textcache);
        if (index < markerRoads.size()) {
            selectedRoad = markerRoads.get(index);
            nameText.setText(selectedRoad.SectionName);
            vacantText.setText("空车位:" + selectedRoad.BerthVacant);
            totalText.setText("总车位:" + selectedRoad.BerthTotal);
            selectedType = typeRoad;
            // Each branch clears the other selection, so onInfoWindowClick never sees a stale road
            // or park from an earlier window.
            selectedPark = null;
        } else if (index >= markerRoads.size() && index < markerRoads.size() + markerParks.size()) {
            selectedRoad = null;
            selectedPark = markerParks.get(index - markerRoads.size());
            nameText.setText(selectedPark.parkName);
            totalText.setText("总车位:" + selectedPark.allCarNum);
            String vacantNum = selectedPark.vacantNum;
            // 空车位置空时显示0
            vacantNum = TextUtils.isEmpty(vacantNum) ? "0" : vacantNum;
            vacantText.setText("空车位:" + vacantNum);
            CommonUtil.setDrawableLeft(getActivity(), nameText, R.drawable.near_icon_marka_small_blue);
            selectedType = typePark;

        } else {
            selectAddress = markerOutlets.get(index - markerRoads.size() - markerParks.size());
            tv_view.setText(selectAddress.Outlets);
            selectedType = typeOutlet;
            view = view2;
        }
        return view;
    }


    /**
     * MapView needs the host's lifecycle calls forwarded to it, and the null check covers a
     * fragment whose view was never created.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause(); //生命周期管理
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
        // Stopping and destroying the location client here ends fixes when the fragment goes away.
        deactivate();

    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        if (mapView != null) mapView.onSaveInstanceState(out);
    }

    private enum LocateMode {
        LOC,
        COMPASS,
        FOLLOW
    }

    /**
     * 用作显示marker
     */
    private SearchMarkerOverlay markerOverlay;

    /**
     * 通过SearchMarkerOverlay显示marker
     *
     * @see SearchMarkerOverlay
     */
    public void showMarkers(List<ResRoadList.RoadInfo> data, List<ResRoadList.ResParkListLoad.ParkInfoLoad> data2, List<ResRoadList.ReAddressInfoData.ReAddressInfo> data3) {
        aMap.getMapScreenMarkers().clear();

        if (markerOverlay == null) {
            markerOverlay = new SearchMarkerOverlay(aMap);
        }
        markerOverlay.setMarkerData(data, data2, data3);
        markerOverlay.addMarkers();

        // 移动到首个车位
        focusNearest(data);
    }

    /**
     * At most one refocus per 1500 ms. If a search is in flight, the camera pans to the first
     * road; if there are no roads, only the zoom is reset to 16. resultHandler calls showMarkers
     * before it clears searching, so a reply counts as in flight, while later tab switches do not
     * pan.
     */
    private void focusNearest(List<ResRoadList.RoadInfo> data) {
        LatLng nearestPoint = findNearestPoint(data, searchCenter, locateRadius);

        if (System.currentTimeMillis() - lastCenterTime >= locateRadius) {
            lastCenterTime = System.currentTimeMillis();

            if (nearestPoint != null && searching) {
                moveCameraTo(nearestPoint);
            } else if (nearestPoint == null) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }
        }
    }

    /**
     * Null targets are ignored. Otherwise the camera centres on the point at zoom 16.
     */
    private void moveCameraTo(LatLng latLng) {
        if (latLng != null) {
            ToastUtil.debugLog("移动至中心点" + latLng.toString());
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(latLng)
                    .build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,16));
        }
    }

    /**
     * 返回列表中首个车位的坐标,列表为空时返回null
     *
     * @param latLng
     * @return
     */
    public LatLng findNearestPoint(List<ResRoadList.RoadInfo> data, LatLng latLng, int radius) {
        // 是否有车位在radius范围内
        boolean nearExist = false;

        // The coordinates come from string fields, so non-numeric values throw
        // NumberFormatException here.
        int count = data.size();
        for (int i = 0; i < count; i++) {
            double distance = FormatUtils.getDistance(Double.parseDouble(data.get(i).Longitude), Double.parseDouble(data.get(i).Latitude), latLng.longitude, latLng.latitude);
            if (distance < radius) {
                nearExist = true;
                break;
            }
        }

        if (nearExist) {
            latLng = new LatLng(latLng.latitude, latLng.longitude);
        }
        // The returned point depends only on the list: null when it is empty, otherwise the first
        // road's coordinates, which are not necessarily the closest.
        if (data == null || data.isEmpty()) {
            latLng = null;
        } else {
            latLng = new LatLng(Double.valueOf(data.get(0).Latitude), Double.valueOf(data.get(0).Longitude));
        }
        return latLng;
    }


    /**
     * 生成路边、停车楼及充值网点的marker
     *
     * @see SearchMarkerOverlay#buildMarkerOptions()
     * @see MarkerOverlay
     */
    private class SearchMarkerOverlay extends MarkerOverlay {

        /**
         * Markers are placed on the fragment's map through the MarkerOverlay base class.
         */
        public SearchMarkerOverlay(AMap aMap) {
            super(aMap);
        }

        /**
         * 设置要显示的marker数据
         *
         * @param markerDatas
         */
        public void setMarkerData(List<ResRoadList.RoadInfo> markerDatas, List<ResRoadList.ResParkListLoad.ParkInfoLoad> parkDatas, List<ResRoadList.ReAddressInfoData.ReAddressInfo> outletDatas) {
            // The elements are copied into the fragment's marker lists, which infoView reads, so
            // index decoding always matches the last markers built. The source lists are not
            // modified.
            markerRoads.clear();
            markerRoads.addAll(markerDatas);

            markerParks.clear();
            markerParks.addAll(parkDatas);

            markerOutlets.clear();
            markerOutlets.addAll(outletDatas);
        }

        @Override
        public List<MarkerOptions> buildMarkerOptions() {
            BitmapDescriptor bit_marka_yellow_full = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_yellow_full);
            BitmapDescriptor bit_marka_yellow_more = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_yellow_more);
            BitmapDescriptor bit_marka_yellow_less = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_yellow_less);

            BitmapDescriptor bit_marka_blue_full = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_blue_full);
            BitmapDescriptor bit_marka_blue_more = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_blue_more);
            BitmapDescriptor bit_marka_blue_less = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_blue_less);

            BitmapDescriptor icon_recharge = BitmapDescriptorFactory.fromResource(R.drawable.icon_recharge);

            int countRoad = markerRoads.size();
            int countPark = markerParks.size();

            for (int i = 0; i < countRoad; i++) {
                LatLng point = null;
                ResRoadList.RoadInfo data = markerRoads.get(i);
                point = new LatLng(Double.valueOf(data.Latitude), Double.valueOf(data.Longitude));

                MarkerOptions markerOptions = createMarkerOptions(point, i);
                if ("2".equals(data.imgtype)) {
                    markerOptions.icon(bit_marka_yellow_full);
                } else if ("4".equals(data.imgtype)) {
                    markerOptions.icon(bit_marka_yellow_more);
                } else if ("3".equals(data.imgtype)) {
                    markerOptions.icon(bit_marka_yellow_less);
                } else {
                    markerOptions.icon(bit_marka_yellow_full);
                }
                getMarkerOptions().add(markerOptions);
            }

            // 停车楼
            for (int i = 0; i < countPark; i++) {
                LatLng point = null;
                ResRoadList.ResParkListLoad.ParkInfoLoad data = markerParks.get(i);
                // A park's position comes from a single comma-separated string, while roads and
                // outlets have separate Latitude and Longitude strings.
                point = parseLatLng(data.parkPoint);

                MarkerOptions markerOptions = createMarkerOptions(point, i + countRoad);
                // A null imgtype is replaced with an empty string on the park object itself, which
                // is shared with parkList.
                data.imgtype = data.imgtype == null ? "" : data.imgtype;
                if ("2".equals(data.imgtype)) {
                    markerOptions.icon(bit_marka_blue_full);
                } else if ("4".equals(data.imgtype)) {
                    markerOptions.icon(bit_marka_blue_more);
                } else if ("3".equals(data.imgtype)) {
                    markerOptions.icon(bit_marka_blue_less);
                }
                getMarkerOptions().add(markerOptions);
            }

            int countOutlet = markerOutlets.size();
            for (int i = 0; i < countOutlet; i++) {
                LatLng point = null;
                ResRoadList.ReAddressInfoData.ReAddressInfo data = markerOutlets.get(i);
                point = new LatLng(Double.valueOf(data.Latitude), Double.valueOf(data.Longitude));

                MarkerOptions markerOptions = createMarkerOptions(point, i + countRoad + countPark);
                markerOptions.icon(icon_recharge);
                getMarkerOptions().add(markerOptions);
            }

            return getMarkerOptions();
        }
    }

    /**
     * Changed only by the tab listener, and read by refreshByTab.
     */
    private int tabIndex = 0; // 0:全部  1:路边 2：停车楼 3：充值网点
    /**
     * Stays -1 until infoView runs, so an info-window click before then matches no branch.
     */
    private int selectedType = -1;
    private int typeRoad = 1, typePark = 2, typeOutlet = 3;
    /**
     * Filled only by setMarkerData. The order of these lists defines the z-index layout that
     * infoView decodes.
     */
    public List<ResRoadList.RoadInfo> markerRoads = new ArrayList<>();
    public List<ResRoadList.ResParkListLoad.ParkInfoLoad> markerParks = new ArrayList<>();
    public List<ResRoadList.ReAddressInfoData.ReAddressInfo> markerOutlets = new ArrayList<>();

    /**
     * 内部类使用,拼装markeroption
     *
     * @param latLng
     * @param zIndex
     * @return
     */
    private MarkerOptions createMarkerOptions(LatLng latLng, int zIndex) {
        // The z-index carries the marker's global index rather than a drawing priority, and the
        // anchor centres the icon on the point.
        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5f, 0.5f)
                .position(latLng)
                .draggable(false) // 是否可拖动
                .visible(true) // 是否显示
                .zIndex(zIndex)// 显示顺序
                .title("标题"); // 标题
        return options;
    }

    /**
     * 解析"经纬度"字符串,较小的值作为纬度
     *
     * @param strJdWd
     * @return
     */
    public LatLng parseLatLng(String strJdWd) {
        // Empty input yields (0, 0). Input without a comma throws ArrayIndexOutOfBoundsException,
        // and non-numeric parts throw NumberFormatException.
        LatLng position = null;
        if (TextUtils.isEmpty(strJdWd)) {
            position = new LatLng(0, 0);
        } else {
            String[] xy = strJdWd.split(",");
            Double y = Double.parseDouble(xy[0]);
            Double x = Double.parseDouble(xy[1]);
            // The two values are swapped without a temporary. For "120.5,30.5", y becomes 151.0,
            // then x becomes 120.5, then y becomes 30.5, so latitude 30.5 and longitude 120.5.
            if (y > x) {
                y += x;
                x = y - x;
                y -= x;
            }
            position = new LatLng(y, x);
        }
        return position;
    }

    /**
     * 处理附近车位查询的返回结果
     */
    private BaseResponseHandler resultHandler = new BaseResponseHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only replies tagged 4 update the map, on success or failure alike, and msg.obj is
            // read as a ResRoadList in both cases. Each missing section becomes an empty list.
            if (4 == msg.arg1 && (msg.what == BaseResponseHandler.RESPONSE_SUCCESS
                    || msg.what == BaseResponseHandler.RESPONSE_FAIL)) {
                searchResult = (ResRoadList) msg.obj;
                if (searchResult.data != null && searchResult.data.items != null) {
                    roadList = searchResult.data.items;
                }else{
                    roadList = new ArrayList<>();
                }
                // 停车楼
                if (searchResult.data != null && searchResult.data.parkdata != null && searchResult.data.parkdata.items != null) {
                    parkList = searchResult.data.parkdata.items;
                }else{
                    parkList = new ArrayList<>();
                }
                // 充值网点
                if (searchResult.data != null && searchResult.data.outletdata != null && searchResult.data.outletdata.items != null) {
                    outletList = searchResult.data.outletdata.items;
                }else{
                    outletList = new ArrayList<>();
                }

                // The list button counts only roads and parks; outlets alone leave hasResults
                // false.
                if (searchResult.data != null && ((searchResult.data.items != null && !searchResult.data.items.isEmpty())
                        || (searchResult.data.parkdata != null && searchResult.data.parkdata.items != null && !searchResult.data.parkdata.items.isEmpty()))) {
                    hasResults = true;
                } else {
                    hasResults = false;
                }

                if (getActivity() != null) {
                    ((MainActivity)getActivity()).showListButton(hasResults);
                }

                // All three categories are drawn here, whatever tab is currently selected.
                showMarkers(roadList, parkList, outletList);
            }
            // Failures from other request types only show the server message.
            if ((msg.what == BaseResponseHandler.RESPONSE_FAIL) && (4 != msg.arg1)) {
                ResBase base = (ResBase) msg.obj;
                ToastUtil.showToast(base.msg);
            }
            // Cleared for every message, including ones this handler ignores.
            searching = false;
        }

    };


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The host is cast to MainActivity; a null host skips only the button updates.
        MainActivity activity = (MainActivity) getActivity();
        // Showing the fragment resumes fixes and restores the list button. Hiding it stops fixes
        // and hides the button.
        if (!hidden) {
            startLocating();
            if (activity != null) {
                activity.showListButton(hasResults);
            }
        } else {
            stopLocating();
            if (activity != null) {
                activity.showListButton(false);
            }
        }
    }

    public void onSearchResult(SearchResultEntity seachResultEntity) {
        // A result with a zero latitude or longitude is ignored.
        if (seachResultEntity.latitude != 0 && seachResultEntity.longitude != 0) {
            searchCenter = new LatLng(seachResultEntity.latitude, seachResultEntity.longitude);
            moveCameraTo(searchCenter);
            searchAt(searchCenter);
        }
    }

    private void searchAt(LatLng center) {
        // Searches closer together than 100 ms are dropped. The first call always passes because
        // lastSearchTime starts at 0.
        if (lastSearchTime == 0 || System.currentTimeMillis() - lastSearchTime >= 100) {
            lastSearchTime = System.currentTimeMillis();
            lastSearchPoint = center;
            searchNearby(center, locateRadius);
        }
    }

    /**
     * 查询center附近radius范围内的车位
     *
     * @param center
     * @param radius
     */
    public void searchNearby(LatLng center, int radius) {
        ToastUtil.debugLog("搜索开始（访问服务器）");
        // The reply is tagged 4 for resultHandler, and no loading dialog is shown.
        ApiRequest2.getInstance(getActivity()).requestNearbyBerths(getActivity(), center.latitude, center.longitude, radius, new HttpResponseHandler(getActivity(), resultHandler, 4, new ResRoadList()).setShowDialog(false));
        searching = true;
    }

    private void requestNearbyParks(Activity activity, String kilometer, int type) {
        // Without a fix there is nothing to query, so the method asks the user to wait and
        // restarts locating instead.
        if (lastLocation != null && lastLocation.getLatitude() != 0) {

            String url = "https://app.parking.example:6699/Index.aspx" +
                    "?versontype=1&t=berth&method=getbearbyberthpark&Distance=" + kilometer +
                    "&Latitude=" + lastLocation.getLatitude() +
                    "&Longitude=" + lastLocation.getLongitude();

            // 固定坐标的测试地址,未使用
            String testUrl = "https://app.parking.example:6699/Index.aspx" +
                    "?versontype=1&t=berth&method=getbearbyberthpark&Distance=" + kilometer +
                    "&Latitude=" + "39.112381" +
                    "&Longitude=" + "117.196349";

            // The type argument becomes the reply tag; handleLocation passes 4, so resultHandler
            // processes the reply.
            ApiRequest2.getInstance(getActivity()).sendRequest(url, new HttpResponseHandler(getActivity(), resultHandler, type, new ResRoadList()).setShowDialog(false));

            searching = true;
        } else {
            ToastUtil.showToast("正在获取您的位置，请稍后");
            startLocating();
        }
    }

    private long lastSearchTime;
    private LatLng lastSearchPoint;

    private void startLocating() {
        // Does nothing while the location client is not set up or has been destroyed by
        // deactivate.
        if (locationClient != null) {
            locationClient.startLocation();
            ToastUtil.debugLog("定位startRequestLocation");
        }
    }

    private void stopLocating() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 打开列表
     */
    public void openAddressList() {
        // The list screen opens only when the last reply held roads or parks, and it gets that
        // reply's data and, when known, the user's position.
        if (searchResult != null && searchResult.data != null && ((searchResult.data.items != null && searchResult.data.items.size() > 0)
                || (searchResult.data.parkdata != null && searchResult.data.parkdata.items != null && searchResult.data.parkdata.items.size() > 0))) {
            Intent intent = new Intent(getActivity(), AddressListLoadActivity.class);
            intent.putExtra("data", searchResult.data);
            if (lastLocation != null && lastLocation.getLatitude() != 0) {
                GpointInfo point = new GpointInfo();
                point.mLat1 = lastLocation.getLatitude();
                point.mLon1 = lastLocation.getLongitude();
                intent.putExtra("point", point);
            }
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

}
