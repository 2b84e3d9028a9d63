package com.tg.app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

/**
 * Opens the app's screens by what they are for (device list, login, adding a device, the cloud
 * service page...). Screens are named by class name, so the hub works for every screen that is
 * registered in the manifest.
 */
public class ActivityHelper {
    private static final String TAG = "ActivityHelper";

    static final String DEVICE_LIST = "com.tg.app.activity.device.DeviceListActivity";
    static final String LOCAL_DEVICE_LIST = "com.tg.app.activity.device.LocalDeviceListActivtiy";
    static final String LOGIN = "com.tg.login.activity.LoginActivity";
    static final String ADD_DEVICE_HOME = "com.tg.app.activity.device.add.AddChooseActivity";
    static final String ADD_FAILED = "com.tg.app.activity.device.add.GlobalAddFailedActivity";
    static final String CLOUD_SERVICE = "com.tg.app.activity.CloudServiceActivity";

    /** The activity behind a context, or null. */
    public static Activity getActivityContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Starts an intent; from a context that is no activity, in a new task. */
    static boolean start(Context context, Intent intent) {
        if (getActivityContext(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            TGLog.e(TAG, "no screen for " + intent.getComponent() + ": " + e.getMessage());
            return false;
        }
    }

    static Intent intentFor(Context context, String className) {
        return new Intent().setClassName(context, className);
    }

    /** The home screen with the device list, above everything else in the task. */
    public static void gotoDeviceListPage(Context context) {
        gotoDeviceListPage(context, null);
    }

    public static void gotoDeviceListPage(Context context, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = intentFor(context, DEVICE_LIST);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(context, intent);
    }

    public static void goToDeviceListActivity(Context context) {
        gotoDeviceListPage(context);
    }

    /** The devices found on the local network, without an account. */
    public static void jump2LocalDeviceListActivity(Context context) {
        if (context != null) {
            start(context, intentFor(context, LOCAL_DEVICE_LIST));
        }
    }

    /** The login screen in a fresh task (after a logout or for a host app). */
    public static void startLoginActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = intentFor(context, LOGIN);
        intent.putExtra("wifi_uuid", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        start(context, intent);
    }

    /** The page that tells adding a device failed, with the ways to go on. */
    public static void gotoAddFailedActivity(Context context, String deviceType, String uuid, boolean newTask) {
        gotoAddFailedActivity(context, deviceType, uuid, newTask, false);
    }

    /** As above; isBluetooth tells the page the device was being added over Bluetooth. */
    public static void gotoAddFailedActivity(Context context, String deviceType, String uuid, boolean newTask, boolean isBluetooth) {
        if (context == null) {
            return;
        }
        Intent intent = intentFor(context, ADD_FAILED);
        intent.putExtra("wifi_uuid", uuid);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("device_bluetooth", isBluetooth);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    /** Where adding a device starts: choosing the way to add it. */
    public static void gotoAddDeviceHomePage(Context context) {
        if (context != null) {
            start(context, intentFor(context, ADD_DEVICE_HOME));
        }
    }

    /** The cloud service (web) page of a device at a url the server gave. */
    public static void openCloudServicePage(Context context, DeviceItem deviceItem, String url) {
        openCloudServicePage(context, deviceItem, false, url);
    }

    public static void openCloudServicePage(Context context, DeviceItem deviceItem, boolean freeReceive, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = intentFor(context, CLOUD_SERVICE);
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        if (deviceItem != null) {
            info.deviceID = deviceItem.id;
            info.uuid = deviceItem.uuid;
        }
        intent.putExtra("settings_ext_device_info", info);
        intent.putExtra("key_weburl", url);
        intent.putExtra("ext_free_receive", freeReceive);
        start(context, intent);
    }
}
