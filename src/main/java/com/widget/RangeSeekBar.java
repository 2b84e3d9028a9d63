/*
 * Custom view drawing a track with one or two round thumbs. Values live in the two SeekBar objects
 * and are set through setProgress or setRange, or by touch. Every change runs through
 * applyProgress, which clamps the values, orders them, notifies the listener and redraws. On touch
 * down the nearer thumb is picked and held in dragging until up or cancel; applyProgress also
 * reads it to decide which value gives way when the thumbs cross. In single mode the right value
 * is pinned to max and only the left thumb is drawn and moved.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.tg.app.R;

/**
 * A seek bar with one thumb (single mode) or two (range mode) between min and max. Every value is
 * kept inside [min, max], and in range mode the left value never passes the right one.
 */
public class RangeSeekBar extends View {

    public static final int SEEKBAR_MODE_SINGLE = 1;
    public static final int SEEKBAR_MODE_RANGE = 2;

    /** One thumb and its value. */
    public static class SeekBar {
        private float progress;

        public float getProgress() {
            return progress;
        }
    }

    private final SeekBar leftSeekBar = new SeekBar();
    private final SeekBar rightSeekBar = new SeekBar();
    private float minProgress = 0;
    private float maxProgress = 100;
    /**
     * Every check compares only against SEEKBAR_MODE_RANGE, so any other value behaves like single
     * mode.
     */
    private int seekBarMode = SEEKBAR_MODE_SINGLE;
    private OnRangeChangedListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb under the current gesture; it is null between gestures.
     */
    private SeekBar dragging;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        int progressColor = 0xFF2F80ED;
        int defaultColor = 0xFFDDDDDD;
        float height = 4 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
            minProgress = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0);
            maxProgress = a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100);
            seekBarMode = a.getInt(R.styleable.RangeSeekBar_rsb_mode, SEEKBAR_MODE_SINGLE);
            progressColor = a.getColor(R.styleable.RangeSeekBar_rsb_progress_color, progressColor);
            defaultColor = a.getColor(R.styleable.RangeSeekBar_rsb_progress_default_color, defaultColor);
            height = a.getDimension(R.styleable.RangeSeekBar_rsb_progress_height, height);
            a.recycle();
        }
        // A bad XML range is made usable instead of throwing as setRange does: min 50, max 10
        // becomes 50..50.
        if (maxProgress < minProgress) {
            maxProgress = minProgress;
        }
        // The thumbs start at both ends, so in range mode the whole span begins selected.
        leftSeekBar.progress = minProgress;
        rightSeekBar.progress = maxProgress;
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(height);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(defaultColor);
        trackPaint.setStrokeWidth(height);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbPaint.setShadowLayer(2 * density, 0, 0, 0x40000000);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public int getSeekBarMode() {
        return seekBarMode;
    }

    public void setSeekBarMode(int mode) {
        seekBarMode = mode;
        // Re-applies the current values so the new mode's rules hold at once, for example the
        // right value snapping to max in single mode; the listener is told with isFromUser false.
        setProgress(leftSeekBar.progress, rightSeekBar.progress);
    }

    /** Sets the bounds (min above max is an error); the values are pulled inside them. */
    public void setRange(float min, float max) {
        if (max < min) {
            throw new IllegalArgumentException("setRange() max must be greater than min ! #max:" + max + " #min:" + min);
        }
        minProgress = min;
        maxProgress = max;
        // Range mode clamps both old values into the new bounds, so values 20..80 with setRange(0,
        // 50) become 20..50. Single mode moves the right value to the new max.
        setProgress(leftSeekBar.progress, seekBarMode == SEEKBAR_MODE_RANGE ? rightSeekBar.progress : max);
    }

    public void setProgress(float value) {
        setProgress(value, seekBarMode == SEEKBAR_MODE_RANGE ? rightSeekBar.progress : maxProgress);
    }

    public void setProgress(float leftValue, float rightValue) {
        applyProgress(leftValue, rightValue, false);
    }

    private void applyProgress(float leftValue, float rightValue, boolean fromUser) {
        float left = clamp(leftValue);
        float right = clamp(rightValue);
        // When the values cross, the dragged right thumb pulls the right value up to the left one.
        // Otherwise, including any call outside a drag, the left value drops to the right one:
        // setProgress(70, 30) gives 30..30.
        if (seekBarMode == SEEKBAR_MODE_RANGE && left > right) {
            if (dragging == rightSeekBar) {
                right = left;
            } else {
                left = right;
            }
        }
        leftSeekBar.progress = left;
        rightSeekBar.progress = seekBarMode == SEEKBAR_MODE_RANGE ? right : maxProgress;
        if (listener != null) {
            // Fires on every change, including programmatic ones and repeated equal values during
            // a drag.
            listener.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, fromUser);
        }
        invalidate();
    }

    private float clamp(float v) {
        return Math.max(minProgress, Math.min(maxProgress, v));
    }

    private float trackStart() {
        // The track ends are inset by half the view height, so a thumb at either end still lies
        // inside the view.
        return getPaddingLeft() + getHeight() / 2f;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - getHeight() / 2f;
    }

    private float xOf(float value) {
        float span = maxProgress - minProgress;
        // A zero span puts every value at the track start instead of dividing by zero. With range
        // 0..100 on a track from 12 to 212 px, value 25 maps to 12 + 0.25 * 200 = 62.
        float f = span <= 0 ? 0 : (value - minProgress) / span;
        return trackStart() + f * (trackEnd() - trackStart());
    }

    private float valueOf(float x) {
        float len = trackEnd() - trackStart();
        // The touch fraction is clamped to 0..1, so a finger beyond either end maps to min or max.
        // With a track from 12 to 212 px, x 112 gives f = 0.5 and value 50 for range 0..100,
        // unless onModifyProgress reshapes it; applyProgress clamps whatever comes back.
        float f = Math.max(0, Math.min(1, len <= 0 ? 0 : (x - trackStart()) / len));
        return minProgress + (listener != null ? listener.onModifyProgress(f) : f) * (maxProgress - minProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 24 dp height, which an exact or smaller parent spec overrides; the width
        // follows the spec.
        int h = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, trackPaint);
        // The filled part runs between the thumbs in range mode, and from the track start to the
        // thumb in single mode.
        float from = seekBarMode == SEEKBAR_MODE_RANGE ? xOf(leftSeekBar.progress) : trackStart();
        float to = seekBarMode == SEEKBAR_MODE_RANGE ? xOf(rightSeekBar.progress) : xOf(leftSeekBar.progress);
        canvas.drawLine(from, cy, to, cy, progressPaint);
        // The thumb radius of a third of the height is smaller than the half-height inset, so end
        // thumbs are not cut off.
        float r = getHeight() / 3f;
        canvas.drawCircle(xOf(leftSeekBar.progress), cy, r, thumbPaint);
        if (seekBarMode == SEEKBAR_MODE_RANGE) {
            canvas.drawCircle(xOf(rightSeekBar.progress), cy, r, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueOf(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A tie goes to the left thumb. With both thumbs at 50, a touch at 60 picks the
                // left one, and since it may not pass the right value, it stays at 50.
                if (seekBarMode == SEEKBAR_MODE_RANGE
                        && Math.abs(value - rightSeekBar.progress) < Math.abs(value - leftSeekBar.progress)) {
                    dragging = rightSeekBar;
                } else {
                    dragging = leftSeekBar;
                }
                // Keeps a scrolling parent from taking over the gesture while a thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, dragging == leftSeekBar);
                }
                // The picked thumb jumps to the touched point at once, not only on the first move.
                moveDragging(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveDragging(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // dragging is null when this view never saw the down, so neither the final move
                // nor the stop callback runs then.
                if (dragging != null) {
                    moveDragging(value);
                    boolean isLeft = dragging == leftSeekBar;
                    dragging = null;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, isLeft);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a real lift counts as a click; a cancelled gesture does not.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveDragging(float value) {
        if (dragging == rightSeekBar) {
            applyProgress(leftSeekBar.progress, value, true);
        } else if (dragging != null) {
            applyProgress(value, rightSeekBar.progress, true);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
