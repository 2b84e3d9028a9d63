package com.tg.app.util;

import android.content.Context;

import com.tg.appcommon.android.TGLog;

import java.util.Map;

/**
 * Usage events and operation logs. Both go into the app log (TGLog, kept in the xlog files that
 * RuntimeLogging uploads), one line each, under the tags below.
 */
public class LogUtils {

    private static final String EVENT_TAG = "TGEvent";
    private static final String UPLOAD_TAG = "TGUploadLog";

    /** A click on the named control of a page. */
    public static void onEventClickByName(String page, String name) {
        TGLog.i(EVENT_TAG, "click page=" + page + " name=" + name);
    }

    public static void onEvent(String eventId) {
        TGLog.i(EVENT_TAG, "event=" + eventId);
    }

    /** An event with one value, e.g. ("device_add", "QRS"). */
    public static void matTrackCustomKVEvent(Context context, String eventId, String value) {
        TGLog.i(EVENT_TAG, "event=" + eventId + " value=" + value);
    }

    /** Marks the start of a timed step of a flow, e.g. ("bind_ap_new", "matching"). */
    public static void trackCustomBeginKVEvent(Context context, String eventId, String value) {
        TGLog.i(EVENT_TAG, "begin event=" + eventId + " value=" + value + " at=" + System.currentTimeMillis());
    }

    public static void uploadLog(Map<String, String> fields) {
        TGLog.i(UPLOAD_TAG, String.valueOf(fields));
    }

    public static void uploadLogN(String tag, String content) {
        TGLog.i(UPLOAD_TAG, "[" + tag + "] " + content);
    }

    public static void uploadLogE(String tag, String content) {
        TGLog.e(UPLOAD_TAG, "[" + tag + "] " + content);
    }
}
