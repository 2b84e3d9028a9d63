/*
 * Holds the app's server-delivered configuration for the whole process. getGlobalConfigFromServer
 * starts the ad-config and scheme-whitelist requests, then fetches a TGGlobalConfig on an IO
 * thread. On the main thread it replaces the held config, stores the Bugly flag and Wi-Fi quality
 * in preferences, and notifies the listener. Until that fetch succeeds, the getters read a
 * default-constructed TGGlobalConfig. When the config has no developer service URL, that URL comes
 * from preferences, and each successful read of it is written back in the background. The
 * whitelist and the lock-bell dialog flag are separate mutable state that every caller shares.
 */
package com.tg.app.helper;

import android.text.TextUtils;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.TGGlobalConfig;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TGGlobalConfigHelper {
    private static final String TAG = "TGGlobalConfigHelper";
    /**
     * Starts as an empty instance so the getters don't throw before the first fetch. Each
     * successful fetch replaces it wholesale rather than merging, and that write happens on the
     * main thread.
     */
    private TGGlobalConfig globalConfig = new TGGlobalConfig();//全局配置
    /**
     * Filled by schemeWhitelist. getWhitelist returns this same list object, so callers see later
     * refreshes in place, and any change they make also changes the shared list.
     */
    private List<String> whitelist = new ArrayList<>();
    private boolean showLockBellDialog;
    private TGGlobalConfigHelper() {
        showLockBellDialog = false;
    }

    /**
     * Initialization-on-demand holder: the JVM creates the single instance on the first
     * getInstance call, thread-safely and without explicit locking.
     */
    private static class InstanceHolder {
        private static TGGlobalConfigHelper instance = new TGGlobalConfigHelper();
    }

    public static TGGlobalConfigHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 保存开发者服务Url
     *
     * @param developerServiceUrl 开发服务Url
     */
    private static void cacheDeveloperServiceUrl(String developerServiceUrl) {
        // Writes under the same key that getDeveloperServiceUrl reads back. The last stored value
        // is used whenever the live config has no URL.
        PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "key_developer_service_yurl", developerServiceUrl);
    }

    private void saveWifiQuality(int wifiQuality) {
        // Stored as the int that isUseWifiDefaultQuality reads, where only the value 1 counts as
        // true.
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), "key_wifi_ipc_default_quality", wifiQuality);
    }

    /**
     * 获取开发者服务Url
     *
     * @return 开发者服务Url
     */
    public String getDeveloperServiceUrl() {
        // Prefers the live config. For example, after a fetch that returns a non-empty URL, that
        // URL is returned at once and also persisted off the calling thread. A null or empty URL
        // falls through to the stored copy.
        if (globalConfig != null && !TextUtils.isEmpty(globalConfig.getDeveloperServiceUrl())) {
            String developerServiceUrl = globalConfig.getDeveloperServiceUrl();
            TGThreadPool.execute(() -> persistDeveloperServiceUrl(developerServiceUrl));
            return developerServiceUrl;
        }
        // Returns the value saved in an earlier read or run. If none was ever saved, the result is
        // whatever PreferenceUtil gives for a missing key.
        return PreferenceUtil.getString(TGApplicationBase.getApplicationContext(), "key_developer_service_yurl");
    }

    /**
     * 保存开发服务Url
     *
     * @param developerServiceUrl 开发服务Url
     */
    private static void persistDeveloperServiceUrl(String developerServiceUrl) {
        PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "key_developer_service_yurl", developerServiceUrl);
    }

    public TGGlobalConfig config() {
        return globalConfig;
    }

    public String getAbout_us_link() {
        return globalConfig.getAbout_us_link();
    }

    public String getAiServiceDetail() {
        return globalConfig.getAiServiceDetail();
    }

    /**
     * @return 4G绑定获取设备信息更新间隔
     */
    public List<Integer> getBindWaitingTimeFor4gIntervals() {
        return globalConfig.getBindWaitingTimeFor4gIntervals();
    }

    public String getBirdfeederServiceDetail() {
        return globalConfig.getBirdfeederServiceDetail();
    }

    public long getCar_watch_time_interval() {
        return globalConfig.getCar_watch_time_interval();
    }

    public String getContact_us_link() {
        return globalConfig.getContact_us_link();
    }

    public String getDevice_battery_usage_stats() {
        return globalConfig.getDevice_battery_usage_stats();
    }

    public String getDocsViewerUrl() {
        return globalConfig.getDocsViewerUrl();
    }

    public String getGuidelineWhileAddingDevice() {
        // A null or empty guideline from the server yields the built-in relative path instead.
        String drawCardGuideLine = globalConfig.getGuidelineWhileAddingDevice();
        if (StringUtils.isEmpty(drawCardGuideLine)) {
            return "webview/docs/help/video/how-to-add-device";
        }
        return drawCardGuideLine;
    }

    /**
     * 获取Help链接
     *
     * @param item       DeviceItem
     * @param isBadLevel 是否信号差
     * @return help 链接
     */
    public String getHelpUrl(DeviceItem item, boolean isBadLevel) {
        // Poor signal takes priority over device type. Otherwise 4G devices get the SIM-disconnect
        // page and all other devices get the Wi-Fi-disconnect page.
        if (isBadLevel) return globalConfig.getBad_network();
        if (DeviceHelper.is4GDevice(item)) {
            return globalConfig.getSim_disconnected();
        } else {
            return globalConfig.getWifi_disconnected();
        }
    }

    public String getHowToResetDevice() {
        return globalConfig.getHowToResetDevice();
    }

    public String getLearning_assistance() {
        return globalConfig.getLearning_assistance();
    }

    public String getLearning_assistance_service() {
        return globalConfig.getLearning_assistance_service();
    }

    public String getLimitTrafficSimStorageServiceBuy() {
        return globalConfig.getLimitTrafficSimStorageServiceBuy();
    }

    public String getLockBellOperationLog() {
        return globalConfig.getLockBellOperationLog();
    }

    public String getLockbellServiceDetail() {
        return globalConfig.getLockbellServiceDetail();
    }

    public String getPageAiJumpLink() {
        return globalConfig.getPageAiJumpLink();
    }

    public String getPageSimJumpLink() {
        return globalConfig.getPageSimJumpLink();
    }

    public String getPageStorageJumpLink() {
        return globalConfig.getPageStorageJumpLink();
    }

    public String getPermissionSettingGuideUrl() {
        if (globalConfig != null && !TextUtils.isEmpty(globalConfig.getDeveloperServiceUrl())) {
            String developerServiceUrl = globalConfig.getDeveloperServiceUrl();
            TGThreadPool.execute(() -> cacheDeveloperServiceUrl(developerServiceUrl));
            return developerServiceUrl;
        }
        return PreferenceUtil.getString(TGApplicationBase.getApplicationContext(), "key_developer_service_yurl");
    }

    public String getServiceWxVoipBuy() {
        return globalConfig.getServiceWxVoipBuy();
    }

    public String getSetPageSuperAiJumpLink() {
        return globalConfig.getSetPageSuperAiJumpLink();
    }

    public String getSettingsAccount() {
        return globalConfig.getSettingsAccount();
    }

    public String getShareUrl() {
        return globalConfig.getShare();
    }

    public String getSimBirdFeederServiceBuy() {
        return globalConfig.getSimBirdFeederServiceBuy();
    }

    public String getSimServiceDetail() {
        return globalConfig.getSimServiceDetail();
    }

    public String getSim_check() {
        return globalConfig.getSim_check();
    }

    /**
     * 获取云服务订购参数,收费标准页面链接+金额
     *
     * @return 收费标准页面链接
     */
    public String getStorageServiceDetail() {
        return globalConfig.getStorageServiceDetail();
    }

    public String getStorageServiceDetailDoorbell() {
        return globalConfig.getStorageServiceDetailDoorbell();
    }

    public String getSuperAiService() {
        return globalConfig.getSuperAiService();
    }

    public String getThaiLandServicePriceList() {
        return globalConfig.getThaiLandServicePriceList();
    }

    public String getTimeZoneUrl() {
        return globalConfig.getTimezone();
    }

    public String getUserBindsLink() {
        return globalConfig.getUserBindsLink();
    }

    // from server
    public List<String> getWhitelist() {
        // Empty until schemeWhitelist succeeds, and it returns the live field rather than a copy.
        return whitelist;
    }

    public String getWork_order_link() {
        return globalConfig.getWork_order_link();
    }

    public boolean isAddDeviceByScanAp() {
        return globalConfig.isAddDeviceByScanAp();
    }

    public boolean isInitBuglyModule() {
        return globalConfig.isInitBuglyModule();
    }

    /**
     * Changed only through setShowLockBellDialog. It starts false and is never persisted, so it
     * resets with the process.
     */
    public boolean isShowLockBellDialog() {
        return showLockBellDialog;
    }

    public boolean isShow_about_us() {
        return globalConfig.isShow_about_us();
    }

    public boolean isShow_contact_us() {
        return globalConfig.isShow_contact_us();
    }

    /**
     * 判断是否使用wifi类设备默认分辨率
     * @return true：默认
     */
    public boolean isUseWifiDefaultQuality() {
        // Defaults to 0 when nothing was saved, so the answer is false before the first successful
        // fetch. For example, a server wifiQuality of 1 gives true, while 0 or 2 gives false.
        int value = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), "key_wifi_ipc_default_quality", 0);
        return value == 1;
    }

    /**
     * 获取全局配置
     *
     * @param listener 回调接口
     */
    public void getGlobalConfigFromServer(AppConfigListener listener) {
        // The ad and whitelist requests are fired without waiting for them. The listener below
        // reports only the global config's result, not theirs.
        AdHelper.getInstance().appAdConfig();// 获取广告配置
        schemeWhitelist();

        HashMap<String, String> params = new HashMap<>();
        // The request runs on an IO thread and its result is delivered on the main thread, so the
        // listener runs on the UI thread. Only onSuccess is overridden: on failure the previous
        // config stays and the listener is never called.
        TGHttp.getInstance().getGlobalConfig(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<TGGlobalConfig>() {
            @Override
            public void onSuccess(TGGlobalConfig globalConfig) {
                TGLog.i(TAG, "[onSuccess] " + globalConfig);
                // The qualified this is required because the callback parameter shadows the field.
                TGGlobalConfigHelper.this.globalConfig = globalConfig;
                // Reads the initBuglyModule field directly and saves it under pre_app_bugly_init,
                // so the flag can be read from preferences without the in-memory config.
                PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), "pre_app_bugly_init", globalConfig.initBuglyModule);// 是否初始化bugly
                saveWifiQuality(globalConfig.getWifiQuality());
                // A null listener is allowed; the config is still stored.
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void schemeWhitelist() {
        HashMap<String, String> params = new HashMap<>();
        // Uses the same thread hand-off as the config request, so the list is always changed on
        // the main thread.
        TGHttp.getInstance().getGlobalSchemeWhitelist(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                // Cleared before adding, so a successful null or empty response empties the
                // whitelist instead of keeping old entries. A failed request leaves the list
                // unchanged.
                whitelist.clear();
                if (list != null && list.size() > 0) {
                    whitelist.addAll(list);
                }
            }
        });
    }

    public void setShowLockBellDialog(boolean showLockBellDialog) {
        this.showLockBellDialog = showLockBellDialog;
    }

    /**
     * Called once per successful config fetch, on the main thread and with no arguments. Read the
     * new values through the getters.
     */
    public interface AppConfigListener {
        void onSuccess();
    }
}
