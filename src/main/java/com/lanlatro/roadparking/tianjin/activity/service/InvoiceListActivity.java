/*
 * Shows a paged list of ParkConsuInfo records fetched from the server, with pull-to-refresh and
 * load-more. onCreate builds the list and requests page 1 with code 0. A refresh resets to page 1
 * and uses code 1, and load-more asks for the next page with code 2. loadData hands its code to
 * HttpResponseHandler together with the shared handler, whose switch on msg.arg1 uses the same
 * three values to append or replace rows. After each success the handler advances pageIndex and
 * stores the server's count for the next load-more check.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.ParkingListAdapter;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.WebUrls;
import com.lanlatro.roadparking.tianjin.http.model.ParkConsuInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResParkConsu;
import com.lanlatro.roadparking.tianjin.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 :发票申请的历史记录界面
 */

public class InvoiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    private XListView listView;
    private List<ParkConsuInfo> consumeList;
    private ParkingListAdapter adapter;

    /**
     * Page number that loadData puts in the URL. After each successful response it points one past
     * the page just received.
     */
    private int pageIndex = 1;//页码
    /**
     * This is replaced by result.data.count after every load. onLoadMore only asks for another
     * page while pageIndex is not past it.
     */
    private int  totalCount=0;//总共有多少页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_road_list);
        // initView must run before the first load, because the handler writes into consumeList and
        // calls the adapter and list view that initView creates.
        initView();
        loadData(0);
    }

    private void initView() {
        ((TextView) findViewById(R.id.head_title)).setText("历史记录");
        Button button = (Button) findViewById(R.id.back_btn);
        button.setVisibility(View.VISIBLE);
        listView = (XListView) findViewById(R.id.invoice_listview);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Pull-up loading is enabled but the footer starts hidden. The handler shows it only when
        // a response reports a count above 1.
        listView.setPullLoadEnable(true);
        listView.setFooterViewVisiable(false);
        consumeList = new ArrayList<ParkConsuInfo>();
        adapter = new ParkingListAdapter(this, consumeList);
        listView.setAdapter(adapter);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**Description 刷新数据*/
    @Override
    public void onRefresh() {
        // Refresh goes back to page 1 before loading. Code 1 makes the handler clear the list
        // instead of appending, so rows are not doubled.
        pageIndex = 1;
        loadData(1);
    }

    /**Description 加载更多数据*/
    @Override
    public void onLoadMore() {
        // Example: after the first page pageIndex is 2. A count of 2 allows one more load, while a
        // count of 1 hides the footer and shows the toast instead.
        if (pageIndex <= totalCount) {
            loadData(2);
        } else {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setFooterViewVisiable(false);
            ToastUtil.showToast("没有更多数据了");
        }
    }


    private void loadData(int i) {
        // Only the page number is added to the fixed URL. The code i is not part of the URL; it
        // only selects the handler branch.
        String url = WebUrls.PARK_INFO_URL + "&pageIndex=" + pageIndex;
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, handler, i, new ResParkConsu()));
    }


    /**
     * As an instance field initializer it runs when the activity is constructed, before onCreate,
     * so it already exists when the first loadData runs.
     */
    private BaseResponseHandler handler = new BaseResponseHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                ResParkConsu result = (ResParkConsu) msg.obj;
                // Codes 0 and 2 append the page to the list and code 1 replaces the list. Any
                // other code leaves the list alone but still updates the paging state below.
                switch (msg.arg1) {
                    case 0:         // 首次加载
                        consumeList.addAll(result.data.items);
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        break;
                    case 1:         // 刷新更多
                        consumeList.clear();
                        consumeList.addAll(result.data.items);
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        break;
                    case 2:
                        consumeList.addAll(result.data.items);
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        break;
                }

                // Example: a count of 3 shows the footer and stores totalCount 3. After pages 1, 2
                // and 3, pageIndex reaches 4, so the next load-more shows the toast.
                if (result.data.count<=1) {
                	listView.setFooterViewVisiable(false);
                }else {
                	listView.setFooterViewVisiable(true);
				}
                totalCount = result.data.count;
                // Only successful responses move the page forward, so a failed load-more asks for
                // the same page next time.
                pageIndex++;
            }
            // These calls run for every message, success or not, so the refresh and load-more
            // indicators stop even after a failed request.
            adapter.notifyDataSetChanged();
            listView.stopRefresh();
            listView.stopLoadMore();
        }

    };


}
