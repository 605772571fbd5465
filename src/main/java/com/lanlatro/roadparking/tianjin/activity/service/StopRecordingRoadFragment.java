/*
 * Shows the user's road parking records as an expandable list grouped by the part of AddTime
 * before its last '-'. onViewCreated runs initView, which wires up the list and the drop-down menu
 * and then calls loadStopRecords. The response arrives in messageHandler, which stores the full
 * list in stopRecords and passes it to showRecords. showRecords rebuilds groupedChildren, and
 * childClickListener reads each record's fields from it by index. The drop-down filter runs
 * showRecords again on a subset of stopRecords, and onResume reloads from the server while
 * needReload is true.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.lanlatro.roadparking.tianjin.activity.adapter.ExpandStopAdapter;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResStopRecode;
import com.lanlatro.roadparking.tianjin.http.model.StopRecodeInfo;
import com.lanlatro.roadparking.tianjin.view.ListPopupMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StopRecordingRoadFragment extends Fragment implements View.OnClickListener,
        View.OnLongClickListener {

    private int menuWidth;

    private int menuHeight;

    private RelativeLayout detailLayout;

    /**
     * Full list from the last successful load; the drop-down filter in itemClickListener reads
     * from this list rather than from what is currently displayed.
     */
    private List<StopRecodeInfo> stopRecords;

    private ListPopupMenu dropDownMenu;

    private int selectedIndex = 0;

    private ExpandStopAdapter adapter;

    /**
     * The outer list holds one entry per group, the middle list the records in that group, and the
     * inner list the eight fields of one record in the order set in showRecords; it is replaced on
     * every showRecords call.
     */
    private List<List<List<Object>>> groupedChildren; // 数据源

    private ExpandableListView listView;

    private ImageView arrowImage;

    private TextView titleView;

    /**
     * Title put back on titleView when the menu closes; it starts as the default title set in
     * initView and is replaced by the label of the chosen menu item.
     */
    private String selectedTitle;

    private BaseResponseHandler messageHandler = new BaseResponseHandler(getActivity()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only successful responses with arg1 of 0 are shown; the new list replaces
            // stopRecords before display so that later filtering works on it.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS
                    && msg.arg1 == 0) {
                ResStopRecode stops = (ResStopRecode) msg.obj;
                stopRecords = stops.data.items;
                showRecords(stopRecords);
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ToastUtil.debug("下拉菜单点击" + position);
            List<StopRecodeInfo> temp = new ArrayList<>();
            // Position 0 shows every record and position 1 hides records whose OrderStatus is "4";
            // any other position, or a null stopRecords, leaves temp empty, so showRecords shows
            // the empty-state layout.
            switch (position) {
                case 0://全部
                    temp = stopRecords;
                    break;
                case 1://排除状态为4的记录
                    if (stopRecords != null) {
                        if (stopRecords.size() == 0) {
                            break;
                        }
                        for (int i = 0; i < stopRecords.size(); i++) {
                            if (!stopRecords.get(i).OrderStatus.equals("4")) {
                                temp.add(stopRecords.get(i));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            showRecords(temp);
            selectedIndex = position;
            // position indexes recordTypeLabels, so the menu items must stay in the same order as
            // those labels, which is the order initView adds them in.
            selectedTitle = NotifyPrefs.recordTypeLabels[position];
            dropDownMenu.dismiss();
        }
    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Runs whenever the menu closes, so the title and the down arrow come back both after
            // a pick and after a dismissal without one.
            titleView.setText(selectedTitle);
            arrowImage.setImageResource(R.drawable.service_billarrow_down);
        }
    };

    /**
     * Static flag read in onResume; while it is true, every return to this fragment fetches the
     * records again.
     */
    public static boolean needReload = false;
    public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {


        @Override
        public boolean onChildClick(ExpandableListView arg0, View arg1,
                                    int groupPosition, int childPosition, long arg4) {
            Intent intent = new Intent(getActivity(), StopRecordOneActivity.class);
            // Fields are read by index: 7 is BargainOrderCode and 5 is OrderStatus, and place is
            // SectionName-AreaName(BerthCode), so section S, area A and berth 12 give "S-A(12)".
            // Changing the field order in showRecords breaks these indexes.
            String BargainOrderCode = groupedChildren.get(groupPosition)
                    .get(childPosition).get(7).toString();
            String place = groupedChildren.get(groupPosition)
                    .get(childPosition).get(4).toString()
                    + "-"
                    + groupedChildren.get(groupPosition)
                    .get(childPosition).get(3).toString()
                    + "("
                    + groupedChildren.get(groupPosition)
                    .get(childPosition).get(6).toString() + ")";
            intent.putExtra("bencode", BargainOrderCode);
            String OrderStatus = groupedChildren.get(groupPosition)
                    .get(childPosition).get(5).toString();
            intent.putExtra("orderStatus", OrderStatus);
            intent.putExtra("place", place);
            intent.putExtra("INTENT_FLAG_DETAIL_TYPE", 20);
            startActivity(intent);

            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_stoprecording, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View mainView) {
        mainView.findViewById(R.id.getstopid).setVisibility(View.GONE);
        LinearLayout flter = (LinearLayout) mainView
                .findViewById(R.id.stop_linear);
        Button backHome = (Button) mainView.findViewById(R.id.back_btn);
        detailLayout = (RelativeLayout) mainView
                .findViewById(R.id.stopDetail_linear);
        titleView = (TextView) mainView.findViewById(R.id.head_title);
        arrowImage = (ImageView) mainView.findViewById(R.id.stop_arrow);
        selectedTitle = "停车记录";
        titleView.setText(selectedTitle);
        backHome.setVisibility(View.VISIBLE);
        backHome.setOnClickListener(this);
        flter.setOnClickListener(this);

        listView = (ExpandableListView) mainView
                .findViewById(R.id.stop_explistview);
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(childClickListener);
        View moreData = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_more_msg, null);
        // The footer is added before any adapter is set, which older Android versions require for
        // addFooterView.
        listView.addFooterView(moreData);

        dropDownMenu = new ListPopupMenu(getActivity(), menuWidth, menuHeight);
        dropDownMenu.addItems(NotifyPrefs.recordTypeLabels,
                NotifyPrefs.recordTypeIcons, NotifyPrefs.recordTypeSelectedIcons);

        // Records are requested as soon as the view exists; the list stays unfilled until
        // messageHandler receives the response.
        UserSession session = new UserSession(getActivity());
        loadStopRecords(session.getUserId());
    }

    private void loadStopRecords(String uid) {
        String getStopRecordUrl = "https://app.service.example:6699/Index.aspx?versontype=1&t=transaction&method=getorderlist&parkuserid="
                + uid;
        ApiRequest2.getInstance(getActivity()).sendRequest(getStopRecordUrl,
                new HttpResponseHandler(getActivity(), messageHandler, 0,
                        new ResStopRecode()));
    }

    /**
     * Keeps the first occurrence of each string in its original order and rewrites the given list
     * in place, so [a, b, a, c] becomes [a, b, c].
     */
    public static void removeDuplicates(List<String> list) {
        Set<String> set = new HashSet<>();
        List<String> newList = new ArrayList<>();
        for (String element : list) {
            if (set.add(element)) {
                newList.add(element);
            }
        }
        list.clear();
        list.addAll(newList);
    }

    public void showRecords(List<StopRecodeInfo> stopRecords) {
        try {
            List<List<String>> groupData = new ArrayList<>(); // 父列表项集合
            groupedChildren = new ArrayList<>(); // 子列表项集合
            List<String> list = new ArrayList<>(); // 用来存放不同的年月 list存放所有的年月
            List<List<Object>> msg = new ArrayList<>(); // 每条记录的字段集合 msg存放所有的数据

            // A null or empty list shows detailLayout instead of the list; groupedChildren has
            // already been reset to empty.
            if (stopRecords == null || stopRecords.size() == 0) {
                detailLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                detailLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // time holds "@" plus the key of the previous record, so a key is added only when
                // it differs from the previous record's key; removeDuplicates later drops repeats
                // that were not next to each other.
                String time = "@";
                for (int i = 0; i < stopRecords.size(); i++) {
                    List<Object> stop = new ArrayList<>();
                    // The key is AddTime up to its last '-', trimmed, so "x-y-z" gives "x-y". An
                    // AddTime without '-' makes substring throw, and the catch below handles it.
                    if (!time.equals("@" + stopRecords
                            .get(i).AddTime.substring(
                                    0,
                                    stopRecords.get(i).AddTime
                                            .lastIndexOf("-")).trim())) {
                        time = "@" + stopRecords
                                .get(i).AddTime.substring(
                                        0,
                                        stopRecords.get(i).AddTime
                                                .lastIndexOf("-")).trim();
                        list.add(stopRecords
                                .get(i).AddTime.substring(
                                        0,
                                        stopRecords.get(i).AddTime
                                                .lastIndexOf("-")).trim());
                    }
                    // The order of these eight adds sets the indexes that childClickListener
                    // reads.
                    stop.add(stopRecords.get(i).AddTime);
                    stop.add(stopRecords.get(i).StartParkingTime);
                    stop.add(stopRecords.get(i).EndParkingTime);
                    stop.add(stopRecords.get(i).AreaName);
                    stop.add(stopRecords.get(i).SectionName);
                    stop.add(stopRecords.get(i).OrderStatus);
                    stop.add(stopRecords.get(i).BerthCode);
                    stop.add(stopRecords.get(i).BargainOrderCode);
                    msg.add(stop);
                }
                removeDuplicates(list);
                for (int i = 0; i < list.size(); i++) // 循环年月的数量
                {
                    List<List<Object>> stopRecord = new ArrayList<>();
                    List<String> groupMsg = new ArrayList<>();
                    for (int j = 0; j < msg.size(); j++) // 循环所有数据查询同年月的数据
                    {
                        // Each key scans all records, so two keys over five records make ten
                        // comparisons, and records keep their original order inside a group.
                        if (list.get(i).equals(
                                msg.get(j).get(0)
                                        .toString()
                                        .substring(
                                                0,
                                                msg.get(j).get(0)
                                                        .toString()
                                                        .lastIndexOf("-")))) {
                            stopRecord.add(msg.get(j));
                        }
                    }
                    // Group header data is the key followed by its record count as a string.
                    groupMsg.add(list.get(i));
                    groupMsg.add(stopRecord.size() + "");
                    groupData.add(groupMsg);
                    groupedChildren.add(stopRecord);
                }
                adapter = new ExpandStopAdapter(getActivity(), groupData,
                        groupedChildren, this, this);
                listView.setAdapter(adapter);
                // Groups can be expanded only after the adapter is set; every group starts open.
                for (int i = 0; i < list.size(); i++) {
                    listView.expandGroup(i);
                }
            }
        } catch (Exception e) {
            // Any failure while building the groups ends in a parse-error toast; the exception is
            // not passed on.
            e.getMessage();
            NotifyPrefs.showToast(getActivity(), "数据解析出错");
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // needReload is not cleared here, so records are fetched on each resume while it stays
        // true.
        if (needReload) {
            UserSession session = new UserSession(getActivity());
            loadStopRecords(session.getUserId());
        }
    }
}
