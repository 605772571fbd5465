/*
 * Lists cantons for a popup picker, one TextView per CantonInfo, and marks chosen rows by
 * background colour. Selection is read from the SparseIntArray passed in, keyed by list position.
 * The adapter keeps the caller's map object, so changes the caller makes to it show the next time
 * rows are bound.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.ResCantonList;

import java.util.List;

public class CantonAdapter extends BaseAdapter {
    private Context context;
    private List<ResCantonList.CantonInfo> cantonList;
    /**
     * Maps position to a flag: any non-zero value marks the row as chosen, and an absent key
     * counts as 0.
     */
    private SparseIntArray map;

    public CantonAdapter(Context context, List<ResCantonList.CantonInfo> cantonList, SparseIntArray map) {
        super();
        this.context = context;
        this.cantonList = cantonList;
        this.map = map;
    }

    @Override
    public int getCount() {
        return cantonList.size();
    }


    @Override
    public Object getItem(int position) {
        return cantonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_list_item, null);
            holder.popupCheck = (TextView) convertView.findViewById(R.id.popup_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both background branches are set on every bind because a recycled row would otherwise
        // keep the previous position's colour; e.g. a map holding 2→1 gives row 2 the dark
        // background and every other row white.
        holder.popupCheck.setText(cantonList.get(position).CantonName);
        //通过改变item背景来表示是否选中状态
        if (map.get(position, 0) == 0) {
            holder.popupCheck.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.popupCheck.setBackgroundColor(context.getResources().getColor(R.color.popup_color_black));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView popupCheck;
    }
}
