/*
 * Before Android 6.0 drawing over other apps counts as granted and no page is opened. From then
 * on, the grant is read from Settings.canDrawOverlays and the request opens the overlay settings
 * page for this package.
 */
package com.tg.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.tg.appcommon.android.TGLog;

/**
 * The permission to draw over other apps (the floating call window): whether it is granted, and
 * the system page that grants it.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    public static boolean isFloatingWindowsPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // On Android 6.0 and later a null context reads as not granted.
        return context != null && Settings.canDrawOverlays(context);
    }

    public static void requestFloatingWindowPermission(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // A context that is not an Activity, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            TGLog.e(TAG, "[requestFloatingWindowPermission] " + e);
        }
    }
}
