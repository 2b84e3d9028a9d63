/*
 * The two timers of a playback fragment on the main thread: the cursor's auto-scroll tick and the
 * jump to the next recorded part. Each post replaces a pending one of its kind.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.os.Handler;
import android.os.Looper;

public class PlaybackRunnableHelper {

    public interface RunnableListener {
        void autoScrollFunc();

        void timeRuleJumpNextFunc();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RunnableListener runnableListener;

    private final Runnable autoScrollRunnable = () -> {
        RunnableListener l = runnableListener;
        if (l != null) {
            l.autoScrollFunc();
        }
    };

    private final Runnable timeRuleViewJumpNextRunnable = () -> {
        RunnableListener l = runnableListener;
        if (l != null) {
            l.timeRuleJumpNextFunc();
        }
    };

    public void setRunnableListener(RunnableListener listener) {
        runnableListener = listener;
    }

    public void postDelayedForAutoScrollRunnable(long delayMillis) {
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, Math.max(0, delayMillis));
    }

    public void removeAutoScrollRunnable() {
        handler.removeCallbacks(autoScrollRunnable);
    }

    public void postDelayedForTimeRuleViewJumpNextRunnable(long delayMillis) {
        handler.removeCallbacks(timeRuleViewJumpNextRunnable);
        handler.postDelayed(timeRuleViewJumpNextRunnable, Math.max(0, delayMillis));
    }

    public void removeTimeRuleViewJumpNextRunnable() {
        handler.removeCallbacks(timeRuleViewJumpNextRunnable);
    }
}
