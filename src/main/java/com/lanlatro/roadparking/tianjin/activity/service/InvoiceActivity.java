/*
 * Shows a list of recharge service outlets and opens AMap navigation to the one the user taps. The
 * outlets are requested when the window attaches. The response handler passes them to
 * showAddresses, which binds an adapter and the item-click listener. Tapping an item looks up the
 * same list by position and passes its latitude and longitude to navigateTo.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.RechargeAddressAdapter;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResRechargeAddress;

import java.util.ArrayList;
import java.util.List;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private final int defaultType = 1;
	/**
	 * Backs the adapter, and onItemClick looks up entries in it by position; it stays null until
	 * the first successful response.
	 */
	List<ResRechargeAddress.RechargeAddressInfo> addressList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_list);
		ActivityStack.addActivity(this);
		initViews();
	}
	private void initViews() {
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		TextView head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("充值网点");
		listView = (ListView) findViewById(R.id.invo_listview);
	}
	@Override
	public void onAttachedToWindow() {
		// The request starts once the window is attached, after onCreate has already found the
		// list view.
		super.onAttachedToWindow();
		requestAddresses();
	}
	private void showAddresses(ResRechargeAddress res) {

		addressList = res.data.items;
		// A null or empty result is replaced with an empty list, so the adapter always gets a
		// non-null list and the screen shows no rows.
		if (addressList == null || addressList.size() == 0) {
			addressList = new ArrayList<ResRechargeAddress.RechargeAddressInfo>();
		}
		RechargeAddressAdapter adapter = new RechargeAddressAdapter(this, addressList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages tagged 1 are handled; a failure does nothing and leaves the list
			// unbound.
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
				/** 发送成功 **/
				ResRechargeAddress res = (ResRechargeAddress) msg.obj;
				showAddresses(res);
			} else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 1) {
			}
		}
	};

	private void requestAddresses() {
		ApiRequest2.getInstance(this).requestServiceOutlets(this, ActivityStack.dataManager.getUserId(), 1, responseHandler,
				new ResRechargeAddress(), true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes addressList directly because that same list backs the adapter.
		ResRechargeAddress.RechargeAddressInfo info = addressList.get(position);
		navigateTo(info.Latitude, info.Longitude);
	}
	
	
	/**
     * 导航
     */
	public void navigateTo(double latitude, double longitude) {

		LatLng latLng = new LatLng(latitude, longitude);
		NaviPara naviPara = new NaviPara();
		naviPara.setTargetPoint(latLng);
		naviPara.setNaviStyle(4);
		try {
			// If the navigation cannot be opened, AMapException is caught and getLatestAMapApp is
			// called instead.
			AMapUtils.openAMapNavi(naviPara, getApplicationContext());
		} catch (AMapException amapExpection) {
			AMapUtils.getLatestAMapApp(getApplicationContext());
		}
	}
}
