package com.tg.appcommon.android;

/** Old debug-log entry point; writes through TGLog. */
public final class AbLogUtil {

    private AbLogUtil() {
    }

    public static void d(String tag, String msg) {
        TGLog.d(tag, msg);
    }
}
