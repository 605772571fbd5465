// Replacement for the ecar recycler library's list view: a RecyclerView inside a
// SwipeRefreshLayout. Pull-down runs the refresh action; scrolling down to the last row runs the
// load-more action once until the adapter's data changes (not while a "no more" footer shows).
package com.ecar.recycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ecar.recycler.adapter.Action;
import com.ecar.recycler.adapter.MultiTypeAdapter;

public class RefreshRecyclerView extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;
    private Action refreshAction;
    private Action loadMoreAction;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshAction != null) {
                    refreshAction.onAction();
                } else {
                    setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.Adapter adapter = view.getAdapter();
                if (dy <= 0 || loadingMore || !loadMoreEnabled || loadMoreAction == null || adapter == null
                        || adapter instanceof MultiTypeAdapter && ((MultiTypeAdapter) adapter).isShowNoMore()
                        || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                if (last == adapter.getItemCount() - 1) {
                    loadingMore = true;
                    loadMoreAction.onAction();
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loadingMore = false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshAction(Action action) {
        refreshAction = action;
    }

    public void setLoadMoreAction(Action action) {
        loadMoreAction = action;
    }

    void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setSwipeRefreshColors(int color1, int color2, int color3) {
        setColorSchemeColors(color1, color2, color3);
    }

    public void dismissSwipeRefresh() {
        setRefreshing(false);
    }
}
