/*
 * Fills the area below a sine wave with a translucent paint and animates it by asking for a redraw
 * about every 40 ms while the view is shown. Each frame takes its phase from the wall clock, so
 * the wave shifts by one full period every PERIOD_MS however often frames arrive. Under a
 * wrap_content height the view measures an 80dp band.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A moving wave across the bottom of the view, the background of the add-device page.
 */
public class TGWaveView extends View {

    private static final long PERIOD_MS = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TGWaveView(Context context) {
        this(context, null);
    }

    public TGWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0x332F80ED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under wrap_content the wave keeps a band of 80dp instead of all the room it is offered.
        int band = (int) (80 * getResources().getDisplayMetrics().density);
        // The width takes whatever is offered. resolveSize returns the full height under EXACTLY,
        // the smaller of 80dp and the limit under AT_MOST, and 80dp under UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(band, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float amp = h / 8f;
        // The phase runs from 0 to 2π over each 3000 ms: 1500 ms into a period gives π, half a
        // wave of shift.
        double phase = 2 * Math.PI * (System.currentTimeMillis() % PERIOD_MS) / PERIOD_MS;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            // Exactly one sine period spans the width, swinging h/8 above and below the middle,
            // sampled every 4 px. Math.max keeps a zero width from dividing by zero.
            path.lineTo(x, (float) (h / 2 + amp * Math.sin(2 * Math.PI * x / Math.max(1f, w) + phase)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
        // The next frame is scheduled only while the view is shown, so a hidden view schedules no
        // further redraws.
        if (isShown()) {
            postInvalidateDelayed(40);
        }
    }
}
