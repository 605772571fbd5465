/*
 * Binds fee-rule rows whose timeLayoutType is 0, writing the item's content text into the title
 * layout. It is one of the four delegates FeeRuleAdapter consults for each item.
 */
package com.lanlatro.roadparking.tianjin.activity.parking.adapter;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.TimepriceEntity;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class TitleFeeRuleDelegate implements ItemViewDelegate<TimepriceEntity> {

    @Override
    public void convert(ViewHolder holder, TimepriceEntity fRuleEntity, int position) {
        convertTitle(holder, fRuleEntity, position);
    }

    @Override
    public boolean isForViewType(TimepriceEntity fRuleEntity, int position) {
        return isTitleType(fRuleEntity, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_fee_rule_title;
    }

    /**
     * Position is ignored, so where title rows appear is decided purely by the order of the data
     * list.
     */
    public boolean isTitleType(TimepriceEntity item, int position) {
        return item.timeLayoutType == 0;
    }

    public void convertTitle(ViewHolder holder, final TimepriceEntity fRuleEntity, int position) {
        holder.setText(R.id.tx_item_fee_rule_title, fRuleEntity.content);

    }


}
