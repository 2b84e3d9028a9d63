package com.tg.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceSettingsInfo;

/**
 * Opens the app's web service pages (help, account, share, cloud service...) in the cloud
 * service screen. The url is a server link, a "#/pages/..." route or a "/webview/..." path;
 * the web page helper makes it absolute. The intent a caller passes may already carry the
 * device (settings_ext_device_info) or name the screen to start.
 */
public class UriUtil {
    private static final String TAG = "UriUtil";

    /** The screen that hosts the service pages, named by class like ActivityHelper does. */
    public static final String CLOUD_SERVICE = "com.tg.app.activity.CloudServiceActivity";

    public static final String KEY_WEBURL = "key_weburl";
    public static final String KEY_TITLE = "key_title";
    public static final String EXT_DEVICE_INFO = "settings_ext_device_info";
    public static final String EXT_SERVICE_TYPE = "ext_cloud_service_type";
    public static final String EXT_SERVICE_FROM = "ext_cloud_service_from";

    /** A page for a device known by id and uuid; from tells where the page was opened. */
    public static void openServePlay(Activity activity, String url, long deviceId, String uuid, int type, int from) {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = deviceId;
        info.uuid = uuid;
        Intent intent = new Intent();
        intent.putExtra(EXT_SERVICE_FROM, from);
        openServePlay(activity, url, info, type, intent);
    }

    /** A page for a device whose settings the caller holds. */
    public static void openServePlay(Activity activity, String url, DeviceSettingsInfo info, int type) {
        openServePlay(activity, url, info, type, new Intent());
    }

    private static void openServePlay(Activity activity, String url, DeviceSettingsInfo info, int type, Intent intent) {
        if (info != null) {
            intent.putExtra(EXT_DEVICE_INFO, info);
        }
        openServePlayImpl(activity, intent, url, "", type);
    }

    /**
     * Starts the page: the url and title go into the intent with the service type; an intent
     * that names no screen is sent to the cloud service screen. A blank url opens nothing.
     */
    public static boolean openServePlayImpl(Activity activity, Intent intent, String url, String title, int type) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            TGLog.i(TAG, "[openServePlayImpl] nothing to open: " + url);
            return false;
        }
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra(KEY_WEBURL, url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(KEY_TITLE, title);
        }
        intent.putExtra(EXT_SERVICE_TYPE, type);
        if (intent.getComponent() == null) {
            intent.setClassName(activity, CLOUD_SERVICE);
        }
        TGLog.i(TAG, "[openServePlayImpl] " + url + " type " + type);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            TGLog.e(TAG, "[openServePlayImpl] no screen for " + intent.getComponent() + ": " + e.getMessage());
            return false;
        }
    }
}
