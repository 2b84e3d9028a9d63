/*
 * Decides interception gesture by gesture: ACTION_DOWN records the start point and clears the
 * flag, and each ACTION_MOVE compares the distance moved on each axis. Once a drag counts as
 * horizontal, the rest of that gesture is never intercepted; in all other cases SwipeRefreshLayout
 * decides.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that leaves mostly sideways drags to its children (e.g. a horizontal list or
 * pager inside the device list).
 */
public class TGSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The distance in pixels, scaled for the device, that a touch must move before it counts as a
     * drag.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public TGSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public TGSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag is judged horizontal, it stays so until the gesture ends, even if it
                // later turns vertical.
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // For example, with a slop of 8, dx 20 and dy 5 count as horizontal; dx 6 is under
                // the slop and dx equal to dy is not wider than tall, so both go to super.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The flag is also cleared on ACTION_DOWN; clearing it here keeps no state between
                // gestures.
                horizontalDrag = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
