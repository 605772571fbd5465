/*
 * Binds invoice history entries into item_invoice_road_history rows, trimming the apply date to a
 * shorter time text before display.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.CommonListAdapter;
import com.lanlatro.roadparking.tianjin.util.CommonViewHolder;
import com.lanlatro.roadparking.tianjin.http.model.InvoiceHistoryRoadInfo;

import java.util.List;

public class InvoiceHistoryAdapter extends CommonListAdapter<InvoiceHistoryRoadInfo> {


    public InvoiceHistoryAdapter(Context mContext, List<InvoiceHistoryRoadInfo> mData) {
        super(mContext, mData);
    }

    @Override
    public void conver(CommonViewHolder holder, InvoiceHistoryRoadInfo historyEntity) {
        // Cuts applyDate at its last colon, then the next call keeps only what follows the first
        // dash, so "A-B C:D:E" shows as "B C:D"; applyDate needs at least one colon, or substring
        // throws.
        String time=historyEntity.applyDate.substring(0,historyEntity.applyDate.lastIndexOf(":"));
        holder.setText(R.id.invoice_history_year,historyEntity.year)//
                .setText(R.id.invoice_history_time,time.substring(time.indexOf("-")+1))//
                .setText(R.id.invoice_history_money,historyEntity.invoiceMoney)
                .setText(R.id.invoice_history_state,historyEntity.showValiNum)
                .setText(R.id.invoice_history_code,historyEntity.showInvoiceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_invoice_road_history;
    }
}
