/*
 * Base activity for list screens with swipe-to-refresh and load-more. onRefresh and onLoad lock
 * the swipe layout, wait 1500 ms and then call the subclass's getFirstData or getNextData. The
 * subclass reports back by sending one of the REFRESH_ or SET_SUBMIT_BUTTON codes to baseHandler,
 * which unlocks refreshing and then updates the list, the empty view, the no-network view or the
 * submit button. Paging starts at page 1 with 20 items, set in onCreate.
 */
package com.lanlatro.roadparking.tianjin.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.ecar.mylibrary.StatusBarUtil;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.view.Refresh.SwipeToRefreshLayout;

@SuppressLint({"ResourceAsColor", "NewApi", "WrongViewCast"})
public abstract class BaseFragmentActivity extends FragmentActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        SwipeToRefreshLayout.OnLoadListener {
    public static int mScreenWidth;
    protected static int mScreenHeight;
    public static final int REFRESH_FOOTER_LISTVIEW = 0x10002;
    public static final int REFRESH_FIRST_LISTVIEW = 0x10003;
    public static final int REFRESH_NONE_DATA = 0x10004;
    public static final int REFRESH_NONE_NET = 0x10005;
    public static final int REFRESH_END_LISTVIEW = 0x10006;
    public static final int SET_SUBMIT_BUTTON = 0x1000101;
    protected SwipeToRefreshLayout mSwipeLayout;
    protected BaseListView baseListView;
    protected SparseArray dataList;
    protected Button submitButton;
    protected CommonListAdapter baseAdapter;
    protected int pageIndex;
    protected int pageSize;
    protected View include_loading_page;
    protected View include_no_data_road;
    private View include_none_net;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        pageIndex = 1;
        pageSize = 20;
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        setStatusBar();
    }

    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.top_color), 0);
    }

    protected void enableRefresh(boolean enable) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setEnabled(enable);
        }
    }

    // Both the list and its adapter must be assigned before the adapter is attached, and the swipe
    // listeners are registered only when mSwipeLayout is set.
    protected void initListView() {
        if (baseListView != null && baseAdapter != null) {
            baseListView.setMyAdapter(baseAdapter);
            baseListView.refreshAdapter();
        }
        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setOnLoadListener(this);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh stays disabled until baseHandler receives a message, so a second pull cannot
        // start another load in the meantime.
        enableRefresh(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // mSwipeLayout is used without a null check, so this callback assumes the layout
                // was assigned.
                mSwipeLayout.setRefreshing(false);
                BaseFragmentActivity.this.getFirstData();
            }
        }, 1500);
    }

    @Override
    public void onLoad() {
        enableRefresh(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mSwipeLayout.setLoading(false);
                BaseFragmentActivity.this.getNextData();
            }
        }, 1500);

    }

    // Every message first re-enables refreshing, so any code, even one no case handles, ends the
    // lock set by onRefresh or onLoad.
    protected Handler baseHandler = new Handler() {
        public void handleMessage(Message msg) {
            int type = msg.what;
            BaseFragmentActivity.this.enableRefresh(true);
            switch (type) {
                case REFRESH_FOOTER_LISTVIEW:
                    if (dataList != null)
                        dataList.clear();
                    baseListView.refreshAdapter();
                    break;
                // A first-page reload clears old data, resets the full-data flag so load-more can
                // run again, and reattaches the adapter. The view to remove is fetched through the
                // adapter at position count minus footer count, which is where the footer starts.
                case REFRESH_FIRST_LISTVIEW:
                    if (dataList != null)
                        dataList.clear();
                    if (mSwipeLayout != null) {
                        mSwipeLayout.setIsGetedFullData(false);
                    }
                    initListView();
                    if (mSwipeLayout != null) {
                        BaseFragmentActivity.this.enableRefresh(true);
                        if (baseListView != null && baseListView.getFooterViewsCount() != 0) {
                            baseListView.removeFooterView(baseListView.getAdapter().getView(baseListView.getCount() - baseListView.getFooterViewsCount(), null, baseListView));
                        }
                    }
                    break;
                case REFRESH_END_LISTVIEW:
                    baseListView.refreshAdapter();
                    break;
                case REFRESH_NONE_DATA:
                    initListView();
                    include_no_data_road = BaseFragmentActivity.this.getView(R.id.include_no_data_road);
                    if (include_no_data_road != null) {
                        include_no_data_road.setVisibility(View.VISIBLE);
                    }
                    break;
                // The retry button hides the no-network view and calls initView to start the
                // screen again.
                case REFRESH_NONE_NET:
                    include_none_net = BaseFragmentActivity.this.getView(R.id.include_no_wifi);
                    if (include_loading_page != null) {
                        include_loading_page.setVisibility(View.GONE);
                    }
                    if (include_none_net != null) {
                        Button button_setnet = (Button) BaseFragmentActivity.this.getView(R.id.button_setnet);
                        include_none_net.setVisibility(View.VISIBLE);
                        button_setnet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                include_none_net.setVisibility(View.GONE);
                                initView();
                            }
                        });
                    }
                    break;
                // Makes the submit button clickable again and restyles it.
                case SET_SUBMIT_BUTTON:
                    if (submitButton != null) {
                        submitButton.setClickable(true);
                        submitButton.setTextColor(getResources().getColor(R.color.glay4));
                        submitButton.setBackgroundResource(R.drawable.background_shape_corner_wallet_save_submit);
                    }
                    break;
            }
        }
    };

    protected abstract void getFirstData();

    protected abstract void getNextData();

    protected abstract void initView();

    protected <T extends View> T getView(int id) {
        return (T) super.findViewById(id);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
