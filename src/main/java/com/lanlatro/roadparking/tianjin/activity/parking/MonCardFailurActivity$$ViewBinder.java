/*
 * Binds MonCardFailurActivity's empty-state view and its text view by id in bind and clears both
 * references in unbind. If either id is missing from the layout, findRequiredView fails.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.view.View;

import butterknife.ButterKnife;

import com.lanlatro.roadparking.tianjin.R;

public class MonCardFailurActivity$$ViewBinder<T extends MonCardFailurActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlay_default_view, "field 'EmptyView'");
    target.EmptyView = view;
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tv_empty'");
    target.tv_empty = finder.castView(view, R.id.tv_empty, "field 'tv_empty'");
  }

  @Override public void unbind(T target) {
    target.EmptyView = null;
    target.tv_empty = null;
  }
}
