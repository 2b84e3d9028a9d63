/*
 * Every helper opens the same private preferences file through sp. When a key is absent, the typed
 * getters return the caller's default, or "", 0, 0L, 0f and false in the short overloads. Setters
 * and remove stage one change and apply it, so a read right after a write in this process already
 * sees the new value before it reaches disk.
 */
package com.brirolin.base.toolkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings (user id, token, per-device switches), all in one
 * SharedPreferences file; QRCodeImageFragment reads the same file directly. Writes are applied
 * asynchronously except setStringCommit.
 */
public class PreferenceUtil {

    /**
     * Changing this name points every helper at a different file that starts empty, and values
     * stored under the old name are no longer read.
     */
    public static final String PREFERENCE_NAME = "iCam365";

    private static SharedPreferences sp(Context context) {
        // A null context falls back to the application, which GlobalApplicationContext must then
        // hold, or the next call throws a NullPointerException.
        Context ctx = context != null ? context : GlobalApplicationContext.application();
        return ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        // As in each typed getter here, a key stored under another type throws ClassCastException
        // instead of giving the default.
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** Like setString, but written to disk before it returns. */
    public static boolean setStringCommit(Context context, String key, String value) {
        // commit blocks the calling thread until the disk write ends and returns false if it
        // failed, while the apply-based setters report nothing.
        return sp(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, key, 0f);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return sp(context).getFloat(key, defValue);
    }

    public static void setFloat(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
