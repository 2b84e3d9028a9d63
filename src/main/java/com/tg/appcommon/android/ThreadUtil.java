package com.tg.appcommon.android;

import com.brirolin.base.toolkit.TGThreadPool;

/** Runs work off the calling thread, on the shared pool. */
public class ThreadUtil {

    private static final ThreadUtil INSTANCE = new ThreadUtil();

    public static ThreadUtil getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        TGThreadPool.execute(runnable);
    }
}
