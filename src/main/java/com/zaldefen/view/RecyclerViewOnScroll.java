/*
 * A scroll listener that ties a RecyclerView to a PullLoadMore host. On each scroll it finds the
 * first and last visible positions for grid, linear or staggered layouts. Pull-to-refresh is
 * enabled only while the list is at its top. loadMore is triggered when the last item is reached
 * while scrolling forward. isLoadMore is set before loadMore, so no further page is requested
 * until the host clears the flag.
 */
package com.zaldefen.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {

    private PullLoadMore pullLoadMore;

    public RecyclerViewOnScroll(PullLoadMore pullLoadMore) {
        this.pullLoadMore = pullLoadMore;
    }


    /**
     * Starts from arr[0], so arr must not be empty. Example: {7, 9, 8} gives 9.
     */
    private int findMax(int[] arr) {
        int max = arr[0];
        for (int temp : arr) {
            if (temp > max) {
                max = temp;
            }
        }
        return max;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        int lastVisibleItem = 0;
        int firstVisibleItem = 0;
        int totalItemCount = layoutManager.getItemCount();

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            firstVisibleItem = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            // -1 means no item is completely visible, for example when one item is taller than the
            // viewport. The partly visible last item is used instead.
            if (lastVisibleItem == -1) {
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastVisibleItem == -1) {
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Each span reports its own last fully visible position, and the largest one is the
            // list's last item. The first item is taken from span 0 only.
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
            lastVisibleItem = findMax(lastPositions);
            final int[] firstVisiPos=  new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisiPos);
            firstVisibleItem = firstVisiPos[0];




        }


        // Position 0, or -1 for an empty list, means the list is at its top. Refresh is then
        // re-enabled if the host allows it. Otherwise refresh is disabled, unless a refresh is
        // running. In that case the method returns early and skips the load-more check too.
        if (firstVisibleItem == 0 || firstVisibleItem == -1) {
            if (pullLoadMore.getPullRefreshEnable()) {
                pullLoadMore.setSwipeRefreshEnable(true);
            }
        } else {
            if (pullLoadMore.getSwipeRefreshLayout() != null && pullLoadMore.getSwipeRefreshLayout().isRefreshing()) {
                return;
            }
            pullLoadMore.setSwipeRefreshEnable(false);
        }
        // 判断是否滚动到底部
        if (pullLoadMore.getPushRefreshEnable() && !pullLoadMore.isRefresh()) {
            // Example: with 20 items, a last visible position of 19 and dy > 0 loads the next
            // page. Scrolling back (dy < 0) at the end does not.
            if (pullLoadMore.isHasMore() && lastVisibleItem == totalItemCount -1
                    && !pullLoadMore.isLoadMore() && (dx > 0 || dy > 0)) {
                pullLoadMore.setIsLoadMore(true);
                pullLoadMore.loadMore();
            }
        }


    }
}
