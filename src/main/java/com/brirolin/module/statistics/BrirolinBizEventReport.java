package com.brirolin.module.statistics;

import android.content.Context;

import com.tg.appcommon.android.TGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports business events (a count) and values under a name. No statistics service is joined, so a
 * report goes to the log, with how many times the name was reported since the app started.
 */
public final class BrirolinBizEventReport {
    private static final String TAG = "BrirolinBizEventReport";
    private static final Map<String, Integer> counts = new HashMap<>();

    private BrirolinBizEventReport() {
    }

    public static void reportEvent(Context context, String name) {
        TGLog.i(TAG, "[reportEvent] " + name + " #" + count(name));
    }

    public static void reportValue(Context context, String name, int value) {
        TGLog.i(TAG, "[reportValue] " + name + " = " + value + " #" + count(name));
    }

    private static synchronized int count(String name) {
        Integer n = counts.get(name);
        int next = n == null ? 1 : n + 1;
        counts.put(name, next);
        return next;
    }
}
