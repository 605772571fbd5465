/*
 * A ScrollView that ignores the height limit its parent passes in. It measures itself with an
 * AT_MOST spec at the largest size a MeasureSpec can hold, so it reports the full height of its
 * content.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 以最大可用高度测量的ScrollView，内容全部展开
 */
public class ListViewForScrollView extends ScrollView {
    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //高度按AT_MOST最大值测量，使内容全部展开
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so a size must fit in the remaining 30
        // bits. Integer.MAX_VALUE >> 2 is the largest size that fits there.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
