/*
 * Shows a searchable list of road sections, filled by HTTP requests whose replies all come back
 * through responseHandler, told apart by an action code in msg.arg1. On start it loads the first
 * page of all sections (code 6); pull gestures refresh it (7) or append later pages (8) while
 * needLoadMore holds. A keyword search, or a pick in one of two drop-down popups, replaces the
 * list with filtered results (code 2) and turns paging off. Both popups show the same cantonList
 * on the left; picking a canton loads its areas (1) or trade areas (5) on the right, and picking
 * one of those loads the matching sections.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.AreaAdapter;
import com.lanlatro.roadparking.tianjin.activity.adapter.BenthSearchAdapter;
import com.lanlatro.roadparking.tianjin.activity.adapter.CantonAdapter;
import com.lanlatro.roadparking.tianjin.activity.adapter.TradeAdapter;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.DeviceUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.ApiRequest;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResAreaList;
import com.lanlatro.roadparking.tianjin.http.model.ResCantonList;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadList;
import com.lanlatro.roadparking.tianjin.http.model.ResTradeList;
import com.lanlatro.roadparking.tianjin.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BenthSearchViewActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
	private EditText searchEdit;
	private XListView lv;
	private BenthSearchAdapter adapter;
	private ListView lv_area;
	private ListView lv_canton;
	private ListView lv_trade;
	private ListView lv_tradeCanton;
	private ResAreaList areaList = null;
	/**
	 * Backs adapter for the results list; created once in initViews and afterwards only cleared
	 * and refilled, never replaced, so the adapter keeps showing this same list.
	 */
	private List<ResRoadList.RoadInfo> roadList = null;
	/**
	 * Right-hand list of the trade popup; cleared on every code 5 reply, refilled on success, and
	 * indexed by lv_trade click positions.
	 */
	private List<ResTradeList.TradeInfo> tradeList =new ArrayList<ResTradeList.TradeInfo>();
	private CheckBox areaFilterCheck;
	/**
	 * Holds at most one entry, the picked canton row of the area popup mapped to 100, and is
	 * handed to CantonAdapter to mark that row.
	 */
	private SparseIntArray areaCheckPositions;
	private CheckBox tradeFilterCheck;

	/**
	 * Action codes ride in msg.arg1 so responseHandler can tell replies apart; codes 4 to 8 are
	 * used as bare numbers: 4 canton list for the trade popup, 5 trade areas, 6 first page, 7
	 * refresh, 8 next page.
	 */
	private final int ACTION_CANTON = 0;
	private final int ACTION_AREA = 1;
	private final int ACTION_ROAD = 2;
	private final int ACTION_ROAD_INFO = 3;

	/**
	 * Shared by both canton adapters; whichever canton reply (code 0 or 4) arrives clears and
	 * refills it, and only that popup's adapter is notified.
	 */
	private List<ResCantonList.CantonInfo> cantonList = new ArrayList<ResCantonList.CantonInfo>();
	private CantonAdapter areaCantonAdapter;
	private PopupWindow areaPopup;
	private PopupWindow tradePopup;
	private CantonAdapter tradeCantonAdapter;
	private SparseIntArray tradeCheckPositions;

	/**
	 * Static, so one builder is handed to CommonUtils.joinStrings by every road request of every
	 * instance of this activity.
	 */
	private static StringBuilder urlSb = new StringBuilder();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens, even though searchEdit is on it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_benth_search_view);
		initViews();
		// Code 6 fetches page pageIndex, which is 1 at this point; its reply sets pageCount and
		// advances pageIndex.
		loadRoads(this, 6);
	}

    // 当前选中的商圈或区域名称
	private String selectedBusinessName = "";
	
	private void initViews() {
		Button btn = (Button) findViewById(R.id.back_btn);
		lv = (XListView) findViewById(R.id.search_listview);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		lv.setXListViewListener(this);
		// Load-more is on but its footer stays hidden until a paged reply reports more than one
		// page; pull-to-refresh is off.
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(false);
		lv.setFooterViewVisiable(false);

		btn.setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);

		roadList = new ArrayList<ResRoadList.RoadInfo>();
		adapter = new BenthSearchAdapter(this, roadList);
		lv.setAdapter(adapter);

		areaFilterCheck = (CheckBox) findViewById(R.id.radio_button0);
		tradeFilterCheck = (CheckBox) findViewById(R.id.radio_button1);
		areaFilterCheck.setOnClickListener(this);
		tradeFilterCheck.setOnClickListener(this);


		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list reports positions one higher than roadList indices, so position 1 maps
				// to roadList index 0.
				loadRoadInfo(roadList.get(position - 1).SectionId);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.search_btn:
				searchByKeyword(searchEdit.getText().toString());
				break;
			case R.id.radio_button0:
				showAreaPopup(areaFilterCheck);
				break;
			case R.id.radio_button1:
				showTradePopup(areaFilterCheck);
				break;
			default:
				break;
		}
	}

	private void searchByKeyword(String keyword) {
		try {
			// Filtered results are not paged, so onRefresh and onLoadMore stop requesting pages
			// until the activity is recreated.
			needLoadMore = false;
			lv.setFooterViewVisiable(false);
			// Encoding as UTF-8 keeps spaces and non-ASCII text valid in the query; if it throws,
			// the error is logged and no request is sent.
			keyword = URLEncoder.encode(keyword, "utf-8");//注意使用utf-8，当然还有其他可选
			String url = CommonUtils.joinStrings(urlSb, "https://app.parking.example:6699/Index.aspx?versontype=1&t=berth&method=getsectionbykeywords", "&keywords=", keyword);
			// The code 2 reply replaces roadList, even with an empty list when the request fails.
			ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, ACTION_ROAD, new ResRoadList()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ToastUtil.logError(BenthSearchViewActivity.class, e.toString());
		}
	}

	private void loadRoadsByArea(String areaId) {
		// Same no-paging switch as the keyword search, since area results also replace the whole
		// list.
		needLoadMore = false;
		lv.setFooterViewVisiable(false);
        String url = CommonUtils.joinStrings(urlSb, "https://app.parking.example:6699/Index.aspx?versontype=1&t=berth&method=getsection", "&AreaId=", areaId);
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, ACTION_ROAD, new ResRoadList()));
    }

	private void loadRoadInfo(String sectionId) {
        String url = CommonUtils.joinStrings(urlSb, "https://app.parking.example:6699/Index.aspx?versontype=1&t=berth&method=GetSectionById", "&SectionId=", sectionId);
        // Reply arrives as code 3 with a ResRoadInfo model.
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, ACTION_ROAD_INFO, new ResRoadInfo()));
    }


	private void showTradePopup(View v) {
		// Unchecked while the popup is open; the dismiss listener checks it again, so a checked
		// box means the popup is closed.
		tradeFilterCheck.setChecked(false);
		// Built once on first use; later calls reuse the popup, its lists and the canton data
		// already loaded.
		if (tradePopup == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.popup_view, null);
			lv_tradeCanton = (ListView) contentView.findViewById(R.id.popup_list_view1);
			lv_trade = (ListView) contentView.findViewById(R.id.popup_list_view2);

			tradeCheckPositions = new SparseIntArray();
            tradeCantonAdapter = new CantonAdapter(this, cantonList, tradeCheckPositions);
            lv_tradeCanton.setAdapter(tradeCantonAdapter);

            TradeAdapter adapter = new TradeAdapter(this, tradeList, selectedBusinessName);
            lv_trade.setAdapter(adapter);

			// 200 dp high and as wide as screenWidth; passing true makes the popup focusable.
			int h = DeviceUtils.dpToPx(200);
			tradePopup = new PopupWindow(contentView, screenWidth, h, true);
			tradePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					tradeFilterCheck.setChecked(true);
				}
			});

			tradePopup.setOutsideTouchable(true);
			// A background is set so that touches outside the popup dismiss it.
			tradePopup.setBackgroundDrawable(new BitmapDrawable());

			// Canton list for this popup is requested once, tagged code 4 so its reply notifies
			// tradeCantonAdapter.
			loadCantons(4);
		}

		// Listeners are set again on every show, replacing the earlier ones.
		lv_tradeCanton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing before the put leaves exactly one marked canton row.
				tradeCheckPositions.clear();
				tradeCheckPositions.put(position, 100);
				tradeCantonAdapter.notifyDataSetChanged();

				ResCantonList.CantonInfo canton = cantonList.get(position);
				// Reply arrives as code 5 and fills tradeList for the right-hand list.
				loadTrades(canton.CantonId);
			}
		});
		lv_trade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The road request uses the business area code, while the name is kept so the
				// adapters can mark the picked item; the keyword box is cleared because the list
				// no longer matches it.
				loadRoadsByTrade(tradeList.get(position).BusinessAreaCode);
				tradePopup.dismiss();
				selectedBusinessName = tradeList.get(position).BusinessAreaName;
				searchEdit.setText("");
			}
		});

		tradePopup.showAsDropDown(v, 0, 0);
	}

	private void showAreaPopup(View v) {
        areaFilterCheck.setChecked(false);
        if (areaPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.popup_view, null);
            lv_canton = (ListView) contentView.findViewById(R.id.popup_list_view1);
            lv_area = (ListView) contentView.findViewById(R.id.popup_list_view2);

            areaCheckPositions = new SparseIntArray();
            areaCantonAdapter = new CantonAdapter(this, cantonList, areaCheckPositions);
            lv_canton.setAdapter(areaCantonAdapter);

            int h = DeviceUtils.dpToPx(200);
            areaPopup = new PopupWindow(contentView, screenWidth, h, true);
            areaPopup.setOutsideTouchable(true);
            areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    areaFilterCheck.setChecked(true);
                }
            });
            areaPopup.setBackgroundDrawable(new BitmapDrawable());
            // Tagged code 0 so its reply notifies areaCantonAdapter rather than the trade popup's
            // adapter.
            loadCantons(ACTION_CANTON);
            ToastUtil.logInfo(getClass(), "11");
        }



        lv_canton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaCheckPositions.clear();
                areaCheckPositions.put(position, 100);
                areaCantonAdapter.notifyDataSetChanged();

                ResCantonList.CantonInfo canton = cantonList.get(position);
                loadAreas(canton.CantonId);
            }
        });
        lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes areaList, which the code 1 reply for the last picked canton replaced, so
                // positions match the rows shown.
                loadRoadsByArea(areaList.data.items.get(position).AreaId);
                areaPopup.dismiss();
                searchEdit.setText("");
                selectedBusinessName = areaList.data.items.get(position).AreaName;
            }
        });

        areaPopup.showAsDropDown(v, 0, 0);
    }

	private void loadCantons(int action) {
		// The action code is passed in so one canton request serves both popups, each reply going
		// to the right adapter.
		ApiRequest req = new ApiRequest(null, responseHandler, "https://app.parking.example:6699/Index.aspx?versontype=1&t=berth&method=getcanton");
		req.startRequest(action, new ResCantonList());
	}

    private void loadAreas(String cantonId) {
        String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=berth&method=getarea&CantonId=" + cantonId;
        ApiRequest req = new ApiRequest(null, responseHandler, url);
        req.startRequest(ACTION_AREA, new ResAreaList());
    }

	private void loadTrades(String cantonId) {
        String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=berth&method=getbusiareabycanton&CantonId=" + cantonId;
        ApiRequest req = new ApiRequest(null, responseHandler, url);
        // Code 5 reply clears tradeList before refilling it.
        req.startRequest(5, new ResTradeList());
	}


	private void loadRoadsByTrade(String businessAreaCode) {
		// Trade-area results also replace the whole list, so paging is switched off like the other
		// filters.
		needLoadMore = false;
		lv.setFooterViewVisiable(false);
        String url = CommonUtils.joinStrings(urlSb, "https://app.parking.example:6699/Index.aspx?versontype=1&t=berth&method=getsectionbybusiarea", "&BusinessAreaCode=", businessAreaCode);
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, ACTION_ROAD, new ResRoadList()));
	}

    private void loadRoads(Activity activity, int action) {
        // Page size 15 must match PAGE_SIZE, which parsePageCount uses to turn the total count
        // into pages.
        String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=berth&method=paginggetsectioninfo&PageSize=15&PageIndex=" + pageIndex;
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, action, new ResRoadList()));
    }


	/**
	 * pageIndex is the next page to fetch and advances only on a successful page reply; pageCount
	 * comes from the last reply's total.
	 */
	private int pageIndex = 1;
	private int pageCount = 1;
	private final int PAGE_SIZE = 15;
	private boolean needLoadMore = true;
	
	@Override
	public void onRefresh() {
		// Only the unfiltered list refreshes; pageIndex goes back to 1 and the code 7 reply
		// replaces roadList.
		if (needLoadMore) {
			pageIndex = 1;
			loadRoads(null, 7);
		}
		lv.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		if (needLoadMore) {
			// Example: a total of 31 gives pageCount 3; pages 1, 2 and 3 raise pageIndex to 4, so
			// the next pull fails this test and shows the no-more-data toast.
			if (pageIndex <= pageCount) {
				loadRoads(null, 8);
			} else {
				lv.stopLoadMore();
				lv.setFooterViewVisiable(false);
				ToastUtil.show("没有更多数据了");
			}
		}
	}

	/**
	 * Rounds the total count up to whole pages: "30" gives 2, "31" gives 31 / 15 + 1 = 3, and null
	 * or "" gives 0.
	 */
	private int parsePageCount(String count) {
		int pageCount = 0;

		if (count != null && !count.equals("")) {
			// A count that is not a number throws NumberFormatException here.
			int value = Integer.parseInt(count);
			pageCount = (value % PAGE_SIZE == 0) ? (value / PAGE_SIZE) : (value / PAGE_SIZE + 1);
		}

		return pageCount;
	}

	// arg1 为请求类型，what 为 96 时表示请求成功
	private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.arg1) {
				case ACTION_CANTON:
					if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
						// On failure the canton list is left as it was.
						cantonList.clear();
						ResCantonList areaCantonReply = (ResCantonList) msg.obj;
						cantonList.addAll(areaCantonReply.data.items);
						areaCantonAdapter.notifyDataSetChanged();
					}
					break;
				case ACTION_AREA:
					if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
						areaList = (ResAreaList) msg.obj;
						// A new adapter is built each time so it takes the current
						// selectedBusinessName.
						AreaAdapter arrayAdapter = new AreaAdapter(BenthSearchViewActivity.this, areaList.data.items,selectedBusinessName);
						lv_area.setAdapter(arrayAdapter);
						lv_area.setVisibility(View.VISIBLE);
					} else {
						// On failure the previous canton's areas are cleared so the right-hand
						// list no longer shows them.
						if(areaList!=null&&areaList.data.items!=null){
							areaList.data.items.clear();
							AreaAdapter arrayAdapter = new AreaAdapter(BenthSearchViewActivity.this, areaList.data.items,selectedBusinessName);
							lv_area.setAdapter(arrayAdapter);
						}
					}
					break;

				case ACTION_ROAD:
					// Cleared before the success check, so a failed search shows an empty list
					// rather than stale rows.
					roadList.clear();
					if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
						ResRoadList list = (ResRoadList) msg.obj;
						roadList.addAll(list.data.items);
					}
					// Adapters are rebuilt after each filtered load so their marking follows
					// selectedBusinessName.
					if(lv_trade!=null&&tradeList!=null){
						TradeAdapter tradeAdapter1 = new TradeAdapter(BenthSearchViewActivity.this, tradeList, selectedBusinessName);
						lv_trade.setAdapter(tradeAdapter1);
					}
					if(areaList!=null&&areaList.data.items!=null&&lv_area!=null){
						AreaAdapter arrayAdapter = new AreaAdapter(BenthSearchViewActivity.this, areaList.data.items,selectedBusinessName);
						lv_area.setAdapter(arrayAdapter);
					}
					adapter.notifyDataSetChanged();
					break;

				case ACTION_ROAD_INFO:
					if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
						ResRoadInfo info = (ResRoadInfo) msg.obj;
					}
					break;
				case 4:
					if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
						cantonList.clear();
						ResCantonList tradeCantonReply = (ResCantonList) msg.obj;
						cantonList.addAll(tradeCantonReply.data.items);
						tradeCantonAdapter.notifyDataSetChanged();
					}
					break;
				case 5:
					// Cleared before the success check, so a failed request empties the trade
					// list.
					tradeList.clear();
					if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
						ResTradeList tradeReply = (ResTradeList) msg.obj;
						tradeList.addAll(tradeReply.data.items);
						lv_trade.setVisibility(View.VISIBLE);
						TradeAdapter tradeAdapter = new TradeAdapter(BenthSearchViewActivity.this, tradeList, selectedBusinessName);
						lv_trade.setAdapter(tradeAdapter);
					} else {
						((TradeAdapter) lv_trade.getAdapter()).notifyDataSetChanged();
					}



					break;
				case 6:
					// First page replaces the list; on success pageCount is taken from the
					// reported total and pageIndex moves to 2.
					roadList.clear();

					if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
						ResRoadList list = (ResRoadList) msg.obj;
						roadList.addAll(list.data.items);

						pageCount = parsePageCount(list.data.count);
						pageIndex++;
					}

					// The footer shows only when the total spans more than one page.
					if (pageCount > 1) {
						lv.setFooterViewVisiable(true);
					} else {
						lv.setFooterViewVisiable(false);
					}
					adapter.notifyDataSetChanged();
					lv.stopRefresh();
					break;
				case 8:
					// Load-more appends to roadList instead of clearing it; a failed request
					// leaves pageIndex unchanged so the same page is tried next time.
					if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
						ResRoadList list = (ResRoadList) msg.obj;
						roadList.addAll(list.data.items);

						pageCount = parsePageCount(list.data.count);
						pageIndex++;

						if (pageCount > 1) {
							lv.setFooterViewVisiable(true);
						} else {
							lv.setFooterViewVisiable(false);
						}
					}
					lv.stopLoadMore();
					adapter.notifyDataSetChanged();
					break;
				case 7:
					// Handled like code 6, since a refresh starts again from page 1 and replaces
					// the list.
					roadList.clear();

					if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
						ResRoadList list = (ResRoadList) msg.obj;
						roadList.addAll(list.data.items);

						pageCount = parsePageCount(list.data.count);
						pageIndex++;
					}

					if (pageCount > 1) {
						lv.setFooterViewVisiable(true);
					} else {
						lv.setFooterViewVisiable(false);
					}
					lv.stopRefresh();
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
			}
		}
	};

}
