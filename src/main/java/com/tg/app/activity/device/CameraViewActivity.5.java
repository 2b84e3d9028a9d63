/*
 * Drives the camera viewing screen: it picks a live fragment by device type, wires camera,
 * audio-talk and zoom listeners, forwards PTZ gestures to the camera, and fetches an optional
 * popup page for the playback fragment. The fields mCamera, mDevice, mDeviceFeature,
 * deviceSettingsInfo and handler come from the base activity and are shared by all methods here.
 * liveViewFragment and playBackFragment are the two display targets, and attachCameraListeners
 * serves whichever exists, live first. For car devices, watch time is metered: requestWatchTime2
 * either reposts watchTimeRunnable or stops the camera once no time is left.
 */
package com.tg.app.activity.device;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.zaldefen.view.CheckableView;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.RecordAudioView;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.squeal.SquealConfig;
import com.tg.app.activity.device.ui.cameraview.CameraLampFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.CameraSittingLampFragment;
import com.tg.app.activity.device.ui.cameraview.CarLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CloudPlayBackFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.activity.tools.DevToolsActivity;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.util.LocalVideoDataUtil;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.app.view.CameraPlayerPiPView;
import com.tg.app.widget.PtzControlDialog;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraRecordListener;
import com.tg.data.media.VideoDecoder;
import com.tg.network.socket.http.TGHttp;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraViewBaseActivity implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {
    private static final String TAG2;
    /**
     * Container whose visibility refreshContainerLayout flips between VISIBLE and GONE on each
     * call.
     */
    public FrameLayout mFlContainer;
    protected TGAlertDialog floatingWindowDialog;
    private CheckableView checkView;
    private CheckableView sdCardPlaybackButton;
    private ACCameraShowErrorView errorView;
    private ImageButton settingsButton;
    private CameraLiveViewFragment liveViewFragment;
    private PlayBackBaseFragment playBackFragment;
    /**
     * Cleared whenever a new live fragment is built in initLiveFragment.
     */
    private boolean isLivePaused;
    private boolean isPlaybackRunning;
    /**
     * Set to true when the PTZ dialog closes on a multi-channel device, so the toolbar is known to
     * be showing again.
     */
    private boolean isPlayToolbarShow = false;
    private OnICameraRecordListener recordListener;

    /**
     * Channel used for PTZ commands when a caller passes -1, and by stopPtz unless the device has
     * three-way channels.
     */
    private int ptzChannel = 0;
    private LocalVideoDataUtil localVideoData;

    /**
     * onDeviceOff treats value 1 as playback mode and also switches the playback fragment off.
     */
    private int playMode = 0;

    private final WatchTime watchTime = new WatchTime();
    /**
     * Stays null until the popup request succeeds; then it holds the full page address, or "" when
     * no popup is to be shown.
     */
    private String popupUrl = null;
    /**
     * Popup height in pixels, already converted from dp when the server gave a dp value.
     */
    private int popupHeight = 0;

    PtzControlDialog mPtzControlDialog = null;
    /**
     * Reposted by requestWatchTime2 while watch time remains.
     */
    private Runnable watchTimeRunnable;

    // Fetches the popup page for the current device and hands it to the playback fragment.
    private void initLayout() {
        // The request runs on the io scheduler and the result is handled on the main thread, so
        // the view and fragment calls in onSuccess touch the UI safely. device_id is sent only
        // when a device is loaded.
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", "device_cloud");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        map.put("click_page", "foreground");
        map.put("scene", "foreground");
        if (mDevice != null) {
            map.put("device_id", mDevice.id);
        }
        TGHttp.getInstance().getPopups(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<PopWindowBean>() {
                    @Override
                    public void onSuccess(PopWindowBean popWindowBean) {
                        // A popup is used only when the server asks to show it and gives a
                        // non-empty content_url; any other reply takes the else branch.
                        if (popWindowBean != null && popWindowBean.show && !StringUtils.isEmpty(popWindowBean.content_url)) {
                            String browserURL;
                            int userId = PreferenceUtil.getInt(CameraViewActivity.this, "pre_user_id");
                            String activityURL = popWindowBean.content_url;
                            // Relative paths are joined to CoreApiUrl.TG_STATIC and get platform,
                            // version and user_id query parameters; absolute URLs are used as
                            // given.
                            if (!StringUtils.isUrl(activityURL)) {
                                String suffix;
                                // Drops one leading slash when the base already ends in one, so
                                // the joined path has no double slash.
                                if (CoreApiUrl.TG_STATIC.endsWith("/") && popWindowBean.content_url.startsWith("/")) {
                                    suffix = popWindowBean.content_url.substring(1);
                                } else {
                                    suffix = popWindowBean.content_url;
                                }
                                // Joins with "&" when the path already has a query string,
                                // otherwise with "?". Example: base "h/" and content "/p?a=1" give
                                // "h/p?a=1&platform=android&version=…&user_id=…".
                                suffix = suffix.contains("?") ? String.format("%s%s&platform=android&version=%s&user_id=%d",
                                        CoreApiUrl.TG_STATIC, suffix, AppUtil.getVersionName(CameraViewActivity.this), userId)
                                        : String.format("%s%s?platform=android&version=%s&user_id=%d",
                                        CoreApiUrl.TG_STATIC, suffix, AppUtil.getVersionName(CameraViewActivity.this), userId);
                                browserURL = suffix;
                            } else {
                                browserURL = activityURL;
                            }
                            // Marks the check view with a dot to show that a popup page is
                            // waiting.
                            checkView.showDot(true);
                            popupUrl = browserURL;
                            String heightStr = popWindowBean.popup_height;
                            int height = 0;
                            if (!StringUtils.isEmpty(heightStr)) {
                                // Only "px" or "dp" suffixes are parsed; "120dp" gives 120 and is
                                // then converted, "300px" stays 300, and a bare "300" leaves the
                                // height at 0.
                                if (heightStr.endsWith("px") || heightStr.endsWith("dp")) {
                                    height = Integer.parseInt(heightStr.substring(0, heightStr.length() - 2));
                                }
                                if (popWindowBean.popup_height.endsWith("dp")) {
                                    height = DimenUtil.dp2px(CameraViewActivity.this, height);
                                }
                            }
                            popupHeight = height;
                            TGLog.d(TAG2, "getPopups onSuccess content = " + popupUrl + ", height = " + height);
                            // The fragment may not exist yet; in that case the values stay in
                            // popupUrl and popupHeight only. The web view is shown right away only
                            // for cloud playback.
                            if (playBackFragment != null) {
                                playBackFragment.setWebUrl(popupUrl);
                                playBackFragment.setWebHeight(popupHeight);
                                if (playBackFragment instanceof CloudPlayBackFragment) {
                                    playBackFragment.showWebView();
                                }
                            }
                        } else {
                            // An empty string, not null, tells the fragment that there is no popup
                            // page.
                            popupUrl = "";
                            if (playBackFragment != null) {
                                playBackFragment.setWebUrl(popupUrl);
                            }
                        }
                    }
                });
    }

    /**
     * Acts only for type 14. The current player is read before onchangePlayerClick so the SD card
     * fragment is told only when the selected index really changes.
     */
    private void handlePlayerChange(int type, String name, int index) {
        if (type == 14) {
            int currentPlayer = mPlayerView.getCurrentPlayer();
            mPlayerView.onchangePlayerClick(name, index);
            if (currentPlayer != index) {
                if (playBackFragment instanceof SdCardPlayBackFragment) {
                    ((SdCardPlayBackFragment) playBackFragment).onchangePlayerClick();
                }
            }
        }
    }

    /**
     * Shows the squeal dialog only for a device that SquealConfig reports as newly added, then
     * resets SquealConfig after showing it. Nothing happens when no device is loaded.
     */
    private void checkNewlyAddedDevice() {
        if (mDevice == null) {
            return;
        }
        final boolean newlyAddedDeviceDetected = SquealConfig.isNewlyAddedDevice(String.valueOf(mDevice.id));
        if (!newlyAddedDeviceDetected) {
            return;
        }
        showSquealDialog();
        SquealConfig.reset();
    }

    /**
     * Service info is fetched only for 4G devices; for all others this only writes a log line.
     */
    private void checkServicePlan() {
        TGLog.d("cloudNoneService", "getServicePlan");
        if (DeviceHelper.is4GDevice(mDevice)){
            getServiceInfo();
        }
    }

    private void refreshContainerLayout() {
         if (mFlContainer.getVisibility() == View.VISIBLE) {
                mFlContainer.setVisibility(View.GONE);
            } else {
                mFlContainer.setVisibility(View.VISIBLE);
            }
    }

    /**
     * In picture-in-picture layout the decoder of the small view is returned; otherwise the main
     * player's decoder is.
     */
    private VideoDecoder getVideoDecoder() {
        if (mPlayerView.getPlayerView() instanceof CameraPlayerPiPView) {
            return ((CameraPlayerPiPView) mPlayerView.getPlayerView()).getMediaSyncMini();
        }
        return mPlayerView.getMediaSync();
    }

    private void bindClickListeners() {
        errorView.setButOnClickListener(this::onServeClick);
        settingsButton.setOnClickListener(this::onSettingsClick);
        findViewById(R.id.btn_camera_view_back_toolbar).setOnClickListener(this::onBackClick);
    }

    /**
     * GPS cars that are not locally connected get the car fragment. Other devices get a
     * sitting-lamp, lamp or plain live fragment, and only these get the PTZ listener and the
     * camera bound to the current player channel, which is 0 when no feature data is loaded.
     */
    private void initLiveFragment() {
        if (DeviceHelper.isGPSCar(mDevice)
                && !isLocalConnect()) {
            liveViewFragment = CarLiveFragment.newInstance(mDeviceFeature, mDevice, isLandscape);
            if (DeviceHelper.isCar(mDevice)) {
                // Car devices hide the resolution control and start the watch-time query.
                mPlayerView.setResolutionHide(true);
                queryCarWatchTime();
            }
        } else {
            CameraLiveFragment newFragment;
            if (DeviceHelper.isLamp(mDevice)) {
                if (DeviceHelper.isWiFiSittingDevice(mDevice)) {
                    newFragment = CameraSittingLampFragment.newInstance(mDeviceFeature, mDevice, isLandscape);
                } else {
                    newFragment = CameraLampFragment.newInstance(mDeviceFeature, mDevice, isLandscape);
                }
            } else {
                newFragment = CameraLiveFragment.newInstance(mDeviceFeature, mDevice, isLandscape);
            }
            newFragment.setOnPtzControlTouchListener(ptzListener);
            newFragment.setCamera(mCamera, mDeviceFeature == null ? (short) 0 : (short) mDeviceFeature.currentPlayer);
            liveViewFragment = newFragment;
        }
        // The common reset runs after liveViewFragment is set, so attachCameraListeners takes its
        // live branch and the player returns to camera type 0 at normal speed.
        getPlayerView().setOnControlClickListener(null);
        isLivePaused = false;
        attachCameraListeners();
        mPlayerView.setCameraType(0);
        setPlaybackSpeed(1);
        liveViewFragment.setRecordAudioListener(new RecordAudioView.IRecordAudioListener() {
            @Override
            public void onRecordStart() {
                uploadLog("onSpeaking");
                setupAudioTalk();
                mPlayerView.audioReset();
                // Without two-way talkback, the player is muted while the user talks and unmuted
                // on stop, so the speaker does not play during recording.
                if (!CameraViewHelper.isTalkback2W(getBaseContext())) {
                    mPlayerView.setMuteEnable(false);
                }
            }

            @Override
            public void onRecordStop() {
                if (!CameraViewHelper.isTalkback2W(getBaseContext())) {
                    mPlayerView.setMuteEnable(true);
                }
                resetAudioState();
            }

            @Override
            public void showAudioPermissionDialog(boolean isOpenAudio) {
                CameraViewActivity.this.showAudioPermissionDialog(isOpenAudio);
            }
        });
        isPlaybackRunning = false;
        mPlayerView.setPlaybackRunning(isPlaybackRunning);

        initZoomPositions();
        TGLog.d("mIsPlayblackRunning >> " + JSON.toJSONString(isPlaybackRunning));
        // Recorded audio frames are passed straight to sendAudioData.
        recordListener = (data) -> {
            sendAudioData(data);
        };
    }

    /**
     * Reports only for primary car devices, and not once CarWatchTimeHelper says the watch has
     * ended; isEnd is passed through to mark the final report.
     */
    private void reportWatchTime(boolean isEnd) {
        TGLog.trace(" watchTimeReport " + JSON.toJSONString(isEnd));
        if (watchTime != null && DeviceHelper.isCarPrimary(mDevice)) {
            if (!CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
                CarWatchTimeHelper.watchTimeReport(mDevice.uuid, watchTime, isEnd);
            }
        }
    }

    /**
     * An open dialog is dismissed before a new one is made, so at most one floating window exists;
     * closing it calls dismissFloatingWindow.
     */
    private void showFloatingWindow(Context context) {
        if (floatingWindowDialog != null && floatingWindowDialog.isShowing()) {
            floatingWindowDialog.dismiss();
        }
        floatingWindowDialog = TGAlertDialog.openLampDialog(context,
                this::dismissFloatingWindow);
    }


    /**
     * Gets the camera from CameraHub by device uuid if none is held yet. The live fragment wins
     * over the playback fragment; if neither exists, no listener is set.
     */
    private void attachCameraListeners() {
        if (mCamera == null && mDevice != null) {
            mCamera = CameraHub.getInstance().getCamera(mDevice.uuid);
        }
        if (liveViewFragment != null) {
            liveViewFragment.setOnICameraAVListener(this);
            liveViewFragment.setCameraListener();
        } else if (playBackFragment != null) {
            playBackFragment.setOnICameraAVListener(this);
            playBackFragment.setCameraListener();
        }
    }

    /**
     * The angle is cut to an int first. A value of ±1 sends a short step command sized by
     * progress/progressMax. A value of 0 restarts toolbar hiding, and any other value cancels
     * pending handler messages with what 1 before the move command is sent.
     */
    private void sendPtzCommand(float angle, int progress, int progressMax, int channel) {
        if (Math.abs((int)angle) == 1) {
            CameraHelper.sendPTZCMDShort(mCamera, progress, progressMax, (int)angle, 0, channel);
        } else {
            if ((int)angle == 0) {
                reToolbarHide();
            } else {
                handler.removeMessages(1);
            }
            // -1 means the PTZ channel currently selected
            mCamera.sendPTZCMD((int)angle, channel == -1 ? ptzChannel : channel);
        }
    }

    /**
     * requestDeviceSleep and postDelayedUpdate always run. The stop command is sent only over a
     * connected camera and cancels pending handler messages with what 2.
     */
    private void stopPtz() {
        requestDeviceSleep();
        if (mCamera != null && mCamera.isConnected()) {
            reToolbarHide();
            handler.removeMessages(2);
            TGLog.d(PtzControlView.TAG, "onPtzStopCmd()) ");
            int channel = ptzChannel;
            // On three-way-channel devices the stop always goes to channel 0, whatever channel is
            // selected.
            if (DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature)) {
                channel = 0;
            }
            mCamera.sendPTZCMD(0, channel);
        }
        postDelayedUpdate();
    }

    /**
     * Expects mDevice to be non-null, since is_open is written without a check. The playback
     * fragment is switched off only in playMode 1 and only if it exists and is visible.
     */
    private void onDeviceOff() {
        mDevice.is_open = 0;
        mPlayerView.setPlayerStatus(4);
        mPlayerView.setBackgroud();
        setLiveClicked(false);
        if (playMode == 1) {
            if (playBackFragment == null || !playBackFragment.isVisible()) {
                return;
            }
            playBackFragment.setPlaybackOff();
        }
    }
    private void updateSdCardVisibility() {
        TGLog.i(TAG2, "rbSDCard.setVisibility isLocalConnect " + isLocalConnect());
        TGLog.i(TAG2, "rbSDCard.setVisibility isNoMedia(mDeviceFeature) " + DeviceFeatureHelper.isNoMedia(mDeviceFeature));
        TGLog.i(TAG2, "rbSDCard.setVisibility isNoMedia(mDevice) " + DeviceHelper.isNoMedia(mDevice));
        // Car devices without a local connection always hide the button. Otherwise it is hidden
        // when the feature reports no media, or when the device reports no media and the link is
        // not local. Example: a non-car device with no media over a local link keeps the button
        // visible.
        sdCardPlaybackButton.setVisibility(DeviceHelper.isCar(mDevice) && !isLocalConnect() ? View.GONE : (DeviceFeatureHelper.isNoMedia(mDeviceFeature) || (DeviceHelper.isNoMedia(mDevice) && !isLocalConnect()) ? View.GONE : View.VISIBLE));
         }

    /**
     * Writes only while the developer-tools flag is on. The writer is created once on first use
     * and keeps appending every frame after that.
     */
    private void saveVideoData(byte[] data) {
        if (DevToolsActivity.enableWriteVideoDataToLocalFile) {
            if (localVideoData == null) {
                localVideoData = new LocalVideoDataUtil(deviceSettingsInfo, mCamera);
            }
            localVideoData.append(data);
        }
    }

    /**
     * Runs only when a camera exists and is not connected; a null or connected camera leaves the
     * top info as it is.
     */
    private void hideOfflineInfo() {
        if (mCamera == null || mCamera.isConnected()) {
            return;
        }
        mPlayerView.hidePlayTopInfoView(mCamera.uid);
    }

    /**
     * The device-dependent updates run only when a device is loaded, but feature data, zoom
     * listener, zoom lenses and settings icon are always set.
     */
    private void initListeners() {
        if (mDevice != null) {
            TGLog.i(TAG2, "image_path = " + mDevice.image_path);
            updateCloudVideoVisibility();
            mPlayerView.setDeviceItem(mDevice);
        }
        mPlayerView.setDeviceFeature(mDeviceFeature);
        hideOfflineInfo();
        mPlayerView.setOnCameraZoomListener(this);
        initZoomPositions();
        updateSettingsIcon();
    }

    /**
     * Each stored zoom position is passed through analogZoom and written back to
     * deviceSettingsInfo, then pushed to the player lens with the same index (0 to 3). The first
     * matching branch wins, so four-way is checked before the two- and three-channel cases.
     * Nothing happens without settings info.
     */
    private void initZoomPositions() {
        if (deviceSettingsInfo != null) {
            deviceSettingsInfo.zoomPos = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos);
            if (DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) {
                TGLog.d("deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos
                        + ", deviceSettingsInfo.zoomPos2 = " + deviceSettingsInfo.zoomPos2
                        + ", deviceSettingsInfo.zoomPos3 = " + deviceSettingsInfo.zoomPos3
                        + ", deviceSettingsInfo.zoomPos4 = " + deviceSettingsInfo.zoomPos4
                );
                deviceSettingsInfo.zoomPos2 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos2);
                deviceSettingsInfo.zoomPos3 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos3);
                deviceSettingsInfo.zoomPos4 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos4);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos, 0);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos2, 1);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos3, 2);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos4, 3);
            } else if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
                TGLog.d("deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos + ", deviceSettingsInfo.zoomPos2 = " + deviceSettingsInfo.zoomPos2);
                deviceSettingsInfo.zoomPos2 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos2);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos, 0);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos2, 1);
            } else if(DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
                TGLog.d("deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos + ", deviceSettingsInfo.zoomPos2 = " + deviceSettingsInfo.zoomPos2 + ", deviceSettingsInfo.zoomPos3 = " + deviceSettingsInfo.zoomPos3);
                deviceSettingsInfo.zoomPos2 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos2);
                deviceSettingsInfo.zoomPos3 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos3);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos, 0);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos2, 1);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos3, 2);
            } else {
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos, 0);
            }
            mPlayerView.initZoomLenses();
        }
    }

    /**
     * The delay is the watch-time interval, capped at the remaining seconds once fewer than 60 are
     * left. Example: interval 60000 ms and 30 s left give 30000 ms. With no time left the player
     * is paused and the camera disconnected instead of rescheduling.
     */
    private void requestWatchTime2() {
        long delay = watchTime.getWatchTimeInterval();
        if (watchTime.getAvailable() < 60 && delay > watchTime.getAvailable() * 1000L) {
            delay = watchTime.getAvailable() * 1000L;
        }
        if (!watchTime.isAvailable()) {
            mPlayerView.setWatchTime(null);
            TGLog.i(TAG2, "requestWatchTime stopPlayer ：" + delay);
            pauseCamera();
            cameraDisconnect();
        } else {
            TGLog.i(TAG2, "requestWatchTime delay ：" + delay);
            handler.postDelayed(watchTimeRunnable, delay);
        }
    }

    /**
     * Multi-channel devices get their toolbars shown again with a fresh hide timer. Clearing
     * mPtzControlDialog lets the next request build a new dialog.
     */
    private void onPtzDialogDismiss(DialogInterface dialog) {
        TGLog.d(PtzControlView.TAG, "[showCollisionSensingSettings] on dismiss !");
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            updateToolbarVisibility(View.VISIBLE);
            mPlayerView.setToolbarVisibilityImpl(View.VISIBLE);
            TGLog.d("isPlayToobarShow ==== " + isPlayToolbarShow);
            isPlayToolbarShow = true;
            reToolbarHide();
        }
        mPtzControlDialog = null;
    }

    /**
     * The mini view is started only for multi-channel devices with a camera.
     */
    private void startMiniView() {
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice) && mCamera != null) {
            mCamera.startShowMini();
        }
    }

    /**
     * Shows player status 18 with the device's foreign_iccid_notice as the error text; mDevice
     * must not be null.
     */
    private void showErrorStatus() {
        mPlayerView.setPlayerStatus(18);
        mPlayerView.setErrorText(mDevice.foreign_iccid_notice);
    }

    /**
     * Devices without speaker support use the full screen height; others use the maximum player
     * height dimension, passed through resizeIfNeeded.
     */
    private int getPlayerHeight2() {
        int height = (int) getResources().getDimension(R.dimen.camera_view_player_height_max);
        if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
            return UIUtil.getScreenHeight(this);
        }
        return resizeIfNeeded(height);
    }
}
