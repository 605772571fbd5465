/*
 * Connects the confirm dialog's layout to its fields. bind looks up the content text, the cancel
 * and confirm buttons and the divider by id, then stores each one on the target. It also routes
 * taps on the two buttons to the target's cancel and confirm methods. unbind clears the same four
 * fields, so the dialog stops holding its views.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlatro.roadparking.tianjin.R;

public class DialogCommonConfirm$$ViewBinder<T extends DialogCommonConfirm> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when source lacks the id, so the
        // layout must contain all four views.
        view = (View) finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
        target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
        view = (View) finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'cancel'");
        target.tv_cancel = finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'");
        // Clicks on any debounced view are dropped until the main thread runs the reset that each
        // click posts, so a quick double tap calls cancel once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'confirm'");
        target.tv_confirm = finder.castView(view, R.id.tv_confirm, "field 'tv_confirm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.view_line, "field 'view_line'");
        target.view_line = view;
    }

    @Override
    public void unbind(T target) {
        target.tv_content = null;
        target.tv_cancel = null;
        target.tv_confirm = null;
        target.view_line = null;
    }
}
