/*
 * Drives a camera viewing screen that switches between live view, cloud playback and SD-card
 * playback, and feeds the player view and device commands from one Handler. Timed work such as
 * toolbar hiding, repeated PTZ and focus commands, once-a-second bitrate and frame-rate sampling
 * and device-status polling is posted to that Handler as message codes and dispatched in a single
 * switch. A tab listener keeps the playback display value of mDeviceUIHelper, playMode and the
 * three checkable buttons in step, and reports player statistics when a running playback changes
 * source. A service-status query refreshes the device entry, hands it to both fragments and then
 * decides whether to retry the connection or pause the camera.
 */
package com.tg.app.activity.device;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.welveto.custom.app.AppStatusChangeListener;
import com.zaldefen.view.CheckableView;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.TGFocusingView;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.feature.device.query.DeviceFieldMappingKt;
import com.tg.app.R;
import com.tg.app.activity.device.camerastat.CameraViewStat;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.helper.CameraConnectionStateHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.WorkOrderHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.util.LocalVideoDataUtil;
import com.tg.app.util.LogUtils;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.app.view.CameraPlayerView;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.app.widget.PtzControlDialog;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraRecordListener;
import com.tg.data.media.OnMediaFormatChangedListener;
import com.tg.message.msg.ServiceInfoHelper;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own AV, zoom and player-view click listener, so callbacks from the player and camera
 * land directly on this activity's methods.
 */
