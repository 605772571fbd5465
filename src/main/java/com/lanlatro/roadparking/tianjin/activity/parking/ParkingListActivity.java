/*
 * Lists parking news in a paged XListView. The first page loads on create, pull-to-refresh reloads
 * from page 1 and load-more asks for the next page, with the requests tagged arg1 0, 1 and 2. The
 * handler clears the list only for 1 and otherwise appends. It then stores the server's count in
 * totalCount and advances pageIndex, and together these decide whether onLoadMore sends another
 * request. The pull and load indicators are stopped after every message, whether it succeeded or
 * not.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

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
 * 描述： 停车资讯
 */
public class ParkingListActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, XListView.XListViewListener {
    private XListView listView;
    /**
     * Backing list handed to ParkingListAdapter; it is changed in place, followed by
     * notifyDataSetChanged, and never replaced.
     */
    private List<ParkConsuInfo> dataList;
    private ParkingListAdapter adapter;

    private int pageIndex = 1;  // 当前分页
    private int totalCount = 0; // 总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_list);
        initView();
        loadData(0);
    }

    private void initView() {
        ((TextView) findViewById(R.id.head_title)).setText("停车资讯");
        Button back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setVisibility(View.VISIBLE);
        listView = (XListView) findViewById(R.id.park_listview);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Load-more is enabled, but the footer stays hidden until a response reports a count above
        // 1.
        listView.setPullLoadEnable(true);
        listView.setFooterViewVisiable(false);
        dataList = new ArrayList<ParkConsuInfo>();
        adapter = new ParkingListAdapter(this, dataList);
        listView.setAdapter(adapter);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // Reset before the request because pageIndex goes into the URL; the handler then clears
        // the old rows for method 1.
        pageIndex = 1;
        loadData(1);
    }

    @Override
    public void onLoadMore() {
        // pageIndex already points at the next page after each response. With count 3, the first
        // load leaves it at 2, two load-mores fetch pages 2 and 3, and the next call finds 4 > 3,
        // stops the indicators and shows the no-more toast.
        if (pageIndex <= totalCount) {
            loadData(2);
        } else {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setFooterViewVisiable(false);
            ToastUtil.show("没有更多数据了");
        }
    }

    private void loadData(int method) {
        // pageIndex is read when the URL is built; the method code only decides how the handler
        // merges the items.
        String url = WebUrls.PARK_INFO_URL + "&pageIndex=" + pageIndex;
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler<ResParkConsu>(this, handler, method, new ResParkConsu()));
    }

    private BaseResponseHandler handler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                ResParkConsu parkInfo = (ResParkConsu) msg.obj;
                switch (msg.arg1) {
                    case 0:
                        dataList.addAll(parkInfo.data.items);
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        break;
                    case 1:
                        dataList.clear();
                        dataList.addAll(parkInfo.data.items);
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        break;
                    case 2:
                        dataList.addAll(parkInfo.data.items);
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        break;
                }

                // A count of 0 or 1 hides the footer, so a single page offers no load-more row.
                if (parkInfo.data.count <= 1) {
                    listView.setFooterViewVisiable(false);
                } else {
                    listView.setFooterViewVisiable(true);
                }

                totalCount = parkInfo.data.count;
                // Incremented after every success, refresh included, so after a refresh of page 1
                // the next load-more asks for page 2.
                pageIndex++;
            }

            // Runs for every message, failures included, so a failed request also stops the
            // refresh and load-more indicators.
            adapter.notifyDataSetChanged();
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    };
}
