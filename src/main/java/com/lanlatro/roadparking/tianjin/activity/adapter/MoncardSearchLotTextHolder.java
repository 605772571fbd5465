/*
 * Binds a MoncarHeader to a list header row inflated from view_moncard_lot_header, showing only
 * its title text; clicks go straight to the base holder's handling with nothing added here.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ecar.recycler.adapter.BaseViewHolder;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.MoncarHeader;

public class MoncardSearchLotTextHolder extends BaseViewHolder<MoncarHeader> {
    public TextView tv_top_lot_header;

    public MoncardSearchLotTextHolder(ViewGroup parent) {
        super(parent, R.layout.view_moncard_lot_header);
    }

    @Override
    public void setData(MoncarHeader data) {
        super.setData(data);
        tv_top_lot_header.setText(data.title);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        // setData writes into this field, so this lookup has to have run before any data is bound.
        tv_top_lot_header = (TextView) findViewById(R.id.tv_top_lot_header);
    }

    @Override
    public void onItemViewClick(MoncarHeader data) {
        super.onItemViewClick(data);
    }
}
