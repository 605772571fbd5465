/*
 * Feeds an ExpandableListView from nested lists: each group is a list of strings, and each child
 * is a positional list of objects whose indexes carry fixed fields. recordFlag is set only by the
 * second and third constructors, and it picks one of three renderings: TRANSFER_RECORD,
 * ADDRESS_LIST, or a default used for any other value, including the 0 left by the first
 * constructor. getGroupView and getChildView either inflate a layout or reuse convertView, keep
 * the looked-up views in a holder stored as the view's tag, and then fill them from groupDatas and
 * childDatas at that position. The constructors store references to the caller's lists, not
 * copies.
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

public class ExpandStopAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater = null;
    /**
     * One entry per group; index 0 is the title, and in the default mode index 1 is the count
     * shown beside it.
     */
    public List<List<String>> groupDatas;
    private List<List<Object>> childObjectData;
    /**
     * Indexed as [group][child][field]; what each field index means depends on recordFlag, as read
     * in getChildView.
     */
    public List<List<List<Object>>> childDatas;//List<Object>日期+地点+
    List<String> gdata;
    List<Object> cdata;
    private View.OnClickListener onclickListener;
    private View.OnLongClickListener onLongClick;
    /**
     * tempView, groupHolder and childHolder are scratch fields overwritten on every getGroupView
     * and getChildView call, so their values only hold meaning inside one call.
     */
    private View tempView;
    private GroupViewHolder groupHolder;
    private ChildViewHolder childHolder;
    private boolean hasPark;
    /**
     * Stays null with the first constructor; it is read only for TRANSFER_RECORD rows, which that
     * constructor cannot select because recordFlag stays 0.
     */
    private Map<String, Integer> colorMap;
    public static final int TRANSFER_RECORD = 1;
    public static final int ADDRESS_LIST = 2;
    /**
     * 1 means TRANSFER_RECORD, 2 means ADDRESS_LIST, and any other value gives the default
     * parking-record rendering in both view methods.
     */
    private int recordFlag;

    /**
     * Leaves recordFlag at 0 and hasPark false, so groups and children render in the default mode.
     */
    public ExpandStopAdapter(Context context, List<List<String>> groupDatas,
                             List<List<List<Object>>> childDatas, View.OnClickListener onclickListener, View.OnLongClickListener onLongClick) {
        this.mInflater = LayoutInflater.from(context);
        this.groupDatas = groupDatas;
        this.childDatas = childDatas;
        this.onclickListener = onclickListener;
        this.onLongClick = onLongClick;
    }

    /**
     * This constructor and the next one build colorMap, which TRANSFER_RECORD child rows look up
     * by status text.
     */
    public ExpandStopAdapter(Context context, List<List<String>> groupDatas,
                             List<List<List<Object>>> childDatas, View.OnClickListener onclickListener, View.OnLongClickListener onLongClick, int accountType) {
        this.mInflater = LayoutInflater.from(context);
        this.groupDatas = groupDatas;
        this.childDatas = childDatas;
        this.onclickListener = onclickListener;
        this.onLongClick = onLongClick;
        this.recordFlag = accountType;
        initMap();
    }

    public ExpandStopAdapter(Context context, List<List<String>> groupDatas,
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
     * The two in-progress statuses share one color, and success and failure each get their own.
     * Lookups must match the status text exactly, so any other status gets null from get.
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
        // A null group list counts as empty, so the list shows nothing.
        return groupDatas != null ? groupDatas.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a null child list, a group index past its end, or a null entry, so
        // childDatas may be shorter than groupDatas.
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
        // Ids are plain positions, so declaring them stable makes the list treat the same position
        // as the same item across data changes.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {


        // Any exception thrown while binding the row is caught, and the method then falls through
        // to return null instead of a view.
        try {
            if (convertView != null) {
                tempView = convertView;
            } else {
                tempView = mInflater.inflate(R.layout.item_explist_stop_group, parent, false);
            }
            // A recycled view already carries its holder in its tag, so findViewById runs only
            // once per inflated view.
            groupHolder = (GroupViewHolder) tempView.getTag();
            if (groupHolder == null) {
                groupHolder = new GroupViewHolder();
                groupHolder.nameTextView = (TextView) tempView.findViewById(R.id.group_namestop);
                groupHolder.expendTextView = (TextView) tempView.findViewById(R.id.group_expendstop);
                tempView.setTag(groupHolder);
            }
            gdata = groupDatas.get(groupPosition);

            // Transfer and address modes show gdata[0] unchanged and hide the second text view.
            if (recordFlag == TRANSFER_RECORD) {
                groupHolder.nameTextView.setText(gdata.get(0));
                groupHolder.expendTextView.setVisibility(View.GONE);
            } else if (recordFlag == ADDRESS_LIST) {
                groupHolder.nameTextView.setText(gdata.get(0));
                groupHolder.expendTextView.setVisibility(View.GONE);
            } else {
                // The default title is the part of gdata[0] before its first "-", e.g. "abc-def"
                // shows "abc". If there is no "-", indexOf gives -1, substring throws, and the
                // catch applies.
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

        // A recycled view is reused as is. A new one gets the search-item layout for ADDRESS_LIST
        // and the stop-child layout otherwise. recordFlag is only assigned in the constructors, so
        // a recycled view always has the layout of this adapter's mode.
        if (convertView != null) {
            this.tempView = convertView;
        } else if (recordFlag == ADDRESS_LIST) {
            this.tempView = mInflater.inflate(R.layout.item_listitem_benthsearch, parent, false);
        } else if (convertView == null && recordFlag != ADDRESS_LIST) {
            this.tempView = mInflater.inflate(R.layout.item_explist_stop_child, parent, false);
        }

        // The holder is built with findViewById only when the view has none yet, and it is stored
        // back by setTag at the end of the method.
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
            // Address rows read cdata[0] as the name and cdata[1] as a count string.
            this.cdata = childDatas.get(groupPosition).get(childPosition);
            childHolder.benth_text.setText(cdata.get(0).toString());
            // An empty count or one below 10 takes the first color, and 10 or more takes the
            // second; e.g. "7" gives #ef7c46 and "12" gives #39a1e8. A non-empty count that is not
            // an integer makes parseInt throw.
            if (TextUtils.isEmpty(cdata.get(1).toString()) || Integer.parseInt(cdata.get(1).toString()) < 10) {
                childHolder.benth_counts.setTextColor(Color.parseColor("#ef7c46"));
            } else {
                childHolder.benth_counts.setTextColor(Color.parseColor("#39a1e8"));
            }
            // An empty count is shown as "0", which matches the below-10 color chosen above.
            childHolder.benth_counts.setText(TextUtils.isEmpty(cdata.get(1).toString()) ? "0" : cdata.get(1).toString());
        } else {
            this.cdata = childDatas.get(groupPosition).get(childPosition);
            // Transfer rows hide the day and the divider line and show the amount view.
            if (recordFlag == TRANSFER_RECORD) {
                childHolder.stopchild_day.setVisibility(View.GONE);
                childHolder.child_line.setVisibility(View.GONE);
                childHolder.child_place.setVisibility(View.VISIBLE);

                childHolder.stopchild_place.setMaxEms(12);
                // cdata[1] is compared to the String "1" with Object.equals, so an Integer 1 in
                // that slot falls to the else label. Only the "1" case appends cdata[3].
                if (cdata.get(1).equals("1")) {
                    childHolder.stopchild_place.setText("提现到银行卡-" + cdata.get(3));
                } else {
                    childHolder.stopchild_place.setText("提现到支付宝");
                }
                // Time comes from index 8, and the amount from index 6 with a currency suffix.
                childHolder.stopchild_time.setText(cdata.get(8).toString());
                childHolder.child_place.setText(cdata.get(6).toString() + "元");
                childHolder.child_place.setGravity(Gravity.RIGHT);
                childHolder.stopchild_status.setGravity(Gravity.RIGHT);

                // Colors the whole of the status text cdata[9], using the colorMap entry for
                // exactly that text.
                CommonUtil.applyColor(childHolder.stopchild_status, cdata.get(9).toString(), 0, cdata.get(9).toString().length(), colorMap.get(cdata.get(9).toString()));
            } else {
                // The status code cdata[5] is compared as a string: "4" gives a grey finished
                // label, "3" and "2" give orange waiting labels, and anything else gives orange in
                // progress. Every branch puts cdata[0] in the time view.
                if (cdata.get(5).toString().equals("4")) {
                    childHolder.stopchild_status.setText("已完成");
                    childHolder.stopchild_status.setTextColor(Color.parseColor("#9ca0a8"));
                    childHolder.stopchild_time.setText(cdata.get(0).toString());
                } else if (cdata.get(5).toString().equals("3")) {
                    childHolder.stopchild_status.setText("待" + CommonUtil.getWaitText());
                    childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
                    childHolder.stopchild_time.setText(cdata.get(0).toString());
                } else if (cdata.get(5).toString().equals("2")) {
                    childHolder.stopchild_status.setText("待退费");
                    childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
                    childHolder.stopchild_time.setText(cdata.get(0).toString());
                } else {
                    childHolder.stopchild_status.setText("进行中");
                    childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
                    childHolder.stopchild_time.setText(cdata.get(0).toString());
                }
                // Day is the text between the last "-" and the last space of cdata[0], e.g.
                // "a-b-17 09" gives "17". A value without a space after its last "-" makes
                // substring throw.
                childHolder.stopchild_day.setText(cdata.get(0).toString().substring(cdata.get(0).toString().lastIndexOf("-") + 1, cdata.get(0).toString().lastIndexOf(" ")));
                String dstr = cdata.get(0).toString();
                if (!TextUtils.isEmpty(dstr)) {
                    // The month is the second "-"-separated piece parsed as an int, which drops a
                    // leading zero: "05" shows as "5月". That piece must be numeric, or parseInt
                    // throws.
                    String[] ds = dstr.split("-");
                    if (ds.length >= 2) {
                        int month = Integer.parseInt(ds[1]);
                        childHolder.stopchild_month.setText(month + "月");
                    }
                }
                childHolder.stopchild_place.setTextSize(13);
                // Place text is cdata[4], then "-", cdata[3], and cdata[6] in parentheses.
                childHolder.stopchild_place.setText(cdata.get(4).toString() + "-" + cdata.get(3).toString() + "(" + cdata.get(6).toString() + ")");
            }
        }
        // Tagging here covers holders from both branches, so the next reuse of this view skips the
        // lookups.
        tempView.setTag(childHolder);
        return tempView;

    }

    /**
     * Caches the group row's title and count views so recycled group views skip findViewById.
     */
    public class GroupViewHolder {
        private TextView nameTextView;
        private TextView expendTextView;

    }

    /**
     * Holds views for both child layouts. Only the fields for the current mode's layout are looked
     * up; the others stay null.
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
