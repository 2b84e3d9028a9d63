package com.tg.appcommon.android;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * A looper thread keeps the last message it handled referenced from its stack while it waits, so
 * whatever that message held (a dialog's listener, an activity) cannot be collected. Each time the
 * looper goes idle an empty message is sent, which replaces that reference.
 */
public class FixAndroidMemoryLeakUtils {
    private static final long FLUSH_DELAY_MS = 1000;

    public static void flushStackLocalLeaks(Looper looper) {
        if (looper == null) {
            return;
        }
        Handler handler = new Handler(looper);
        handler.post(() -> Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                handler.sendMessageDelayed(handler.obtainMessage(), FLUSH_DELAY_MS);
                return true;
            }
        }));
    }
}
