/*
 * Runs the camera screen: it hosts a live-view fragment and an optional playback fragment around
 * one player view and keeps the device connection in step with the activity lifecycle. onCreate
 * builds views, state, listeners and statistics in a fixed order, and onDestroy unregisters the
 * app-status listener registered there. Button callbacks from the player view switch between live,
 * playback, PTZ, talk and lens modes, and they resize relCameraView and mFlContainer through
 * ConstraintLayout params. onPause decides whether to pause, release or disconnect the camera. A
 * local connection whose phone SSID matches the device's stored Wi-Fi is left connected.
 */
package com.tg.app.activity.device;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.app.AppStatusChangeListener;
import com.welveto.custom.constant.LensesConstants;
import com.zaldefen.view.PtzView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.device.camerastat.CameraViewStat;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.ui.cameraview.CameraBaseFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.camera.P2PReport;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.CameraConnectionStateHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.app.util.UriUtil;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.widget.PtzControlDialog;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.app.AppStatusObserver;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraViewBaseActivity implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {

    /**
     * Log tag used for lifecycle and result logging, as opposed to the literal tags in the
     * microphone and layout logs.
     */
    private static final String TAG2;


    public FrameLayout mFlContainer;
    public RelativeLayout relCameraView;

    /**
     * Built in onCreate by buildAudioRecorder and paused in onPause, so recording does not
     * continue while the screen is in the background.
     */
    private AudioRecorder audioRecorder;
    /**
     * Read only in onPause: media sync is skipped only when playback is running, live is paused
     * and the activity is not finishing.
     */
    private boolean isLivePaused;
    private boolean isPlaybackRunning;
    private boolean isPlaybackPaused;

    private PlayBackBaseFragment playBackFragment;
    private CameraLiveViewFragment liveViewFragment;

    private boolean audioMuted;
    private PtzView.OnPtzControlTouchListener ptzTouchListener;

    private CameraViewStat cameraViewStat;

    private boolean isPlayToolbarShow = false;
    private boolean isReconnecting = false;
    /**
     * Checked by onAdjustHeight: unless a resize is forced, the player height is recomputed only
     * when this is 1 or 2 or the device has three-way channels.
     */
    private int playMode = 0;
    PtzControlDialog mPtzControlDialog = null;
    /**
     * Screen width captured at the end of onCreate; the landscape PTZ panel height is derived from
     * it.
     */
    int mWidth = 0;
    /**
     * While true, onAdjustHeight computes a height but never applies it to relCameraView.
     */
    private boolean fullScreen;
    private final AppStatusChangeListener appStatusListener;

    @Override
    public boolean isMicrophoneClose() {

        // Side effect: when the microphone is reported closed, this mutes the player and stops
        // camera audio before returning true, so callers need not mute again.
        TGLog.d("CameraViewActivity", "mIsPlayblackRunning = " + isPlaybackRunning);
        TGLog.d("CameraViewActivity", "mDeviceFeature = " + JSON.toJSONString(mDeviceFeature));
        // Playback never counts as microphone-closed; the check only runs for live view with a
        // known feature set.
        if (!isPlaybackRunning && mDeviceFeature != null) {
            TGLog.d("CameraViewActivity", "supportMicrophone = " + mDeviceFeature.supportMicrophone);
            TGLog.d("CameraViewActivity", "supportMicrophoneTune = " + mDeviceFeature.supportMicrophoneTune);
            TGLog.d("CameraViewActivity", "supportMicrophoneMuteable = " + mDeviceFeature.supportMicrophoneMuteable);
            TGLog.d("CameraViewActivity", "deviceSettingsInfo = " + deviceSettingsInfo);
            if (mDeviceFeature.supportMicrophone || mDeviceFeature.supportMicrophoneTune || mDeviceFeature.supportMicrophoneMuteable) {
                if (deviceSettingsInfo != null) {
                    TGLog.d("CameraViewActivity", "deviceSettingsInfo.microphoneOn = " + deviceSettingsInfo.microphoneOn);
                }
                // All three must hold for true: a microphone capability flag, settings saying
                // microphoneOn == 0, and a non-empty microphoneInfo; otherwise the method falls
                // through to false.
                if (deviceSettingsInfo != null && deviceSettingsInfo.microphoneOn == 0) {
                    if (!StringUtils.isEmpty(mDeviceFeature.microphoneInfo)) {
                        audioMuted = true;
                        mPlayerView.setMuteOn(true);
                        mCamera.stopAudio();
                        return true;
                    }
                }
            }
        }
        TGLog.d("CameraViewActivity", "deviceSettingsInfo.false");
        return false;
    }

    /**
     * Routes the helper's state decisions back into this activity: a disconnected verdict shows
     * the disconnected UI and a retry goes through connect(); onReconnectClick resets its retry
     * count.
     */
    private CameraConnectionStateHelper connectionStateHelper = new CameraConnectionStateHelper(new CameraConnectionStateHelper.CameraConnectionStateListener() {

        @Override
        public void showDisconnectedState() {
            cameraDisconnect();
        }

        @Override
        public void startReconnect() {
            connect();
        }
    });

    /**
     * Does nothing without a camera. Otherwise it detaches this activity's camera, AV and playback
     * listeners before opening settings, so the settings screen's traffic is not delivered here.
     */
    protected void jumpSettings() {
        if (mCamera == null) {
            return;
        }
        mCamera.unregisterICameraListener(this);
        mCamera.unregisterCameraAVListener(this);
        mCamera.setPlaybackListener(null);
        if (isLocalConnect()) {
            // For local connections the hub must allow local AP connections, so the settings
            // screen can reach the device directly.
            CameraHub.getInstance().setEnableLocalApConnect(true);
            // 行车记录仪 用的sim 设备
            if (mDeviceFeature != null && mDeviceFeature.isDriveRec) {
                mDevice.device_type = "drsim";
                // Marks the device as not shared, alongside the drsim type set just above, before
                // they are handed to settings.
                mCamera.isShared = false;
            }
        }
        ActivityHelper.jump2SettingActivityForResult(this, mDevice, mOrigin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TGLog.i(TAG2, "onActivityResult requestCode = " + requestCode + " , resultCode = " + resultCode);
        // 999 and 1000 are the settings return codes: 1000 also carries a replacement DeviceItem,
        // and both refresh the cruise UI. Data can be null for 999.
        if (resultCode == 999 || resultCode == 1000) {
            if (resultCode == 1000 && data != null) {
                DeviceItem deviceItem = data.getParcelableExtra("ext_device_info");
                if (deviceItem != null) {
                    TGLog.d(DeviceSettingsActivity.TAG, "ispen1==" + deviceItem.is_open);
                    mDevice = deviceItem;
                }
            }
            if (isLiveFragmentActive()) {
                if (liveViewFragment instanceof CameraLiveFragment) {
                    ((CameraLiveFragment) liveViewFragment).updateCruiseUI(data);
                }
            }

        } else if (resultCode == 100) {
            isPlayToolbarShow = false;
        } else {
            // Any other code goes to whichever fragments are active, so a request started by a
            // fragment is handled there. A RESULT_OK with a device extra also replaces mDevice.
            if (isLiveFragmentActive()) {
                liveViewFragment.onActivityResult(requestCode, resultCode, data);
            }
            if (isPlaybackFragmentVisible()) {
                playBackFragment.onActivityResult(requestCode, resultCode, data);
            }

            if (resultCode == Activity.RESULT_OK && data != null) {
                DeviceItem deviceItem = data.getParcelableExtra("ext_device_info");
                if (deviceItem != null) {
                    TGLog.d(DeviceSettingsActivity.TAG, "ispen1==" + deviceItem.is_open);
                    mDevice = deviceItem;
                }

            }

        }


    }

    @Override
    public void onAdjustHeight(boolean forceAdjust) {
        TGLog.d("CameraPlayerView", "onAdjustHeight playType = " + playMode + ", supportThreeWayChannels = " + DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature));
        // Landscape layout is full-screen and managed elsewhere, so no portrait height is
        // computed.
        if (isLandscape) {
            return;
        }
        // Without forceAdjust, plain live mode on a device without three-way channels keeps its
        // current height.
        if (!forceAdjust && !(playMode == 1 || playMode == 2) && !DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) return;
        int defaultPlayerHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
        boolean notEqualToStandard = hasExtraBottomBar();

        // Cropped devices use the fixed playback height, plus 40dp for an extra bottom bar; the
        // measured player height is ignored.
        if (DeviceHelper.isMustImageCrop(mDevice)) {
            if (notEqualToStandard) {
                defaultPlayerHeight += DimenUtil.dp2px(this, 40);
            }
        } else {
            // Otherwise the height is the current player height plus a 50dp strip. The 40dp bar
            // goes on the default height when nothing has been measured yet (height below 1), else
            // on h.
            int h = mPlayerView.getCurPlayerHeight() + DimenUtil.dp2px(this, 50);
            if (notEqualToStandard) {
                if (mPlayerView.getCurPlayerHeight() < 1) {
                    defaultPlayerHeight += DimenUtil.dp2px(this, 40);
                } else {
                    h += DimenUtil.dp2px(this, 40);
                }
            }

            TGLog.d("CameraPlayerView", "setLivePortraitLayout999 playbackHeight = " + defaultPlayerHeight + ", h = " + h);
            // Example at 3x density: player 600px gives h = 750, or 870 with the bar. The default
            // of 900 wins the max, but because the player height is non-zero, h = 870 is used. A
            // measured height always overrides the default, even when it is smaller.
            defaultPlayerHeight = Math.max(defaultPlayerHeight, h);
            if (mPlayerView.getCurPlayerHeight() != 0) {
                defaultPlayerHeight = h;
            }

        }

        // Requires relCameraView to sit directly in a ConstraintLayout, or this cast throws.
        ViewGroup.MarginLayoutParams mpl = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();
        TGLog.d("CameraPlayerView", "setLivePortraitLayout99 playbackHeight =  " + defaultPlayerHeight + ", height = " + mpl.height);
        // Applied only on a real change to avoid needless relayouts. Width 0 lets the constraints
        // size the width, and the player view is told the new height so its content matches.
        if (defaultPlayerHeight != mpl.height && !fullScreen) {
            mpl.width = 0;
            mpl.height = defaultPlayerHeight;
            mPlayerView.setCameraViewSize(defaultPlayerHeight);
            relCameraView.setLayoutParams(mpl);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        // Back in landscape returns to portrait and refreshes the overlay instead of closing the
        // screen.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            onScreenClick();
        } else {
            // The playback view is removed before finishing so the fragment does not outlive the
            // activity's layout.
            if (playBackFragment != null) {
                playBackFragment.removeView();
            }
            finish();
        }
    }

    @Override
    public void onChangePlayerClick() {
        if (playBackFragment instanceof SdCardPlayBackFragment) {
            ((SdCardPlayBackFragment) playBackFragment).onchangePlayerClick();
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TGLog.i(TAG2, "onConfigurationChanged");
        // Returning to portrait drops the global object stored under key 7 before the layout is
        // switched.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            TGApplicationBase.getInstance().removeGlobalObject(7);
        }
        changeOrientation(newConfig.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Statistics are skipped entirely for local connections; cameraViewStat stays null, and
        // later users must check it.
        if (isLocalConnect()) {
            cameraViewStat = null;
        } else {
            cameraViewStat = new CameraViewStat();
        }
        if (cameraViewStat != null && mDevice != null) {
            cameraViewStat.onCreate(mDevice, mCamera != null && mCamera.isConnected());
        }

        // Resets the shared flag so the player-start report of this session starts fresh.
        P2PReport.isPlayerStart = false;
        checkLocationPermission();
        buildAudioRecorder();
        // Keeps the screen on for as long as the window shows the camera.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutResID());
        hideActionBar();
        initView();
        initPlayerView();
        // State is restored after the player view exists but before initData, so restored values
        // are in place when data loading starts.
        restoreInstanceState(savedInstanceState);
        initData();
        // Balanced by the unregister in onDestroy; moving either call breaks the pairing.
        AppStatusObserver.getInstance().registerListener(this.appStatusListener);
        initDeviceState();
        initListeners();
        registerReceiver();
        checkServicePlan();
        initStatistics();
        String webToken = PreferenceUtil.getString(TGApplicationBase.getApplicationContext(), "pre_token");
        // Only whether a token exists is logged; its value is masked.
        TGLog.d(TAG2, "web token :" + (TextUtils.isEmpty(webToken) ? "empty" : "***"));
        TGLog.i(TAG2, "onCreate done");
        checkNewlyAddedDevice();
        initLayout();
        // Captured after layout setup; onPtzControlClick uses it for the landscape panel height.
        mWidth = AppUtil.getScreenWidth(this);
        initOrientation();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TGLog.i(TAG2, "CameraViewActivity  onDestroy");
        // Cancels any pending successful-load report so it is not sent after the screen is gone.
        BrirolinVideoPlayStatistics.SuccessfulVideoLoad.getInstance().cancelReport();
        AppStatusObserver.getInstance().unregisterListener(this.appStatusListener);
    }

    @Override
    public void onDeviceOpenClick() {
        // Only the owner of an unshared camera may send the open command and flip is_open to 1; a
        // shared viewer just restarts media sync.
        if (mCamera != null && !mCamera.isShared) {
            mCamera.setCloseCMD(1);
            if (mDevice != null) {
                mDevice.is_open = 1;
                TGLog.i("DeviceListFragmentTAG", "onDeviceOpenClick: ");
                mPlayerView.showCloseDeviceBtn(false);
                broadcastDeviceOpen();
            }
        }
        mPlayerView.mediaSyncStart();
        uploadLog("device_open");
    }

    @Override
    public void onHelpClick(boolean isLandscape) {
        // An empty URL means no help page for this device or orientation, and the tap is ignored.
        String url = TGGlobalConfigHelper.getInstance().getHelpUrl(mDevice, isLandscape);
        if (!TextUtils.isEmpty(url)) {
            UriUtil.openServePlay(this, url, deviceSettingsInfo, 0);
        }
    }

    @Override
    public void onLensesChanged(int lenses, boolean isCapDevice) {
        float lensesZoomValue = lenses;
        // Only 2-lens cap-zoom devices get special handling: the stored zoom for the chosen lens,
        // keyed by near or far plus device uuid, replaces the raw lens index, which is also the
        // default.
        if (DeviceFeatureHelper.is2LensesCapZoom(mDeviceFeature)) {
            DeviceFeature.ZoomFeature zf = mDeviceFeature.getZoomFeature(0);
            // 2个镜头有区别
            boolean isLensesNear = LensesConstants.isNear(lenses);
            lensesZoomValue = PreferenceUtil.getFloat(this, String.format("%s_%s", isLensesNear ? "pre_lenses_cap_zoon_near" : "pre_lenses_cap_zoon_far", mDevice.uuid), lenses);

            // After this block isCapDevice is false only if playback is paused and the caller
            // passed false; in every other case the analog-zoom step below is attempted.
            if (!isPlaybackPaused && !isCapDevice) {
                isPlaybackPaused = false;
                isCapDevice = true;
            }

            if (zf != null && isCapDevice) {
                boolean canApplyZoom = false;
                // The near lens snaps to zoom 0 if it starts with analog zoom. The far lens snaps
                // to zoomDivider if it ends with analog zoom. Any other combination keeps the
                // stored value.
                if (LensesConstants.isNear(lenses) && zf.startAnalogZoom) {
                    canApplyZoom = true;
                    lensesZoomValue = 0;
                } else if (LensesConstants.isFar(lenses) && zf.endAnalogZoom) {
                    canApplyZoom = true;
                    lensesZoomValue = zf.zoomDivider;
                }
                if (canApplyZoom) {
                    applyAnalogZoom(lensesZoomValue, 1, true, 0, "zoom_default");
                }
            }
        }
        if (LensesConstants.isNear(lenses)) {
            uploadLog("lenses_near");
        } else {
            uploadLog("lenses_far");
        }
        TGLog.i(TAG2, "lenses >>>> " + lensesZoomValue);
        // The final value is saved as the zoom position and then sent to the camera, so the UI and
        // the device get the same number.
        saveZoomPosition(lensesZoomValue, 0);
        updateSettingsIcon();
        if (mCamera != null) {
            mCamera.set2LensesCmd(lensesZoomValue);
        }
        reToolbarHide();
    }

    @Override
    public void onMicphoneLandClick() {
        // Talking in landscape needs the live fragment, so playback is swapped out first.
        if (playBackFragment != null) {
            setupLiveView(relCameraView.getLayoutParams(), false);
            adjustFragmentLayout(false);
        }
        ViewGroup.MarginLayoutParams mpl = (ConstraintLayout.LayoutParams) mFlContainer.getLayoutParams();
        // The container is narrowed to the landscape talk width, and the live fragment's info view
        // is then adjusted for the talk state.
        mpl.width = (int) getResources().getDimension(R.dimen.camera_live_speaking_land);
        mFlContainer.setLayoutParams(mpl);
        refreshContainerLayout();

        CameraLiveViewFragment liveViewFragment = this.liveViewFragment;
        if (liveViewFragment != null) {
            liveViewFragment.adjustInfoView(true, false, false);
        }

    }

    @Override
    public void onMuteOnClick() {
        // When isMicrophoneClose returns true it has already muted. A true result also guarantees
        // deviceSettingsInfo is non-null for the dereference below.
        if (!isMicrophoneClose()) {
            toggleMute();
        } else {
            if (deviceSettingsInfo.microphoneOn == 0) {
                if (mDeviceFeature != null && !StringUtils.isEmpty(mDeviceFeature.microphoneInfo)) {
                    // Instead of toggling, the user is told the device microphone is off; the
                    // dialog's confirm button goes to onMicrophoneDialogClick.
                    new TGAlertDialog(CameraViewActivity.this).builder()
                            .setTitle(getString(R.string.dialog_microphone_close_title))
                            .setMessage(R.string.dialog_microphone_close_content)
                            .setPositiveButton(getString(R.string.sure), CameraViewActivity::onMicrophoneDialogClick)
                            .show();
                } else {
                    toggleMute();
                }
            } else {
                toggleMute();
            }
        }
        reToolbarHide();
        uploadLog("mute");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TGLog.i(TAG2, "CameraViewActivity  onPause");
        boolean localConnect = isLocalConnect();
        // mDevice must be non-null here. The stored Wi-Fi of the device is compared with the
        // phone's current SSID, ignoring case, to detect a local link on the same network.
        String wifi5 = DeviceHelper.getDeviceWifi(mDevice.uuid);
        boolean sameWifi = false;
        if (localConnect) {
            sameWifi = StringUtils.equalsIgnoreCase(NetworkUtil.getConnectWifiSSID(this).ssid, wifi5);
        }
        // Media sync pauses unless playback is running and live is paused while not finishing; on
        // the same local Wi-Fi it is never paused.
        if (!isPlaybackRunning || !isLivePaused || isFinishing()) {
            if (localConnect && sameWifi) {
                TGLog.i(TAG2, "当前是本地连接，不需要断开连接，wifi5：" + wifi5);
            } else {
                mPlayerView.mediaSyncPause();
            }
        }
        if (null != playBackFragment) {
            playBackFragment.setAnimationsStart(false);
        }
        // Listeners are detached on every pause, so no camera callbacks arrive while the screen is
        // hidden.
        if (mCamera != null) {
            mCamera.unregisterICameraListener(this);
            mCamera.unregisterCameraAVListener(this);
        }
        if (audioRecorder != null) {
            audioRecorder.pauseRecord();
        }

        if (localConnect && sameWifi) {
            TGLog.i(TAG2, "当前是本地连接，不需要断开连接，wifi4：" + wifi5);
        } else {
            pauseCamera();
        }

        // On finish a live screenshot is saved and the camera is released unless it is local on
        // the same Wi-Fi. Local, non-preconnect and lamp devices are then also disconnected under
        // the same condition.
        if (isFinishing()) {
            TGLog.i(TAG2, "CameraViewActivity  isFinishing");
            if (liveViewFragment != null) liveViewFragment.unregisterICameraListener();
            if (!isPlaybackRunning) {
                mPlayerView.screenSaveLocal();
            }
            TGLog.i(TAG2, "CameraViewActivity  localConnect:" + localConnect + ", sameWifi:" + sameWifi + ", wifi:" + wifi5);

            if (localConnect && sameWifi) {
                TGLog.i(TAG2, "当前是本地连接，不需要断开连接，wifi3：" + wifi5);
            } else {
                releaseCamera();
            }
            if (localConnect || DeviceHelper.notPreconnect(mDevice) || DeviceHelper.isLamp(mDevice)) {
                if (mCamera != null) {
                    TGLog.i(TAG2, "CameraViewActivity  localConnect:" + localConnect + ", sameWifi:" + sameWifi + ", wifi:" + wifi5);

                    if (localConnect && sameWifi) {
                        TGLog.i(TAG2, "当前是本地连接，不需要断开连接，wifi2：" + wifi5 + ", Pre-Connect:" + DeviceHelper.notPreconnect(mDevice));
                    } else {
                        mCamera.disconnect();
                    }
                }
                // Staying on the device's Wi-Fi after finishing resets the phone's device network
                // through the scanner.
                if (localConnect && sameWifi) {
                    WiFiScanManager.scanner().resetDeviceNetWork(this);
                }
            }
        } else {
            // When not finishing, only lamp devices disconnect. The SSID is read again here, but
            // the result is the same keep-alive rule.
            if (DeviceHelper.isLamp(mDevice)) {
                if (null != mCamera) {
                    if (localConnect) {
                        sameWifi = StringUtils.equalsIgnoreCase(NetworkUtil.getConnectWifiSSID(this).ssid, wifi5);
                    }
                    if (localConnect && sameWifi) {
                        TGLog.i(TAG2, "当前是本地连接，不需要断开连接，wifi1：" + wifi5 + ", Pre-Connect:" + DeviceHelper.notPreconnect(mDevice));
                    } else {
                        mCamera.disconnect();
                    }
                }
            }
        }

    }


    @Override
    public void onPlayBackControlClick() {

        // Playback display 0 means this device has no playback, so the click only refreshes the
        // layout. Display 2 maps to play type 1, any other non-zero value to 2.
        if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
            int playType = mDeviceUIHelper.getPlaybackDisplay() == 2 ? 1 : 2;
            // The playback fragment is created on first use and reused afterwards; the live
            // playback bar is hidden while it is shown.
            if (playBackFragment == null) {
                createPlaybackFragment(relCameraView.getLayoutParams(), mDeviceUIHelper.getPlaybackDisplay(), playType, false);
            }
            playBackFragment.setLandscape(isLandscape);
            playBackFragment.setLayoutShow(true, false);
            playBackFragment.showWebView();
            adjustFragmentLayout(true);
            setPlaybackBarVisible(false);
        }
        refreshContainerLayout();

    }

    @Override
    public void onPtzControlClick() {
        //云台控制,打开云台界面
        if (isLandscape) {
            // In landscape the PTZ pad is shown inside the live fragment. The container height is
            // mWidth minus 100dp, e.g. 1080px at 3x density gives 780px.
            if (liveViewFragment == null) {
                //current activity is landscape
                setupLiveView(relCameraView.getLayoutParams(), false);
            }
            adjustFragmentLayout(false);
            CameraBaseFragment currFragment = liveViewFragment;
            if (currFragment != null) {
                currFragment.setLandscape(true);
                liveViewFragment.adjustInfoView(false, true, false);
            }

            TGLog.d("CameraPlayerView", "mFlContainer = " + mFlContainer.getVisibility());

            ViewGroup.MarginLayoutParams mpl = (ConstraintLayout.LayoutParams) mFlContainer.getLayoutParams();
            mpl.height = mWidth - DimenUtil.dp2px(this, 100.0f);
            mFlContainer.setLayoutParams(mpl);
            refreshContainerLayout();

        } else {
            //竖屏打开dialog
            PtzControlDialog ptzControlDialog = new PtzControlDialog(this, ptzTouchListener);
            this.mPtzControlDialog = ptzControlDialog;
            ptzControlDialog.setCancelable(true);
            ptzControlDialog.setCanceledOnTouchOutside(true);
            mPtzControlDialog.setOnDismissListener(this::onPtzDialogDismiss);
            mPtzControlDialog.show();
        }
    }

    @Override
    public void onReconnectClick() {
        //重连
        uploadLog("reconnect");
        // Flags are cleared and the retry counter is reset after connect() starts, so a manual
        // retry begins a fresh automatic-retry cycle.
        isReconnecting = false;
        connect();
        connectionStateHelper.resetConnectCount();
        isPlayToolbarShow = false;
    }

}
