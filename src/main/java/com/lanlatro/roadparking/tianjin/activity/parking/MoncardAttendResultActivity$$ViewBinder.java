/*
 * Binds the amount view and the result-text view of the monthly card result screen into its
 * activity and clears them on unbind. Each lookup is required, so both ids must be in that layout.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanlatro.roadparking.tianjin.R;

public class MoncardAttendResultActivity$$ViewBinder<T extends com.lanlatro.roadparking.tianjin.activity.parking.MoncardAttendResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_result_money, "field 'tv_result_money'");
    target.tv_result_money = finder.castView(view, R.id.tv_result_money, "field 'tv_result_money'");
    view = finder.findRequiredView(source, R.id.tv_attencen, "field 'tv_attencen'");
    target.tv_attencen = finder.castView(view, R.id.tv_attencen, "field 'tv_attencen'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields releases the views once the activity no longer uses them.
    target.tv_result_money = null;
    target.tv_attencen = null;
  }
}
