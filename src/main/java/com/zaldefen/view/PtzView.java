package com.zaldefen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;


/**
 * Base of the PTZ (pan/tilt) pads. A touch away from the centre picks a direction; a quick tap sends
 * it as a short command, holding it past LONG_PRESS_MS sends a long command, and releasing after a
 * long command sends stop. A pad that is not clickable ignores touches.
 */
public abstract class PtzView extends FrameLayout {

    private static final String TAG = "PtzView";

    public static final int PTZ_NONE = 0;
    public static final int PTZ_UP = 1;
    public static final int PTZ_DOWN = 2;
    public static final int PTZ_LEFT = 3;
    public static final int PTZ_RIGHT = 6;

    static final long LONG_PRESS_MS = 500;

    public interface OnPtzControlTouchListener {
        void onLongCmd(int cmd);

        default void onShortCmd(int cmd) {
        }

        void onStopCmd();
    }

    protected OnPtzControlTouchListener listener;
    protected boolean isLandscape;
    private boolean sendPTZCmd;
    private boolean longSent;
    private int touchDirection = PTZ_NONE;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (touchDirection != PTZ_NONE) {
                longSent = true;
                if (listener != null) {
                    listener.onLongCmd(touchDirection);
                }
            }
        }
    };

    public PtzView(Context context) {
        this(context, null);
    }

    public PtzView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtzView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnPtzControlTouchListener(OnPtzControlTouchListener listener) {
        this.listener = listener;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    /** Sets the pad's picture. */
    public abstract void setImageView(int resId);

    /** Set while the camera is sending a long PTZ command, so the release sends stop. */
    public void setSendPTZCmd(boolean send) {
        sendPTZCmd = send;
    }

    public boolean isSendPTZCmd() {
        return sendPTZCmd;
    }

    /**
     * The direction of a touch at (dx, dy) from the centre: the larger axis wins (y grows downwards);
     * inside the dead zone radius there is none.
     */
    public static int directionOf(float dx, float dy, float deadZone) {
        if (dx * dx + dy * dy < deadZone * deadZone) {
            return PTZ_NONE;
        }
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx > 0 ? PTZ_RIGHT : PTZ_LEFT;
        }
        return dy > 0 ? PTZ_DOWN : PTZ_UP;
    }

    /** Which directions this pad allows; the full pad allows all four. */
    protected boolean allows(int direction) {
        return direction != PTZ_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                int direction = directionOf(dx, dy, Math.min(getWidth(), getHeight()) / 6f);
                if (!allows(direction)) {
                    touchDirection = PTZ_NONE;
                    return false;
                }
                touchDirection = direction;
                longSent = false;
                setPressed(true);
                handler.postDelayed(longPressRunnable, LONG_PRESS_MS);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                handler.removeCallbacks(longPressRunnable);
                setPressed(false);
                int direction = touchDirection;
                touchDirection = PTZ_NONE;
                if (direction == PTZ_NONE) {
                    return true;
                }
                if (listener != null) {
                    if (longSent || sendPTZCmd) {
                        listener.onStopCmd();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        listener.onShortCmd(direction);
                    }
                }
                longSent = false;
                sendPTZCmd = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(longPressRunnable);
        super.onDetachedFromWindow();
    }
}
