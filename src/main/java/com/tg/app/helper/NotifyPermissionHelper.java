/*
 * Both public entry points hand the activity, listener and permission names to one private
 * request, which logs the library's granted and denied callbacks and passes them on to the
 * listener. The notification path then checks the grant on its own and, when it is missing, opens
 * a settings page chosen by Android version.
 */
package com.tg.app.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tg.appcommon.android.TGLog;

import java.util.List;

/**
 * Asks for the notification permission or another runtime permission and tells a listener the
 * answer. Notifications cannot be asked for in a dialog: when they are off, the app's notification
 * settings page opens and the listener hears the denial at once.
 */
public class NotifyPermissionHelper {
    private static final String TAG = "NotifyPermissionHelper";
    private static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";

    /** Hears the answer; implement either the short forms or the forms with the permissions. */
    public interface NotifyPermissionListener {
        default void onNotifictaionGranted() {
        }

        default void onNotifictaionDenied() {
        }

        /**
         * The library's answers reach these forms first; by default they fall through to the
         * no-argument forms, so overriding either pair is enough.
         */
        default void onNotifictaionGranted(List<String> permissions, boolean all) {
            onNotifictaionGranted();
        }

        default void onNotifictaionDenied(List<String> permissions) {
            onNotifictaionDenied();
        }
    }

    public static void openNotifyPermission(Activity activity, NotifyPermissionListener listener) {
        if (activity == null) {
            return;
        }
        request(activity, listener, NOTIFICATION_SERVICE);
        // This check does not wait for the request's callback; it reads the grant as it stands
        // when request returns.
        if (!XXPermissions.isGranted(activity, NOTIFICATION_SERVICE)) {
            openNotificationSettings(activity);
        }
    }

    public static void openPermission(Activity activity, NotifyPermissionListener listener, String... permissions) {
        if (activity == null) {
            return;
        }
        request(activity, listener, permissions);
    }

    private static void request(Activity activity, NotifyPermissionListener listener, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                TGLog.i(TAG, "[request] granted " + granted + ", all " + all);
                if (listener != null) {
                    // all is false on a partial grant, which still comes through here.
                    listener.onNotifictaionGranted(granted, all);
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                TGLog.i(TAG, "[request] denied " + denied + ", never " + never);
                if (listener != null) {
                    // The never flag is only logged, so the listener cannot tell a permanent
                    // denial from a one-time one.
                    listener.onNotifictaionDenied(denied);
                }
            }
        });
    }

    private static void openNotificationSettings(Activity activity) {
        Intent intent;
        // Android 8.0 and later have a notification page for one app, keyed by package name; older
        // versions get the app's general details page, addressed by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", activity.getPackageName(), null));
        }
        // If no activity handles the intent, the error is only logged and the listener hears
        // nothing more.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            TGLog.e(TAG, "[openNotificationSettings] " + e);
        }
    }
}
