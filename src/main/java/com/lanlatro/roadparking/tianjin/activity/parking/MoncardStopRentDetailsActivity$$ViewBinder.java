/*
 * Binds the refund breakdown screen's count and total-amount text views into the activity's fields
 * by id, and clears them on unbind. Both views are required, so a layout missing either id fails
 * at bind time.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.view.View;

import butterknife.ButterKnife;

import com.lanlatro.roadparking.tianjin.R;

public class MoncardStopRentDetailsActivity$$ViewBinder<T extends com.lanlatro.roadparking.tianjin.activity.parking.MoncardStopRentDetailsActivity>
	implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		target.txTotalCount = finder.castView((View) finder.findRequiredView(source, R.id.tx_monstop_money_tips, "field 'txTotalCount'"), R.id.tx_monstop_money_tips, "field 'txTotalCount'");
		target.txTotalMoney = finder.castView((View) finder.findRequiredView(source, R.id.tx_mon_stop_back_money, "field 'txTotalMoney'"), R.id.tx_mon_stop_back_money, "field 'txTotalMoney'");
	}

	@Override
	public void unbind(T target) {
		target.txTotalCount = null;
		target.txTotalMoney = null;
	}
}
