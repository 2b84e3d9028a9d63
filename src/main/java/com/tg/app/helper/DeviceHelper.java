package com.tg.app.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.ServiceStatusBean;
import com.welveto.custom.base.CarServerData;
import com.welveto.custom.base.ServiceInfo;

/**
 * Questions about a device as the screens ask them (its kind, its services as the server reports
 * them) and opening the screen that shows a device of its kind.
 *
 * Service times (expiration_time) are seconds, as the server sends them.
 */
public class DeviceHelper {
    private static final String TAG = "DeviceHelper";

    public static final String EXT_DEVICE_INFO = "ext_device_info";
    public static final String EXT_PUSH_ORIGIN = "ext_push_origin";

    /** The kinds of service the screens show, from the type the server gives a service. */
    public enum UIServiceType {
        CLOUD, AI, CAR, VIP, WXVOIP, LEARN, UNLIMITED_VIEWING, OTHER
    }

    // ---- kind of device ----

    public static boolean is4GDevice(DeviceItem item) {
        return DeviceItemHelper.is4GDevice(item);
    }

    public static boolean isWifiDevice(DeviceItem item) {
        return item != null && DeviceTypeHelper.isWifiDevice(item.device_type);
    }

    public static boolean isCar(DeviceItem item) {
        return DeviceItemHelper.isCar(item);
    }

    public static boolean isLowPowerCar(DeviceItem item) {
        return DeviceItemHelper.isLowPowerCar(item);
    }

    public static boolean isDoorBell(DeviceItem item) {
        return DeviceItemHelper.isDoorBell(item);
    }

    public static boolean isActiveDoorBellDevice(DeviceItem item) {
        return item != null && DeviceTypeHelper.isActiveDoorBellDevice(item.device_type);
    }

    public static boolean isPassiveDoorBellDevice(DeviceItem item) {
        return DeviceItemHelper.isPassiveDoorBellDevice(item);
    }

    public static boolean isLockBell(DeviceItem item) {
        return DeviceItemHelper.isLockBell(item);
    }

    public static boolean isPassiveLockBell(DeviceItem item) {
        return DeviceItemHelper.isPassiveLockBell(item);
    }

    public static boolean isLpLockBell(DeviceItem item) {
        return item != null && DeviceTypeHelper.isLpLockBell(item.device_type);
    }

    public static boolean isPicLockBell(DeviceItem item) {
        return DeviceItemHelper.isPicLockBell(item);
    }

    public static boolean isLamp(DeviceItem item) {
        return item != null && DeviceTypeHelper.isLamp(item.device_type);
    }

    public static boolean isBirdFeeder(DeviceItem item) {
        return item != null && DeviceTypeHelper.isBirdFeeder(item.device_type);
    }

    /** A bird feeder with a SIM card (its type does not say 4G; its card does). */
    public static boolean is4GBirdFeederDevice(DeviceItem item) {
        return isBirdFeeder(item) && (!TextUtils.isEmpty(item.iccid) || item.sim_server_data != null);
    }

    public static boolean isFeedDevice(DeviceItem item) {
        return item != null && DeviceTypeHelper.isFeeder(item.device_type);
    }

    public static boolean isSimpleFeedDevice(DeviceItem item) {
        return DeviceItemHelper.isSimpleFeedDevice(item);
    }

    public static boolean isBatteryDevice(DeviceItem item) {
        return item != null && (DeviceTypeHelper.isBatteryDevice(item.device_type) || DeviceTypeHelper.isBattery(item.attrs));
    }

    public static boolean isSolar(DeviceItem item) {
        return item != null && DeviceTypeHelper.isSolar(item.attrs);
    }

    public static boolean isMustImageCrop(DeviceItem item) {
        return DeviceItemHelper.isMustImageCrop(item);
    }

    public static boolean isSupportNewApp(DeviceItem item) {
        return DeviceItemHelper.isSupportNewApp(item, false);
    }

    public static boolean isOnline(DeviceItem item) {
        return item != null && item.isOnline();
    }

