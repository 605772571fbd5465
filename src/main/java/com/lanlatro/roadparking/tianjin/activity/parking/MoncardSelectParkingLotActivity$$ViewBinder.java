/*
 * Binds the empty view, the two list containers, the checkbox and the search field of the parking
 * lot picker into its activity, and clears them on unbind. All five are required lookups, so each
 * id must exist in the picker's layout.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lanlatro.roadparking.tianjin.R;

public class MoncardSelectParkingLotActivity$$ViewBinder<T extends com.lanlatro.roadparking.tianjin.activity.parking.MoncardSelectParkingLotActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlay_default_view, "field 'EmptyView'");
    // The empty view is kept as a plain View, so it needs no cast.
    target.EmptyView = view;
    view = finder.findRequiredView(source, R.id.llay_search_lots, "field 'llay_search_lots'");
    target.llay_search_lots = finder.castView(view, R.id.llay_search_lots, "field 'llay_search_lots'");
    view = finder.findRequiredView(source, R.id.llay_parked_lots, "field 'llay_parked_lots'");
    target.llay_parked_lots = finder.castView(view, R.id.llay_parked_lots, "field 'llay_parked_lots'");
    view = finder.findRequiredView(source, R.id.rb_select_check, "field 'rb_select_check'");
    // castView checks the found view against the field type, here CheckBox, and fails with the
    // quoted name on a mismatch.
    target.rb_select_check = finder.castView(view, R.id.rb_select_check, "field 'rb_select_check'");
    view = finder.findRequiredView(source, R.id.et_parking_search, "field 'et_parking_search'");
    target.et_parking_search = finder.castView(view, R.id.et_parking_search, "field 'et_parking_search'");
  }

  @Override
  public void unbind(T target) {
    target.EmptyView = null;
    target.llay_search_lots = null;
    target.llay_parked_lots = null;
    target.rb_select_check = null;
    target.et_parking_search = null;
  }
}
