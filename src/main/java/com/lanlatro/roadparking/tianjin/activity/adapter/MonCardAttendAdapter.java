/*
 * Shows monthly-card discount options as selectable rows and reports taps to an optional callback.
 * Each row joins MonthCountName and DiscountName with two tabs, and shows a check image on a
 * yellow background when isSelected is true, a gray background otherwise. The adapter never
 * changes isSelected itself, so a new selection only appears once the caller updates the data and
 * rebinds.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.view.View;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.CommonListAdapter;
import com.lanlatro.roadparking.tianjin.util.CommonViewHolder;
import com.lanlatro.roadparking.tianjin.http.model.MonCardDiscountInfo;

import java.util.List;

public class MonCardAttendAdapter extends CommonListAdapter<MonCardDiscountInfo> {

    /**
     * Optional; stays null until setMonCardAttendCallBack is called.
     */
    private MonCardAttendCallBack monCardAttendCallBack;

    public void setMonCardAttendCallBack(MonCardAttendCallBack monCardAttendCallBack) {
        this.monCardAttendCallBack = monCardAttendCallBack;
    }

    public MonCardAttendAdapter(Context mContext, List<MonCardDiscountInfo> mData) {
        super(mContext, mData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_moncard_disount;
    }

    @Override
    public void conver(final CommonViewHolder holder, MonCardDiscountInfo monCardDiscountInfo) {

        holder.setText(R.id.item_tv_moncard_discount, monCardDiscountInfo.MonthCountName + "\t\t" + monCardDiscountInfo.DiscountName);
        holder.setVisible(R.id.item_iv_moncard_discount, monCardDiscountInfo.isSelected);

        if (monCardDiscountInfo.isSelected){
            holder.getView(R.id.item_root_moncard_discount).setBackgroundResource(R.drawable.layer_list_yellow_shape);
        }else{
            holder.getView(R.id.item_root_moncard_discount).setBackgroundResource(R.drawable.layer_list_gray_shape);
        }

        // A new listener is attached on every bind and reads holder.position only when tapped,
        // reporting that position; with no callback set, taps do nothing.
        holder.getView(R.id.item_root_moncard_discount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monCardAttendCallBack != null) monCardAttendCallBack.callBack(holder.position);
            }
        });
    }

    public interface MonCardAttendCallBack {
        void callBack(int position);
    }
}
