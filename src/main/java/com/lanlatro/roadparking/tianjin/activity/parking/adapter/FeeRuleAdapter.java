/*
 * Fee-rule list adapter that mixes four row layouts. For each item the library asks the registered
 * delegates' isForViewType which one binds it, keyed on TimepriceEntity.timeLayoutType.
 */
package com.lanlatro.roadparking.tianjin.activity.parking.adapter;

import android.content.Context;

import com.lanlatro.roadparking.tianjin.http.model.TimepriceEntity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class FeeRuleAdapter extends MultiItemTypeAdapter<TimepriceEntity> {

    public FeeRuleAdapter(Context context, List<TimepriceEntity> datas) {
        super(context, datas);
        addItemViewDelegate(new TimeFeeRuleDelegate());
        addItemViewDelegate(new ChildFeeRuleDelegate());
        addItemViewDelegate(new TitleFeeRuleDelegate());
        addItemViewDelegate(new ExitLocDelegate());
    }

}
