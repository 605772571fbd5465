package com.lanlatro.roadparking.tianjin.view.menu;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Makes the round item buttons of a CircularActionMenu: a FrameLayout with the background and
 * size of the builder, holding one content view.
 */
public class CircularMenuItemFactory {

    /**
     * Reusable builder: background and size stay set, and each build() takes the content view
     * set last.
     */
    public static class CircularSubButtonBuilder {
        private Activity activity;
        private Drawable backgroundDrawable;
        private FrameLayout.LayoutParams layoutParams;
        private View contentView;
        private FrameLayout.LayoutParams contentParams;

        public CircularSubButtonBuilder(Activity activity) {
            this.activity = activity;
        }

        public CircularSubButtonBuilder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public CircularSubButtonBuilder setLayoutParams(FrameLayout.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public CircularSubButtonBuilder setContentView(View contentView, FrameLayout.LayoutParams contentParams) {
            this.contentView = contentView;
            this.contentParams = contentParams;
            return this;
        }

        public View build() {
            FrameLayout button = new FrameLayout(activity);
            if (backgroundDrawable != null) {
                // Each button gets its own copy, so pressed states don't show on all of them.
                Drawable.ConstantState state = backgroundDrawable.getConstantState();
                button.setBackgroundDrawable(state != null ? state.newDrawable() : backgroundDrawable);
            }
            if (layoutParams != null) {
                button.setLayoutParams(layoutParams);
            }
            if (contentView != null) {
                button.addView(contentView, contentParams);
            }
            return button;
        }
    }
}
