/*
 * Stores each ACTION_DOWN position, relative to the view and truncated to int, into a
 * caller-shared array: x at index 0 and y at index 1, so the array needs at least two slots.
 */
package cn.evvitra.ad.total.mix.base;

import android.view.MotionEvent;
import android.view.View;

import cn.evvitra.ad.total.mix.base.utils.log.LogEvvitra;

public final class TouchCoordinateListener implements View.OnTouchListener {
    public final int[] touchPoint;

    public TouchCoordinateListener(int[] touchPoint) {
        this.touchPoint = touchPoint;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint[0] = (int) event.getX();
            touchPoint[1] = (int) event.getY();
            LogEvvitra.e("EvvitraCustomFeedAdManager ACTION_DOWN touchX=" +  touchPoint[0] + " touchX=" + touchPoint[1]);
        }
        // Returning false leaves the event unconsumed, so the view's own click and touch handling
        // still runs.
        return false;
    }
}
