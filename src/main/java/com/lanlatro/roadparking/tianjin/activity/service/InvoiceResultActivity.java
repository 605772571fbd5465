/*
 * Shows a paged list of invoice detail records for the current user, filtered by the print flag
 * taken from the intent extra "status". The first load and every refresh use request code 1, which
 * clears the list before filling it. Load-more uses code 2 and appends, and it only requests
 * pageIndex while that does not exceed pageCount. Every response goes to one handler that switches
 * on msg.arg1, adds the items, advances pageIndex and keeps the last nonzero pageCount the server
 * sent.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.InvoiceResultListAdapter;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.InvoiceResultInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResInvoiceDetails;
import com.lanlatro.roadparking.tianjin.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述:发票详情界面
 */
public class InvoiceResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    private XListView listView;
    private List<InvoiceResultInfo> invoiceList;

    /**
     * Page number sent in the URL. Refresh resets it to 1, and it is incremented only after a
     * successful response that contains items.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 until a response reports a nonzero pageCount. Until then every load-more request is
     * refused with the toast.
     */
    private int pageCount = 0;
    /**
     * Read from the intent extra "status" (default 0) and sent as billprintflag on every request,
     * including refreshes and further pages.
     */
    private int status = 0;//开发发票的状态
    private InvoiceResultListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_result);
        ActivityStack.addActivity(this);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.head_title)).setText("发票详情");
        listView = (XListView) findViewById(R.id.result_listview);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(null);
        listView.setPullLoadEnable(true);
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        invoiceList = new ArrayList<InvoiceResultInfo>();
        adapter = new InvoiceResultListAdapter(this, invoiceList);
        listView.setAdapter(adapter);
        status = getIntent().getIntExtra("status", 0);
        // The first load uses code 1, the refresh branch, so the list is cleared before the first
        // page is added.
        loadData(1, status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 描述: 刷新数据
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData(1, status);
    }

    /**
     * 描述: 加载更多数据
     */
    @Override
    public void onLoadMore() {
        // Example: with pageIndex 2 and pageCount 2 one more page is requested. With pageCount
        // still 0, only the indicators stop and the toast shows.
        if (pageIndex <= pageCount) {
            loadData(2, status);
        } else {
            listView.stopRefresh();
            listView.stopLoadMore();
            ToastUtil.showToast("没有更多数据了");
        }
    }

    /**
     * 描述: 发票记录详情的数据
     */
    private void loadData(int requestType, int billprintflag) {
        // The user id is read from ActivityStack.dataManager on each call. requestType is not part
        // of the URL; it only selects the handler branch.
        String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getinvoicedetail&parkuserid="
                + ActivityStack.dataManager.getUserId()
                + "&billprintflag=" + billprintflag + "&pageIndex=" + pageIndex;
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, handler, requestType, new ResInvoiceDetails()));
    }

    private BaseResponseHandler handler = new BaseResponseHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                ResInvoiceDetails result = (ResInvoiceDetails) msg.obj;
                // A response without items leaves the list, pageIndex and pageCount unchanged, so
                // the next load asks for the same page again.
                if (result.data.items != null) {
                    // Example: a count of 8 calls disableLoadMore on the list. A count of 25
                    // leaves it alone, and further paging then depends on pageCount.
                    if (result.data.count <= 10) {
                        listView.disableLoadMore();
                    }
                    switch (msg.arg1) {
                        case 0:
                            invoiceList.addAll(result.data.items);
                            adapter.notifyDataSetChanged();
                            listView.stopRefresh();
                            listView.stopLoadMore();
                            break;
                        case 1:         // 刷新更多
                            invoiceList.clear();
                            invoiceList.addAll(result.data.items);
                            adapter.notifyDataSetChanged();
                            listView.stopRefresh();
                            listView.stopLoadMore();
                            break;
                        case 2:
                            invoiceList.addAll(result.data.items);
                            adapter.notifyDataSetChanged();
                            listView.stopRefresh();
                            listView.stopLoadMore();
                            break;
                    }
                    // A pageCount of 0 keeps the earlier value. Example: page 1 reports 3 and page
                    // 2 reports 0, so pageCount stays 3 and load-more goes on to page 3.
                    if (result.data.pageCount != 0) {
                        pageCount = result.data.pageCount;
                    }
                    pageIndex++;
                }
            }
            // These calls run for every message, including failures, so the refresh and load-more
            // indicators always stop.
            adapter.notifyDataSetChanged();
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    };
}
