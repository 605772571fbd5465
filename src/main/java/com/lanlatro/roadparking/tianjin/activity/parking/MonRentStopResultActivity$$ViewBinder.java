/*
 * Copies the three result views of the stop screen into its activity's fields and clears them
 * again. bind looks each view up by id and casts it to the field's type, and unbind sets the same
 * fields back to null.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanlatro.roadparking.tianjin.R;

public class MonRentStopResultActivity$$ViewBinder<T extends com.lanlatro.roadparking.tianjin.activity.parking.MonRentStopResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout and puts the quoted
    // field name into that error, so every id listed here must exist in the stop result layout.
    view = finder.findRequiredView(source, R.id.iv_ok, "field 'ivOk'");
    target.ivOk = finder.castView(view, R.id.iv_ok, "field 'ivOk'");
    view = finder.findRequiredView(source, R.id.tx_result_state, "field 'txResultState'");
    target.txResultState = finder.castView(view, R.id.tx_result_state, "field 'txResultState'");
    view = finder.findRequiredView(source, R.id.tx_result_tips, "field 'txResultTips'");
    target.txResultTips = finder.castView(view, R.id.tx_result_tips, "field 'txResultTips'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields after unbind stops the activity holding on to its views.
    target.ivOk = null;
    target.txResultState = null;
    target.txResultTips = null;
  }
}
