/*
 * Loads the user's printed invoices from the server when the screen opens. It lists them in an
 * ExpandableListView, or shows an empty-state layout when none come back. Each record becomes a
 * child row of two strings, the formatted date range and PrintNum. All groups are expanded and
 * kept open. A detail button opens InvoiceResultActivity with status 2.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.StatusExpandAdapter;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.HistoryInvoice;
import com.lanlatro.roadparking.tianjin.http.model.ResHistory;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceHistory extends BaseActivity implements View.OnClickListener {


    /**
     * Made visible only when the reply holds no items; otherwise it keeps its layout visibility.
     */
    private LinearLayout emptyLayout;
    private ExpandableListView list;

    private List<HistoryInvoice> item;
    private StatusExpandAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        ActivityStack.addActivity(this);
        initViews();
    }

    private void initViews() {
        Button back = (Button) findViewById(R.id.back_invioce);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        findViewById(R.id.history_detail).setOnClickListener(this);

        list = (ExpandableListView) findViewById(R.id.expandlist);
        emptyLayout = (LinearLayout) findViewById(R.id.history_liner);

        // The request is started at the end of initViews, so the list and empty layout it fills
        // are bound before any reply is handled.
        loadHistory(ActivityStack.dataManager.getUserId());
    }

    private BaseResponseHandler resultHandler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only success replies carrying tag 0, the tag loadHistory passes, are handled here; a
            // null or empty items list shows the empty layout.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 0) {
                ResHistory model = (ResHistory) msg.obj;

                item = model.data.items;
                if (item == null || item.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    showInvoiceHistory(item);
                }
            }
        }
    };

    // 查询历史开票
    private void loadHistory(String userid) {
        String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getprintedinvoice&parkuserid=" + userid;
        ApiRequest2.getInstance(this).sendRequest(url,
                new HttpResponseHandler(InvoiceHistory.this, resultHandler, 0, new ResHistory()));
    }


    private List<List<String>> groupTitles;
    /**
     * One list per record, in reply order: index 0 is the date range and index 1 is PrintNum.
     */
    private List<List<String>> childItems;

    private void showInvoiceHistory(List<HistoryInvoice> item) {
        childItems = new ArrayList<List<String>>();
        // 动态数据源设置
        for (int i = 0; i < item.size(); i++) {
            List<String> childItem = new ArrayList<>();
            // The begin and end dates each go through FormatUtils.formatDate and are joined by 至
            // into one string.
            childItem.add(FormatUtils.formatDate(item.get(i).BeginDate) + "至" + FormatUtils.formatDate(item.get(i).EndDate));
            childItem.add(item.get(i).PrintNum);
            childItems.add(childItem);
        }

        adapter = new StatusExpandAdapter(this, groupTitles, childItems);

        //setting up the adapter
        list.setAdapter(adapter);

        list.setGroupIndicator(null);

        //expand all the Groups
        int groupCount = list.getCount();
        for (int i = 0; i < groupCount; i++)
            list.expandGroup(i);

        // Returning true consumes the group click, so tapping a header never collapses it.
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                return true; // ture代表当前操作由外部维护
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_invioce:
                finish();
                break;
            case R.id.history_detail:
                Intent intent = new Intent(this, InvoiceResultActivity.class);
                // Same status value 2 as the check_button route in InvoiceDetailActivity.
                intent.putExtra("status", 2);
                startActivity(intent);
                break;
        }
    }
}
