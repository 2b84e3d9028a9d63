/*
 * Checks that Wi-Fi is on, then that location is on. The first one found off is logged, its system
 * settings page is opened, and false is returned, so at most one settings page opens per call. A
 * null context returns false without opening anything.
 */
package com.tg.app.helper;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

import com.tg.appcommon.android.TGLog;

/**
 * Joining a camera's own network needs Wi-Fi on and location on (Android shows Wi-Fi names only
 * then). When one is off its settings page opens and the check fails.
 */
public class WiFiUtilWrapper {
    private static final String TAG = "WiFiUtilWrapper";

    public static boolean checkWifiAndLocation(Context context) {
        if (context == null) {
            return false;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A null WifiManager counts as enabled, so the check moves on to location.
        if (wifi != null && !wifi.isWifiEnabled()) {
            TGLog.i(TAG, "[checkWifiAndLocation] Wi-Fi off");
            open(context, Settings.ACTION_WIFI_SETTINGS);
            return false;
        }
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (location != null && !LocationManagerCompat.isLocationEnabled(location)) {
            TGLog.i(TAG, "[checkWifiAndLocation] location off");
            open(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            return false;
        }
        return true;
    }

    private static void open(Context context, String action) {
        Intent intent = new Intent(action);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; an
        // Activity context keeps the settings page in its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            TGLog.e(TAG, "[open] " + action + ": " + e);
        }
    }
}
