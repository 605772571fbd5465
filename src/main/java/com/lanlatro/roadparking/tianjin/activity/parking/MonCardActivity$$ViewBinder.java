/*
 * Connects MonCardActivity's bound fields and click handlers to views found by id. bind looks up
 * each view through the Finder, casts it when the field type is narrower than View, and stores it
 * on the target. It routes clicks on view_top_add and view_below_add to gotoAdd and clicks on
 * tv_goto_failure to gotoFailure. unbind sets every bound field back to null.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlatro.roadparking.tianjin.R;

public class MonCardActivity$$ViewBinder<T extends MonCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not found, so every id
    // here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.rlay_opebtns, "field 'rlay_opebtns'");
    target.rlay_opebtns = finder.castView(view, R.id.rlay_opebtns, "field 'rlay_opebtns'");
    view = finder.findRequiredView(source, R.id.rlay_moncar_bottom, "field 'rlay_moncar_bottom'");
    target.rlay_moncar_bottom = finder.castView(view, R.id.rlay_moncar_bottom, "field 'rlay_moncar_bottom'");
    view = finder.findRequiredView(source, R.id.view_top_add, "field 'view_top_add' and method 'gotoAdd'");
    target.view_top_add = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoAdd();
      }
    });
    // The second add view shares the same handler, so both add views open the same screen.
    view = finder.findRequiredView(source, R.id.view_below_add, "field 'view_below_add' and method 'gotoAdd'");
    target.view_below_add = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoAdd();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_goto_failure, "field 'tv_goto_failure' and method 'gotoFailure'");
    target.tv_goto_failure = finder.castView(view, R.id.tv_goto_failure, "field 'tv_goto_failure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoFailure();
      }
    });
    // The target field is a plain View, so no cast is applied.
    view = finder.findRequiredView(source, R.id.rlay_default_view, "field 'EmptyView'");
    target.EmptyView = view;
    view = finder.findRequiredView(source, R.id.rlay_moncardlist, "field 'rlay_moncardlist'");
    target.rlay_moncardlist = finder.castView(view, R.id.rlay_moncardlist, "field 'rlay_moncardlist'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tv_empty'");
    target.tv_empty = finder.castView(view, R.id.tv_empty, "field 'tv_empty'");
  }

  @Override public void unbind(T target) {
    // Dropping these references lets the views be released once the target is unbound.
    target.rlay_opebtns = null;
    target.rlay_moncar_bottom = null;
    target.view_top_add = null;
    target.view_below_add = null;
    target.tv_goto_failure = null;
    target.EmptyView = null;
    target.rlay_moncardlist = null;
    target.tv_empty = null;
  }
}
