/*
 * Supplies a no-op item click listener for MultiItemTypeAdapter lists, for lists that need a
 * listener but react to no taps.
 */
package com.lanlatro.roadparking.tianjin.b.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

public class EmptyItemClickListener implements MultiItemTypeAdapter.OnItemClickListener {
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false reports the long press as not handled.
        return false;
    }
}
