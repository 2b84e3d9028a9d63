package com.tg.app.activity.device.doorlock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceTypeHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.objectbox.Box;

/**
 * What the app keeps about lock bells and fall-detection (tumble) devices so it can answer their
 * calls without the device list: which devices they are, whether each one's calls are accepted,
 * whether its call settings were opened, and a call that arrived while the app was away.
 */
public class DoorLockLaunchHelper {
    private static final String TAG = "DoorLockLaunchHelper";
    private static final String PREFS = "door_lock_launch";
    private static final String KEY_LOCK_BELLS = "lock_bell_devices";
    private static final String KEY_TUMBLES = "tumble_devices";
    private static final String ACCEPT_CALL = "accept_call_";
    private static final String CALL_SETTING = "call_setting_launched_";
    private static final String NEW_CALL_UUID = "new_call_uuid";
    private static final String NEW_CALL_TIME = "new_call_time";
    /** A call older than this has been hung up by the device. */
    static final long CALL_VALID_MS = 60_000L;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the lock bells of the list (the whole device, to open it later). */
    public static void saveAllLockBellDevice(Context context, Collection<DeviceItem> devices) {
        if (context == null || devices == null) {
            return;
        }
        List<DeviceItem> bells = new ArrayList<>();
        for (DeviceItem item : devices) {
            if (item != null && !TextUtils.isEmpty(item.uuid) && DeviceTypeHelper.isLockBell(item.device_type)) {
                bells.add(item);
            }
        }
        prefs(context).edit().putString(KEY_LOCK_BELLS, JSON.toJSONString(bells)).apply();
    }

    /** Keeps the uuids of the list's devices that report falls. */
    public static void saveAllTumbleDevice(Context context, Collection<DeviceItem> devices) {
        if (context == null || devices == null) {
            return;
        }
        List<String> uuids = new ArrayList<>();
        Box<DeviceFeature> box = DeviceFeatureObjectBox.getDeviceFeature();
        for (DeviceItem item : devices) {
            if (item == null || TextUtils.isEmpty(item.uuid) || box == null) {
                continue;
            }
            DeviceFeature feature = box.query().equal(DeviceFeature_.uuid, item.uuid).build().findFirst();
            if (feature != null && feature.supportTumble) {
                uuids.add(item.uuid);
            }
        }
        prefs(context).edit().putString(KEY_TUMBLES, JSON.toJSONString(uuids)).apply();
    }

    public static List<DeviceItem> readAllLockBellDevice(Context context) {
        String json = prefs(context).getString(KEY_LOCK_BELLS, null);
        List<DeviceItem> items = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, DeviceItem.class);
        return items == null ? new ArrayList<>() : items;
    }

    public static List<String> readAllTumbleDevice(Context context) {
        String json = prefs(context).getString(KEY_TUMBLES, null);
        List<String> uuids = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, String.class);
        return uuids == null ? new ArrayList<>() : uuids;
    }

    /** Records that the device's call settings page has been opened. */
    public static void setHasLaunchCallSetting(Context context, DeviceItem deviceItem) {
        if (context == null || deviceItem == null || TextUtils.isEmpty(deviceItem.uuid)) {
            return;
        }
        prefs(context).edit().putBoolean(CALL_SETTING + deviceItem.uuid, true).apply();
    }

    public static boolean hasLaunchCallSetting(Context context, String uuid) {
        return prefs(context).getBoolean(CALL_SETTING + uuid, false);
    }

    /** Whether the phone rings for the device's calls. */
    public static void setAcceptCall(Context context, DeviceItem deviceItem, boolean accept) {
        if (context == null || deviceItem == null || TextUtils.isEmpty(deviceItem.uuid)) {
            return;
        }
        prefs(context).edit().putBoolean(ACCEPT_CALL + deviceItem.uuid, accept).apply();
    }

    /** Calls are accepted until the user turns them off. */
    public static boolean isAcceptCall(Context context, String uuid) {
        return prefs(context).getBoolean(ACCEPT_CALL + uuid, true);
    }

    /** A lock bell called while the app could not show it (from its push). */
    public static void saveNewCall(Context context, String uuid) {
        prefs(context).edit().putString(NEW_CALL_UUID, uuid).putLong(NEW_CALL_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Opens the lock bell whose call is still ringing, once: the record is cleared whether or not
     * it is opened. A call to a device whose calls are off, or one too old, is dropped.
     */
    public static void checkIfExistNewCall(Activity activity) {
        if (activity == null) {
            return;
        }
        SharedPreferences prefs = prefs(activity);
        String uuid = prefs.getString(NEW_CALL_UUID, null);
        long time = prefs.getLong(NEW_CALL_TIME, 0L);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        prefs.edit().remove(NEW_CALL_UUID).remove(NEW_CALL_TIME).apply();
        if (System.currentTimeMillis() - time > CALL_VALID_MS || !isAcceptCall(activity, uuid)) {
            TGLog.i(TAG, "checkIfExistNewCall: call of " + uuid + " dropped");
            return;
        }
        for (DeviceItem item : readAllLockBellDevice(activity)) {
            if (uuid.equals(item.uuid)) {
                TGLog.i(TAG, "checkIfExistNewCall: open " + uuid);
                TGBusiness.getAppModule().openCameraDevice(activity, 0, item);
                return;
            }
        }
    }
}
