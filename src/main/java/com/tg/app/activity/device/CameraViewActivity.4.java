/*
 * Hosts a camera's monitoring screen and switches its container between a live fragment and a
 * playback fragment, resizing the player area to fit each device kind. getPlayerHeight picks the
 * player height from the device's features, and setupLiveView and showPrePositionDialog animate
 * the container to that height. startPlayback2 reuses or rebuilds playBackFragment and listens for
 * playback start and stop, keeping isPlaybackRunning in step with the player view. The audio
 * helpers pause, resume or rebuild talkback around the camera connection, and initOrientation
 * fetches a server-driven popup and opens it at a parsed height.
 */
package com.tg.app.activity.device;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.zaldefen.view.CheckableView;
import com.zaldefen.view.PtzView;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.squeal.SquealAlertBottomDialog;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.OnPlaybackRunListener;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.app.widget.PrePositionDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.network.socket.http.TGHttp;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;

/**
 * 摄像机监控
 */
@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraViewBaseActivity
        implements OnICameraAVListener, OnCameraZoomListener,
        ACCameraPlayerView.ACCameraPlayerViewClickListener {

    private static final String TAG2 = CameraViewActivity.class.getSimpleName();

    public RelativeLayout relCameraView;
    /**
     * Null while live view is shown; setupLiveView clears it, and startPlayback2 clears or reuses
     * it depending on the mode and the fragment's type.
     */
    private PlayBackBaseFragment playBackFragment;
    private CameraLiveViewFragment liveViewFragment;
    private PtzView.OnPtzControlTouchListener ptzTouchListener;
    /**
     * Turns true on the first onPlaybackRun and false on onStopPlayback, so reporting happens only
     * when playback goes from stopped to running.
     */
    private boolean isPlaybackRunning;
    private boolean audioMuted;
    /**
     * Passed to the next playback fragment once and then cleared in startPlayback2, so a later
     * playback does not repeat the jump.
     */
    private String jumpEventTime;
    /**
     * Starts at 190 and is replaced in initPlayerView with the player height less the
     * player_height dimension and 50dp.
     */
    private int difHeight = 190;
    private ACCameraShowErrorView errorView;
    private int cameraViewHeight = 0;
    /**
     * Remembers the last mode given to startPlayback2.
     */
    private int playMode = 0;
    private AudioRecorder audioRecorder;

    /**
     * Checks device kinds in a fixed order: cropped image, three-way channels, multi-channel, then
     * the rest. The first three return pixel heights at once. For the rest, hd first collects a
     * margin in dp, which is then taken off a dimension resource.
     */
    private int getPlayerHeight() {
        int hd = 0;
        boolean isBottomBar = hasExtraBottomBar();
        // Screen height, less 90dp when the device has a speaker, capped at a 16:9 portrait frame
        // plus 50dp. Example: a 1080 px wide screen caps at 1920 px plus 50dp, plus 40dp more with
        // a bottom bar.
        if (DeviceHelper.isMustImageCrop(mDevice)) {
            hd = UIUtil.getScreenHeight(this);
            if (DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
                hd -= DimenUtil.dp2px(this, 90);
            }
            int base = ScreenUtils.getScreenWidth() * 16 / 9 + DimenUtil.dp2px(this, 50);
            if (isBottomBar) {
                base += DimenUtil.dp2px(this, 40);
            }
            return Math.min(hd, base);
        } else if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
            // When the player has not measured yet, the height is estimated as a 9/16-of-width
            // frame plus a half-height row plus 2dp. For a 1080 px screen: 607 + 303 px + 2dp,
            // then 50dp, then 40dp with a bottom bar.
            int height = mPlayerView.getCurPlayerHeight();
            if (0 == height) {
                int width = UIUtil.getScreenWidth(this) * 9 / 16;
                int colHeight = width / 2;
                height = colHeight + width + DimenUtil.dp2px(this, 2);
            }
            height += DimenUtil.dp2px(this, 50);
            if (isBottomBar) {
                height += DimenUtil.dp2px(this, 40);
            }
            return height;
        } else if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            // Multi-channel devices fill the screen, less 90dp with a speaker, and get no
            // bottom-bar allowance.
            hd = UIUtil.getScreenHeight(this);
            if (DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
                hd -= UIUtil.dip2px(this, 90d);
            }
            return hd;
        } else if (isSupportPresetPointNotMultiChannels() || DeviceHelper.isLamp(mDevice)
                || DeviceFeatureHelper.supportLightDim(mDeviceFeature)) {
            // Here hd counts dp, not pixels. Lamps and light-dimming devices take 50 when they
            // move on one axis only, otherwise 80. Dimming without PTZ takes 20, and the remaining
            // preset-point devices take 80.
            if (DeviceHelper.isLamp(mDevice)) {
                if (DeviceFeatureHelper.horZOnly(mDeviceFeature) || DeviceFeatureHelper.vertOnly(mDeviceFeature)) {
                    hd += 50;
                } else {
                    hd += 80;
                }
            } else {
                if (DeviceFeatureHelper.supportLightDim(mDeviceFeature)) {
                    if (DeviceFeatureHelper.horZOnly(mDeviceFeature) || DeviceFeatureHelper.vertOnly(mDeviceFeature)) {
                        hd += 50;
                    } else {
                        if (!DeviceFeatureHelper.supportPTZ(mDeviceFeature)) {
                            hd += 20;
                        } else {
                            hd += 80;
                        }
                    }
                } else {
                    hd += 80;
                }

            }
        }

        // Keeps the dp count before hd is reused for pixels. Example: a margin of 80 gives the max
        // height dimension minus 80dp.
        int margin = hd;
        hd = (int) getResources().getDimension(R.dimen.camera_view_player_height_max) - DimenUtil.dp2px(this, margin);
        // 0 when the height was already limited by resizeIfNeeded, which leaves out the bottom bar
        int offset = 50;
        // PTZ and feed devices, and speaker lamps or dimmers, measure from
        // camera_view_player_height instead of the max dimension. Other speaker devices keep the
        // max-based value and clamp it with resizeIfNeeded.
        if (DeviceFeatureHelper.supportPTZ(mDeviceFeature) || DeviceHelper.isFeedDevice(mDevice)) {
            TGLog.d("DeviceFeatureHelper.supportPTZ(mDeviceFeature)" + hd);
            hd = (int) getResources().getDimension(R.dimen.camera_view_player_height) - DimenUtil.dp2px(this, margin);
        } else if (DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
            if (DeviceHelper.isLamp(mDevice)) {
                hd = (int) getResources().getDimension(R.dimen.camera_view_player_height) - DimenUtil.dp2px(this, margin);
            } else {
                if (DeviceFeatureHelper.supportLightDim(mDeviceFeature)) {
                    hd = (int) getResources().getDimension(R.dimen.camera_view_player_height) - DimenUtil.dp2px(this, margin);
                } else {
                    offset = 0;
                    hd = resizeIfNeeded(hd);
                }
            }
        } else {
            // Devices with no PTZ, feed role or speaker fill the screen and skip the 70dp and
            // bottom-bar additions below.
            return UIUtil.getScreenHeight(this);
        }

        // Only the PTZ/feed branch can reach here without a speaker, and it gains 70dp.
        if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
            hd += DimenUtil.dp2px(this, 70);
        }
        // The bottom bar's 40dp is skipped whenever offset was set to 0.
        if (isBottomBar && 0 != offset) {
            hd += DimenUtil.dp2px(this, 40);
        }
        return hd;
    }


    /**
     * Sets the player status and, when asked, also clears the live-clicked flag.
     */
    private void applyPlayerStatus(int status, boolean clearLive) {
        mPlayerView.setPlayerStatus(status);
        if (clearLive) {
            setLiveClicked(false);
        }
    }

    /**
     * Pauses a running recording and stops speaking first. Audio playback restarts only when the
     * user has not muted it and talkback is not two-way, so one-way talkback returns to listening.
     */
    private void resetAudioState() {
        if (audioRecorder != null && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
            audioRecorder.pauseRecord();
        }
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.stopSpeaking();
        }

        boolean is2W = CameraViewHelper.isTalkback2W(getBaseContext());
        if (!audioMuted && !is2W) {
            mPlayerView.setMuteOn(false);
            if (mCamera != null && mCamera.isConnected()) {
                mCamera.startAudio();
            }
        }
    }

    /**
     * Only logs the camera's name, connection state and zoom position, and only when both the
     * camera and its settings exist.
     */
    private void initStatistics() {
        if (mCamera != null && deviceSettingsInfo != null) {
            TGLog.i(TAG2, "Camera === " + mCamera.deviceName + "connectionState = " + mCamera.connectionState +
                    ", deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos);
        }
    }


    /**
     * Nothing is shown for local AP connections. Foreign-ICCID devices only refresh the UI. The
     * car check comes before the 4G check, so a car device gets the car message even if it is also
     * 4G.
     */
    private void initDeviceState() {
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            return;
        }
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            refreshOnUiThread();
            return;
        }

        if (DeviceHelper.isCar(mDevice)) {//车载
            if (errorView != null) {
                errorView.setCarErrorInfo();
            }
        } else if (DeviceHelper.is4GDevice(mDevice)) {
            if (errorView != null) {
                errorView.setText(getString(R.string.sim_service_expired));
                errorView.setButtonText(getString(R.string.extended_use));
            }
        }
    }

    /**
     * Needs mCamera and deviceSettingsInfo to be non-null, since both are dereferenced. Sends
     * command 1032 with a payload built from the player index, both zoom limits, the zoom value
     * and a trailing 1.
     */
    private void sendZoomPosition(float zoom, int currentPlayer, int limitZoomPos, int limitZoomPos2) {
        TGLog.d("ZoomView", "onZoom send lenses======" + zoom + "，deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos);
        mCamera.sendIOCtrl(1032, AVIOCTRLDEFs.Tcis_SetPtzPosReq.parseContent(currentPlayer, limitZoomPos, zoom, limitZoomPos2, 1));
    }


    private void setupLiveView(final ViewGroup.LayoutParams layoutParams, boolean isAnimation) {
        mPlayerView.setPlayerStatus(0);
        // For multi-channel devices, cancels pending message 1 and forces both toolbars visible.
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            handler.removeMessages(1);
            updateToolbarVisibility(View.VISIBLE);
            mPlayerView.setToolbarVisibility(View.VISIBLE);
        }
        // Dropping the playback fragment makes the next startPlayback2 build a fresh one.
        if (playBackFragment != null) {
            playBackFragment.removeView();
            playBackFragment = null;
            TGLog.d("SD卡状态监控", "mPlayBackFragment = null");
        }
        initLiveFragment();
        TGLog.d("relCameraView", "2 == height=" + layoutParams.height + ",w = " + layoutParams.width
                + ", animation = " + isAnimation);
        // commitNow attaches the live fragment at once, before the new height is worked out and
        // animated from the container's current height. The path without animation leaves
        // cameraViewHeight and the container size as they are.
        if (isAnimation) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(
                    R.anim.push_botton_in,  // enter
                    R.anim.push_botton_out  // exit
            ).replace(R.id.camera_view_container, liveViewFragment).commitNow();
            cameraViewHeight = getPlayerHeight();
            mPlayerView.setCameraViewSize(cameraViewHeight);
            TGLog.d("CameraPlayerView", "2 == height=" + layoutParams.height + ",playHeight = " + cameraViewHeight);
            animateCameraViewHeight(layoutParams.height, this.cameraViewHeight, 300, "click");

        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.camera_view_container, liveViewFragment).commitNow();
        }


    }

    /**
     * Keeps at least 100dp of screen below the player. Example: a 2000 px screen at 3x density
     * needs 300 px, so a request of 1800 leaves only 200 px and becomes 1700.
     */
    private int resizeIfNeeded(int hd) {
        TGLog.i(TAG2 + "-Resize", "resizeIfNeeded: origin = " + hd);
        int screenHeight = UIUtil.getScreenHeight(this);
        int actionBarHeight = UIUtil.dip2px(this, 100D);
        if (screenHeight - hd < actionBarHeight) {
            hd = screenHeight - actionBarHeight;
            TGLog.i(TAG2 + "-Resize", "resizeIfNeeded: resize as " + hd);
        } else {
            TGLog.i(TAG2 + "-Resize", "resizeIfNeeded: no need to resize");
        }
        return hd;
    }

    private void initPlayerView() {
        this.cameraViewHeight = getPlayerHeight();
        TGLog.d("CameraPlayerView", "playHeight playHeight = " + cameraViewHeight);
        // Example: a player height of 1500 px, a player_height of 700 px and 50dp at 3x density
        // (150 px) give a difHeight of 650.
        difHeight = (int) (this.cameraViewHeight - getResources().getDimension(R.dimen.player_height) - DimenUtil.dp2px(this, 50));
        TGLog.d("difHeight = " + difHeight);
    }

    /**
     * Requests a popup for this device on an IO thread and handles the result on the main thread.
     * Errors go to ClientObserver's default handling.
     */
    private void initOrientation() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("from", "device_realtime");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("click_page", "foreground");
        params.put("scene", "foreground");
        if (mDevice != null) {
            params.put("device_id", mDevice.id);
        }
        TGHttp.getInstance().getPopups(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<PopWindowBean>() {
                    @Override
                    public void onSuccess(PopWindowBean popWindowBean) {
                        // Opens the popup only when it is marked to show and both its URL and
                        // height are non-empty.
                        if (popWindowBean != null && popWindowBean.show != false &&
                                !StringUtils.isEmpty(popWindowBean.content_url) &&
                                !StringUtils.isEmpty(popWindowBean.popup_height)) {
                            String height = popWindowBean.popup_height;
                            int heightMargin = 0;
                            // Example: "300dp" becomes 300 and then pixels, while "300px" stays
                            // 300. Any other suffix gives 0. A non-numeric prefix makes
                            // Integer.parseInt throw NumberFormatException.
                            if (height.endsWith("px") || height.endsWith("dp")) {
                                heightMargin = Integer.parseInt(height.substring(0, height.length() - 2));
                            }
                            if (height.endsWith("dp")) {
                                heightMargin = DimenUtil.dp2px(CameraViewActivity.this, heightMargin);
                            }
                            ActivityHelper.gotoAddDeviceHelperPage(CameraViewActivity.this, popWindowBean.content_url,
                                    popWindowBean.can_close, heightMargin, DimenUtil.dp2px(CameraViewActivity.this, 10), "key_from_device_tip");
                        }
                    }
                });

    }

    /**
     * Only primary car devices query watch time, and the result goes to onWatchTimeUpdated.
     */
    private void queryCarWatchTime() {
        if (DeviceHelper.isCarPrimary(mDevice)) {
            CarWatchTimeHelper.watchTimeQuery(mDevice.uuid, this::onWatchTimeUpdated);
        }

    }

    private void showSquealDialog() {
        new SquealAlertBottomDialog().show(this);
    }

    /**
     * Data is dropped when the camera is disconnected. Otherwise it is sent with the device's
     * audio flag and then handed to handleAudioData on the UI thread.
     */
    private void sendAudioData(byte[] data) {
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.sendAudioData(data, DeviceFeatureHelper.getAudioFlag(mDeviceFeature));
            runOnUiThread(() -> handleAudioData(data));
        }
    }


    private void startPlayback2(int mode, boolean landscape, String segmentName, String eventTime, int segmentID) {
        playMode = mode;
        TGLog.d(TAG2, "mPlaybackDisplay = " + mDeviceUIHelper.getPlaybackDisplay());
        // Mode 1 always discards the current fragment. Other modes discard only an SD card
        // fragment and otherwise reuse the existing one.
        if (mode == 1) {
            if (playBackFragment != null) {
                playBackFragment.removeView();
                playBackFragment = null;
                TGLog.d("SD卡状态监控", "mPlayBackFragment = null");
            }
        } else {
            if (playBackFragment != null && playBackFragment instanceof SdCardPlayBackFragment) {
                playBackFragment.removeView();
                playBackFragment = null;
                TGLog.d("SD卡状态监控", "mPlayBackFragment = null");
            }

        }

        if (playBackFragment == null) {
            // Created with the landscape argument, but setLandscape below then applies the
            // activity's own isLandscape.
            playBackFragment = ActivityHelper.newInstance(mode, mDevice, landscape, eventTime, segmentID);
            TGLog.d("SD卡状态监控", "mPlayBackFragment创建");
        }
        playBackFragment.setLandscape(this.isLandscape);
        attachCameraListeners();
        playBackFragment.setDeviceItem(mDevice);
        // Runs on a pool thread, so it may finish after the listener and jump time below are set.
        TGThreadPool.execute(() -> setupPlaybackFragment(segmentName, landscape));

        playBackFragment.setPlaybackRunListener(new OnPlaybackRunListener() {
            // Full-screen playback happens only in playback display mode 2 on devices whose
            // features report playbackEx.
            private void updateFullScreenPlayer(boolean mIsPlayblackRunning) {
                mPlayerView.setPlaybackRunning(true);
                mPlayerView.setToolbarVisibilityImpl(View.VISIBLE);
                if (mDeviceUIHelper.getPlaybackDisplay() == 2) {
                    boolean isFullScreenPlay = mDeviceFeature != null && mDeviceFeature.playbackEx;
                    mPlayerView.setFullScreenPlayer(isFullScreenPlay, mIsPlayblackRunning);
                } else {
                    mPlayerView.setFullScreenPlayer(false, mIsPlayblackRunning);
                }
            }

            @Override
            public void onPlaybackRun(boolean jump) {
                TGLog.d(TAG2, " setPlaybackRunListener mIsPlayblackRunning " + JSON.toJSONString(isPlaybackRunning) + "， jump = " + jump);
                // Removes the watch report and reports player info only when playback moves from
                // stopped to running.
                if (!isPlaybackRunning) {
                    removeWatch2Report();
                    reportPlayerInfo();
                }
                // Keeps the earlier value so the UI update can tell a first start from a repeat.
                boolean mIsPlayblackRunning = isPlaybackRunning;
                isPlaybackRunning = true;

                TGThreadPool.executeOnUiThread(() -> {
                    updateFullScreenPlayer(mIsPlayblackRunning);
                });
                TGLog.d(TAG2, " setPlaybackRunListener mIsPlayblackRunning>>   " + JSON.toJSONString(isPlaybackRunning));
                TGLog.d("ZoomView", "onPlaybackRun.zoomPos = "+ deviceSettingsInfo.zoomPos +", onPlaybackRun.zoomPos2 = "+ deviceSettingsInfo.zoomPos2);
                // Cancels a pending message 10 and sends message 11 straight away.
                handler.removeMessages(10);
                handler.sendEmptyMessage(11);
                stopRecording(jump);
            }

            @Override
            public void onStopPlayback() {
                isPlaybackRunning = false;
                mPlayerView.setPlaybackRunning(false);
                TGLog.d(TAG2, " onStopPlayback mIsPlayblackRunning " + JSON.toJSONString(isPlaybackRunning));
            }
        });
        playBackFragment.setJumpEventTime(this.jumpEventTime);
        this.jumpEventTime = null;
        // The speed is always 1.
        String speed = "1";
        setPlaybackSpeed(Integer.parseInt(speed));
        mPlayerView.showControlBtn(isPlaybackRunning);
    }


    /**
     * Debounces message 8: calls less than 100 ms apart end up as one message.
     */
    private void postDelayedUpdate() {
        handler.removeMessages(8);
        handler.sendEmptyMessageDelayed(8, 100);
    }

    /**
     * Passes the tapped point's x and y scale to the camera for the given player.
     */
    private void onForeSightChanged(int currentPlayer, float xScale, float yScale) {
        TGLog.i("TG_", "onForeSightChanged x: " + xScale + " y:" + yScale);
        CameraHelper.setLocateInPicPoints(mCamera, currentPlayer, xScale, yScale);
    }


    private void showPrePositionDialog() {
        CheckableView cameraLiveCheckableView = this.findViewById(R.id.btn_camera_live);
        // When the live button is checked, the container first animates to the playback height,
        // plus 40dp with a bottom bar.
        if (cameraLiveCheckableView.isChecked()) {
            ViewGroup.LayoutParams layoutParams = relCameraView.getLayoutParams();
            int playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
            if (hasExtraBottomBar()) {
                playbackHeight += DimenUtil.dp2px(this, 40);
            }
            animateCameraViewHeight(layoutParams.height, playbackHeight, 300, "click");
        }
        prePositionHelper = new PrePositionDialog(this, mDeviceFeature,
                dialog -> onPrePositionDialogDismiss(cameraLiveCheckableView, dialog));
        prePositionHelper.setOnPtzControlTouchListener(ptzTouchListener);
        // Uses player 0 when device features are absent.
        prePositionHelper.setCamera(mCamera, mDeviceFeature == null ? 0 : (short) mDeviceFeature.currentPlayer);
        prePositionHelper.show();
    }

    /**
     * Gets the shared instance the first time. Later calls release the existing recorder and set
     * up the same instance again, taking the sample rate from device features. Only two-way
     * talkback creates the default audio.
     */
    private void buildAudioRecorder() {
        if (audioRecorder == null) {
            audioRecorder = AudioRecorder.getInstance();
        } else {
            audioRecorder.release();
        }

        boolean is2W = CameraViewHelper.isTalkback2W(getBaseContext());

        audioRecorder.setAudioSampleRate(DeviceFeatureHelper.getAudioFmtSample(mDeviceFeature));
        if (is2W) {
            audioRecorder.createDefaultAudio();
        }
        Log.d("Audio", "buildAudioRecorder init");
    }

}
