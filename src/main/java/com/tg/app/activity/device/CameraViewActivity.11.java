/*
 * Hosts a device's live and playback video screen, showing one live fragment or one playback
 * fragment around a shared player view. startLive runs a chain of guards, starts the main stream
 * and any extra shared channels, then sets stream quality. Quality values are cached per channel
 * in deviceSettingsInfo and sent through cmdHelper. Multi-channel switching, PTZ panel visibility
 * and banner state change the player's height and margins. Bottom sheets for settings, resolution,
 * speed and four-player layout send the chosen item back into this activity through lambdas.
 */
package com.tg.app.activity.device;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.camera.CameraCMDHelper;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.ServiceStatusHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.util.LogUtils;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.OnICameraAVListener;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraViewBaseActivity implements
        OnICameraAVListener,
        OnCameraZoomListener,
        ACCameraPlayerView.ACCameraPlayerViewClickListener {
    private static final String TAG2 = CameraViewActivity.class.getSimpleName();

    /**
     * One instance lives as long as the activity, and getWatchTime hands out that same object
     * rather than a copy.
     */
    private final WatchTime watchTime = new WatchTime();

    private String popupUrl = null;

    /**
     * Passed by the no-argument startLive; on the first run a four-way device starts with display
     * mode 0 instead of the player's current mode.
     */
    public boolean isFirstRun = true;
    // Fragments
    private CameraLiveViewFragment liveViewFragment;
    private PlayBackBaseFragment playBackFragment;
    // View
    public RelativeLayout relCameraView;
    public FrameLayout mFlContainer;
    private ACCameraShowErrorView errorView;
    // 变量
    private boolean isPlaybackRunning = false;// 是否正在回放视频
    /**
     * When true, startLive starts video but never calls startAudio.
     */
    private boolean audioMuted = false;

    /**
     * Written by onHeightAnimated on each animation frame, so it holds the latest animated player
     * height.
     */
    private int animHeight = 0;
    private int cameraViewHeight = 0;
    /**
     * The channel last chosen in setMultiChannelsStreamCtrl; the no-argument overload and the
     * delayed call in startLive reuse it.
     */
    private int ptzChannel = 0;

    @Override
    public void serviceStatus() {
        // Without a device there is no uuid to ask for banners, so nothing is requested.
        if (mDevice != null) {
            ServiceStatusHelper.getDeviceBanner(mDevice.uuid,
                    list -> CameraViewActivity.this.updateServiceStatusTips(list));
        }
    }

    @Override
    public void setLiveClicked(boolean checked) {
        if (liveViewFragment != null) {
            liveViewFragment.setClicked(checked);
        }
    }

    /**
     * 多通道码流控制
     *
     * @param channel 跳转到通道， 0：主 1：副 2：第三通道 3：第四通道
     */
    public void setMultiChannelsStreamCtrl(int channel) {
        // The isEqu label is printed before isEqu is computed, so it carries no value.
        TGLog.i(TAG2, "setMultiChannelsStreamCtrl = " + channel + ", isEqu = ");

        // Channel 0 pairs with channel 1 and takes its quality from quality2; any other channel
        // pairs with channel 0 and takes its quality from quality.
        boolean isEqu = channel == 0;
        int temChannel = isEqu ? 1 : 0;

        int quality = 5;
        if (deviceSettingsInfo != null) {
            quality = isEqu ? deviceSettingsInfo.quality2 : deviceSettingsInfo.quality;
        }
        // A stored quality of 0 sends 5 straight to cmdHelper and does not write it back into the
        // settings; any other value goes through setStreamCtrlCMD, which also caches it.
        if (quality == 0) {
            cmdHelper.setStreamCtrlCMD(temChannel, 5);
            quality = 5;
        } else {
            setStreamCtrlCMD(quality, temChannel);
        }
        // With three-way channels a third stream is set. Channel 0 or 1 picks channel 2
        // (quality3); any other channel picks channel 1 (quality2). For example, channel 2 sets
        // channel 0 from quality, channel 1 from quality2, and then channel 2 itself from
        // quality3.
        if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
            int thirdChannel;
            if (!isEqu && channel != 1) {
                thirdChannel = 1;
            } else {
                thirdChannel = 2;
            }

            if (deviceSettingsInfo != null) {
                quality = thirdChannel == 1 ? deviceSettingsInfo.quality2 : deviceSettingsInfo.quality3;
            }
            if (quality == 0) {
                cmdHelper.setStreamCtrlCMD(thirdChannel, 5);
            } else {
                setStreamCtrlCMD(quality, thirdChannel);
            }
        }
        ptzChannel = channel;
        TGLog.i(TAG2, "setMultiChannelsStreamCtrl channel = " + ptzChannel);
        // The chosen channel's own quality: channel 1 uses quality2, 2 uses quality3, 3 uses
        // quality4, and anything else uses quality. If there are no settings, quality keeps the
        // value from the earlier steps.
        if (deviceSettingsInfo != null) {
            quality = deviceSettingsInfo.quality;
            if (ptzChannel == 1) {
                quality = deviceSettingsInfo.quality2;
            } else if (ptzChannel == 2) {
                quality = deviceSettingsInfo.quality3;
            } else if (ptzChannel == 3) {
                quality = deviceSettingsInfo.quality4;
            }
        }
        if (quality == 0) {
            cmdHelper.setStreamCtrlCMD(ptzChannel, 5);
        } else {
            setStreamCtrlCMD(quality, ptzChannel);
        }
    }

    /**
     * 显示云台控制按钮
     */
    @Override
    public void setPtzControlViewVisible(boolean isVisible) {
        // In landscape this only ever hides the container; it never makes it visible again.
        if (AppUtil.isLandscape(this)) {
            if (!isVisible) {
                mFlContainer.setVisibility(View.GONE);
            }
            if (liveViewFragment != null) {
                liveViewFragment.setPtzControlViewVisible(isVisible);
            }
        } else {
            // In portrait, layout changes only apply when the playback display value is 0.
            if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
                return;
            }

            boolean isMulti = false;
            boolean isTwoLenses = false;
            boolean showPtz = isVisible;
            // A two-lens device without multi-channel or four-way support counts as two-lens. On
            // other devices a lamp keeps the PTZ area shown even when hidden is asked for.
            if (mDeviceFeature != null && mDeviceFeature.support2Lenses && !mDeviceFeature.supportMultiChannels
                    && !mDeviceFeature.supportFourWayChannels) {
                isTwoLenses = true;
            } else {
                if (!showPtz && DeviceHelper.isLamp(mDevice)) {
                    showPtz = true;
                }
            }

            if (isTwoLenses) {
                if (isVisible) {
                    showPtz = true;
                } else if (mDeviceFeature != null && (mDeviceFeature.supportPTZ || mDeviceFeature.supportPTZ2)) {
                    showPtz = true;
                }
                if (!showPtz && DeviceHelper.isLamp(mDevice)) {
                    showPtz = true;
                }
            }
            if (showPtz) {
                cameraViewHeight = getPlayerHeight();

            } else {
                // A three-way device always keeps the full player height, so hiding PTZ does not
                // shrink it.
                if (DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature)) {
                    cameraViewHeight = getPlayerHeight();
                } else {
                    cameraViewHeight = getPlayerHeight2();
                }
            }
            ViewGroup.LayoutParams params = relCameraView.getLayoutParams();
            // The player only animates over 100 ms when its height really changes. If the height
            // already matches on a two-lens device without multi-channel, the fragments refresh
            // their views instead.
            if (params.height != cameraViewHeight) {
                mPlayerView.setCameraViewSize(cameraViewHeight);
                animateCameraViewHeight(params.height, cameraViewHeight, 100, "serve");
            } else if (mDeviceFeature != null && mDeviceFeature.support2Lenses && !mDeviceFeature.supportMultiChannels) {
                isMulti = true;
            }
            if (liveViewFragment != null) {
                liveViewFragment.setPtzControlViewVisible(isVisible);
            }

            if (isMulti) {
                if (isPlaybackFragmentVisible()) {
                    if (CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, getBaseContext())) {
                        mPlayerView.updateView();
                    }
                    playBackFragment.addPlayBackFooterView();
                }
                if (isLiveFragmentActive()) {
                    liveViewFragment.updateDeviceFeature(mDeviceFeature);
                    mPlayerView.updateView();
                }
            }
        }
    }

    /**
     * 设置码流
     *
     * @param type
     * @param channel
     */
    @Override
    public void setStreamCtrlCMD(int type, int channel) {
        // Nothing is sent or cached while playback is running.
        if (isPlaybackRunning)
            return;
        // The value is cached unless the device is a car opened with origin 1 that is not
        // battery-powered and the local AP connection is off. The command is sent either way.
        if (!DeviceHelper.isCar(mDevice) || mOrigin != 1 || DeviceHelper.isBatteryDevice(mDevice) || CameraHub.getInstance().isEnableLocalApConnect()) {
            if (deviceSettingsInfo != null && mDeviceFeature != null) {
                // Channels 1, 2 and 3 map to quality2, quality3 and quality4. Channel 0, and any
                // other value, writes quality.
                if (channel == 3) {
                    deviceSettingsInfo.quality4 = type;
                } else if (channel == 1) {
                    deviceSettingsInfo.quality2 = type;
                } else if (channel == 2) {
                    deviceSettingsInfo.quality3 = type;
                }else {
                    deviceSettingsInfo.quality = type;
                }
            }
        }

        cmdHelper.setStreamCtrlCMD(channel, type);
        TGLog.i(TAG2, "setStreamCtrlCMD type = " + type);
        TGLog.i(TAG2, "setStreamCtrlCMD channel = " + channel);
    }

    protected void settingsClick() {
        uploadLog("settings");
        if (isPtzPanelNeeded()) {
            showSettingsBottomSheet();
        } else {
            jumpSettings();
        }
    }

    @Override
    public boolean showDeviceBannerState(boolean isShow) {
        boolean isShowBanner = super.showDeviceBannerState(isShow);
        // Both the error view and the player get a 90 dp bottom margin with a banner and 50 dp
        // without. Parents that are not RelativeLayout are left unchanged.
        ViewGroup.LayoutParams lp = errorView.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).bottomMargin = DimenUtil.dp2px(this, isShowBanner ? 90.0f : 50.0f);
            errorView.setLayoutParams((RelativeLayout.LayoutParams) lp);
        }

        ViewGroup.LayoutParams lp1 = mPlayerView.getLayoutParams();
        if (lp1 instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp1).bottomMargin = DimenUtil.dp2px(this, isShowBanner ? 90.0f : 50.0f);
            mPlayerView.setLayoutParams((RelativeLayout.LayoutParams) lp1);
        }
        return isShowBanner;
    }

    public void showPTZOptimization() {
        // An offline camera gets a toast and no command.
        if (mCamera != null && !mCamera.isConnected()) {
            showToast(R.string.live_offline);
            return;
        }
        mCamera.sendPTZCMD(35, 0);
        TGToast.showToast(R.string.txt_camera_needs_seconds);
        // PTZ controls stay disabled for 20 000 ms, then onPtzOptimizationDone enables them again
        // on the UI thread.
        setPtzControlClickable(false);
        TGThreadPool.executeOnUiThreadDelayed(() -> CameraViewActivity.this.onPtzOptimizationDone(), 20_000);
    }

    protected void showSettingsBottomSheet() {
        List<BottomSheetListDialog.BottomSheetItem> list = new ArrayList<>();
        // The item ids 1, 2 and 8 are what handleMenuAction receives when an entry is chosen.
        list.add(new BottomSheetListDialog.BottomSheetItem(
                1,
                0,
                getResources().getString(R.string.device_function_settings)));
        // The preset entry also needs playback to be stopped, and it is left out when cruise is
        // supported.
        boolean supportPrePosition = DeviceFeatureHelper.presetPoint(mDeviceFeature) && !isPlaybackRunning;

        if (supportPrePosition) {
            if (!StringUtils.equalsIgnoreCase("5920020", "HSAB") && !isSupportCruise()) {
                list.add(new BottomSheetListDialog.BottomSheetItem(2,
                        0, getResources().getString(R.string.bottom_sheet_pre_position)));
            }
        }

        boolean supportPtzOptimization = DeviceFeatureHelper.supportPTZ(mDeviceFeature) && DeviceFeatureHelper.parseReset(mDeviceFeature);
        if (supportPtzOptimization && !StringUtils.equalsIgnoreCase("5920020",
                "HSAB")) {
            list.add(new BottomSheetListDialog.BottomSheetItem(
                    8,
                    0,
                    getResources().getString(R.string.txt_optimizatio_ptz)));
        }
        // The selection comes back through handleMenuAction with the item's action, text and id.
        CameraBottomSheetDialogHelper.showSettingsBottomSheet(getBottomSheetDialog(), list, (action, text, id) ->
                CameraViewActivity.this.handleMenuAction(action, text, id));
    }

    /**
     * 显示WebView
     */
    public void showWebView() {
        // The playback fragment is used first. A live fragment only gets the web view when it is a
        // CameraLiveFragment.
        if (playBackFragment != null) {
            popupUrl = "";
            playBackFragment.setWebUrl(popupUrl);
            playBackFragment.showWebView();
        } else if (liveViewFragment instanceof CameraLiveFragment) {
            popupUrl = "";
            liveViewFragment.setWebUrl(popupUrl);
            liveViewFragment.showWebView();
        }
    }

    @Override
    public void adLoadFail() {
        TGLog.d(TAG2, "adLoadFail");
    }

    @Override
    public void startLive() {
        startLive(isFirstRun);
    }

    public void startPlayback() {
        // Only SD-card playback replays from the current time; other playback fragments ignore
        // this call.
        if (playBackFragment != null && playBackFragment instanceof SdCardPlayBackFragment) {
            playBackFragment.rePlayCurrentTime();
        }
    }

    @Override
    protected void updateLayout(boolean isMulti) {
        super.updateLayout(isMulti);
        // Vertical multi-channel playback resizes the player to the playback height, plus 40 dp
        // when an extra bottom bar is shown.
        if (isMulti && isPlaybackFragmentVisible() && CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, this)) {
            int cameraViewSize = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
            if (hasExtraBottomBar()) {
                cameraViewSize += DimenUtil.dp2px(this, 40);
            }
            setCameraViewHeight(cameraViewSize);
        }

        // Three-way devices pass the feature set to the player and readjust its height whatever
        // the isMulti value.
        if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
            mPlayerView.setDeviceFeature(mDeviceFeature);
            onAdjustHeight(false);
        }
    }

    public void startLive(boolean isFirstRun) {
        TGLog.trace(TAG2);

        TGLog.i(TAG2, " mIsPlayblackRunning startLive mIsPlayblackRunning = " + isPlaybackRunning);
        // The guards run in order: playback running, then autoCameraLoading returning false, then
        // low feed battery. Any of them stops live start before streaming begins.
        if (isPlaybackRunning) {
            return;
        }

        if (!autoCameraLoading())
            return;

        if (checkFeedBatteryLow())
            return;

        TGLog.i(TAG2, "mIsPlayblackRunning startLive >>>");

        LogUtils.matTrackCustomKVEvent(CameraViewActivity.this, "live_play", "LPS");

        if (mCamera != null) {
            // Player status 0 is only set for a connected camera, but startShow runs either way.
            if (mCamera.isConnected())
                mPlayerView.setPlayerStatus(0);

            reportFirstFrameP2P();
            mCamera.startShow();
            // Three-way and four-way devices also open shared channels 1 and 2, and channel 3 for
            // four-way, each at quality 5 through a new CameraCMDHelper. This bypasses the
            // settings cache.
            if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)
                    || DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) {
                mCamera.startShowOnSharedChannel(1);
                new CameraCMDHelper(mCamera).setStreamCtrlCMD(1, 5);
                mCamera.startShowOnSharedChannel(2);
                new CameraCMDHelper(mCamera).setStreamCtrlCMD(2, 5);
                if (DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) {
                    mCamera.startShowOnSharedChannel(3);
                    new CameraCMDHelper(mCamera).setStreamCtrlCMD(3, 5);
                }
            }
        }
        requestPresetPoints();
