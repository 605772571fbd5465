/*
 * Lists outage reasons, with one delegate that binds every item. OutageReasonDelegate reads each
 * item's isSelected flag, so changing the selection means updating the items and refreshing the
 * adapter.
 */
package com.lanlatro.roadparking.tianjin.activity.parking.rentstop;

import android.content.Context;

import com.lanlatro.roadparking.tianjin.http.model.MonOutAgeEntity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class OutageReasonAdapter extends MultiItemTypeAdapter<MonOutAgeEntity.OutageCauseListBean.ItemsBean> {

    public OutageReasonAdapter(Context context, List<MonOutAgeEntity.OutageCauseListBean.ItemsBean> datas) {
        super(context, datas);
        addItemViewDelegate(new OutageReasonDelegate());
    }

}
