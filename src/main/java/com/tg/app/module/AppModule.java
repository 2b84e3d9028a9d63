/*
 * Implements IAppModule by forwarding each request from shared code to the app's own helpers.
 * CameraHub supplies camera objects, DeviceHelper and ActivityHelper handle device checks and
 * screen launches, and preferences and the device-feature box hold stored values. Device and
 * message arguments arrive as Object; item() narrows devices, yielding null for anything that is
 * not a DeviceItem, so most checks and launches then see a null device. Several methods only log
 * or return a fixed value. The only per-instance state is the host's third-party flag and
 * notifier.
 */
package com.tg.app.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.alibaba.fastjson.JSON;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.activity.device.add.BluetoothDeviceSetWifiActivity;
import com.tg.app.activity.device.add.SelectDeviceActivity;
import com.tg.app.activity.device.settings.DeviceSettingHelper;
import com.tg.app.activity.device.settings.NotificationSettingsActivity;
import com.tg.app.activity.device.settings.TemperatureHumiditySettingsActivity;
import com.tg.app.camera.Camera;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceDeleteHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.welveto.custom.config.ApiUrl;

import java.util.function.BiConsumer;

/**
 * The app's IAppModule: what shared code (login, messages, launch) asks of the app part, mostly
 * which screen to open. Registered with TGModuleRouter when the app starts (TGSdkHelper).
 */
public class AppModule implements IAppModule {
    private static final String TAG = "AppModule";
    /**
     * Key prefix for the switch-camera value; the device uuid is appended, so each device keeps
     * its own float.
     */
    private static final String PRE_SWITCH_CAMERA = "pre_switch_camera_param_";

    private final boolean thirdPartyApp;
    /**
     * May be null; notifyMessage then drops events.
     */
    private final BiConsumer<Integer, String> notifier;

    /** notifier tells the host app (or the Application) of an event. */
    public AppModule(boolean thirdPartyApp, BiConsumer<Integer, String> notifier) {
        this.thirdPartyApp = thirdPartyApp;
        this.notifier = notifier;
    }

    /**
     * Read on every call and may be null, which the preference methods and launcherIcon check
     * before use.
     */
    private static Context app() {
        return GlobalApplicationContext.application();
    }

    /**
     * Narrows the untyped device arguments; null or any other type gives null.
     */
    private static DeviceItem item(Object device) {
        return device instanceof DeviceItem ? (DeviceItem) device : null;
    }

