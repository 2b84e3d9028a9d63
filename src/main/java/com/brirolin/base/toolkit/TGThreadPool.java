package com.brirolin.base.toolkit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background threads and the main-thread handler. Background work runs on a cached pool;
 * delayed background work on a small scheduled pool. UI work is always posted to the main looper,
 * also when the caller is already on the main thread.
 */
public class TGThreadPool {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new NamedFactory("tg-pool-"));

    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(2, new NamedFactory("tg-delay-"));

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            EXECUTOR.execute(runnable);
        }
    }

    public static void executeDelay(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            SCHEDULER.schedule(() -> EXECUTOR.execute(runnable), Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
        }
    }

    public static void executeOnUiThread(Runnable runnable) {
        if (runnable != null) {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void executeOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            MAIN_HANDLER.postDelayed(runnable, delayMillis);
        }
    }

    private static class NamedFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
