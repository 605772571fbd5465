/*
 * Feeds an ExpandableListView with group rows only. getChildrenCount returns 0 for every group, so
 * there are no child rows, and getGroup, getChild and getChildView return null. Each entry of
 * groupalllist is a list whose index 0 is shown as the name and index 1 as the amount. The first
 * group's side bar gets a highlight drawable, while every other group gets back the bar's original
 * background, which each row saves in the bar's tag when it is first inflated.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;

import java.util.List;

/**
 * 交易详情可扩展的exlist适配器
 */
public class StatusExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater = null;

    private List<List<String>> childlist;
    List<List<String>> groupalllist;

    public StatusExpandAdapter(Context context,
                               List<List<String>> childlist,
                               List<List<String>> groupalllist) {
        inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.childlist = childlist;
        this.groupalllist = groupalllist;
    }

    @Override
    public int getGroupCount() {
        return groupalllist.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
        // This holder is never stored in the view's tag, so its views are looked up again on every
        // call.
        GroupViewHolder holder = new GroupViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.item_one_status, null);
            View tiao = view.findViewById(R.id.group_tiao);
            // Saved only on first inflation, before any highlight is applied, so the tag holds the
            // layout's original bar background for later restoring.
            tiao.setTag(tiao.getBackground());
        }
        holder.groupName = ((TextView) view.findViewById(R.id.one_status_name));
        holder.group_money = ((TextView) view.findViewById(R.id.one_status_money));
        holder.group_tiao = ((TextView) view.findViewById(R.id.group_tiao));
        // Because rows are recycled, both branches must set the background; without the else, a
        // row that once showed group 0 would keep the highlight at another position.
        if (i == 0) {
            holder.group_tiao.setBackgroundResource(R.drawable.color_change);
        } else {
            holder.group_tiao.setBackgroundDrawable((Drawable) holder.group_tiao.getTag());
        }
        // Each group list needs at least two entries; with fewer, get(1) throws.
        holder.groupName.setText(groupalllist.get(i).get(0));
        holder.group_money.setText(groupalllist.get(i).get(1));

        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    private static class GroupViewHolder {
        public TextView groupName;
        public TextView group_money;
        public TextView group_tiao;
    }

    private static class ChildViewHolder {
        public TextView childMoney;
        public TextView tiao;
    }
}
