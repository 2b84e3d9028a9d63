/*
 * Wires up the camera view screen: player callbacks, PTZ and focus touch handling, two-way talk,
 * toolbar visibility and a few device-state updates. initData registers listeners on mPlayerView.
 * They turn touches into commands on mCamera or into delayed handler messages, and pass playback
 * progress to the playback fragment while it is visible. Handler message codes are posted and
 * cancelled from many callbacks, so a new post usually cancels the same code first to keep one
 * pending copy. The listeners also share isPlayToolbarShow, isRecording, frameCount and watchTime.
 * initData dereferences mPlayerView at once, so the player view must exist before it runs.
 */
package com.tg.app.activity.device;
import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.dotview.DotTextView;
import com.zaldefen.view.CheckableView;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.TGFocusingView;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.device.feature.DeviceInteraction;
import com.tg.app.R;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.camera.OnSpeakCommandCallback;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraRecordListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnScreencapListener;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraViewBaseActivity implements OnICameraAVListener,OnCameraZoomListener,
        ACCameraPlayerView.ACCameraPlayerViewClickListener {
    private static final String TAG = CameraViewActivity.class.getSimpleName();
    /**
     * Built in initData. It drops commands the device's axis limits forbid, then passes the rest
     * to ptzLongPress or sendPtzShortCmd.
     */
    private PtzView.OnPtzControlTouchListener ptzTouchListener;
    private PlayBackBaseFragment playBackFragment;
    private CameraLiveViewFragment liveViewFragment;

    public RelativeLayout relToolbar;
    private AudioRecorder audioRecorder;
    private OnICameraRecordListener recordListener;
    /**
     * Set from the recordStart argument and cleared in recordEnd. recordingUpdate refreshes the
     * on-screen timer only while this is true.
     */
    private boolean isRecording;
    private TGFocusingView.OnFocusTouchListener focusTouchListener;
    private boolean isPlayToolbarShow = false;//视频播放区域是否显示operation
    private boolean isPlaybackRunning;
    /**
     * Incremented once per onMediaPlayUpdated callback, before any eligibility check, so it counts
     * every update the player reports.
     */
    private volatile int frameCount = 0;
    private CheckableView checkView;
    /**
     * Passed as the channel of short focus commands. Devices that support three-way channels get
     * channel 0 instead.
     */
    private int ptzChannel = 0;
    /**
     * Gets the live start time when playback starts. For car devices it is pushed to the player on
     * each update until CarWatchTimeHelper reports the primary watch has ended.
     */
    private final  WatchTime watchTime = new WatchTime();

    /**
     * Both views are looked up on every call and may be absent, hence the null checks. In
     * landscape they are forced GONE after ActivityHelper has decided, which overrides its choice.
     * orderId is only logged.
     */
    private void updateCustomerToolbar() {
        final ImageButton iv = findViewById(R.id.iv_customer_toolbar);
        DotTextView dotView = findViewById(R.id.dot_view);
        String orderId = "";
        if (iv != null && mDevice != null) {
            boolean show = ActivityHelper.showCustomerToolbar(iv, dotView, mDevice, this);
            orderId = mDevice.orderId;
            TGLog.d("CustomerService", "show = " + show + ", orderId = " + orderId);
        }

        // 横屏时隐藏客服按钮
        if (isLandscape) {
            if (iv != null) {
                iv.setVisibility(View.GONE);
            }
            if (dotView != null) {
                dotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * AEC counts as effective only when both the device feature and the app's support check agree.
     * For example, a device that supports AEC on an app that does not gives isAecValid false: the
     * player is muted and the camera's audio is stopped, which imitates echo cancellation by
     * silencing local output while talking.
     */
    private void setupAudioTalk() {
        boolean audioAecEnable = DeviceFeatureHelper.isAec(mDeviceFeature);//设备:是否支持aec
        boolean appSupportAec = AppHelper.supportAec(mDevice);
        boolean isAecValid = audioAecEnable && appSupportAec; //是否AEC生效
        if(!isAecValid) {
            mPlayerView.setMuteOn(true);//自己模拟AEC生效,不开启扬声器(本地关闭音频输出)
        }
        Camera mCamera = this.mCamera;
        if (mCamera != null) {
            if(!isAecValid) {
                mCamera.stopAudio();//自己模拟AEC生效，不开音频线程
            }
            mCamera.startSpeaking();
            // onSuccess does nothing. onNotAllowed switches to the UI thread because it shows a
            // toast and tells the live fragment to stop its recording state.
            mCamera.setOnSpeakCommandCallback(new OnSpeakCommandCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onNotAllowed() {
                    TGThreadPool.executeOnUiThread(()->notifyTalkBusy());
                }

                private void notifyTalkBusy() {
                    TGToast.showLongToast(CameraViewActivity.this,CameraViewActivity.this.getString(R.string.can_not_talk_because_other_people));
                    if (liveViewFragment != null) {
                        liveViewFragment.onRecordStop();
                    }
                }
            });
        }

        // Reads the field once into a local so the null check and every later call use the same
        // instance.
        AudioRecorder audioRecorder = this.audioRecorder;
        if (audioRecorder != null) {
            // All three states are read before any release. Only these three states can lead to
            // startRecord; any other status leaves the recorder alone.
            boolean createNew = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY;
            boolean resumeRecord = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE;
            boolean start = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_READY;
            // If the recorder's sample rate differs from the one the device reports, the recorder
            // is released and createNew is read again. If it is now STATUS_NO_READY, it is rebuilt
            // below at the device's rate with the current AEC choice.
            if (DeviceFeatureHelper.getAudioFmtSample(mDeviceFeature) != audioRecorder.getAudioSampleRate()) {
                audioRecorder.release();
                createNew = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY;
            }

            if (createNew || resumeRecord || start) {
                if (createNew) {
                    audioRecorder.setAudioSampleRate(DeviceFeatureHelper.getAudioFmtSample(mDeviceFeature));
                    audioRecorder.createDefaultAudio(isAecValid);//是否AEC生效
                }
                // Recording starts only when recordListener is set. Without it the recorder may be
                // created but is never started.
                if (recordListener != null) {
                    audioRecorder.startRecord(recordListener);
                }
            }
        }
    }

    /**
     * Copies the frame's record-enable flag into mDeviceFeature and re-initialises the player's
     * device info only when the flag changes. Repeated calls with the same flag cost just the log
     * line.
     */
    private void updateRecordFun(AVFrames avFrame) {
        if (mDeviceFeature.recordFun != avFrame.getRecordEnable()) {
            mDeviceFeature.recordFun = avFrame.getRecordEnable();
            if(mPlayerView != null) {
                mPlayerView.initDeviceInfo();
            }
        }

        TGLog.i("CameraViewActivity", "mDeviceFeature.recordFun receiveVideoData = " + mDeviceFeature.recordFun +", avFrame.getRecordEnable() = "+avFrame.getRecordEnable());
    }

    /**
     * Requests the device's feature list only over a connected camera. The result of
     * getFeatureList is not used here.
     */
    private void requestFeatureList(){
        Camera mCamera = this.mCamera;
        if (mCamera != null && mCamera.isConnected()) {
            DeviceInteraction deviceInteraction = DeviceInteraction.create(mCamera);
            deviceInteraction.getFeatureList();
        }
    }

    /**
     * Shows or hides the cloud video button depending on the device type.
     */
    private void updateCloudVideoButton() {
        // Only 4G devices that are not cars follow the per-device show_cloud_video flag. Every
        // other device always shows checkView.
        if (DeviceHelper.is4GDevice(mDevice) && !DeviceHelper.isCar(mDevice)) {
            if (checkView != null) {
                checkView.setVisibility(mDevice.show_cloud_video ? View.VISIBLE : View.GONE);
            }
        } else {
            if (checkView != null) {
                checkView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The branches are exclusive and checked in order. Status 1 with activityNumber 0 records the
     * background time. Status 2 returns to the device list only when the reported activity is a
     * CameraViewActivity. Status 3 disconnects the camera, but only for battery devices.
     */
    private void onActivityStatusChanged(Activity activity, int activityNumber, int status) {
        TGLog.i("TGAdvertLog", "CameraViewActivity status = " + status +", activityNumber" + activityNumber+ " , currentActivity = " + activity);
        if (activityNumber == 0 && status == 1) {
            TGApplicationBase.getInstance().setBackgroundTime();
        } else if (status == 2 && activity instanceof CameraViewActivity) {
            ActivityHelper.goToDeviceListActivity(this);
        }else if(status == 3 && DeviceHelper.isBatteryDevice(mDevice)){
            TGLog.d(TAG, "disconnect"+ activity);
            Camera mCamera =this.mCamera;
            if(mCamera != null)
                mCamera.disconnect();
        }
    }


    /**
     * Action 1 opens settings and action 8 opens PTZ optimization. Action 2 shows the preset
     * dialog and, with a connected camera, cancels pending message 1 and hides both toolbars. data
     * and other are not read; unknown actions do nothing.
     */
    private void handleMenuAction(int actionEvent, String data, int other) {
        switch (actionEvent) {
            case 1: {
                jumpSettings();
                break;
            }
            case 2: {
                showPrePositionDialog();
                Camera mCamera = this.mCamera;
                if (mCamera != null && mCamera.isConnected()) {
                    handler.removeMessages(1);
                    updateToolbarVisibility(View.INVISIBLE);
                    mPlayerView.setToolbarVisibility(View.INVISIBLE);
                }
                break;
            }
            case 8: {
                showPTZOptimization();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void initData() {
        mPlayerView.setPlayerViewClickListener(this);
        // Both command callbacks apply the same filter: vertOnly devices drop commands 3 and 6,
        // and horZOnly devices drop 1 and 2. A long press then forwards any cmd that survives.
        ptzTouchListener = new PtzView.OnPtzControlTouchListener() {
            @Override
            public void onLongCmd(int cmd) {
                TGLog.i(PtzControlView.TAG, "Ptz onLongCmd true : " + cmd + ": ver = " + DeviceFeatureHelper.vertOnly(mDeviceFeature) + ", hor = " + DeviceFeatureHelper.horZOnly(mDeviceFeature));

                if (DeviceFeatureHelper.vertOnly(mDeviceFeature) && (cmd == 3 || cmd == 6)) {
                    return;
                }

                if (DeviceFeatureHelper.horZOnly(mDeviceFeature) && (cmd == 2 || cmd == 1)) {
                    return;
                }
                ptzLongPress(cmd, true);
            }

            @Override
            public void onShortCmd(int cmd) {
                TGLog.i(PtzControlView.TAG, "Ptz onShortCmd true : " + cmd + ": ver = " + DeviceFeatureHelper.vertOnly(mDeviceFeature) + ", hor = " + DeviceFeatureHelper.horZOnly(mDeviceFeature));
                if (DeviceFeatureHelper.vertOnly(mDeviceFeature) && (cmd == 3 || cmd == 6)) {
                    return;
                }

                if (DeviceFeatureHelper.horZOnly(mDeviceFeature) && (cmd == 2 || cmd == 1)) {
                    return;
                }

                // Short commands outside 1, 2, 3 and 6 are ignored. For example, cmd 3 on a
                // horZOnly device reaches sendPtzShortCmd, while on a vertOnly device it has
                // already returned.
                if(cmd == 3 || cmd == 6 || cmd == 2 || cmd == 1)
                    sendPtzShortCmd(cmd, true);
            }

            @Override
            public void onStopCmd() {
                stopPtz();
                TGLog.i(PtzControlView.TAG, "Ptz onStopCmd");
            }
        };
        // Focus touches are turned into focus commands on mCamera. Long presses are deferred
        // through the handler; short presses are sent directly.
        focusTouchListener = new TGFocusingView.OnFocusTouchListener() {

            @Override
            public void onLongCmd(int control) {
                TGLog.d(PtzControlView.TAG, "onLongCmd control = " + control);
                // requestDeviceSleep and uploadLog run on every long press, even when the camera
                // is disconnected. Only with a connected camera are messages 1 and 8 cancelled and
                // message 14 posted 200 ms later, carrying control in arg1.
                requestDeviceSleep();
                uploadLog("onPtzLongCmd");
                if (mCamera != null && mCamera.isConnected()) {
                    handler.removeMessages(1);
                    handler.removeMessages(8);
                    Message m = handler.obtainMessage();
                    m.what = 14;
                    m.arg1 = control;
                    handler.sendMessageDelayed(m, 200);
                }
            }

            @Override
            public void onShortCmd(int control) {
                TGLog.d(PtzControlView.TAG, "onShortCmd control = " + control);
                if (mCamera != null) {
                    reToolbarHide();
                    // isShortCmd is 1 by default, so the channel argument is ptzChannel. For
                    // three-way-channel devices it becomes 0, which forces channel 0.
                    int isShortCmd = 1;
                    final int channel = ptzChannel;
                    if(DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)){
                        isShortCmd = 0;
                    }
                    CameraHelper.sendPTZCMDShort(mCamera,control, isShortCmd ==1 ? channel : 0);
                }
            }

            @Override
            public void onStopCmd() {
                TGLog.i(PtzControlView.TAG, "onStopCmd");
                stopPtz();
            }

            @Override
            public void onTouch(boolean isCancle, boolean isFar) {
                // A cancelled touch hides the zoom text. Otherwise the focusing label gets "+" for
                // far or "-" for near, and the toolbar hide timer restarts.
                if (isCancle) {
                    mPlayerView.hideZoomTextView(0);
                } else {
                    String txt = ResourcesUtil.getString(R.string.focusing) + (isFar ? "+" : "-");
                    mPlayerView.setZoomTextView(txt, 0);
                    reToolbarHide();
                }
            }
        };

        mPlayerView.setFocusTouchListener(focusTouchListener);
        mPlayerView.setOnPtzControlTouchListener(ptzTouchListener);
        mPlayerView.setOnMediaPlayListener(new OnMediaPlayListener() {
            @Override
            public void onMediaPlayChanged(boolean show) {
                TGLog.d("CarWatchTimeHelper", "onMediaPlayChanged isStart = " + show);
                if (isPlaybackFragmentVisible() && playBackFragment != null) {
                    playBackFragment.onMediaPlayChanged(show);
                }
                // When playback stops, player info is reported and refreshInBackground(false)
                // runs. When it starts, watchTime records the live start time.
                if (!show) {
                    reportPlayerInfo();
                }
                if(show) {
                    watchTime.setStartLiveTime(System.currentTimeMillis());
                } else {
                    refreshInBackground(false);
                }
            }

            @Override
            public void onMediaPlayUpdated(long pts) {
                TGLog.d(TAG, "onMediaPlayUpdated pts = " + pts);
                frameCount++;
                if (canPlayCamera() || isLocalConnect()) {
                    // This callback may run off the UI thread, so the view changes here are posted
                    // with runOnUiThread.
                    if (mPlayerView.getLoadingVisibility() == View.VISIBLE) {
                        runOnUiThread(() -> {
                            mPlayerView.setLoadingVisibility(View.GONE);
                            mPlayerView.setSimServicePayBannerShow();
                        });
                    }
                    mPlayerView.updatePlaybackControl();
                    if (DeviceHelper.isCar(mDevice) && !CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
                        mPlayerView.setWatchTime(watchTime);
                    }
                    // The first update that passes the checks shows both toolbars, sets the flag
                    // inside the posted runnable and starts the auto-hide timer.
                    if (!isPlayToolbarShow) {
                        runOnUiThread(() -> {
                            updateToolbarVisibility(View.VISIBLE);
                            mPlayerView.setToolbarVisibility(View.VISIBLE);
                            TGLog.d("isPlayToobarShow ==== " + isPlayToolbarShow);
                            isPlayToolbarShow = true;
                            reToolbarHide();
                        });
                    }

                    // Updates with pts 0 skip playback progress, audio sync and watch-time
                    // requests. Watch time is requested only while live video is running.
                    if (pts != 0) {
                        if (isPlaybackFragmentVisible() && playBackFragment != null) {
                            playBackFragment.onMediaPlayUpdated(pts);
                        }
                        mPlayerView.audioSyncPts(pts);
                        if (mCamera != null && mCamera.isRunningLiveVideo()) {
                            requestWatchTime();
                        }
                    }
                }
            }

            // Cancels any pending message 13 before posting it again with a 1000 ms delay, so
            // repeated first timestamps leave a single pending copy.
            @Override
            public void onMediaPlayFirstTimestamp(long pts) {
                TGLog.d("CarWatchTimeHelper", "onMediaPlayFirstTimestamp pts = " + pts);
                handler.removeMessages(13);
                handler.sendEmptyMessageDelayed(13, 1000);
            }

            @Override
            public void onMediaCloudPlayUpdated(long pts) {
                // Cloud playback progress goes to the fragment only while it is visible.
                if (isPlaybackFragmentVisible()) {
                    playBackFragment.onMediaCloudPlayUpdated(pts);
                }
            }
        });
        mPlayerView.setOnScreencapListener(new OnScreencapListener() {
            // The success toast appears only when isSuccess is true. isRecording is cleared,
            // message 5 is scheduled for 3 s later and the screen-save UI is closed in every case.
            @Override
            public void recordEnd(boolean isSuccess) {
                if (isSuccess) {
                    showToast(getString(R.string.record_save));
                }
                isRecording = false;
                handler.sendEmptyMessageDelayed(5, 3000);
                runOnUiThread(this::finishScreenSave);
                onScreenClick();
            }

            @Override
            public void recordingUpdate(long time) {
                if (isRecording) {
                    runOnUiThread(()->updateRecordingTime(time));
                }
            }

            @Override
            public void recordStart(boolean isScreencap) {
                // With isScreencap true, recording mode starts with the timer at 0. With false,
                // the screen-save UI ends at once.
                isRecording = isScreencap;
                reToolbarHide();
                if (isScreencap) {
                    mPlayerView.recordingUpdate(0);
                } else {
                    mPlayerView.screenSaveEnd();
                }
            }

            private void finishScreenSave() {
                mPlayerView.screenSaveEnd();
            }

            private void updateRecordingTime(long time) {
                mPlayerView.recordingUpdate(time);
            }
        });
        mPlayerView.setOnZoomViewListener(new OnZoomViewListener() {

            // Each scale gesture turns off view-size updates and moves message 3 to 5 s after the
            // latest gesture, because it cancels the previous one first.
            @Override
            public void onScale(float scale) {
                mPlayerView.setUpdateViewSize(false);
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 5000);
            }

            // timeTouch is the delay before message 1 is posted. A single tap shows both toolbars
            // with a 5000 ms delay. Otherwise, with a connected camera or player camera type 2,
            // the toolbars are shown if hidden (5000 ms) or posted at 0 ms if already visible. A
            // disconnected camera with relToolbar hidden shows relToolbar only; every remaining
            // case posts at 0 ms. Example: connected camera with the toolbar visible gives
            // timeTouch 0, so message 1 is posted immediately.
            @Override
            public void onSingleClick(boolean isSingle) {
                long timeTouch = 5000L; // 延迟自动隐藏
                if (isSingle) {
                    updateToolbarVisibility(View.VISIBLE);
                    mPlayerView.setToolbarVisibility(View.VISIBLE);
                } else {
                    if (mCamera != null && mCamera.isConnected() || mPlayerView.getCameraType() == 2) {
                        if (mPlayerView.getToolbarVisibility() != View.VISIBLE) {
                            mPlayerView.setToolbarVisibility(View.VISIBLE);
                            updateToolbarVisibility(View.VISIBLE);
                        } else {
                            timeTouch = 0; // 直接隐藏
                        }
                    } else if(mCamera !=null && !mCamera.isConnected() && (relToolbar.getVisibility() != View.VISIBLE) ){
                        updateToolbarVisibility(View.VISIBLE);
                    } else {
                        timeTouch = 0; // 不操作
                    }

                }
                TGLog.d("EVENT_PLAY_TOOBAR_HIDE7");
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, timeTouch);
                onScreenClick();
            }

            // Returns false only while playback is running and the playback display mode is 2; in
            // every other case it returns true.
            @Override
            public boolean onDoubleClick(int num) {
                if (isPlaybackRunning && mDeviceUIHelper.getPlaybackDisplay() == 2) {
                    return false;
                }
                return true;
            }
        });
        // Foresight events from the player go to onPlayerForeSight.
        mPlayerView.setOnPlayerForeSightListener(this::onPlayerForeSight);
    }
}
