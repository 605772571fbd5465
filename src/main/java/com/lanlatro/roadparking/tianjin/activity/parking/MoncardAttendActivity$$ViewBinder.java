/*
 * Connects MoncardAttendActivity to its layout. bind looks up each required view by id in source,
 * casts it to the type of the matching target field and stores it. It also attaches click handlers
 * that forward to the activity's setMonth, selectPalte, selectClicked and onClick methods. unbind
 * later clears those same fields. The quoted description passed with each lookup only feeds
 * ButterKnife's error message when a view is absent or has the wrong type.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlatro.roadparking.tianjin.R;

public class MoncardAttendActivity$$ViewBinder<T extends com.lanlatro.roadparking.tianjin.activity.parking.MoncardAttendActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws, rather than returning null, when the id is absent from
   * source, so every listed id must exist in the inflated layout. castView likewise throws if the
   * view cannot be cast to the field's declared type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so a listener has to be attached right after its own
    // lookup, before view is reassigned to the next id.
    View view;
    // Several ids and fields have different names. tv_surplus_parking feeds tvSurplusDay,
    // iv_arrow10 feeds iv_arrow_parknum and bt_gotocharge feeds btMoneyPay, so renaming either
    // side needs the matching change in this binder.
    view = finder.findRequiredView(source, R.id.tv_surplus_parking, "field 'tvSurplusDay'");
    target.tvSurplusDay = finder.castView(view, R.id.tv_surplus_parking, "field 'tvSurplusDay'");
    view = finder.findRequiredView(source, R.id.tv_carnum, "field 'tv_carnum'");
    target.tv_carnum = finder.castView(view, R.id.tv_carnum, "field 'tv_carnum'");
    view = finder.findRequiredView(source, R.id.tv_moncard_carinfo, "field 'tv_moncard_carinfo'");
    target.tv_moncard_carinfo = finder.castView(view, R.id.tv_moncard_carinfo, "field 'tv_moncard_carinfo'");
    view = finder.findRequiredView(source, R.id.tv_moncrad_price, "field 'tv_moncrad_price'");
    target.tv_moncrad_price = finder.castView(view, R.id.tv_moncrad_price, "field 'tv_moncrad_price'");
    view = finder.findRequiredView(source, R.id.tv_noneneed, "field 'tv_noneneed'");
    target.tv_noneneed = finder.castView(view, R.id.tv_noneneed, "field 'tv_noneneed'");
    view = finder.findRequiredView(source, R.id.tv_scope_start, "field 'tvScopeStart'");
    target.tvScopeStart = finder.castView(view, R.id.tv_scope_start, "field 'tvScopeStart'");
    view = finder.findRequiredView(source, R.id.tv_scope_end, "field 'tvScopeEnd'");
    target.tvScopeEnd = finder.castView(view, R.id.tv_scope_end, "field 'tvScopeEnd'");
    view = finder.findRequiredView(source, R.id.llay_scope, "field 'llayScope'");
    target.llayScope = finder.castView(view, R.id.llay_scope, "field 'llayScope'");
    // Four views share the setMonth handler: this top row, btn_month_sub, btn_month_plus and
    // rlay_carnum. setMonth switches on the clicked view's id, so the view is passed through as
    // p0.
    view = finder.findRequiredView(source, R.id.rlay_monrad_attend_top, "field 'rlay_monrad_attend_top' and method 'setMonth'");
    target.rlay_monrad_attend_top = finder.castView(view, R.id.rlay_monrad_attend_top, "field 'rlay_monrad_attend_top'");
    // DebouncingOnClickListener ignores taps that arrive before its re-enable has run on the main
    // thread, so a fast double tap produces one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.setMonth(p0);
      }
    });
    // rlay_cardinfo goes to selectPalte, which opens the plate popup only outside renew mode.
    view = finder.findRequiredView(source, R.id.rlay_cardinfo, "field 'rlay_cardinfo' and method 'selectPalte'");
    target.rlay_cardinfo = finder.castView(view, R.id.rlay_cardinfo, "field 'rlay_cardinfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.selectPalte(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_moncard_amount, "field 'tvMoncardAmount'");
    target.tvMoncardAmount = finder.castView(view, R.id.tv_moncard_amount, "field 'tvMoncardAmount'");
    // The minus and plus buttons also reach setMonth, which tells them apart by id and calls
    // decreaseMonth or increaseMonth.
    view = finder.findRequiredView(source, R.id.btn_month_sub, "field 'btnMonthSub' and method 'setMonth'");
    target.btnMonthSub = finder.castView(view, R.id.btn_month_sub, "field 'btnMonthSub'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.setMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_charge_month, "field 'etChargeMonth'");
    target.etChargeMonth = finder.castView(view, R.id.et_charge_month, "field 'etChargeMonth'");
    view = finder.findRequiredView(source, R.id.btn_month_plus, "field 'btnMonthPlus' and method 'setMonth'");
    target.btnMonthPlus = finder.castView(view, R.id.btn_month_plus, "field 'btnMonthPlus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.setMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_lastday, "field 'tvLastday'");
    target.tvLastday = finder.castView(view, R.id.tv_lastday, "field 'tvLastday'");
    view = finder.findRequiredView(source, R.id.tv_total, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tv_total, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.tv_sale, "field 'tvSale'");
    target.tvSale = finder.castView(view, R.id.tv_sale, "field 'tvSale'");
    view = finder.findRequiredView(source, R.id.tv_paymoney, "field 'tv_paymoney'");
    target.tv_paymoney = finder.castView(view, R.id.tv_paymoney, "field 'tv_paymoney'");
    view = finder.findRequiredView(source, R.id.tv_money_payment, "field 'tvMoneyPayment'");
    target.tvMoneyPayment = finder.castView(view, R.id.tv_money_payment, "field 'tvMoneyPayment'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    // The pay button's handler takes no argument, so the view given to doClick is dropped.
    // target.onClick() is the activity's no-argument overload, not the View.OnClickListener method
    // that serves the password keypad.
    view = finder.findRequiredView(source, R.id.bt_gotocharge, "field 'btMoneyPay' and method 'onClick'");
    target.btMoneyPay = finder.castView(view, R.id.bt_gotocharge, "field 'btMoneyPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rlay_pay, "field 'rlayPay'");
    target.rlayPay = finder.castView(view, R.id.rlay_pay, "field 'rlayPay'");
    view = finder.findRequiredView(source, R.id.tv_moncard_attend_parking, "field 'tv_moncard_attend_parking'");
    target.tv_moncard_attend_parking = finder.castView(view, R.id.tv_moncard_attend_parking, "field 'tv_moncard_attend_parking'");
    view = finder.findRequiredView(source, R.id.rb_smallcar, "field 'rb_smallcar'");
    target.rb_smallcar = finder.castView(view, R.id.rb_smallcar, "field 'rb_smallcar'");
    view = finder.findRequiredView(source, R.id.rb_bigcar, "field 'rb_bigcar'");
    target.rb_bigcar = finder.castView(view, R.id.rb_bigcar, "field 'rb_bigcar'");
    view = finder.findRequiredView(source, R.id.tv_bagmoney, "field 'tv_bagmoney'");
    target.tv_bagmoney = finder.castView(view, R.id.tv_bagmoney, "field 'tv_bagmoney'");
    // A tap on rlay_carnum reaches setMonth, which opens the plate popup only outside renew mode.
    view = finder.findRequiredView(source, R.id.rlay_carnum, "field 'rlay_carnum' and method 'setMonth'");
    target.rlay_carnum = finder.castView(view, R.id.rlay_carnum, "field 'rlay_carnum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.setMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rlay_amount, "field 'rlay_amount'");
    target.rlay_amount = finder.castView(view, R.id.rlay_amount, "field 'rlay_amount'");
    // selectClicked also takes no view; it opens the plate selection popup.
    view = finder.findRequiredView(source, R.id.rlay_select_carnum, "field 'rlay_select_carnum' and method 'selectClicked'");
    target.rlay_select_carnum = finder.castView(view, R.id.rlay_select_carnum, "field 'rlay_select_carnum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.selectClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rlay_lastday, "field 'rlay_lastday'");
    target.rlay_lastday = finder.castView(view, R.id.rlay_lastday, "field 'rlay_lastday'");
    view = finder.findRequiredView(source, R.id.rlay_sale, "field 'rlay_sale'");
    target.rlay_sale = finder.castView(view, R.id.rlay_sale, "field 'rlay_sale'");
    view = finder.findRequiredView(source, R.id.rlay_total, "field 'rlay_total'");
    target.rlay_total = finder.castView(view, R.id.rlay_total, "field 'rlay_total'");
    view = finder.findRequiredView(source, R.id.rlay_money, "field 'rlay_money'");
    target.rlay_money = finder.castView(view, R.id.rlay_money, "field 'rlay_money'");
    view = finder.findRequiredView(source, R.id.llay_attencen, "field 'llay_attencen'");
    target.llay_attencen = finder.castView(view, R.id.llay_attencen, "field 'llay_attencen'");
    view = finder.findRequiredView(source, R.id.iv_arrow10, "field 'iv_arrow_parknum'");
    target.iv_arrow_parknum = finder.castView(view, R.id.iv_arrow10, "field 'iv_arrow_parknum'");
    view = finder.findRequiredView(source, R.id.iv_arrow2, "field 'iv_arrow_cardinfo'");
    target.iv_arrow_cardinfo = finder.castView(view, R.id.iv_arrow2, "field 'iv_arrow_cardinfo'");
    view = finder.findRequiredView(source, R.id.tv_plate, "field 'tv_plate'");
    target.tv_plate = finder.castView(view, R.id.tv_plate, "field 'tv_plate'");
    view = finder.findRequiredView(source, R.id.gv_moncard_attend, "field 'gvMonCardAttend'");
    target.gvMonCardAttend = finder.castView(view, R.id.gv_moncard_attend, "field 'gvMonCardAttend'");
    // gvLine and rlUserAccount are declared as plain View, so the found view is stored without
    // castView.
    view = finder.findRequiredView(source, R.id.grid_line, "field 'gvLine'");
    target.gvLine = view;
    view = finder.findRequiredView(source, R.id.rl_user_account, "field 'rlUserAccount'");
    target.rlUserAccount = view;
  }

  /**
   * unbind has to null exactly the fields bind assigned; a field added to bind but not here keeps
   * its view referenced after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.tvSurplusDay = null;
    target.tv_carnum = null;
    target.tv_moncard_carinfo = null;
    target.tv_moncrad_price = null;
    target.tv_noneneed = null;
    target.tvScopeStart = null;
    target.tvScopeEnd = null;
    target.llayScope = null;
    target.rlay_monrad_attend_top = null;
    target.rlay_cardinfo = null;
    target.tvMoncardAmount = null;
    target.btnMonthSub = null;
    target.etChargeMonth = null;
    target.btnMonthPlus = null;
    target.tvLastday = null;
    target.tvTotal = null;
    target.tvSale = null;
    target.tv_paymoney = null;
    target.tvMoneyPayment = null;
    target.tvMoney = null;
    target.btMoneyPay = null;
    target.rlayPay = null;
    target.tv_moncard_attend_parking = null;
    target.rb_smallcar = null;
    target.rb_bigcar = null;
    target.tv_bagmoney = null;
    target.rlay_carnum = null;
    target.rlay_amount = null;
    target.rlay_select_carnum = null;
    target.rlay_lastday = null;
    target.rlay_sale = null;
    target.rlay_total = null;
    target.rlay_money = null;
    target.llay_attencen = null;
    target.iv_arrow_parknum = null;
    target.iv_arrow_cardinfo = null;
    target.tv_plate = null;
    target.gvMonCardAttend = null;
    target.gvLine = null;
    target.rlUserAccount = null;
  }
}
