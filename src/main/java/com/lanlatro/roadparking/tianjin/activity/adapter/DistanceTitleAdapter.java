/*
 * Shows a fixed array of distance titles in a popup list, with a check icon on the entry equal to
 * the chooseItem string given at construction. Rows are recycled via a ViewHolder in the view tag.
 * Each bind sets the title text and the icon's visibility.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

public class DistanceTitleAdapter extends BaseAdapter {
    private Context context;
    private String[] titleArray;
    /**
     * Matched with titleArray[position].equals(chooseItem), so a null here checks no entry, and
     * each title must itself be non-null.
     */
    private String chooseItem;

    public DistanceTitleAdapter(Context context, String[] titleArray, String chooseItem) {
        super();
        this.context = context;
        this.titleArray = titleArray;
        this.chooseItem = chooseItem;
    }


    @Override
    public int getCount() {
        return  titleArray.length;
    }

    @Override
    public Object getItem(int position) {
        return titleArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_list_item3, null);
            holder.popuTx = (TextView) convertView.findViewById(R.id.popup_tx2);
            holder.imgview = (ImageView) convertView.findViewById(R.id.arrow_right_icon);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches below since a recycled row may still carry the icon
        // from another title; INVISIBLE rather than GONE keeps the icon's space in the row.
        holder.popuTx.setText(titleArray[position]);
        ToastUtil.debug(chooseItem+"--"+titleArray[position]);
        //通过改变图片的可见性来表示是否选中状态
        if(titleArray[position].equals(chooseItem))
        {
            //显示打钩标识 表示选中
            holder.imgview.setVisibility(View.VISIBLE);
        }else
        {
            //隐藏打钩标识 表示没选中
            holder.imgview.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    static class ViewHolder{
        TextView popuTx;
        ImageView imgview;
    }
}
