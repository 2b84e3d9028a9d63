/*
 * Wraps a ViewPager2 and an IndicatorView in a FrameLayout, with the indicator pinned to the
 * bottom over the pages. The pager's callbacks are routed through the public pageScrolled,
 * pageSelected and pageScrollStateChanged methods, so the indicator behaves the same whether
 * events come from this pager or from outside. The items live in one list owned here and shared by
 * reference with the adapter: create attaches the adapter, and refreshData refills the list and
 * sets the dot count. Auto play is a self-reposting main-thread Runnable that startLoop posts and
 * stopLoop cancels.
 */
package com.zaldefen.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager2 with a page indicator below it. The indicator follows this pager, or another pager
 * whose scroll events are handed in through pageScrolled / pageSelected / pageScrollStateChanged.
 * With auto play on, pages move every few seconds while the owner's lifecycle is resumed.
 */
public class BannerViewPager<T> extends FrameLayout implements DefaultLifecycleObserver {

    /** Indicator styles: round dots, or short bars. */
    public static final int INDICATOR_CIRCLE = 0;
    /**
     * Every style other than INDICATOR_CIRCLE, this one included, draws bars twice as wide as a
     * dot of the same radius.
     */
    public static final int INDICATOR_DASH = 2;
    /** Slide modes: 0 jumps to the selected dot, any other value slides it with the scroll. */
    public static final int SLIDE_NORMAL = 0;
    /** Gravity of the indicator: 0 center, 1 start, 2 end. */
    public static final int GRAVITY_CENTER = 0;
    public static final int GRAVITY_START = 1;
    public static final int GRAVITY_END = 2;

