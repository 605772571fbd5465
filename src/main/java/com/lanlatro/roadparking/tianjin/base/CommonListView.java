package com.lanlatro.roadparking.tianjin.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The BaseListView that layouts place (BaseListView itself is abstract), usually inside a
 * SwipeToRefreshLayout.
 */
public class CommonListView extends BaseListView {

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
