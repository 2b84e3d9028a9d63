/*
 * Holds the models in a ViewPager whose inner adapter builds one ImageView per model on demand.
 * For each page it applies the placeholder, wires the click listener and hands the view to the
 * loader. The inner adapter reads the data list, listener, loader and placeholder fields each time
 * it builds a page. setBannerData and loadImage refresh the pager. setBannerData, setAutoPlayAble
 * and attaching to a window re-arm the auto-play runnable, and detaching cancels it.
 */
package com.brirolin.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of pictures shown one at a time, swiped by hand or turned every few seconds while auto play
 * is on and there is more than one. The pictures are loaded into image views by an XBannerAdapter.
 */
public class XBanner extends FrameLayout {
    private static final long AUTO_PLAY_INTERVAL_MS = 3000;

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager pager;
    private final List<Object> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private XBannerAdapter bannerAdapter;
    private boolean autoPlayAble;
    private int placeholderRes;
    private ImageView.ScaleType placeholderScaleType = ImageView.ScaleType.CENTER_CROP;

    /**
     * Advances one page and wraps to the first after the last. For example, with 3 models, page 2
     * goes to (2+1)%3 = 0. It reposts itself on every run, so only removeCallbacks in stopAutoPlay
     * ends the loop.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // With 0 models this guard also keeps the modulo from dividing by zero.
            if (data.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size(), true);
            }
            postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The adapter is set here, so getAdapter() is non-null in setBannerData and loadImage.
        pager.setAdapter(new Adapter());
    }

    public void setBannerData(List<?> models) {
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        pager.getAdapter().notifyDataSetChanged();
        // A shorter list can leave the current page past the end. For example, page 4 with a new
        // list of 2 jumps to 0 without animation.
        if (pager.getCurrentItem() >= data.size()) {
            pager.setCurrentItem(0, false);
        }
        // Restarting counts the interval from the new data and stops auto play when the list has 1
        // model or fewer.
        restartAutoPlay();
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        restartAutoPlay();
    }

    public void startAutoPlay() {
        // Removing first means repeated calls leave at most one copy of the runnable posted.
        removeCallbacks(autoPlay);
        if (autoPlayAble && data.size() > 1) {
            postDelayed(autoPlay, AUTO_PLAY_INTERVAL_MS);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(autoPlay);
    }

    private void restartAutoPlay() {
        stopAutoPlay();
        startAutoPlay();
    }

    public int getRealCount() {
        return data.size();
    }

    public int getBannerCurrentItem() {
        // Gives 0 for an empty list rather than whatever index the pager holds.
        return data.isEmpty() ? 0 : pager.getCurrentItem();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        this.bannerAdapter = adapter;
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so the new
        // loader also runs on pages already shown.
        pager.getAdapter().notifyDataSetChanged();
    }

    /** The picture shown while a page's own picture loads. */
    public void setBannerPlaceholderImg(int resId, ImageView.ScaleType scaleType) {
        // Only pages built after this call use the new placeholder; nothing is refreshed here.
        this.placeholderRes = resId;
        this.placeholderScaleType = scaleType;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before super keeps the runnable from ticking on a detached view.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt whenever the data changes.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(placeholderScaleType);
            // A resId of 0 leaves the image empty until the loader fills it.
            if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            }
            // The model and position are captured when the page is built, and the click reports
            // these.
            Object model = data.get(position);
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(XBanner.this, model, v, position);
                }
            });
            if (bannerAdapter != null) {
                // The loader runs after the placeholder is set, so it can replace it.
                bannerAdapter.loadBanner(XBanner.this, model, view, position);
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object here is the ImageView returned by instantiateItem, which also serves as
            // its own key in isViewFromObject.
            container.removeView((View) object);
        }
    }
}
