package com.tg.app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.brirolin.base.toolkit.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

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
    static final String DEVICE_DETAILS = "com.tg.app.activity.device.DeviceDetailsActivity";
    static final String DEVICE_UPDATE = "com.tg.app.activity.DeviceUpdateActivity";
    static final String CAR_DEVICE = "com.tg.app.activity.CarDeviceActivity";
    static final String AP_CONNECT = "com.tg.app.activity.device.add.ApConnectActivityEx";
    static final String ADD_4G_CHOOSE = "com.tg.app.activity.device.add.Add4GWifiChooseActivity";
    static final String ADD_LOCK_BELL = "com.tg.app.activity.device.add.AddLockBellActivity";
    static final String DIS_SCAN = "com.tg.app.activity.device.add.DisScanDeviceActivity";
    static final String AP_GUIDE = "com.tg.app.activity.device.add.ApGuideActivity";
    static final String BIND_HISTORY = "com.tg.app.activity.device.add.ApSearchDeviceListActivity";
    static final String SHARE_DEVICE = "com.tg.app.activity.device.settings.ShareActivity";
    static final String WIFI_LIST = "com.tg.app.activity.wifi.WifiListActivity";
    /** Request code of the firmware upgrade screen started from the device list. */
    public static final int REQUEST_DEVICE_UPDATE = 0x3e1;
    private static final String PRE_SWAP_SCREEN = "pre_swap_screen_";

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

    /** A button the user may press or not; a disabled one is dimmed. */
    public static void setButtonEnable(View button, boolean enable) {
        if (button == null) {
            return;
        }
        button.setEnabled(enable);
        button.setAlpha(enable ? 1f : 0.4f);
    }

    /** The same for the wide buttons of the login style. */
    public static void setLoginStyleButtonEnable(View button, boolean enable) {
        setButtonEnable(button, enable);
    }

    /** Whether the user swapped the two pictures of a two-lens device (kept per user and device). */
    public static boolean getSwapScreen(Context context, String uuid, int userId) {
        return context != null && PreferenceUtil.getBoolean(context, PRE_SWAP_SCREEN + userId + "_" + uuid);
    }

    public static void setSwapScreen(Context context, String uuid, int userId, boolean swap) {
        if (context != null) {
            PreferenceUtil.setBoolean(context, PRE_SWAP_SCREEN + userId + "_" + uuid, swap);
        }
    }

    /** Without a signed-in account the app only reaches devices on the local network. */
    public static boolean isLocalConnect(Context context) {
        return context != null && PreferenceUtil.getInt(context, "pre_user_id") <= 0;
    }

    /** The page of a doorbell that opens as a device page (its events and shortcuts). */
    public static void goToDeviceDetailActivity(Context context, DeviceItem deviceItem, List<DeviceItem> devices) {
        if (context == null || deviceItem == null) {
            return;
        }
        Intent intent = intentFor(context, DEVICE_DETAILS);
        intent.putExtra("ext_message_device", deviceItem);
        intent.putParcelableArrayListExtra("ext_event_devices", devices == null ? new ArrayList<>() : new ArrayList<>(devices));
        start(context, intent);
    }

    /** The firmware upgrade of a device; the device list refreshes when it comes back. */
    public static void startDeviceUpdateActivityForResult(Activity activity, DeviceItem deviceItem) {
        if (activity == null || deviceItem == null) {
            return;
        }
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = deviceItem.id;
        info.uuid = deviceItem.uuid;
        info.hasDeviceUpdate = deviceItem.is_upgrade == 1;
        info.version = deviceItem.current_version;
        Intent intent = intentFor(activity, DEVICE_UPDATE);
        intent.putExtra("settings_ext_device_info", info);
        try {
            activity.startActivityForResult(intent, REQUEST_DEVICE_UPDATE);
        } catch (ActivityNotFoundException e) {
            TGLog.e(TAG, "no upgrade screen: " + e.getMessage());
        }
    }

    /** A car camera's own page (map, trips, live view). */
    public static void openCarDevice(Context context, DeviceItem deviceItem) {
        if (context == null || deviceItem == null) {
            return;
        }
        Intent intent = intentFor(context, CAR_DEVICE);
        intent.putExtra("ext_device_info", deviceItem);
        start(context, intent);
    }

    /** The device joins the Wi-Fi and the app waits for it to bind (from the hotspot, QR code or Bluetooth). */
    public static void goToConnectActivity(Context context, String ssid, String password, String uuid, String bindToken, long startTime, String from) {
        goToConnectActivity(context, ssid, password, uuid, bindToken, startTime, from, true, null);
    }

    public static void goToConnectActivity(Context context, String ssid, String password, String uuid, String bindToken,
                                           long startTime, String from, boolean playSound, String deviceBluetooth) {
        if (context == null) {
            return;
        }
        Intent intent = intentFor(context, AP_CONNECT);
        intent.putExtra("wifi_network", ssid);
        intent.putExtra("wifi_network_pwd", password);
        intent.putExtra("wifi_uuid", uuid);
        intent.putExtra("bind_token", bindToken);
        intent.putExtra("ext_bind_statr_times", startTime);
        intent.putExtra("ext_from_connect", from);
        intent.putExtra("EXT_PLAY_SOUND", playSound);
        intent.putExtra("device_bluetooth", deviceBluetooth);
        start(context, intent);
    }

    /** A 4G device: choose how it goes online (SIM or Wi-Fi). */
    public static void goChoose4GDeviceActivity(Context context, String uuid) {
        if (context != null) {
            start(context, intentFor(context, ADD_4G_CHOOSE).putExtra("wifi_uuid", uuid));
        }
    }

    public static void goToAddLockBellActivity(Context context, String fromType) {
        if (context != null) {
            start(context, intentFor(context, ADD_LOCK_BELL).putExtra("add_from_device", fromType));
        }
    }

    public static void goToDisScanDeviceActivity(Context context) {
        if (context != null) {
            start(context, intentFor(context, DIS_SCAN));
        }
    }

    /** Adding a Wi-Fi device through its own hotspot. */
    public static void goToWifiDeviceByHotspot(Context context) {
        if (context != null) {
            start(context, intentFor(context, AP_GUIDE));
        }
    }

    /** The devices this phone set up before (to bind one again). */
    public static void goToBindHistroyDeviceListActivity(Context context) {
        if (context != null) {
            start(context, intentFor(context, BIND_HISTORY));
        }
    }

    /** The Wi-Fi networks around, to pick the one the device should join. */
    public static void goToSearchWifi(Context context) {
        if (context != null) {
            start(context, intentFor(context, WIFI_LIST));
        }
    }

    /** Sharing a device with another account (by phone number or e-mail). */
    public static void openShareDevice(Context context, long deviceId, String uuid) {
        if (context != null) {
            start(context, intentFor(context, SHARE_DEVICE).putExtra("ext_device_id", deviceId).putExtra("ext_device_uuid", uuid));
        }
    }

    /** The service page of a device (type 2 AI sentinel, 3 SIM data plan, else cloud storage); from names the button that led there. */
    public static void openServicePage(Context context, DeviceItem deviceItem, long deviceId, String uuid, int type, String from) {
        if (context == null) {
            return;
        }
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = deviceItem != null ? deviceItem.id : deviceId;
        info.uuid = deviceItem != null && !TextUtils.isEmpty(deviceItem.uuid) ? deviceItem.uuid : uuid;
        Intent intent = intentFor(context, CLOUD_SERVICE);
        intent.putExtra("settings_ext_device_info", info);
        intent.putExtra("ext_cloud_service_type", type);
        intent.putExtra("ext_origin_node", from);
        start(context, intent);
    }

    static final String DEVICE_SETTINGS = "com.tg.app.activity.device.settings.DeviceSettingsActivity";
    static final String WEB = "com.tg.app.activity.WebActivity";
    static final String RESET_DEVICE = "com.tg.app.activity.device.add.ResetDeviceActivity";

    /** The user agreement (type 1) or the privacy policy (0), at the link the server gives. */
    public static void getAgreementForWebView(Context context, int type) {
        com.tg.network.socket.http.TGHttp.getInstance().post(type == 1 ? com.welveto.custom.config.ApiUrl.GET_USERPROTOCOL : com.welveto.custom.config.ApiUrl.GET_PRIVACY, new java.util.HashMap<String, String>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new com.brirolin.core.backend.service.http.ClientObserver<String>() {
                    @Override
                    public void onSuccess(String url) {
                        if (!TextUtils.isEmpty(url)) {
                            start(context, intentFor(context, WEB).putExtra("key_weburl", url));
                        }
                    }
                });
    }

    /** A page a web page asks to open; autoClose closes the page that asked. */
    public static void showWebPopWindow(Activity activity, boolean autoClose, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        start(activity, intentFor(activity, WEB).putExtra("key_weburl", url));
        if (autoClose) {
            activity.finish();
        }
    }

    public static void setBackButton(Activity activity, boolean visible) {
        setVisible(activity, com.tg.app.R.id.back_toolbar, visible);
    }

    public static void setCloseButton(Activity activity, boolean visible) {
        setVisible(activity, com.tg.app.R.id.close_toolbar, visible);
    }

    private static void setVisible(Activity activity, int id, boolean visible) {
        View view = activity == null ? null : activity.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The car service page of a car device. */
    public static void openCarService(Context context, long deviceId, String uuid) {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = deviceId;
        info.uuid = uuid;
        start(context, intentFor(context, CLOUD_SERVICE).putExtra("settings_ext_device_info", info)
                .putExtra("key_weburl", "#/pages/car/detail").putExtra("ext_cloud_service_type", 0));
    }

    /** How to reset a device before adding it again; intent may name another reset screen. */
    public static void jump2ResetDeviceActivity(Context context, String uuid, Intent intent) {
        jump2ResetDeviceActivity(context, uuid, null, intent);
    }

    public static void jump2ResetDeviceActivity(Context context, String uuid, String deviceType, Intent intent) {
        if (context == null) {
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        if (intent.getComponent() == null) {
            intent.setClassName(context, RESET_DEVICE);
        }
        intent.putExtra("wifi_uuid", uuid);
        intent.putExtra("device_type", deviceType);
        start(context, intent);
    }

    /** A help page over the screen, height and margin in pixels; canClose shows its close button. */
    public static void gotoAddDeviceHelperPage(Context context, String url, boolean canClose, int height, int margin, String from) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = intentFor(context, WEB);
        intent.putExtra("key_weburl", url);
        intent.putExtra("ext_can_close", canClose);
        intent.putExtra("ext_height", height);
        intent.putExtra("ext_margin", margin);
        intent.putExtra("ext_from", from);
        start(context, intent);
    }

    /** The customer service button shows while the device has a work order; the dot counts unread replies. */
    public static boolean showCustomerToolbar(ImageButton button, com.dotview.DotTextView dot, DeviceItem device, Activity activity) {
        boolean show = device != null && device.orderId > 0 && !TextUtils.isEmpty(device.orderUrl);
        button.setVisibility(show ? View.VISIBLE : View.GONE);
        if (dot != null) {
            dot.setTipsCount(show && device.showUnRead ? device.unReadCount : 0);
            dot.setVisibility(show && device.showUnRead && device.unReadCount > 0 ? View.VISIBLE : View.GONE);
        }
        if (show) {
            button.setOnClickListener(v -> start(activity, intentFor(activity, WEB).putExtra("key_weburl", device.orderUrl)));
        }
        return show;
    }

    public static void showLoading(Activity activity, com.tg.app.view.ACCameraPlayerView playerView) {
        showLoading(activity, playerView, null);
    }

    /** The player's loading state with a text under it (null keeps the last one). */
    public static void showLoading(Activity activity, com.tg.app.view.ACCameraPlayerView playerView, String text) {
        if (activity == null || activity.isFinishing() || playerView == null) {
            return;
        }
        playerView.setLoadingVisibility(View.VISIBLE, text);
    }

    /** The device's settings; the result comes back to the activity. */
    public static void jump2SettingActivityForResult(Activity activity, DeviceItem device, int origin) {
        if (activity == null || device == null) {
            return;
        }
        Intent intent = intentFor(activity, DEVICE_SETTINGS);
        intent.putExtra("ext_device_info", device);
        intent.putExtra("ext_push_origin", origin);
        activity.startActivityForResult(intent, REQUEST_DEVICE_SETTINGS);
    }

    public static final int REQUEST_DEVICE_SETTINGS = 0x3e2;
    /** The VIP service page of a doorbell, lock bell or bird feeder (service type 1). */
    public static void openVIPService(Context context, DeviceItem deviceItem) {
        if (deviceItem != null) {
            openServicePage(context, deviceItem, deviceItem.id, deviceItem.uuid, 1, "vip");
        }
    }
    /** The cloud service page of a device for a service type; origin names the button that led there. */
    public static void openCloudService(Activity activity, DeviceItem deviceItem, int cloudServiceType, String origin) {
        if (activity != null && deviceItem != null) {
            start(activity, intentFor(activity, CLOUD_SERVICE).putExtra("settings_ext_device_info", settingsOf(deviceItem))
                    .putExtra("ext_cloud_service_type", cloudServiceType).putExtra("ext_origin_node", origin));
        }
    }

    /** A web service of a device by its number (study, bird pictures, 4G plan...). */
    public static void openWebService(Activity activity, DeviceItem deviceItem, int serviceType) {
        if (activity != null && deviceItem != null) {
            start(activity, intentFor(activity, CLOUD_SERVICE).putExtra("settings_ext_device_info", settingsOf(deviceItem))
                    .putExtra("ext_cloud_service_type", serviceType));
        }
    }

    /** The lock's operation log page, at the link the global config gives. */
    public static void goToLockDellLogActivity(Activity activity, DeviceItem deviceItem) {
        openCloudServicePage(activity, deviceItem, TGGlobalConfigHelper.getInstance().getLockBellOperationLog());
    }

    static DeviceSettingsInfo settingsOf(DeviceItem deviceItem) {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = deviceItem.id;
        info.uuid = deviceItem.uuid;
        return info;
    }

    /** Connects the live view's camera through the activity; a connected one whose live video stopped (playback) starts live again. */
    public static void connectImpl(com.tg.app.activity.base.CameraBaseActivity activity, com.tg.app.camera.Camera camera, boolean fromResume) {
        if (activity == null || camera == null) {
            return;
        }
        TGLog.i(TAG, "[connectImpl] " + camera.uid + " fromResume = " + fromResume);
        if (!camera.isConnected()) {
            activity.connect();
        } else if (!camera.isRunningLiveVideo()) {
            activity.startLive();
        }
    }

    public static void connect(com.tg.app.activity.base.CameraBaseActivity activity, com.tg.app.camera.Camera camera) {
        connectImpl(activity, camera, false);
    }

    /** The playback page: mode 1 the SD card, else the cloud. */
    public static com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment newInstance(int mode, DeviceItem device, boolean landscape, String eventTime, int segmentId) {
        com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment fragment = mode == 1
                ? new com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment()
                : new com.tg.app.activity.device.ui.cameraview.CloudPlayBackFragment();
        Bundle args = new Bundle();
        args.putParcelable("ext_device_info", device);
        args.putBoolean("ext_landscape", landscape);
        args.putString("ext_event_time", eventTime);
        args.putInt("ext_segment_id", segmentId);
        fragment.setArguments(args);
        return fragment;
    }

    /** The add screens for one device by its uuid (a hotspot or an id typed in), telling where it came from. */
    public static void goToBindActivity(Context context, String uuid, String from) {
        if (context != null) {
            start(context, intentFor(context, "com.tg.app.activity.device.add.AddFragmentTabActivity")
                    .putExtra("ext_add_device_type", 5).putExtra("ext_add_device_uuid", uuid).putExtra("from_ui_add_device", from));
        }
    }

    /** How to reset the device before adding it again. */
    public static void gotoResetDevice(Context context, com.tg.data.bean.DeviceSettingsInfo info) {
        jump2ResetDeviceActivity(context, info == null ? null : info.uuid, info == null ? null : info.device_type, null);
    }

    /** Adding a Wi-Fi camera by showing it a QR code (the add screens with that add type). */
    public static void goToCodeWifiDeviceActivity(Context context, int addType) {
        if (context != null) {
            start(context, intentFor(context, "com.tg.app.activity.device.add.AddFragmentTabActivity")
                    .putExtra("ext_add_device_type", addType));
        }
    }
}
