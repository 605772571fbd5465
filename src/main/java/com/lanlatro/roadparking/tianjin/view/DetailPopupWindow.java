package com.lanlatro.roadparking.tianjin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Centred popup showing a list of detail rows (the orders behind an invoice). A touch outside or
 * back closes it. It dims the host window through WindowPopupHelper, so the context must be an
 * Activity.
 */
public class DetailPopupWindow {
    private WindowPopupHelper popupHelper;

    /**
     * dismissListener may be null. When set, it runs after the window is brought back to full
     * opacity.
     */
    public DetailPopupWindow(Context context, ListAdapter adapter, int width, int height, final PopupWindow.OnDismissListener dismissListener) {
        final ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        popupHelper = new WindowPopupHelper(((Activity) context).getWindow(), listView, width, height);
        popupHelper.setTouchEnabled(true);
        if (dismissListener != null) {
            popupHelper.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupHelper.setWindowAlpha(1.0f);
                    dismissListener.onDismiss();
                }
            });
        }
    }

    public void show() {
        popupHelper.show(null, Gravity.CENTER, 0, 0);
    }
}