    /** The device is switched off by its owner (is_open 0). */
    public static boolean isOff(DeviceItem item) {
        return item != null && item.is_open == 0;
    }

    public static boolean isShare(DeviceItem item) {
        return item != null && item.isShare();
    }

    /** Wakes only for an event (battery doorbell, picture lock bell): no live view on demand. */
    public static boolean isPassiveDevice(DeviceItem item) {
        return isPassiveDoorBellDevice(item) || isPassiveLockBell(item);
    }

    /** The device does not keep its connection ready (it must be woken first). */
    public static boolean notPreconnect(DeviceItem item) {
        return item != null && !item.isPreconnect();
    }

    public static boolean isCarWifiDevice(DeviceItem item) {
        return isCar(item) && isWifiDevice(item);
    }

    /** A car camera with a GPS module. */
    public static boolean isGPSCar(DeviceItem item) {
        return isCar(item) && !TextUtils.isEmpty(item.gps_model);
    }

    /** The server noted that the SIM card in the device is not the one sold with it. */
    public static boolean isDeviceForeignIccid(DeviceItem item) {
        return item != null && !TextUtils.isEmpty(item.foreign_iccid_notice);
    }

    /** Two lenses, as the device's feature reports. */
    public static boolean supportMultiChannels(DeviceFeature feature, DeviceItem item) {
        return feature != null && feature.supportMultiChannels;
    }

    public static boolean supportThreeWayChannels(DeviceFeature feature, DeviceItem item) {
        return feature != null && feature.supportThreeWayChannels;
    }

    public static boolean supportFourWayChannels(DeviceFeature feature, DeviceItem item) {
        return feature != null && feature.supportFourWayChannels;
    }

    // ---- services, as the server reports them ----

    private static boolean valid(long expirationSeconds) {
        return expirationSeconds * 1000L > System.currentTimeMillis();
    }

    public static ServiceInfo getServer(DeviceItem item) {
        return item == null ? null : item.server_data;
    }

    /** The car service (watch time), or null. */
    public static CarServerData getCarServer(DeviceItem item) {
        return item == null ? null : item.car_server_data;
    }

    public static int getSaveDays(DeviceItem item) {
        return item == null || item.server_data == null ? 0 : item.server_data.save_days;
    }

    /** A cloud or AI service is bought and in force. */
    public static boolean hasServe(DeviceItem item) {
        return DeviceItemHelper.hasServe(item);
    }

    /** The cloud storage service is bought and in force. */
    public static boolean hasCloudeService(DeviceItem item) {
        return DeviceItemHelper.hasCloudStorage(item);
    }

    /** Built-in (prestored) cloud recording: its preview days cover its save days. */
    public static boolean hasPrestore(DeviceItem item) {
        if (item == null || item.server_data == null || !item.server_data.built_in) {
            return false;
        }
        return item.server_data.preview_days > 0 && item.server_data.preview_days >= item.server_data.save_days;
    }

    /** The 4G data plan of the device has run out (or none was ever bought). */
    public static boolean is4GExpired(DeviceItem item) {
        return is4GExpired(item, true);
    }

    /**
     * The 4G data plan has run out. A plan for life never does. Without plan data, noPlanExpired
     * decides.
     */
    public static boolean is4GExpired(DeviceItem item, boolean noPlanExpired) {
        if (item == null || !is4GDevice(item)) {
            return false;
        }
        return planExpired(item, noPlanExpired);
    }

    private static boolean planExpired(DeviceItem item, boolean noPlanExpired) {
        if (isLifetimeTraffic(item)) {
            return false;
        }
        CarServerData sim = item.sim_server_data;
        if (sim == null) {
            return noPlanExpired;
        }
        return !valid(sim.expiration_time);
    }

    /** A 4G bird feeder whose data plan has run out. */
    public static boolean is4GBirdFeederExpired(DeviceItem item, boolean noPlanExpired) {
        return is4GBirdFeederDevice(item) && planExpired(item, noPlanExpired);
    }

    /** The device came with data for life. */
    public static boolean isLifetimeTraffic(DeviceItem item) {
        return item != null && item.is_life_long_device == 1;
    }

