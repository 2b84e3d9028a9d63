package com.zaldefen.view;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh and load-more state for a RecyclerView inside a SwipeRefreshLayout. Scrolling to
 * the last item loads the next page once, while there is more and nothing is loading; the page's
 * end is reported with setLoadMoreCompleted. Refresh is allowed only at the top of the list.
 */
public class PullLoadMore {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private boolean hasMore = true;
    private boolean isRefresh;
    private boolean isLoadMore;
    private boolean pullRefreshEnable = true;
    private boolean pushRefreshEnable = true;
    private OnLoadMoreListener onLoadMoreListener;

    public PullLoadMore(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerViewOnScroll(this));
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void loadMore() {
        if (onLoadMoreListener != null && hasMore) {
            onLoadMoreListener.onLoadMore();
        } else {
            isLoadMore = false;
        }
    }

    /** The page asked for has arrived (or failed): loading may start again. */
    public void setLoadMoreCompleted() {
        isLoadMore = false;
        isRefresh = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public boolean getPullRefreshEnable() {
        return pullRefreshEnable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        setSwipeRefreshEnable(enable);
    }

    public boolean getPushRefreshEnable() {
        return pushRefreshEnable;
    }

    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public void setSwipeRefreshEnable(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }
}
