// Replacement for the ecar StatusBarUtil: colours the activity's status bar (the alpha is unused).
package com.ecar.mylibrary;

import android.app.Activity;

public class StatusBarUtil {

    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        activity.getWindow().setStatusBarColor(color);
    }
}
