/*
 * Shows the details of one roadside parking section that arrives in the intent, either as a list
 * item under "data" or as a full record under "details". onCreate copies its name, address, berth
 * counts, rules and coordinates into fields, and initViews then builds the screen from them. The
 * distance to the section comes from a "point" extra or, when that is absent, from a single AMap
 * location fix, and both paths post the metres to distanceHandler for display. Rate circle and
 * occupancy bar are filled only for list items. The buttons open the map, external navigation, or
 * a quick-park screen gated by static state held in MainActivity.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.FreeTimeInfo;
import com.lanlatro.roadparking.tianjin.http.model.GpointInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadList;
import com.lanlatro.roadparking.tianjin.http.model.RulesInfo;
import com.lanlatro.roadparking.tianjin.view.ParkTwoCircle;

import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

@SuppressLint("NewApi")
public class BenthDetailsLoadActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

	private List<RulesInfo> rulesList;
	
	private List<FreeTimeInfo> freeTimeList;
	
	/** 单个路侧停车信息 */
	private ResRoadInfo roadInfo;
	
	/** 单个路侧停车信息 */
	private ResRoadList.RoadInfo roadItem = null;
	
	//以下为全局属性
	
	private ParkTwoCircle chargeCircle;
	
	/**
	 * Stays 0 when the source coordinates are empty strings; onLocationChanged treats a zero value
	 * as no destination and skips the distance.
	 */
	public double latitude = 0;// 纬度

	public double longitude = 0;// 经度
	
	/**
	 * User position, taken from the intent or from the location fix; while it is null the map and
	 * navigation clicks do nothing or only show a toast.
	 */
	private GpointInfo point = null;

	public AMapLocationListener locationListener;

	private AMapLocationClient locationClient;
	
	private boolean firstLocation = true;

	/**
	 * 1 for small car, 2 for big car; it chooses which rule set updateChargeCircle reads.
	 */
	private int carType = 1;
	
	TextView addressText;
	
	TextView lookMapText;

	TextView navigateText;
	
	TextView berthTypeText;
	
	String sectionName;

	String sectionAddress;

	String berthVacant;

	String berthTotal;
	
	String berthType;
	
	/**
	 * On success with arg1 equal to 1, msg.obj is cast to ResRoadInfo and the berth type of its
	 * nested data is shown.
	 */
	private BaseResponseHandler handler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseResponseHandler.RESPONSE_SUCCESS:
				if ((Integer) msg.arg1 == 1) {
					ResRoadInfo roadInfo = (ResRoadInfo) msg.obj;
	        		ResRoadInfo data = roadInfo.data;
	        		berthTypeText.setText(data.BerthType);
				}
				break;
			}
			
		}
	};
	
	
	
	/**
	 * what 1 marks a distance taken from a location fix, so locating stops first; both cases then
	 * show the value.
	 */
	private Handler distanceHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				stopLocating();
				break;
			}
			// The distance is divided by 1000 for the km label, e.g. 2350 becomes 2.35 before
			// FormatUtils formats it.
			Double distance = (Double)msg.obj / 1000;
			TextView distanceText = (TextView)findViewById(R.id.distance_tx);
			distanceText.setText("大于" + FormatUtils.formatDecimal(distance+"") + "km");
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_onedetails);
		
		// The "data" extra wins; without it the "details" extra must be present, because its
		// fields are read below without a null check.
		roadItem = (ResRoadList.RoadInfo)getIntent().getSerializableExtra("data");
		if(roadItem == null) {
			roadInfo = (ResRoadInfo) getIntent().getSerializableExtra("details");
			
			sectionName = roadInfo.SectionName;
			sectionAddress = roadInfo.SeationAddress;
			berthVacant = roadInfo.BerthVacant;
			berthTotal = roadInfo.BerthTotal;
			rulesList = roadInfo.ChargingRules;
			freeTimeList = roadInfo.FeeTime;
			berthType = roadInfo.BerthType;
			// Empty coordinates leave latitude and longitude at 0; any other non-numeric text
			// makes parseDouble throw NumberFormatException.
			if(!roadInfo.Latitude.equals("") && !roadInfo.Longitude.equals("")) {
				latitude = Double.parseDouble(roadInfo.Latitude);
				longitude = Double.parseDouble(roadInfo.Longitude);
			}		
		}
		else {
			sectionName = roadItem.SectionName;
			sectionAddress = roadItem.SeationAddress;
			berthVacant = roadItem.BerthVacant;
			berthTotal = roadItem.BerthTotal;
			freeTimeList = roadItem.FeeTime;
			berthType = roadItem.BerthType;
			if(!roadItem.Latitude.equals("") && !roadItem.Longitude.equals("")) {
				latitude = Double.parseDouble(roadItem.Latitude);
				longitude = Double.parseDouble(roadItem.Longitude);
			}
		}
		
		// initViews needs the fields set above: the coordinates for the distance and sectionName
		// for the title.
		initViews();
		// Paired with the unregister in onDestroy.
		RxBus.getDefault().register(this);
	}
	
    @Override
    protected void onDestroy() {
        // Releases the location client before the activity is torn down.
        stopLocating();
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
	
	private void initViews() {
		
		chargeCircle = (ParkTwoCircle)findViewById(R.id.benth_charge_circle);
		// A supplied point lets the distance be computed at once and sent with what 0, so no
		// location client is started.
		point = (GpointInfo)getIntent().getSerializableExtra("point");
		if(point == null) {
			startLocating();
		} else {
			// getDistance takes longitude before latitude for each of the two points.
			java.lang.Double distance = FormatUtils.getDistance(point.mLon1, point.mLat1, longitude, latitude);
			Message msg = Message.obtain();
			msg.obj = distance;
			msg.what = 0;
			distanceHandler.sendMessage(msg);
		}
		
		((TextView) this.findViewById(R.id.head_title)).setText(sectionName);

		
		this.findViewById(R.id.benth_btn).setOnClickListener(this);
		
		addressText = (TextView) this.findViewById(R.id.benth_deaddress);
		lookMapText = (TextView) this.findViewById(R.id.benth_delookmap);
		navigateText = (TextView) this.findViewById(R.id.benth_destartnavegation);
		addressText.setText(sectionName);
		
		lookMapText.setOnClickListener(this);
		navigateText.setOnClickListener(this);

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		RadioGroup carTypeGroup = (RadioGroup)findViewById(R.id.benth_car_radiogroup);
		final RadioButton smallCarButton = (RadioButton)findViewById(R.id.benth_small_car_charege);
		final RadioButton bigCarButton = (RadioButton)findViewById(R.id.benth_big_car_charege);
		// Each change restarts the circle animation, swaps the two button backgrounds, sets
		// carType and redraws the rates. For a "details" start roadItem is null, so the redraw
		// throws inside updateChargeCircle and is caught there.
		carTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				chargeCircle.startCircleAnimation();
				if(checkedId == R.id.benth_small_car_charege) {
					smallCarButton.setBackground(getResources().getDrawable(R.drawable.near_benth_select_pic));
					bigCarButton.setBackground(getResources().getDrawable(R.drawable.shape_gray_retangle));
					carType = 1;
					updateChargeCircle();
				}
				else if(checkedId == R.id.benth_big_car_charege) {
					smallCarButton.setBackground(getResources().getDrawable(R.drawable.shape_gray_retangle));
					bigCarButton.setBackground(getResources().getDrawable(R.drawable.near_benth_select_pic));
					carType = 2;
					updateChargeCircle();
				}
			}
		});
		
		// Only list items fill the rate circle and berth info when the screen opens.
		if(roadItem != null) {
			
			updateChargeCircle();
			showBerthInfo();
		}
	}
	
	/**
	 * Builds two time ranges and two price labels, one for charging by the half hour and one for
	 * charging per visit. For example, stime "08:00", etime "20:00" and price "2" give
	 * "08:00-20:00" and "2元半小时". A carType other than 1 or 2 passes four nulls. Any exception,
	 * such as a null roadItem or missing rules, is caught so the screen still opens.
	 */
	private void updateChargeCircle() {
		try {
			String halfOneTXT = null;;
			String firstTXT = null;;
			
			String halfOneBoost = null;
			String firstBoost = null;
			
			if(carType == 1) { //小型车
				halfOneTXT = roadItem.ChargingRules.timessmallcar.stime + "-" + roadItem.ChargingRules.timessmallcar.etime;
				firstTXT = roadItem.ChargingRules.numberssmallcar.stime + "-" + roadItem.ChargingRules.numberssmallcar.etime;
				
				halfOneBoost = roadItem.ChargingRules.timessmallcar.price + "元半小时";
				firstBoost = roadItem.ChargingRules.numberssmallcar.price + "元一次";
			}
			else if(carType == 2) { //大型车
				halfOneTXT = roadItem.ChargingRules.timesbigcar.stime + "-" + roadItem.ChargingRules.timesbigcar.etime;
				firstTXT = roadItem.ChargingRules.numbersbigcar.stime + "-" + roadItem.ChargingRules.numbersbigcar.etime;
				
				halfOneBoost = roadItem.ChargingRules.timesbigcar.price + "元半小时";
				firstBoost = roadItem.ChargingRules.numbersbigcar.price + "元一次";
			}
			
			chargeCircle.setTimes(halfOneTXT, firstTXT, halfOneBoost, firstBoost);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The text reads "vacant /total" with the vacant part coloured yellow. For "12 /30", indexOf
	 * gives 3, so characters 0 to 2 ("12 ") are coloured.
	 */
	private void showBerthInfo() {

		TextView berthInfoTxt = (TextView) findViewById(R.id.benth_null_total_load);
		TextView berthType = (TextView) findViewById(R.id.benth_type_load);
		String emptyPart = "";
		emptyPart = roadItem.BerthVacant + " /" + roadItem.BerthTotal;
		int endIndex = emptyPart.indexOf("/");
		CommonUtil.setSpanColor(berthInfoTxt, emptyPart, 0, endIndex, this.getResources().getColor(R.color.text_color_yellow));
		berthType.setText(roadItem.BerthType);
		Drawable drawable;
		if("全日停车".equals(roadItem.BerthType)) {
			drawable = this.getResources().getDrawable(R.drawable.near_benth_all_time);
		}
		else {
			drawable = this.getResources().getDrawable(R.drawable.near_benth_not_all_time);
		}
		// A drawable passed to setCompoundDrawables needs bounds; without them it has zero size
		// and does not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		berthType.setCompoundDrawables(drawable, null, null, null);

		// The bar's full width is the screen width minus 20dp. Its set width is that times the
		// occupied share, e.g. total 30 and vacant 12 give 18/30, which is 0.6 of wSize.
		int wSize = BaseActivity.screenWidth - CommonUtils.dipToPx(this, 20.0F);
		ImageView yellow = (ImageView) findViewById(R.id.iv_yellow_probar);
		ViewGroup.LayoutParams textPs = yellow.getLayoutParams();
		textPs.width = (int) (wSize * (Double.valueOf((Double.parseDouble(roadItem.BerthTotal) - Double
				.parseDouble(roadItem.BerthVacant)) / Double.parseDouble(roadItem.BerthTotal))));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.benth_delookmap:
			// Opens the map only once the user position is known, with the section coordinates as
			// the end point.
			if (point != null) {
				Intent intent = new Intent(this, MapViewActivity.class);
				intent.putExtra("start", point);
				GpointInfo end = new GpointInfo();
				end.mLat1 = latitude;
				end.mLon1 = longitude;
				intent.putExtra("end", end);
				startActivity(intent);
			}
			break;
		case R.id.benth_destartnavegation:
			if (point != null) {
				//位置信息获取成功
				navigateTo(point);
			} else {
				//需要获取用户位置信息
				ToastUtil.showToast("正在获取您的位置,请稍候..");
			}
			break;
		case R.id.benth_btn:
			// An arrears status blocks parking with a toast and returns before the park-state
			// check.
			if(MainActivity.EXIST_ARREAR_RECORD.equals(MainActivity.arrearStatus)){
				ToastUtil.showToast("当前有欠费待补缴订单,无法停车");
				return;
			}
			// The park screen opens with request code 1 only when parkState exists and has no
			// temporary parking. A null parkState also lands in the else branch, which shows
			// "already parking" and disables the button.
			if (MainActivity.parkState != null && !MainActivity.parkState.hasTemp()) {
				startActivityForResult(new Intent(this, FastParkActivityLoc.class), 1);
			} else {
				ToastUtil.showToast("您已正在停车");
				showParkingState();
			}
			break;
		default:
			break;
		}
	}

	/**
     * 停止定位.
     */
    public void stopLocating() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }
    
    /**
     * Only the section coordinates become the navigation target. When AMapUtils cannot open
     * navigation it throws AMapException, and the catch calls getLatestAMapApp instead.
     */
    public void navigateTo(GpointInfo info) {
		LatLng p1 = new LatLng(info.mLat1, info.mLon1);
		LatLng p2 = new LatLng(this.latitude, this.longitude);
		NaviPara naviPara = new NaviPara();
		naviPara.setTargetPoint(p2);
		naviPara.setNaviStyle(4);
		try {
			AMapUtils.openAMapNavi(naviPara, this.getApplicationContext());
		} catch (AMapException e) {
			AMapUtils.getLatestAMapApp(this.getApplicationContext());
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// An error code of 0 is AMap's success value. The fix becomes point, which enables the map
		// and navigation buttons.
		if (aLocation != null && aLocation.getErrorCode() == 0) {
			ToastUtil.showToast("详情 定位成功");
			GpointInfo info = new GpointInfo();
			info.mLat1 = aLocation.getLatitude();
			info.mLon1 = aLocation.getLongitude();
			point = info;
			firstLocation = false;
			java.lang.Double distance = null;
			Message msg = Message.obtain();
			// With no destination coordinates no message is sent, so locating is not stopped here;
			// the client is then released only in onDestroy.
			if(longitude != 0 && latitude != 0) {
				distance = FormatUtils.getDistance(aLocation.getLongitude(), aLocation.getLatitude(), longitude, latitude);
				msg.obj = distance;
				msg.what = 1;
				distanceHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * The client is created only once. The second setLocationListener call makes this activity the
	 * receiver of the fixes.
	 */
	private void startLocating() {
        if (null == locationClient) {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(locationListener);
            locationClient.setLocationListener(this);
            
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            // A single fix is requested, so the 2000 ms interval plays no part. Mock locations are
            // refused.
            option.setOnceLocation(true);
            option.setWifiActiveScan(true);
            option.setMockEnable(false);
            option.setInterval(2000);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        }
    }
	
	@Override
    protected void onResume() {
    	super.onResume();
    	ToastUtil.showDebug("onResume");
    	// Runs on every return to the screen, e.g. back from the park screen once a temporary
    	// parking exists, and then disables the button.
    	if (MainActivity.parkState!= null && MainActivity.parkState.hasTemp()) {
    		showParkingState();
    	}
    }
    
    /**
     * Makes the park button unclickable, labels it as parking and gives it the pressed background.
     */
    private void showParkingState(){
    	Button btn = (Button) findViewById(R.id.benth_btn);
		// 正在停车
		btn.setClickable(false);
		btn.setText("停车中");
		btn.setBackgroundResource(R.drawable.app_login_btn_press);
    }
}
