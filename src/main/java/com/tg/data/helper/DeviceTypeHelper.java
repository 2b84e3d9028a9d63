package com.tg.data.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

/**
 * Tells the kind of a device from the server's device_type and attrs.
 *
 * A device_type is a kind with optional parts: a leading "lp" marks a low-power (battery) device
 * that sleeps between uses, "dr" a car recorder, and the end tells the link: "sim" for 4G, "wifi"
 * for Wi-Fi. So "wifi", "lpwifi", "sim", "lpsim", "drsim", "lpdrsim". Kinds with their own name:
 * "doorbell" (powered, answers at once), "lpdoorbell" (battery doorbell, only the bell press wakes
 * it), "lockbell" / "lplockbell" / "piclockbell" (door lock bells; the picture one sends pictures
 * only), "lamp", "birdfeeder", "feeder".
 *
 * attrs is a JSON object; "power" is "battery" or "solar" for devices fed that way.
 */
public class DeviceTypeHelper {
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_SIM = "sim";
    public static final String TYPE_DOORBELL = "doorbell";
    public static final String TYPE_LOCKBELL = "lockbell";
    public static final String TYPE_LAMP = "lamp";
    public static final String TYPE_BIRD_FEEDER = "birdfeeder";
    public static final String TYPE_FEEDER = "feeder";
    private static final String LOW_POWER = "lp";
    private static final String CAR = "dr";

    private static String norm(String deviceType) {
        return deviceType == null ? "" : deviceType.trim().toLowerCase(Locale.ROOT);
    }

    /** The type without its low-power prefix. */
    private static String base(String deviceType) {
        String t = norm(deviceType);
        return t.startsWith(LOW_POWER) ? t.substring(LOW_POWER.length()) : t;
    }

    public static boolean isBatteryDevice(String deviceType) {
        return norm(deviceType).startsWith(LOW_POWER);
    }

    public static boolean is4GDevice(String deviceType) {
        return base(deviceType).endsWith(TYPE_SIM);
    }

    public static boolean isWifiDevice(String deviceType) {
        return base(deviceType).endsWith(TYPE_WIFI);
    }

    public static boolean isBatteryWifiDevice(String deviceType) {
        return isBatteryDevice(deviceType) && isWifiDevice(deviceType);
    }

    public static boolean isCar(String deviceType) {
        return base(deviceType).startsWith(CAR) && (is4GDevice(deviceType) || isWifiDevice(deviceType));
    }

    public static boolean isDoorBell(String deviceType) {
        return TYPE_DOORBELL.equals(base(deviceType));
    }

    /** A powered doorbell: it can be watched live at any time. */
    public static boolean isActiveDoorBellDevice(String deviceType) {
        return TYPE_DOORBELL.equals(norm(deviceType));
    }

    /** A battery doorbell: it wakes only when the bell is pressed. */
    public static boolean isPassiveDoorBellDevice(String deviceType) {
        return (LOW_POWER + TYPE_DOORBELL).equals(norm(deviceType));
    }

    public static boolean isLockBell(String deviceType) {
        return base(deviceType).endsWith(TYPE_LOCKBELL);
    }

    public static boolean isLpLockBell(String deviceType) {
        return (LOW_POWER + TYPE_LOCKBELL).equals(norm(deviceType));
    }

    /** A lock bell that sends pictures and cannot be watched live. */
    public static boolean isPassiveLockBell(String deviceType) {
        return ("pic" + TYPE_LOCKBELL).equals(base(deviceType));
    }

    public static boolean isLamp(String deviceType) {
        return TYPE_LAMP.equals(base(deviceType));
    }

    public static boolean isBirdFeeder(String deviceType) {
        return TYPE_BIRD_FEEDER.equals(base(deviceType));
    }

    public static boolean isFeeder(String deviceType) {
        return TYPE_FEEDER.equals(base(deviceType));
    }

    /** attrs says the device runs on a battery. */
    public static boolean isBattery(String attrs) {
        return isContains(attrs, "power", "battery");
    }

    /** attrs says the device runs on a solar panel. */
    public static boolean isSolar(String attrs) {
        return isContains(attrs, "power", "solar");
    }

    /** Whether the JSON object text holds value (ignoring case) under key; false for bad JSON. */
    public static boolean isContains(String json, String key, String value) {
        String v = readString(json, key);
        return v != null && v.equalsIgnoreCase(value);
    }

    /** The text under key of a JSON object text, or null. */
    public static String readString(String json, String key) {
        if (TextUtils.isEmpty(json) || key == null) {
            return null;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            return object == null ? null : object.getString(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