@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraViewBaseActivity implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {
    public static final String ZOOM_INIT = "zoom_init";
    public static final String ZOOM_DEFAULT = "zoom_default";
    /**
     * 播放工具栏消失
     */
    public final static int EVENT_PLAY_TOOBAR_HIDE = 1;
    /**
     * 方向指示控件消失
     */
    public final static int EVENT_PTZCMD_HIDE = 8;
    /**
     * 上下左右
     */
    public final static int EVENT_SEND_PTZCMD_LONG = 2;
    /**
     * 变焦提示切换到缩略图
     */
    public final static int EVENT_THUMB_HIDE = 5;

    /**
     * 变焦提示控件消失
     */
    public final static int EVENT_ZOOM_HIDE = 3;
    /**
     * The message's arg1 carries the new height in pixels that the handler writes into
     * relCameraView's layout params.
     */
    public final static int EVENT_PLAYER_ZOOM = 4;
    public final static int EVENT_PLAY_RECONNECTED = 7;
    /**
     * 通知更新码率
     */
    public final static int EVENT_BITRATE = 9;
    /**
     * Each delivery calls pollDeviceStatus, so polling goes on only as long as messages of this
     * code keep being posted.
     */
    public static final int EVENT_DEVICE_INFO = 10;
    /**
     * 电池状态隐藏
     */
    public static final int EVENT_DEVICE_INFO_HIDE = 11;
    /**
     * The handler re-posts this code one second after each delivery, so one post starts a sampling
     * loop that runs until the messages are removed.
     */
    public final static int EVENT_FRAME_RATE = 13;
    public final static int EVENT_SESSION_TIME_OUT = 12;
    /**
     * Like EVENT_SEND_PTZCMD_LONG, arg1 carries the command code, and it is sent on channel 0 or
     * ptzChannel by the same rule.
     */
    public final static int EVENT_SEND_FOCUSCMD_LONG = 14;

    public RelativeLayout relCameraView;
    private static final String TAG = "CameraViewActivity";
    private static final String CUSTOMER_SERVICE_TAG = "CustomerService";
    /**
     * Equals the playback display value the tab listener sets for index 2; the toolbar-hide case
     * compares against it to keep the toolbar during SD-card playback.
     */
    private static final int DISPLAY_MODE_SDCARD = 2;
    public FrameLayout mFlContainer;
    public final static int PLAY_MODE_REALTIME = 0;
    public final static int PLAY_MODE_BACK_CLOUD = 1;
    /**
     * Five seconds, in milliseconds.
     */
    public static final long HIDE_TIME = 5000L;
    private static final String LAMP_DEVICE_TIP_KEY = "lamp_device_tip";
    private static final String PRE_POSITION_KEY = "pre_position";
    private LocalVideoDataUtil localVideoData;
    private ACCameraShowErrorView errorView;
    private View cameraTabLayout;
    private RadioGroup cameraModeGroup;
    private CheckableView liveButton;
    private ImageButton settingsButton;
    private TextView deviceNameView;
    private CheckableView checkView;
    private CheckableView sdCardPlaybackButton;
    public RelativeLayout relToolbar;
    private CameraLiveViewFragment liveViewFragment;
    private PlayBackBaseFragment playBackFragment;
    private AudioRecorder audioRecorder;
    private OnICameraRecordListener recordListener;
    private boolean hasLocationPermission;
    private boolean isRecording;
    private CameraViewStat cameraViewStat;
    private Runnable watchTimeRunnable;
    private Runnable delayedTask;
    private boolean firstFramePrepareReported = false;
    private boolean firstFrameP2PReported = false;
    private boolean firstFrameDataReported = false;
    private boolean isConnecting = false;
    private TGFocusingView.OnFocusTouchListener onFocusTouchListener;
    private boolean isFullScreenSwitching = false;
    /**
     * 是否正在播放回放
     */
    private boolean isPlaybackRunning;
    private boolean isPlaybackPaused;
    private boolean isServiceShown = false;
    private boolean firstFrameReported = false;
    private int difHeight = 190;
    private int animHeight = 0;
    private boolean isPlayToolbarShow = false;
    private boolean isReconnecting = false;
    private boolean hasRequestedEnv = false;
    private CameraStatusReceiver cameraReceiver;
    private int cameraViewHeight = 0;
    /**
     * Read and reset to zero by the EVENT_BITRATE case, so between samples it holds the bytes
     * counted since the last one; volatile makes a write from any thread visible to the handler's
     * read.
     */
    private volatile int bitrateBytes = 0;
    /**
     * Read and reset by the EVENT_FRAME_RATE case each second, so the shown value is frames
     * counted in the last interval.
     */
    private volatile int frameCount = 0;
    private boolean batteryTextVisible = true;
    /**
     * Used as the PTZ and focus channel only when the device does not support three-way channels;
     * otherwise channel 0 is sent.
     */
    private int ptzChannel = 0;
    private int playMode = PLAY_MODE_REALTIME;
    private String jumpEventTime;
    private boolean audioMuted;
    /**
     * Checked by CarWatchTimeHelper after the service query to decide whether a car-primary device
     * is paused or reconnected.
     */
    private final WatchTime watchTime = new WatchTime();
    private boolean isLivePaused;
    private String popupUrl = null;
    private int popupHeight = 0;
    public boolean mIsUserOffline;
    public boolean isFirstRun = true;
    PtzControlDialog mPtzControlDialog = null;
    /**
     * Routes the helper's disconnected state to cameraDisconnect and its reconnect request to
     * connect, so reconnection goes through the same path as the first connection.
     */
    private CameraConnectionStateHelper connectionStateHelper = new CameraConnectionStateHelper(
            new CameraConnectionStateHelper.CameraConnectionStateListener() {
                @Override
                public void showDisconnectedState() {
                    cameraDisconnect();
                }

                @Override
                public void startReconnect() {
                    connect();
                }
            }
    );
    protected TGAlertDialog floatingWindowDialog;
    private PtzView.OnPtzControlTouchListener ptzTouchListener;

    /**
     * Built during activity construction with no explicit Looper, so it binds to the creating
     * thread's looper and every case below runs on that thread; returning false lets Handler call
     * its own handleMessage, which adds nothing here.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case EVENT_PLAY_TOOBAR_HIDE:
                    TGLog.i(TAG, "toolbar_hide");
                    // 全屏的 SD 卡回放保持工具栏显示
                    if (mDeviceUIHelper.getPlaybackDisplay() == DISPLAY_MODE_SDCARD && isPlaybackRunning
                            && mDeviceFeature != null && mDeviceFeature.playbackEx) {
                        break;
                    }
                    mPlayerView.setToolbarVisibility(View.INVISIBLE);
                    // The whole toolbar is hidden only when the player status is 0; in any other
                    // status only the player's own toolbar goes invisible.
                    if (mPlayerView.getPlayerStatus() == 0) {
                        updateToolbarVisibility(View.INVISIBLE);
                    }
                    break;
                // arg1 holds the PTZ command; every control that can start a PTZ press is flagged
                // first so each one knows a long command is already being sent.
                case EVENT_SEND_PTZCMD_LONG: {
                    String ptzTag = PtzControlView.TAG;
                    TGLog.d(ptzTag, "EVENT_SEND_PTZCMD_LONG" + isLiveFragmentAvailable());
                    if (isLiveFragmentAvailable()) {
                        liveViewFragment.setSendPTZCmd(true);
                    }
                    if (prePositionHelper != null) {
                        prePositionHelper.setSendPTZCmd(true);
                    }
                    PtzControlDialog dialog = mPtzControlDialog;
                    if (dialog != null) {
                        dialog.setSendPTZCmd(true);
                    }
                    mPlayerView.setSendPTZCmd(true);
                    if (mCamera != null) {
                        // Three-way-channel devices always get channel 0, whatever ptzChannel
                        // holds.
                        int channel = DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice) ? 0 : ptzChannel;
                        TGLog.d(ptzTag, "EVENT_SEND_PTZCMD_LONG message.arg1 " + message.arg1);
                        mCamera.sendPTZCMD(message.arg1, channel);
                    }
                    break;
                }
                case EVENT_ZOOM_HIDE:
                    mPlayerView.setZoomHidden();
                    break;
                case EVENT_PLAYER_ZOOM:
                    relCameraView.getLayoutParams().height = message.arg1;
                    relCameraView.requestLayout();
                    break;
                case EVENT_THUMB_HIDE:
                    mPlayerView.hideThumbnail();
                    break;
                case EVENT_PTZCMD_HIDE:
                    mPlayerView.ptzDirectionHide();
                    break;
                case EVENT_BITRATE: {
                    // 每秒统计的字节数换算为 kbps
                    float bitrate = bitrateBytes * 8 / 1024.0F;
                    // Worked example: 128000 bytes in a second gives 128000 * 8 / 1024 = 1000
                    // kbps. The multiply is done in int before the float divide. The counter is
                    // then reset and the sample re-posted one second later.
                    bitrateBytes = 0;
                    mPlayerView.updateBitrate(bitrate);
                    handler.sendEmptyMessageDelayed(EVENT_BITRATE, 1000L);
                    break;
                }
                case EVENT_DEVICE_INFO:
                    pollDeviceStatus();
                    break;
                case EVENT_DEVICE_INFO_HIDE:
                    mPlayerView.updateBatteryImageStatus(-1, -1, -1);
                    break;
                case EVENT_SESSION_TIME_OUT:
                    autoCameraLoading();
                    break;
                case EVENT_FRAME_RATE:
                    mPlayerView.updateFrameRate(frameCount);
                    frameCount = 0;
                    // Clearing pending copies first means a second post of this code cannot start
                    // a parallel one-second loop.
                    handler.removeMessages(EVENT_FRAME_RATE);
                    handler.sendEmptyMessageDelayed(EVENT_FRAME_RATE, 1000L);
                    break;
                case EVENT_SEND_FOCUSCMD_LONG:
                    mPlayerView.setSendFoucsCmd(true);
                    if (mCamera != null) {
                        int channel = DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice) ? 0 : ptzChannel;
                        mCamera.sendPTZCMD(message.arg1, channel);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    int mWidth = 0;
    /**
     * Forwards long, short and stop presses from the PTZ view, always passing false as the second
     * flag to the long and short senders.
     */
    private final PtzView.OnPtzControlTouchListener ptzControlTouchListener = new PtzView.OnPtzControlTouchListener() {
        @Override
        public void onLongCmd(int cmd) {
            TGLog.d(PtzControlView.TAG, "Ptz onLongCmd");
            sendPtzLongCmd(cmd, false);
        }

        @Override
        public void onShortCmd(int cmd) {
            TGLog.i(PtzControlView.TAG, "Ptz onShortCmd false");
            sendPtzShortCmd(cmd, false);
        }

        @Override
        public void onStopCmd() {
            TGLog.i(PtzControlView.TAG, "Ptz onStopCmd false");
            sendPtzStopCmd();
        }
    };
    /**
     * 实时 / 云存回放 / SD 卡回放 切换
     */
    private final CheckableView.RadioClickListener radioClickListener = new CheckableView.RadioClickListener() {
        @Override
        public void onClick(int index) {
            // The same params object is later handed to showLiveLayout or showPlaybackLayout,
            // which work from the size captured here.
            ViewGroup.LayoutParams layoutParams = relCameraView.getLayoutParams();
            refreshPlayerLayout(true);
            mPlayerView.setPlayerViewSizePortrait();
            if (index == 0) {
                uploadLog("camera_live");
                mDeviceUIHelper.setIsScrolled(false);
                resetPlayView();
                // Statistics are reported only when leaving a playback that is actually running,
                // not when live is tapped again.
                if (playMode != PLAY_MODE_REALTIME && isPlaybackRunning) {
                    reportPlayerInfo();
                }
                playMode = PLAY_MODE_REALTIME;
                TGLog.d("PlayBackFragment-log", "btn_camera_live = " + mDeviceUIHelper.getPlaybackDisplay());
                TGLog.d("ZoomView", "RadioClickListener.zoomPos = " + deviceSettingsInfo.zoomPos
                        + ", RadioClickListener.zoomPos2 = " + deviceSettingsInfo.zoomPos2);
                // The live layout is rebuilt only when the display was not already live, so
                // repeated taps on the live tab do not relayout the player.
                if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
                    mDeviceUIHelper.setPlaybackDisplay(0);
                    showLiveLayout(layoutParams, true);
                }
                mPlayerView.showPlayerTopInfoView(true);
                mPlayerView.setChangePlayerVisibility(false);
                if (isPlaybackRunning) {
                    mPlayerView.setFullScreenPlayer(false, true);
                }
            } else if (index == 1 || index == 2) {
                resetPlayView();
                if (index == 1) {
                    uploadLog("camera_playback_cloud");
                } else {
                    uploadLog("camera_playback_sdcard");
                }
                int oldDisplay = mDeviceUIHelper.getPlaybackDisplay();
                // The player-switch control appears only for SD-card playback that is running on a
                // device with playbackEx.
                mPlayerView.setChangePlayerVisibility(index == 2 && isPlaybackRunning
                        && mDeviceFeature != null && mDeviceFeature.playbackEx);
                // Index 2 (SD card) maps to play mode 1 and index 1 (cloud) to play mode 2;
                // comparing with playMode tells whether a running playback changed source.
                int newPlayMode;
                if (index == 2) {
                    mDeviceUIHelper.setPlaybackDisplay(2);
                    newPlayMode = 1;
                } else {
                    mDeviceUIHelper.setPlaybackDisplay(1);
                    newPlayMode = 2;
                }
                if (isPlaybackRunning && newPlayMode != playMode) {
                    reportPlayerInfo();
                }
                // Tapping the tab already shown returns here, before the buttons below are set, so
                // their checked state is left as it was.
                if (oldDisplay == mDeviceUIHelper.getPlaybackDisplay()) {
                    return;
                }
                // Zoom and focusing views are hidden because the playback layout does not use live
                // lens controls.
                mPlayerView.setCameraType(0);
                mPlayerView.setZoomView(View.GONE);
                mPlayerView.setFocusingView(View.GONE, false);
                showPlaybackLayout(layoutParams, oldDisplay, newPlayMode, true);
                mPlayerView.showPlayerTopInfoView(false);
            }
            // Exactly one of the three buttons ends checked, matching the tapped index.
            liveButton.setChecked(index == 0);
            checkView.setChecked(index == 1);
            sdCardPlaybackButton.setChecked(index == 2);
        }
    };
    /**
     * 播放器的大小
     */
    private CameraPlayerView.CameraPlayerStatusListener playerStatusListener = new CameraPlayerView.CameraPlayerStatusListener() {
        @Override
        public void changePlayerHeight() {
            // Height changes are applied only in portrait; in landscape the request is ignored.
            if (!isLandscape) {
                initPlayerView();
                ViewGroup.LayoutParams params = relCameraView.getLayoutParams();
                if (params.height != cameraViewHeight) {
                    // Animates over 100 ms from the current height to cameraViewHeight, and only
                    // when they differ, so a repeat call with no change does nothing.
                    animateCameraViewHeight(params.height, cameraViewHeight, 100L, "serve");
                }
            }
        }

        @Override
        public void onPlayerModeChange(int mode, int channel) {
            mPlayerView.setStreamCtrlCMD(mode, channel);
        }

        @Override
        public void uploadLoading(boolean isUploadLoading) {
        }
    };
    /**
     * Each media format change re-runs the first-frame statistics report; the firstFrame flags
     * decide whether anything is sent again.
     */
    private OnMediaFormatChangedListener onMediaFormatChangedListener = () -> reportFirstFrameStatistics();
    private boolean isJumpHandled = false;
    private int temp = 0;
    private final PlayBackBaseFragment.ErrorMessageListener errorMessageListener = () -> updatePlaybackBuyState();
    private final AppStatusChangeListener appStatusChangeListener =
            (activity, state, extra) -> onAppStatusChanged(activity, state, extra);

    /**
     * Skipped when there is no device or the connection is local, since the query is keyed by the
     * device uuid.
     */
    private void getServiceInfo() {
        if (mDevice == null || isLocalConnect()) {
            return;
        }
        ServiceInfoHelper.getServiceInfo(mDevice.uuid, new ServiceInfoHelper.ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>>() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                TGLog.i(TAG, "[query][onResponseError] errorCode = " + errorCode + " , errorInfo = " + errorInfo);
            }

            @Override
            public void onSuccess(HashMap<String, DeviceServiceStatusBean> resp) {
                TGLog.i(TAG, "[query][onSuccess] resp = " + resp);
                if (resp != null) {
                    // The response map is keyed by uuid; a missing entry for this device leaves
                    // everything unchanged.
                    DeviceServiceStatusBean bean = resp.get(mDevice.uuid);
                    if (bean != null) {
                        // The service fields are copied onto mDevice before the fragments receive
                        // it, so both see the updated service state.
                        DeviceFieldMappingKt.applyService(mDevice, bean);
                        if (DeviceHelper.is4GDevice(mDevice)) {
                            updateCloudVideoLabel();
                        }
                        updateCloudVideoButton();

                        if (playBackFragment != null) {
                            playBackFragment.setDeviceItem(mDevice);
                        }

                        if (liveViewFragment != null) {
                            liveViewFragment.setDeviceItem(mDevice);
                        }

                        // A car-primary device is first allowed to play, then paused if its watch
                        // time has ended or expired; otherwise the connection is retried. Other
                        // devices retry only when they have a service.
                        if (DeviceHelper.isCarPrimary(mDevice)) {
                            canPlayCamera();
                            if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime) || CarWatchTimeHelper.isCarPrimaryWatchExpired(watchTime)) {
                                pauseCamera();
                            } else {
                                retryConnection();
                            }
                        } else if (DeviceHelper.hasServe(mDevice)) {
                            retryConnection();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns at once with no device; otherwise the request carries a one-item list, so the joined
     * string is just this device's uuid.
     */
    private void getWorkOrder() {
        if (mDevice == null) {
            return;
        }

        List<String> uuidList = new ArrayList<>();
        uuidList.add(mDevice.uuid);
        WorkOrderHelper.getWorkOrder(StringUtils.join(uuidList, ","), workOrderMap -> applyWorkOrders(workOrderMap));
    }

    /**
     * Listens for device status, user offline and Bluetooth adapter and link events; the receiver
     * is kept in cameraReceiver so the same instance can be unregistered later.
     */
    private void registerReceiver() {
        // 创建意图过滤器并添加动作
        IntentFilter filter = new IntentFilter();
        filter.addAction("device_status");// 注册设备接收过滤器
        filter.addAction("ACTION_intent_user_offline");// 注册离线过滤器
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        //创建一个广播接收器
        cameraReceiver = new CameraStatusReceiver();
        // API 34 and above take an explicit export flag; RECEIVER_NOT_EXPORTED limits the receiver
        // to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT > 33) {
            registerReceiver(cameraReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cameraReceiver, filter);
        }
    }

    /**
     * The event is grouped under playback or live by whether playback is running at the time of
     * the tap.
     */
    private void uploadLog(String name) {
        LogUtils.onEventClickByName(isPlaybackRunning ? "playback" : "live", name);
    }

    private void updateCloudVideoLabel() {
        // The cloud-video label is set only for a Chinese locale; other locales keep the button's
        // existing text.
        if (LanguageUtils.isChinese(this)) {
            checkView.setText(getText(R.string.text_label_cloud_video));// 云存视频
            if (DeviceHelper.is4GSupportCloud(mDevice)) {
                checkView.setText(getText(R.string.text_label_cloud_video));// 云存视频
            }
        }
    }

    /**
     * Pins mFlContainer to the top, bottom and right of its ConstraintLayout parent and sets only
     * its width, which depends on playback or listening.
     */
    private void adjustFragmentLayout(boolean isPlaybackOrListening) {
        // 动态更改布局
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

        if (isPlaybackRunning || isPlaybackOrListening) {
            // Playback and listening use a fixed 130 dp width, converted to pixels for this
            // screen's density.
            params.width = DimenUtil.dp2px(this, 130.0F);
        } else {
            params.width = (int) getResources().getDimension(R.dimen.player_height);
        }
        mFlContainer.setLayoutParams(params);
    }

    /**
     * Created once on first use and reused; cancelling by back or outside touch is turned on at
     * creation.
     */
    private BottomSheetListDialog getBottomSheetDialog() {
        if (bottomSheetListDialog == null) {
            bottomSheetListDialog = new BottomSheetListDialog(this);
            bottomSheetListDialog.setCanceledOnTouchOutside(true);
            bottomSheetListDialog.setCancelable(true);
        }
        return bottomSheetListDialog;
    }

    /**
     * Acts only on the cloud playback display (value 1): the buy button is shown, then the device
     * type picks either a UI refresh or pausing with a type-specific player status.
     */
    private void updatePlaybackBuyState() {
        if (mDeviceUIHelper.getPlaybackDisplay() == 1) {
            Button bt_playback_view_buy = findViewById(R.id.btn_playback_view_buy);
            bt_playback_view_buy.setVisibility(View.VISIBLE);
            if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
                refreshOnUiThread();
            } else if (DeviceHelper.isLamp(mDevice)) {
                pauseCamera();
                mPlayerView.setPlayerStatus(23);
            } else if (DeviceHelper.isWifiDevice(mDevice)) {
                pauseCamera();
                mPlayerView.setPlayerStatus(7);
            } else if (DeviceHelper.isCar(mDevice)) {
                pauseCamera();
                mPlayerView.setPlayerStatus(15);
            }
        }
    }

    /**
     * Lens indexes 0 to 3 store the position in both deviceSettingsInfo and mDeviceFeature; any
     * other index only updates the view before the settings are saved.
     */
    private void saveZoomPosition(float zoomPos, int lensIndex) {
        TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos lenses= " + zoomPos);
        mPlayerView.updateZoomLenses(zoomPos, lensIndex);
        switch (lensIndex) {
            case 0:
                deviceSettingsInfo.zoomPos = zoomPos;
                mDeviceFeature.zoomPos = zoomPos;
                break;
            case 1:
                deviceSettingsInfo.zoomPos2 = zoomPos;
                mDeviceFeature.zoomPos2 = zoomPos;
                break;
            case 2:
                deviceSettingsInfo.zoomPos3 = zoomPos;
                mDeviceFeature.zoomPos3 = zoomPos;
                break;
            case 3:
                deviceSettingsInfo.zoomPos4 = zoomPos;
                mDeviceFeature.zoomPos4 = zoomPos;
                break;
            default:
                break;
        }
        // Saved after every branch, so an unknown lens index still saves the settings unchanged.
        putSettingsInfo();
    }

    /**
     * The volume meter is fed only in portrait with a live fragment present; requestDeviceSleep
     * runs for every audio chunk regardless.
     */
    private void handleAudioData(byte[] data) {
        if (liveViewFragment != null && !isLandscape) {
            short volume = AudioRecorder.calculateVolume(data);
            liveViewFragment.calculateVolume(volume);
        }
        requestDeviceSleep();
    }
}
