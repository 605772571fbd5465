// Replacement for the ecar recycler library's list helper: wires a RefreshRecyclerView to a
// RecyclerAdapter; getData replaces (refresh) or appends a page, ends the refresh spinner and
// shows the empty view when the list has no rows.
package com.ecar.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ecar.recycler.adapter.Action;
import com.ecar.recycler.adapter.RecyclerAdapter;

import java.util.List;

public class ListViewManager<T> {
    public int page = 1;
    private final RefreshRecyclerView recyclerView;
    private final RecyclerAdapter<T> adapter;
    private View emptyView;

    public ListViewManager(Context context, RefreshRecyclerView recyclerView, RecyclerAdapter<T> adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void setTopColor(int color1, int color2, int color3) {
        recyclerView.setSwipeRefreshColors(color1, color2, color3);
    }

    public void setTopRefresh(Action action) {
        recyclerView.setRefreshAction(action);
    }

    public void setMoreData(Action action) {
        recyclerView.setLoadMoreAction(action);
    }

    public void setEnableMore(boolean enable) {
        recyclerView.setLoadMoreEnabled(enable);
    }

    public void setEnableRefresh(boolean enable) {
        recyclerView.setEnabled(enable);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void getData(boolean isRefresh, List<T> list) {
        if (isRefresh) {
            adapter.clear();
        }
        adapter.addAll(list);
        recyclerView.dismissSwipeRefresh();
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
