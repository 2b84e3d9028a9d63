package com.zaldefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A ring that grows with the loudness of the microphone while the user talks.
 */
public class BreathingLightView extends View {

    /** Volumes at or above this (in dB) draw the full ring. */
    public static final int MAX_VOLUME = 90;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float level;

    public BreathingLightView(Context context) {
        this(context, null);
    }

    public BreathingLightView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreathingLightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0x662F80ED);
    }

    /** Takes a volume in dB and shows it as a fraction of MAX_VOLUME. */
    public void calculateVolume(short volume) {
        level = levelOf(volume);
        invalidate();
    }

    public static float levelOf(int volume) {
        if (volume <= 0) {
            return 0f;
        }
        return Math.min(1f, volume / (float) MAX_VOLUME);
    }

    public float getLevel() {
        return level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        if (parentView != null && parentView.getWidth() > 0) {
            // the ring starts at the talk button's edge
            float inner = parentView.getWidth() / 2f;
            r = inner + (r - inner) * level;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
            return;
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * (0.6f + 0.4f * level), paint);
    }

    private View parentView;

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    /** The talk button the ring surrounds. */
    public void setParentView(RecordAudioView parentView) {
        this.parentView = parentView;
    }
}
