package com.tg.app.helper;

import android.content.Context;

import com.brirolin.base.toolkit.PreferenceUtil;

/** Remembers per device which player layout (multi-lens channel view) was chosen last. */
public final class MultiPlayerHelper {

    static final String KEY_PREFIX = "multi_player_channel_";

    private MultiPlayerHelper() {
    }

    public static void writeChannel(Context context, String uuid, int type) {
        if (context != null && uuid != null) {
            PreferenceUtil.setInt(context.getApplicationContext(), KEY_PREFIX + uuid, type);
        }
    }

    /** The type last written for the device, or defaultType. */
    public static int readChannel(Context context, String uuid, int defaultType) {
        if (context == null || uuid == null) {
            return defaultType;
        }
        return PreferenceUtil.getInt(context.getApplicationContext(), KEY_PREFIX + uuid, defaultType);
    }
}
