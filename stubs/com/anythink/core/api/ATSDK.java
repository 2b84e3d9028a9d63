// Stand-in for the TopOn (AnyThink) SDK entry point (com.anythink.sdk:core), which no registry here serves. Nothing is fetched: there are no mediation networks, and every placement answers no fill.
package com.anythink.core.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ATSDK {

    private static final String TAG = "anythink";

    private static volatile boolean networkLogDebug;
    private static volatile String appId;

    /** Starts the SDK for the app id and key of the TopOn account. */
    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        log("init appId = " + appId);
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    /** Writes the SDK log, which setNetworkLogDebug(true) turns on. */
    private static void log(String message) {
        if (networkLogDebug) {
            Log.i(TAG, message);
        }
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    /** Reports which mediation networks are integrated: none here. */
    public static void integrationChecking(Context context) {
        Log.i(TAG, "integration checking: appId = " + appId + ", no mediation network is integrated");
    }

    /** Hands the device's identifiers to the callback as JSON, for registering a test device. */
    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        JSONObject info = new JSONObject();
        try {
            info.put("AndroidID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            info.put("GAID", "");
        } catch (JSONException e) {
            Log.w(TAG, "device info: " + e);
        }
        if (callback != null) {
            callback.deviceInfo(info.toString());
        }
    }
}
