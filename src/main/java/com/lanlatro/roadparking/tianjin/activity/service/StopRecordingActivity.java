/*
 * Hosts the parking record list as two swipeable tabs, road and lot, each backed by its own
 * fragment. onCreate inflates the layout and lets ButterKnife fill the pager and tab fields. It
 * then builds the fragments, gives each an argument bundle, and hands them to a pager adapter that
 * the tab layout is attached to. ButterKnife.unbind in onDestroy releases the bound views.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.service.adapter.TabLayoutPagerAdapter;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Description:停车记录页
 */
public class StopRecordingActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener {

    @Bind(R.id.tablayout_stop)
    SlidingTabLayout tablayoutStop;
    @Bind(R.id.view_pager_stop)
    ViewPager viewPagerStop;


    private final String roadType="1";//代表路边停车
    private final String lotType="0";//代表非路边
    private final String[]tabTitles={"路边","停车楼"};
    private ArrayList<Fragment> fragments;
    private TabLayoutPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stoprecording_two);
        // Binding has to come before initViews, which uses viewPagerStop and tablayoutStop and
        // would find them null otherwise.
        ButterKnife.bind(this);
        initViews();
    }


    private void initViews() {
        ((Button)findViewById(R.id.back_btn)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.head_title)).setText("停车记录");
        findViewById(R.id.back_btn).setOnClickListener(this);
        StopRecordingRoadFragment stopRecordingRoadFragment=new StopRecordingRoadFragment();
        StopRecordingLotFragment stopRecordingLotFragment=new StopRecordingLotFragment();
        // Each fragment gets its own key: the road fragment receives "isRoad" set to "1", the lot
        // fragment "isLot" set to "0".
        addArgument(stopRecordingRoadFragment,"isRoad",roadType);
        addArgument(stopRecordingLotFragment,"isLot",lotType);
        // Fragment order must match tabTitles, with road at index 0 and lot at index 1.
        fragments = new ArrayList<>();
        fragments.add(stopRecordingRoadFragment);
        fragments.add(stopRecordingLotFragment);
        pagerAdapter=new TabLayoutPagerAdapter(getSupportFragmentManager(),fragments,tabTitles);
        viewPagerStop.setAdapter(pagerAdapter);
        tablayoutStop.setViewPager(viewPagerStop);
        tablayoutStop.setOnTabSelectListener(this);
    }
    /**
     * Replaces any arguments bundle the fragment already had, and has to run before the fragment
     * is added to a manager.
     */
    public void addArgument(Fragment fragment,String key,String argument) {
        Bundle arg = new Bundle();
        arg.putCharSequence(key, argument);
        fragment.setArguments(arg);
    }


    @Override
    public void a_(int position) {

    }

    @Override
    public void b(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy nulls the bound fields through the generated binder.
        ButterKnife.unbind(this);
    }
}
