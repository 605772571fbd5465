/*
 * Binds fee-rule rows whose timeLayoutType is 2, showing only the item's timeperiod text in the
 * time layout. This row shows no other field of the entity.
 */
package com.lanlatro.roadparking.tianjin.activity.parking.adapter;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.TimepriceEntity;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class TimeFeeRuleDelegate implements ItemViewDelegate<TimepriceEntity> {

    @Override
    public void convert(ViewHolder holder, TimepriceEntity fRuleEntity, int position) {
        convertTime(holder, fRuleEntity, position);
    }

    @Override
    public boolean isForViewType(TimepriceEntity fRuleEntity, int position) {
        return isTimeType(fRuleEntity,position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_fee_rule_time;
    }

    /**
     * Like its sibling delegates it matches on timeLayoutType alone, so the values 0, 1 and 2 each
     * map to exactly one of the three numeric checks.
     */
    public boolean isTimeType(TimepriceEntity item, int position){
        return item.timeLayoutType == 2;
    }

    public void convertTime(ViewHolder holder, TimepriceEntity fRuleEntity, int position){
        holder.setText(R.id.tx_rl_item_fee_rule_time, fRuleEntity.timeperiod);
    }

}
