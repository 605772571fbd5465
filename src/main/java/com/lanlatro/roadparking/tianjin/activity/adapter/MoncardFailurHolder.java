/*
 * Variant of the monthly-card row that reuses the parent's layout and binding. It hides the action
 * panels, divider, buttons and bottom bar once when the views are created, and overrides setHide
 * so the remaining-days text is hidden again after every bind. The parent's setShowView can still
 * make the panel for the card's type visible on each setData.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.MoncardEntity;

public class MoncardFailurHolder extends MoncardAdapterHolder {


    /**
     * Uses the one-argument constructor, so no parking-button listener is attached.
     */
    public MoncardFailurHolder(ViewGroup parent) {
        super(parent);

    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        findViewById(R.id.llay_opre_fee_none_parking).setVisibility(View.GONE);
        findViewById(R.id.rlay_nontime).setVisibility(View.GONE);
        findViewById(R.id.line_moncard).setVisibility(View.GONE);
        findViewById(R.id.tv_moncard_afterday).setVisibility(View.GONE);
        findViewById(R.id.tv_chargefee).setVisibility(View.GONE);
        findViewById(R.id.tv_parking).setVisibility(View.GONE);
        findViewById(R.id.rlay_nontime).setVisibility(View.GONE);
        findViewById(R.id.llay_opre_fee_isparking).setVisibility(View.GONE);
        findViewById(R.id.rlay_bottom).setVisibility(View.GONE);

    }

    @Override
    public void setHide() {
        findViewById(R.id.tv_moncard_afterday).setVisibility(View.GONE);

    }

    @Override
    public void onItemViewClick(MoncardEntity object) {
        super.onItemViewClick(object);

    }


}
