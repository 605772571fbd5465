/*
 * Binds each invoice detail item into an item_invoice_detail row through CommonListAdapter, which
 * asks getLayoutId for the layout and calls conver once per item.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.CommonListAdapter;
import com.lanlatro.roadparking.tianjin.util.CommonViewHolder;
import com.lanlatro.roadparking.tianjin.http.model.ResInvoiceRoad;

import java.util.List;

public class InvoiceDetailAdapter extends CommonListAdapter<ResInvoiceRoad.InvoiceDetailInfo> {


    public InvoiceDetailAdapter(Context mContext, List<ResInvoiceRoad.InvoiceDetailInfo> mData) {
        super(mContext, mData);
    }

    @Override
    public void conver(CommonViewHolder holder, ResInvoiceRoad.InvoiceDetailInfo invoiceInfo) {
            // The amount gets a 元 suffix and the berth code a 泊位号 prefix; section name and apply
            // time are shown as given.
            holder.setText(R.id.child_place, invoiceInfo.SectionName)
                    .setText(R.id.benth_num, invoiceInfo.ApplyTime)
                    .setText(R.id.child_money, invoiceInfo.ActualPrice+"元")
                    .setText(R.id.child_time, "泊位号:"+invoiceInfo.BerthCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_invoice_detail;
    }
}
