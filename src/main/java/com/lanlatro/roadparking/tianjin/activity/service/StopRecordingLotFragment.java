/*
 * Shows the parking bills for the user id that UserSession returns, in an expandable list inside a
 * fragment, grouped by the part of each record's AddTime before its last hyphen. onViewCreated
 * calls initViews, which sets up the views and the filter popup and then calls loadOrders. The
 * asynchronous reply reaches responseHandler, which stores records and calls showRecords.
 * showRecords rebuilds groupedItems, whose eight-value rows childClickListener reads by index to
 * start StopRecordOneActivity with a detail-type extra. onResume reloads when the static
 * shouldRefresh flag is true, and a filter listener re-renders subsets of records and sets the
 * title shown when the popup closes.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanlatro.roadparking.tianjin.activity.adapter.ExpandStopLotAdapter;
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
 * The fragment itself is the click listener for the back button and stop_linear, and it is passed
 * twice to ExpandStopLotAdapter.
 */
public class StopRecordingLotFragment extends Fragment implements View.OnClickListener,View.OnLongClickListener{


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
     * Static, so all instances of this fragment share one flag; onResume reads it and nothing in
     * this class changes it.
     */
    public static boolean shouldRefresh = false;
    /**
     * 消息标题
     */
    private TextView titleText;
    private ExpandStopLotAdapter adapter;
    /**
     * Holds the unfiltered list from the last successful reply; the filter listener derives
     * subsets from it, and position 0 reuses this same object.
     */
    private List<StopRecodeInfo> records;
    private ExpandableListView expandListView;
    /**
     * 暂时没有账单数据
     */
    private RelativeLayout emptyLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, so the fragment manager can add
        // it itself.
        return inflater.inflate(R.layout.activity_stoprecording, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View lookups need the inflated view, so setup waits until here instead of onCreateView.
        initViews(view);
    }

    private ImageView arrowImage;
    private void initViews(View view){
        // The getstopid view from the shared layout is hidden on this screen.
        view.findViewById(R.id.getstopid).setVisibility(View.GONE);
        LinearLayout stoprecording_layout=(LinearLayout) view.findViewById(R.id.stop_linear);
        Button back_btn=(Button) view.findViewById(R.id.back_btn);
        emptyLayout=(RelativeLayout) view.findViewById(R.id.stopDetail_linear);
        titleText = (TextView) view.findViewById(R.id.head_title);
        arrowImage = (ImageView) view.findViewById(R.id.stop_arrow);
        // currentTitle starts as the default title, so the dismiss listener restores it if no
        // filter was chosen.
        currentTitle = "停车记录";
        titleText.setText(currentTitle);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        stoprecording_layout.setOnClickListener(this);
        expandListView=(ExpandableListView) view.findViewById(R.id.stop_explistview);
        expandListView.setGroupIndicator(null);
        expandListView.setOnChildClickListener(childClickListener);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_more_msg, null);
        expandListView.addFooterView(footerView);

