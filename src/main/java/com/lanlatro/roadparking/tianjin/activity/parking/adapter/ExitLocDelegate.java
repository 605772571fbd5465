/*
 * Binds fee-rule rows of the exit-door layout type, labelling each row as 入口 or 出口 and showing the
 * door name. FeeRuleAdapter routes an item here when its timeLayoutType equals
 * TimepriceEntity.Constant_Exit_Door_Type.
 */
package com.lanlatro.roadparking.tianjin.activity.parking.adapter;

import android.text.TextUtils;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.TimepriceEntity;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ExitLocDelegate implements ItemViewDelegate<TimepriceEntity> {

    @Override
    public void convert(ViewHolder holder, TimepriceEntity fRuleEntity, int position) {
        convertExit(holder, fRuleEntity, position);
    }

    @Override
    public boolean isForViewType(TimepriceEntity fRuleEntity, int position) {
        return isExitType(fRuleEntity, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_fee_rule_exit_loc;
    }

    public boolean isExitType(TimepriceEntity item, int position) {
        return item.timeLayoutType == TimepriceEntity.Constant_Exit_Door_Type;
    }

    public void convertExit(ViewHolder holder, TimepriceEntity fRuleEntity, int position) {
        // A type of exactly "0" gets the 入口 label. Null, empty or any other value, such as "1",
        // gets 出口.
        holder.setText(R.id.tx_exit_tips, isEntrance(fRuleEntity.type) ? "入口" : "出口");
        holder.setText(R.id.tx_exit_content, fRuleEntity.exitDoorName);
    }

    /**
     * A null type returns false, because equals is called on the literal rather than on the
     * argument.
     */
    private boolean isEntrance(String type) {
        return !TextUtils.isEmpty(type) && "0".equals(type);
    }

}
