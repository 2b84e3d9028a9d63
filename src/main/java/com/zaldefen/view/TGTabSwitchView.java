/*
 * A row of tabs above a ViewPager: one tab per page, labelled from a comma-separated text and
 * optionally with an icon each. Tapping a tab turns the pager; turning the pager marks the tab.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected tab is kept as curPageIndex plus each tab's selected flag and bold face, and select
 * updates them from three paths: a page change, a tab tap and a rebuild.
 */
public class TGTabSwitchView extends LinearLayout {

    public interface TabEventListener {
        void onPageClick(int position);

        void onPageSelected(int position);
    }

    /**
     * Tabs in label order, so a tab's index is the page position it stands for.
     */
    private final List<TextView> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private TabEventListener tabEventListener;
    private int curPageIndex = 0;

    /**
     * Kept in a field so setViewPager can remove this same listener instance from the previous
     * pager.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // select runs before the listener is told, so getCurPageIndex already returns the new
            // position inside the callback.
            select(position);
            if (tabEventListener != null) {
                tabEventListener.onPageSelected(position);
            }
        }
    };

    public TGTabSwitchView(Context context) {
        this(context, null);
    }

    public TGTabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setTabEventListener(TabEventListener listener) {
        this.tabEventListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so only the newest pager drives the tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
            // Marks the pager's current page at once instead of waiting for the next page change.
            select(pager.getCurrentItem());
        }
    }

    /**
     * One tab per label of the comma-separated text; the tabs are built anew.
     */
    public void setText(String text, Context context) {
        removeAllViews();
        tabs.clear();
        if (text == null) {
            return;
        }
        // String.split drops trailing empty labels, so "A,B," gives two tabs, while "A,,B" gives
        // three with an empty middle one and "" gives one empty tab.
        String[] labels = text.split(",");
        for (int i = 0; i < labels.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(labels[i].trim());
            tab.setGravity(Gravity.CENTER);
            // The padding is 4 raw pixels, not scaled by density.
            tab.setCompoundDrawablePadding(4);
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        // Rebuilt tabs are marked from the pager's current page, or 0 without a pager.
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    /**
     * Icons for the tabs, in tab order, shown left of the labels.
     */
    public void setImages(Context context, @NonNull List<Integer> images) {
        // Stops at the shorter list: extra icons are ignored and later tabs get none; before
        // setText there are no tabs, so nothing changes.
        for (int i = 0; i < tabs.size() && i < images.size(); i++) {
            tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, images.get(i)), null, null, null);
        }
    }

    public int getCurPageIndex() {
        return curPageIndex;
    }

    private void onTabClick(int position) {
        select(position);
        // The tab is marked even when the pager has no page at that position; the pager only turns
        // for a position below its adapter's count, and such a turn also reaches the listener's
        // onPageSelected through pageChangeListener.
        if (viewPager != null && viewPager.getAdapter() != null && position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position);
        }
        if (tabEventListener != null) {
            tabEventListener.onPageClick(position);
        }
    }

    private void select(int position) {
        curPageIndex = position;
        // A position outside the tabs leaves every tab unselected, though curPageIndex still
        // stores it.
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
