/*
 * Shows the parking places near a point in an expandable list grouped into car parks, roadside
 * berths and top-up outlets, filtered by a tab row. The "data" extra is read fresh on every call
 * to loadData, which rebuilds groupNames and groupData in step and swaps in a new adapter. That
 * happens once during setup and again on each tab change. A child click looks up its group's label
 * in groupNames to decide whether to open a car-park detail page, a roadside-berth detail page or
 * AMap navigation to an outlet.
 */
package com.lanlatro.roadparking.tianjin.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.ExpandAddressListLoadAdapter;
import com.lanlatro.roadparking.tianjin.activity.parking.BenthDetailsLoadActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.ParkDetailsLoadActivity;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.model.GpointInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadList;
import com.lanlatro.roadparking.tianjin.http.model.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 路段道路列表
 */
public class AddressListLoadActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private ExpandableListView listView;
    private ExpandAddressListLoadAdapter adapter;
    /**
     * Three levels: one entry per shown group, one per child, and each child is a three-item row
     * of name, vacancy value (an empty string for outlets) and a type label.
     */
    private List<List<List<Object>>> groupData;
    private TextView titleView;
    private ImageView arrowImage;
    private String titleText;
    private CommonTabLayout tabLayout;
    /**
     * Starts at 0, so the first loadData call, made from initViews before any tab is selected,
     * builds every non-empty group.
     */
    private int tabIndex;
    /**
     * Each entry is a one-item list holding a group's header label, at the same index as that
     * group's children in groupData, so onChildClick can map groupPosition to a source list by
     * comparing labels.
     */
    private List<List<String>> groupNames;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * The tab positions are the tabIndex values loadData tests: 0 shows all groups, 1 roadside
     * berths, 2 car parks and 3 top-up outlets.
     */
    private String[] tabTitles = {"全部", "路边", "停车楼","充值网点"};
    private ResRoadList roadData;
    private List<ResRoadList.RoadInfo> roadList;
    private List<ResRoadList.ResParkListLoad.ParkInfoLoad> parkList;
    private List<ResRoadList.ReAddressInfoData.ReAddressInfo> outletList;

    // 弹窗关闭时恢复标题和箭头
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            titleView.setText(titleText);
            arrowImage.setImageResource(R.drawable.service_billarrow_down);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_addresses);
        initViews();
        // Must run after initViews, which sets up the list and loads data; the tabs are only
        // filled in afterwards.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout = (CommonTabLayout) findViewById(R.id.tl_6);
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Stored before reloading because loadData reads tabIndex to choose the groups.
                tabIndex = position;
                loadData();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
}

    private void initViews() {
        Button backBtn = (Button) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.head_title);
        arrowImage = (ImageView) findViewById(R.id.stop_arrow);
        titleText = "路段列表";
        titleView.setText(titleText);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        listView = (ExpandableListView) findViewById(R.id.stop_explistview);
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(childClickListener);
        listView.setOnGroupClickListener(groupClickListener);
        loadData();
    }

    private void loadData() {
        groupNames = new ArrayList<>();
        groupData = new ArrayList<>();
        // The "data" extra must be present, because its items field is read right away; parkdata
        // and outletdata may be null and then give null lists.
        roadData = (ResRoadList) getIntent().getSerializableExtra("data");
        roadList = roadData.items;
        parkList = roadData.parkdata == null ? null : roadData.parkdata.items;
        outletList = roadData.outletdata == null ? null : roadData.outletdata.items;
        List<List<Object>> parkChild = new ArrayList<>();
        // Groups are added in the fixed order car parks, roadside, outlets, each only if its list
        // is non-empty and the tab allows it; for example, tabIndex 2 with three car parks gives
        // one group of three rows.
        if (parkList != null && (tabIndex == 0 || tabIndex == 2) && parkList.size() > 0) {
            List<String> parkGroup = new ArrayList<>();
            parkGroup.add("停车场");
            groupNames.add(parkGroup);
            for (int i = 0; i < parkList.size(); i++) {
                List<Object> parkChildItem = new ArrayList<>();
                parkChildItem.add(parkList.get(i).parkName);
                parkChildItem.add(parkList.get(i).vacantNum);
                parkChildItem.add("停车楼");
                parkChild.add(parkChildItem);
            }
            groupData.add(parkChild);
        }
        List<List<Object>> roadChild = new ArrayList<>();
        if (roadList != null && (tabIndex == 0 || tabIndex == 1) && roadList.size() > 0) {
            List<String> roadGroup = new ArrayList<>();
            roadGroup.add("路边泊位");
            groupNames.add(roadGroup);
            for (int i = 0; i < roadList.size(); i++) {
                List<Object> roadChildItem = new ArrayList<>();
                roadChildItem.add(roadList.get(i).SectionName);
                roadChildItem.add(roadList.get(i).BerthVacant);
                roadChildItem.add("路边");
                roadChild.add(roadChildItem);
            }
            groupData.add(roadChild);
        }

        List<List<Object>> outLetChild = new ArrayList<>();
        if (outletList != null && (tabIndex == 0 || tabIndex == 3) && outletList.size() > 0) {
            List<String> outLetGroup = new ArrayList<>();
            outLetGroup.add("充值网点");
            groupNames.add(outLetGroup);
            for (int i = 0; i < outletList.size(); i++) {
                List<Object> outLetItem = new ArrayList<>();
                outLetItem.add(outletList.get(i).Outlets);
                outLetItem.add("");
                outLetItem.add("充值网点");
                outLetChild.add(outLetItem);
            }
            groupData.add(outLetChild);
        }

        // The last argument is true whenever car-park data exists, whatever the selected tab is.
        adapter = new ExpandAddressListLoadAdapter(this, groupNames, groupData, this, this, ExpandAddressListLoadAdapter.ADDRESS_LIST, parkList != null && parkList.size() > 0);
        listView.setAdapter(adapter);
        // The new adapter starts with every group collapsed, so each one is expanded here;
        // groupClickListener then stops the user collapsing them.
        for (int i = 0; i < groupData.size(); i++) {
            listView.expandGroup(i);
        }
    }


    // 消费分组点击，分组始终保持展开
    public ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true consumes the click, so the list never runs its default expand or
            // collapse.
            return true;
        }
    };

    public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Routing goes by the group's label and not its position, because positions shift when
            // groups are filtered out; childPosition is then used directly as an index into the
            // matching source list.
            if (groupNames.get(groupPosition).size() > 0) {
                if ("停车场".equals(groupNames.get(groupPosition).get(0)) && parkList != null && parkList.size() > 0) {
                    Intent intent = new Intent(AddressListLoadActivity.this, ParkDetailsLoadActivity.class);
                    intent.putExtra("INTENT_FLAG_DETAIL_TYPE", 21);
                    GpointInfo addressPoint = ((GpointInfo) getIntent().getSerializableExtra("point"));
                    intent.putExtra("point", addressPoint);
                    // roadData.parkdata.items is the same list that parkList was taken from, so
                    // childPosition lines up with the displayed row.
                    intent.putExtra("INTENT_FLAG_DETAIL_DATA", roadData.parkdata.items.get(childPosition));
                    startActivity(intent);
                } else if ("路边泊位".equals(groupNames.get(groupPosition).get(0)) && roadList != null && roadList.size() > 0) {
                    Intent intent = new Intent(AddressListLoadActivity.this, BenthDetailsLoadActivity.class);
                    intent.putExtra("INTENT_FLAG_DETAIL_TYPE", 20);
                    GpointInfo addressPoint = ((GpointInfo) getIntent().getSerializableExtra("point"));
                    intent.putExtra("point", addressPoint);
                    intent.putExtra("data", roadData.items.get(childPosition));
                    startActivity(intent);
                } else if ("充值网点".equals(groupNames.get(groupPosition).get(0)) && outletList != null && outletList.size() > 0) {
                    ResRoadList.ReAddressInfoData.ReAddressInfo addressInfo = outletList.get(childPosition);
                    // Latitude and Longitude are boxed numbers, so both must be non-null here.
                    LatLng latLng = new LatLng(addressInfo.Latitude.doubleValue(), addressInfo.Longitude.doubleValue());
                    navigateTo(latLng);
                }
            }
            // Returning false leaves the click unconsumed, so the list's default child-click
            // handling still runs.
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

    /**
     * 开始导航
     */
    public void navigateTo(LatLng latLng) {
        NaviPara naviPara = new NaviPara();
        naviPara.setTargetPoint(latLng); // 终点
        naviPara.setNaviStyle(4); // 驾车类型

        // If opening AMap navigation throws AMapException, the code falls back to
        // AMapUtils.getLatestAMapApp with the application context.
        try {
            AMapUtils.openAMapNavi(naviPara, getApplication());
        } catch (AMapException e) {
            AMapUtils.getLatestAMapApp(getApplication());
        }
    }

}
