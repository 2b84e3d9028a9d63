/*
 * Draws a thin bar, centred vertically, in three layers: the full width as the unplayed track,
 * then the buffered span, then the played span, each starting at the left edge. The three setters
 * only store a time and call invalidate, so onDraw always reads the latest values. All times share
 * the unit of the duration.
 */
package com.tg.app.view.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The player's time bar: played, buffered and remaining parts of the duration.
 */
public class DefaultTimeBar extends View {

    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bufferedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unplayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long duration;
    private long position;
    private long bufferedPosition;

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTimeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playedPaint.setColor(0xFFFFFFFF);
        bufferedPaint.setColor(0xCCFFFFFF);
        unplayedPaint.setColor(0x33FFFFFF);
    }

    public void setDuration(long duration) {
        // A negative duration becomes 0, which makes xOf return 0, so only the unplayed track
        // shows.
        this.duration = Math.max(0, duration);
        invalidate();
    }

    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        invalidate();
    }

    /**
     * Maps a time to an x in pixels by its share of the duration, clamped to 0..1. For example,
     * width 400, duration 60000 and t 15000 give 0.25, so x is 100. Times before zero or past the
     * end stay at the edges.
     */
    private float xOf(long t) {
        if (duration <= 0) {
            return 0;
        }
        return getWidth() * Math.max(0, Math.min(1f, t / (float) duration));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is 4 dp tall whatever the view's height.
        float h = 4 * getResources().getDisplayMetrics().density;
        float top = (getHeight() - h) / 2f;
        // Later rectangles paint over earlier ones, so this order keeps played on top of buffered
        // and buffered on top of the track.
        canvas.drawRect(0, top, getWidth(), top + h, unplayedPaint);
        canvas.drawRect(0, top, xOf(bufferedPosition), top + h, bufferedPaint);
        canvas.drawRect(0, top, xOf(position), top + h, playedPaint);
    }
}
