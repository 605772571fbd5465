/*
 * Shows unpaid parking-fee records on a back-pay screen, loaded either by the signed-in parking
 * user's id or by a plate number the user types in. A radio group switches between two panes, one
 * per query. onResume and the query button send requests through ApiRequest2, and each request is
 * tagged 0 (by user) or 1 (by plate) through its HttpResponseHandler. The shared responseHandler
 * sends successful results by that tag into backPayItems or overdueItems and draws them into two
 * ListViews with SimpleAdapter. Tapping a row packs that record's fields into an ordered string
 * list and opens BackPayDetailsActivity. initViews must run before onResume, because onResume uses
 * the views and userSession it assigns.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.PayBackInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResPayBack;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 补缴费
 */
public class BackPayActivity extends BaseActivity implements View.OnClickListener{
	
	//未缴费
	private LinearLayout backPayEmptyLayout; //当前没有欠费记录
	private LinearLayout overdueEmptyLayout; //当前没有补缴费记录
	private ListView backPayListView;
	private ListView overdueListView;
	/**
	 * Holds the latest by-user result; it is set to null before a reload and replaced when a tag-0
	 * success arrives.
	 */
	private List<PayBackInfo> backPayItems;
	/**
	 * Holds the latest by-plate result; it is set to null before a plate query and replaced when a
	 * tag-1 success arrives.
	 */
	private List<PayBackInfo> overdueItems;

	private RadioGroup radioGroup;
	private RadioButton smallCarRadio; // 小车单选按钮
	private EditText plateNumberEdit; //输入车牌的EditText
	private RadioButton selectRadio; // 选择单选按钮
	private LinearLayout payLayout; //小车布局
	private LinearLayout selectLayout; //车牌查询布局
	
