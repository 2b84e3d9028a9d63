/*
 * Draws three stroked rings that grow from the centre out to half the shorter side and fade as
 * they grow, repeating every two seconds. Each onDraw works out the animation phase from the wall
 * clock, so no state is kept between frames. While the view is shown, each frame schedules the
 * next one 50 ms later.
 */
package com.tg.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Rings spreading from the centre, the searching picture of the LAN search screen.
 */
public class CircleView extends View {

    private static final long PERIOD_MS = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF2F80ED);
        paint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels turned into real pixels; at density 3 the stroke is 6 px.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // The fraction of the current 2000 ms period that has passed; a clock ending in 1500 ms
        // gives 0.75.
        float phase = (System.currentTimeMillis() % PERIOD_MS) / (float) PERIOD_MS;
        for (int i = 0; i < 3; i++) {
            // The rings are a third of a period apart and wrap back to 0 at 1. Phase 0.75 gives f
            // = 0.75, 0.083 and 0.417.
            float f = (phase + i / 3f) % 1f;
            // Opacity falls as the ring grows; f = 0.75 gives alpha 63.
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
        // The redraw loop stops once the view is hidden and starts again the next time it is
        // drawn.
        if (isShown()) {
            postInvalidateDelayed(50);
        }
    }
}
