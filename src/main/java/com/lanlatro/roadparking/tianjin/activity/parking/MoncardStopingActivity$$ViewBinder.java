/*
 * Binds the monthly-card parking screen's buttons and text labels to the activity's fields by view
 * id, and clears them again on unbind. The park button also gets a click listener that calls the
 * activity's no-argument onClick, which starts the park request.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlatro.roadparking.tianjin.R;

public class MoncardStopingActivity$$ViewBinder<T extends MoncardStopingActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView fails with the quoted description if the id is missing from the layout.
    // castView does the same if the view is not of the field's type.
    target.backBtn = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'"), R.id.back_btn, "field 'backBtn'"));
    View view = (View)finder.findRequiredView(source, R.id.park_btn, "field 'park_btn' and method 'onClick'");
    target.park_btn = ((Button)finder.castView(view, R.id.park_btn, "field 'park_btn'"));
    // ButterKnife's debouncing listener drops rapid repeat taps, so a double tap sends only one
    // park request.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick();
      }
    });
    target.tv_moncard_park = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_moncard_park, "field 'tv_moncard_park'"), R.id.tv_moncard_park, "field 'tv_moncard_park'"));
    target.tv_scope_start = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_scope_start, "field 'tv_scope_start'"), R.id.tv_scope_start, "field 'tv_scope_start'"));
    target.tv_scope_end = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_scope_end, "field 'tv_scope_end'"), R.id.tv_scope_end, "field 'tv_scope_end'"));
    target.tv_afterday = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_afterday, "field 'tv_afterday'"), R.id.tv_afterday, "field 'tv_afterday'"));
    target.tv_plate = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_plate, "field 'tv_plate'"), R.id.tv_plate, "field 'tv_plate'"));
  }
  
  @Override
  public void unbind(T target)
  {
    // Every field bound above is set back to null here, so the activity must not touch these views
    // after unbind.
    target.backBtn = null;
    target.park_btn = null;
    target.tv_moncard_park = null;
    target.tv_scope_start = null;
    target.tv_scope_end = null;
    target.tv_afterday = null;
    target.tv_plate = null;
  }
}