	/**
	 * Assigned in initViews; onResume reads the parking user id from it.
	 */
	private UserSession userSession = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_pay);
		ActivityStack.addActivity(this);
		initViews();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		((TextView) findViewById(R.id.back_pay_no_data_desc)).setText("目前还没有待缴费记录");
		Button back = (Button)findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		backPayEmptyLayout = (LinearLayout)findViewById(R.id.backpay_linear);
		overdueEmptyLayout = (LinearLayout) findViewById(R.id.outtime_linear);

		// The plate-search empty hint starts hidden and appears only when a by-plate query returns
		// no items.
		overdueEmptyLayout.setVisibility(View.GONE);
		backPayListView = (ListView)findViewById(R.id.backpay_listview);
		overdueListView = (ListView) findViewById(R.id.outtime_listview);
		
		userSession = new UserSession(BackPayActivity.this);
		
		radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
		smallCarRadio = (RadioButton)findViewById(R.id.rb_smallcar_check);
		selectRadio = (RadioButton)findViewById(R.id.select_check);
		payLayout = (LinearLayout)findViewById(R.id.pay_layout);
		selectLayout = (LinearLayout)findViewById(R.id.select_layout);

		findViewById(R.id.selectpay_btn).setOnClickListener(this);
		plateNumberEdit = (EditText)findViewById(R.id.selectpay_edit);
		
		// Styles the two radio buttons as tabs and swaps payLayout and selectLayout; any checked
		// id other than the small-car button falls into the plate branch.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if(arg1 == R.id.rb_smallcar_check){
					smallCarRadio.setBackgroundResource(R.drawable.pay_check);
					smallCarRadio.setTextColor(getResources().getColor(
							R.color.top_color));
					selectRadio.setBackgroundResource(R.drawable.select_nocheck);
					selectRadio.setTextColor(Color.parseColor("#ffffff"));
					payLayout.setVisibility(View.VISIBLE);
					selectLayout.setVisibility(View.GONE);
				}else{
					smallCarRadio.setBackgroundResource(R.drawable.pay_nocheck);
					smallCarRadio.setTextColor(Color.parseColor("#ffffff"));
					selectRadio.setBackgroundResource(R.drawable.select_check);
					selectRadio.setTextColor(getResources().getColor(
							R.color.top_color));
					payLayout.setVisibility(View.GONE);
					selectLayout.setVisibility(View.VISIBLE);
					// Prefills the plate field with the plate saved by the last successful
					// by-plate query in the response handler.
					UserSession userSession = new UserSession(BackPayActivity.this);
					plateNumberEdit.setText(userSession.getPlateNumber());
				}
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the pane that is currently selected; the plate query runs only when the field
		// holds non-blank text.
		if(smallCarRadio.isChecked()){
			if (backPayItems!=null){
				backPayItems = null;
			}
			loadBackPayByUser(userSession.getParkUserId());
		}else{
			if (overdueItems != null) {
				overdueItems = null;
			}

			String plate = plateNumberEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(plate))
				loadBackPayByPlate(plate);
		}
		// Requests the by-user list on every resume, whichever pane is selected.
		loadBackPayByUser(userSession.getParkUserId());
	}


	/**
	 * 显示待缴费记录
	 */
	private void showBackPayList(final List<PayBackInfo> items) {
		// Any exception while building rows, such as a malformed time string, is caught below, and
		// the user gets a dialog whose button closes the screen.
		try {
			ArrayList<Map<String, Object>> mData = new ArrayList<>();
			if (items != null && items.size() > 0) {			
				int size = items.size();
				for (int i = 0; i < size; i++) {
					Map<String, Object> item = new HashMap<>();
					PayBackInfo info = items.get(i);
					// The day label comes from AddTime: split on "/" takes the third piece, then
					// the text before its first space, plus 日. For text shaped "yyyy/M/d HH:mm:ss"
					// the piece is "d HH:mm:ss", so the label is d followed by 日. With no space,
					// indexOf gives -1 and substring throws.
					if (!TextUtils.isEmpty(info.AddTime)) {
						String time = info.AddTime.split("/")[2];
						time = time.substring(0, time.indexOf(" "))+"日";
						item.put("ItemText", time);
					} else {
						item.put("ItemText", "暂无数据");
					}
					// The location is shown as SectionName-AreaName(BerthCode) only when all three
					// fields are non-empty.
					if (!TextUtils.isEmpty(info.SectionName) && !TextUtils.isEmpty(info.AreaName)
							&& !TextUtils.isEmpty(info.BerthCode)) {
						item.put("Itemplace", items.get(i).SectionName + "-"
						+ items.get(i).AreaName + "(" + items.get(i).BerthCode + ")");
					} else {
						item.put("Itemplace", "暂无数据");
					}
					if (!TextUtils.isEmpty(info.StartParkingTime)) {
						item.put("Itemtime", FormatUtils.formatTime(info.StartParkingTime)+"-"+FormatUtils.formatTime(info.EndParkingTime));
					} else {
						item.put("Itemtime", "暂无数据");
					}
					mData.add(item);
				}
				// The three keys fill the three TextViews of the row layout, matched in the order
				// they are listed.
				backPayListView.setAdapter(new SimpleAdapter(this, mData, R.layout.item_listitem_backpay,
						new String[]{"ItemText", "Itemplace", "Itemtime"},
						new int[]{R.id.backpay_day, R.id.backpay_place, R.id.backpay_time}));
				// mData is built in the same order as items, so the clicked position arg2 indexes
				// the matching PayBackInfo.
				backPayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Fields go into the list in a fixed order, eleven here, so changing that
						// order changes what each index of the backpaylist extra holds.
						ArrayList<String> list = new ArrayList<>();
						list.add(items.get(arg2).AddTime);
						list.add(items.get(arg2).ArrearsOrderCode);
						list.add(items.get(arg2).ArrearsPrice);
						list.add(items.get(arg2).BerthCode);
						list.add(items.get(arg2).StartParkingTime);
						list.add(items.get(arg2).EndParkingTime);
						list.add(items.get(arg2).AreaName);
						list.add(items.get(arg2).SectionName);
						list.add(items.get(arg2).ApplyDuration);
						list.add(items.get(arg2).ActualDuration);
						list.add(items.get(arg2).IsDouble);

						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), BackPayDetailsActivity.class);
						intent.putStringArrayListExtra("backpaylist", list);
						startActivity(intent);
					}
				});
			} else {
				// A null or empty list shows the empty layout and hides the list, undoing the
				// visibility the success handler set just before.
				backPayEmptyLayout.setVisibility(View.VISIBLE);
				backPayListView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			new AlertDialog.Builder(this).setMessage("数据解析出错")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
			e.getMessage();
		}
	}

	/**
	 * 显示按车牌查询到的欠费记录
	 */
	private void showOverdueList(final List<PayBackInfo> items) {
		try {
			ArrayList<Map<String, Object>> mData = new ArrayList<>();
			if (items != null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					Map<String, Object> item = new HashMap<>();

					// Unlike the by-user list, the day here comes from EndParkingTime, with no
					// empty check, so a null or malformed value throws and reaches the error
					// dialog.
					String time = items.get(i).EndParkingTime.split("/")[2];
					time = time.substring(0, time.indexOf(" "))+"日";
					item.put("ItemText", time);

					// The location is concatenated without checks, so missing fields show up as
					// the text null.
					item.put("Itemplace", items.get(i).SectionName + "-"
							+ items.get(i).AreaName + "(" + items.get(i).BerthCode + ")");

					// The amount text is built with FormatUtils.formatPrice and ends in 元.
					item.put("Itemtime", "欠费金额：" + FormatUtils.formatPrice(items.get(i).ArrearsPrice) + "元");
					mData.add(item);
				}
				overdueListView.setAdapter(new SimpleAdapter(this, mData, R.layout.item_listitem_no_apply_backpay,
						new String[]{"ItemText", "Itemplace", "Itemtime"},
						new int[]{R.id.backpay_day, R.id.backpay_place, R.id.backpay_time}));

				overdueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						ArrayList<String> list = new ArrayList<>();
						list.add(items.get(arg2).AddTime);
						list.add(items.get(arg2).ArrearsOrderCode);
						list.add(items.get(arg2).ArrearsPrice);
						list.add(items.get(arg2).BerthCode);
						list.add(items.get(arg2).StartParkingTime);
						list.add(items.get(arg2).EndParkingTime);
						list.add(items.get(arg2).AreaName);
						list.add(items.get(arg2).SectionName);
						list.add(items.get(arg2).ApplyDuration);
						list.add(items.get(arg2).ActualDuration);
						list.add(items.get(arg2).IsDouble);
						// The plate list has a twelfth entry, the record's plate number, after the
						// same eleven fields as the by-user list.
						list.add(items.get(arg2).PlateNumber);
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), BackPayDetailsActivity.class);
						intent.putStringArrayListExtra("backpaylist", list);
						// The no_apply flag is sent only from this plate-search list.
						intent.putExtra("no_apply",true);
						startActivity(intent);
					}
				});
			} else {
				overdueListView.setVisibility(View.GONE);
				overdueEmptyLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			new AlertDialog.Builder(this).setMessage("数据解析出错")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
			e.getMessage();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.selectpay_btn:
			// The length check counts the untrimmed text, so fewer than 7 characters gets a toast,
			// but the text sent to the server is trimmed.
			if (plateNumberEdit.getText().toString().length() < 7) {
				ToastUtil.showToast(BackPayActivity.this, "输入车牌号位数不符");
			} else {
				if (overdueItems != null) {
					overdueItems = null;
				}
				loadBackPayByPlate(plateNumberEdit.getText().toString().trim());
			}
			break;
		}
	}

	/**
	 * Receives the results of both queries; the integer given to each HttpResponseHandler, 0 or 1,
	 * is what this handler reads from msg.arg1. Only RESPONSE_SUCCESS is handled here, after the
	 * base handling in super.
	 */
	private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case BaseResponseHandler.RESPONSE_SUCCESS:
					// arg1 区分按停车户(0)还是按车牌(1)查询
					if (msg.arg1 == 0) {
						ResPayBack obj = (ResPayBack) msg.obj;
						// data.items may be null; showBackPayList then switches to the empty
						// layout.
						backPayItems = obj.data.items;
						backPayEmptyLayout.setVisibility(View.GONE);
						backPayListView.setVisibility(View.VISIBLE);
						showBackPayList(backPayItems);
					} else if (msg.arg1 == 1) {
						ResPayBack obj = (ResPayBack) msg.obj;
						overdueItems = obj.data.items;
						overdueListView.setVisibility(View.VISIBLE);
						overdueEmptyLayout.setVisibility(View.GONE);
						UserSession userSession = new UserSession(BackPayActivity.this);
						// Saves the untrimmed field text only after a successful plate query, so
						// the plate tab prefills with the last plate that returned a result.
						userSession.savePlateNumber(plateNumberEdit.getText().toString());
						showOverdueList(overdueItems);
					}
					break;
			}
		}
	};

	private void loadBackPayByUser(String arrearsUserId) {
		String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=transaction&method=getarrearslist&parkuserid="+ arrearsUserId;
		// Tag 0 sends this result down the by-user branch of responseHandler.
		ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, 0, new ResPayBack()));
	}

	private void loadBackPayByPlate(String plateNumber) {
		String url;
		try {
			// The plate is URL-encoded as UTF-8 so that non-ASCII characters and reserved ones
			// survive in the query string; if encoding fails, the error is only logged and no
			// request is sent.
			url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=transaction&method=getarrearslist&platenumber="+ URLEncoder.encode(plateNumber,"utf-8");
			ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, 1, new ResPayBack()));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ToastUtil.log(e1.toString());
		}
	}
}
