package com.tg.data.helper;

import android.text.TextUtils;

import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

/**
 * Questions about a device that need more than its type: its attrs (see DeviceTypeHelper), its 4G
 * card and its services.
 *
 * attrs keys read here: "power" (battery/solar), "service" ("audio-pic": sound and pictures,
 * "only-pic": pictures only, "no-video": no live video), "screen" ("vertical" for a portrait
 * picture), "image_crop" ("1": crop the picture to 16:9), "decoder" ("soft"), "pir_wake" ("1": a
 * motion sensor wakes it), "sdcard" ("0": no card slot), "app" ("new": set up by the new app),
 * "voice" ("man": the voice man product).
 */
public class DeviceItemHelper {

    private static String type(DeviceItem item) {
        return item == null ? null : item.device_type;
    }

    private static boolean attr(DeviceItem item, String key, String value) {
        return item != null && DeviceTypeHelper.isContains(item.attrs, key, value);
    }

    public static boolean is4GDevice(DeviceItem item) {
        return DeviceTypeHelper.is4GDevice(type(item));
    }

    /** A 4G device whose SIM card is known. */
    public static boolean is4GDeviceWithSimCard(DeviceItem item) {
        return is4GDevice(item) && !TextUtils.isEmpty(item.iccid);
    }

    public static boolean isCar(DeviceItem item) {
        return DeviceTypeHelper.isCar(type(item));
    }

    public static boolean isLowPowerCar(DeviceItem item) {
        return isCar(item) && DeviceTypeHelper.isBatteryDevice(type(item));
    }

    public static boolean isDoorBell(DeviceItem item) {
        return DeviceTypeHelper.isDoorBell(type(item));
    }

    public static boolean isLockBell(DeviceItem item) {
        return DeviceTypeHelper.isLockBell(type(item));
    }

    public static boolean isPassiveDoorBellDevice(DeviceItem item) {
        return DeviceTypeHelper.isPassiveDoorBellDevice(type(item));
    }

    public static boolean isPassiveLockBell(DeviceItem item) {
        return DeviceTypeHelper.isPassiveLockBell(type(item));
    }

    public static boolean isPicLockBell(DeviceItem item) {
        return DeviceTypeHelper.isPassiveLockBell(type(item)) || (isLockBell(item) && onlyPicture(item.attrs));
    }

    /** Runs on a battery or the sun: by its type or its attrs. */
    public static boolean isLowPowerDevice(DeviceItem item) {
        return item != null && (DeviceTypeHelper.isBatteryDevice(item.device_type)
                || DeviceTypeHelper.isBattery(item.attrs) || DeviceTypeHelper.isSolar(item.attrs));
    }

    /** A low-power device that does not keep a connection ready (no preconnect). */
    public static boolean isPureLowPowerDevice(DeviceItem item) {
        return isLowPowerDevice(item) && !item.isPreconnect();
    }

    public static boolean isSupportPirWake(DeviceItem item) {
        return attr(item, "pir_wake", "1");
    }

    /** Added on the local network (no server account): reached over the LAN only. */
    public static boolean isLanDevice(DeviceItem item) {
        return item != null && TextUtils.equals(item.connectWay, "lan");
    }

    public static boolean isVerticalDevice(DeviceItem item) {
        return attr(item, "screen", "vertical");
    }

    /** Width over height of the device's picture. */
    public static float getDeviceAspectRatio(DeviceItem item) {
        return isVerticalDevice(item) ? 9f / 16f : 16f / 9f;
    }

    public static boolean isMustImageCrop(DeviceItem item) {
        return attr(item, "image_crop", "1");
    }

    public static boolean isShouldSoftDecoder(DeviceItem item) {
        return attr(item, "decoder", "soft");
    }

    /** attrs say the device sends pictures only. */
    public static boolean onlyPicture(String attrs) {
        return DeviceTypeHelper.isContains(attrs, "service", "only-pic");
    }

    /** attrs say the device sends sound and pictures, no video. */
    public static boolean onlyAudioAndPicture(String attrs) {
        return DeviceTypeHelper.isContains(attrs, "service", "audio-pic");
    }

    /** A device without live video: a feeder that only dispenses, or one whose attrs say so. */
    public static boolean isNoVideoFeedDevice(DeviceItem item) {
        return attr(item, "service", "no-video");
    }

    /** A simple feeder: no camera, controlled by commands only. */
    public static boolean isSimpleFeedDevice(DeviceItem item) {
        return DeviceTypeHelper.isFeeder(type(item)) && isNoVideoFeedDevice(item);
    }

    /** attrs "app" says whether the device works with the new app; without it, defaultValue. */
    public static boolean isSupportNewApp(DeviceItem item, boolean defaultValue) {
        String app = item == null ? null : DeviceTypeHelper.readString(item.attrs, "app");
        return app == null ? defaultValue : "new".equalsIgnoreCase(app);
    }

    /** The voice man product: by the device's attrs, or by the type kept in its stored settings. */
    public static boolean isVoiceMan(DeviceItem item, DeviceSettingsInfo settingsInfo) {
        return attr(item, "voice", "man")
                || (settingsInfo != null && "voiceman".equalsIgnoreCase(settingsInfo.device_type));
    }

    public static boolean isDoorBellNotSdCard(DeviceItem item) {
        return isDoorBell(item) && attr(item, "sdcard", "0");
    }

    /** The cloud service records without an SD card (its type is "nosd"). */
    public static boolean isNoScardServer(DeviceItem item) {
        return item != null && item.server_data != null && "nosd".equalsIgnoreCase(item.server_data.type);
    }

    /** The cloud service is bought and not yet expired (expiration_time in seconds). */
    public static boolean hasCloudStorage(DeviceItem item) {
        return item != null && item.server_data != null
                && item.server_data.expiration_time * 1000L > System.currentTimeMillis();
    }

    /**
     * The cloud service holds the recording of a moment ("yyyy-MM-dd HH:mm:ss"): it is valid and
     * the moment is within its save_days.
     */
    public static boolean hasCloudStorage(DeviceItem item, String time) {
        if (!hasCloudStorage(item)) {
            return false;
        }
        long at = System.currentTimeMillis();
        if (!TextUtils.isEmpty(time)) {
            try {
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                java.util.Date date = format.parse(time);
                if (date != null) {
                    at = date.getTime();
                }
            } catch (java.text.ParseException ignored) {
                // an unreadable time counts as now
            }
        }
        int saveDays = Math.max(1, item.server_data.save_days);
        return System.currentTimeMillis() - at < saveDays * 24L * 3600L * 1000L;
    }

    /** Any cloud or AI service is bought. */
    public static boolean hasServe(DeviceItem item) {
        return hasCloudStorage(item) || isHasCloudSentryServer(item);
    }

    /** The AI (sentry) cloud service is bought. */
    public static boolean isHasCloudSentryServer(DeviceItem item) {
        return item != null && item.ai_server_data != null
                && item.ai_server_data.expiration_time * 1000L > System.currentTimeMillis();
    }

    /** The AI service bought is the super one (its type is "super"). */
    public static boolean isSuperAiService(DeviceItem item) {
        return isHasCloudSentryServer(item) && "super".equalsIgnoreCase(item.ai_server_data.type);
    }
}