    /**
     * Delay in ms between automatic moves, and also before the first move after each startLoop.
     */
    private static final int AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager2 viewPager;
    private final IndicatorView indicatorView;
    /**
     * Bound to the main looper, so auto play changes pages on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The adapter gets this same instance, so clearing and refilling it here changes what the
     * adapter counts and binds.
     */
    private final List<T> data = new ArrayList<>();
    private BaseBannerAdapter<T> adapter;
    private boolean autoPlay = false;
    /**
     * Starts true so auto play works without a registered lifecycle; only onPause clears it.
     */
    private boolean resumed = true;
    private int scrollDuration = 0;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                // Wraps to the first page: with 3 items, page 2 goes to (2 + 1) % 3 = 0. The move
                // is animated only when scrollDuration is positive.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size(), scrollDuration > 0);
            }
            // Reposts even with fewer than two items, so the loop runs until stopLoop or startLoop
            // removes it.
            handler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BannerViewPager(@NonNull Context context) {
        this(context, null);
    }

    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorView = new IndicatorView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Added after the pager, so the indicator is drawn on top of the pages.
        addView(indicatorView, params);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrollStateChanged(state);
            }
        });
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> setIndicatorStyle(int style) {
        indicatorView.style = style;
        // A layout pass is needed because the style changes each item's width and so the
        // indicator's measured width.
        indicatorView.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int mode) {
        indicatorView.slideMode = mode;
        // Slide mode changes only how the dots are drawn, not their size, so a redraw is enough.
        indicatorView.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        indicatorView.gap = gap;
        indicatorView.requestLayout();
        return this;
    }

    /** Radii in pixels of the normal dots and of the checked dot. */
    public BannerViewPager<T> setIndicatorSliderRadius(int normalRadius, int checkedRadius) {
        indicatorView.normalRadius = normalRadius;
        indicatorView.checkedRadius = checkedRadius;
        indicatorView.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicatorView.normalColor = normalColor;
        indicatorView.checkedColor = checkedColor;
        indicatorView.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        // The cast holds because the constructor added the indicator with
        // FrameLayout.LayoutParams. Any value other than START or END means centre.
        LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
        int horizontal = gravity == GRAVITY_START ? Gravity.START : gravity == GRAVITY_END ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.BOTTOM | horizontal;
        indicatorView.setLayoutParams(params);
        return this;
    }

    /** Duration in ms of an automatic page move; 0 moves without animation. */
    public BannerViewPager<T> setScrollDuration(int duration) {
        this.scrollDuration = duration;
        return this;
    }

    /** Auto play pauses while the lifecycle is not resumed and stops when it is destroyed. */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        // From now on onResume, onPause and onDestroy below drive the auto play loop.
        lifecycle.addObserver(this);
        return this;
    }

    /** Attaches the adapter to the pager and starts auto play when asked. */
    public void create(boolean autoPlay) {
        // Stored before startLoop reads it.
        this.autoPlay = autoPlay;
        if (adapter != null) {
            // The shared list is handed over before attaching, so the first layout already sees
            // the right item count.
            adapter.setData(data);
            viewPager.setAdapter(adapter);
        }
        startLoop();
    }

    /** Replaces the pages; the indicator gets one dot per item. */
    public void refreshData(List<? extends T> list) {
        // Clearing and refilling keeps the same list instance, so the adapter's reference stays
        // valid. A null list leaves no pages.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        if (adapter != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        // The dot count is set only here, so the indicator has no dots until refreshData runs.
        indicatorView.setPageCount(data.size());
        // Restarts the countdown, so the next automatic move is a full interval away.
        startLoop();
    }

    public List<T> getData() {
        // Returns the live list. Editing it skips notifyDataSetChanged and the indicator's dot
        // count.
        return data;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item, false);
        // Called directly so the indicator updates even if the pager fires no callback, e.g. when
        // the item is already current. A second call from the callback is harmless because
        // onSelected only stores the position.
        pageSelected(item);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void pageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the page and its fraction matter to the indicator; the pixel offset is dropped.
        indicatorView.onScrolled(position, positionOffset);
    }

    public void pageSelected(int position) {
        indicatorView.onSelected(position);
    }

    public void pageScrollStateChanged(int state) {
        // A drag stops auto play until the page settles.
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
            stopLoop();
        } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
            // Settling leaves the loop as it is, so after a drag auto play resumes only once the
            // pager is idle.
            startLoop();
        }
    }

    private void startLoop() {
        // Removing first keeps at most one task pending, and each start waits a full interval.
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay && resumed && data.size() > 1) {
            handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    private void stopLoop() {
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        resumed = true;
        startLoop();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        resumed = false;
        stopLoop();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        stopLoop();
        // After destroy the lifecycle no longer calls back into this view.
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancelled the task, so reattaching starts it again if the conditions hold.
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super so no pending move runs against a detached pager.
        stopLoop();
        super.onDetachedFromWindow();
    }

    /**
     * The base of the pages' adapters: holds the items the pager shows.
     */
    public abstract static class BaseBannerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * An empty list of the adapter's own until setData swaps in the pager's shared list.
         */
        protected List<T> mList = new ArrayList<>();

        void setData(List<T> list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /** Draws one dot (or bar) per page with the checked one in its own colour and size. */
    private static class IndicatorView extends View {
        int style = INDICATOR_CIRCLE;
        int slideMode = SLIDE_NORMAL;
        /**
         * The gap and both radii are in pixels.
         */
        int gap = 12;
        int normalRadius = 8;
        int checkedRadius = 8;
        int normalColor = 0xFFCCCCCC;
        int checkedColor = 0xFF666666;
        private int pageCount = 0;
        private int current = 0;
        /**
         * Fraction from 0 to 1 of the scroll from current toward the next page; used only when
         * slideMode is not SLIDE_NORMAL.
         */
        private float offset = 0f;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        IndicatorView(Context context) {
            super(context);
        }

        void setPageCount(int count) {
            pageCount = count;
            if (current >= count) {
                // Clamped into range: current 5 with 3 pages becomes 2, and 0 pages gives 0.
                current = Math.max(0, count - 1);
            }
            offset = 0f;
            requestLayout();
            invalidate();
        }

        void onScrolled(int position, float positionOffset) {
            if (slideMode == SLIDE_NORMAL) {
                // In normal mode scrolling is ignored, and the checked dot jumps only when
                // onSelected runs.
                return;
            }
            current = position;
            offset = positionOffset;
            invalidate();
        }

        void onSelected(int position) {
            current = position;
            offset = 0f;
            invalidate();
        }

        private int itemWidth(boolean checked) {
            int radius = checked ? checkedRadius : normalRadius;
            // A circle is 2 radii wide and a bar 4: radius 8 gives 16 or 32 px.
            return style == INDICATOR_CIRCLE ? radius * 2 : radius * 4;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxRadius = Math.max(normalRadius, checkedRadius);
            int width = pageCount <= 0 ? 0
                    : itemWidth(false) * (pageCount - 1) + itemWidth(true) + gap * (pageCount - 1);
            setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
                    maxRadius * 2 + getPaddingTop() + getPaddingBottom());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (pageCount <= 1) {
                // With zero or one page nothing is drawn.
                return;
            }
            float centerY = getPaddingTop() + Math.max(normalRadius, checkedRadius);
            float x = getPaddingLeft();
            float checkedX = 0f;
            for (int i = 0; i < pageCount; i++) {
                boolean checked = i == current;
                int w = itemWidth(checked);
                if (checked) {
                    // Only the checked slot's position is kept here; that item is drawn last so it
                    // sits on top of the others.
                    checkedX = x;
                } else {
                    drawItem(canvas, x, centerY, w, normalRadius, normalColor);
                }
                x += w + gap;
            }
            // The checked dot moves towards the next one while the pager scrolls.
            float shift = offset * (itemWidth(false) + gap);
            // The shift is measured in normal slots: offset 0.5 with normal width 16 and gap 12
            // moves the checked dot 14 px.
            drawItem(canvas, checkedX + shift, centerY, itemWidth(true), checkedRadius, checkedColor);
        }

        private void drawItem(Canvas canvas, float left, float centerY, int width, int radius, int color) {
            paint.setColor(color);
            if (style == INDICATOR_CIRCLE) {
                // left is the item's left edge, so the circle's centre sits one radius to its
                // right.
                canvas.drawCircle(left + radius, centerY, radius, paint);
            } else {
                // A bar is width wide and 2 radii high, with its ends rounded by the radius.
                rect.set(left, centerY - radius, left + width, centerY + radius);
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        }
    }
}
