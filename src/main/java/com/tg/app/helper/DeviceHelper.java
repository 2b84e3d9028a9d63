package com.tg.app.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import android.content.Intent;
import android.text.TextUtils;

import android.graphics.Bitmap;

import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.feature.device.query.DeviceQuery;
import com.brirolin.module.add.wifi.DeviceWiFiConfiguration;
import com.tg.app.TGDevice;
import com.tg.app.TGErrorCode;
import com.tg.app.activity.device.binding.DeviceTypeQuery;
import com.tg.appcommon.android.TGApplicationBase;
import com.brirolin.feature.data.structure.DeviceTypeBean;

import java.util.ArrayList;
import java.util.function.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.TimeZone;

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

    // ---- more about the device, from its type and attrs ----

    private static boolean attr(DeviceItem item, String key, String value) {
        return item != null && DeviceTypeHelper.isContains(item.attrs, key, value);
    }

    /** The device's calls are switched off (attrs "call": "disable"). */
    public static boolean disableCalls(DeviceItem item) {
        return attr(item, "call", "disable");
    }

    /** The device can call the app (doorbells and lock bells, or attrs "call": "1"), unless calls are off. */
    public static boolean hasCalls(DeviceItem item) {
        if (item == null || disableCalls(item)) {
            return false;
        }
        return attr(item, "call", "1") || isActiveDoorBellDevice(item) || isLockBell(item);
    }

    /** The device reports falls (attrs "tumble": "1"). */
    public static boolean isSupportTumble(DeviceItem item) {
        return attr(item, "tumble", "1");
    }

    /** How far the picture is turned, in degrees (attrs "rotation"); 0 when not given. */
    public static int getRotation(DeviceItem item) {
        String rotation = item == null ? null : DeviceTypeHelper.readString(item.attrs, "rotation");
        if (TextUtils.isEmpty(rotation)) {
            return 0;
        }
        try {
            return Integer.parseInt(rotation.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The device's time zone; the phone's when the device has none. */
    public static TimeZone getTimeZone(DeviceItem item) {
        if (item == null || TextUtils.isEmpty(item.timezone)) {
            return TimeZone.getDefault();
        }
        return TimeZone.getTimeZone(item.timezone);
    }

    /** The name of the device's kind, as the settings and device pages show it. */
    public static String getDeviceTypeName(DeviceItem item) {
        if (item == null) {
            return "";
        }
        if (isLockBell(item)) {
            return "Lock bell";
        }
        if (isDoorBell(item)) {
            return "Doorbell";
        }
        if (isCar(item)) {
            return "Car camera";
        }
        if (isLamp(item)) {
            return "Lamp";
        }
        if (isBirdFeeder(item)) {
            return "Bird feeder";
        }
        if (isFeedDevice(item)) {
            return "Pet feeder";
        }
        return is4GDevice(item) ? "4G camera" : "Camera";
    }

    /** The device records no media to look at (no SD card video). */
    public static boolean isNoMedia(DeviceItem item) {
        return item != null && item.disable_card_video == 1;
    }

    /** A video lock bell (a lock bell that sends video, not only pictures). */
    public static boolean isVideoLockBell(DeviceItem item) {
        return isLockBell(item) && !isPicLockBell(item);
    }

    /** A Wi-Fi device with no other way online. */
    public static boolean isOnlyWifiDevice(DeviceItem item) {
        return isWifiDevice(item) && !is4GDevice(item) && !isCar(item);
    }

    /** A lamp with a camera in it (attrs "ipc": "1"). */
    public static boolean isContainsIPCFromUdf(DeviceItem item) {
        return attr(item, "ipc", "1");
    }

    /** A Wi-Fi desk (sitting) lamp. */
    public static boolean isWiFiSittingDevice(DeviceItem item) {
        // a lamp's type names no link: one without a SIM card is on Wi-Fi
        return isLamp(item) && TextUtils.isEmpty(item.iccid) && attr(item, "lamp", "sitting");
    }

    /** A battery device that must sleep between views (no kept-ready connection). */
    public static boolean mustSleep(DeviceItem item) {
        return DeviceItemHelper.isPureLowPowerDevice(item);
    }

    /** A car camera on the standard watch-time level (not the free one). */
    public static boolean isStandard(DeviceItem item) {
        return isCar(item) && item.car_server_data != null && !isCarPrimary(item);
    }

    /** The lock bell has a door password set. */
    public static boolean isSetLockPWD(DeviceItem item) {
        return item != null && item.has_doorlock_pwd;
    }

    /** WeChat calls are offered for the device. */
    public static boolean isSuportWechat(DeviceItem item) {
        return item != null && (item.suportWechat || item.support_wxvoip);
    }

    /** Whether the data-usage record is shown by default: for 4G devices, which pay for data. */
    public static boolean isShowRecord(DeviceItem item, DeviceSettingsInfo settingsInfo) {
        return is4GDevice(item);
    }

    /** A bird feeder whose service is in force. */
    public static boolean hasBirdFeederServer(DeviceItem item) {
        return isBirdFeeder(item) && hasServe(item);
    }

    /** A lamp whose service is in force. */
    public static boolean hasLampServer(DeviceItem item) {
        return isLamp(item) && hasServe(item);
    }

    /** A lamp with the professional service: cloud storage in force. */
    public static boolean hasLampServerProfessional(DeviceItem item) {
        return isLamp(item) && hasCloudeService(item);
    }

    /** A 4G device whose data plan brings cloud storage. */
    public static boolean isSupportStorage4GDevice(DeviceItem item) {
        return is4GSupportCloud(item);
    }

    /** The 4G plan could bring cloud storage but it is not in force: offer it. */
    public static boolean showSupportStorage4GDevice(DeviceItem item) {
        return isSupportStorage4GDevice(item) && !is4GHasCloud(item);
    }

    /** The day (yyyy-MM-dd) lies within the built-in recording's preview days. */
    public static boolean inPrestore(DeviceItem item, String day) {
        if (item == null || item.server_data == null || !item.server_data.built_in || item.server_data.preview_days <= 0) {
            return false;
        }
        long start = DateUtil.get2MillisYMDHHMMSS(day + " 00:00:00");
        long oldest = System.currentTimeMillis() - item.server_data.preview_days * 86400_000L;
        return start + 86400_000L > oldest;
    }

    /** Within the preview days but past the save days: the recording at time (seconds) may only be previewed. */
    public static boolean inPrestoreLocked(DeviceItem item, String day, long timeSec) {
        if (!inPrestore(item, day)) {
            return false;
        }
        long kept = System.currentTimeMillis() - Math.max(0, item.server_data.save_days) * 86400_000L;
        return timeSec * 1000L < kept;
    }

    /** Unread messages from customer service about the device's order. */
    public static int getCustomerMessageCount(DeviceItem item) {
        return item == null || !item.showUnRead ? 0 : item.unReadCount;
    }

    /** Customer service is offered for the device: it has an order. */
    public static boolean showCustomerServer(DeviceItem item) {
        return item != null && item.orderId > 0;
    }

    // ---- opening a device ----

    /**
     * Opens the screen for the device's kind: lock bell, car camera, simple feeder, else the
     * camera screen (a lamp's too); origin 3 (a settings button) opens the device's settings.
     * origin tells the screen where it was opened from (1 device list, 3 settings, 7 device sheet).
     */
    public static void openCameraDevice(Context context, int origin, DeviceItem item) {
        openCameraDevice(context, origin, item, null);
    }

    /** As above; with an event's time, the screen opens its playback at that event (2 a message). */
    public static void openCameraDevice(Context context, int origin, DeviceItem item, String eventTime) {
        if (context == null || item == null) {
            return;
        }
        String target;
        if (origin == 3) {
            target = ActivityHelper.DEVICE_SETTINGS;
        } else if (isLockBell(item)) {
            target = "com.tg.app.activity.device.LockBellViewActivity";
        } else if (isCar(item)) {
            target = "com.tg.app.activity.CarDeviceActivity";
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
        if (eventTime != null) {
            intent.putExtra("ext_jump_event_time", eventTime);
        }
        ActivityHelper.start(context, intent);
    }

    // ---- the SDK's device calls (TGDevice) ----

    /** Code for a uuid that is none of the account's devices. */
    public static final int CODE_DEVICE_NOT_FOUND = 3;

    /** The alarm messages of one of the account's devices. */
    public static void showDeviceMessage(Context context, String uuid, TGDevice.TGDeviceListener listener) {
        withDevice(uuid, listener, item -> {
            ArrayList<DeviceItem> devices = new ArrayList<>();
            devices.add(item);
            Intent intent = new Intent().setClassName(context, "com.tg.message.msg.MessageActivity");
            intent.putExtra("ext_message_device", item);
            intent.putExtra("ext_message_device_enable", false);
            intent.putExtra("ext_event_devices", devices);
            ActivityHelper.start(context, intent);
        });
    }

    /** The screen of one of the account's devices, as the device list opens it. */
    public static void openDevice(Context context, String uuid, TGDevice.TGDeviceListener listener) {
        withDevice(uuid, listener, item -> openCameraDevice(context, 1, item));
    }

    /** Reads the device from the server; listener hears success once action ran, else why not. */
    private static void withDevice(String uuid, TGDevice.TGDeviceListener listener, Consumer<DeviceItem> action) {
        DeviceQuery.INSTANCE.querySingleFull(uuid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp.isSuccess && resp.content != null) {
                        action.accept(resp.content);
                        answer(listener, true, 0, "success");
                    } else {
                        TGLog.i(TAG, "no device " + uuid + ": " + resp.errorMsg);
                        answer(listener, false, CODE_DEVICE_NOT_FOUND, "device not found");
                    }
                }, e -> answer(listener, false, CODE_DEVICE_NOT_FOUND, String.valueOf(e)));
    }

    private static void answer(TGDevice.TGDeviceListener listener, boolean success, int code, String msg) {
        if (listener != null) {
            listener.onResult(success, code, msg);
        }
    }

    /** Adding a 4G device whose uuid is known: choose how it goes online. */
    public static void add4gDevice(Context context, String uuid) {
        ActivityHelper.goChoose4GDeviceActivity(context, uuid);
    }

    /** Adding a Wi-Fi device by showing it a QR code of the network. */
    public static void addWifiDeviceByQRCode(Context context) {
        Intent intent = new Intent().setClassName(context, "com.tg.app.activity.device.add.AddFragmentTabActivity");
        intent.putExtra("ext_add_device_type", 5);
        ActivityHelper.start(context, intent);
    }

    /** Adding a Wi-Fi device through its own hotspot. */
    public static void addWifiDeviceByHotspot(Context context) {
        ActivityHelper.goToWifiDeviceByHotspot(context);
    }

    /**
     * Whether a device may be bound: success with its type when it is free or the account's own;
     * bound by another account, or unknown to the server, fails.
     */
    public static void queryBindState(String uuid, TGDevice.TGDeviceListener listener) {
        DeviceTypeQuery.create().request(uuid, new DeviceTypeQuery.Callback() {
            @Override
            public void onSuccess(DeviceTypeBean info) {
                if (info.isShouldReset()) {
                    answer(listener, false, TGErrorCode.ERROR_CODE_BIND_FAIL, "device is bound by another account");
                } else {
                    answer(listener, true, 0, info.getDevice_type());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                answer(listener, false, errorCode, errorMessage);
            }

            @Override
            public void onUuidNotFound() {
                answer(listener, false, TGErrorCode.ERROR_CODE_UUID_ILLEGAL, "uuid invalid");
            }
        });
    }

    /** The QR code a Wi-Fi device scans to join the network account/password and bind to the signed-in user. */
    public static Bitmap getQRCodeImageWifiDevice(String account, String password, int width, int height) {
        return DeviceWiFiConfiguration.createQrCode(getWifiDeviceQRString(account, password), width, height);
    }

    public static String getWifiDeviceQRString(String account, String password) {
        int userId = PreferenceUtil.getInt(TGApplicationBase.getApplication(), "pre_user_id", -1);
        return DeviceWiFiConfiguration.createWiFiConfig(account, TextUtils.isEmpty(password) ? "null" : password,
                String.valueOf(userId), DeviceWiFiConfiguration.createBindToken());
    }

    /** The Wi-Fi (hotspot) name of a device reached on the local network. */
    public static String getDeviceWifi(String uuid) {
        return com.brirolin.module.core.wifi.scan.DeviceAccessPointNameStitching.INSTANCE.parse(uuid);
    }

    /** The cloud storage service page of a device; from names the place that led there. */
    public static void openServe(DeviceItem item, Activity activity, String from) {
        if (item != null) {
            ActivityHelper.openServicePage(activity, item, item.id, item.uuid, 0, from);
        }
    }

    /** The 4G or Wi-Fi signal icon of the device's link at the given level. */
    public static void setSignalImage(DeviceItem item, TextView view, int level) {
        com.zaldefen.helper.SignalHelper.setSignalImage(is4GDevice(item), view, level);
    }

    /** Opens the device from a list; origin as in openCameraDevice. */
    public static void openDevice(Activity activity, DeviceItem item, int origin) {
        openCameraDevice(activity, origin, item);
    }

    /** Opens the device's session ahead of the live view when it asks to be preconnected. */
    public static void connect(DeviceItem item, boolean preconnect) {
        if (item == null || !preconnect) {
            return;
        }
        Camera camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(item));
        if (camera != null && !camera.isConnected()) {
            camera.connect();
        }
    }

    /** The AI service page of a device. */
    public static void onServiceAiClick(Context context, DeviceItem item) {
        onOpenServeFromClick(context, item, 2, "home.card.ai");
    }

    /** The cloud storage page of a device; from names the button. */
    public static void onOpenServeFromClick(Context context, DeviceItem item, String from) {
        onOpenServeFromClick(context, item, 0, from);
    }

    private static void onOpenServeFromClick(Context context, DeviceItem item, int type, String from) {
        if (item != null) {
            ActivityHelper.openServicePage(context, item, item.id, item.uuid, type, from);
        }
    }

    /** Sharing the device with another account. */
    public static void clickShare(Activity activity, DeviceItem item) {
        if (item != null) {
            ActivityHelper.openShareDevice(activity, item.id, item.uuid);
        }
    }

    /** A car camera's page with its map. */
    public static void openCarMapActivity(DeviceItem item, Context context) {
        ActivityHelper.openCarDevice(context, item);
    }

    /** The device's work order (customer service) page. */
    public static void openCustomerService(DeviceItem item, Activity activity) {
        if (activity != null && item != null && !TextUtils.isEmpty(item.orderUrl)) {
            ActivityHelper.start(activity, ActivityHelper.intentFor(activity, ActivityHelper.WEB).putExtra("key_weburl", item.orderUrl));
        }
    }

    /** The WeChat notification settings of the device. */
    public static void openDeviceWechat(DeviceItem item, Activity activity) {
        openWithDevice(activity, item, "com.tg.app.activity.device.settings.WechatNotifyActivity");
    }

    /** The bird pictures service of a feeder. */
    public static void openPicBirdService(DeviceItem item, Activity activity) {
        ActivityHelper.openWebService(activity, item, SERVICE_PIC_BIRD);
    }

    /** The bird statistics of a feeder. */
    public static void openBirdStatService(DeviceItem item, Activity activity) {
        openWithDevice(activity, item, "com.tg.app.activity.device.settings.StatisticsBirdActivity");
    }

    static final int SERVICE_PIC_BIRD = 16;

    private static void openWithDevice(Activity activity, DeviceItem item, String target) {
        if (activity != null && item != null) {
            ActivityHelper.start(activity, new Intent().setClassName(activity, target)
                    .putExtra("settings_ext_device_info", ActivityHelper.settingsOf(item)).putExtra(EXT_DEVICE_INFO, item));
        }
    }

    /** The study-assistant service page of a lamp, where the service is bought. */
    public static void openStudyAssistantService(DeviceItem item, Activity activity) {
        ActivityHelper.openCloudServicePage(activity, item, com.welveto.custom.config.ApiUrl.APP_ASSISTANT_SERVICE);
    }
}
