/*
 * Shows parking orders for the user id that UserSession returns, in an expandable list grouped by
 * the part of each record's AddTime before its last hyphen. initViews builds the views and the
 * filter popup, then calls loadOrders. The asynchronous reply reaches responseHandler, which
 * stores the list in records and hands it to showRecords. showRecords rebuilds groupedItems, a set
 * of eight-value rows that childClickListener reads by index to open StopRecordOneActivity. The
 * filter listener re-renders a subset of records and sets currentTitle, which the dismiss listener
 * writes into the title bar, and onRestart repeats the load when the static shouldRefresh flag is
 * true.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.NotifyPrefs;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.activity.adapter.ExpandStopAdapter;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResStopRecode;
import com.lanlatro.roadparking.tianjin.http.model.StopRecodeInfo;
import com.lanlatro.roadparking.tianjin.view.ListPopupMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The activity itself is the click listener for the back button and the stop_linear layout, and it
 * is passed twice to ExpandStopAdapter.
 */
public class StopRecordingActivityCp extends BaseActivity implements View.OnClickListener,View.OnLongClickListener{


    /**
     * 账单筛选弹窗
     */
    private ListPopupMenu filterView;

    /**
     * 选中的下拉菜单项
     */
    private int selectedFilter = 0;

    /**
     * 下拉列表宽高
     */
    private int popupWidth,popupHeight;
    /**
     * Static, so all instances share one flag; onRestart reads it but nothing in this class
     * changes it, so once it is true every restart reloads.
     */
    public static boolean shouldRefresh = false;
    /**
     * 消息标题
     */
    private TextView titleText;
    private ExpandStopAdapter adapter;
    /**
     * Holds the unfiltered list from the last successful reply, so the filter listener can derive
     * subsets from it; filter position 0 shows this same list object.
     */
    private List<StopRecodeInfo> records;
    private ExpandableListView expandListView;
    /**
     * 暂时没有账单数据
     */
    private RelativeLayout emptyLayout;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stoprecording);

        // screenWidth and screenHeight are inherited from BaseActivity and must be set before
        // initViews passes them to ListPopupMenu.
        popupWidth = screenWidth;
        popupHeight = screenHeight;


        initViews();
    }

    private ImageView arrowImage;
    private void initViews(){
        LinearLayout stoprecording_layout=(LinearLayout) findViewById(R.id.stop_linear);
        Button back_btn=(Button) findViewById(R.id.back_btn);
        emptyLayout=(RelativeLayout) findViewById(R.id.stopDetail_linear);
        titleText = (TextView) findViewById(R.id.head_title);
        arrowImage = (ImageView)findViewById(R.id.stop_arrow);
        // currentTitle starts as the default title, so the dismiss listener shows it again if no
        // filter was chosen.
        currentTitle = "停车记录";
        titleText.setText(currentTitle);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        stoprecording_layout.setOnClickListener(this);
        expandListView=(ExpandableListView) this.findViewById(R.id.stop_explistview);
        expandListView.setGroupIndicator(null);
        expandListView.setOnChildClickListener(childClickListener);
        View footerView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.view_more_msg, null);
        expandListView.addFooterView(footerView);

        filterView = new ListPopupMenu(this,popupWidth,popupHeight);
        filterView.addItems(NotifyPrefs.recordTypeLabels,NotifyPrefs.recordTypeIcons,NotifyPrefs.recordTypeSelectedIcons);
        //加载订单
        UserSession userSession = new UserSession(this);
        String id = userSession.getUserId();
        // Loading starts as soon as the views exist; the id goes into the URL unencoded.
        loadOrders(id);
    }

    private void loadOrders(String parkuserid) {
        String url = "https://api.parking.example:6699/Index.aspx?versontype=1&t=transaction&method=getorderlist&parkuserid=" + parkuserid;
        // Passes 0, the code responseHandler checks in msg.arg1, and a fresh ResStopRecode, the
        // type responseHandler later casts msg.obj to.
        ApiRequest2.getInstance(this).sendRequest(url,
                new HttpResponseHandler(this, responseHandler, 0, new ResStopRecode()));
    }

    /**
     * 监听用户申请请求的响应
     */
    private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case BaseResponseHandler.RESPONSE_SUCCESS:
                    // Only a success carrying arg1 0 replaces records and redraws; every other
                    // message is handled by the base handleMessage alone.
                    if (msg.arg1 == 0) {
                        ResStopRecode res=(ResStopRecode) msg.obj;
                        records = res.data.items;
                        showRecords(records);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Removes repeated strings in place, keeping each first occurrence in its original order,
     * because HashSet.add returns false for a value already seen; for example [a, b, a, c, b]
     * becomes [a, b, c].
     */
    public static void removeDuplicates(List<String> list) {

        Set<String> set = new HashSet<String>();
        List<String> newList = new ArrayList<String>();
        for (Iterator<String> iter = list.iterator(); iter.hasNext(); ) {
            String element = iter.next();
            if (set.add(element))

                newList.add(element);
        }
        list.clear();
        list.addAll(newList);

    }

    /**
     * Has one entry per group in groupRows order, each a list of child rows; childClickListener
     * indexes it with the list's group and child positions, so it must match what the adapter
     * shows.
     */
    private List<List<List<Object>>> groupedItems;
    /**
     * 展示
     *
     * @param items
     */
    public void showRecords(List<StopRecodeInfo> items) {


        // Any exception, such as a null AddTime or one with no hyphen (substring end of -1), lands
        // in the catch and shows a toast; the visibility switch has already happened by then.
        try {
            List<List<String>> groups = new ArrayList<List<String>>();
            groupedItems = new ArrayList<List<List<Object>>>();
            List<String> groupRows = new ArrayList<String>();
            List<List<Object>> childRows = new ArrayList<List<Object>>();
            String indexString = "@";

            // For null or empty input the list is hidden and groupedItems stays empty, while the
            // old adapter is left in place.
            if (items == null || items.size() == 0) {
                //提示用户并且不展示
                emptyLayout.setVisibility(View.VISIBLE);
                expandListView.setVisibility(View.GONE);
                return;
            } else {
                emptyLayout.setVisibility(View.GONE);
                expandListView.setVisibility(View.VISIBLE);


            }

            for(int i=0;i<items.size();i++){
                List<Object> itemRow = new ArrayList<Object>();

                // The group key is AddTime up to its last hyphen, trimmed, so "A-B-C" gives "A-B";
                // indexOf searches inside "@" plus the previous key, so a key equal to or
                // contained in that string counts as already seen.
                int worldIndex = indexString.indexOf(items.get(i).AddTime.substring(0,items.get(i).AddTime.lastIndexOf("-")).trim());
                //有新的组
                if (-1 == worldIndex) {
                    // Only the latest key is kept, so a key that returns after a different one is
                    // added again; removeDuplicates below drops those repeats.
                    indexString = "@" + (items.get(i)).AddTime.substring(0,items.get(i).AddTime.lastIndexOf("-")).trim();
                    //创建这个组的列表

                    groupRows.add(items.get(i).AddTime.substring(0,items.get(i).AddTime.lastIndexOf("-")).trim());
                }

                // The row layout is fixed and read by position elsewhere: 0 AddTime, 1
                // StartParkingTime, 2 EndParkingTime, 3 AreaName, 4 SectionName, 5 OrderStatus, 6
                // BerthCode, 7 BargainOrderCode.
                itemRow.add((items.get(i)).AddTime);
                itemRow.add((items.get(i)).StartParkingTime);
                itemRow.add(items.get(i).EndParkingTime);
                itemRow.add(items.get(i).AreaName);
                itemRow.add(items.get(i).SectionName);
                itemRow.add(items.get(i).OrderStatus);
                itemRow.add(items.get(i).BerthCode);
                itemRow.add(items.get(i).BargainOrderCode);
                childRows.add(itemRow);

            }

            removeDuplicates(groupRows);

            //组装好每一个子列表
            for (int j = 0; j < groupRows.size(); j++) {
                // Each group scans every child row and keeps those whose untrimmed AddTime prefix
                // equals the key, so rows keep their server order within a group.
                List<List<Object>> temp = new ArrayList<List<Object>>();
                List<String> indexRow = new ArrayList<String>();

                for (int m = 0; m < childRows.size(); m++) {
                    if (groupRows.get(j).equals(childRows.get(m).get(0).toString().substring(0,childRows.get(m).get(0).toString().lastIndexOf("-")))) {
                        temp.add(childRows.get(m));
                    }
                }

                indexRow.add(groupRows.get(j));
                // A header holds the key and its child count as text, for example ["A-B", "3"] for
                // three matching rows.
                indexRow.add(temp.size() + "");
                groups.add(indexRow);
                groupedItems.add(temp);
            }
            adapter = new ExpandStopAdapter(this, groups, groupedItems, this,
                    this);
            expandListView.setAdapter(adapter);


            // All groups start expanded.
            for (int k = 0; k < groupRows.size(); k++) {
                expandListView.expandGroup(k);
            }

        } catch (Exception e) {
            e.getMessage();
            NotifyPrefs.showToast(this,"数据解析出错");
        }






    }



    /**
     * Position 0 shows all records, and position 1 keeps records whose OrderStatus is not "4"; a
     * null OrderStatus throws here outside any catch, and any other position leaves sel empty,
     * which shows the empty layout.
     */
    AdapterView.OnItemClickListener filterItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ToastUtil.show("下拉菜单点击" + position);
            List<StopRecodeInfo> sel = new ArrayList<StopRecodeInfo>();

            switch (position) {
                case 0:

                    sel = records;
                    break;

                case 1:
                    if (records != null) {
                        if (records.size() != 0) {
                            for (int i = 0; i < records.size(); ++i) {
                                if (!records.get(i).OrderStatus.equals("4")) {
                                    sel.add(records.get(i));
                                }
                            }
                        }
                    }
                    break;

            }
            showRecords(sel);
            selectedFilter = position;
            // currentTitle is updated before the popup closes, and filterDismissListener copies it
            // into the title; position must be within recordTypeLabels.
            currentTitle = NotifyPrefs.recordTypeLabels[position];
            filterView.dismiss();
        }


    };
    private String currentTitle;
    private PopupWindow.OnDismissListener filterDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            titleText.setText(currentTitle);
            arrowImage.setImageResource(R.drawable.service_billarrow_down);
        }
    };
    @Override
    public boolean onLongClick(View v) {

        // Returning false leaves the long click unconsumed.
        return false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // After finish() control falls through to default, which only breaks; a click on
                // stop_linear matches no case.
                finish();
            default:
                break;
        }
    }

    public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            Intent intent = new Intent(StopRecordingActivityCp.this, StopRecordOneActivity.class);
            // Index 7 (BargainOrderCode) is sent as "bencode", and place joins SectionName,
            // AreaName and BerthCode, so "S", "A" and "7" give "S-A(7)".
            String bencode = groupedItems.get(groupPosition).get(childPosition).get(7).toString();
            String place = groupedItems.get(groupPosition).get(childPosition).get(4).toString()+"-"+groupedItems.get(groupPosition).get(childPosition).get(3).toString()+"("+groupedItems.get(groupPosition).get(childPosition).get(6).toString()+")";
            intent.putExtra( "bencode", bencode);
            intent.putExtra( "orderStatus", groupedItems.get(groupPosition).get(childPosition).get(5).toString());
            intent.putExtra( "place", place);
            startActivity(intent);
            // Returning false reports the click as not handled.
            return false;
        }
    };

    protected void onRestart() {
        super.onRestart();

        // Reloads only when shouldRefresh is true and leaves the flag unchanged.
        if (shouldRefresh) {

            UserSession userSession = new UserSession(this);
            String id = userSession.getUserId();
            loadOrders(id);
        }

    }

}
