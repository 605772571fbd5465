/*
 * Wraps a PopupWindow placed against the host window's root view, and dims that window while the
 * popup is up. The show methods lower the window alpha, and the dismiss listener installed by
 * setTouchEnabled sets it back to 1. Both show methods do nothing when the popup is already
 * showing, and both apply the PopupAnimation style.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lanlatro.roadparking.tianjin.R;

public class WindowPopupHelper {
    private Window window;
    private PopupWindow popupWindow = null;

    private View rootView;

    public WindowPopupHelper(Window window, View contentView, int width, int height) {

        this.window = window;
        // showAtLocation positions the popup relative to this root view.
        rootView = window.getDecorView().getRootView();
        popupWindow = new PopupWindow(contentView, width, height);
    }

    public void setTouchEnabled(boolean focusable) {

        popupWindow.setOutsideTouchable(focusable);
        popupWindow.setFocusable(focusable);
        popupWindow.setTouchable(focusable);


        // A semi-transparent background is set only when touches are enabled, and is cleared
        // otherwise.
        popupWindow.setBackgroundDrawable(focusable ? new ColorDrawable(0x4F000000) : null);
        // This listener restores full opacity on dismiss, and it is attached only by this method.
        popupWindow.setOnDismissListener(new AlphaRestoreListener());
    }

    public void setAnimStyle(int resource) {
        popupWindow.setAnimationStyle(resource);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }


    public void show(View anchor, int location, int xValue, int yValue) {
        if (!popupWindow.isShowing()) {
            // At 0.5 alpha the whole host window is half transparent until onDismiss resets it.
            setWindowAlpha(0.5f);
            // This replaces any style set through setAnimStyle.
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.showAtLocation(rootView, location, xValue, yValue);
        }
    }

    public void showWithAlpha(View anchor, int location, int xValue, int yValue, float alpha) {
        if (!popupWindow.isShowing()) {
            setWindowAlpha(alpha);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.showAtLocation(rootView, location, xValue, yValue);
        }
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = window.getAttributes();
        // The alpha applies to the whole window: 1.0 is fully opaque and 0 is fully transparent.
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    class AlphaRestoreListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }

}
