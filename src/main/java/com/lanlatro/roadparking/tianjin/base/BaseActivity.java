/*
 * Base activity that records the screen size once per process and adds ButterKnife binding,
 * status-bar colouring and ActivityStack registration to setContentView(int). It also sends page
 * analytics on resume and pause and offers a helper that wires ListViewManager refresh and paging.
 * onDestroy undoes the registration and binding.
 */
package com.lanlatro.roadparking.tianjin.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import butterknife.ButterKnife;

import com.ecar.mylibrary.StatusBarUtil;
import com.ecar.recycler.ListViewManager;
import com.ecar.recycler.adapter.Action;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.util.CityConfig;
import com.lanlatro.roadparking.tianjin.util.analytics.StatsReporter;

import java.util.List;

public class BaseActivity extends AppCompatActivity {
    public static int screenWidth;

    public static int screenHeight;

    public static String placeholder = "";
    public static boolean isFirstLoad = false;
    public static String currentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The size is measured only while either static dimension is still zero, so the first
        // activity created fills it for all the others.
        if (screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens here rather than in onCreate, so views are injected only after the
        // layout exists; a subclass that never calls this overload is neither bound nor placed in
        // ActivityStack.
        ButterKnife.bind(this);
        initStatusBar();
        ActivityStack.addActivity(this);
    }

    protected void initStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.top_color), 0);
    }

    protected <T extends View> T findView(int id) {
        return (T) super.findViewById(id);
    }

    @Override
    protected void onDestroy() {
        ApiRequest2.release();
        ActivityStack.finishActivity(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CityConfig.defaultCity.contains("")) {
            // Analytics failures are printed and swallowed so they cannot break the resume.
            try {
                StatsReporter.reportLaunch(this);
                StatsReporter.reportPage(this.getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (CityConfig.defaultCity.contains("")) {
            try {
                StatsReporter.reportExit(this);
                StatsReporter.reportClick(this.getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pull-down refresh reloads with getData(true, list), and load-more calls getData(false, list)
     * and then advances page by one. A single flag turns both refresh and load-more on or off.
     */
    protected void setupListView(ListViewManager listViewManager, List list, View emptyView, boolean enableRefresh) {
        listViewManager.setTopColor(getResources().getColor(R.color.top_color), getResources().getColor(R.color.orange), getResources().getColor(R.color.glay4));
        listViewManager.setTopRefresh(new Action() {
            @Override
            public void onAction() {
                listViewManager.getData(true, list);
            }
        });
        listViewManager.setMoreData(new Action() {
            @Override
            public void onAction() {
                listViewManager.getData(false, list);
                listViewManager.page++;
            }
        });
        listViewManager.setEnableMore(enableRefresh);
        listViewManager.setEnableRefresh(enableRefresh);
        if (emptyView != null)
            listViewManager.setEmptyView(emptyView);
    }
}
