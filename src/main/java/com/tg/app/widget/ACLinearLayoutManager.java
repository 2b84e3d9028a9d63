package com.tg.app.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager whose scrolling can be switched off, and which can smooth-scroll
 * an item to an edge shifted by an offset.
 */
public class ACLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public ACLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    /**
     * Smooth-scrolls position to the edge given by snapPreference (a LinearSmoothScroller.SNAP_TO_*
     * value), then offset pixels further (positive moves the item down/right).
     */
    public void smoothScrollToPositionWithOffset(RecyclerView recyclerView, int position, int snapPreference, int offset) {
        if (recyclerView == null || position < 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return snapPreference;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return snapPreference;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int pref) {
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, pref) + offset;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
