/*
 * Lists business areas by name in a popup list and marks the chosen one with an arrow icon. The
 * chosen name is fixed at construction and compared against each row's BusinessAreaName. Rows are
 * recycled through a ViewHolder stored in the view's tag.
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
import com.lanlatro.roadparking.tianjin.http.model.ResTradeList;

import java.util.List;

/**
 * 商圈的列表
 */
public class TradeAdapter extends BaseAdapter {

    private Context context;
    private List<ResTradeList.TradeInfo> areaList;
    /**
     * The selected area's name, matched by exact string equality, so every row whose name equals
     * it shows the arrow.
     */
    private String chooseItem;
    static class ViewHolder {
        TextView popuTx;
        ImageView imgview;
    }

    public TradeAdapter(Context context, List<ResTradeList.TradeInfo> areaList,
                        String chooseItem2) {
        this.context = context;
        this.areaList = areaList;
        this.chooseItem = chooseItem2;
    }

    @Override
    public int getCount() {
        return areaList.size();
    }

    @Override
    public Object getItem(int position) {
        return areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view,
                        ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.popup_list_item2, null);
            holder.popuTx = ((TextView) view.findViewById(R.id.popup_tx));
            holder.imgview = ((ImageView) view.findViewById(R.id.arrow_right_icon));
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();

        }
        holder.popuTx.setText(this.areaList.get(position).BusinessAreaName);
        // Both branches set visibility because a recycled row may carry the previous row's state.
        // INVISIBLE rather than GONE keeps the icon's space, so the text lines up in marked and
        // unmarked rows.
        if (this.areaList.get(position).BusinessAreaName.equals(this.chooseItem)) {
            holder.imgview.setVisibility(View.VISIBLE);

        } else {
            holder.imgview.setVisibility(View.INVISIBLE);

        }

        return view;
    }

}