    /** The 4G plan includes cloud storage (its abilities say "cloud"). */
    public static boolean is4GSupportCloud(DeviceItem item) {
        return is4GDevice(item) && item.sim_server_data != null && item.sim_server_data.abilities_cfg != null
                && item.sim_server_data.abilities_cfg.contains("cloud");
    }

    /** The 4G plan's cloud storage is in force. */
    public static boolean is4GHasCloud(DeviceItem item) {
        return is4GSupportCloud(item) && !is4GExpired(item, true);
    }

    /** A car camera whose watch-time service has run out (or was never bought). */
    public static boolean isCarExpired(DeviceItem item) {
        if (!isCar(item)) {
            return false;
        }
        CarServerData car = item.car_server_data;
        return car == null || !valid(car.expiration_time);
    }

    /** A car camera on the free (primary) watch-time level, which is metered. */
    public static boolean isCarPrimary(DeviceItem item) {
        if (!isCar(item) || item.car_server_data == null) {
            return false;
        }
        CarServerData car = item.car_server_data;
        return car.is_free == 1 || "primary".equalsIgnoreCase(car.level);
    }

    /** The kind of service a server service type names. */
    public static UIServiceType getServiceType(DeviceItem item, String type) {
        if (TextUtils.isEmpty(type)) {
            return UIServiceType.OTHER;
        }
        switch (type.toUpperCase()) {
            case "CLOUD_SERVICE_STORAGE":
                return UIServiceType.CLOUD;
            case "CLOUD_SERVICE_AI":
            case "CLOUD_SERVICE_AI_SUMMARY":
            case "CLOUD_SERVICE_AI_MARKET":
                return UIServiceType.AI;
            case "CLOUD_SERVICE_AI_LEARNING":
                return UIServiceType.LEARN;
            case "CLOUD_SERVICE_CAR":
                return UIServiceType.CAR;
            case "CLOUD_SERVICE_SIM":
            case "SIM":
                // a plan for life is unlimited viewing; otherwise the data plan
                return isLifetimeTraffic(item) ? UIServiceType.UNLIMITED_VIEWING : UIServiceType.VIP;
            case "CLOUD_SERVICE_WX_VOIP":
                return UIServiceType.WXVOIP;
            default:
                return UIServiceType.OTHER;
        }
    }

    /** The device's service status of a kind, or null. */
    public static ServiceStatusBean getServiceStatusBeanByUIServiceType(DeviceItem item, UIServiceType type) {
        if (item == null || item.serviceStatusBeans == null) {
            return null;
        }
        for (ServiceStatusBean bean : item.serviceStatusBeans) {
            if (bean != null && getServiceType(item, bean.getType()) == type) {
                return bean;
            }
        }
        return null;
    }

    // ---- opening a device ----

    /**
     * Opens the screen for the device's kind: lock bell, car camera, lamp, simple feeder, else
     * the camera screen. origin tells the screen where it was opened from (1 device list, 3
     * settings, 7 device sheet).
     */
    public static void openCameraDevice(Context context, int origin, DeviceItem item) {
        if (context == null || item == null) {
            return;
        }
        String target;
        if (isLockBell(item)) {
            target = "com.tg.app.activity.device.LockBellViewActivity";
        } else if (isCar(item)) {
            target = "com.tg.app.activity.CarDeviceActivity";
        } else if (isLamp(item)) {
            target = "com.tg.app.LampTabActivity";
        } else if (isSimpleFeedDevice(item)) {
            target = "com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsActivity";
        } else {
            target = "com.tg.app.activity.device.CameraViewActivity";
        }
        TGLog.i(TAG, "openCameraDevice " + item.uuid + " -> " + target + " origin " + origin);
        Intent intent = new Intent().setClassName(context, target);
        intent.putExtra(EXT_DEVICE_INFO, item);
        // the feeder screen reads its own key
        intent.putExtra("arg_device_item", item);
        intent.putExtra(EXT_PUSH_ORIGIN, origin);
        ActivityHelper.start(context, intent);
    }
}
