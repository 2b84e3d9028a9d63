/*
 * Draws a grey ring with a coloured arc over it whose sweep is the whole percent of progress over
 * maxProgress, plus that percent as centred text. Colours, stroke width, max, starting progress
 * and text visibility come from XML attributes when given, otherwise from the defaults set in the
 * constructor. The getters and setters are synchronized and setProgress redraws through
 * postInvalidate, so progress can be pushed from a worker thread while onDraw reads the percent.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.tg.app.R;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max, with the percentage in
 * the middle. Progress outside [0, max] is held at the nearer end.
 */
public class CustomCircleProgressBar extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int progress;
    private boolean showText = true;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        int outsideColor = 0xFF2F80ED;
        int insideColor = 0xFFE6E6E6;
        // Stroke defaults to 6dp, converted with the screen density.
        float width = 6 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomCircleProgressBar);
            outsideColor = a.getColor(R.styleable.CustomCircleProgressBar_outside_color, outsideColor);
            insideColor = a.getColor(R.styleable.CustomCircleProgressBar_inside_color, insideColor);
            width = a.getDimension(R.styleable.CustomCircleProgressBar_progress_width, width);
            maxProgress = a.getInt(R.styleable.CustomCircleProgressBar_max_progress, maxProgress);
            // The XML progress is only clamped later, by setProgress below, after maxProgress has
            // been read.
            progress = a.getInt(R.styleable.CustomCircleProgressBar_progress, 0);
            showText = a.getBoolean(R.styleable.CustomCircleProgressBar_progress_text_visible, true);
            a.recycle();
        }
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(width);
        backPaint.setColor(insideColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(outsideColor);
        textPaint.setColor(outsideColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        // Clamps the starting progress into [0, max] and schedules the first draw.
        setProgress(progress);
    }

    public synchronized int getMaxProgress() {
        return maxProgress;
    }

    public synchronized void setMaxProgress(int max) {
        // A max below 1 becomes 1, so getPercent never divides by zero; progress is clamped again,
        // e.g. progress 80 with a new max of 50 becomes 50.
        maxProgress = Math.max(1, max);
        setProgress(progress);
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** May be called from any thread. */
    public synchronized void setProgress(int value) {
        // With max 100, 150 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(maxProgress, value));
        postInvalidate();
    }

    /** Whole percent done, 0 to 100. */
    public synchronized int getPercent() {
        // The long product keeps progress * 100 from overflowing; the division truncates, so 2 of
        // 3 gives 66.
        return maxProgress <= 0 ? 0 : (int) (progress * 100L / maxProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under wrap_content the ring keeps 120dp instead of all the room it is offered.
        int ring = (int) (120 * getResources().getDisplayMetrics().density);
        // resolveSize keeps an exact size from the parent, takes the smaller of 120dp and an
        // at-most limit, and uses 120dp when unspecified.
        setMeasuredDimension(resolveSize(ring, widthMeasureSpec), resolveSize(ring, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = progressPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        // The ring sits in a square of the smaller side, centred and inset by half the stroke so
        // the stroke is not clipped; at 200x300 with a 10 px stroke the oval spans x 5..195 and y
        // 55..245.
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // Starts at -90 degrees (the top) and sweeps clockwise; 25% gives 90 degrees. The sweep
        // moves in whole-percent steps because it uses getPercent.
        canvas.drawArc(oval, -90, 360f * getPercent() / 100f, false, progressPaint);
        if (showText) {
            // ascent is negative, so shifting the middle by half of descent plus ascent puts the
            // baseline where the text is centred vertically.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(getPercent() + "%", getWidth() / 2f, y, textPaint);
        }
    }
}