//        获取轨迹点
        if (mDeviceFeature != null && mDeviceFeature.cruise) {
            CameraHelper.getPtzTracksReqCMD(mCamera);
        }
        setLiveClicked(true);

        startMiniView();
        if (mCamera != null && !audioMuted) {
            mCamera.startAudio();
        }

        if (CameraViewHelper.isTalkback2W(getBaseContext())) {
            setupAudioTalk();
        }

        int quality = 5;
        // The default quality is 5. If the cached quality is 0 and the exception for car devices
        // does not apply, car and battery devices use 1 and all others use 5. This value is only
        // sent in the final else branch.
        if (!DeviceHelper.isCar(mDevice) || mOrigin != 1 || DeviceHelper.isBatteryDevice(mDevice) || CameraHub.getInstance().isEnableLocalApConnect()) {
            if (deviceSettingsInfo != null) {
                quality = deviceSettingsInfo.quality;
                if (quality == 0) {
                    quality = (DeviceHelper.isCar(mDevice) || DeviceHelper.isBatteryDevice(mDevice)) ? 1 : 5;
                }
            }
        }

        // When the cached quality is 0 or there are no settings, multi-channel control waits 1000
        // ms before running. Otherwise it runs at once on the remembered ptzChannel.
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            int currentQuality = deviceSettingsInfo != null ? deviceSettingsInfo.quality : 0;
            if (currentQuality == 0) {
                TGThreadPool.executeDelay(() -> CameraViewActivity.this.delayedSetMultiChannels(), 1000);
            } else {
                setMultiChannelsStreamCtrl(ptzChannel);
            }
        } else if (DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) {
            if (isFirstRun) {
                mPlayerView.setStreamCtrlCMD(0, mPlayerView.getCurrentPlayer());
            } else {
                mPlayerView.setStreamCtrlCMD(mPlayerView.getPlayerDisplayMode(),
                        mPlayerView.getCurrentPlayer());
            }
        } else {
            setStreamCtrlCMD(quality, 0);
        }

        // Removing before re-posting leaves only one pending message 9, so repeated startLive
        // calls do not stack them.
        handler.removeMessages(9);
        handler.sendEmptyMessageDelayed(9, 1000);

        pollDeviceStatus();
        requestDeviceSleep();
    }

    @Override
    public void setMultiChannelsStreamCtrl() {
        setMultiChannelsStreamCtrl(ptzChannel);
    }

    private void showResolutionSheet(List<String> qualityEntries, int selected) {
        // Picks come back through onResolutionSelected, which only acts on action 7.
        CameraBottomSheetDialogHelper.createResolutionSheetDialogHelper(
                getBottomSheetDialog(),
                qualityEntries,
                selected,
                (resolution, resLine1, position) -> CameraViewActivity.this.onResolutionSelected(resolution, resLine1, position));
    }

    private void endScreenSaver() {
        mPlayerView.screenSaveEnd();
    }

    private void showChangeFourPlayerSheet(int quality4) {
        // The chosen entry is handled by handlePlayerChange.
        CameraBottomSheetDialogHelper.createChangeFourPlayerSheetDialogHelper(
                getBottomSheetDialog(),
                quality4,
                (resolution, resLine1, position) -> CameraViewActivity.this.handlePlayerChange(resolution, resLine1, position));
    }

    private void onHeightAnimated(ValueAnimator animation) {
        animHeight = (int) animation.getAnimatedValue();
    }

    private boolean isLiveFragmentActive() {
        return liveViewFragment != null && liveViewFragment.isVisible();
    }

    private void onPtzOptimizationDone() {
        setPtzControlClickable(true);
    }

    private boolean hasCustomQuality() {
        // Returns true for any cached quality other than 5, including 0. It returns false when
        // there are no settings.
        return deviceSettingsInfo != null && (deviceSettingsInfo.quality != 5);
    }

    private void refreshOnUiThread() {
        // Lets showErrorStatus be called from a background thread.
        runOnUiThread(() -> CameraViewActivity.this.showErrorStatus());
    }

    private void onBackClick(View clickView) {
        onBackPressed();
    }

    private boolean isOriginTwo() {
        return mOrigin == 2;
    }

    private void onMiniVideoFrames(AVFrames avFrames) {
        mPlayerView.receiveVideoMiniData(avFrames);
    }

    private void delayedSetMultiChannels() {
        setMultiChannelsStreamCtrl(ptzChannel);
    }

    private void onResolutionSelected(int action, String resLine1, int position) {
        if (action == 7) {
            mPlayerView.onSelectResolutionClick(resLine1, position);
        }
    }

    private void onServeClick(View clickView) {
        onOpenServe();
    }

    private void applyAnalogZoom(float currentScale, float endScale, boolean isZoomIn, int mDisplayMode, String mDeviceType) {
        // The end scale is multiplied by 3000 and truncated; for example, 1.5 becomes 4500.
        mPlayerView.analogZoom(currentScale, (int) (endScale * 3000f), isZoomIn, mDisplayMode, mDeviceType);
    }

    private void doNothing() {
    }

    private static void onMicrophoneDialogClick(View clickView) {
    }

    private void onSettingsClick(View clickView) {
        settingsClick();
    }

    private void showSpeedSheet(List<String> ptzSpeedEntries) {
        // The chosen level is passed to selectSpeedByLevel.
        CameraBottomSheetDialogHelper.createSpeedSheetDialogHelper(
                getBottomSheetDialog(),
                ptzSpeedEntries,
                (resolution, resLine1, position) -> CameraViewActivity.this.selectSpeedByLevel(resolution, resLine1, position));
    }

    private void postUiState(int intExtra, boolean z) {
        // Runs applyPlayerStatus on the UI thread with the same two arguments.
        runOnUiThread(() -> CameraViewActivity.this.applyPlayerStatus(intExtra, z));
    }

    private void postLayoutRefresh() {
        // Goes through the activity handler, so hiding waits until the messages already queued
        // have run.
        handler.post(() -> CameraViewActivity.this.hideLandscapeContainer());
    }

    public int getContainerHeight() {
        return mFlContainer.getHeight();
    }

    public WatchTime getWatchTime() {
        return watchTime;
    }

    boolean isPlaybackFragmentVisible() {
        // A playback fragment that exists but is hidden counts as not visible, so callers skip
        // playback layout work for it.
        return playBackFragment != null && playBackFragment.isVisible();
    }

    @Override
    public void onScreenCapClick() {
        uploadLog("screen_cap");
    }

    @Override
    public void onZoomChangeState(float startScaleX, float endScaleX, int index) {
        // Marks the lenses as changed only when zooming in. For example, 1.0 to 2.0 gives true and
        // 2.0 to 1.0 gives false.
        mPlayerView.setLensesChanged(endScaleX > startScaleX);
    }

    @Override
    public void onOpenServe() {
        DeviceHelper.openServe(mDevice, this, "");
    }
}