    @Override
    public Camera createCamera(Object device) {
        DeviceItem item = item(device);
        // A basic device built from the item is handed to CameraHub, which supplies the camera; a
        // non-DeviceItem argument returns null without touching the hub.
        return item == null ? null : CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(item));
    }

    @Override
    public Camera getCameraByUID(String uuid) {
        return CameraHub.getInstance().getCamera(uuid);
    }

    @Override
    public void removeAllCamera() {
        CameraHub.getInstance().removeAll();
    }

    @Override
    public void setUserInfo(int userId, String token) {
        // Only the user id reaches CameraHub; the token is not used.
        CameraHub.getInstance().setUserId(userId);
    }

    @Override
    public void deleteLocalDevice(Activity activity, DeviceItem deviceItem) {
        if (deviceItem != null && activity != null) {
            // Requires both arguments; the hub's camera for the uuid is dropped first, then the
            // device's local records are deleted.
            CameraHub.getInstance().removeCamera(deviceItem.uuid);
            DeviceDeleteHelper.INSTANCE.deleteFromLocal(activity, deviceItem);
        }
    }

    @Override
    public void deleteServerDevice(Activity activity, DeviceItem deviceItem) {
        if (deviceItem != null && activity != null) {
            // Unlike deleteLocalDevice, the hub's camera is left in place here.
            DeviceDeleteHelper.INSTANCE.deleteFromServer(activity, deviceItem);
        }
    }

    @Override
    public void foreground(Activity activity) {
        TGLog.i(TAG, "foreground " + (activity == null ? null : activity.getClass().getSimpleName()));
    }

    @Override
    public int getAudioFmtSample(String uuid) {
        return DeviceFeatureHelper.getAudioFmtSample(DeviceFeatureObjectBox.queryDeviceFeature(uuid));
    }

    @Override
    public void getDeviceIds() {
    }

    @Override
    public int getPlayerIndex(String uuid) {
        // Always 0, whatever the uuid.
        return 0;
    }

    @Override
    public float getSwitchCameraParam(Object device) {
        DeviceItem item = item(device);
        // Returns 0 when the argument is not a DeviceItem, when no application context exists, or
        // when nothing was saved. For example, saveSwitchCameraParam("abc", 1.5f) stores the value
        // under pre_switch_camera_param_abc, and a DeviceItem with uuid abc then reads back 1.5.
        return item == null || app() == null ? 0f : PreferenceUtil.getFloat(app(), PRE_SWITCH_CAMERA + item.uuid, 0f);
    }

    @Override
    public void saveSwitchCameraParam(String uuid, float value) {
        if (app() != null) {
            // Without an application context the value is silently not saved.
            PreferenceUtil.setFloat(app(), PRE_SWITCH_CAMERA + uuid, value);
        }
    }

    @Override
    public void saveDeviceFeature(Object feature) {
        if (feature instanceof DeviceFeature) {
            // Objects that are not a DeviceFeature are ignored.
            DeviceFeatureObjectBox.getDeviceFeature().put((DeviceFeature) feature);
        }
    }

    @Override
    public void goToDeviceListPage(Context context) {
        ActivityHelper.gotoDeviceListPage(context);
    }

    @Override
    public void goToDeviceListPage(Context context, Bundle bundle) {
        ActivityHelper.gotoDeviceListPage(context, bundle);
    }

    @Override
    public void jump2LocalDeviceListActivity(Context context) {
        ActivityHelper.jump2LocalDeviceListActivity(context);
    }

    @Override
    public void startLoginActivity(Context context) {
        ActivityHelper.startLoginActivity(context);
    }

    @Override
    public void gotoAddDeviceHomePage(Activity activity) {
        ActivityHelper.gotoAddDeviceHomePage(activity);
    }

    @Override
    public void gotoHowAddDeviceByWeb(Activity activity) {
        ActivityHelper.showWebPopWindow(activity, false, ApiUrl.APP_DEVICE_HELPER_URL);
    }

    @Override
    public void gotoSelectDevicePage(Activity activity) {
        activity.startActivity(new Intent(activity, SelectDeviceActivity.class));
    }

    @Override
    public void openCameraDevice(Context context, int origin, Object device) {
        DeviceHelper.openCameraDevice(context, origin, item(device));
    }

    @Override
    public void openCloudServicePage(Context context, DeviceItem deviceItem, String url) {
        ActivityHelper.openCloudServicePage(context, deviceItem, url);
    }

    @Override
    public void launchCloudServicePay(Context context, Object device) {
        // Same service page as launchAIorSuperAIPay except for the type argument: 0 here, 2 there.
        ActivityHelper.openServicePage(context, item(device), 0, null, 0, null);
    }

    @Override
    public void launchAIorSuperAI(Context context, Object device) {
        // No screen opens for this entry; the call is only logged, as in launchSuperAI and
        // launchSuperAIPay.
        TGLog.i(TAG, "launchAIorSuperAI");
    }

    @Override
    public void launchAIorSuperAIPay(Context context, Object device) {
        ActivityHelper.openServicePage(context, item(device), 0, null, 2, null);
    }

    @Override
    public void launchSuperAI(Context context, Object device) {
        TGLog.i(TAG, "launchSuperAI");
    }

    @Override
    public void launchSuperAIPay(Context context, Object device) {
        TGLog.i(TAG, "launchSuperAIPay");
    }

    @Override
    public void launchFeedRecords(Context context, Object device) {
        // The feeding-records url comes from the global config and opens like a cloud service page
        // for the device.
        ActivityHelper.openCloudServicePage(context, item(device), TGGlobalConfigHelper.getInstance().config().getFeedingRecordsUrl());
    }

    @Override
    public boolean hasBirdFeederServer(Object device) {
        DeviceItem item = item(device);
        // True only for a bird feeder that also has the service; lampServer below follows the same
        // two-step rule for lamps.
        return DeviceHelper.isBirdFeeder(item) && DeviceHelper.hasServe(item);
    }

    @Override
    public boolean hasLampServer(Object device) {
        DeviceItem item = item(device);
        return DeviceHelper.isLamp(item) && DeviceHelper.hasServe(item);
    }

    @Override
    public boolean isAboveCameraActivity() {
        return false;
    }

    @Override
    public boolean isBatteryDevice(Object device) {
        return DeviceHelper.isBatteryDevice(item(device));
    }

    @Override
    public boolean isLamp(Object device) {
        return DeviceHelper.isLamp(item(device));
    }

    @Override
    public boolean isLockBell(Object device) {
        return DeviceHelper.isLockBell(item(device));
    }

    @Override
    public boolean isNoMedia(Object device) {
        DeviceItem item = item(device);
        // disable_card_video equal to 1 marks the device; other values and non-DeviceItem
        // arguments give false.
        return item != null && item.disable_card_video == 1;
    }

    @Override
    public boolean isThirdPartyApp() {
        return thirdPartyApp;
    }

    @Override
    public void jump2DeviceSettingActivity(Activity activity, Object device, int requestCode) {
        if (device instanceof DeviceItem) {
            // requestCode is not passed on, so the settings screen starts without returning a
            // result.
            DeviceSettingActivity.start(activity, (DeviceItem) device);
        } else {
            TGLog.i(TAG, "jump2DeviceSettingActivity: no device");
        }
    }

    @Override
    public void jump2NotificationActivity(Activity activity, Object device, Object settings) {
        openDeviceSettings(activity, NotificationSettingsActivity.class, device, settings);
    }

    @Override
    public void jump2TemperatureHumidityActivity(Activity activity, Object device, Object settings) {
        openDeviceSettings(activity, TemperatureHumiditySettingsActivity.class, device, settings);
    }

    /** A settings screen of the device, opened from the device side ("from" 0) with its settings. */
    private static void openDeviceSettings(Activity activity, Class<? extends Activity> screen, Object device, Object settings) {
        DeviceItem item = item(device);
        if (activity != null && item != null) {
            // The device goes in twice, as the whole item and as its uuid under camera_ext_uuid. A
            // settings argument that is not a DeviceSettingsInfo is sent as a null extra. Nothing
            // starts when the activity or the device is missing.
            activity.startActivity(new Intent(activity, screen).putExtra("from", 0).putExtra(DeviceSettingHelper.EXT_DEVICE, item)
                    .putExtra("camera_ext_uuid", item.uuid).putExtra(DeviceSettingHelper.EXT_SETTINGS, settings instanceof DeviceSettingsInfo ? (DeviceSettingsInfo) settings : null));
        }
    }

    @Override
    public int launcherIcon() {
        Context context = app();
        // The icon resource of the app's own manifest entry; 0 when there is no application
        // context.
        return context == null ? 0 : context.getApplicationInfo().icon;
    }

    @Override
    public void navBatteryLeftPage(Activity activity, DeviceSettingsInfo deviceSettingsInfo) {
        UriUtil.openServePlay(activity, TGGlobalConfigHelper.getInstance().getDevice_battery_usage_stats(), deviceSettingsInfo, 0);
    }

    @Override
    public void navBluetoothDeviceSetWiFi(String address) {
        // Each call gives the Wi-Fi setup for that Bluetooth address a new id: "and_" followed by
        // five random characters from StringUtils.
        BluetoothDeviceSetWifiActivity.start(String.format("and_%s", StringUtils.getRandomStr(5)), address);
    }

    /** Tells the host app (type 0: logged out elsewhere). */
    @Override
    public void notifyMessage(int type, String msg) {
        // Events are dropped when the host gave no notifier.
        if (notifier != null) {
            notifier.accept(type, msg);
        }
    }

    /** A message's full video: the live view (live, within a minute of the event), else the cloud playback at the event's time. */
    @Override
    public void onClickServeBtn(Activity activity, boolean live, Object device, Object message) {
        TGLog.i(TAG, "onClickServeBtn live " + live);
        if (live) {
            // The live branch ignores the message. The other branch reads the message's start
            // time, so there the message must be a MessageDataBean.ItemsBean.
            DeviceHelper.openCameraDevice(activity, 1, item(device));
        } else {
            DeviceHelper.openCameraDevice(activity, 2, item(device), ((MessageDataBean.ItemsBean) message).getStart_time());
        }
    }

    @Override
    public void onEventClickByName(String name, String value) {
        // Named events are only logged here.
        TGLog.i(TAG, "event " + name + " = " + value);
    }

    @Override
    public void openCarServePlay(Activity activity, long deviceId) {
        TGLog.i(TAG, "openCarServePlay " + deviceId);
    }

    @Override
    public void openCarDeviceActivity(Activity activity, DeviceItem deviceItem, int origin) {
        // origin is not passed on; only the activity and device reach ActivityHelper.
        ActivityHelper.openCarDevice(activity, deviceItem);
    }

    @Override
    public void shareDevice(Activity activity, long deviceId, String uuid) {
        ActivityHelper.openShareDevice(activity, deviceId, uuid);
    }

    @Override
    public void goToSentryServicePage(Activity activity, String uuid, long deviceId, int type, String from, DeviceItem deviceItem) {
        // This and goToSentryServicePageNew open the same page with the same arguments.
        ActivityHelper.openServicePage(activity, deviceItem, deviceId, uuid, type, from);
    }

    @Override
    public void goToSentryServicePageNew(Activity activity, String uuid, long deviceId, int type, String from, DeviceItem deviceItem) {
        ActivityHelper.openServicePage(activity, deviceItem, deviceId, uuid, type, from);
    }

    @Override
    public void openMessagePlay(Context context, int type, Object device, String msg) {
        TGLog.i(TAG, "openMessagePlay " + type);
        // msg carries the message as JSON; an empty string skips parsing. The message opens only
        // when parsing gave an object and the context is an Activity.
        MessageDataBean.ItemsBean message = TextUtils.isEmpty(msg) ? null : JSON.parseObject(msg, MessageDataBean.ItemsBean.class);
        DeviceItem item = item(device);
        if (message != null && context instanceof Activity) {
            // The message module plays it; the decryption key is the device's des_key, or null
            // when the device is not a DeviceItem.
            TGBusiness.getMessageModule().onMessageItemClick((Activity) context, message, item, item == null ? null : item.des_key);
        }
    }

    @Override
    public void openServePlay(Activity activity, String url, long deviceId, String uuid, int type, int from) {
        UriUtil.openServePlay(activity, url, deviceId, uuid, type, from);
    }

    @Override
    public void settingHelperDoJump(Activity activity, int type, DeviceSettingsInfo deviceSettingsInfo, DeviceItem deviceItem, String title) {
        // All arguments, title included, go to DeviceSettingHelper unchanged, which picks the
        // screen from type.
        DeviceSettingHelper.doJump(activity, type, deviceSettingsInfo, deviceItem, title);
    }
}
