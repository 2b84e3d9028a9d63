package com.tg.appcommon.android;

import com.brirolin.base.toolkit.TGThreadPool;

/**
 * A reply awaited with a timeout: init() starts a wait, setSuccess() marks the reply as come, and
 * the runnable given to executeOnUiThreadDelayed runs on the UI thread only when no reply came in
 * time, after which isFaild() is true (late replies can then be dropped).
 */
public class OnUiThreadDelayedStatusHelper {

    private static final int WAITING = 0;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    private volatile int state = WAITING;
    private int generation;

    public synchronized void init() {
        state = WAITING;
        generation++;
    }

    public void setSuccess() {
        state = SUCCESS;
    }

    public boolean isFaild() {
        return state == FAILED;
    }

    public void executeOnUiThreadDelayed(Runnable onTimeout, long delayMs) {
        final int armed;
        synchronized (this) {
            armed = generation;
        }
        TGThreadPool.executeOnUiThreadDelayed(() -> {
            synchronized (this) {
                if (armed != generation || state != WAITING) {
                    return;
                }
                state = FAILED;
            }
            if (onTimeout != null) {
                onTimeout.run();
            }
        }, delayMs);
    }
}
