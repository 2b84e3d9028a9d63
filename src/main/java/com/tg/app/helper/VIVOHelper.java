/*
 * Static helpers for a launcher badge broadcast and for reflective reads of system values.
 * setBadge sends a CHANGE_APPLICATION_NOTIFICATION_NUM broadcast that carries the count. It uses
 * invokeIntconstants to look up an Intent flag by name, so the code still runs where that constant
 * is absent. checkMIUI reads two OS properties through reflection and only logs them.
 */
package com.tg.app.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.tg.appcommon.android.TGLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VIVOHelper {
    private static final String TAG = "VIVOHelper";

    /**
     * Reads a public static int field by class name and field name. Any failure returns
     * defaultValue, including a null name, a missing class or field, or a non-int value. For
     * example, a field absent on the running platform yields 0 when called with 0.
     */
    public static int invokeIntconstants(String fieldType, String fieldName, int defaultValue) {
        int result = defaultValue;
        try {
            Class liClass = null;
            try {

                liClass = Class.forName(fieldType == null ? "" : fieldType);
                Field field = liClass.getField(fieldName == null ? "" : fieldName);
                if (field != null) {
                    // For a static field, the argument passed to get is ignored.
                    result = (int) field.get(liClass);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable ex) {
        }

        return result;
    }

    public static void setBadge(@NonNull Context context, int num) {
        TGLog.i(TAG, "[setBadge] count = " + num);
        Intent localIntent = new Intent();
        localIntent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        localIntent.putExtra("packageName", "com.advert.demo");
        localIntent.putExtra("className", "com.advert.demo.ui.LaunchActivity");
        localIntent.putExtra("notificationNum", num);
        // When the lookup fails the flag is 0, and adding 0 leaves the intent's flags unchanged.
        localIntent.addFlags(invokeIntconstants(Intent.class.getCanonicalName(), "FLAG_RECEIVER_INCLUDE_BACKGROUND", 0));
        context.sendBroadcast(localIntent);
    }

    private static void cancelAllNotifications(@NonNull Context context) {
        // remove all notification
        NotificationManager notificationManagerCompat = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManagerCompat != null) {
            notificationManagerCompat.cancelAll();
        }
    }

    /**
     * The declared exceptions propagate, so a missing SystemProperties class or get method throws
     * to the caller. Absent properties fall back to the given default strings.
     */
    public static void checkMIUI() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException {
        Class<?> build = Class.forName("android.os.SystemProperties");
        Method get = build.getMethod("get", String.class, String.class);
        get.setAccessible(true);
        String currentOsName = (String) get.invoke(null, "ro.vivo.os.name", "Unknown OS Name");
        String currentOsVersion = (String) get.invoke(null, "ro.vivo.os.version", "Unknown OS Version");
        TGLog.i(TAG, "currentOsName" + currentOsName + "，currentOsVersion " + currentOsVersion);
    }

    private static String buildMiPushAlias(Context context, String deviceId) {
        return String.format("mipush|%s|%s", context.getPackageName(), deviceId);
    }
}
