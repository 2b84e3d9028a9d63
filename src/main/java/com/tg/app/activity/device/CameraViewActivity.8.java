/*
 * Drives a device's camera screen: it decides whether live video or playback may start, connects
 * the camera and maps each blocking case to a player or UI state. Connection and live start run
 * through canPlayCamera, autoCameraLoading and connect, which all read shared state: the device
 * record, the camera, watchTime, playMode and isPlaybackRunning. A watch-time update either starts
 * live, connects, or only refreshes the blocking UI. The rest wires views in initView, steers PTZ
 * commands, reacts to ad banners, requests device settings once per connection, and loads a
 * server-chosen web popup into whichever fragment is present.
 */
package com.tg.app.activity.device;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.blankj.utilcode.util.ScreenUtils;
import com.zaldefen.view.CheckableView;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.trouble.shooting.entry.DebuggingAssistant;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.camerastat.CameraViewStat;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.WiFiUtilWrapper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.util.LogUtils;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnMediaFormatChangedListener;
import com.tg.network.socket.http.TGHttp;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;

/**
 * Screen activity that receives the camera's audio and video callbacks, zoom events and
 * player-view clicks; the camera, device and player view it uses come from the base activity.
 */
@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraViewBaseActivity implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {
    /**
     * When true, canPlayCamera refuses at its very first check, before any device state is read.
     */
    public boolean mIsUserOffline;
    private static final String TAG2 = "CameraViewActivity";

    public RelativeLayout relToolbar;
    private TextView deviceNameView;
    public RelativeLayout relCameraView;
    private ImageButton settingsButton;
    private View cameraTabLayout;
    private RadioGroup cameraModeGroup;
    private ACCameraShowErrorView errorView;
    private CameraViewStat cameraViewStat;

    private CheckableView liveButton;
    private CheckableView checkView;
    private CheckableView sdCardPlaybackButton;
    /**
     * Selects the branch in connect: when false, a disconnected camera first goes through
     * autoCameraLoading; when true, the connect start is only logged and uploaded.
     */
    private boolean isReconnecting = false;
    /**
     * While true, PTZ commands are dropped, the car watch-time checks are skipped and the SD card
     * checks apply.
     */
    private boolean isPlaybackRunning;
    /**
     * Compared against 1 and 2: with playback running, 1 enables the SD card size checks, and 2
     * lets an offline device pass canPlayCamera and keeps the offline status off the player.
     */
    private int playMode = 0;

    public FrameLayout mFlContainer;
    private CameraLiveViewFragment liveViewFragment;
    private PlayBackBaseFragment playBackFragment;
    /**
     * Final, so updates copy into it through setWatchTime instead of replacing the reference.
     */
    private final WatchTime watchTime = new WatchTime();
    private OnMediaFormatChangedListener formatChangedListener;
    /**
     * Receives the container's previous height each time setCameraViewHeight runs.
     */
    private int mediaState;

    /**
     * Sleep request and logging happen even when the command is then dropped for a missing or
     * disconnected camera or running playback.
     */
    private void sendPtzShortCmd(int value, boolean isDown) {
        requestDeviceSleep();
        uploadLog("onShortCmd");
        TGLog.d(PtzControlView.TAG, "onPtzShortCmd = " + value + ",channel = " + ptzChannel);
        if (mCamera == null || !mCamera.isConnected() || isPlaybackRunning) {
            return;
        }
        reToolbarHide();
        // Pending message 2 is removed before the command is sent, and postDelayedUpdate schedules
        // afresh, so repeated taps restart the delay instead of stacking updates.
        handler.removeMessages(2);
        mCamera.sendPTZCMDShort(value, ptzChannel);
        postDelayedUpdate();
        mPlayerView.ptzDirection(value, isDown);
    }

    private void setCameraViewHeight(int height) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();
        // A width of 0 in a ConstraintLayout means the width comes from the constraints.
        params.width = 0;
        mediaState = params.height;
        params.height = height;
        TGLog.d("CameraPlayerView", "setCameraViewHeight playHeight = " + height);
        // The player view gets the new height before the container's params are applied.
        mPlayerView.setCameraViewSize(params.height);
        relCameraView.setLayoutParams(params);
    }

    /**
     * True only when the device supports multiple channels, vertical multi-channel playback is not
     * supported, the live fragment is active and the screen is portrait; a landscape screen or an
     * inactive live fragment makes plugLandscape true and the result false.
     */
    private boolean isMultiChannelPlaybackAvailable() {
        boolean plugLandscape = !isLiveFragmentActive() || isLandscape;
        boolean aBoolean = CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, getBaseContext());
        return DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice) && !aBoolean && !plugLandscape;
    }

    /**
     * mCamera must be non-null, since it is read on every branch. A null time with a disconnected
     * camera shows player status 2; a time that has not ended starts live or connects; an ended
     * time only calls canPlayCamera, whose result is ignored, for the UI state it posts.
     */
    private void onWatchTimeUpdated(WatchTime time) {
        watchTime.setWatchTime(time);
        if (time == null && !mCamera.isConnected()) {
            mPlayerView.setPlayerStatus(2);
            if (cameraViewStat != null) {
                cameraViewStat.onNetworkError();
            }
        } else if (!CarWatchTimeHelper.isCarPrimaryWatchEnd(time)) {
            if (mCamera.isConnected()) {
                startLive();
            } else {
                connect();
            }
        } else {
            canPlayCamera();
        }
    }

    /**
     * A Throwable from either report is logged and swallowed, so reporting never breaks playback;
     * if the decode report throws, the real-time report is skipped.
     */
    private void reportFirstFrameDecode2() {
        try {
            reportFirstFrameDecode();
            reportRealTimeFirstFrame();
        } catch (Throwable th) {
            TGLog.i(TAG2, "reportFirstFrameDecode: error = " + th);
        }
    }

    /**
     * Ordered gate: the first failing check posts its UI state and returns false, so moving a
     * check changes which state the user sees. Example: an online, non-car device with playMode 0
     * and no playback passes every check and returns true.
     */
    private boolean canPlayCamera() {
        if (mIsUserOffline) {
            TGLog.d("isUserOffline");
            return false;
        }
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            TGLog.d("isUserOffline1");
            refreshOnUiThread();
            return false;
        }
        // Expired 4G blocks only non-car devices here; car devices reach the car checks below.
        if (DeviceHelper.is4GExpired(mDevice) && !DeviceHelper.isCar(mDevice)) {
            postUiState(5, true);
            TGLog.d("isUserOffline2");
            return false;
        }
        // Car watch-time checks apply only to a primary car device outside origin 7 and outside
        // playback.
        if (DeviceHelper.isCarPrimary(mDevice) && mOrigin != 7 && !isPlaybackRunning) {
            if (DeviceHelper.isCarPrimary(mDevice)) {
                if (watchTime == null && DeviceHelper.isOnline(mDevice)) {
                    return false;
                }
                // An expired watch time posts state 17 but still allows play when the playback
                // display mode is 2.
                if (CarWatchTimeHelper.isCarPrimaryWatchExpired(watchTime)) {
                    postUiState(17, true);
                    return mDeviceUIHelper.getPlaybackDisplay() == 2;
                }
                if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
                    postUiState(20, true);
                    mPlayerView.setWatchTime(null);
                    return false;
                }
                TGLog.d("isUserOffline5");
            } else if (DeviceHelper.isCarExpired(mDevice) || DeviceHelper.is4GExpired(mDevice)) {
                postUiState(5, false);
                TGLog.d("isUserOffline3");
                return false;
            }
        }
        // An offline device still passes through a local connection or playMode 2.
        if (!DeviceHelper.isOnline(mDevice) && !isLocalConnect() && playMode != 2) {
            postUiState(3, false);
            TGLog.d("isUserOffline4");
            return false;
        }
        // An SD card size of 0 and one of -1 block playback mode 1 with different UI states, 6 and
        // 19; any other size passes.
        if (isPlaybackRunning && playMode == 1 && playBackFragment != null) {
            if (playBackFragment.getSdCardSize() == 0) {
                postUiState(6, false);
                TGLog.d("isUserOffline6");
                return false;
            }
            if (playBackFragment.getSdCardSize() == -1) {
                postUiState(19, false);
                TGLog.d("isUserOffline7");
                return false;
            }
        }
        return true;
    }

    private void requestPresetPointsEnable() {
        // Only asked once per device while the app runs
        if (mDevice != null && TGApplicationBase.getInstance().getGlobalObject(mDevice.uuid + "pre_position") == null) {
            // The flag is written only once the command can be sent, so a call while disconnected
            // leaves it unset and a later call retries.
            if (mCamera != null && mCamera.isConnected()) {
                TGApplicationBase.getInstance().putGlobalObject(mDevice.uuid + "pre_position", Boolean.TRUE);
                CameraHelper.getPresetPointsEnableCMD(mCamera);
            }
        }
    }

    @Override
    public void adClosed() {
        TGLog.d(TAG2, "adClosed");
        // The triangle on the cloud tab follows the banner state returned after hiding the banner.
        boolean showBannerState = showDeviceBannerState(false);
        if (checkView != null) {
            checkView.showTriangleView(showBannerState);
        }
    }

    @Override
    public void adShown() {
        TGLog.d(TAG2, "adShown");
        // Leave room at the bottom for the shown ad
        int bottomMargin = (ScreenUtils.getScreenWidth() - DimenUtil.dp2px(this, 20.0F)) * 5 / 32 + DimenUtil.dp2px(this, 70.0F);
        ViewGroup.LayoutParams errorLayoutParams = errorView.getLayoutParams();
        // Margins are set only when the parent gives RelativeLayout params; any other params stay
        // as they are.
        if (errorLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) errorLayoutParams;
            params.bottomMargin = bottomMargin;
            errorView.setLayoutParams(params);
        }
        ViewGroup.LayoutParams playerLayoutParams = mPlayerView.getLayoutParams();
        if (playerLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerLayoutParams;
            params.bottomMargin = bottomMargin;
            mPlayerView.setLayoutParams(params);
        }
        if (checkView != null) {
            checkView.showTriangleView(false);
        }
    }

    /**
     * Returns false when something blocks loading and sets the player status for it; returns true
     * either at once for a connected camera or after showing the loading view.
     */
    public boolean autoCameraLoading() {
        TGLog.trace(TAG2);
        if (DeviceHelper.isOff(mDevice)) {
            TGLog.i("DeviceSettingsActivity", "STATUS_ERROR_DEVICE_OFF = ");
            onDeviceOff();
            return false;
        }
        if (mCamera != null) {
            TGLog.i(TAG2, "isConnected1 = " + mCamera.isConnected());
        }
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            refreshOnUiThread();
            return false;
        }
        if (!DeviceHelper.isOnline(mDevice) && !isLocalConnect()) {
            // While playMode 2 playback runs, the offline status is not shown, but loading is
            // still refused.
            if (!(playMode == 2 && isPlaybackRunning)) {
                mPlayerView.setPlayerStatus(3);
            }
            return false;
        }
        // Car and expiry checks apply only to remote live viewing; a local connection or running
        // playback skips them.
        if (!isLocalConnect() && !isPlaybackRunning) {
            if (DeviceHelper.isCarPrimary(mDevice)) {
                // A primary car device with no watch time yet is refused silently, without a
                // player status.
                if (watchTime == null) {
                    return false;
                }
                if (CarWatchTimeHelper.isCarPrimaryWatchExpired(watchTime)) {
                    mPlayerView.setPlayerStatus(17);
                    return false;
                }
                if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
                    mPlayerView.setPlayerStatus(20);
                    return false;
                }
            } else if (DeviceHelper.isCarExpired(mDevice) || DeviceHelper.is4GExpired(mDevice)) {
                mPlayerView.setPlayerStatus(5);
                return false;
            }
        }
        if (mCamera != null && mCamera.isConnected()) {
            return true;
        }
        ActivityHelper.showLoading(this, mPlayerView);
        return true;
    }


    void cameraDisconnect() {
        // Returns at once while the camera is still connected; a null camera goes on to the
        // disconnected UI.
        if (mCamera != null) {
            if (mCamera.isConnected()) {
                return;
            }
        }
        TGLog.i(TAG2, "[cameraDisconnect]");
        setLiveClicked(false);
        // During playMode 2 playback only the live selection is cleared; toolbar and status stay
        // as they are.
        if (!(playMode == 2 && isPlaybackRunning)) {
            updateToolbarVisibility(View.VISIBLE);
            mPlayerView.setToolbarVisibility(View.GONE);
            // Branch order picks the first match: local connection, device offline, device status
            // other than 1, SD card playback, then the generic status 2.
            if (isLocalConnect()) {
                mPlayerView.setPlayerStatus(2);
                if (cameraViewStat != null) {
                    cameraViewStat.onNetworkError();
                }
            } else if (!DeviceHelper.isOnline(mDevice)) {
                if (playMode != 2 || !isPlaybackRunning) {
                    mPlayerView.setPlayerStatus(3);
                }
            } else if (deviceSettingsInfo.deviceStatus != 1) {
                onDeviceOff();
            } else if (playMode == 1 && isPlaybackRunning) {
                if (playBackFragment != null && playBackFragment.getSdCardSize() == 0) {
                    mPlayerView.setPlayerStatus(6);
                } else if (playBackFragment != null && playBackFragment.getSdCardSize() == -1) {
                    mPlayerView.setPlayerStatus(19);
                }
            } else {
                mPlayerView.setPlayerStatus(2);
                if (cameraViewStat != null) {
                    cameraViewStat.onNetworkError();
                }
            }
        }
    }

    @Override
    public void connect() {
        TGLog.i(TAG2, "[connect]");
        if (mCamera != null) {
            TGLog.i(TAG2, "[connect]" + mCamera.isConnected());
        }

        // A local connection continues even when canPlayCamera refuses, but only if the Wi-Fi and
        // location check passes.
        if (!canPlayCamera()) {
            if (!isLocalConnect()) return;
        }
        if (isLocalConnect()) {
            if (!WiFiUtilWrapper.checkWifiAndLocation(this)) {
                return;
            }
        }

        if (!isReconnecting) {
            TGLog.i(TAG2, "========TEST====", "2");
            if (mCamera == null || !mCamera.isConnected()) {
                autoCameraLoading();
            }
        } else {
            if (mCamera != null) {
                TGLog.i(TAG2, "isConnected2 = " + mCamera.isConnected());
                String time = DateUtil.getCurrentTime();
                String content = String.format("P2P_LIVE_CONNECT_START  p2p:%s uuid:%s recTime:%s", mCamera.p2pid, mCamera.uid, time);
                TGLog.i(TAG2, content);
                LogUtils.uploadLogN("P2p_live", content);
            }
        }
        TGLog.i(TAG2, "reConnected=" + isReconnecting);
        if (mCamera != null) {
            // Frame timing is prepared and listeners attached before connect is called, so the
            // first callbacks are not missed.
            reportFirstFramePrepare();
            attachCameraListeners();
            TGLog.i(TAG2, "isConnected3 = " + mCamera.isConnected());
            if (!mCamera.isConnected()) {
                mCamera.connect();
            }
        }
    }

    /**
     * URL of the last popup, reset to an empty string when the server shows none; null until a
     * response arrives. popupHeight holds the last parsed height in pixels.
     */
    private String popupUrl = null;
    private int popupHeight = 0;

    @Override
    public void getClickPopups(String popupType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("popup_type", popupType);
        map.put("uuid", mDevice != null ? mDevice.uuid : mCamera.uid);
        TGHttp.getInstance().getClickPopups(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<PopWindowBean>() {
                    @Override
                    public void onSuccess(PopWindowBean bean) {
                        if (bean != null && bean.show && !StringUtils.isEmpty(bean.content_url)) {
                            int userId = PreferenceUtil.getInt(CameraViewActivity.this, "pre_user_id");
                            String contentUrl = bean.content_url;
                            int height = 0;
                            if (!StringUtils.isUrl(contentUrl)) {
                                // Relative path: build the full address on the static host
                                if (CoreApiUrl.TG_STATIC.endsWith("/") && bean.content_url.startsWith("/")) {
                                    contentUrl = bean.content_url.substring(1);
                                }
                                if (bean.content_url.contains("?")) {
                                    contentUrl = String.format("%s%s&platform=android&version=%s&user_id=%d",
                                            CoreApiUrl.TG_STATIC, contentUrl, AppUtil.getVersionName(CameraViewActivity.this),
                                            Integer.valueOf(userId));
                                } else {
                                    contentUrl = String.format("%s%s?platform=android&version=%s&user_id=%d",
                                            CoreApiUrl.TG_STATIC, contentUrl, AppUtil.getVersionName(CameraViewActivity.this),
                                            Integer.valueOf(userId));
                                }
                            }
                            // The dot on the cloud tab marks that a popup is available.
                            checkView.showDot(true);
                            popupUrl = contentUrl;
                            String heightText = bean.popup_height;
                            if (!StringUtils.isEmpty(heightText)) {
                                // Only "px" and "dp" suffixes are parsed: "300dp" gives 300
                                // converted to pixels, "300px" gives 300, and any other text
                                // leaves 0. A non-numeric part before the suffix makes parseInt
                                // throw NumberFormatException.
                                if (heightText.endsWith("px") || heightText.endsWith("dp")) {
                                    height = Integer.parseInt(heightText.substring(0, heightText.length() - 2));
                                }
                                if (bean.popup_height.endsWith("dp")) {
                                    height = DimenUtil.dp2px(CameraViewActivity.this, height);
                                }
                            }
                            popupHeight = height;
                            TGLog.d(TAG2, "getPopups onSuccess content = " + popupUrl + ", height = " + height);
                            // The playback fragment takes precedence; the live fragment gets the
                            // popup only when it is a CameraLiveFragment, and only then is the
                            // height adjusted.
                            if (playBackFragment != null) {
                                playBackFragment.setWebUrl(popupUrl);
                                playBackFragment.setWebHeight(popupHeight);
                                playBackFragment.showWebView();
                            } else if (liveViewFragment instanceof CameraLiveFragment) {
                                liveViewFragment.setWebUrl(popupUrl);
                                liveViewFragment.setWebHeight(popupHeight);
                                liveViewFragment.showWebView();
                                onAdjustHeight(true);
                            }
                            return;
                        }
                        // With no popup, only the URL is cleared; popupHeight and the tab dot keep
                        // their earlier values.
                        popupUrl = "";
                        if (playBackFragment != null) {
                            playBackFragment.setWebUrl(popupUrl);
                        } else if (liveViewFragment instanceof CameraLiveFragment) {
                            liveViewFragment.setWebUrl(popupUrl);
                        }
                    }
                });
    }


    /**
     * 是否已经获取device Env
     */
    private boolean hasRequestedEnv = false;
    /**
     * Channel sent with every PTZ short command; starts at 0.
     */
    private int ptzChannel = 0;

    @Override
    public void getGetEnv() {
        // Runs once per activity instance and only with a connected camera; the flag is set after
        // all requests are sent, so a call while disconnected does nothing and can be repeated.
        if (!hasRequestedEnv && mCamera != null && mCamera.isConnected()) {
            requestFeatureList();
            // 请求录像类型
            mCamera.sendIOCtrl(786,
                    AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0));
            // Asks the device for its runtime state in the same one-time batch.
            CameraHelper.getDeviceRunTimeState(mCamera);
            hasRequestedEnv = true;
        }
    }

    @Override
    @SuppressLint({"UseCompatLoadingForDrawables", "CutPasteId"})
    protected void initView() {
        // The base class sets up first; views are then found before any listener or helper reads
        // them.
        super.initView();
        relToolbar = (RelativeLayout) findViewById(R.id.rl_camera_view_toolbar);
        deviceNameView = (TextView) findViewById(R.id.tv_camera_view_device_name);

        // Attaches the debugging assistant to the device name view.
        DebuggingAssistant.Companion.attach(this, deviceNameView, false);

        settingsButton = (ImageButton) findViewById(R.id.btn_camera_view_settings);
        serviceSettingItem = (SettingItemTextViewEx) findViewById(R.id.settings_item);

        updateCustomerToolbar();

        mPlayerView = (ACCameraPlayerView) findViewById(R.id.camera_view_player);
        // The player view gets the UI helper, the toolbar as its floating view, and the format and
        // status listeners before anything plays.
        mPlayerView.setDeviceUIHelper(mDeviceUIHelper);
        mPlayerView.setFloatView(relToolbar);
        mPlayerView.setFormatChangedListener(formatChangedListener);
        errorView = (ACCameraShowErrorView) findViewById(R.id.ll_playback_view_cloud_service_none);
        mPlayerView.setCameraPlayerStatusListener(playerStatusListener);
        mFlContainer = (FrameLayout) findViewById(R.id.camera_view_container);
        relCameraView = (RelativeLayout) findViewById(R.id.rel_camera_view_layout);

        liveButton = (CheckableView) findViewById(R.id.btn_camera_live);
        checkView = (CheckableView) findViewById(R.id.btn_camera_playback_cloud);
        cameraTabLayout = findViewById(R.id.ll_camera_tab);
        sdCardPlaybackButton = (CheckableView) findViewById(R.id.btn_camera_playback_sdcard);
        // With local AP connection enabled, the cloud playback tab is hidden.
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            if (checkView != null) {
                checkView.setVisibility(View.GONE);
            }
        }
        cameraModeGroup = (RadioGroup) findViewById(R.id.rg_camera_view_tab);

        // Click listeners are bound only after every view above has been found.
        bindClickListeners();

        // Languages other than Chinese and English show icon-only tabs; Chinese and English show
        // text labels without icons, and English also uses a 14 sp size.
        if (!LanguageUtils.isChinese(this) && !LanguageUtils.isEnglish(this)) {
            liveButton.setText("");
            checkView.setText("");
            sdCardPlaybackButton.setText("");
            liveButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_camera_live_new), null, null);
            checkView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_camera_playback_cloud_new), null, null);
            sdCardPlaybackButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_camera_playback_sdcard_new), null, null);
        } else {
            liveButton.setText(getText(R.string.text_label_real_time_video));
            checkView.setText(getText(R.string.text_label_cloud_video));
            sdCardPlaybackButton.setText(getText(R.string.text_label_sd_card_video));
            liveButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            checkView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sdCardPlaybackButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (DeviceHelper.is4GSupportCloud(mDevice)) {
                checkView.setText(getText(R.string.text_label_cloud_video));
            }
            if (LanguageUtils.isEnglish(this)) {
                liveButton.setTextSize(14);
                checkView.setTextSize(14);
                sdCardPlaybackButton.setTextSize(14);
            }
        }

        // All three tabs share one radio listener, so choosing one mode is handled in a single
        // place.
        liveButton.setRadioClickListener(radioClickListener);
        checkView.setRadioClickListener(radioClickListener);
        sdCardPlaybackButton.setRadioClickListener(radioClickListener);
    }

}
