package com.lanlatro.roadparking.tianjin.view.menu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating menu opened by a tap on its action view: the item views are laid out on an arc of the
 * given radius around the centre of the action view, spread evenly from startAngle to endAngle.
 * Angles are in degrees, clockwise from the right, so -90 is straight up. The items are added to
 * the activity's content view while open. A tap on an item does whatever its own click listener
 * does; the menu only opens, closes and reports both to its listener.
 */
public class CircularActionMenu {
    private static final int ANIMATION_DURATION = 300;

    private Activity activity;
    private View actionView;
    private List<View> subActionViews;
    private int radius;
    private int startAngle;
    private int endAngle;
    private CircularMenuListener stateChangeListener;
    private boolean open = false;

    private CircularActionMenu(Activity activity, View actionView, List<View> subActionViews, int radius,
                               int startAngle, int endAngle, CircularMenuListener stateChangeListener) {
        this.activity = activity;
        this.actionView = actionView;
        this.subActionViews = subActionViews;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.stateChangeListener = stateChangeListener;

        actionView.setClickable(true);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    close(true);
                } else {
                    open(true);
                }
            }
        });
    }

    public boolean isOpen() {
        return open;
    }

    private ViewGroup getContainer() {
        return (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Centre of the action view, in the container's coordinates.
     */
    private int[] getActionViewCenter(ViewGroup container) {
        int[] actionLocation = new int[2];
        int[] containerLocation = new int[2];
        actionView.getLocationOnScreen(actionLocation);
        container.getLocationOnScreen(containerLocation);
        return new int[]{actionLocation[0] - containerLocation[0] + actionView.getWidth() / 2,
                actionLocation[1] - containerLocation[1] + actionView.getHeight() / 2};
    }

    private void open(boolean animated) {
        ViewGroup container = getContainer();
        int[] center = getActionViewCenter(container);
        int centerX = center[0];
        int centerY = center[1];

        int count = subActionViews.size();
        // On a full circle the last item would land on the first, so the step is one item more.
        int divisor = (Math.abs(endAngle - startAngle) >= 360 || count <= 1) ? count : count - 1;
        for (int i = 0; i < count; i++) {
            View item = subActionViews.get(i);
            item.animate().cancel();
            if (item.getParent() != null) {
                container.removeView(item);
            }
            int width = item.getLayoutParams() != null ? item.getLayoutParams().width : 0;
            int height = item.getLayoutParams() != null ? item.getLayoutParams().height : 0;
            if (width <= 0 || height <= 0) {
                item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                width = item.getMeasuredWidth();
                height = item.getMeasuredHeight();
            }
            double angle = Math.toRadians(startAngle + (endAngle - startAngle) * i / (double) divisor);
            int left = centerX + (int) (radius * Math.cos(angle)) - width / 2;
            int top = centerY + (int) (radius * Math.sin(angle)) - height / 2;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
            params.setMargins(left, top, 0, 0);
            container.addView(item, params);
            if (animated) {
                // Each item flies out from the centre of the action view.
                item.setTranslationX(centerX - width / 2 - left);
                item.setTranslationY(centerY - height / 2 - top);
                item.setAlpha(0f);
                item.animate().translationX(0).translationY(0).alpha(1f).setDuration(ANIMATION_DURATION).start();
            }
        }
        open = true;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    /**
     * Takes the items away (back into the action view when animated). Does nothing when closed.
     */
    public void close(boolean animated) {
        if (!open) {
            return;
        }
        final ViewGroup container = getContainer();
        for (final View item : subActionViews) {
            if (animated && item.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
                int[] center = getActionViewCenter(container);
                item.animate().translationX(center[0] - params.width / 2 - params.leftMargin)
                        .translationY(center[1] - params.height / 2 - params.topMargin)
                        .alpha(0f).setDuration(ANIMATION_DURATION)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                container.removeView(item);
                            }
                        }).start();
            } else {
                container.removeView(item);
            }
        }
        open = false;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuClosed(this);
        }
    }

    /**
     * Told when the menu opens or closes.
     */
    public interface CircularMenuListener {
        void onMenuOpened(CircularActionMenu menu);

        void onMenuClosed(CircularActionMenu menu);
    }

    public static class CircularMenuBuilder {
        private Activity activity;
        private List<View> subActionViews = new ArrayList<View>();
        private int radius;
        private int startAngle;
        private int endAngle;
        private View actionView;
        private CircularMenuListener stateChangeListener;

        public CircularMenuBuilder(Activity activity) {
            this.activity = activity;
        }

        public CircularMenuBuilder addSubActionView(View subActionView) {
            subActionViews.add(subActionView);
            return this;
        }

        /**
         * Distance in px from the action view's centre to each item's centre.
         */
        public CircularMenuBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public CircularMenuBuilder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public CircularMenuBuilder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        /**
         * The view whose taps open and close the menu.
         */
        public CircularMenuBuilder attachTo(View actionView) {
            this.actionView = actionView;
            return this;
        }

        public CircularMenuBuilder setStateChangeListener(CircularMenuListener stateChangeListener) {
            this.stateChangeListener = stateChangeListener;
            return this;
        }

        public CircularActionMenu build() {
            return new CircularActionMenu(activity, actionView, subActionViews, radius, startAngle, endAngle, stateChangeListener);
        }
    }
}
