package com.tg.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * An overlay on the video where the user taps or drags a cross-hair to the point the lens should
 * look at. On release the point goes to the listener as fractions of the view, 0 to 1 on each axis.
 */
public class ForeSightView extends View {

    public interface OnForeSightListener {
        void onForeSightChanged(float x, float y);
    }

    private OnForeSightListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float pointX = -1;
    private float pointY = -1;

    public ForeSightView(Context context) {
        this(context, null);
    }

    public ForeSightView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForeSightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setListener(OnForeSightListener listener) {
        this.listener = listener;
    }

    /** A position along a side of the given length, as a fraction held within 0..1. */
    public static float fraction(float position, float length) {
        if (length <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, position / length));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pointX = Math.max(0, Math.min(getWidth(), event.getX()));
        pointY = Math.max(0, Math.min(getHeight(), event.getY()));
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onForeSightChanged(fraction(pointX, getWidth()), fraction(pointY, getHeight()));
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showGuidelines) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
        if (pointX < 0) {
            return;
        }
        float r = 16 * getResources().getDisplayMetrics().density;
        canvas.drawCircle(pointX, pointY, r, paint);
        canvas.drawLine(pointX - r * 1.5f, pointY, pointX + r * 1.5f, pointY, paint);
        canvas.drawLine(pointX, pointY - r * 1.5f, pointX, pointY + r * 1.5f, paint);
    }

    private boolean showGuidelines;

    /** Draws the centre lines across the picture. */
    public void setShowGuidelines(boolean show) {
        showGuidelines = show;
        invalidate();
    }
}
