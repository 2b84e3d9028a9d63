/*
 * Touch handling works over three fields: touchCmd, longSent and sendFocusCmd. ACTION_DOWN picks
 * the half through cmdOf and posts longPress on the main-thread handler. If longPress fires before
 * release it sends the long command; ACTION_UP or ACTION_CANCEL removes it, sends either a stop or
 * a short command, and resets all three fields. onDraw marks the halves to match cmdOf: a plus in
 * the upper half, a minus in the lower, and a line between them.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A two-part zoom (focus) button: the upper half zooms in, the lower half zooms out. A tap sends a
 * short command, holding sends a long one and releasing it a stop; onTouch tells of each press and
 * release.
 */
public class TGFocusingView extends View {

    public static final int FOCUS_NONE = 0;
    public static final int FOCUS_IN = 1;
    public static final int FOCUS_OUT = 2;

    /**
     * Delay after ACTION_DOWN before longPress runs; a release within this time counts as a tap.
     */
    private static final long LONG_PRESS_MS = 500;

    public interface OnFocusTouchListener {
        void onLongCmd(int cmd);

        void onShortCmd(int cmd);

        void onStopCmd();

        void onTouch(boolean start, boolean autoZoom);
    }

    private OnFocusTouchListener focusTouchListener;
    /**
     * Set from outside; if true at release, a stop is sent instead of a short command. It is
     * cleared after every release.
     */
    private boolean sendFocusCmd;
    private boolean longSent;
    private int touchCmd = FOCUS_NONE;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * longSent is set even when there is no listener or no command, so the release that follows
     * reports a stop and not a short command.
     */
    private final Runnable longPress = () -> {
        longSent = true;
        if (focusTouchListener != null && touchCmd != FOCUS_NONE) {
            focusTouchListener.onLongCmd(touchCmd);
        }
    };

    public TGFocusingView(Context context) {
        this(context, null);
    }

    public TGFocusingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGFocusingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setFocusTouchListener(OnFocusTouchListener listener) {
        focusTouchListener = listener;
    }

    public void setSendFocusCmd(boolean send) {
        sendFocusCmd = send;
    }

    /** Upper half zooms in, lower half zooms out. */
    public static int cmdOf(float y, float height) {
        // Before layout the height is 0, which gives FOCUS_NONE so no zoom command is sent; for
        // example, with height 100, y 49.9 gives FOCUS_IN and y 50 gives FOCUS_OUT.
        if (height <= 0) {
            return FOCUS_NONE;
        }
        return y < height / 2f ? FOCUS_IN : FOCUS_OUT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchCmd = cmdOf(event.getY(), getHeight());
                longSent = false;
                if (focusTouchListener != null) {
                    focusTouchListener.onTouch(true, false);
                }
                // Returning true on ACTION_DOWN makes the following move and up events come to
                // this view.
                handler.postDelayed(longPress, LONG_PRESS_MS);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the pending runnable first means a release before LONG_PRESS_MS never
                // sends the long command.
                handler.removeCallbacks(longPress);
                if (focusTouchListener != null) {
                    // A held press always ends with a stop, and so does any press while
                    // sendFocusCmd is set; only a quick tap with it unset sends a short command.
                    if (longSent || sendFocusCmd) {
                        focusTouchListener.onStopCmd();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP && touchCmd != FOCUS_NONE) {
                        focusTouchListener.onShortCmd(touchCmd);
                    }
                    focusTouchListener.onTouch(false, false);
                }
                sendFocusCmd = false;
                longSent = false;
                touchCmd = FOCUS_NONE;
                // performClick is called for a real release only, not for a cancelled gesture.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Each arm is a quarter of the smaller of the width and half the height; for example, with
        // w 40 and h 120 this gives min(40, 60) / 4 = 10, so the plus centred at (20, 30) is 20 px
        // wide and the minus sits at y 90.
        float s = Math.min(w, h / 2f) / 4f;
        float cx = w / 2f;
        float upY = h / 4f;
        float downY = h * 3f / 4f;
        canvas.drawLine(cx - s, upY, cx + s, upY, paint);
        canvas.drawLine(cx, upY - s, cx, upY + s, paint);
        canvas.drawLine(cx - s, downY, cx + s, downY, paint);
        // The full-width divider at half height is the same boundary cmdOf uses.
        canvas.drawLine(0, h / 2f, w, h / 2f, paint);
    }
}
