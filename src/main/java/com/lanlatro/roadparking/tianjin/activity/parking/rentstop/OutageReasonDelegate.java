/*
 * Binds one outage-reason row: it shows the reason text and, from the item's isSelected flag,
 * highlights the row and shows a check icon. OutageReasonAdapter registers a single instance, so
 * the three public view fields are overwritten on every bind and point only at the views of the
 * row bound last.
 */
package com.lanlatro.roadparking.tianjin.activity.parking.rentstop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.MonOutAgeEntity;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class OutageReasonDelegate implements ItemViewDelegate<MonOutAgeEntity.OutageCauseListBean.ItemsBean> {

    public TextView reasonText;
    public ImageView checkIcon;
    public View rootView;

    @Override
    public void convert(ViewHolder holder, MonOutAgeEntity.OutageCauseListBean.ItemsBean itemsBean, int position) {
        convertReason(holder, itemsBean, position);
    }

    @Override
    public boolean isForViewType(MonOutAgeEntity.OutageCauseListBean.ItemsBean itemsBean, int position) {
        return isReasonType(itemsBean, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_rent_stop_reason;
    }

    /**
     * Always true, so this delegate claims every item in the list.
     */
    public boolean isReasonType(MonOutAgeEntity.OutageCauseListBean.ItemsBean itemsBean, int position) {
        return true;
    }

    public void convertReason(ViewHolder holder, MonOutAgeEntity.OutageCauseListBean.ItemsBean itemsBean, int position) {
        reasonText = (TextView) holder.getView(R.id.tx_item_reason);
        checkIcon = (ImageView) holder.getView(R.id.iv_item_reason_check);
        rootView = holder.getView(R.id.rl_item_reason_root);

        reasonText.setText(itemsBean.OutageCause);

        // Both branches set the background and the icon visibility because recycled rows keep the
        // previous item's state. Without the else branch, unselected reasons would keep stale
        // highlights.
        if (itemsBean.isSelected) {
            rootView.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.top_color_light));
            checkIcon.setVisibility(View.VISIBLE);
        }else{
            rootView.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.white));
            checkIcon.setVisibility(View.GONE);
        }

    }

}
