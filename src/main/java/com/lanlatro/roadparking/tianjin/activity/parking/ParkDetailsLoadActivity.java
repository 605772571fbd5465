/*
 * Shows details of one roadside section or parking building. readIntentExtras fills fields from a
 * summary object or just an id, chosen by detail type, and initViews renders the summary at once,
 * then requests full details by id. resultHandler passes the response to setParkData, which
 * overwrites the same fields, builds the fee and entrance list for the RecyclerView, and renders
 * again. The destination is latitude/longitude and the origin is point. point comes from the
 * intent or from a single location fix, which reaches distanceHandler. The map, navigation and
 * address screens all read this shared state.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.activity.near.SimpleAddressActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.adapter.FeeRuleAdapter;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.b.listener.EmptyItemClickListener;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.GpointInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResParkState;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadList;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadList7;
import com.lanlatro.roadparking.tianjin.http.model.TimepriceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车场 车位详情(空余非空余)
 */

public class ParkDetailsLoadActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
	/**
	 * Created only by startLocating and released by stopLocating, which sets it back to null; a
	 * non-null value means locating is active.
	 */
	private AMapLocationClient locationClient;
	public AMapLocationListener locationListener;
	/**
	 * Destination coordinates; 0 means unknown, and the distance code in initViews and
	 * onLocationChanged skips work while either one is 0.
	 */
	public double latitude = 0;
	public double longitude = 0;
	/**
	 * The user's origin, from the "point" extra or a location fix; while it is null, navigation
	 * shows a toast and the map button does nothing.
	 */
	private GpointInfo point = null;
	private FeeRuleAdapter adapter;
	private RecyclerView listView;

	/**
	 * Filled for all four detail types; requestDetail runs only when it is non-empty.
	 */
	private String parkId;
	private String parkName;
	private String parkAddress;
	private String vacantNum;
	private String totalNum;
	private String chargePileNum;
	private String placeType;//地点类型

	private TextView berthTypeText;
	private TextView mapButton;
	private TextView navigateButton;
	private TextView addressText;
	private TextView placeTypeText;
	private TextView totalBerthText;
	private TextView berthEmptyText;
	private TextView chargeText;
	private View aboutLayout;
	private TextView parkNameText;

	private ResRoadList7 roadListData;
	private ResRoadList7.ParkLot7Info parkLotInfo;
	/**
	 * The adapter is built over this same list instance, so buildTimepriceList must clear and
	 * refill it rather than assign a new list.
	 */
	private List<TimepriceEntity> timepriceList = new ArrayList<>();

	/**
	 * 20 and 21 carry a summary object, 22 and 23 carry only an id string; any other value leaves
	 * every field empty and nothing is requested.
	 */
	private int detailType;//请求详情时在列表中传递的类型

	/**
	 * Dispatches HTTP results by msg.arg1: 10 holds the full detail as ResRoadList7, the type
	 * requestDetail passes, while 1 only sets the berth type text.
	 */
	private BaseResponseHandler resultHandler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (96 == msg.what && msg.arg1 == 1) {
				ResRoadInfo des = (ResRoadInfo) msg.obj;
				berthTypeText.setText(des.data.BerthType);
			} else if (96 == msg.what && msg.arg1 == 10) {
				ResRoadList7 resRoadList7 = (ResRoadList7) msg.obj;
				setParkData(resRoadList7);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_berth_detail);
		// Must run before initViews, which reads detailType, parkName and parkId to pick the title
		// and decide whether to render and request.
		readIntentExtras();
		initViews();
	}

	private void readIntentExtras() {
		detailType = getIntent().getIntExtra("INTENT_FLAG_DETAIL_TYPE", 0);
		if(detailType == 20){
			placeType = "路边";
			// The extra must be a ResRoadList.RoadInfo; if it is absent, the field reads on the
			// next lines throw NullPointerException.
			ResRoadList.RoadInfo roadInfo = (ResRoadList.RoadInfo) getIntent().getSerializableExtra("INTENT_FLAG_DETAIL_DATA");
			parkName = roadInfo.SectionName;
			parkAddress = roadInfo.SeationAddress;
			vacantNum = roadInfo.BerthVacant ;
			totalNum = roadInfo.BerthTotal ;
			// Coordinates are parsed only when both are present; non-numeric text throws
			// NumberFormatException.
			if (!TextUtils.isEmpty(roadInfo.Latitude) && !TextUtils.isEmpty(roadInfo.Longitude)) {
				latitude = Double.parseDouble(roadInfo.Latitude);
				longitude = Double.parseDouble(roadInfo.Longitude);
			}
			parkId = roadInfo.SectionId;
		} else if(detailType == 21){
			placeType = "停车楼";
			ResRoadList.ResParkListLoad.ParkInfoLoad parkInfoLoad = (ResRoadList.ResParkListLoad.ParkInfoLoad) getIntent().getSerializableExtra("INTENT_FLAG_DETAIL_DATA");
			parkName = parkInfoLoad.parkName;
			parkAddress= parkInfoLoad.parkAddress;
			vacantNum = parkInfoLoad.vacantNum ;
			totalNum = parkInfoLoad.allCarNum ;
			chargePileNum = parkInfoLoad.chargPileNum ;
			// parkPoint is comma-separated text, with the first value taken as latitude and the
			// second as longitude.
			if (!TextUtils.isEmpty(parkInfoLoad.parkPoint) && parkInfoLoad.parkPoint.contains(",")) {
				String[] split = parkInfoLoad.parkPoint.split(",");
				latitude = Double.parseDouble(split[0]);
				longitude = Double.parseDouble(split[1]);
				// Swaps the values without a temporary when the first is larger, e.g.
				// "117.2,39.1": lat=156.3, lon=156.3-39.1=117.2, lat=156.3-117.2=39.1, so latitude
				// ends as the smaller number.
				if(latitude > longitude){//兼容纬度比经度大的的脏数据
					latitude = latitude + longitude;
					longitude = latitude - longitude;
					latitude = latitude - longitude;
				}
			}
			parkId = parkInfoLoad.parkid;
		} else if(detailType == 22){
			placeType = "路边";
			// Id only; name, counts and coordinates stay empty until the detail response arrives.
			parkId = getIntent().getStringExtra("INTENT_FLAG_DETAIL_DATA");
		} else if(detailType == 23){
			placeType = "停车楼";
			parkId = getIntent().getStringExtra("INTENT_FLAG_DETAIL_DATA");
		}
	}

	private void initViews() {
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
        TextView headTitleForDetail = (TextView) findViewById(R.id.head_title);
        headTitleForDetail.setText("详情");
		// Only the summary types know a name here; types 22 and 23 keep the generic title.
		if (detailType == 20 || detailType == 21) {
			headTitleForDetail.setText(parkName);
		} 

		addressText = (TextView) findViewById(R.id.benth_deaddress);
		placeTypeText = (TextView) findViewById(R.id.tx_loc_type);
		totalBerthText = (TextView) findViewById(R.id.tx_berth_total);
		berthEmptyText = ((TextView) findViewById(R.id.tx_berth_empty));
		chargeText = (TextView) findViewById(R.id.tx_berth_charge);
		aboutLayout = findViewById(R.id.rl_detail_park_lot_about);
		parkNameText = (TextView) findViewById(R.id.tx_detail_park_lot_name);
		mapButton = (TextView) findViewById(R.id.tx_benth_delookmap);
		navigateButton = (TextView) findViewById(R.id.tx_benth_destartnavegation);
		mapButton.setOnClickListener(this);
		navigateButton.setOnClickListener(this);
		findViewById(R.id.park_btn_load).setOnClickListener(this);

		// A passed-in origin point lets the distance be shown at once when the destination is
		// known. Without one, a single location fix supplies it through onLocationChanged.
		point = (GpointInfo) getIntent().getSerializableExtra("point");
		// Without an origin, the distance arrives asynchronously through onLocationChanged; with
		// an origin but no destination yet, setParkData writes the distance later.
		if(point == null){
			startLocating();
		} else if (longitude != 0 && latitude != 0) {
			Message msg = Message.obtain();
			msg.obj = FormatUtils.calculateDistance(point.mLon1, point.mLat1,
					longitude, latitude);
			// what 0 shows the distance without calling stopLocating, since no client was started
			// on this path.
			msg.what = 0;
			distanceHandler.sendMessage(msg);
		}

		// Types 22 and 23 have no name yet, so their views are filled only from the response.
		if(!TextUtils.isEmpty(parkName))
			updateViews();
		// Requested even when a summary was passed, so server values replace the summary once
		// setParkData runs.
		if(!TextUtils.isEmpty(parkId))
			requestDetail(parkId);
	}

	private void updateViews() {
		totalBerthText.setText(TextUtils.isEmpty(totalNum) ? "--" : totalNum);
		berthEmptyText.setText(TextUtils.isEmpty(vacantNum) ? "--" : vacantNum);
		chargeText.setText(TextUtils.isEmpty(chargePileNum) ? "--" : chargePileNum);
		addressText.setText(TextUtils.isEmpty(parkName) ? "车位名称" : parkName);

		// The address row is shown only with an address; its click listener is replaced on every
		// call.
		if(TextUtils.isEmpty(parkAddress)){
			aboutLayout.setVisibility(View.GONE);
		} else {
			aboutLayout.setVisibility(View.VISIBLE);
			parkNameText.setText(parkAddress);
			aboutLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ParkDetailsLoadActivity.this, SimpleAddressActivity.class);
					intent.putExtra("titleName", parkName);
					intent.putExtra("infoName", parkName);
					intent.putExtra("infoTips", "");
					GpointInfo pointInfo = new GpointInfo();
					pointInfo.mLat1 = latitude;
					pointInfo.mLon1 = longitude;
					intent.putExtra("gpointInfo", pointInfo);
					String distance = "";
					if(point != null){
						// calculateDistance takes longitude before latitude; its result is treated
						// as metres, e.g. 2345 becomes 2.345 km, while 800 becomes 0.8 and shows
						// "<1KM".
						double dist = FormatUtils.calculateDistance(point.mLon1, point.mLat1, longitude, latitude) / 1000;
						distance = dist >= 1 ? "距离：" + FormatUtils.formatDecimal("" + dist) + "KM" : "距离：<1KM";
					}
					intent.putExtra("distance", distance);
					startActivity(intent);
				}
			});
		}
		placeTypeText.setText(TextUtils.isEmpty(placeType) ? "" : placeType);
	}

	/**
	 *  刷新布局数据
	 * @param resRoadList7 请求到的数据
	 */
	private void setParkData(ResRoadList7 resRoadList7) {
		this.roadListData = resRoadList7;
		// A null response or empty item list leaves all fields and views untouched; only the first
		// item is used.
		if (resRoadList7 != null && resRoadList7.data != null && resRoadList7.data.items != null && !resRoadList7.data.items.isEmpty()) {
			parkLotInfo = resRoadList7.data.items.get(0);
			// Reads parkLotInfo, so it must follow the assignment above.
			buildTimepriceList();
			parkName = parkLotInfo.ParkName;
			parkAddress = parkLotInfo.ParkAddress;
			vacantNum = parkLotInfo.BerthVacant ;
			totalNum = parkLotInfo.BerthTotal ;
			chargePileNum = parkLotInfo.Charge;
			if (!TextUtils.isEmpty(parkLotInfo.Latitude) && !TextUtils.isEmpty(parkLotInfo.Longitude)) {
				latitude = Double.parseDouble(parkLotInfo.Latitude);
				longitude = Double.parseDouble(parkLotInfo.Longitude);
				// Unlike distanceHandler, this writes the bare number plus "KM" with no prefix and
				// no below-1-km case.
				if(point != null){
					double dist = FormatUtils.calculateDistance(point.mLon1, point.mLat1, longitude, latitude) / 1000;
					TextView textView = (TextView) findViewById(R.id.distance_tx);
					textView.setText(FormatUtils.formatDecimal("" + dist) + "KM");
				}
			}
			// placeType is replaced only when TypeDescribe is set, e.g. TypeDescribe plus a space
			// plus Place.
			if (!TextUtils.isEmpty(parkLotInfo.TypeDescribe)) {
				placeType = parkLotInfo.TypeDescribe;
				if(!TextUtils.isEmpty(parkLotInfo.Place))
					placeType += " " + parkLotInfo.Place;
			}
			if(!TextUtils.isEmpty(parkName))
				updateViews();
		}
	}

	/**
	 * 创建 时段收费+出入口的数据
	 */
	private void buildTimepriceList() {
		// Resulting order: header "参考停车费", the flattened fee rows, header "出入口信息", then entrances;
		// a section with no entries gets no header.
		timepriceList.clear();
		if (parkLotInfo.timeprice != null && !parkLotInfo.timeprice.isEmpty()) {
			timepriceList.add(new TimepriceEntity(0, "参考停车费"));
			for (TimepriceEntity entity : parkLotInfo.timeprice) {
				timepriceList.addAll(entity.getOneLayerData());
			}
		}
		if (parkLotInfo.Entrance != null && !parkLotInfo.Entrance.isEmpty()) {
			timepriceList.add(new TimepriceEntity(0, "出入口信息"));
			for (TimepriceEntity entity: parkLotInfo.Entrance) {
				// Marks entrances so the item click listener can tell them apart from fee rows and
				// headers.
				entity.timeLayoutType = TimepriceEntity.Constant_Exit_Door_Type;
				timepriceList.add(entity);
			}
		}
		refreshAdapter();
	}

	private void refreshAdapter(){
		// The first call finds the RecyclerView and creates the adapter; later calls only notify
		// it, because it already holds timepriceList.
		if (listView == null) {
			listView = (RecyclerView) findViewById(R.id.rv_detail);
			adapter = new FeeRuleAdapter(this, timepriceList);
			listView.setLayoutManager(new LinearLayoutManager(this));
			listView.setAdapter(adapter);
			setAdapterListener();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void setAdapterListener() {
		adapter.setOnItemClickListener(new EmptyItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
				super.onItemClick(view, vh, position);

				// position indexes timepriceList directly, headers included, because the adapter
				// shows that same list.
				TimepriceEntity entity = timepriceList.get(position);
				// 类型 3 为出入口条目
				if (entity != null && entity.timeLayoutType == TimepriceEntity.Constant_Exit_Door_Type) {
					Intent intent = new Intent(ParkDetailsLoadActivity.this, SimpleAddressActivity.class);
					intent.putExtra("titleName", parkName);//标题
					intent.putExtra("infoName", entity.exitDoorName);
					intent.putExtra("infoTips", "");
					GpointInfo pointInfo = new GpointInfo();
					// A missing entrance coordinate becomes 0 and is passed on as such.
					pointInfo.mLat1 = entity.latitude == null ? 0 : entity.latitude;
					pointInfo.mLon1 = entity.longitude == null ? 0 : entity.longitude;
					intent.putExtra("gpointInfo", pointInfo);
					String distance = "";
					if(point != null){
						double dist = FormatUtils.calculateDistance(point.mLon1, point.mLat1, pointInfo.mLon1, pointInfo.mLat1) / 1000;
						distance = dist >= 1 ? "距离：" + FormatUtils.formatDecimal("" + dist) + "KM" : "距离：<1KM";
					}
					intent.putExtra("distance", distance);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.tx_benth_destartnavegation://导航
				// Navigation waits for the origin; until then only a toast is shown.
				if (point != null) {
					startNavigation(point);
				} else {
					ToastUtil.showToast("正在获取您的位置,请稍候..");
				}
				break;
			case R.id.tx_benth_delookmap://查看地图
				if (point != null) {
					Intent intent = new Intent(this, MapViewActivity.class);
					intent.putExtra("start", point);
					GpointInfo tPoint = new GpointInfo();
					tPoint.mLat1 = latitude;
					tPoint.mLon1 = longitude;
					intent.putExtra("end", tPoint);
					startActivity(intent);
				}
				break;
			case R.id.park_btn_load://占道停车
				// Opens the fast-park screen only when the shared state's msg is "未停车"; a null
				// state or any other msg disables benth_btn as already parking.
				ResParkState parkState = MainActivity.parkState;
				if (parkState != null && parkState.msg.equals("未停车")) {
					Intent intent = new Intent(this, FastParkActivityLoc.class);
					// Request code 1 is matched in onActivityResult.
					startActivityForResult(intent, 1);
				} else {
					ToastUtil.showToast("您已正在停车");
					Button parkBtn = (Button) findViewById(R.id.benth_btn);
					parkBtn.setClickable(false);
					parkBtn.setText("停车中");
					parkBtn.setEnabled(false);
				}
				break;
			default:break;
		}
	}

	/**
	 * msg.obj must be a Double in metres; what 1 comes from a location fix and stops locating
	 * before displaying.
	 */
	private Handler distanceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				stopLocating();
				break;
			default:
				break;
			}
			Double d = (Double) msg.obj;
			d = d / 1000;
			TextView textView = (TextView) findViewById(R.id.distance_tx);
			// e.g. 1500 becomes 1.5 and shows "距离：" with the formatted value and "KM"; 700 becomes
			// 0.7 and shows "距离<1KM".
			textView.setText(d >= 1 ? "距离：" + FormatUtils.formatDecimal("" + d) + "KM" : "距离<1KM");
		}

	};

	/**
	 * Can be called repeatedly; clearing locationClient lets startLocating create a fresh client
	 * later.
	 */
	public void stopLocating() {
		locationListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	public void startNavigation(GpointInfo point) {
		LatLng mLatlngStart = new LatLng(point.mLat1, point.mLon1);
		LatLng mLatlngEnd = new LatLng(latitude, longitude);
		NaviPara naviPara = new NaviPara();
		naviPara.setTargetPoint(mLatlngEnd);
		naviPara.setNaviStyle(4);
		try {
			// If AMapException is thrown, falls back to AMapUtils.getLatestAMapApp.
			AMapUtils.openAMapNavi(naviPara, getApplicationContext());
		} catch (AMapException e) {
			AMapUtils.getLatestAMapApp(getApplicationContext());
		}
	}

	private void startLocating() {
		// The guard keeps a second call from creating another client while one exists.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			locationClient.setLocationListener(locationListener);
			// Makes this activity's onLocationChanged the callback for fixes.
			locationClient.setLocationListener(this);
			AMapLocationClientOption option = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置是否需要显示地址信息
			option.setNeedAddress(true);
			// 设置为单次定位
			option.setOnceLocation(true);
			option.setWifiActiveScan(true);
			option.setMockEnable(false);
			option.setInterval(2000);
			locationClient.setLocationOption(option);
			locationClient.startLocation();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops and destroys the location client before the activity is torn down.
		stopLocating();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; only then is the park button switched to the parking state.
		if (requestCode == 1 && resultCode == -1) {
			Button parkBtn = (Button) findViewById(R.id.benth_btn);
			parkBtn.setClickable(false);
			parkBtn.setText("停车中");
			parkBtn.setBackgroundResource(R.drawable.app_login_btn_press);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 means a successful fix; failed fixes are ignored and the client stays until
		// onDestroy.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			// The origin is stored even when the destination is unknown, so the navigation and map
			// buttons still work.
			point = new GpointInfo();
			point.mLat1 = amapLocation.getLatitude();
			point.mLon1 = amapLocation.getLongitude();
			Message msg = Message.obtain();
			// With no destination yet, no message is sent, so stopLocating is not reached from
			// here.
			if (longitude != 0 && latitude != 0) {
				msg.obj = FormatUtils.calculateDistance(amapLocation.getLongitude(), amapLocation
								.getLatitude(), longitude, latitude);
				msg.what = 1;
				distanceHandler.sendMessage(msg);
			}
		}
	}

	public void requestDetail(String sectionId) {
		// resultHandler's arg1 == 10 branch casts the result to ResRoadList7, the model type
		// passed here; setShowDialog(false) is set on the response handler.
		ApiRequest2.getInstance(this).requestParkingDetails(this, sectionId,
				new HttpResponseHandler(this, resultHandler, 10, new ResRoadList7())
						.setShowDialog(false));
	}
}
