/*
 * Sends the app icon's count to the launcher in a broadcast that names this package, its launch
 * activity and the count. It returns false for a null context, a brand other than vivo, no launch
 * activity, or a send that throws.
 */
package com.tg.app.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tg.appcommon.android.TGLog;

import java.util.Locale;

/**
 * Puts a count on the launcher icon. Only vivo launchers take it (by broadcast); on others nothing
 * is sent and false is returned.
 */
public final class BadgeUtils {

    private static final String TAG = "BadgeUtils";
    static final String VIVO_ACTION = "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM";

    private BadgeUtils() {
    }

    /** Returns true when the launcher was told the count. */
    public static boolean setCount(int count, Context context) {
        if (context == null) {
            return false;
        }
        // Negative counts go out as 0 (for example -3 becomes 0), and the clamped value is also
        // what gets logged.
        int num = Math.max(0, count);
        // Locale.ROOT keeps the lower-casing the same whatever the phone's language, and a null
        // brand counts as unsupported.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        if (!"vivo".equals(brand)) {
            TGLog.i(TAG, "setCount: launcher of " + brand + " not supported");
            return false;
        }
        // The broadcast must name the class the launcher shows for this package, so an app with no
        // launch intent or component gets no count.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            TGLog.i(TAG, "setCount: no launcher activity");
            return false;
        }
        // Any exception from building or sending the broadcast ends in false instead of reaching
        // the caller.
        try {
            Intent intent = new Intent(VIVO_ACTION);
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("className", component.getClassName());
            intent.putExtra("notificationNum", num);
            intent.addFlags(0x01000000); // FLAG_RECEIVER_INCLUDE_BACKGROUND
            context.sendBroadcast(intent);
            TGLog.i(TAG, "setCount: " + num);
            return true;
        } catch (Exception e) {
            TGLog.i(TAG, "setCount failed: " + e.getMessage());
            return false;
        }
    }
}
