/*
 * ListView that keeps its adapter so refreshAdapter can signal data changes, and that manages a
 * single footer view. setMyAdapter prepares the list so that footers can be added after the
 * adapter has been set.
 */
package com.lanlatro.roadparking.tianjin.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lanlatro.roadparking.tianjin.R;

public abstract class BaseListView extends ListView {
    protected BaseAdapter adapter;

    public BaseListView(Context context) {
        super(context);
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Any footer present causes this view to be removed before it is added again, so repeated
     * calls do not stack copies; the footer is added as not selectable.
     */
    public void addFooter(View footer) {
        if (getFooterViewsCount() > 0) {
            removeFooterView(footer);
        }
        addFooterView(footer, null, false);
    }

    public void removeFooter(View footer) {
        if (getFooterViewsCount() > 0) {
            removeFooterView(footer);
        }
    }

    /**
     * On older Android versions, ListView accepts footers added later only if one existed when
     * setAdapter ran. A throwaway footer is added first and removed afterwards, so only the
     * wrapping remains.
     */
    public void setMyAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.include_list_footer_over, null);
        addFooter(footer);
        super.setAdapter(adapter);
        removeFooterView(footer);
    }
}