        // Nothing in this class assigns popupWidth or popupHeight, so both are still 0 when passed
        // to ListPopupMenu.
        filterView = new ListPopupMenu(getActivity(),popupWidth,popupHeight);
        filterView.addItems(NotifyPrefs.recordTypeLabels,NotifyPrefs.recordTypeIcons,NotifyPrefs.recordTypeSelectedIcons);
        //加载订单
        UserSession userSession = new UserSession(getActivity());
        String id = userSession.getUserId();
        // Loading starts as soon as the views exist.
        loadOrders(id);
    }


    /**
     * 监听用户申请请求的响应
     */
    private BaseResponseHandler responseHandler = new BaseResponseHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case BaseResponseHandler.RESPONSE_SUCCESS:
                    // Only a success carrying arg1 0, the code loadOrders passes, replaces records
                    // and redraws; other messages go only to the base handleMessage.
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
     * Removes repeated strings in place, keeping each first occurrence in order, because
     * HashSet.add returns false for a value already seen; for example [x, y, x] becomes [x, y].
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
     * Has one list of child rows per group, in groupRows order; childClickListener indexes it with
     * the list's group and child positions.
     */
    private List<List<List<Object>>> groupedItems;
    /**
     * 展示
     *
     * @param items
     */
    public void showRecords(List<StopRecodeInfo> items) {


        // Any exception, such as a null AddTime or one with no hyphen, which makes the substring
        // end -1, is caught and shown as a toast, after the visibility switch has already been
        // applied.
        try {
            List<List<String>> groups = new ArrayList<List<String>>();
            groupedItems = new ArrayList<List<List<Object>>>();
            List<String> groupRows = new ArrayList<String>();
            List<List<Object>> childRows = new ArrayList<List<Object>>();
            String indexString = "@";

            // For null or empty input the list is hidden and groupedItems stays empty, while the
            // old adapter remains.
            if (items == null || items.size()==0 ) {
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

                // The key is AddTime up to its last hyphen, trimmed, so "A-B-C" gives "A-B"; it is
                // compared whole against "@" plus the previous key.
                int worldIndex = indexString.equals("@" + items.get(i).AddTime.substring(0,items.get(i).AddTime.lastIndexOf("-")).trim()) ? 0 : -1;
                //有新的组
                if (-1 == worldIndex) {
                    // indexString holds only "@" plus the latest key, so only a key equal to
                    // the previous one counts as seen. A key that comes back after a different key
                    // is added again.
                    indexString = "@" + (items.get(i)).AddTime.substring(0,items.get(i).AddTime.lastIndexOf("-")).trim();
                    //创建这个组的列表

                    groupRows.add(items.get(i).AddTime.substring(0,items.get(i).AddTime.lastIndexOf("-")).trim());
                }

                // Null or empty fields become "", so the toString calls in childClickListener
                // never meet a null; AddTime is already used above, so a null AddTime fails before
                // this line.
                itemRow.add( TextUtils.isEmpty(items.get(i).AddTime) ? "" :(items.get(i)).AddTime);
                itemRow.add(TextUtils.isEmpty(items.get(i).StartParkingTime) ? "" :(items.get(i)).StartParkingTime);
                itemRow.add(TextUtils.isEmpty(items.get(i).EndParkingTime) ? "" : items.get(i).EndParkingTime);
                itemRow.add(TextUtils.isEmpty(items.get(i).AreaName) ? "" : items.get(i).AreaName);
                itemRow.add(TextUtils.isEmpty(items.get(i).SectionName) ? "" : items.get(i).SectionName);
                itemRow.add(TextUtils.isEmpty(items.get(i).OrderStatus) ? "" : items.get(i).OrderStatus);
                itemRow.add(TextUtils.isEmpty(items.get(i).BerthCode) ? "" : items.get(i).BerthCode);
                itemRow.add(TextUtils.isEmpty(items.get(i).BargainOrderCode) ? "" : items.get(i).BargainOrderCode);
                childRows.add(itemRow);

            }

            removeDuplicates(groupRows);
            //组装好每一个子列表
            for (int j = 0; j < groupRows.size(); j++) {
                // Each group scans every child row and keeps those whose untrimmed AddTime prefix
                // equals the key, so rows keep their server order inside a group.
                List<List<Object>> temp = new ArrayList<List<Object>>();
                List<String> indexRow = new ArrayList<String>();

                for (int m = 0; m < childRows.size(); m++) {
                    if (groupRows.get(j).equals(childRows.get(m).get(0).toString().substring(0,childRows.get(m).get(0).toString().lastIndexOf("-")))) {
                        temp.add(childRows.get(m));
                    }
                }

                indexRow.add(groupRows.get(j));
                // A header holds the key and its child count as text, for example ["A-B", "2"] for
                // two matching rows.
                indexRow.add(temp.size() + "");
                groups.add(indexRow);
                groupedItems.add(temp);
            }
            // The fragment is passed for both of the last two arguments.
            adapter = new ExpandStopLotAdapter(getActivity(), groups, groupedItems, this,
                    this);
            expandListView.setAdapter(adapter);


            // All groups start expanded.
            for (int k = 0; k < groupRows.size(); k++) {
                expandListView.expandGroup(k);
            }
        } catch (Exception e) {
            e.getMessage();
            NotifyPrefs.showToast(getActivity(),"数据解析出错");

        }







    }



    /**
     * Position 0 shows all records, and position 1 keeps records whose OrderStatus is not "4"; a
     * null OrderStatus throws here outside any catch, and other positions leave sel empty, which
     * shows the empty layout.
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
            // Writes the stored title and points the arrow down again.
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
        // No case matches, so clicks on the back button and stop_linear do nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            Intent intent = new Intent(getActivity(), StopRecordOneActivity.class);
            // Index 7 (BargainOrderCode) is sent as "bencode", and place is SectionName (index 4)
            // alone; the detail-type extra is sent as the fixed value 21.
            String bencode = groupedItems.get(groupPosition).get(childPosition).get(7).toString();
            String place = groupedItems.get(groupPosition).get(childPosition).get(4).toString();
            intent.putExtra( "bencode", bencode);
            intent.putExtra( "orderStatus", groupedItems.get(groupPosition).get(childPosition).get(5).toString());
            intent.putExtra("INTENT_FLAG_DETAIL_TYPE", 21);
            intent.putExtra( "place", place);
            startActivity(intent);
            // Returning false reports the click as not handled.
            return false;
        }
    };

    public void onResume() {
        super.onResume();

        // onResume runs on every return to the fragment, but reloads only when shouldRefresh is
        // true, and the flag is left unchanged.
        if (shouldRefresh) {

            UserSession userSession = new UserSession(getActivity());
            String id = userSession.getUserId();
            loadOrders(id);
        }

    }


    private void loadOrders(String parkuserid) {
        // Requests the getparkbilllist method with the user id appended unencoded; the reply is
        // routed to responseHandler with code 0 and a fresh ResStopRecode.
        String url = "https://api.parking.example:6699/Index.aspx?versontype=1&t=transaction&method=getparkbilllist&parkuserid=" +parkuserid;
        ApiRequest2.getInstance(getActivity()).sendRequest(url,
                new HttpResponseHandler(getActivity(), responseHandler, 0, new ResStopRecode()));
    }



}
