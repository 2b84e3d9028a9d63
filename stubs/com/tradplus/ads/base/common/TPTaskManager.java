// Stand-in for TradPlus' TPTaskManager (com.tradplus.ads, not served here): the SDK's main-thread, background-handler and worker-pool tasks.
package com.tradplus.ads.base.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TPTaskManager {

    private static final TPTaskManager INSTANCE = new TPTaskManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService normalPool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "tp-task");
        thread.setDaemon(true);
        return thread;
    });
    private Handler threadHandler;

    public static TPTaskManager getInstance() {
        return INSTANCE;
    }

    /** Runs at once when already on the main thread, else posts it there. */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void runNormalTask(Runnable runnable) {
        normalPool.execute(runnable);
    }

    /** A handler on the SDK's own background thread, started on first use. */
    public synchronized Handler getThreadHandler() {
        if (threadHandler == null) {
            HandlerThread thread = new HandlerThread("tp-thread");
            thread.start();
            threadHandler = new Handler(thread.getLooper());
        }
        return threadHandler;
    }
}
