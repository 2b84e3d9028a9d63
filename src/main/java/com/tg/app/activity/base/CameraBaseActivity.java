/*
 * Base screen for live viewing of one camera device, which subclasses extend with their own
 * layout, player view and UI hooks. onCreate reads the device from the launch intent, looks up or
 * creates its Camera in CameraHub, and loads the cached feature and settings records from
 * ObjectBox. A feature response from the device (receiveIOCtrlData) replaces mDeviceFeature and
 * merges into deviceSettingsInfo, then persists both. It can also schedule delayed feature
 * refetches for low-power or solar devices whose storage total is still unknown. Subclasses must
 * assign mPlayerView before onResume, because onResume, onDeviceModelLoaded and the banner layout
 * code use it without a null check.
 */
package com.tg.app.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.DeviceFeatureSettings;
import com.base.BaseActivity;
import com.zaldefen.view.RecordAudioView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.brirolin.module.device.feature.DeviceInteraction;
import com.tg.app.R;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraCMDHelper;
import com.tg.app.camera.P2PReport;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceModelHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.app.helper.PreviewAdHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.UriUtil;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.CameraPlayerThreeConfig;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.app.widget.PrePositionDialog;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.appcommon.android.ThreadUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.DeviceBannerBean;
import com.tg.data.http.entity.DeviceModelBean;
import com.tg.data.media.OnICameraListener;
import com.tg.message.helper.BannerAdHelper;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class CameraBaseActivity extends BaseActivity implements OnICameraListener {

    /**
     * Intent extra key read in initData into mFrom, which getFrom exposes.
     */
    public final static String FROM = "start_activity_from";
    /**
     * Preference key under which onCreate stores the launch time in epoch milliseconds.
     */
    public final static String START_ACTIVITY_TIME = "start_activity_time";
    private static final String TAG = "CameraBaseActivity";
    protected BottomSheetListDialog bottomSheetListDialog;
    protected DeviceSettingsInfo deviceSettingsInfo;
    protected ACCameraPlayerView mPlayerView;
    protected DeviceItem mDevice;
    protected DeviceFeature mDeviceFeature;
    protected DeviceModelBean mDeviceModelBean;
    protected boolean isLandscape = false;
    protected DeviceUIHelper mDeviceUIHelper = new DeviceUIHelper();
    protected CameraCMDHelper cmdHelper;
    protected LinearLayout mLinearLayout;
    protected List<DeviceBannerBean> serviceStatusTipBean = new ArrayList<>();
    protected DeviceBannerBean deviceBannerBean = null;
    protected SettingItemTextViewEx serviceSettingItem;
    protected boolean openWebview = false;
    /**
     * Origin code from the "ext_push_origin" extra, defaulting to 1. It is read from the launch
     * intent on every creation, including after the activity is recreated.
     */
    protected int mOrigin;
    protected RelativeLayout mRlBannerViewContainer;
    protected FrameLayout mBannerViewContainer;
    protected PrePositionDialog prePositionHelper;
    protected Camera mCamera;
    protected String mFrom;
    /**
     * Budget for delayed feature refetches: refetchFeatureList decrements it, and
     * isReFetchSDCardState stops scheduling once it reaches 0, so a screen asks again at most 5
     * times.
     */
    private int retryCount = 5;
    /**
     * Posted on mPlayerView with a delay by fetchDeviceSDCardState and removed in onDestroy, so no
     * refetch runs after the screen is gone.
     */
    private final Runnable fetchSdCardRunnable = () -> refetchFeatureList();
    /**
     * Forwards banner ad events to the overridable adClosed, adLoadFail and adShown hooks, which
     * only log here.
     */
    private final BannerAdHelper.TGBannerAdListener bannerAdListener = new BannerAdHelper.TGBannerAdListener() {
        @Override
        public void onAdClosed() {
            TGLog.d(TAG, "onAdClosed");
            adClosed();
        }

        @Override
        public void onAdLoadFail() {
            TGLog.d(TAG, "onAdLoadFail");
            adLoadFail();
        }

        @Override
        public void onAdShown() {
            TGLog.d(TAG, "onAdShown");
            adShown();
        }
    };

    private void setPermissionViewVisible(boolean isVisible) {
        if (mLinearLayout != null) {
            mLinearLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts on deviceBannerBean, the last service entry seen by showDeviceBannerState, and does
     * nothing when that entry or its url is missing.
     */
    private void onBannerClick(View v) {
        if (deviceBannerBean == null || StringUtils.isEmpty(deviceBannerBean.url)) {
            return;
        }
        if (deviceBannerBean.isJumpType()) {
            LogUtils.onEvent("Statistics_Cloudstorage_live");
            String url = deviceBannerBean.url;
            // The tracking query is appended with "&" when the url already carries a query
            // string, and with "?" otherwise.
            url += (url.contains("?") ? "&" : "?") + "spm=play.banner.cloudstorage";
            UriUtil.openServePlay(this, url, mDevice.id, mDevice.uuid, 0, 1);
        } else if (deviceBannerBean.isPopupsType()) {
            // Popup-type entries are handed to getClickPopups, which is empty here, so only
            // subclasses that override it react.
            getClickPopups(deviceBannerBean.url);
        }
    }

    private void openWifiSettings(Dialog dialog, View v) {
        dialog.dismiss();
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Each call uses up one retry before asking the camera for its feature list again. The answer
     * arrives through receiveIOCtrlData, which decides whether another retry is scheduled.
     */
    private void refetchFeatureList() {
        retryCount--;
        DeviceInteraction.create(mCamera).getFeatureList();
        TGLog.d(TAG, "重复获取数据，剩余次数:" + retryCount);
    }

    private void initData(@Nullable Bundle savedInstanceState) {
        // The launch intent is kept across recreation, so mOrigin is read from it every time.
        mOrigin = getIntent().getIntExtra("ext_push_origin", 1);
        mDevice = getIntent().getParcelableExtra("ext_device_info");
        if (mDevice != null) {
            TGApplicationBase.getInstance().putGlobalObject("cur_device_uuid", mDevice.uuid);
        }

        boolean needDelete = getIntent().getBooleanExtra("PARAM_DEVICE_ITEM_TUMBLE", false);
        TGLog.d("CameraLog", "isSupportTumble = " + needDelete);
        // The hub entry is removed before the getCamera lookup below, so that lookup does not
        // reuse the removed entry.
        if (needDelete) {
            if (mDevice != null && mDevice.uuid != null) {
                CameraHub.getInstance().removeCamera(mDevice.uuid);
            }
        }
        String dt = mDevice != null ? mDevice.uuid:"null";
        String dp = mDevice != null ? mDevice.p2p_id:"null";
        TGLog.i(TAG, "[initData] local, connect wifi createBasicDevice mDevice = " + mDevice + " mDevice.uuid = " + dt + " mDevice.p2p_id = " + dp);
        // Runs even when mDevice is null; the log above substitutes "null" for the uuid and p2p id
        // so logging itself cannot fail.
        mCamera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(mDevice));
        if (mCamera != null) {
            if (mDevice != null && mDevice.uuid != null && mCamera.isEnableLanSearch()) {
                TGLog.i(TAG, "[initData] local, connect wifi");
                String wifiName = DeviceHelper.getDeviceWifi(mDevice.uuid);
                boolean connected = TGWifiUtil.isTargetWifiConnectedNow(wifiName);
                TGLog.i("DeviceHelperTAG", "initData-addCameraWifi" + wifiName+" connectedNow:"+connected);
                // Adding the camera's Wi-Fi is done on a background thread and only when the phone
                // is not already on that network.
                if (!connected) {
                    ThreadUtil.getInstance().execute(this::addDeviceWifi);
                }
            }
        }
        cmdHelper = new CameraCMDHelper(mCamera);
        mFrom = getIntent().getStringExtra(CameraBaseActivity.FROM);
        // Cleared before the store lookup so a feature object left from a previously opened device
        // stays gone unless this device has a cached record.
        TGApplicationBase.getInstance().removeGlobalObject("cur_device_feature");
        TGLog.i(TAG, "from = " + mFrom);
        if (mDevice != null) {
            Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
            if (deviceFeatureBox != null) {
                mDeviceFeature = deviceFeatureBox.query().equal(DeviceFeature_.uuid, mDevice.uuid).build().findFirst();
                if (mDeviceFeature != null) {
                    TGApplicationBase.getInstance().putGlobalObject("cur_device_feature", mDeviceFeature);
                }
            }
            // The model arrives through a callback, so mDeviceModelBean and mDevice.mode may still
            // be unset while the first frames of the screen run.
            DeviceModelHelper.getDeviceModel(mDevice.id, deviceModelBean -> onDeviceModelLoaded(deviceModelBean));
        }
    }

    /**
     * Copies gps_model from the loaded model and writes the derived model string into both mDevice
     * and the cached settings. An empty model string leaves the existing mode untouched.
     */
    private void onDeviceModelLoaded(DeviceModelBean deviceModelBean) {
        mDeviceModelBean = deviceModelBean;
        if (mDeviceModelBean != null) {
            if (mDevice != null) {
                mDevice.gps_model = mDeviceModelBean.gps_model;
            }
        }
        mPlayerView.setDeviceModelBean(deviceModelBean);
        //更新设备型号
        String deviceMode = DeviceModelHelper.getModel(deviceModelBean);
        if (!StringUtils.isEmpty(deviceMode)) {
            mDevice.mode = deviceMode;
            if (deviceSettingsInfo != null) {
                deviceSettingsInfo.mode = deviceMode;
            }
        }
    }

    /**
     * Schedules one refetch 2000 ms later when the refetch rule allows it; nothing is posted if
     * mPlayerView is not set yet.
     */
    protected void fetchDeviceSDCardState() {
        if (!isReFetchSDCardState()) {
            return;
        }
        if (mPlayerView != null) {
            //延迟两秒重新获取设备能力列表
            mPlayerView.postDelayed(fetchSdCardRunnable, 2000);
        }
    }

    /**
     * Loads the stored settings for mDevice by uuid, or builds a fresh record from the DeviceItem
     * fields when none exists. Called from both onCreate and onResume, so each resume reloads the
     * stored record.
     */
    public void getDeviceSettings() {
        if (mDevice != null) {

            Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo();
            if (deviceSettingsInfoBox != null) {
                deviceSettingsInfo = deviceSettingsInfoBox.query().equal(DeviceSettingsInfo_.uuid, mDevice.uuid).build().findFirst();
            }
            if (deviceSettingsInfo == null) {
                deviceSettingsInfo = new DeviceSettingsInfo();
                deviceSettingsInfo.deviceID = mDevice.id;
                deviceSettingsInfo.uuid = mDevice.uuid;
                deviceSettingsInfo.online = mDevice.is_online == 1;
                deviceSettingsInfo.current_version_code = mDevice.current_version_code;
                deviceSettingsInfo.firmware_id = mDevice.firmware_id;
                deviceSettingsInfo.timezone = mDevice.timezone;
                // Battery devices start with all four quality fields at 1 when no stored record
                // exists; stored records keep their own values.
                if (DeviceHelper.isBatteryDevice(mDevice)) {
                    deviceSettingsInfo.quality = 1;
                    deviceSettingsInfo.quality2 = 1;
                    deviceSettingsInfo.quality3 = 1;
                    deviceSettingsInfo.quality4 = 1;
                }
            }
            TGLog.d("DeviceSettingsActivity", "mDevice.is_open = " + mDevice.is_open);
            // deviceStatus is always refreshed from the device's is_open flag, even on a stored
            // record.
            deviceSettingsInfo.deviceStatus = mDevice.is_open;
        }
    }

    /**
     * 获取布局，这里主要根据设备类型选择不同布局
     */
    public int getLayoutResID() {
        if (DeviceHelper.isLamp(mDevice)) {
            return R.layout.lamp_view_activity;
        }
        return R.layout.camera_view_activity;
    }

    /**
     * Hides the permission strip only when it is showing and none of the permissions in
     * RecordAudioView.needQrcodeScanPermissions is still denied.
     */
    protected void hideAudioPermissionDialog() {
        if (mLinearLayout != null && mLinearLayout.getVisibility() == View.VISIBLE) {
            PermissionUtil permissionUtil = new PermissionUtil(this);
            List<String> permissions = permissionUtil.findDeniedPermissions(RecordAudioView.needQrcodeScanPermissions);
            if (permissions.size() == 0) {
                mLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Subclasses must call this so the banner containers and the permission strip are found;
     * methods using them skip work while they are null.
     */
    @CallSuper
    @Override
    protected void initView() {
        mBannerViewContainer = findViewById(com.tg.message.R.id.adview_container);
        mRlBannerViewContainer = findViewById(com.tg.message.R.id.rl_adview_container);
        mLinearLayout = findViewById(R.id.ll_camera_permission);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreviewAdHelper.getInstance().attachActivity(this);
        // initData must run before getDeviceSettings, because settings are looked up by
        // mDevice.uuid.
        initData(savedInstanceState);
        getDeviceSettings();
        PreferenceUtil.setLong(TGApplicationBase.getApplicationContext(), START_ACTIVITY_TIME, System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        TGLog.i(TAG, "CameraViewActivity  onDestroy");
        super.onDestroy();
        if (mPlayerView != null) {
            mPlayerView.removeCallbacks(fetchSdCardRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad helper is attached again on each resume, since onStop closes the banner advert.
        PreviewAdHelper.getInstance().attachActivity(this);
        // Requires mPlayerView to be assigned by the subclass before the first resume.
        mPlayerView.initDeviceInfo();
        getDeviceSettings();
        serviceStatus();
        hideAudioPermissionDialog();
    }

    /**
     * Empty hook called on every resume; subclasses override it to refresh service status.
     */
    public void serviceStatus() {

    }

    @CallSuper
    @Override
    public void onStop() {
        TGLog.i("TGAdvertLog", "onStop");
        super.onStop();
        PreviewAdHelper.getInstance().closeBannerAdvert();
    }

    /**
     * Stamps updated_at with the current time in milliseconds, then writes the settings and the
     * feature record to their ObjectBox stores. Either object is skipped when null, as is a store
     * that is unavailable.
     */
    protected void putSettingsInfo() {
        TGLog.d("ZoomView", "putSettingsInfo");
        if (deviceSettingsInfo != null) {
            deviceSettingsInfo.updated_at = System.currentTimeMillis();
            Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo();
            if (deviceSettingsInfoBox != null) {
                deviceSettingsInfoBox.put(deviceSettingsInfo);
            }
        }
        if (mDeviceFeature != null) {
            Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
            if (deviceFeatureBox != null) {
                deviceFeatureBox.put(mDeviceFeature);
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int msgcode) {

    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // All parsing and merging sits in a catch of Throwable, so a malformed payload is only
        // logged and the screen keeps its previous state.
        try {
            // IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP
            if (type == AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP) {
                DeviceFeatureSettings.DeviceFeatureSettingsResp feature = JSON.parseObject(data, DeviceFeatureSettings.DeviceFeatureSettingsResp.class);
                TGLog.i(TAG, "[receiveIOCtrlData] IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP , feature =  " + JSON.toJSONString(feature));

                // Fields that exist only on the phone are carried over from the old record.
                // Keeping the old id makes the ObjectBox put below update the existing row instead
                // of inserting a second one for the same uuid.
                DeviceFeature newDeviceFeature = DeviceFeature.newDeviceFeature(feature);
                if (newDeviceFeature != null) {
                    if (mDevice != null) {
                        newDeviceFeature.uuid = mDevice.uuid;
                    }
                    if (mDeviceFeature != null) {
                        newDeviceFeature.id = mDeviceFeature.id;
                        newDeviceFeature.currentPlayer = mDeviceFeature.currentPlayer;
                        newDeviceFeature.zoomPos = mDeviceFeature.zoomPos;
                        newDeviceFeature.lightOn = mDeviceFeature.lightOn;
                        newDeviceFeature.lightMode = mDeviceFeature.lightMode;
                        newDeviceFeature.lightIntensity = mDeviceFeature.lightIntensity;
                        newDeviceFeature.lightDelayShutdown = mDeviceFeature.lightDelayShutdown;
                        newDeviceFeature.lightId = mDeviceFeature.lightId;
                        newDeviceFeature.lightFMask = mDeviceFeature.lightFMask;
                    }
                    // The channel comparison runs before mDeviceFeature is replaced, because it
                    // needs the old and new records side by side.
                    boolean hasChanged = DeviceFeatureHelper.hasMultiChannelsUpdate(mDeviceFeature, newDeviceFeature);
                    mDeviceFeature = newDeviceFeature;
                    // updateLayout runs on the UI thread through refreshLayout, whichever thread
                    // delivered this response.
                    TGThreadPool.executeOnUiThread(() -> {
                        refreshLayout(hasChanged);
                    });
                }

                DeviceFeatureObjectBox.getDeviceFeature().put(mDeviceFeature);

                if (mDevice != null && mDeviceFeature != null) {
                    mDevice.setResolutionFullTag(mDeviceFeature.sdFullTag, mDeviceFeature.hdFullTag);
                }

                DeviceSettingsInfo deviceSettings = DeviceSettingsInfo.newDeviceSettingsInfo(feature);
                if (deviceSettings != null) {
                    deviceSettingsInfo = DeviceSettingsInfo.updateData(deviceSettingsInfo, deviceSettings, mDevice);
                    if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
                        setMultiChannelsStreamCtrl();
                    }
                    // A device flagged for driving recording is typed "drsim", and if it also
                    // supports dormancy that is overwritten with "lpdrsim", so the dormant check
                    // must come second.
                    if (mDeviceFeature.isDriveRec) {
                        // 兼容车联
                        mDevice.device_type = "drsim";
                        // 兼容车联低功耗
                        if (mDeviceFeature.supportDormant) {
                            mDevice.device_type = "lpdrsim";
                        }
                    }
                    if (deviceSettingsInfo != null) {
                        deviceSettingsInfo.supportTemper = mDeviceFeature.supportTemper;
                        deviceSettingsInfo.supportHumidity = mDeviceFeature.supportHumidity;
                    }
                    TGLog.i(TAG, "[receiveIOCtrlData] IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP , deviceStatus = " + deviceSettingsInfo.deviceStatus);
                    // Setting total to -999 keeps it at or below 0, so the refetch rule stays true
                    // when the delayed refetch answers. The value is persisted by putSettingsInfo
                    // below.
                    if (isReFetchSDCardState()) {
                        deviceSettingsInfo.total = -999;
                        fetchDeviceSDCardState();
                    }
                    putSettingsInfo();
                }
            }
        } catch (Throwable e) {
            TGLog.e(TAG, "receiveIOCtrlData ERROR = " + e);
        }
    }


    /**
     * Empty hook called after a feature response for devices with multiple channels.
     */
    protected void setMultiChannelsStreamCtrl() {
        //设置各通道的流控
    }

    private void refreshLayout(boolean hasChanged) {
        updateLayout(hasChanged);
    }

    /**
     * Empty hook run on the UI thread after each feature response; hasChanged reports whether the
     * multi-channel configuration differs from the previous record.
     */
    protected void updateLayout(boolean hasChanged) {

    }

    public void reportFirstFramePrepare() {
    }

    public void reportFirstFrameP2P() {
    }

    public void removeSleep() {
        TGLog.d("removeSleep");
    }

    public void connect() {

    };

    /**
     * Reports only once playback has started and some data bytes were counted. The duration is in
     * seconds, since startTime is compared with the current time divided by 1000: a start at 1000
     * and now at 1065 gives 65.
     */
    public void reportPlayerInfo() {
        TGLog.d("reportPlayerInfo");
        if (P2PReport.isPlayerStart && P2PReport.data_bytes > 0 && mDevice != null) {
            String playType;
            if (mCamera != null) {
                // The play type is the camera's connection mode, or "P2P" when there is no camera.
                playType = mCamera.mode;
            } else {
                playType = "P2P";
            }
            long currentTime = System.currentTimeMillis() / 1000L;
            P2PReport.duration = currentTime - P2PReport.startTime;
            P2PReport.reportPlayInfo(mDevice.uuid, playType);
        }
    }

    public void requestDeviceSleep() {

    }

    public void getClickPopups(String url) {

    }

    public void getGetEnv() {

    }


    public void adClosed() {
        TGLog.d("CameraBaseActivity", "adClosed");
    }

    public void adLoadFail() {
        TGLog.d("CameraBaseActivity", "adLoadFail");
    }

    public void adShown() {
        TGLog.d("CameraBaseActivity", "adShown");
    }

    /**
     * 是否是单一模式和sdcard播放
     * @return
     */
    public boolean isSinglePlayModeForSDCard() {
        return mPlayerView != null && mPlayerView.isSinglePlayModeForSDCard();
    }

    /**
     * Only low-power or solar devices qualify, and only while the stored storage total is 0 or
     * less and retries remain. For example, total 0 with retryCount 5 returns true, while total 0
     * with retryCount 0 returns false. Reads deviceSettingsInfo without a null check, so callers
     * must have loaded settings first.
     */
    protected boolean isReFetchSDCardState() {
        if (DeviceItemHelper.isLowPowerDevice(mDevice) || DeviceHelper.isSolar(mDevice)) {
            if (deviceSettingsInfo.total <= 0 && retryCount > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether a service banner ends up visible. In landscape, or with no entries, it hides
     * both the service row and the ad container and returns false. Ad entries only trigger an ad
     * load when isLoadAd is true and both ad containers exist.
     */
    public boolean showDeviceBannerState(boolean isLoadAd) {
        if (isLandscape || serviceStatusTipBean == null || serviceStatusTipBean.size() == 0) {
            if (serviceSettingItem != null) {
                serviceSettingItem.setVisibility(View.GONE);
            }
            if (mRlBannerViewContainer != null) {
                mRlBannerViewContainer.setVisibility(View.GONE);
            }
            return false;
        }

        boolean isShow = false;
        for (DeviceBannerBean bean :
                serviceStatusTipBean) {
            if (bean != null && bean.isAdType()) {
                if (isLoadAd && mBannerViewContainer != null && mRlBannerViewContainer != null) {
                    PreviewAdHelper.getInstance().loadBannerAd(this, mBannerViewContainer, mRlBannerViewContainer, bannerAdListener);
                }
            } else if (bean != null && bean.isServiceType()) {
                // Each service entry overwrites deviceBannerBean, so clicks act on the last one in
                // the list.
                deviceBannerBean = bean;
                if (serviceSettingItem != null) {
                    int visibility = View.VISIBLE;
                    // The row is hidden when the entry has no url or has neither rich text nor a
                    // plain message.
                    if (StringUtils.isEmpty(bean.url) || ((StringUtils.isEmpty(bean.rich_text_msg) && StringUtils.isEmpty(bean.msg)))) {
                        visibility = View.GONE;
                    }
                    // Devices with three-way channels also hide the row while the three-channel
                    // player display mode is 0.
                    if (DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature) && CameraPlayerThreeConfig.getPlayerDisplayMode() == 0) {
                        visibility = View.GONE;
                    }
                    serviceSettingItem.setVisibility(visibility);
                    ViewGroup.LayoutParams layoutParams = mPlayerView.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                        // The player's bottom margin follows the row: 90 dp when the row shows and
                        // 50 dp when it is hidden. This only applies when the player sits in a
                        // RelativeLayout.
                        relativeLayoutParams.bottomMargin = DimenUtil.dp2px(this, visibility == View.VISIBLE ? 90 : 50);
                        mPlayerView.setLayoutParams(relativeLayoutParams);
                    }
                    if (!StringUtils.isEmpty(bean.icon)) {
                        serviceSettingItem.setLeftArrowUrl(bean.icon, bitmap -> onArrowIconLoaded(bitmap));
                    }
                    if (!StringUtils.isEmpty(bean.button_text)) {
                        serviceSettingItem.setContent(bean.button_text);
                        serviceSettingItem.showContent(true);
                    } else {
                        serviceSettingItem.showContent(false);
                    }
                    // Rich text takes precedence; the plain message and its colour are used only
                    // when rich_text_msg is empty.
                    if (StringUtils.isEmpty(bean.rich_text_msg)) {
                        if (!StringUtils.isEmpty(bean.msg)) {
                            serviceSettingItem.setName(bean.msg);
                            serviceSettingItem.showMarkView(false);
                        }
                        if (!StringUtils.isEmpty(bean.msg_color)) {
                            try {
                                // An unparsable colour string throws IllegalArgumentException,
                                // which is logged, and the default colour stays.
                                int color = Color.parseColor(bean.msg_color);
                                serviceSettingItem.setNameColor(color);
                            } catch (IllegalArgumentException e) {
                                TGLog.d(TAG, "IllegalArgumentException:" + e.getLocalizedMessage());
                            }
                        }
                    } else {
                        serviceSettingItem.setRichText(bean.rich_text_msg);
                    }
                    if (!StringUtils.isEmpty(bean.button_color)) {
                        try {
                            int color = Color.parseColor(bean.button_color);
                            serviceSettingItem.setContentTextColor(color);
                            serviceSettingItem.setRightArrowColor(color);
                        } catch (IllegalArgumentException e) {
                            TGLog.d(TAG, "IllegalArgumentException:" + e.getLocalizedMessage());
                        }
                    }
                    serviceSettingItem.setOnClickListener(v -> onBannerClick(v));
                    // 以最后一个服务条目的显示状态为准
                    isShow = visibility == View.VISIBLE;
                }
            }
        }

        return isShow;
    }

    /**
     * The left icon is resized only after its bitmap actually loads; a null bitmap leaves the row
     * unchanged.
     */
    private void onArrowIconLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            serviceSettingItem.setLeftArrowSize();
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    public String getFrom() {
        return mFrom;
    }

    /**
     * True when CameraHub has local AP connection enabled, or when the launch origin code is 7 or
     * 9.
     */
    public boolean isLocalConnect() {
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            return true;
        }
        return mOrigin == 7 || mOrigin == 9;
    }

    public ACCameraPlayerView getPlayerView() {
        return mPlayerView;
    }

    /**
     * Builds a Wi-Fi settings hint dialog whose title names the AP prefix. When connected locally
     * and the current SSID starts with the car AP prefix, the car prefix is shown instead.
     */
    public void showSettingWifiDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_camera_live_settings, null);
        TextView titleView = view.findViewById(R.id.deivce_settings_title_mark);
        ApScanConfiguration configuration = ApScanConfiguration.INSTANCE;
        String title = configuration.apNamePrefix();
        if (isLocalConnect()) {
            WifiAp wifiAp = NetworkUtil.getConnectWifiSSID(this.getBaseContext());
            if (!TextUtils.isEmpty(wifiAp.ssid) && wifiAp.ssid.startsWith(configuration.apCarNamePrefix())) {
                title = configuration.apCarNamePrefix();
            }
        }
        // Html.fromHtml without flags is used below API 24 and HtmlCompat with legacy mode above
        // it, so both paths render the formatted string the same way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            titleView.setText(Html.fromHtml(String.format(getResources().getString(R.string.deivce_settings_title_mark), title)));
        } else {
            titleView.setText(HtmlCompat.fromHtml(String.format(getResources().getString(R.string.deivce_settings_title_mark), title), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        Dialog dialog = new Dialog(this, com.module.appcommon.R.style.alert_dialog);
        dialog.setContentView(view);
        // Tapping outside does not close the dialog; it closes only through the cancel button or
        // the button that opens system Wi-Fi settings.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        CheckBox checkBox = view.findViewById(R.id.cb_dialog_camera_live_settings_hide);
        // The checkbox state is stored under "pre_wifi_settings_tips_off" as soon as it changes,
        // whichever button is pressed afterwards.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onWifiTipsCheckChanged(buttonView, isChecked));
        view.findViewById(R.id.btn_dialog_camera_live_settings_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
        view.findViewById(R.id.btn_dialog_camera_live_settings_submit).setOnClickListener(v -> openWifiSettings(dialog, v));
    }

    private void addDeviceWifi() {
        BizWiFiUtil.addCameraWifi(mDevice.uuid);
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void onWifiTipsCheckChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil.setBoolean(getBaseContext(), "pre_wifi_settings_tips_off", isChecked);
    }

    public boolean isMicrophoneClose() {
        return false;
    }

    /**
     * False when no feature record is loaded yet; the same holds for isSupportCruise.
     */
    public boolean isSupportPresetPointNotMultiChannels() {
        return mDeviceFeature != null && mDeviceFeature.presetPos;
    }

    public boolean isSupportCruise() {
        return mDeviceFeature != null && mDeviceFeature.cruise;
    }

    public boolean isSupportPTZReset() {
        return DeviceFeatureHelper.supportPTZ(mDeviceFeature) && DeviceFeatureHelper.parseReset(mDeviceFeature);
    }

    public boolean isSupportWatchPos() {
        return DeviceFeatureHelper.supportWatchPos(mDeviceFeature);
    }

    public boolean isOpenWebview() {
        return openWebview;
    }

    public void setOpenWebview(boolean openWebview) {
        this.openWebview = openWebview;
    }

    /**
     * The visibility change is posted to the UI thread so callers on any thread can use it.
     */
    protected void showAudioPermissionDialog(boolean isShow) {
        TGThreadPool.executeOnUiThread(() -> {
            setPermissionViewVisible(isShow);
        });
    }

    public void setLiveClicked(boolean isClicked) {
    }

    /**
     * Always stops the main stream and talk-back. It also stops the mini stream for multi-channel
     * devices and shared channels 1 and 2 for three- or four-way devices, plus channel 3 for
     * four-way ones; a four-way device thus stops shared channels 1, 2 and 3. mCamera must be
     * non-null.
     */
    public void stopShow() {
        mCamera.stopShow();
        mCamera.stopSpeaking();
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            mCamera.stopShowMini();
        }
        if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice) || DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) {
            mCamera.stopShowOnSharedChannel(1);
            mCamera.stopShowOnSharedChannel(2);
            if (DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) {
                mCamera.stopShowOnSharedChannel(3);
            }
        }
    }

    public void startLive() {
    }
}
