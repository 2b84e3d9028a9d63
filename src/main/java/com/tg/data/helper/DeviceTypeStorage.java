/*
 * Caches per-device facts in one private SharedPreferences file, each under a key made of a prefix
 * plus the device uuid, so a caller holding only a uuid can read them back. saveAllDevice is the
 * bulk path: it skips ad entries and blank uuids, writes each device's type and AI flag through
 * saveDevice, then stores the kept uuids as a JSON array. The other save methods each write one or
 * two keys, and the readers return a fixed default (null, false or 0) when nothing was saved.
 * clearAllDevice empties the whole file, every key of every device.
 */
package com.tg.data.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tg.data.bean.DeviceItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Facts about the user's devices kept in preferences by uuid, so screens opened from a message
 * or a push (without the device list at hand) can still read a device's type, rotation, picture
 * shape, AI service, customer-service state and push settings.
 */
public class DeviceTypeStorage {
    /**
     * All keys share this one file, so the clear() in clearAllDevice removes every prefix's
     * entries at once.
     */
    private static final String PREFS = "device_type_storage";
    private static final String KEY_ALL = "all_device_uuids";
    private static final String TYPE = "type_";
    private static final String AI = "ai_";
    private static final String GPS_MODEL = "gps_model_";
    private static final String ROTATION = "rotation_";
    private static final String IMAGE_ATTRS = "image_attrs_";
    private static final String CUSTOMER_SHOW = "customer_show_";
    private static final String CUSTOMER_UNREAD = "customer_unread_";
    /**
     * A key is the prefix followed by the uuid, e.g. ROTATION with uuid "c1" gives "rotation_c1".
     */
    private static final String PUSH = "push_";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means any Activity or Service passed in opens the
        // same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Remembers the list's devices (their uuids, types and AI service). */
    public static void saveAllDevice(Context context, Collection<DeviceItem> devices) {
        if (context == null || devices == null) {
            return;
        }
        List<String> uuids = new ArrayList<>();
        for (DeviceItem item : devices) {
            // Ad placeholders and entries without a uuid get neither a place in the uuid list nor
            // per-device keys.
            if (item == null || item.isAdType || TextUtils.isEmpty(item.uuid)) {
                continue;
            }
            uuids.add(item.uuid);
            saveDevice(context, item);
        }
        // The stored list is replaced, not merged, and keys of devices no longer listed stay in
        // the file until clearAllDevice runs.
        prefs(context).edit().putString(KEY_ALL, JSON.toJSONString(uuids)).apply();
    }

    /** The uuids of the devices the list had last. */
    public static List<String> readAllDevices(Context context) {
        String json = prefs(context).getString(KEY_ALL, null);
        // A missing or empty value gives a new empty list, so callers never need a null check.
        List<String> uuids = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, String.class);
        return uuids == null ? new ArrayList<>() : uuids;
    }

    /** Forgets every device, e.g. on logout. */
    public static void clearAllDevice(Context context) {
        if (context != null) {
            prefs(context).edit().clear().apply();
        }
    }

    public static void saveDevice(Context context, DeviceItem item) {
        if (context == null || item == null || TextUtils.isEmpty(item.uuid)) {
            return;
        }
        prefs(context).edit()
                .putString(TYPE + item.uuid, item.device_type)
                .putBoolean(AI + item.uuid, item.ai_server_data != null)
                .apply();
    }

    public static String readDeviceType(Context context, String uuid) {
        return prefs(context).getString(TYPE + uuid, null);
    }

    /** Whether the device had an AI service when the list was last read. */
    public static boolean readAI(Context context, String uuid) {
        return prefs(context).getBoolean(AI + uuid, false);
    }

    public static void saveDeviceGpsModel(Context context, DeviceItem item, String gpsModel) {
        if (context == null || item == null) {
            return;
        }
        prefs(context).edit().putString(GPS_MODEL + item.uuid, gpsModel).apply();
    }

    public static String readDeviceGpsModel(Context context, String uuid) {
        return prefs(context).getString(GPS_MODEL + uuid, null);
    }

    public static void saveDeviceRotation(Context context, DeviceItem item, int rotation) {
        if (context == null || item == null) {
            return;
        }
        prefs(context).edit().putInt(ROTATION + item.uuid, rotation).apply();
    }

    public static int readDeviceRotation(Context context, String uuid) {
        // A device whose rotation was never saved reads as 0.
        return prefs(context).getInt(ROTATION + uuid, 0);
    }

    /** Remembers whether the device's pictures are cropped to 16:9. */
    public static void saveDeviceImageAttrs(Context context, DeviceItem item) {
        if (context == null || item == null) {
            return;
        }
        // The crop decision is worked out by DeviceItemHelper at save time, and readers see that
        // stored result until this runs again.
        prefs(context).edit().putBoolean(IMAGE_ATTRS + item.uuid, DeviceItemHelper.isMustImageCrop(item)).apply();
    }

    public static boolean readDeviceImageAttrs(Context context, String uuid) {
        return prefs(context).getBoolean(IMAGE_ATTRS + uuid, false);
    }

    /** Remembers the device's customer-service work order state (shown, unread count). */
    public static void saveCustomerInfo(Context context, DeviceItem item) {
        if (context == null || item == null) {
            return;
        }
        prefs(context).edit()
                .putBoolean(CUSTOMER_SHOW + item.uuid, item.showUnRead)
                .putInt(CUSTOMER_UNREAD + item.uuid, item.unReadCount)
                .apply();
    }

    public static boolean showCustomerServer(Context context, String uuid) {
        return prefs(context).getBoolean(CUSTOMER_SHOW + uuid, false);
    }

    public static int getUnReadCount(Context context, String uuid) {
        return prefs(context).getInt(CUSTOMER_UNREAD + uuid, 0);
    }

    public static void setUnReadCount(Context context, String uuid, int count) {
        // Only the count is written; the shown flag under CUSTOMER_SHOW keeps its saved value.
        prefs(context).edit().putInt(CUSTOMER_UNREAD + uuid, count).apply();
    }

    /** Keeps the push settings the server last gave for a device, as JSON. */
    public static void saveRemotePushConfigure(Context context, String uuid, Object configure) {
        if (context == null || uuid == null) {
            return;
        }
        // Putting a null string removes the key, so after a null configure getRemotePushConfigure
        // returns null.
        prefs(context).edit().putString(PUSH + uuid, configure == null ? null : JSON.toJSONString(configure)).apply();
    }

    public static <T> T getRemotePushConfigure(Context context, String uuid, Class<T> type) {
        String json = prefs(context).getString(PUSH + uuid, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed JSON, or JSON that does not fit the requested type, makes this return null
            // instead of throwing.
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
