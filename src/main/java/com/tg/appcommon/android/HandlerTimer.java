package com.tg.appcommon.android;

import android.os.Handler;

/**
 * A repeating tick on a Handler's thread: onTimer runs every interval after start (at once too
 * when immediately is set) until stop.
 */
public abstract class HandlerTimer {

    private final Handler handler;
    private long interval;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            onTimer();
            if (running) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public HandlerTimer(Handler handler) {
        this.handler = handler;
    }

    public abstract void onTimer();

    public void start(long intervalMillis, boolean immediately) {
        stop();
        interval = intervalMillis;
        running = true;
        handler.postDelayed(tick, immediately ? 0 : intervalMillis);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
