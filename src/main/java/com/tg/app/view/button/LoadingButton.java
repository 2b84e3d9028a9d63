/*
 * Turns a button into a busy indicator. start saves the label and its colours and shows an
 * ellipsis. complete or fail then shows the matching drawable left of the text, tells the listener
 * it appeared, and posts a task that, after the keep duration, restores the button and reports the
 * outcome. cancel drops that task and restores at once. start is ignored while loading, and
 * complete or fail are ignored when not loading.
 */
package com.tg.app.view.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

/**
 * A button that shows it is busy between start() and complete()/fail(): the label gives way to a
 * loading mark, and at the end the success or failure drawable is shown for a while before the
 * listener hears the outcome. cancel() puts it back at once.
 */
public class LoadingButton extends AppCompatButton {

    /** The drawable shown at the end of loading, and which outcome it stands for. */
    public static class EndDrawable {
        /**
         * This is null when no drawable resource was set for that outcome.
         */
        public final Drawable drawable;
        public final boolean completed;

        EndDrawable(Drawable drawable, boolean completed) {
            this.drawable = drawable;
            this.completed = completed;
        }
    }

    public static class OnLoadingListenerAdapter {
        public void onEndDrawableAppear(boolean isCompleted, EndDrawable appearedDrawable) {
        }

        public void onCompleted() {
        }

        public void onFailed() {
        }
    }

    private boolean disableClickOnLoading;
    private int loadingColor;
    private int endDrawableKeepDuration;
    private int completeDrawable;
    private int failDrawable;
    private int endDrawableSize;
    /**
     * It starts as the empty adapter, so callbacks can be made without checks until a caller sets
     * its own.
     */
    private OnLoadingListenerAdapter listener = new OnLoadingListenerAdapter();
    private CharSequence label;
    /**
     * This stays true from start until restore, including while the end drawable is shown, so
     * cancel can still undo the button during that wait.
     */
    private boolean loading;
    private Runnable pendingEnd;
    private ColorStateList labelColors;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (loading) return;
        loading = true;
        label = getText();
        setText("…");
        labelColors = getTextColors();
        // Zero means no loading colour was set, so the current colour is kept.
        setTextColor(loadingColor != 0 ? loadingColor : getCurrentTextColor());
        // The matching setClickable(true) is done in restore.
        if (disableClickOnLoading) setClickable(false);
    }

    public void complete() {
        end(true);
    }

    public void fail() {
        end(false);
    }

    public void cancel() {
        removeCallbacks(pendingEnd);
        if (loading) restore();
    }

    private void end(boolean completed) {
        if (!loading) return;
        int res = completed ? completeDrawable : failDrawable;
        // A resource of 0 means none was set; the ellipsis then stays without a drawable, but the
        // listener still hears the outcome.
        Drawable d = res == 0 ? null : ContextCompat.getDrawable(getContext(), res);
        if (d != null) {
            // Example: with no size set and a 42-pixel text size, the drawable is 42 by 42 pixels.
            // The bounds are needed because setCompoundDrawables draws at the bounds given.
            int size = endDrawableSize > 0 ? endDrawableSize : (int) getTextSize();
            d.setBounds(0, 0, size, size);
            setCompoundDrawables(d, null, null, null);
        }
        listener.onEndDrawableAppear(completed, new EndDrawable(d, completed));
        pendingEnd = () -> {
            restore();
            if (completed) listener.onCompleted();
            else listener.onFailed();
        };
        // With a keep duration of 0, the default, the restore still runs on a later pass of the
        // message loop, not inside this call.
        postDelayed(pendingEnd, endDrawableKeepDuration);
    }

    private void restore() {
        loading = false;
        setCompoundDrawables(null, null, null, null);
        setText(label);
        // The saved ColorStateList brings back the colours for each state, not just one colour.
        setTextColor(labelColors);
        setClickable(true);
    }

    // It draws no shrink animation and no spinner: the shape options below change nothing.
    public LoadingButton setEnableShrink(boolean enableShrink) {
        return this;
    }

    public LoadingButton setDisableClickOnLoading(boolean disable) {
        this.disableClickOnLoading = disable;
        return this;
    }

    public LoadingButton setShrinkDuration(int duration) {
        return this;
    }

    public LoadingButton setLoadingColor(int color) {
        this.loadingColor = color;
        return this;
    }

    public LoadingButton setLoadingStrokeWidth(int width) {
        return this;
    }

    public LoadingButton setLoadingPosition(int position) {
        return this;
    }

    public LoadingButton setEndDrawableKeepDuration(int duration) {
        this.endDrawableKeepDuration = duration;
        return this;
    }

    public LoadingButton setCompleteDrawable(int resId) {
        this.completeDrawable = resId;
        return this;
    }

    public LoadingButton setFailDrawable(int resId) {
        this.failDrawable = resId;
        return this;
    }

    public LoadingButton setLoadingEndDrawableSize(int size) {
        this.endDrawableSize = size;
        return this;
    }

    public LoadingButton setOnLoadingListener(OnLoadingListenerAdapter listener) {
        this.listener = listener;
        return this;
    }
}
