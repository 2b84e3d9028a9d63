package com.tg.appcommon.android;

import android.content.Context;

import com.tencent.mars.xlog.Log;

/**
 * The app's log. Every entry goes through the xlog facade, so it reaches the log files once
 * XLogProxy has opened the appender, and the console before that. setDebug turns the console copy
 * on or off; setLogLevel sets the lowest level written (xlog levels: 0 verbose .. 4 error), so
 * level 3 keeps only warnings and errors.
 */
public class TGLog {

    private static final String DEFAULT_TAG = "TGLog";

    private static volatile boolean debug = false;
    private static volatile int logLevel = Log.LEVEL_VERBOSE;

    public static void setDebug(boolean enable) {
        debug = enable;
        Log.setConsoleLogOpen(enable);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setLogLevel(Context context, int level) {
        logLevel = level;
    }

    private static boolean on(int level) {
        return level >= logLevel;
    }

    public static void d(String msg) {
        if (on(Log.LEVEL_DEBUG)) Log.d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (on(Log.LEVEL_DEBUG)) Log.d(tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        if (on(Log.LEVEL_DEBUG)) Log.d(tag, format(format, args));
    }

    public static void i(String msg) {
        if (on(Log.LEVEL_INFO)) Log.i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (on(Log.LEVEL_INFO)) Log.i(tag, msg);
    }

    public static void i(String tag, String format, Object... args) {
        if (on(Log.LEVEL_INFO)) Log.i(tag, format(format, args));
    }

    public static void w(String tag, String msg) {
        if (on(Log.LEVEL_WARNING)) Log.w(tag, msg);
    }

    public static void e(String msg) {
        if (on(Log.LEVEL_ERROR)) Log.e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (on(Log.LEVEL_ERROR)) Log.e(tag, msg);
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (java.util.IllegalFormatException e) {
            return format + " " + java.util.Arrays.toString(args);
        }
    }

    /** Logs where it was called from: the calling method and the frames above it. */
    public static void trace() {
        trace(DEFAULT_TAG);
    }

    public static void trace(String tag) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder("trace:");
        // skip the trace frames themselves
        int start = 1;
        while (start < stack.length && TGLog.class.getName().equals(stack[start].getClassName())) {
            start++;
        }
        for (int i = start; i < stack.length && i < start + 8; i++) {
            sb.append("\n    at ").append(stack[i]);
        }
        if (on(Log.LEVEL_INFO)) Log.i(tag, sb.toString());
    }
}
