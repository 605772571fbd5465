/*
 * Binds each recharge outlet record to a row of item_invoice and writes its Outlets and Address
 * fields into two text views. The row layout is chosen by getLayoutId and filled by conver, while
 * list handling comes from CommonListAdapter.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.CommonListAdapter;
import com.lanlatro.roadparking.tianjin.http.model.ResRechargeAddress;
import com.lanlatro.roadparking.tianjin.util.CommonViewHolder;

import java.util.List;

/**
 * 充值网点列表
 */
public class RechargeAddressAdapter extends CommonListAdapter<ResRechargeAddress.RechargeAddressInfo> {
    public RechargeAddressAdapter(Context mContext, List<ResRechargeAddress.RechargeAddressInfo> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_invoice;
    }

    @Override
    public void conver(CommonViewHolder holder, ResRechargeAddress.RechargeAddressInfo item) {
        // The outlet name goes to location_branches and the street address to location_place.
        holder.setText(R.id.location_branches,item.Outlets);
        holder.setText(R.id.location_place,item.Address);
    }
}
