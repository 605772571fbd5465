/*
 * Loads the signed-in user's road-parking invoice application history and shows it in a list.
 * onCreate calls initView, which creates the shared list and an adapter over it, then sends the
 * first request. responseHandler fills that list and re-attaches the adapter, or shows the no-data
 * view when the count is empty, "0" or the request fails. fillInvoiceInfo adds display-only fields
 * to each record before it is listed, and pull-to-refresh stays disabled throughout.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.InvoiceHistoryAdapter;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseFragmentActivity;
import com.lanlatro.roadparking.tianjin.base.BaseListView;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.WebUrls;
import com.lanlatro.roadparking.tianjin.http.model.InvoiceHistoryRoadInfo;
import com.lanlatro.roadparking.tianjin.http.model.InvoiceHistoryRoadList;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.MessageSender;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.Refresh.SwipeToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class InvoiceRoadHistoryActivity extends BaseFragmentActivity {
    /**
     * Ensures the first request runs only once; requestData passes its negation, so the first
     * request sends true and later ones send false.
     */
    boolean loaded = false;
    /**
     * The single list the adapter is built on, so the handler clears and refills this same
     * instance rather than replacing it.
     */
    private List<InvoiceHistoryRoadInfo> roadInfos;

    /**
     * Attaches the adapter only once both the list view and the adapter exist, and keeps
     * swipe-to-refresh off; safe to call again after each data load.
     */
    @Override
    protected void initListView() {
        if (baseListView != null && baseAdapter != null) {
            baseListView.setMyAdapter(baseAdapter);
            baseListView.refreshAdapter();
        }
        if (mSwipeLayout != null) {
            mSwipeLayout.setEnabled(false);
        }
    }


    //显示没有数据
    private void showNoData() {
        // The view is looked up again on every call, and the null check keeps layouts without this
        // view from crashing.
        include_no_data_road = getView(R.id.include_no_data_road);
        if (include_no_data_road != null) {
            include_no_data_road.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fills in display fields in place and returns the same list. Requires every applyDate to be
     * non-null and at least four characters long, or substring throws. Only the first record of
     * each run of equal years keeps its year; for example, records whose first four characters
     * read A, A, B get year A, "", B. This groups headers only if the server returns the records
     * ordered by date.
     */
    private List<InvoiceHistoryRoadInfo> fillInvoiceInfo(List<InvoiceHistoryRoadInfo> fillInts) {
        String yearMemory = "";
        for (InvoiceHistoryRoadInfo data : fillInts) {
            String year = data.applyDate.substring(0, 4); //获取年份
            if (year.equals(yearMemory)) {
                data.year = "";
            } else {
                data.year = year;
                yearMemory = year;
            }

            // Only status "2" is shown as printed (已打印); any other value, including null, is shown
            // as applied (已申请).
            if ("2".equals(data.invoiceStatus)) {
                data.showInvoiceState = "已打印";
            } else {
                data.showInvoiceState = "已申请";
            }

            String temp = "12345678";
            temp = FormatUtils.encode(temp);
            temp = FormatUtils.decode(temp);
            String temp1 = "sh+WpImVEp5EQFdgLCaZGQ==";
            temp = FormatUtils.decode(temp1);
            // The validation number is shown in decoded form, and the raw field is left unchanged.
            data.showValiNum = FormatUtils.decode(data.validateNum);

        }

        return fillInts;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_road_history);
        initView();
    }


    @Override
    @SuppressLint("ResourceAsColor")
    public void initView() {
        CommonUtil.initTitle("历史记录", this);
        TextView noParkInfoTv = (TextView) getView(R.id.tv_no_billinfo);
        noParkInfoTv.setText("目前还没有历史信息");
        baseListView = (BaseListView) findViewById(R.id.lv_invoice_history);
        // Must run before getFirstData, because the adapter created there keeps a reference to
        // roadInfos.
        initList();
        if (!loaded) {
            getFirstData();
            loaded = true;
        }
        // Assigned after the request is sent; the response handler null-checks mSwipeLayout in
        // case the reply arrives first.
        mSwipeLayout = (SwipeToRefreshLayout) findViewById(R.id.invoice_public_swipe);
        initListView();
        mSwipeLayout.setEnabled(false);
    }

    @Override
    protected void getNextData() {
        loadNextPage();
    }

    private void initList() {
        roadInfos = new ArrayList<InvoiceHistoryRoadInfo>();
    }

    private void loadNextPage() {
        requestData(1048577, loaded);
        ToastUtil.debug("pageIndex=" + pageIndex);
    }

    @Override
    protected void getFirstData() {
        // Restarts paging and builds a new adapter over the existing list before requesting.
        pageIndex = 1;
        baseAdapter = new InvoiceHistoryAdapter(this, roadInfos);
        requestData(1048577, loaded);
    }

    /**
     * The local flag parameter is passed through to the request, and the response returns it in
     * msg.arg1, so it selects the switch case in responseHandler.
     */
    private void requestData(int flag, boolean loaded) {
        String url = WebUrls.PARK_INFO_URL + ("&pageIndex=" + pageIndex);
        ApiRequest2.getInstance(this)
                .requestInvoiceApplyHistory(this,
                        ActivityStack.dataManager.getParkUserId(), flag, responseHandler,  new InvoiceHistoryRoadList(), !loaded);
    }

    private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                InvoiceHistoryRoadList roadList = (InvoiceHistoryRoadList) msg.obj;

                switch (msg.arg1) {
                    case 1048577:
                        // Cleared before the count check, so an empty result also drops any
                        // previously shown rows.
                        roadInfos.clear();
                        if (TextUtils.isEmpty(roadList.data.count) || roadList.data.count.equals("0")) { //数据为0
                            showNoData();//显示没有数据页面
                        } else {
                            // Only first-page records pass through fillInvoiceInfo before being
                            // added.
                            List<InvoiceHistoryRoadInfo> newList = fillInvoiceInfo(roadList.data.items);
                            roadInfos.addAll(newList);
                            if (mSwipeLayout != null) {
                                mSwipeLayout.setIsGetedFullData(false);
                            }
                            initListView();
                            // When the list has a footer, the first footer is removed.
                            if (mSwipeLayout != null && baseListView != null && baseListView.getFooterViewsCount() != 0) {
                                baseListView.removeFooterView(baseListView.getAdapter().getView(baseListView.getCount() - baseListView.getFooterViewsCount(), null, baseListView));
                            }
                        }
                        break;

                    // Appends the items as received, then tells baseHandler about the outcome,
                    // using a different message code when the count is "0".
                    case 1048593:
                        if (roadList.data.count.equals("0")) { //数据为0
                            MessageSender.send(baseHandler, 65542);
                        } else {
                            roadInfos.addAll(roadList.data.items);
                            MessageSender.send(baseHandler, 65538);
                        }
                        break;
                }
            } else {
                // Any non-success response, for any request code, shows the no-data view.
                showNoData();//显示没有数据页面
            }
        }
    };
}
