/*
 * Lists refund detail entries. A single RefundDetailDelegate claims every item and fills the
 * refund row layout.
 */
package com.lanlatro.roadparking.tianjin.activity.parking.rentstop;

import android.content.Context;

import com.lanlatro.roadparking.tianjin.http.model.MonOutAgeEntity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class RefundDetailAdapter extends MultiItemTypeAdapter<MonOutAgeEntity.RefundListBean.ItemsBeanX> {

    public RefundDetailAdapter(Context context, List<MonOutAgeEntity.RefundListBean.ItemsBeanX> datas) {
        super(context, datas);
        addItemViewDelegate(new RefundDetailDelegate());
    }

}
