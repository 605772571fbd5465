/*
 * Countdown screen variant whose page click calls a listener supplied at construction instead of
 * hiding the clock fragment. onCreate runs the parent setup first and then replaces
 * includeListener, so pages built later in initViews receive this callback. With the no-argument
 * constructor the listener is null and page clicks do nothing.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

@SuppressLint("ValidFragment")
public class ClockLocMoncardFragment extends ClockLocFragmentMain {
    View.OnClickListener clickListener;

    @SuppressLint("ValidFragment")
    public ClockLocMoncardFragment() {
    }

    @SuppressLint("ValidFragment")
    public ClockLocMoncardFragment(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        includeListener = new ClockIncludeFragment.ClockCallback() {
            @Override
            public void onClockClicked() {
                if (clickListener != null) {
                    clickListener.onClick(null);
                }
            }
        };
    }
}
