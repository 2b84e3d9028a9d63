/*
 * Runs a camera's live and playback screen. Camera callbacks deliver video, audio, IO-control and
 * connection-state data, which is passed to the player view or posted to the UI thread, and the
 * payload bytes are counted for P2PReport. Player-view callbacks (zoom, resolution, speed, full
 * screen, screenshot, player switch) change device settings and restart timers on the shared
 * handler: message 1 is pushed back by five seconds on each interaction, and hideRunnable and
 * watchTimeRunnable run later. Every onResume registers this activity as the camera listener and
 * restores mute state, then hands off to resume(), which either starts live video on a connected
 * camera or connects.
 */
package com.tg.app.activity.device;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldefen.view.CheckableView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.camera.Camera;
import com.tg.app.camera.P2PReport;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.MultiPlayerHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.OnICameraAVListener;

import dagger.hilt.android.AndroidEntryPoint;
import java.util.List;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraViewBaseActivity implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {
    private static final String TAG2 = CameraViewActivity.class.getSimpleName();
    private CameraLiveViewFragment liveViewFragment;
    /**
     * One-shot flags, so reportFirstFramePrepare and reportFirstFrameP2P each send their statistic
     * at most once per activity instance.
     */
    private boolean firstFramePrepareReported = false;
    private boolean firstFrameP2PReported = false;
    /**
     * When true, resume() asks for the feature list and skips getGetEnv.
     */
    private boolean hasRequestedEnv = false;
    /**
     * Running total of video payload bytes, increased by the length of each main-stream frame in
     * receiveVideoData.
     */
    private volatile int bitrateBytes = 0;
    private boolean batteryTextVisible = true;
    private boolean isPlaybackRunning;
    /**
     * Set to true by every onZoom call.
     */
    private boolean isPlaybackPaused;
    /**
     * Loaded per device in onResume from the "<deviceId>_mute_on" preference, which defaults to
     * true, and then possibly overridden by the device's microphone setting.
     */
    private boolean audioMuted;
    private CheckableView checkView;
    private boolean hasLocationPermission;
    private PlayBackBaseFragment playBackFragment;
    /**
     * Last quality value passed to onResolutionChanged.
     */
    private int ptzChannel = 0;
    /**
     * When non-zero during playback, it becomes P2PReport.playType. First-frame reports are only
     * sent for values 0 and 1.
     */
    private int playMode = 0;
    /**
     * Holds the live start time and polling interval that requestWatchTime uses for car-primary
     * devices.
     */
    private final WatchTime watchTime = new WatchTime();
    /**
     * True until the first onResume finishes. Later resumes also call checkServicePlan.
     */
    public boolean isFirstRun = true;
    /**
     * Created once on first use and reposted on every screen tap, so it runs only after a full
     * idle period.
     */
    private Runnable hideRunnable;
    private Runnable watchTimeRunnable;
    /**
     * Toggled only for devices that need image cropping, which switch layout in place instead of
     * rotating to landscape.
     */
    private boolean fullScreen;

    public RelativeLayout relCameraView;
    private TextView deviceNameView;
    public FrameLayout mFlContainer;

    @Override
    public void onSwitchPlayer(int type, boolean notify) {
        if (isPlaybackRunning)
            return;
        if (mCamera == null || !mCamera.isRunningLiveVideo()) {
            return;
        }
        TGLog.d("ZoomView", "onSwitchPlayer setMultiChannelsStreamCtrl " + type + " " + JSON.toJSONString(notify));
        uploadLog("switch_player");
        updateSettingsIcon();
        if (mDevice != null) {
            MultiPlayerHelper.writeChannel(this, mDevice.uuid, type);
        }
        if (notify) {
            setMultiChannelsStreamCtrl(type);
        }
        if (mCamera != null) {
            mCamera.setPrimaryViewCmd(type);
        }
        putSettingsInfo();
    }

    @Override
    public void onResolutionChanged(int quality, int position) {
        ptzChannel = quality;
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE5 onResolutionChanged");
        setStreamCtrlCMD(position, quality);
        handler.sendEmptyMessageDelayed(1, 5000L);
        uploadLog("resolution");
    }

    @Override
    protected void onRestart() {
        TGLog.d(TAG2, "onRestart");
        super.onRestart();
        // Restarts media sync and ends the screen saver that was active while the activity was
        // stopped.
        mPlayerView.mediaSyncStart();
        mPlayerView.screenSaveEnd();
        mPlayerView.updateBatteryShowStatus();
        if (mOrigin == 7) {
            CameraHub.getInstance().setEnableLocalApConnect(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TGLog.d("ZoomView", "onResume.zoomPos: " + deviceSettingsInfo.zoomPos + "onResume.zoomPos2: " + deviceSettingsInfo.zoomPos2);

        // the value before this resume is handed on to resume()
        boolean firstRun = isFirstRun;
        // checkServicePlan is skipped on the first resume and called on every later one.
        if (!firstRun) {
            checkServicePlan();
        }
        isFirstRun = false;
        if (mCamera != null) {
            TGLog.i("CameraLog", "this");
            mCamera.registerICameraListener(this);
        }
        TGLog.i(TAG2, "CameraViewActivity  onResume");

        if (mCamera != null) {
            // The preference key is built from the camera uid. A missing key counts as visible.
            batteryTextVisible = PreferenceUtil.getBoolean(CameraViewActivity.this, "pre_settings_picture_uuid_" + mCamera.uid, true);
            if (mDevice != null) {
                Camera camera = CameraHub.getInstance().getCamera(mDevice.uuid);
                if (camera != null && !TextUtils.isEmpty(camera.deviceName)) {
                    mCamera.deviceName = camera.deviceName;
                }
            }
            if (!TextUtils.isEmpty(mCamera.deviceName)) {
                deviceNameView.setText(mCamera.deviceName);
            }
            setPlaybackSpeed(1);
            audioMuted = PreferenceUtil.getBoolean(CameraViewActivity.this, mCamera.deviceId + "_mute_on", true);
            // Only an unmuted stored state can change here. Microphone setting 1 keeps it unmuted.
            // Setting 0 with non-empty microphoneInfo forces mute and writes true back, so later
            // resumes start muted. Any other value keeps the stored state.
            if (!audioMuted && mDeviceFeature != null) {
                if (mDeviceFeature.supportMicrophoneTune || mDeviceFeature.supportMicrophoneMuteable || mDeviceFeature.supportMicrophone) {
                    if (deviceSettingsInfo != null) {
                        if (deviceSettingsInfo.microphoneOn == 1) {
                            audioMuted = false;
                        } else if (deviceSettingsInfo.microphoneOn == 0 && !StringUtils.isEmpty(mDeviceFeature.microphoneInfo)) {
                            audioMuted = true;
                            PreferenceUtil.setBoolean(CameraViewActivity.this, mCamera.deviceId + "_mute_on", true);
                        }
                    }
                }
            }
            mPlayerView.setMuteOn(audioMuted);
            TGLog.d(TAG2, "onResume isMuteOn = " + audioMuted);
            // Starts or stops camera audio to match the mute state just shown on the player view.
            if (audioMuted) {
                mCamera.stopAudio();
            } else {
                mCamera.startAudio();
            }
        }
        // Zoom positions are set up again only when swapScreen reports a change.
        if (mPlayerView != null && mPlayerView.swapScreen(mDeviceFeature)) {
            initZoomPositions();
        }
        if (DeviceHelper.isSolar(mDevice)) {
            if (mPlayerView != null) {
                mPlayerView.setSolarDeviceRecordType();
            }
        }
        getPlayerView().updateForeSightState();

        // Passes the value captured before isFirstRun was cleared, so resume sees true only on the
        // first resume.
        resume(firstRun);
    }

    @Override
    public void onScreenClick() {
        TGLog.i(TAG2, "onScreenClick");
        requestDeviceSleep();
        postLayoutRefresh();
    }

    @Override
    public void requestDeviceSleep() {
        if (isLocalConnect()) {
            return;
        }
        if (DeviceHelper.mustSleep(mDevice) && canPlayCamera()) {
            if (hideRunnable == null) {
                hideRunnable = this::openSleepLockActivity;
            }
            long sleepTime = deviceSettingsInfo.sleepTime;
            if (sleepTime == 0) {
                // default: five minutes
                sleepTime = 300000L;
            }
            TGLog.i(TAG2, "deviceSettingsInfo sleepTime: " + sleepTime / 1000);
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, sleepTime);
        }
    }

    @Override
    public void removeSleep() {
        // Cancels any pending sleep-lock timer. It does nothing if requestDeviceSleep never
        // created one.
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int status) {
        TGLog.d("TG_", TAG2 +" state = "+ status);
        super.receiveUpdateConnectStates(status);
        runOnUiThread(() -> handleStateChange(status));
    }

    @Override
    public void receiveVideoData(AVFrames avFrames) {
        TGLog.i("SdCardPlayBackFragment", "subType = " + avFrames.getSubType());
        if (avFrames.getSubType() == 1 || avFrames.getSubType() == 2) {
            receiveSubVideoData(avFrames);
        } else {
            reportFirstFrameDecode2();
            if (!P2PReport.isPlayerStart) {
                P2PReport.initPlayerInfo();
                P2PReport.isPlayerStart = true;
                if (playMode != 0 && isPlaybackRunning) {
                    P2PReport.playType = playMode;
                } else {
                    P2PReport.playType = 0;
                }
            }

            // A positive click time marks a pending first-frame report. It is sent for playMode 0
            // or 1 and then reset to 0, so it fires once per click. Other modes leave it pending.
            if (mCamera != null && mCamera.getClickTime() > 0) {
                int playType = playMode;
                if (playType == 0 || playType == 1) {
                    P2PReport.reportFirstAVFrame(mCamera, deviceSettingsInfo, mDevice, String.valueOf(playType), getFrom());

                    mCamera.setClickTime(0);
                }
            }
            mPlayerView.receiveVideoData(avFrames);
            byte[] data = avFrames.getData();
            saveVideoData(data);
            // updateRecordFun is posted to the UI thread only for devices whose recordFun is
            // non-zero.
            if (mDeviceFeature != null && mDeviceFeature.recordFun != 0) {
                TGThreadPool.executeOnUiThread(() -> updateRecordFun(avFrames));
            }
            // Null or empty payloads add nothing. Otherwise the length goes both to this
            // activity's counter and to the static P2PReport total.
            if (data != null && data.length > 0) {
                bitrateBytes += data.length;
                P2PReport.data_bytes += data.length;
            }
            // Called on every main-stream frame.
            getGetEnv();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onScreenFullClick() {
        reToolbarHide();
        if (DeviceHelper.isMustImageCrop(mDevice)) {
            fullScreen = !fullScreen;
            updateFullScreenLayout();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        uploadLog("screen_full");
    }

    @Override
    public void onScreenShotResult(boolean success) {
        reToolbarHide();
        if (success) {
            showToast(R.string.picture_saved_successfully);
            handler.sendEmptyMessageDelayed(5, 3000L);
        } else {
            showToast(R.string.picture_saved_failed);
        }
        uploadLog("screen_shot");
    }

    @Override
    public void onStop() {
        TGLog.i("TGAdvertLog", "CameraViewActivity  onStop");
        // showWebView runs before the base class stops the activity.
        showWebView();
        super.onStop();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TGLog.i(TAG2, "onTouchEvent");
        return super.onTouchEvent(event);
    }

    /**
     * Removing message 1 before queuing it again keeps only one pending, and each call restarts
     * the five-second countdown.
     */
    public void reToolbarHide() {
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE2");
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 5000L);
    }

    @Override
    public void receiveIOCtrlData(final int sessionId, final byte[] data) {
        boolean isDriveRec = mDeviceFeature != null && mDeviceFeature.isDriveRec;
        TGLog.i("PrePositionAdapter", "receiveIOCtrlData type = " + sessionId);
        super.receiveIOCtrlData(sessionId, data);
        runOnUiThread(() -> dispatchIOCtrlCommand(sessionId, data, isDriveRec));
    }

    /**
     * Calls refreshInBackground(true) every time. The start time is cleared and the timer
     * cancelled only if one exists, and nulling the runnable lets requestWatchTime schedule a new
     * one.
     */
    public void removeWatch2Report() {
        refreshInBackground(true);
        if (watchTimeRunnable != null) {
            watchTime.setStartLiveTime(0L);
            handler.removeCallbacks(watchTimeRunnable);
            watchTimeRunnable = null;
        }
    }

    @Override
    public void receiveAudioData(AVFrames avFrames) {
        mPlayerView.receiveAudioData(avFrames);
        if (avFrames != null) {
            byte[] data = avFrames.getData();
            if (data != null && data.length > 0) {
                P2PReport.data_bytes += data.length;
            }
        }
    }

    /**
     * connectionState 2 is the connected case: it requests environment or features and starts live
     * only if live video isn't already running. Otherwise a local connection without location
     * permission hides checkView and returns early, which skips connect, the work order and the
     * lamp tip.
     */
    protected void resume(boolean isFirstRun) {
        attachCameraListeners();
        if (mCamera != null && mCamera.connectionState == 2) {
            TGLog.i(TAG2, "CameraViewActivity  CONNECTION_STATE_CONNECTED");
            if (hasRequestedEnv) {
                requestFeatureList();
            } else {
                getGetEnv();
            }
            if (!mCamera.isRunningLiveVideo()) {
                TGLog.i(TAG2, "CameraViewActivity  CONNECTION_STATE_CONNECTED1");
                startLive(isFirstRun);
                getPlayerView().mediaSyncStart();
            }
        } else {
            if (isLocalConnect() && !hasLocationPermission) {
                if (isLocalConnect() && checkView != null)
                    checkView.setVisibility(View.GONE);
                return;
            }
            connect();
            hideOfflineInfo();
        }
        getWorkOrder();
        showLampDeviceTip(this, mDevice);
        if (isLocalConnect() && checkView != null)
            checkView.setVisibility(View.GONE);
    }

    @Override
    public void onShowResolution(List<String> resolutionList) {
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE5");
        if (!AppUtil.isLandscape(this)) {
            TGApplicationBase.getInstance().removeGlobalObject(7);
            showResolutionSheet(resolutionList, mPlayerView.getIndex());
        } else {
            if (liveViewFragment == null) {
                setupLiveView(relCameraView.getLayoutParams(), false);
            }

            adjustFragmentLayout(false);

            if (liveViewFragment != null) {
                liveViewFragment.adjustInfoView(false, false, true);
                liveViewFragment.setResolutionInfo(resolutionList);
            }
            refreshContainerLayout();

            TGApplicationBase.getInstance().putGlobalObject(7, mFlContainer.getVisibility() == View.VISIBLE);
        }

    }

    @Override
    public void onShowNav(boolean show) {
        updateToolbarVisibility(0);
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE3");
        handler.removeMessages(1);
        if (show) {
            handler.sendEmptyMessageDelayed(1, 5000L);
        }
        if (show) {
            if (isLandscape && mFlContainer.getVisibility() == View.VISIBLE && !isPlaybackRunning) {
                mFlContainer.setVisibility(View.GONE);
            }
        }
    }

    public void onSelectResolutionClick(String resolution) {
        mPlayerView.onSelectResolutionClick(resolution, -1);
        refreshContainerLayout();
    }

    @Override
    public void onShowBar() {
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE14");
        handler.removeMessages(1);
    }

    @Override
    public void onZoom(int zoomMode, float lscale, boolean isPosition, int index) {
        isPlaybackPaused = true;
        reToolbarHide();
        TGLog.d("ZoomView", "lenses======" + lscale + ", type = " + zoomMode + ", index = " + index);

        if (mCamera == null) {
            return;
        }
        float dur = 1;
        int delayTime = 0;
        if (zoomMode == 1) {
            if (mDeviceFeature != null) {
                DeviceFeature.ZoomFeature zoomFeature = mDeviceFeature.getZoomFeature(index);
                if (mDeviceFeature != null) {
                    if (mDeviceFeature.supportZoom) {
                        // The send is delayed by 1000 ms when lscale and the stored first-lens
                        // position fall on different sides of the end area (XOR). Otherwise dur is
                        // the distance from the stored position of this lens, for example stored
                        // 2.0 and new 3.5 give dur 1.5.
                        if (zoomFeature.isInEndArea(lscale) ^ zoomFeature.isInEndArea(deviceSettingsInfo.zoomPos)) {
                            delayTime = 1000;
                        } else {
                            // An index outside 0 to 3 keeps the ternary's default of zoomPos or
                            // zoomPos2.
                            float ratio = index == 0 ? deviceSettingsInfo.zoomPos : deviceSettingsInfo.zoomPos2;
                            switch (index) {
                                case 0: {
                                    ratio = deviceSettingsInfo.zoomPos;
                                }
                                break;
                                case 1: {
                                    ratio = deviceSettingsInfo.zoomPos2;
                                }
                                break;
                                case 2: {
                                    ratio = deviceSettingsInfo.zoomPos3;
                                }
                                break;
                                case 3: {
                                    ratio = deviceSettingsInfo.zoomPos4;
                                }
                                break;
                            }
                            dur = Math.abs(ratio - lscale);
                        }
                    }
                    // For single-zoom lenses, dur is recomputed as the plain distance even when
                    // the end-area branch set a delay.
                    if (zoomFeature.isSingleZoom()) {
                        float ratio = index == 0 ? deviceSettingsInfo.zoomPos : deviceSettingsInfo.zoomPos2;
                        switch (index) {
                            case 0: {
                                ratio = deviceSettingsInfo.zoomPos;
                            }
                            break;
                            case 1: {
                                ratio = deviceSettingsInfo.zoomPos2;
                            }
                            break;
                            case 2: {
                                ratio = deviceSettingsInfo.zoomPos3;
                            }
                            break;
                            case 3: {
                                ratio = deviceSettingsInfo.zoomPos4;
                            }
                            break;
                        }
                        dur = Math.abs(ratio - lscale);
                    }
                }
            }
            TGLog.i(TAG2, "onZoom " + delayTime);
            // The stored position is replaced only after dur has been computed, so dur always
            // measures from the previous position.
            saveZoomPreference(lscale, index);
            switch (index) {
                case 0: {
                    deviceSettingsInfo.zoomPos = lscale;
                }
                break;
                case 1: {
                    deviceSettingsInfo.zoomPos2 = lscale;
                }
                break;
                case 2: {
                    deviceSettingsInfo.zoomPos3 = lscale;
                }
                break;
                case 3: {
                    deviceSettingsInfo.zoomPos4 = lscale;
                }
                break;
            }
            putSettingsInfo();
            float finalLscale = lscale;
            // The device command waits delayTime, but the analog zoom and lens label update at
            // once, so the view moves before the command reaches the device.
            TGThreadPool.executeOnUiThreadDelayed(() -> sendZoomPosition(finalLscale, -1, -1, index), delayTime);
            TGLog.d("ZoomView", "onZoom send lscale======" + lscale + ", dur = " + dur + ", index = " + index);
            applyAnalogZoom(lscale, dur, false, index, "zoom_default");
            mPlayerView.updateZoomLenses(lscale, index);
        } else if (zoomMode == 0) {
            sendPtzCommand(lscale, 0, 0, index);
        }
        if (isPosition) {
            mPlayerView.hideZoomTextView(index);
            uploadLog("zoom_seekbar");
        } else {
            uploadLog("zoom_button");
        }
    }

    @Override
    public void onZoomCameraChanged(boolean isLeft, float currentZoom, int index) {
        TGLog.d("lenses======" + currentZoom + ", onZoomCameraChanged ");
        saveZoomPreference(currentZoom, index);
        mPlayerView.setLensesChanged();
    }

    @Override
    public void onZoomChanging(float scale, int index) {
        TGLog.d("scale = " + scale + ", index = " + index);
        mPlayerView.setZoomTextView(scale + "x", index);
        reToolbarHide();
    }

    @Override
    public void onWifiSettings() {
        boolean showTips = PreferenceUtil.getBoolean(this, "pre_wifi_settings_tips_off");

        if (!showTips) {
            showSettingWifiDialog();
        } else {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }


    @Override
    public void receiveSubVideoData(AVFrames avFrames) {
        TGLog.i("SdCardPlayBackFragment", "receiveSubVideoData subType = " + avFrames.getSubType());
        reportFirstFrameDecode2();
        runOnUiThread(() -> onMiniVideoFrames(avFrames));
    }

    /**
     * Applies the chosen speed on the player view, then refreshes the container layout.
     */
    public void onSelectSpeedClick(String speed) {
        mPlayerView.onSelectSpeedClick(speed);
        refreshContainerLayout();
    }

    /**
     * Runs only for car-primary devices that are not local and whose watch time hasn't ended. A
     * total of -1 prevents scheduling. The runnable is created and posted once. A background
     * refresh runs once the interval has passed since the live start, for example a 60000 ms
     * interval with the start 70000 ms ago.
     */
    public void requestWatchTime() {
        if (isLocalConnect()) {
            return;
        }
        boolean carPrimary = DeviceHelper.isCarPrimary(mDevice);
        if (carPrimary && !CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
            if (watchTimeRunnable == null) {
                if (watchTime.getTotal() == -1) {
                    return;
                }
                watchTimeRunnable = this::requestWatchTime2;
                handler.removeCallbacks(watchTimeRunnable);
                handler.postDelayed(watchTimeRunnable, watchTime.getWatchTimeInterval());
            }
            if (System.currentTimeMillis() - watchTime.getStartLiveTime() >= watchTime.getWatchTimeInterval()) {
                refreshInBackground(false);
            }
        }
    }

    @Override
    public void onSpeedClick(int speedNum) {
        setPlaybackSpeed(speedNum);
        uploadLog("speed");
    }

    @Override
    public void onShowSpeed(List<String> speedList) {
        if (!AppUtil.isLandscape(this)) {
            showSpeedSheet(speedList);
        } else {
            TGLog.d("EVENT_PLAY_TOOBAR_HIDE5");
            if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
                int back = 2;
                int playbackDisplay = mDeviceUIHelper.getPlaybackDisplay();
                if (playbackDisplay == 2) {
                    back = 1;
                }
                if (playBackFragment == null) {
                    createPlaybackFragment(relCameraView.getLayoutParams(), mDeviceUIHelper.getPlaybackDisplay(), back, false);
                }

                adjustFragmentLayout(true);
                setPlaybackBarVisible(false);
                playBackFragment.setLayoutShow(false, true);

                playBackFragment.setSpeedInfo(speedList);
            }
            refreshContainerLayout();
        }
    }

    @Override
    public void reportFirstFrameP2P() {
        if (!firstFrameP2PReported) {
            BrirolinVideoPlayStatistics.reportRealTimeFirstFrameP2P(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
            BrirolinVideoPlayStatistics.resetStartTimeRequestVideoData();
            firstFrameP2PReported = true;
        }
    }

    @Override
    public void reportFirstFramePrepare() {
        if (!firstFramePrepareReported) {
            BrirolinVideoPlayStatistics.SuccessfulVideoLoad.getInstance().reportFailedInTheFuture();
            BrirolinVideoPlayStatistics.reportRealTimeFirstFramePrepare(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
            BrirolinVideoPlayStatistics.resetStartTimeP2P();
            firstFramePrepareReported = true;
        }
    }

}
