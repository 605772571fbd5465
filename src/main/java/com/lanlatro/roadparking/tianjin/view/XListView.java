package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.lanlatro.roadparking.tianjin.util.CommonUtils;

/**
 * List with a pull-to-refresh header (XListViewHeader) and a pull-up load-more footer
 * (XListViewFooter). Header states: 0 normal, 1 ready, 2 refreshing; footer states: 0 normal,
 * 1 ready, 2 loading.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    // Pulling the footer up by more than 50 px starts a load on release.
    private static final int PULL_LOAD_MORE_DELTA = 50;
    // The finger moves 1.8 px for every pixel the header or footer grows.
    private static final float OFFSET_RADIO = 1.8f;

    private float lastY = -1;
    private Scroller scroller;
    private int scrollBack;
    private XListViewListener listViewListener;

    private XListViewHeader header;
    private int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;

    private XListViewFooter footer;
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean footerVisible = true;
    private boolean footerAdded = false;

    private int totalItemCount;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);

        header = new XListViewHeader(context);
        addHeaderView(header);
        // A header pulled taller than 60dp refreshes on release.
        headerHeight = CommonUtils.dipToPx(context, 60.0F);

        footer = new XListViewFooter(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the adapter, so it stays below the rows.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListViewListener listener) {
        listViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enablePullLoad) {
            footer.hideContent();
            footer.setOnClickListener(null);
        } else {
            pullLoading = false;
            footer.showContent();
            footer.setState(0);
            // A tap on the footer loads the next page as well.
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void disableLoadMore() {
        setPullLoadEnable(false);
    }

    /**
     * false hides the footer content and shows the footer line instead; while hidden, pulling up
     * loads nothing.
     */
    public void setFooterViewVisiable(boolean visible) {
        footerVisible = visible;
        if (visible) {
            footer.showContent();
        } else {
            footer.hideContent();
        }
        footer.setViseableFoot(visible);
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footer.setState(0);
        }
    }

    private void startLoadMore() {
        if (!enablePullLoad || !footerVisible || pullLoading) {
            return;
        }
        pullLoading = true;
        footer.setState(2);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        if (!pullRefreshing) {
            header.setState(header.getVisiableHeight() > headerHeight ? 1 : 0);
        }
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header not taller than its full height stays as it is.
        if (pullRefreshing && height <= headerHeight) {
            return;
        }
        int finalHeight = 0;
        if (pullRefreshing) {
            finalHeight = headerHeight;
        }
        scrollBack = SCROLL_BACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = footer.getBottomMargin() + (int) delta;
        if (enablePullLoad && footerVisible && !pullLoading) {
            footer.setState(height > PULL_LOAD_MORE_DELTA ? 1 : 0);
        }
        footer.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Up or cancel: a pull past the threshold starts the refresh or the load, and the
                // header or footer springs back.
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (enablePullRefresh && !pullRefreshing && header.getVisiableHeight() > headerHeight) {
                        pullRefreshing = true;
                        header.setState(2);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Kept for the touch handling, which checks whether the last row is on screen.
        this.totalItemCount = totalItemCount;
    }

    /**
     * Callbacks for a pull-down refresh and a pull-up (or footer tap) load of the next page.
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
