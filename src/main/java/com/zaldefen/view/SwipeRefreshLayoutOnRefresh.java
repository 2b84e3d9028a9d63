/*
 * Turns a swipe-to-refresh gesture into a refresh of a PullLoadMoreRecyclerView, ignoring gestures
 * while a refresh is already running.
 */
package com.zaldefen.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutOnRefresh implements SwipeRefreshLayout.OnRefreshListener {

    public PullLoadMoreRecyclerView recyclerView = null;

    public SwipeRefreshLayoutOnRefresh(PullLoadMoreRecyclerView recycler) {
        super();
        recyclerView = recycler;
    }

    @Override
    public void onRefresh() {
        // A gesture during a running refresh does nothing.
        if (recyclerView.isRefresh()) {
            return;
        }

        // The flag is set before refresh() so a gesture arriving meanwhile is dropped;
        // recyclerView must be non-null.
        recyclerView.setIsRefresh(true);
        recyclerView.refresh();
    }
}
