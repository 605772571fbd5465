/*
 * Adapts nested lists to an ExpandableListView in three modes chosen by recordFlag:
 * TRANSFER_RECORD, ADDRESS_LIST, or a default for any other value, including the 0 left by the
 * first constructor. Each view method inflates or reuses a row, caches its child views in a holder
 * kept in the view's tag, and binds fields read by fixed index from groupDatas or childDatas.
 * Group rendering and the transfer and address child rows are the same as in ExpandStopAdapter. In
 * the default mode, child rows here use only two statuses, and the place shows a single field.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandStopLotAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater = null;
    /**
     * Each group list has its title at index 0; the default mode also shows index 1 as a count.
     */
    public List<List<String>> groupDatas;
    private List<List<Object>> childObjectData;
    /**
     * Three levels deep: group, child, then field values whose indexes depend on recordFlag.
     */
    public List<List<List<Object>>> childDatas;//List<Object>日期+地点+
    List<String> gdata;
    List<Object> cdata;
    private View.OnClickListener onclickListener;
    private View.OnLongClickListener onLongClick;
    /**
     * These three fields are reassigned at the start of each view call and carry no state between
     * calls.
     */
    private View tempView;
    private GroupViewHolder groupHolder;
    private ChildViewHolder childHolder;
    private boolean hasPark;
    /**
     * Only TRANSFER_RECORD child rows read this. With the first constructor it stays null, and
     * recordFlag stays 0 there.
     */
    private Map<String, Integer> colorMap;
    public static final int TRANSFER_RECORD = 1;
    public static final int ADDRESS_LIST = 2;
    /**
     * Anything other than 1 or 2 selects the default parking-record layout and bindings.
     */
    private int recordFlag;

    /**
     * With no mode argument, recordFlag stays 0, so both view methods take their default branch.
     */
    public ExpandStopLotAdapter(Context context, List<List<String>> groupDatas,
                                List<List<List<Object>>> childDatas, View.OnClickListener onclickListener, View.OnLongClickListener onLongClick) {
        this.mInflater = LayoutInflater.from(context);
        this.groupDatas = groupDatas;
        this.childDatas = childDatas;
        this.onclickListener = onclickListener;
        this.onLongClick = onLongClick;
    }

    /**
     * colorMap is built by this constructor and the next one; TRANSFER_RECORD rows need it.
     */
    public ExpandStopLotAdapter(Context context, List<List<String>> groupDatas,
                                List<List<List<Object>>> childDatas, View.OnClickListener onclickListener, View.OnLongClickListener onLongClick, int accountType) {
        this.mInflater = LayoutInflater.from(context);
        this.groupDatas = groupDatas;
        this.childDatas = childDatas;
        this.onclickListener = onclickListener;
        this.onLongClick = onLongClick;
        this.recordFlag = accountType;
        initMap();
    }

    public ExpandStopLotAdapter(Context context, List<List<String>> groupDatas,
                                List<List<List<Object>>> childDatas, View.OnClickListener onclickListener, View.OnLongClickListener onLongClick, int accountType, boolean hasPark) {
        this.mInflater = LayoutInflater.from(context);
        this.groupDatas = groupDatas;
        this.childDatas = childDatas;
        this.onclickListener = onclickListener;
        this.onLongClick = onLongClick;
        this.recordFlag = accountType;
        this.hasPark = hasPark;
        initMap();
    }

    /**
     * Keys must equal the status text exactly; a status not listed here makes get return null.
     */
    private void initMap() {
        colorMap = new HashMap<>();
        colorMap.put("审核中", Color.parseColor("#EC6F2E"));
        colorMap.put("银行处理中", Color.parseColor("#EC6F2E"));
        colorMap.put("提现成功", Color.parseColor("#23BA91"));
        colorMap.put("提现失败", Color.parseColor("#EA3323"));
    }

    public void addGroup(List<String> newGroupData) {

    }

    public void delGroup(int position) {

    }

    public void delChild(int groupPosition, int childPosition) {
        if (childDatas != null && childDatas.get(groupPosition).size() > childPosition) {

        }
    }

    @Override
    public int getGroupCount() {
        // Null group data is reported as zero groups.
        return groupDatas != null ? groupDatas.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Checks for a null list, an index past the end, and a null group entry, returning 0 in
        // each case.
        return (childDatas != null && childDatas.size() > groupPosition && childDatas.get(groupPosition) != null) ? childDatas.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupDatas != null ? groupDatas.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids equal positions, so stability here means identity by position only.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {


        // Binding errors are caught, and the method then returns null for this group.
        try {
            if (convertView != null) {
                tempView = convertView;
            } else {
                tempView = mInflater.inflate(R.layout.item_explist_stop_group, parent, false);
            }
            // Reusing the tagged holder avoids repeating findViewById on recycled rows.
            groupHolder = (GroupViewHolder) tempView.getTag();
            if (groupHolder == null) {
                groupHolder = new GroupViewHolder();
                groupHolder.nameTextView = (TextView) tempView.findViewById(R.id.group_namestop);
                groupHolder.expendTextView = (TextView) tempView.findViewById(R.id.group_expendstop);
                tempView.setTag(groupHolder);
            }
            gdata = groupDatas.get(groupPosition);

            // Transfer and address groups show the raw title and hide the count view.
            if (recordFlag == TRANSFER_RECORD) {
                groupHolder.nameTextView.setText(gdata.get(0));
                groupHolder.expendTextView.setVisibility(View.GONE);
            } else if (recordFlag == ADDRESS_LIST) {
                groupHolder.nameTextView.setText(gdata.get(0));
                groupHolder.expendTextView.setVisibility(View.GONE);
            } else {
                // The default title is cut before the first "-", e.g. "abc-def" becomes "abc". A
                // title without "-" throws inside substring and ends in the catch.
                groupHolder.nameTextView.setText(gdata.get(0).substring(0, gdata.get(0).indexOf("-")));
                groupHolder.expendTextView.setText("停车次数：" + gdata.get(1));
            }
            return tempView;
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // A recycled view keeps its layout. A new one is inflated from the search-item layout for
        // ADDRESS_LIST, otherwise from the stop-child layout. Because recordFlag only changes in
        // constructors, the layouts never mix within one adapter.
        if (convertView != null) {
            this.tempView = convertView;
        } else if (recordFlag == ADDRESS_LIST) {
            this.tempView = mInflater.inflate(R.layout.item_listitem_benthsearch, parent, false);
        } else if (convertView == null && recordFlag != ADDRESS_LIST) {
            this.tempView = mInflater.inflate(R.layout.item_explist_stop_child, parent, false);
        }

        // A fresh holder is looked up only when the tag is empty; setTag at the end of the method
        // attaches it.
        childHolder = (ChildViewHolder) tempView.getTag();
        if (recordFlag == ADDRESS_LIST && childHolder == null) {
            childHolder = new ChildViewHolder();
            childHolder.benth_text = (TextView) tempView.findViewById(R.id.benth_text);
            childHolder.benth_counts = (TextView) tempView.findViewById(R.id.benth_counts);
        } else if (childHolder == null) {
            childHolder = new ChildViewHolder();
            childHolder.stopchild_day = (TextView) tempView.findViewById(R.id.stopchild_day);
            childHolder.stopchild_place = (TextView) tempView.findViewById(R.id.stopchild_place);
            childHolder.stopchild_time = (TextView) tempView.findViewById(R.id.stopchild_time);
            childHolder.stopchild_status = (TextView) tempView.findViewById(R.id.stopchild_status);
            childHolder.child_line = (ImageView) tempView.findViewById(R.id.child_line);
            childHolder.child_place = (TextView) tempView.findViewById(R.id.child_place);
            childHolder.stopchild_month = (TextView) tempView.findViewById(R.id.stopchild_month);
        }
        if (recordFlag == ADDRESS_LIST) {
            // cdata[0] is the shown name and cdata[1] the count string.
            this.cdata = childDatas.get(groupPosition).get(childPosition);
            childHolder.benth_text.setText(cdata.get(0).toString());
            // Counts that are empty or under 10 get #ef7c46, e.g. "3"; 10 or more get #39a1e8,
            // e.g. "25". A non-empty count must parse as an int.
            if (TextUtils.isEmpty(cdata.get(1).toString()) || Integer.parseInt(cdata.get(1).toString()) < 10) {
                childHolder.benth_counts.setTextColor(Color.parseColor("#ef7c46"));
            } else {
                childHolder.benth_counts.setTextColor(Color.parseColor("#39a1e8"));
            }
            // An empty count displays as "0".
            childHolder.benth_counts.setText(TextUtils.isEmpty(cdata.get(1).toString()) ? "0" : cdata.get(1).toString());
        } else {
            this.cdata = childDatas.get(groupPosition).get(childPosition);
            if (recordFlag == TRANSFER_RECORD) {
                // Transfer rows drop the day and the divider line, and show the amount view
                // instead.
                childHolder.stopchild_day.setVisibility(View.GONE);
                childHolder.child_line.setVisibility(View.GONE);
                childHolder.child_place.setVisibility(View.VISIBLE);

                childHolder.stopchild_place.setMaxEms(12);
                // equals against the String "1" is false for a non-String value such as Integer 1,
                // which then takes the else label. The "1" case appends cdata[3].
                if (cdata.get(1).equals("1")) {
                    childHolder.stopchild_place.setText("提现到银行卡-" + cdata.get(3));
                } else {
                    childHolder.stopchild_place.setText("提现到支付宝");
                }
                // Index 8 holds the time, and index 6 the amount, shown with a currency suffix.
                childHolder.stopchild_time.setText(cdata.get(8).toString());
                childHolder.child_place.setText(cdata.get(6).toString() + "元");
                childHolder.child_place.setGravity(Gravity.RIGHT);
                childHolder.stopchild_status.setGravity(Gravity.RIGHT);

                // The color applies to the full length of the status text cdata[9], looked up by
                // that exact text.
                CommonUtil.applyColor(childHolder.stopchild_status, cdata.get(9).toString(), 0, cdata.get(9).toString().length(), colorMap.get(cdata.get(9).toString()));
            } else {
                // Only the string "1" in cdata[5] marks the record finished, in grey; every other
                // value shows as in progress, in orange. Both branches show cdata[0] as the time.
                if (cdata.get(5).toString().equals("1")) {
                    childHolder.stopchild_status.setText("已完成");
                    childHolder.stopchild_status.setTextColor(Color.parseColor("#9ca0a8"));
                    childHolder.stopchild_time.setText(cdata.get(0).toString());
                } else {
                    childHolder.stopchild_status.setText("进行中");
                    childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
                    childHolder.stopchild_time.setText(cdata.get(0).toString());
                }
                // Takes the characters between the last "-" and the last space of cdata[0], e.g.
                // "a-b-09 12" gives "09". Without a space after the last "-", substring throws.
                childHolder.stopchild_day.setText(cdata.get(0).toString().substring(cdata.get(0).toString().lastIndexOf("-") + 1, cdata.get(0).toString().lastIndexOf(" ")));
                String dstr = cdata.get(0).toString();
                if (!TextUtils.isEmpty(dstr)) {
                    // Splitting on "-" and parsing piece 1 drops a leading zero, so "07" becomes
                    // "7月". That piece must be numeric.
                    String[] ds = dstr.split("-");
                    if (ds.length >= 2) {
                        int month = Integer.parseInt(ds[1]);
                        childHolder.stopchild_month.setText(month + "月");
                    }
                }
                childHolder.stopchild_place.setTextSize(13);
                // The default mode here shows only cdata[4] as the place.
                childHolder.stopchild_place.setText(cdata.get(4).toString());
            }
        }
        // The holder is attached here for both layouts, so later reuse finds it in the tag.
        tempView.setTag(childHolder);
        return tempView;

    }

    /**
     * Keeps the title and count views of a group row.
     */
    public class GroupViewHolder {
        private TextView nameTextView;
        private TextView expendTextView;

    }

    /**
     * Covers both child layouts; fields belonging to the other layout remain null.
     */
    public class ChildViewHolder {
        private TextView stopchild_day;
        public TextView stopchild_month;
        private TextView stopchild_place;
        private TextView stopchild_time;
        private TextView stopchild_status;
        private ImageView child_line;
        private TextView child_place;
        //搜索
        private TextView benth_text;
        private TextView benth_counts;
    }

}
