/*
 * Binds fee-rule rows whose timeLayoutType is 1, putting the item's time on the left and its price
 * on the right of the child row layout. FeeRuleAdapter registers it beside three sibling delegates
 * that each claim a different timeLayoutType.
 */
package com.lanlatro.roadparking.tianjin.activity.parking.adapter;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.TimepriceEntity;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ChildFeeRuleDelegate implements ItemViewDelegate<TimepriceEntity> {

    @Override
    public void convert(ViewHolder holder, TimepriceEntity timepriceEntity, int position) {
        convertChild(holder, timepriceEntity, position);
    }

    @Override
    public boolean isForViewType(TimepriceEntity timepriceEntity, int position) {
        return isChildType(timepriceEntity, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_fee_rule_chilid;
    }

    /**
     * Only the layout type decides and position is ignored, so any row with timeLayoutType 1
     * anywhere in the list uses this layout.
     */
    public boolean isChildType(TimepriceEntity item, int position) {
        return item.timeLayoutType == 1;
    }

    public void convertChild(ViewHolder holder, TimepriceEntity pKeepinOrderId, int position) {
        holder.setText(R.id.tx_item_fee_rule_child_left, pKeepinOrderId.time);
        holder.setText(R.id.tx_item_fee_rule_child_right, pKeepinOrderId.price);
    }


}
