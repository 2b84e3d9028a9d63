/*
 * Declares the app-level operations that shared code reaches through the business router. They
 * cover camera creation and lookup, device deletion, page navigation, device feature queries and
 * service or payment launches. Many parameters are typed Object, so the compiler checks nothing
 * and each implementation decides which concrete types it accepts. LogoutDialogHelper obtains an
 * implementation from TGBusiness.getAppModule().
 */
package com.tg.appcommon.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tg.app.camera.Camera;
import com.tg.appcommon.router.IBusinessModule;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

public interface IAppModule extends IBusinessModule {

    /**
     * The argument is untyped; what it may be depends entirely on the implementation.
     */
    Camera createCamera(Object device);

    void deleteLocalDevice(Activity activity, DeviceItem deviceItem);

    void deleteServerDevice(Activity activity, DeviceItem deviceItem);

    void foreground(Activity activity);

    int getAudioFmtSample(String uuid);

    Camera getCameraByUID(String uuid);

    void getDeviceIds();

    int getPlayerIndex(String uuid);

    float getSwitchCameraParam(Object device);

    void goToDeviceListPage(Context context);

    /**
     * Same target as the one-argument overload, with an extra Bundle passed along.
     */
    void goToDeviceListPage(Context context, Bundle bundle);

    void gotoAddDeviceHomePage(Activity activity);

    void gotoHowAddDeviceByWeb(Activity activity);

    void gotoSelectDevicePage(Activity activity);

    boolean hasBirdFeederServer(Object device);

    boolean hasLampServer(Object device);

    boolean isAboveCameraActivity();

    boolean isBatteryDevice(Object device);

    boolean isLamp(Object device);

    boolean isLockBell(Object device);

    boolean isNoMedia(Object device);

    /**
     * LogoutDialogHelper uses this to choose between notifyMessage and showing a dialog.
     */
    boolean isThirdPartyApp();

    void jump2DeviceSettingActivity(Activity activity, Object device, int requestCode);

    void jump2LocalDeviceListActivity(Context context);

    void jump2NotificationActivity(Activity activity, Object device, Object settings);

    void jump2TemperatureHumidityActivity(Activity activity, Object device, Object settings);

    void launchAIorSuperAI(Context context, Object device);

    void launchAIorSuperAIPay(Context context, Object device);

    void launchCloudServicePay(Context context, Object device);

    void launchFeedRecords(Context context, Object device);

    void launchSuperAI(Context context, Object device);

    void launchSuperAIPay(Context context, Object device);

    int launcherIcon();

    void navBatteryLeftPage(Activity activity, DeviceSettingsInfo deviceSettingsInfo);

    void navBluetoothDeviceSetWiFi(String address);

    /**
     * LogoutDialogHelper calls this with 0 and a logout text when no dialog is to be shown.
     */
    void notifyMessage(int type, String msg);

    void onClickServeBtn(Activity activity, boolean live, Object device, Object message);

    void onEventClickByName(String name, String value);

    void openCameraDevice(Context context, int origin, Object device);

    void openCarServePlay(Activity activity, long deviceId);

    /** A car camera's own page; origin tells where it was opened from. */
    void openCarDeviceActivity(Activity activity, DeviceItem deviceItem, int origin);

    /** Sharing a device with another account. */
    void shareDevice(Activity activity, long deviceId, String uuid);

    /** The service page (type 0 AI sentinel, 2 cloud storage) of a device; from names the button. */
    void goToSentryServicePage(Activity activity, String uuid, long deviceId, int type, String from, DeviceItem deviceItem);

    void goToSentryServicePageNew(Activity activity, String uuid, long deviceId, int type, String from, DeviceItem deviceItem);

    void openCloudServicePage(Context context, DeviceItem deviceItem, String url);

    void openMessagePlay(Context context, int type, Object device, String msg);

    void openServePlay(Activity activity, String url, long deviceId, String uuid, int type, int from);

    /**
     * Called at the start of every logout dialog attempt, even when the dialog is deferred.
     */
    void removeAllCamera();

    void saveDeviceFeature(Object feature);

    void saveSwitchCameraParam(String uuid, float value);

    void setUserInfo(int userId, String token);

    void settingHelperDoJump(Activity activity, int type, DeviceSettingsInfo deviceSettingsInfo, DeviceItem deviceItem, String title);

    /**
     * LogoutDialogHelper calls this with the application's base context after clearing stored
     * login preferences.
     */
    void startLoginActivity(Context context);

    /**
     * Whether the launch screen offers the ad-free pass ("no ads" text under the splash ad).
     * No ad-free pass is sold unless the app module says so.
     */
    default boolean showAdPassBuy() {
        return false;
    }

    /** The service button of a message; the last flag is not used by the app module. */
    default void onClickServeBtn(Activity activity, boolean live, Object device, Object message, boolean z2) {
        onClickServeBtn(activity, live, device, message);
    }
}
