package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.view.View;

/**
 * Drop-down menu of text rows with an icon each, and no check mark. It is a ListPopupMenu whose
 * check images are left empty, shown at a caller-given horizontal offset.
 */
public class PopupMenu extends ListPopupMenu {

    public PopupMenu(Context context, int width, int height) {
        super(context, width, height);
    }

    /**
     * texts and icons must have the same length. The rows get no check image (resource 0).
     */
    public void setItems(String[] texts, int[] icons) {
        addItems(texts, icons, new int[texts.length]);
    }

    /**
     * Shows the menu below anchor, shifted xOffset px to the right.
     */
    public void show(View anchor, int xOffset) {
        popupWindow.showAsDropDown(anchor, xOffset, 0);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }
}
