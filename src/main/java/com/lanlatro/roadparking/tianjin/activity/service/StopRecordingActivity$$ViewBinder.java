/*
 * ButterKnife binder that fills StopRecordingActivity's tab layout and view pager fields from the
 * view tree, and clears them on unbind.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.lanlatro.roadparking.tianjin.R;
import com.flyco.tablayout.SlidingTabLayout;

public class StopRecordingActivity$$ViewBinder<T extends com.lanlatro.roadparking.tianjin.activity.service.StopRecordingActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView takes a field description that identifies the field when its view id is
     * missing from the layout.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.tablayoutStop = (SlidingTabLayout) finder.castView((View)finder.findRequiredView(source, R.id.tablayout_stop, "field 'tablayoutStop'"), R.id.tablayout_stop, "field 'tablayoutStop'");
        target.viewPagerStop = (ViewPager) finder.castView((View)finder.findRequiredView(source, R.id.view_pager_stop, "field 'viewPagerStop'"), R.id.view_pager_stop, "field 'viewPagerStop'");
    }

    /**
     * Nulling both fields drops the activity's view references once ButterKnife.unbind runs.
     */
    @Override public void unbind(T target) {
        target.tablayoutStop = null;
        target.viewPagerStop = null;
    }
}
