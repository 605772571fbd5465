/*
 * A modal loading indicator. create() builds the dialog with two images spinning in opposite
 * directions at constant speed, and keeps the newest dialog in the static instance field. show and
 * dismiss print any exception from the framework instead of throwing it. The back key closes the
 * dialog only when it is pressed twice within 1.5 seconds.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lanlatro.roadparking.tianjin.R;

/**
 * 自定义进度条
 */
public class LoadingDialog extends Dialog {
    /**
     * Every call to create replaces this, so it refers only to the most recently created dialog.
     */
    public static LoadingDialog instance = null;
    private static AnimationDrawable animationDrawable = null;
    private long lastBackTime;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingDialog create(Context context) {
        instance = new LoadingDialog(context, R.style.ProgressDialog);
        instance.setContentView(R.layout.dialog_progress);
        // Touches outside the dialog do not close it.
        instance.setCanceledOnTouchOutside(false);
        final ImageView img2 = (ImageView) instance.findViewById(R.id.progress_img2);
        final ImageView img3 = (ImageView) instance.findViewById(R.id.progress_img3);

        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_left);
        final Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.rotate_right);

        // One shared linear interpolator keeps both rotations at constant speed, with no easing
        // within a cycle.
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation2.setInterpolator(lin);
        img2.startAnimation(animation);
        img3.startAnimation(animation2);

        return instance;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {

            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // lastBackTime starts at 0, so the first press always counts as late: it is consumed
            // and recorded. A press within 1500 ms of the recorded one goes to the default
            // handling. For example, presses 900 ms apart pass the second press to super, while
            // presses 2000 ms apart are both consumed.
            if ((System.currentTimeMillis() - lastBackTime) > 1500) {
                lastBackTime = System.currentTimeMillis();
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

}
