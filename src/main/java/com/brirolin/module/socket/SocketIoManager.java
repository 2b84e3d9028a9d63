package com.brirolin.module.socket;

import android.content.Context;
import android.content.Intent;

import com.tg.appcommon.android.TGLog;

/**
 * Starts and stops the persistent socket service (SocketIoConstants) for the logged-in user.
 */
public class SocketIoManager {
    private static final String TAG = "_Persistent_SocketIoManager";

    private static volatile boolean foreground;

    /** Whether the service keeps a foreground notification (set while a device can call). */
    public static void setForeground(Context context, boolean value) {
        foreground = value;
    }

    static boolean isForeground() {
        return foreground;
    }

    public static void launchService(Context context, int userId, int icon, String title, String text) {
        if (context == null || userId <= 0) {
            TGLog.i(TAG, "[launchService] no user, not started");
            return;
        }
        Intent intent = new Intent(context, SocketIoConstants.class);
        intent.putExtra(SocketIoConstants.EXT_USER_ID, userId);
        intent.putExtra(SocketIoConstants.EXT_ICON, icon);
        intent.putExtra(SocketIoConstants.EXT_TITLE, title);
        intent.putExtra(SocketIoConstants.EXT_TEXT, text);
        try {
            context.startService(intent);
        } catch (Exception e) {
            TGLog.e(TAG, "[launchService] " + e);
        }
    }

    /** Closes the connection (logout, or before connecting again). */
    public static void destroyConnection(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.stopService(new Intent(context, SocketIoConstants.class));
        } catch (Exception e) {
            TGLog.e(TAG, "[destroyConnection] " + e);
        }
    }
}
