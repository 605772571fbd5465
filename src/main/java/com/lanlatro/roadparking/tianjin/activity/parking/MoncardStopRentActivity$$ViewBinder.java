/*
 * Connects the stop-rent screen's layout to its activity. bind looks up each required view by id
 * in source and stores it in the matching field of target. It also attaches click listeners that
 * call the activity's handlers, and unbind clears the stored fields again. Every lookup is
 * required, so bind only works once the layout holding these ids is in place. The fields it fills
 * are what the activity's methods later read and change.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlatro.roadparking.tianjin.R;

public class MoncardStopRentActivity$$ViewBinder<T extends com.lanlatro.roadparking.tianjin.activity.parking.MoncardStopRentActivity>
	implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// A required lookup fails with the quoted description when the id is absent from the
		// layout, so renaming an id on one side only breaks binding as soon as it runs.
		view = finder.findRequiredView(source, R.id.iv_mon_stop_rent_arrow1, "field 'ivMonStopRentArrow1' and method 'seeRentBackDetails'");
		target.ivMonStopRentArrow1 = finder.castView(view, R.id.iv_mon_stop_rent_arrow1, "field 'ivMonStopRentArrow1'");
		// Debouncing listeners drop rapid repeat taps. The arrow, the refund amount text and the
		// apply-details text all call seeRentBackDetails, so tapping any of them opens the refund
		// breakdown.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.seeRentBackDetails();
			}
		});
		view = finder.findRequiredView(source, R.id.tx_mon_stop_back_money, "field 'txBackMoney' and method 'seeRentBackDetails'");
		target.txBackMoney = finder.castView(view, R.id.tx_mon_stop_back_money, "field 'txBackMoney'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.seeRentBackDetails();
			}
		});
		// These text fields get no listener, so each goes straight from lookup to cast into its
		// field.
		target.txAccount = finder.castView((View) finder.findRequiredView(source, R.id.tx_monstop_account, "field 'txAccount'"), R.id.tx_monstop_account, "field 'txAccount'");
		target.txLot = finder.castView((View) finder.findRequiredView(source, R.id.tx_monstop_lot, "field 'txLot'"), R.id.tx_monstop_lot, "field 'txLot'");
		target.txCarNumType = finder.castView((View) finder.findRequiredView(source, R.id.tx_monstop_car_num_type, "field 'txCarNumType'"), R.id.tx_monstop_car_num_type, "field 'txCarNumType'");
		// The arrow and the reason text both call selectReason, so either one opens the reason
		// popup.
		view = finder.findRequiredView(source, R.id.iv_mon_stop_rent_arrow2, "field 'ivRentArrow2' and method 'selectReason'");
		target.ivRentArrow2 = finder.castView(view, R.id.iv_mon_stop_rent_arrow2, "field 'ivRentArrow2'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.selectReason();
			}
		});
		view = finder.findRequiredView(source, R.id.tx_moncard_stop_reason, "field 'txReason' and method 'selectReason'");
		target.txReason = finder.castView(view, R.id.tx_moncard_stop_reason, "field 'txReason'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.selectReason();
			}
		});
		target.txMonUnit = finder.castView((View) finder.findRequiredView(source, R.id.tx_monstop_unit, "field 'txMonUnit'"), R.id.tx_monstop_unit, "field 'txMonUnit'");
		// Both extra-reason views are stored as plain View with no cast, since the activity only
		// changes their visibility.
		target.lineEtraReason = finder.findRequiredView(source, R.id.line_monstop_rent_et, "field 'lineEtraReason'");
		target.rllineEtraReason = finder.findRequiredView(source, R.id.rl_monstop_rent_et, "field 'rllineEtraReason'");
		target.etEtra = finder.castView((View) finder.findRequiredView(source, R.id.tx_monstop_et, "field 'etEtra'"), R.id.tx_monstop_et, "field 'etEtra'");
		view = finder.findRequiredView(source, R.id.btn_moncard_back, "field 'btnMoncardBack' and method 'submitStopRent'");
		target.btnMoncardBack = finder.castView(view, R.id.btn_moncard_back, "field 'btnMoncardBack'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.submitStopRent();
			}
		});
		view = finder.findRequiredView(source, R.id.tx_rent_help, "field 'txRentHelp' and method 'clickHelp'");
		target.txRentHelp = finder.castView(view, R.id.tx_rent_help, "field 'txRentHelp'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickHelp();
			}
		});
		// This view gets a listener but no field, which is why unbind has no entry for it.
		view = finder.findRequiredView(source, R.id.tx_monstop_apply_details, "method 'seeRentBackDetails'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.seeRentBackDetails();
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only fields are cleared here; the click listeners set in bind stay on the views.
		target.ivMonStopRentArrow1 = null;
		target.txBackMoney = null;
		target.txAccount = null;
		target.txLot = null;
		target.txCarNumType = null;
		target.ivRentArrow2 = null;
		target.txReason = null;
		target.txMonUnit = null;
		target.lineEtraReason = null;
		target.rllineEtraReason = null;
		target.etEtra = null;
		target.btnMoncardBack = null;
		target.txRentHelp = null;
	}
}
