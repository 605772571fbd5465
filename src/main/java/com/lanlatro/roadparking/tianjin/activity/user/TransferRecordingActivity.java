/*
 * Fetches the signed-in user's withdrawal history and shows it in an ExpandableListView whose
 * groups are always open. initViews sends the request with the park user id. The handler stores
 * the server's current year-month and passes the items to showRecords, which splits them into a
 * current-month group and a history group. Tapping a record opens TransferRecordOneActivity with
 * that record's fields as extras. showRecords and the child click listener share groupedRecords
 * and read it by group, child and field index, so its layout must stay in step between them.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.ExpandTransferAdapter;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpHelper;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResTransferRecode;
import com.lanlatro.roadparking.tianjin.http.model.TransferRecodeInfo;
import com.lanlatro.roadparking.tianjin.user.NotifyPrefs;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.view.ListPopupMenu;

import java.util.ArrayList;
import java.util.List;

public class TransferRecordingActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

	private String title;
	private TextView titleView;
	private ImageView arrowView;
	private ExpandableListView listView;
	private ListPopupMenu menu;
	private ExpandTransferAdapter adapter;

	/**
	 * Groups, then records, then fields. Each record is a positional list in the order built in
	 * showRecords: 0 code, 1 refund method, 2 account name, 3 bank, 4 card, 5 phone, 6 money, 7
	 * user id, 8 time, 9 status, 10 fail cause.
	 */
	private List<List<List<Object>>> groupedRecords;
	private List<TransferRecodeInfo> transferRecords;
	private int pageIndex = 0;
	/**
	 * Year-month prefix from the server's NowTime; showRecords matches record times against it, so
	 * it must be set before that call.
	 */
	private String currentMonth;
	// 无数据显示
	private RelativeLayout emptyLayout;

	private int menuWidth, menuHeight;

	private BaseResponseHandler handler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
				final ResTransferRecode obj = (ResTransferRecode) msg.obj;
				// A "no_data" code means there are no records, so the empty layout is shown
				// instead of the list.
				if ("no_data".equals(obj.code)) {
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					currentMonth = obj.data.NowTime;
					// Keeps the text before the last '-'. For example, a value shaped "YYYY-MM-DD"
					// becomes "YYYY-MM".
					currentMonth = currentMonth.substring(0, currentMonth.lastIndexOf("-"));
					transferRecords = obj.data.items;
					showRecords(transferRecords);
				}
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stoprecording);
		// The popup menu gets the full screen width and height held in BaseActivity.
		menuWidth = screenWidth;
		menuHeight = screenHeight;
		initViews();
	}

	@SuppressLint("WrongViewCast")
	private void initViews() {
		LinearLayout selectLayout = (LinearLayout) findViewById(R.id.stop_linear);
		Button btn = (Button) findViewById(R.id.back_btn);
		emptyLayout = (RelativeLayout) findViewById(R.id.stopDetail_linear);
		TextView stopRecode = (TextView) findViewById(R.id.stop_recode);
		stopRecode.setText("目前您还没有提现记录...");

		titleView = (TextView) findViewById(R.id.head_title);
		arrowView = (ImageView) findViewById(R.id.stop_arrow);
		title = "提现记录";
		titleView.setText(title);

		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);

		selectLayout.setOnClickListener(this);

		listView = (ExpandableListView) findViewById(R.id.stop_explistview);
		// A null indicator removes the expand/collapse arrow drawn on each group.
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(childClickListener);
		listView.setOnGroupClickListener(groupClickListener);

		final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		final View view = inflater.inflate(R.layout.view_more_msg, null);
		// 设置上拉列表
		menu = new ListPopupMenu(this, menuWidth, menuHeight);
		menu.addItems(NotifyPrefs.recordTypeLabels, NotifyPrefs.recordTypeIcons, NotifyPrefs.recordTypeSelectedIcons);

		final UserSession user = new UserSession(this);
		// 获取提现记录
		String id = user.getParkUserId();
		requestRecords(id);
	}

	private void requestRecords(String parkuserid) {
		String url = "https://app.service.example:6699/Index.aspx?versontype=1&t=member&method=transferhistorylist&parkuserid="
				+ parkuserid;
		// The reply is parsed into a new ResTransferRecode and routed to handler; 0 is the action
		// value, which this handler does not check.
		final HttpResponseHandler handler2 = new HttpResponseHandler(this, handler.setNoneShowCode("no_data"), 0,
				new ResTransferRecode());
		HttpHelper.sendRequest(this, url, handler2);
	}

	public void showRecords(List<TransferRecodeInfo> transferRecords) {
		try {
			List<List<String>> groupInfos = new ArrayList<List<String>>();
			groupedRecords = new ArrayList<List<List<Object>>>();
			List<List<Object>> records = new ArrayList<List<Object>>();
			// With a null or empty list, the empty layout is shown and the method returns before
			// any adapter is set.
			if (transferRecords == null || transferRecords.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				return;
			} else {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}

			// Field order here fixes the indices that childClickListener reads later.
			for (int i = 0; i < transferRecords.size(); i++) {
				List<Object> info = new ArrayList<Object>();
				info.add(transferRecords.get(i).UserLogOffCode);
				info.add(transferRecords.get(i).RefundMethod);
				info.add(transferRecords.get(i).AccountName);
				info.add(transferRecords.get(i).RefundBank);
				info.add(transferRecords.get(i).BankCard);
				info.add(transferRecords.get(i).RefundPhone);
				info.add(transferRecords.get(i).TransferMoney);
				info.add(transferRecords.get(i).LogOffParkUserId);
				info.add(transferRecords.get(i).LogOffTime);
				info.add(transferRecords.get(i).LogOffStatus);
				info.add(transferRecords.get(i).FailCause);

				records.add(info);

			}

			List<List<Object>> recorThis = new ArrayList<List<Object>>();
			List<List<Object>> recorOld = new ArrayList<List<Object>>();
			for (int i = 0, len = records.size(); i < len; i++) {
				// A record counts as this month when its time string (index 8) contains
				// currentMonth anywhere. For example, with currentMonth "YYYY-MM", a time starting
				// "YYYY-MM-DD" goes to recorThis and any other time goes to recorOld.
				boolean is = records.get(i).get(8).toString().indexOf(currentMonth) == -1;
				if (is) {
					recorOld.add(records.get(i));
				} else {
					recorThis.add(records.get(i));
				}
			}

			// A group is added only when it has records, so group 0 is "历史" if there are none this
			// month. groupInfos and groupedRecords stay index-aligned.
			if (recorThis.size() > 0) {
				List<String> group1 = new ArrayList<String>();
				group1.add("本月");
				groupInfos.add(group1);
				groupedRecords.add(recorThis);
			}

			if (recorOld.size() > 0) {
				List<String> group2 = new ArrayList<String>();
				group2.add("历史");
				groupInfos.add(group2);
				groupedRecords.add(recorOld);
			}

			adapter = new ExpandTransferAdapter(this, groupInfos, groupedRecords, this, this, ExpandTransferAdapter.TRANSFER_RECORD);
			listView.setAdapter(adapter);

			// Opens every group after setting the adapter. Because groupClickListener consumes
			// group clicks, the groups stay open.
			for (int i = 0; i < groupedRecords.size(); i++) {
				listView.expandGroup(i);
			}
		} catch (Exception e) {
			String msg = e.getMessage();
			NotifyPrefs.showToast(this, "数据解析出错");
		}
	}

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		public void onDismiss() {
			titleView.setText(title);
			arrowView.setImageResource(R.drawable.service_billarrow_down);
		}
	};

	public ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Returning true consumes the click, so the list never collapses or expands a group.
			return true;
		}
	};

	public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			Intent intent = new Intent(TransferRecordingActivity.this, TransferRecordOneActivity.class);
			String to = "";

			// A refund method of "1" is type 1, a bank card; every other value, including other
			// numbers, is type 2.
			int type = Integer
					.valueOf(groupedRecords.get(groupPosition).get(childPosition).get(1).toString().equals("1") ? 1 : 2);
			if (type == 1) {
				// Bank format: account name, '-', bank, a newline, then the card number.
				to = groupedRecords.get(groupPosition).get(childPosition).get(2).toString() + "-"
						+ groupedRecords.get(groupPosition).get(childPosition).get(3).toString() + "\n"
						+ groupedRecords.get(groupPosition).get(childPosition).get(4).toString();
			} else { // 支付宝
				// Other format: account name with the "-支付宝" suffix, a newline, then the phone
				// number.
				to = groupedRecords.get(groupPosition).get(childPosition).get(2).toString() + "-支付宝\n"
						+ groupedRecords.get(groupPosition).get(childPosition).get(5).toString();
			}

			// These extra keys must match the ones TransferRecordOneActivity.fillDetails reads.
			intent.putExtra("logOffStatus", groupedRecords.get(groupPosition).get(childPosition).get(9).toString());
			intent.putExtra("transferMoney", groupedRecords.get(groupPosition).get(childPosition).get(6).toString());
			intent.putExtra("failCause", groupedRecords.get(groupPosition).get(childPosition).get(10).toString());
			intent.putExtra("transferTo", to);
			intent.putExtra("userLogOffCode", groupedRecords.get(groupPosition).get(childPosition).get(0).toString());
			intent.putExtra("logOffTime", groupedRecords.get(groupPosition).get(childPosition).get(8).toString());

			startActivity(intent);
			return false;
		}
	};

	@Override
	public boolean onLongClick(View v) {
		return false;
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
}
