/*
 * Reports what the user does while adding a device: taps on the add screens and how long the
 * slow steps (joining Wi-Fi, binding) took. Each event goes to the log upload as one record.
 */
package com.tg.app.activity.device.add;

import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.TGLog;

import java.util.HashMap;
import java.util.Map;

public final class AddDeviceReportHelper {
    private static final String TAG = "AddDeviceReportHelper";

    private AddDeviceReportHelper() {
    }

    /** A tap on the view of this name on the given screen. */
    public static void onEventClickByName(String page, String name) {
        LogUtils.onEventClickByName(page, name);
    }

    /** A step of this name on the given screen that took this many milliseconds. */
    public static void onEventLongTimeByName(String page, String name, long durationMs) {
        TGLog.i(TAG, page + " " + name + " took " + durationMs + "ms");
        Map<String, String> fields = new HashMap<>();
        fields.put("mode", "device_add_step");
        fields.put("page", page);
        fields.put("event", name);
        fields.put("duration_ms", String.valueOf(durationMs));
        LogUtils.uploadLog(fields);
    }
}
