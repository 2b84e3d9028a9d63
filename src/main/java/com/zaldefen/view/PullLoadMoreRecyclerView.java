/*
 * Wraps a RecyclerView in a SwipeRefreshLayout inside a vertical layout, and hands both to a
 * PullLoadMore that holds the refresh and load-more state. A load-more request from PullLoadMore
 * reaches the host's listener through loadMore, and only while hasMore is set. The pull-down
 * refresh listener is given this view. The host ends either kind of load with
 * setPullLoadMoreCompleted, which clears both flags and stops the spinner.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A RecyclerView in a SwipeRefreshLayout: pulling down asks the listener to refresh, scrolling to the
 * end asks it for more. The host reports the end of either with setPullLoadMoreCompleted.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final PullLoadMore pullLoadMore;
    private PullLoadMoreListener listener;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setVerticalScrollBarEnabled(true);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must come after the RecyclerView is built, because PullLoadMore attaches its scroll
        // listener to it in its constructor.
        pullLoadMore = new PullLoadMore(recyclerView, swipeRefreshLayout);
        pullLoadMore.setOnLoadMoreListener(this::loadMore);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutOnRefresh(this));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * RecyclerView lays out no items until it has a layout manager. Call this, or set a manager
     * through getRecyclerView, before items are expected to show.
     */
    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * false stops PullLoadMore from passing further load-more requests on.
     */
    public void setHasMore(boolean hasMore) {
        pullLoadMore.setHasMore(hasMore);
    }

    public void setPullRefreshEnable(boolean enable) {
        // Also enables or disables the swipe layout, so false turns off pulling down.
        pullLoadMore.setPullRefreshEnable(enable);
    }

    public void setPushRefreshEnable(boolean enable) {
        pullLoadMore.setPushRefreshEnable(enable);
    }

    public boolean isRefresh() {
        return pullLoadMore.isRefresh();
    }

    public void setIsRefresh(boolean refresh) {
        pullLoadMore.setIsRefresh(refresh);
    }

    public boolean isLoadMore() {
        return pullLoadMore.isLoadMore();
    }

    public void setRefreshing(boolean refreshing) {
        // Posted, so the change happens later on the main thread instead of at once.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(refreshing));
    }

    public void refresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Called directly, this skips PullLoadMore's hasMore check and leaves the loading flags
     * untouched.
     */
    public void loadMore() {
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /** A refresh or a page has finished: both may start again. */
    public void setPullLoadMoreCompleted() {
        pullLoadMore.setLoadMoreCompleted();
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }
}
