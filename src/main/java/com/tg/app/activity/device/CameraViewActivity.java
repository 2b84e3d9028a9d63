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
import com.tg.app.view.CameraPlayerStatusView;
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

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.buffering.VideoBufferingConfigure;
import com.brirolin.core.data.structure.Device;
import com.brirolin.core.trouble.shooting.entry.DebuggingAssistant;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceInteraction;
import com.dotview.DotTextView;
import com.magicindicator.buildins.UIUtil;
import com.tg.app.activity.device.add.LocationGrantGuideActivity;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.squeal.SquealAlertBottomDialog;
import com.tg.app.activity.device.squeal.SquealConfig;
import com.tg.app.activity.device.ui.cameraview.CameraBaseFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLampFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraSittingLampFragment;
import com.tg.app.activity.device.ui.cameraview.CarLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CloudPlayBackFragment;
import com.tg.app.activity.device.ui.cameraview.OnPlaybackRunListener;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.activity.tools.DevToolsActivity;
import com.tg.app.adapter.PrePositionDialogAdapter;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.CameraCommands;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraCMDHelper;
import com.tg.app.camera.CameraHelper;
import com.tg.app.camera.OnSpeakCommandCallback;
import com.tg.app.camera.P2PReport;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.MultiPlayerHelper;
import com.tg.app.helper.PreviewAdHelper;
import com.tg.app.helper.ServiceStatusHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.helper.WiFiUtilWrapper;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.app.util.UriUtil;
import com.tg.app.view.CameraPlayerPiPView;
import com.tg.app.view.CameraPlayerThreeConfig;
import com.tg.app.widget.PrePositionDialog;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.app.AppStatusObserver;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DeviceBannerBean;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.http.entity.WorkOrderBean;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnScreencapListener;
import com.tg.data.media.VideoDecoder;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.constant.LensesConstants;
import com.zaldefen.helper.BatteryHelper;
import com.zaldefen.view.RecordAudioView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.zaldefen.view.ViewAnimFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.Map;
import org.json.JSONException;

/**************************************************
 * 摄像机通用界面类
 **************************************************/
/**
 * Acts as its own AV, zoom and player-view click listener, so callbacks from the player and camera
 * land directly on this activity's methods.
 * 摄像机监控
 * Screen activity that receives the camera's audio and video callbacks, zoom events and
 * player-view clicks; the camera, device and player view it uses come from the base activity.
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

    // View
    public RelativeLayout relCameraView;  // 播放器布局
    private static final String TAG = CameraViewActivity.class.getSimpleName();
    private static final String CUSTOMER_SERVICE_TAG = "CustomerService";
    /**
     * Equals the playback display value the tab listener sets for index 2; the toolbar-hide case
     * compares against it to keep the toolbar during SD-card playback.
     */
    private static final int DISPLAY_MODE_SDCARD = 2;
    /**
     * Container whose visibility refreshContainerLayout flips between VISIBLE and GONE on each
     * call.
     */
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
    // Fragments
    private CameraLiveViewFragment liveViewFragment;
    /**
     * Null while live view is shown; setupLiveView clears it, and startPlayback2 clears or reuses
     * it depending on the mode and the fragment's type.
     * Paused on user-offline only while it is visible, so a hidden fragment is left as is.
     */
    private PlayBackBaseFragment playBackFragment;
    /**
     * Built in onCreate by buildAudioRecorder and paused in onPause, so recording does not
     * continue while the screen is in the background.
     */
    private AudioRecorder audioRecorder;
    private OnICameraRecordListener recordListener;
    private boolean hasLocationPermission;
    /**
     * Set from the recordStart argument and cleared in recordEnd. recordingUpdate refreshes the
     * on-screen timer only while this is true.
     */
    private boolean isRecording;
    private CameraViewStat cameraViewStat;
    /**
     * Reposted by requestWatchTime2 while watch time remains.
     */
    private Runnable watchTimeRunnable;
    private Runnable delayedTask;
    /**
     * One-shot flags, so reportFirstFramePrepare and reportFirstFrameP2P each send their statistic
     * at most once per activity instance.
     */
    private boolean firstFramePrepareReported = false;
    private boolean firstFrameP2PReported = false;
    private boolean firstFrameDataReported = false; // 是否报告过实时播放的首帧数据
    /**
     * Despite its name, this is the one-shot guard for the real-time decode and total first-frame
     * statistics in reportFirstFrameStatistics.
     */
    private boolean isConnecting = false;
    private TGFocusingView.OnFocusTouchListener onFocusTouchListener;
    /**
     * One-shot guard for the playMode 2 playback first-frame statistics.
     */
    private boolean isFullScreenSwitching = false;
    // 变量
    /**
     * 是否正在播放回放
     * Turns true on the first onPlaybackRun and false on onStopPlayback, so reporting happens only
     * when playback goes from stopped to running.
     * Read by several branches: while true, onDeviceOff and checkFeedBatteryLow are skipped, and
     * playback setup may disconnect the camera.
     * When true, PTZ commands, status polling and some live restarts are skipped.
     * While true, PTZ commands are dropped, the car watch-time checks are skipped and the SD card
     * checks apply.
     */
    private boolean isPlaybackRunning = false;// 是否正在回放视频
    /**
     * Set to true by every onZoom call.
     */
    private boolean isPlaybackPaused;
    /**
     * One-shot guard for the playMode 1 playback first-frame statistics.
     */
    private boolean isServiceShown = false;
    private boolean firstFrameReported = false;
    /**
     * Subtracted from the portrait player height when playback is shown, before the result is
     * checked against a minimum derived from the decoder or from player_height.
     * Starts at 190 and is replaced in initPlayerView with the player height less the
     * player_height dimension and 50dp.
     */
    private int difHeight = 190;
    /**
     * Compared with the target at the end of each height animation; while they differ, another
     * short animation is chained.
     * Written by onHeightAnimated on each animation frame, so it holds the latest animated player
     * height.
     */
    private int animHeight = 0;
    /**
     * Set to true when the PTZ dialog closes on a multi-channel device, so the toolbar is known to
     * be showing again.
     */
    private boolean isPlayToolbarShow = false;//视频播放区域是否显示operation
    /**
     * Selects the branch in connect: when false, a disconnected camera first goes through
     * autoCameraLoading; when true, the connect start is only logged and uploaded.
     */
    private boolean isReconnecting = false;
    /**
     * 是否已经获取device Env
     * When true, resume() asks for the feature list and skips getGetEnv.
     */
    private boolean hasRequestedEnv = false;
    private CameraStatusReceiver cameraReceiver;
    /**
     * Height applied to the camera area for live view when the device is not a GPS car reached
     * over a remote connection.
     * Target height passed to animateCameraViewHeight; in portrait the player only animates when its
     * current layout height differs from this value.
     * Target portrait height that updateServiceStatusTips animates the camera view to when the
     * current height differs.
     */
    private int cameraViewHeight = 0; // 播放器布局 默认高度
    /**
     * Read and reset to zero by the EVENT_BITRATE case, so between samples it holds the bytes
     * counted since the last one; volatile makes a write from any thread visible to the handler's
     * read.
     * Running total of video payload bytes, increased by the length of each main-stream frame in
     * receiveVideoData.
     */
    private volatile int bitrateBytes = 0;
    /**
     * Read and reset by the EVENT_FRAME_RATE case each second, so the shown value is frames
     * counted in the last interval.
     * Incremented once per onMediaPlayUpdated callback, before any eligibility check, so it counts
     * every update the player reports.
     */
    private volatile int frameCount = 0;
    /**
     * Gates only the battery text update in the 1063 branch; the battery image is updated either
     * way.
     * When false, pollDeviceStatus stops requesting the signal level.
     */
    private boolean batteryTextVisible = true;
    /**
     * Used as the PTZ and focus channel only when the device does not support three-way channels;
     * otherwise channel 0 is sent.
     * Passed as the channel of short focus commands. Devices that support three-way channels get
     * channel 0 instead.
     * Channel used for PTZ commands when a caller passes -1, and by stopPtz unless the device has
     * three-way channels.
     * Only logged in the code here; the zoom channel used for decoding comes from the payload
     * instead.
     * Channel sent with every PTZ short command; starts at 0.
     * Last quality value passed to onResolutionChanged.
     * The channel last chosen in setMultiChannelsStreamCtrl; the no-argument overload and the
     * delayed call in startLive reuse it.
     */
    private int ptzChannel = 0;
    /**
     * Only the value 1 allows reportFirstFrameDecode to send anything.
     * Remembers the last mode given to startPlayback2.
     * onDeviceOff treats value 1 as playback mode and also switches the playback fragment off.
     * 0 takes the live-layout path in the 32805 branch; 1 lets setupPlaybackFragment disconnect
     * the camera when the SD total is 0.
     * Compared against 1 and 2: with playback running, 1 enables the SD card size checks, and 2
     * lets an offline device pass canPlayCamera and keeps the offline status off the player.
     * Checked by onAdjustHeight: unless a resize is forced, the player height is recomputed only
     * when this is 1 or 2 or the device has three-way channels.
     * When non-zero during playback, it becomes P2PReport.playType. First-frame reports are only
     * sent for values 0 and 1.
     */
    private int playMode = PLAY_MODE_REALTIME; // 当前播放器类型：0 实时，1/2 回放
    /**
     * Passed to the next playback fragment once and then cleared in startPlayback2, so a later
     * playback does not repeat the jump.
     */
    private String jumpEventTime;
    /**
     * Loaded per device in onResume from the "<deviceId>_mute_on" preference, which defaults to
     * true, and then possibly overridden by the device's microphone setting.
     * When true, startLive starts video but never calls startAudio.
     */
    private boolean audioMuted = false;
    /**
     * Checked by CarWatchTimeHelper after the service query to decide whether a car-primary device
     * is paused or reconnected.
     * Gets the live start time when playback starts. For car devices it is pushed to the player on
     * each update until CarWatchTimeHelper reports the primary watch has ended.
     * Final, so updates copy into it through setWatchTime instead of replacing the reference.
     * Holds the live start time and polling interval that requestWatchTime uses for car-primary
     * devices.
     * One instance lives as long as the activity, and getWatchTime hands out that same object
     * rather than a copy.
     */
    private final WatchTime watchTime = new WatchTime();
    /**
     * Cleared whenever a new live fragment is built in initLiveFragment.
     * Read only in onPause: media sync is skipped only when playback is running, live is paused
     * and the activity is not finishing.
     */
    private boolean isLivePaused;
    /**
     * Stays null until the popup request succeeds; then it holds the full page address, or "" when
     * no popup is to be shown.
     * Passed with popupHeight to startPlayback2 when a playback fragment is built.
     * URL of the last popup, reset to an empty string when the server shows none; null until a
     * response arrives. popupHeight holds the last parsed height in pixels.
     */
    private String popupUrl = null;
    /**
     * Popup height in pixels, already converted from dp when the server gave a dp value.
     */
    private int popupHeight = 0;
    /**
     * When true, canPlayCamera refuses at its very first check, before any device state is read.
     * Set to true when the user-offline broadcast arrives; the receiver never clears it.
     */
    public boolean mIsUserOffline;
    /**
     * True until the first onResume finishes. Later resumes also call checkServicePlan.
     * Passed by the no-argument startLive; on the first run a four-way device starts with display
     * mode 0 instead of the player's current mode.
     */
    public boolean isFirstRun = true;
    PtzControlDialog mPtzControlDialog = null;
    /**
     * Routes the helper's disconnected state to cameraDisconnect and its reconnect request to
     * connect, so reconnection goes through the same path as the first connection.
     * The helper decides when to show the disconnected state and when to retry, and the real work
     * is routed back to this activity through cameraDisconnect and connect.
     * Routes the helper's state decisions back into this activity: a disconnected verdict shows
     * the disconnected UI and a retry goes through connect(); onReconnectClick resets its retry
     * count.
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
    /**
     * Built in initData. It drops commands the device's axis limits forbid, then passes the rest
     * to ptzLongPress or sendPtzShortCmd.
     */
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
                    if (mPlayerView.getPlayerStatus() == CameraPlayerStatusView.STATUS_NONE) {
                        updateToolbarVisibility(View.INVISIBLE);
                    }
                    break;
                // arg1 holds the PTZ command; every control that can start a PTZ press is flagged
                // first so each one knows a long command is already being sent.
                case EVENT_SEND_PTZCMD_LONG: {
                    String ptzTag = PtzControlView.TAG;
                    TGLog.d(ptzTag, "EVENT_SEND_PTZCMD_LONG" + isLiveFragmentActive());
                    if (isLiveFragmentActive()) {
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
    /**
     * Screen width captured at the end of onCreate; the landscape PTZ panel height is derived from
     * it.
     */
    int mWidth = 0;
    /**
     * Forwards long, short and stop presses from the PTZ view, always passing false as the second
     * flag to the long and short senders.
     */
    private final PtzView.OnPtzControlTouchListener ptzControlTouchListener = new PtzView.OnPtzControlTouchListener() {
        @Override
        public void onLongCmd(int cmd) {
            TGLog.d(PtzControlView.TAG, "Ptz onLongCmd");
            ptzLongPress(cmd, false);
        }

        @Override
        public void onShortCmd(int cmd) {
            TGLog.i(PtzControlView.TAG, "Ptz onShortCmd false");
            sendPtzShortCmd(cmd, false);
        }

        @Override
        public void onStopCmd() {
            TGLog.i(PtzControlView.TAG, "Ptz onStopCmd false");
            stopPtz();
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
                    setupLiveView(layoutParams, true);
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
                    mDeviceUIHelper.setPlaybackDisplay(DISPLAY_MODE_SDCARD);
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
                createPlaybackFragment(layoutParams, oldDisplay, newPlayMode, true);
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
    /**
     * Re-attached to the playback fragment on every setupPlaybackFragment call.
     */
    private final PlayBackBaseFragment.ErrorMessageListener errorMessageListener = () -> updatePlaybackBuyState();
    private final AppStatusChangeListener appStatusListener =
            (activity, state, extra) -> onActivityStatusChanged(activity, state, extra);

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
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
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

	/*
	 * Runs the camera screen: it decides at start whether the shared container shows a playback
	 * fragment or a live-view fragment, sizes the camera area for that choice, and re-lays out
	 * everything when the orientation or full-screen state changes. The playback display value held by
	 * mDeviceUIHelper is the shared switch: 0 means live view, and 1 or 2 means playback.
	 * changeOrientation and the animation end handler read it, along with which fragment is visible.
	 * Mute, recording and first-frame flags live in fields toggled by the handlers. releaseCamera
	 * undoes the receiver, the recorder, pending handler messages and, for some car origins, the
	 * device's Wi-Fi network.
	 */

    /**
     * Log tag used for lifecycle and result logging, as opposed to the literal tags in the
     * microphone and layout logs.
     */
    private static final String TAG2 = CameraViewActivity.class.getSimpleName();
	/**
	 * While true, onAdjustHeight computes a height but never applies it to relCameraView.
	 * Toggled only for devices that need image cropping, which switch layout in place instead of
	 * rotating to landscape.
	 */
	private boolean fullScreen;
	/**
	 * Receives the container's previous height each time setCameraViewHeight runs.
	 */
	private int mediaState;

	/**
	 * Does work only on a fresh start; when the activity is recreated from saved state, the
	 * fragments and heights set here are not rebuilt.
	 */
	private void restoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			// Read from the launching intent under "ext_jump_event_time".
			jumpEventTime = getIntent().getStringExtra("ext_jump_event_time");
			boolean isOriginTwo = isOriginTwo();
			// The playback path is taken for isOriginTwo or origin 8 or 9. isOriginTwo gives
			// display 1 and startPlayback2 with 2; the other origins give display 2 and 1.
			// changeOrientation later maps display 2 to one channel and display 1 to two.
			if (isOriginTwo || mOrigin == 8 || mOrigin == 9) {
				isPlaybackRunning = true;
				mPlayerView.setPlaybackRunning(true);
				mDeviceUIHelper.setPlaybackDisplay(isOriginTwo ? 1 : 2);
				startPlayback2(isOriginTwo ? 2 : 1, true, getFrom(), popupUrl, popupHeight);
				if (mOrigin == 8 || mOrigin == 9) {
					mDeviceUIHelper.setPlaybackDisplay(DISPLAY_MODE_SDCARD);
				} else {
					mDeviceUIHelper.setPlaybackDisplay(1);
				}

				mPlayerView.setCameraType(0);
				mPlayerView.setLiveViewShow(false);

				// checkView and sdCardPlaybackButton act as mutually exclusive tabs, and
				// liveButton is always unchecked in playback. Exactly one of the two is checked,
				// depending on isOriginTwo.
				if (checkView != null) {
					checkView.setChecked(isOriginTwo);
					if (isOriginTwo) {
						sdCardPlaybackButton.setChecked(false);
						liveButton.setChecked(false);
					}
				}

				if (sdCardPlaybackButton != null) {
					sdCardPlaybackButton.setChecked(!isOriginTwo);
					if (!isOriginTwo) {
						checkView.setChecked(false);
						liveButton.setChecked(false);
					}
				}

				// Example: a player_height of 250dp gives 300dp, or 340dp with the extra bottom
				// bar. Devices with vertical multi-channel playback take their height from
				// CameraViewHelper instead, and still get the 40dp added.
				int playHeight = (int) getResources().getDimension(R.dimen.player_height) + DimenUtil.dp2px(this, 50);
				if (CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, this)) {
					playHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature,mDevice,this);
				}

				if (hasExtraBottomBar()) {
					playHeight += DimenUtil.dp2px(this, 40);
				}

				setCameraViewHeight(playHeight);

				// commitNow runs the transaction immediately, so the playback fragment is attached
				// before the car-specific visibility changes below.
				getSupportFragmentManager().beginTransaction().replace(R.id.camera_view_container, playBackFragment).commitNow();

				if (DeviceHelper.isCar(mDevice)) {
					if (isOriginTwo) {
						if (sdCardPlaybackButton != null) {
							sdCardPlaybackButton.setVisibility(View.GONE);
						}
					} else {
						// Overwriting the origin with 7 matters later, because releaseCamera
						// removes the device Wi-Fi network for origins 7 and 8 on car devices.
						mOrigin = 7;
						if (checkView != null) {
							checkView.setVisibility(View.GONE);
						}
						if (mCamera != null) {
							mCamera.enableLanSearch();
						}
					}
				}
			} else {
				// Display 0 marks live view, so later orientation changes call setupLiveView
				// instead of rebuilding playback.
				mDeviceUIHelper.setPlaybackDisplay(0);

				if (mOrigin == 7) {
					if (checkView != null) {
						checkView.setVisibility(View.GONE);
					}
					if (mCamera != null) {
						mCamera.enableLanSearch();
						TGLog.i(TAG2, "setMaxAdaptiveThreshold 1000");
						// The buffering threshold is 1500 in single SD-card play mode; otherwise
						// it is 200 for origin 7 and 150 for all other origins.
						if (mPlayerView.isSinglePlayModeForSDCard()) {
							VideoBufferingConfigure.setThreshold(1500L);
						} else {
							VideoBufferingConfigure.setThreshold(200L);
						}
					}
				} else {
					if (mPlayerView.isSinglePlayModeForSDCard()) {
						VideoBufferingConfigure.setThreshold(1500L);
					} else {
						VideoBufferingConfigure.setThreshold(150L);
					}
					// When local AP connection is not enabled in CameraHub, LAN search is turned
					// off using the device password; it needs both mDevice and mCamera.
					if(!CameraHub.getInstance().isEnableLocalApConnect()){
						if (mDevice != null) {
							if (mCamera != null) {
								mCamera.disableLanSearch(mDevice.password);
							}
						}
					}
					if (DeviceHelper.isCar(mDevice)) {
						TGLog.i(TAG2, "setResolutionHide");
						mPlayerView.setResolutionHide(true);
						if (sdCardPlaybackButton != null) {
							sdCardPlaybackButton.setVisibility(View.GONE);
						}
					}
				}
				initLiveFragment();
				// Example: player_height 250dp plus 50dp, plus 70dp without speaker support, plus
				// 40dp with the extra bar gives 410dp. animateCameraViewHeight skips these
				// devices, so this fixed height stays.
				if (DeviceHelper.isGPSCar(mDevice) && !isLocalConnect()) {
					int width = (int) getResources().getDimension(R.dimen.player_height) + DimenUtil.dp2px(this, 50);
					if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
						width += DimenUtil.dp2px(this, 70);
					}
					if (hasExtraBottomBar()) {
						width += DimenUtil.dp2px(this, 40);
					}
					setCameraViewHeight(width);
				} else {
					setCameraViewHeight(cameraViewHeight);
				}
				getSupportFragmentManager().beginTransaction().replace(R.id.camera_view_container, liveViewFragment).commitNow();
				checkDeviceStatus();
				updateSdCardVisibility();

			}
			// Mirrors the flag to the player view; it is still false on the live path, because
			// only the playback branch sets it.
			mPlayerView.setPlaybackRunning(isPlaybackRunning);
		}
	}

	/**
	 * Checks are made in order, and each return ends the chain. A local connection skips all of
	 * them, and a foreign ICCID triggers a refresh instead of the car-server check. A car with no
	 * car server shows the error view.
	 */
	private void checkDeviceStatus() {

		if (isLocalConnect()) {
			return;
		}

		if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
			refreshOnUiThread();
			return;
		}

		if (DeviceHelper.isCar(mDevice) && DeviceHelper.getCarServer(mDevice) == null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	private void showLampDeviceTip(Context context, DeviceItem device) {
		// The tip is shown at most once per device and user, because a preference keyed by uuid +
		// "lamp_device_tip" + user id is set before the dialog is posted.
		if (!DeviceHelper.isLamp(device)) return;
		if (context == null) return;
		int userId = PreferenceUtil.getInt(this, "pre_user_id");
		boolean lampShowed = false;
		if (device != null) {
			lampShowed = PreferenceUtil.getBoolean(context, device.uuid + "lamp_device_tip" + userId);
		}
		if (!lampShowed) {
			if (device != null) {
				PreferenceUtil.setBoolean(context, device.uuid + "lamp_device_tip" + userId, true);
			}
			TGThreadPool.executeOnUiThread(() -> {
				showFloatingWindow(context);
			});
		}
	}

	/**
	 * Full screen uses the screen height and hides the tabs and the lower container. Leaving full
	 * screen restores the height from mediaState.
	 */
	private void updateFullScreenLayout() {
		cameraTabLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
		mFlContainer.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
		if (fullScreen) {
			setCameraViewHeight(UIUtil.getScreenHeight(this));
		} else {
			setCameraViewHeight(mediaState);
		}
		if (DeviceHelper.isMustImageCrop(mDevice)) {
			mPlayerView.updateCameraViewSize();
		}
	}

	/**
	 * The new mute state is saved under deviceId + "_mute_on" and applied to the stream only when
	 * a camera exists. The player view and a visible playback fragment are updated either way.
	 */
	private void toggleMute() {
		audioMuted = !audioMuted;
		mPlayerView.setMuteOn(audioMuted);

		if (mCamera != null) {
			PreferenceUtil.setBoolean(getBaseContext(), mCamera.deviceId + "_mute_on", audioMuted);
			if (audioMuted) {
				mCamera.stopAudio();
			} else {
				mCamera.startAudio();
			}
		}
		if (isPlaybackFragmentVisible()) {
			playBackFragment.setMute(audioMuted);
		}
	}

	/**
	 * Landscape lets the camera area fill the parent and removes the bottom margin that portrait
	 * keeps for the control bar. Portrait recomputes an explicit height and then restores either
	 * the playback fragment or the live view.
	 */
	private void changeOrientation(int newConfig) {
		isLandscape = (newConfig == Configuration.ORIENTATION_LANDSCAPE);
		if (newConfig == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
			if (cameraModeGroup != null) {
				cameraModeGroup.setVisibility(View.GONE);
			}
			settingsButton.setVisibility(View.GONE);
			serviceSettingItem.setVisibility(View.GONE);
			PreviewAdHelper.getInstance().closeBannerAdvert();

			if (checkView != null) {
				checkView.showTriangleView(false);
			}

			adjustFragmentLayout(mDeviceUIHelper.getPlaybackDisplay() != 0);

			mFlContainer.setVisibility(View.GONE);

			// A width and height of 0 in ConstraintLayout mean match constraints, so with
			// bottomToBottom set to the parent the camera area fills the screen.
			ConstraintLayout.LayoutParams cameraViewLayoutParams = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();
			cameraViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
			cameraViewLayoutParams.width = 0;
			cameraViewLayoutParams.height = 0;
			relCameraView.setLayoutParams(cameraViewLayoutParams);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
			layoutParams.bottomMargin = 0;
			mPlayerView.setLayoutParams(layoutParams);
			mPlayerView.requestLayout();

			relToolbar.setPadding(DimenUtil.dp2px(this, 30), DimenUtil.dp2px(this, 10), DimenUtil.dp2px(this, 30), 0);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

			ConstraintLayout.LayoutParams cameraViewLayoutParams = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();

			// With the bottom constraint unset, the height calculated below decides how tall the
			// camera area is.
			cameraViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
			cameraViewLayoutParams.width = 0;

			relToolbar.setPadding(DimenUtil.dp2px(this, 10), DimenUtil.dp2px(this,  10), DimenUtil.dp2px(this,  10), 0);

			boolean extraBanner = showDeviceBannerState(true);

			if (checkView != null) {
				checkView.showTriangleView(extraBanner);
			}

			initPlayerView();

			// Vertical multi-channel playback uses the helper height plus 40dp for the extra bar,
			// the same rule restoreInstanceState applies.
			if (isPlaybackFragmentVisible() && CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature,mDevice,this)) {

				int multiChannelHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature,mDevice,this);
				if (hasExtraBottomBar()) {
					multiChannelHeight += DimenUtil.dp2px(this, 40);
				}

				cameraViewLayoutParams.height = multiChannelHeight;
			} else {
				int playerViewHeight = getPlayerHeight();
				if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
					cameraViewLayoutParams.height = playerViewHeight;
				} else {
					if (mDeviceUIHelper.getPlaybackDisplay() == 0) {
						cameraViewLayoutParams.height = playerViewHeight;
					} else {
						// Example: playerViewHeight of 800 becomes 610. If the decoder reports aligned sizes,
						// the height is taken from the video aspect instead. Otherwise it is at
						// least player_height plus 50dp.
						cameraViewLayoutParams.height = playerViewHeight - difHeight;
						TGLog.d("CameraPlayerView", "cameraViewLayoutParams.height111 " + cameraViewLayoutParams.height);

						int playerHeight = (int) getResources().getDimension(R.dimen.player_height);
						// 完全和播放比例一致。
						VideoDecoder videoDecoder = getVideoDecoder();
						int curPlayerHeight;
						if (videoDecoder != null && videoDecoder.getAlignWidth() != 0 && videoDecoder.getAlignHight() != 0) {
							// Keeps the player's aspect equal to the decoded frame. For example, a
							// width of 1080 with a 1920x1080 aligned frame gives 607, then 50dp
							// for the bar is added.
							curPlayerHeight = (AppUtil.getScreenWidth(this) * videoDecoder.getAlignHight() / (videoDecoder.getAlignWidth())) + DimenUtil.dp2px(this, 50);
							TGLog.d("CameraPlayerView", "curPlayerHeight222 " + curPlayerHeight);
							if (hasExtraBottomBar()) {
								curPlayerHeight += DimenUtil.dp2px(this, 40);
							}
							cameraViewLayoutParams.height = curPlayerHeight;
						} else {
							curPlayerHeight = playerHeight + DimenUtil.dp2px(this, 50);
						}
						// In the decoder branch this always leaves curPlayerHeight, since the
						// height was just set to it. In the fallback branch it prevents the
						// subtraction from going below player_height plus 50dp.
						cameraViewLayoutParams.height = Math.max(cameraViewLayoutParams.height, curPlayerHeight);
					}
				}
				TGLog.d("CameraPlayerView", "h450 = " + playerViewHeight + ",  cameraViewLayoutParams.height = " + cameraViewLayoutParams.height + ", difHeight = " + difHeight);
			}

			// GPS cars over a remote connection override all of the above with a fixed
			// player_height plus 50dp, plus 40dp with the extra bar.
			if (DeviceHelper.isGPSCar(mDevice) && !isLocalConnect()) {
				cameraViewLayoutParams.height = (int) getResources().getDimension(R.dimen.player_height) + DimenUtil.dp2px(this, 50);
				if (hasExtraBottomBar()) {
					cameraViewLayoutParams.height += DimenUtil.dp2px(this, 40);
				}
			}

			relCameraView.setLayoutParams(cameraViewLayoutParams);
			mPlayerView.setCameraViewSize(cameraViewLayoutParams.height);

			// Anchors the lower container below rel_camera_view_layout and stretches it to the
			// parent's remaining bottom and sides.
			ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
			layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
			layoutParams.topToBottom = R.id.rel_camera_view_layout;
			layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
			layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
			layoutParams.width = 0;
			mFlContainer.setLayoutParams(layoutParams);
			mFlContainer.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
			// The 50dp or 90dp margin is the same space added to the camera area heights above,
			// reserved below the player for the bottom bars.
			playerLayoutParams.bottomMargin = DimenUtil.dp2px(this, hasExtraBottomBar() ? 90 : 50);
			mPlayerView.setLayoutParams(playerLayoutParams);
			mPlayerView.requestLayout();

			if (cameraModeGroup != null) {
				cameraModeGroup.setVisibility(View.VISIBLE);
			}
			settingsButton.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams layoutParams2 = relCameraView.getLayoutParams();
			TGLog.d("CameraPlayerView", "height=" + layoutParams2.height + ",w = " + layoutParams2.width);
			if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
				final int nowTimeValue;
				if (playBackFragment == null) {
					nowTimeValue = 0;
				} else {
					nowTimeValue = playBackFragment.getNowTimeValue();
				}
				final String recordDay;
				if (playBackFragment == null) {
					recordDay = "";
				} else {
					recordDay = playBackFragment.getRecordDay();
				}
				TGLog.d("TIME_TEST", "recordDay=" + recordDay + ", time == " + DateUtil.formatTimeHHmmss(nowTimeValue));
				// The playback fragment is rebuilt only when it has no position yet: a time of
				// zero or less, or an empty record day. An existing position is kept across
				// rotation.
				if (nowTimeValue <= 0 || StringUtils.isEmpty(recordDay)) {
					int videoChannleNum = mDeviceUIHelper.getPlaybackDisplay() == DISPLAY_MODE_SDCARD ? 1 : 2;
					createPlaybackFragment(layoutParams2, mDeviceUIHelper.getPlaybackDisplay(), videoChannleNum, false);
				}
				mPlayerView.setZoomView(View.GONE);
				mPlayerView.setFocusingView(View.GONE, false);

				if (playBackFragment != null) {
					playBackFragment.showWebView();
				}
			} else {
				setupLiveView(layoutParams2, false);
			}
		}

		updateCustomerToolbar();

		// The playback bar is shown only in portrait; the toolbar and player view are refreshed
		// for both orientations.
		setPlaybackBarVisible(!isLandscape);

		mPlayerView.onOrientationChanged(newConfig,
                mDeviceUIHelper.getPlaybackDisplay() != 0,
                isPlaybackRunning);
	}

	/**
	 * GPS cars over a remote connection are never animated, so their fixed height set elsewhere is
	 * kept.
	 */
	private void animateCameraViewHeight(int from, int end, long duration, final String source) {
		if (DeviceHelper.isGPSCar(mDevice) && !isLocalConnect()) {
			return;
		}
		TGLog.d("relCameraView", "createValueAnimate start :" + from + " end: " + end + ", end1 = " + end + ", from = " + source);
		ViewAnimFactory viewAnimFactory = new ViewAnimFactory();
		viewAnimFactory.setView(relCameraView);
		ObjectAnimator anim = ObjectAnimator.ofInt(viewAnimFactory, "height", from, end);
		anim.setDuration(duration);
		anim.addUpdateListener((animation -> {
			onHeightAnimated(animation);
		}));
		mPlayerView.resetPlayerLocation();
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animation.setupEndValues();
				if (animHeight != end) {
					animateCameraViewHeight(animHeight, end, 100, source);
				} else {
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
					if (DeviceHelper.isMustImageCrop(mDevice)) {
						mPlayerView.updateCameraViewSize();
					}
				}
			}

			@Override
			@RequiresApi(api = Build.VERSION_CODES.KITKAT)
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		anim.start();
	}

	private void dismissFloatingWindow(View view) {
		if (floatingWindowDialog != null && floatingWindowDialog.isShowing()) {
			floatingWindowDialog.dismiss();
		}
	}

	/**
	 * Recording ends only when one is in progress and value is true; the screen saver is ended on
	 * the UI thread.
	 */
	private void stopRecording(boolean value) {
		if (isRecording && value) {
			mPlayerView.recordEnd();
			runOnUiThread(() -> {
				endScreenSaver();
			});
			isRecording = false;
		}
	}

	/**
	 * Stores the flag in isLivePaused and passes it on. playBackFragment must already exist,
	 * because it is not null-checked here.
	 */
	private void setPlaybackControl(boolean isPlaying) {
		isLivePaused = isPlaying;
		playBackFragment.playBackControl(isLivePaused);
	}


	/**
	 * Reports at most once, until firstFrameReported is reset elsewhere. Playback mode must be
	 * active and the visible playback fragment must have started a playback request before. The
	 * Wi-Fi flag comes from the device type.
	 */
	private void reportFirstFrameDecode() {
		if (playMode == 1) {
			if (playBackFragment != null && playBackFragment.isVisible() && playBackFragment.getTGPlayback() != null && playBackFragment.getTGPlayback().isPlaybackRecordCalledBefore()) {
				if (!firstFrameReported) {
					boolean isWifiOrCard = DeviceTypeHelper.isWifiDevice(mDevice.device_type);
					BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDownload(isWifiOrCard, false);
					BrirolinVideoPlayStatistics.resetStartTimePlayBackDecode();
					firstFrameReported = true;
				}
			} else {
				TGLog.i(TAG2, "reportCardFirstFrameDecode: skip reportCardFirstFrameDecode, because not called play a time before !");
			}
		}
	}

	/**
	 * The settings icon switches to the "more" variant whenever the PTZ panel is needed.
	 */
	private void updateSettingsIcon() {
		if (isPtzPanelNeeded()) {
			settingsButton.setImageResource(R.mipmap.icon_camera_settings_more);
		} else {
			settingsButton.setImageResource(R.drawable.ic_brirolin_global_icon_setting_white);
		}
	}

	/**
	 * Does nothing unless the live fragment is a CameraLiveFragment.
	 */
	private void setPtzControlClickable(boolean clickable) {
		if (liveViewFragment instanceof CameraLiveFragment){
			((CameraLiveFragment) liveViewFragment).setPtzControlViewClickable(clickable);
		}
	}

	private void releaseCamera() {
		TGLog.i(TAG2, "onActivityDestroy");
		TGLog.trace(TAG2);
		if (cameraViewStat != null) {
			cameraViewStat.onDestroy();
		}

		if (audioRecorder != null) {
			audioRecorder.release();
		}
		audioRecorder = null;
		// unregisterReceiver throws if the receiver was never registered or was already removed,
		// so any failure is swallowed and the release steps after it still run.
		try {
			unregisterReceiver(cameraReceiver);
		} catch (Throwable e) {
		}
		//取消所有的延迟消息
		handler.removeCallbacksAndMessages(null);

		// For car devices with origin 7 or 8, the device's AP network, named from the configured
		// prefix plus the uuid, is removed. The camera then disconnects and LAN search is turned
		// off.
		if ((mOrigin == 7 || mOrigin == 8) && DeviceHelper.isCar(mDevice)) {
			String wifi = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + mDevice.uuid;
			TGLog.d("wifi = " + wifi);
			BizWiFiUtil.removeDeviceWifi();
			WiFiScanManager.scanner().removeNetwork(this, wifi);
			if (mCamera != null) {
				mCamera.disconnect();
				if (mDevice != null) {
					mCamera.disableLanSearch(mDevice.password);
				}
			}
		}
	}

    /*
     * Wires up the camera view screen: player callbacks, PTZ and focus touch handling, two-way talk,
     * toolbar visibility and a few device-state updates. initData registers listeners on mPlayerView.
     * They turn touches into commands on mCamera or into delayed handler messages, and pass playback
     * progress to the playback fragment while it is visible. Handler message codes are posted and
     * cancelled from many callbacks, so a new post usually cancels the same code first to keep one
     * pending copy. The listeners also share isPlayToolbarShow, isRecording, frameCount and watchTime.
     * initData dereferences mPlayerView at once, so the player view must exist before it runs.
     */

    private TGFocusingView.OnFocusTouchListener focusTouchListener;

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
            orderId = String.valueOf(mDevice.orderId);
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
                    handler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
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
                    handler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
                    handler.removeMessages(EVENT_PTZCMD_HIDE);
                    Message m = handler.obtainMessage();
                    m.what = EVENT_SEND_FOCUSCMD_LONG;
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
                handler.removeMessages(EVENT_FRAME_RATE);
                handler.sendEmptyMessageDelayed(EVENT_FRAME_RATE, 1000);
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
                handler.sendEmptyMessageDelayed(EVENT_THUMB_HIDE, 3000);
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
                handler.removeMessages(EVENT_ZOOM_HIDE);
                handler.sendEmptyMessageDelayed(EVENT_ZOOM_HIDE, 5000);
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
                handler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
                handler.sendEmptyMessageDelayed(EVENT_PLAY_TOOBAR_HIDE, timeTouch);
                onScreenClick();
            }

            // Returns false only while playback is running and the playback display mode is 2; in
            // every other case it returns true.
            @Override
            public boolean onDoubleClick(int num) {
                if (isPlaybackRunning && mDeviceUIHelper.getPlaybackDisplay() == DISPLAY_MODE_SDCARD) {
                    return false;
                }
                return true;
            }
        });
        // Foresight events from the player go to onForeSightChanged.
        mPlayerView.setOnPlayerForeSightListener(this::onForeSightChanged);
    }

    /*
     * Hosts a camera's monitoring screen and switches its container between a live fragment and a
     * playback fragment, resizing the player area to fit each device kind. getPlayerHeight picks the
     * player height from the device's features, and setupLiveView and showPrePositionDialog animate
     * the container to that height. startPlayback2 reuses or rebuilds playBackFragment and listens for
     * playback start and stop, keeping isPlaybackRunning in step with the player view. The audio
     * helpers pause, resume or rebuild talkback around the camera connection, and initOrientation
     * fetches a server-driven popup and opens it at a parsed height.
     */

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
        mCamera.sendIOCtrl(CameraCommands.TCI_CMD_SET_PTZ_POS_REQ, AVIOCTRLDEFs.Tcis_SetPtzPosReq.parseContent(currentPlayer, limitZoomPos, zoom, limitZoomPos2, 1));
    }


    private void setupLiveView(final ViewGroup.LayoutParams layoutParams, boolean isAnimation) {
        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_NONE);
        // For multi-channel devices, cancels pending message 1 and forces both toolbars visible.
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            handler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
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
                if (mDeviceUIHelper.getPlaybackDisplay() == DISPLAY_MODE_SDCARD) {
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
                handler.removeMessages(EVENT_DEVICE_INFO);
                handler.sendEmptyMessage(EVENT_DEVICE_INFO_HIDE);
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
        handler.removeMessages(EVENT_PTZCMD_HIDE);
        handler.sendEmptyMessageDelayed(EVENT_PTZCMD_HIDE, 100);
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

    /*
     * Drives the camera viewing screen: it picks a live fragment by device type, wires camera,
     * audio-talk and zoom listeners, forwards PTZ gestures to the camera, and fetches an optional
     * popup page for the playback fragment. The fields mCamera, mDevice, mDeviceFeature,
     * deviceSettingsInfo and handler come from the base activity and are shared by all methods here.
     * liveViewFragment and playBackFragment are the two display targets, and attachCameraListeners
     * serves whichever exists, live first. For car devices, watch time is metered: requestWatchTime2
     * either reposts watchTimeRunnable or stops the camera once no time is left.
     */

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
            newFragment.setOnPtzControlTouchListener(ptzControlTouchListener);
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
                handler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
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
            handler.removeMessages(EVENT_SEND_PTZCMD_LONG);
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
        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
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
        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_FOREIGN_ICC_ID_NOTICE);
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

    /*
     * Turns IO-control replies from the connected camera into screen state: dispatchIOCtrlCommand
     * switches on the message type, reads little-endian fields at fixed offsets in the payload, and
     * writes them into the shared deviceSettingsInfo and mDeviceFeature. Most branches then persist
     * through putSettingsInfo and push the change into mPlayerView or the current live fragment.
     * setupPlaybackFragment hands the playback fragment the UI helper, the running flag, the error
     * listener and the cached SD card total, and in one case drops the camera connection. playMode
     * decides which layout path the feature reply takes, and isPlaybackRunning suppresses device-off
     * and low-battery handling while playback is active. hasExtraBottomBar works out from the banner
     * beans whether an extra bar shows in portrait.
     */

    /**
     * Does nothing beyond the page check when playBackFragment is null. With skipIfDefaultTotal
     * true, a cached total of -999 is not forwarded; any other value is, for example a total of 32
     * with the flag true still goes through. With the flag false, every cached total is forwarded.
     */
    private void setupPlaybackFragment(String page, boolean skipIfDefaultTotal) {
        getGetEnv();
        // The scrolled flag is set before the helper is handed to the fragment, so the fragment
        // receives it already set.
        if ("message_detail_page".equals(page)) {
            mDeviceUIHelper.setIsScrolled(true);
        }
        if (playBackFragment != null) {
            playBackFragment.setDeviceUIHelper(mDeviceUIHelper);
            TGLog.d(TAG2, "mIsPlayblackRunning = " + isPlaybackRunning);
            playBackFragment.setPlayblackRunning(isPlaybackRunning);
            playBackFragment.setErrorMessageListener(errorMessageListener);
            if (deviceSettingsInfo != null) {
                if (!skipIfDefaultTotal || deviceSettingsInfo.total != -999) {
                    TGLog.d("SD卡状态监控", "缓存的数据 " + deviceSettingsInfo.total);
                    // Cached values are passed with false here, while the live reply in
                    // dispatchIOCtrlCommand passes true.
                    playBackFragment.setSdCardSize(deviceSettingsInfo.total, false);
                }
                // Only in playMode 1, with playback running and a cached total of exactly 0, the
                // hub camera for this uuid is disconnected; a null hub result is skipped.
                if (mDevice != null && playMode == 1) {
                    if (isPlaybackRunning && deviceSettingsInfo.total == 0) {
                        Camera camera = CameraHub.getInstance().getCamera(mDevice.uuid);
                        if (camera != null) {
                            camera.disconnect();
                        }
                    }
                }
            }
        }
    }
    /**
     * Media sync is paused before the lock screen starts, and the player status is set only after
     * the launch. Request code 0 is what the result callback will see.
     */
    private void openSleepLockActivity() {
        mPlayerView.mediaSyncPause();
        Intent intent = new Intent(getBaseContext(),
                SleepLockActivity.class);
        startActivityForResult(intent, 0);
        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_SLEEP);
    }

    /**
     * Returns false at once in landscape or when there are no banner beans; null beans inside the
     * list are skipped.
     */
    private boolean hasExtraBottomBar() {
        if (serviceStatusTipBean != null && !isLandscape) {
            // 广告类型直接返回 true，否则以最后一个服务类型的提示为准
            boolean result = false;
            for (DeviceBannerBean deviceBannerBean : serviceStatusTipBean) {
                if (deviceBannerBean != null && deviceBannerBean.isAdType()) {
                    return true;
                } else if (deviceBannerBean != null && deviceBannerBean.isServiceType()) {
                    // A service banner counts only when it has a jump url and at least one of
                    // rich_text_msg or msg. For example, a url with an empty msg but a non-empty
                    // rich_text_msg gives true.
                    boolean hintJump = !StringUtils.isEmpty(deviceBannerBean.url);
                    boolean hintMsg = !StringUtils.isEmpty(deviceBannerBean.rich_text_msg) || !StringUtils.isEmpty(deviceBannerBean.msg);
                    result = hintJump && hintMsg;
                    // On three-way channel devices in display mode 0, every service bean yields
                    // false, so only an ad bean can still make the result true.
                    if (DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature) && CameraPlayerThreeConfig.getPlayerDisplayMode() == 0) {
                        result = false;
                    }
                }
            }
            return result;
        }
        return false;
    }

    // 处理设备返回的命令
    private void dispatchIOCtrlCommand(int sMsgType, byte[] data, boolean isInit) {
        // Sets recordFun to 1 and persists it before the player rebuilds its device info, so the
        // rebuild sees the flag; the 904 failure path below clears it again.
        if (sMsgType == 905) {
            if (mDeviceFeature != null) {
                mDeviceFeature.recordFun = 1;
                putSettingsInfo();
            }
            mPlayerView.initDeviceInfo();
        } else if (sMsgType == CameraCommands.IOTYPE_USEREX_IPCAM_GET_MICROPHONE_RESP) {
            // The byte at offset 4 is stored before isMicrophoneClose and putSettingsInfo run.
            byte info = Packet.byteArrayToByte_Little(data, 4); // 解析麦克风设置返回信息
            deviceSettingsInfo.microphoneOn = info;
            TGLog.d("CameraViewActivity", "info.b = " + info + "");
            isMicrophoneClose();
            putSettingsInfo();
        } else if (sMsgType == AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP) {
            // The feature is pushed into the player first, because the zoom-lens and focus views
            // are rebuilt from it right after.
            mPlayerView.setDeviceFeature(mDeviceFeature);
            mPlayerView.initZoomLenses();// 二次布局 - 变焦
            mPlayerView.initFocusView();// 二次布局 - 变焦
            if (!isInit) {
                if (mDeviceFeature != null && mDeviceFeature.isDriveRec) {// 行车记录仪隐藏播放器
                    mPlayerView.playerHide();
                }
            }
            if (DeviceHelper.isLamp(mDevice) && mCamera != null) {
                CameraHelper.getLightState(mCamera);
            }
            updateSdCardVisibility();
            // Sends message 32818 with a single zero byte when the device supports the microphone
            // setting.
            if (DeviceFeatureHelper.isSupportMicrophoneSetting(mDeviceFeature) && mCamera != null) {
                mCamera.sendIOCtrl(32818, new byte[1]);
            }

            if (playMode == PLAY_MODE_REALTIME) {
                // When PTZ is supported but its control view is still GONE, the player is re-laid
                // out and animated over 100 ms toward cameraViewHeight. Only a CameraLampFragment
                // gets the feature on this path; in the other case any live fragment gets it.
                if (DeviceFeatureHelper.supportPTZ(mDeviceFeature) && liveViewFragment != null && liveViewFragment.getPtzControlViewVisible() == View.GONE) {
                    // 显示ptz控制视图 - 修改播放器布局
                    initPlayerView();
                    // 修改播放器布局
                    animateCameraViewHeight(relCameraView.getLayoutParams().height, cameraViewHeight, 100L, "serve");
                    if (liveViewFragment instanceof CameraLampFragment) {
                        liveViewFragment.updateDeviceFeature(mDeviceFeature);
                    }
                } else {
                    //二次布局 - 设置ui
                    if (liveViewFragment != null) {
                        liveViewFragment.updateDeviceFeature(mDeviceFeature);
                    }
                }
                // Runs on every playMode 0 reply, whichever layout branch was taken.
                startMiniView();// 二次布局 播放器启动mini模式
                if (DeviceHelper.isBatteryDevice(mDevice) || DeviceHelper.isSolar(mDevice) || DeviceHelper.isFeedDevice(mDevice)) {
                    pollDeviceStatus();//拉去电池信息
                }

                ///////////////////////// 变焦的初始化需要处理 /////////////////////////////////////////////////////////////////

                if (mDeviceFeature != null) {
                    // Multi-channel devices query the primary view, then query zoom for channel 0
                    // and channel 1, each only when its zoomMode string contains "times:". Other
                    // devices query zoom when they have two lenses or zoom, and 2LensesCapZoom
                    // devices send an extra query first.
                    if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
                        if (mCamera != null) {
                            mCamera.getPrimaryViewCmd();//四目判断主副画面
                            if (!StringUtils.isEmpty(mDeviceFeature.zoomMode) && mDeviceFeature.zoomMode.contains("times:")) {
                                mCamera.getZoomOr2LensesCMD(0);
                            }
                            if (!StringUtils.isEmpty(mDeviceFeature.zoomMode2) && mDeviceFeature.zoomMode2.contains("times:")) {
                                mCamera.getZoomOr2LensesCMD(1);
                            }
                        }
                    } else {
                        if (mDeviceFeature.support2Lenses || mDeviceFeature.supportZoom) {
                            if (mDeviceFeature.is2LensesCapZoom() && mCamera != null) {
                                mCamera.get2LensesCapZoomCMD();
                            }
                            if (mCamera != null) {
                                mCamera.getZoomOr2LensesCMD();//获取变焦位置命令
                            }
                        }
                    }
                }
                if (!isLandscape) {
                    //二次布局 - 修改设置屏幕高度
                    initPlayerView();
                    // For example, a current height of 600 and a target of 800 animates; equal
                    // heights skip the move.
                    if (relCameraView.getLayoutParams().height != cameraViewHeight) {
                        // 二次布局 - 修改播放器布局
                        animateCameraViewHeight(relCameraView.getLayoutParams().height, cameraViewHeight, 100L, "serve");
                    }
                }
            } else {
                if (DeviceFeatureHelper.supportPTZ(mDeviceFeature)) {
                    initPlayerView();
                }
            }
            // Picks the stream quality for the active player: player 1 uses quality2, player 2
            // uses quality3, and any other value uses quality.
            int quality = deviceSettingsInfo.quality; //多路的自定义码流
            if (mPlayerView.getCurrentPlayer() == 1) {
                quality = deviceSettingsInfo.quality2;
            } else if (mPlayerView.getCurrentPlayer() == 2) {
                quality = deviceSettingsInfo.quality3;
            }
            mPlayerView.setResolution(quality);
            // Any status other than 1 is handled as device off, unless playback is running.
            if (deviceSettingsInfo.deviceStatus != 1 && !isPlaybackRunning) {
                onDeviceOff();
            }
            if (playBackFragment != null) {
                // The SD size is forwarded only when no re-fetch is pending; otherwise the logged
                // case waits for a later reply.
                if (!isReFetchSDCardState()) {
                    playBackFragment.setSdCardSize(deviceSettingsInfo.total, true);
                } else {
                    TGLog.d("SD卡状态监控", "SD卡状态需要重复获取");
                }
            } else {
                TGLog.d("SD卡状态监控", "mPlayBackFragment == null");
            }
            updateSettingsIcon();
            // Devices with neither speaker nor PTZ get a player layout pass here.
            if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature) && !DeviceFeatureHelper.supportPTZ(mDeviceFeature)) {
                initPlayerView();
            }
        } else if (sMsgType == 803) {
            // The quality is the single byte at offset 4.
            deviceSettingsInfo.quality = data[4];
        } else if (sMsgType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETRECORD_RESP) {
            int type = Packet.byteArrayToInt_Little(data, 4); //获取设备存储类型
            deviceSettingsInfo.recordType = type;
            // The stream byte at offset 8 is read only when the payload is longer than 8 bytes;
            // otherwise the previous recordStream is kept.
            if (data.length > 8) {
                deviceSettingsInfo.recordStream = data[8];
            }
            TGLog.d("VideoType", "recordType2 = " + deviceSettingsInfo.recordType);

            putSettingsInfo();
            mPlayerView.initDeviceInfo();
        } else if (sMsgType == 801) {
            // Persists for every device except a car opened with mOrigin 1, and battery devices
            // persist even then. For example, a non-battery car with mOrigin 1 is skipped.
            if (!(DeviceHelper.isCar(mDevice) && mOrigin == 1) || DeviceHelper.isBatteryDevice(mDevice)) {
                putSettingsInfo();
            }
        } else if (sMsgType == 1035) {
            TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos- " + deviceSettingsInfo.zoomPos + "deviceSettingsInfo.zoomPos2- " + deviceSettingsInfo.zoomPos2 + ", channel = " + ptzChannel + ", data.length = " + data.length);
            // 偏移8为焦距 zPos，偏移12为 channel
            int channel = 0;
            // The int at offset 8 holds the bits of a float zoom ratio. Bits 0x3F000000 decode to
            // 0.5, and a value such as 1.5 is clamped to 0.
            int zPos = Packet.byteArrayToInt_Little(data, 8);//解析设备上一次的变焦位置
            // The channel is read from offset 12 only on multi-channel devices with at least 16
            // bytes; otherwise it stays 0.
            if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice) && data.length >= 16) {
                channel = Packet.byteArrayToInt_Little(data, 12);
            }
            float zoomPer = Float.intBitsToFloat(zPos);
            if (zoomPer < 0F || zoomPer > 1F) {
                zoomPer = 0F;
            }
            // 应用数字变焦系数 zoomPos
            float zoomPos = DeviceFeatureHelper.analogZoom(mDeviceFeature, zoomPer, channel);
            // Every device stores the position, but only single-channel devices also store the
            // preference. Multi-channel devices instead apply analog zoom from 0 when the
            // channel's zoom feature asks for it.
            if (!DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {// 非四目的保存起来，四目的走下边上报
                saveZoomPreference(zoomPos, channel);//保存变焦位置
            }

            TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos: " + deviceSettingsInfo.zoomPos + "deviceSettingsInfo.zoomPos2: " + deviceSettingsInfo.zoomPos2 + " zPos = " + zPos + "zoomPos = " + zoomPos + ", channel = " + channel + ", data.length = " + data.length);

            saveZoomPosition(zoomPos, channel);//保存变焦位置

            if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
                DeviceFeature.ZoomFeature zoomFeature = mDeviceFeature.getZoomFeature(channel);
                if (zoomFeature != null) {
                    TGLog.d("ZoomView", "1111startAnalogZoom = " + zoomFeature.startAnalogZoom);
                    if (zoomFeature.startAnalogZoom) {
                        applyAnalogZoom(zoomPos, 0F, false, channel, "zoom_init");
                    }
                } else {
                    TGLog.d("ZoomView", "zoomFeature == null, channel = " + channel);
                }
            }

            // The same payload is also decoded as a PTZ position for the live fragment.
            if (liveViewFragment instanceof CameraLiveFragment) {
                ((CameraLiveFragment) liveViewFragment).setPtzPos(CameraHelper.getPtzPosResp(data));
            }
        } else if (sMsgType == 1089) {
            // The int at offset 4 becomes the current player before the player switches and the
            // settings are saved.
            int currView = Packet.byteArrayToInt_Little(data, 4);
            mDeviceFeature.currentPlayer = currView;
            mPlayerView.switchPlayer(currView, hasCustomQuality());
            putSettingsInfo();
        } else if (sMsgType == 853) {  // 1、 返回补光灯的状态
            // The feature is loaded from the device when missing, because getLightData writes the
            // light state into it.
            if (mDeviceFeature == null) {
                mDeviceFeature = DeviceFeatureHelper.getDeviceFeatureByDevice(mDevice);
            }
            CameraHelper.getLightData(data, mDeviceFeature);
            putSettingsInfo();
            // CameraLiveFragment gets the raw payload and any other fragment gets the updated
            // feature; a CameraLampFragment also refreshes its light UI.
            if (liveViewFragment != null && liveViewFragment instanceof CameraLiveFragment) {
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(sMsgType, data);
            } else if (liveViewFragment != null) {
                liveViewFragment.updateDeviceFeature(mDeviceFeature);
            }
            if (liveViewFragment instanceof CameraLampFragment) {
                ((CameraLampFragment) liveViewFragment).updateLightUI();
            }
        } else if (sMsgType == 1113 ||
                sMsgType == 1053 ||
                sMsgType == 1155
        ) {
            // These replies are only forwarded raw to a CameraLiveFragment.
            if (liveViewFragment != null && liveViewFragment instanceof CameraLiveFragment) {
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(sMsgType, data);
            }
        } else if (sMsgType == 1143) {
            // When cruise is enabled, the max track count and track type are stored and the
            // settings icon refreshed; otherwise the payload goes to the live fragment.
            boolean isSupport = CameraHelper.isCruiseEnable(data);
            TGLog.d("isSupportPresetPoint = " + isSupport);
            if (isSupport) {
                deviceSettingsInfo.maxTracks = CameraHelper.getCruiseMaxPspResp(data);
                deviceSettingsInfo.tracksType = CameraHelper.getCruiseTrackType(data);
                TGLog.d("maxTracks = " + deviceSettingsInfo.maxTracks);
                TGLog.d("tracksType = " + deviceSettingsInfo.tracksType);
                putSettingsInfo();
                updateSettingsIcon();
            } else {
                if (liveViewFragment instanceof CameraLiveFragment) {
                    ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(sMsgType, data);
                }
            }
        } else if (sMsgType == 1107) {
            // When preset points are enabled, only the maximum and the support flag are stored.
            // Otherwise the reply is forwarded, and for type 2 the points are parsed.
            boolean isSupport = CameraHelper.isPresetPointsEnable(data);
            TGLog.d("isSupportPresetPoint = " + isSupport);
            if (isSupport) {
                deviceSettingsInfo.maxPresetPoint = CameraHelper.getPresetPointsMaxPspResp(data);
                deviceSettingsInfo.isSupportPresetPoint = true;
                TGLog.d("maxPresetPoint = " + deviceSettingsInfo.maxPresetPoint);
                putSettingsInfo();
                updateSettingsIcon();
            } else {
                short type = CameraHelper.getPresetPointsTypeResp(data);
                if (liveViewFragment instanceof CameraLiveFragment) {
                    ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(sMsgType, data);
                }
                if (type == 2) {
                    List<DevicePresetPoints> list = CameraHelper.getPresetPointsResp(data, true);
                    for (DevicePresetPoints points : list) {
                        // Each point with flags 1 on a 2LensesCapZoom device saves its z as the
                        // channel 0 zoom preference, so the last flagged point wins.
                        if (points.flags == 1) {
                            if (mDeviceFeature != null && mDeviceFeature.is2LensesCapZoom()) {
                                saveZoomPreference(points.pos.z, 0);
                            }
                        }
                    }
                }
            }
            // 6 命令执行返回  命令码以及命令返回码
        } else if (sMsgType == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // A generic command result: the command code is at offset 0 and the result at offset
            // 4. It is forwarded to the live fragment before the per-command handling.
            int sCMDType = Packet.byteArrayToInt_Little(data, 0);
            int sCMDResult = Packet.byteArrayToInt_Little(data, 4);

            if (liveViewFragment instanceof CameraLiveFragment) {
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(sMsgType, data);
            }

            TGLog.d("ZoomView", "command" + sCMDType + ",result:" + sCMDResult);
            if (sCMDType == 904) {
                // Results 3 or 4 for command 904 clear recordFun and rebuild the player info;
                // other results only log.
                if (sCMDResult == 3 || sCMDResult == 4) {
                    if (mDeviceFeature != null) {
                        mDeviceFeature.recordFun = 0;
                        putSettingsInfo();
                    }
                    mPlayerView.initDeviceInfo();
                }
                if (mDeviceFeature != null) {
                    TGLog.d("CameraViewActivity", "mDeviceFeature.recordFun result == 3 || result == 4 " + mDeviceFeature.recordFun);
                }
            } else if (sCMDType == CameraCommands.TCI_CMD_SET_PTZ_POS_REQ) {
                TGLog.d("ZoomView", "设置变焦成功");
                putSettingsInfo();
                TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos + ", channel = " + ptzChannel + ", data.length = " + data.length);
            } else if (sCMDType == CameraCommands.TCI_CMD_SET_DEVICE_STATUS_REQ) {
                TGLog.d("DeviceSettingsActivity", "mDeviceUIHelper.isClickOpenDeviceBtn():" + mDeviceUIHelper.isClickOpenDeviceBtn());
                // Success counts only when the open button was clicked. The device is then marked
                // open, live and playback restart, and the click flag is cleared. Any other case,
                // for example result 0 without the click, marks the device closed.
                if (sCMDResult == 0 && mDeviceUIHelper.isClickOpenDeviceBtn()) {
                    // 开启
                    mDevice.is_open = 1;
                    deviceSettingsInfo.deviceStatus = 1;
                    mPlayerView.setBackgroud();
                    if (playBackFragment != null) {
                        playBackFragment.setDeviceItem(mDevice);
                    }
                    startLive();
                    startPlayback();
                    putSettingsInfo();
                    mDeviceUIHelper.setClickOpenDeviceBtn(false);

                } else {
                    mDevice.is_open = 0;
                    deviceSettingsInfo.deviceStatus = 0;
                    mPlayerView.setBackgroud();
                    if (playBackFragment != null) {
                        playBackFragment.setDeviceItem(mDevice);
                    }
                    onDeviceOff();
                    putSettingsInfo();
                }

            } else if (sCMDType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND) {// 校准处理
                // PTZ controls are re-enabled for any result, but the toast shows only while a
                // CameraViewActivity is in front.
                setPtzControlClickable(true);
                Activity activity = TGApplicationBase.getAppLifecycleCallbacks().getCurrentActivity();
                if (activity instanceof CameraViewActivity) {
                    TGToast.showToast(R.string.txt_gimbal_calibration_succeeded);
                }
            } else if (sCMDType == 850) {
                // Handled only for lamp devices. The fragment state is set to 1 in both cases;
                // success copies the UI values into the feature and persists, and failure redraws
                // the light UI from the current state.
                if (DeviceHelper.isLamp(mDevice)) {
                    TGToast.showToast(sCMDResult == 0 ? R.string.device_name_changed_success : R.string.device_name_changed_failure);
                    if (liveViewFragment instanceof CameraLampFragment) {
                        ((CameraLampFragment) liveViewFragment).setState(1);
                    }
                    if (sCMDResult == 0) {
                        if (liveViewFragment instanceof CameraLampFragment) {
                            ((CameraLampFragment) liveViewFragment).updateDeviceFeatureFromUI(mDeviceFeature);
                            putSettingsInfo();
                        }
                    } else {
                        if (liveViewFragment instanceof CameraLampFragment) {
                            ((CameraLampFragment) liveViewFragment).updateLightUI();
                        }
                    }
                }
            }
        } else if (sMsgType == 1065) {
            // Battery is read at offset 0 and the signal level at offset 4.
            int battery = Packet.byteArrayToInt_Little(data, 0);
            int signal = Packet.byteArrayToInt_Little(data, 4);
            mPlayerView.updateSignalLevel(battery, signal);
            // 9  获取设备的电池电量
        } else if (sMsgType == 1063) {
            int battery = Packet.byteArrayToInt_Little(data, 0);
            int charge = Packet.byteArrayToInt_Little(data, 4);
            int power = 0;
            // Power is read from offset 8 only when at least 12 bytes arrived; otherwise it stays
            // 0.
            if (data.length >= 12) {
                power = Packet.byteArrayToInt_Little(data, 8);
            }
            if(batteryTextVisible) {
                mPlayerView.updateBatteryTextStatus(charge,battery);
            }
            mPlayerView.updateBatteryImageStatus(charge, battery,power);
            // The battery value, not the charge flag, is stored in mDevice.charging.
            mDevice.charging = battery;
            if(!isPlaybackRunning) {
                checkFeedBatteryLow();
            }
        } else if (sMsgType == 32787) {
            // Forwarded raw to a CameraLiveFragment; other fragments ignore it.
            if (liveViewFragment instanceof CameraLiveFragment) {
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(sMsgType, data);
            }
        } else if (sMsgType == 32789) {
            // Same raw forwarding as the branch above.
            if (liveViewFragment instanceof CameraLiveFragment) {
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(sMsgType, data);
            }
        }
    }

    /*
     * Runs a camera viewing screen that puts either a live view fragment or a playback fragment into
     * one container and reacts to camera connection states, PTZ and speed actions, and server
     * responses. Connection state codes arrive in handleStateChange: state 2 restarts live or
     * playback, while most other states go to the shared connection state helper, which calls back
     * into cameraDisconnect or connect. Flags such as playMode, isPlaybackRunning and the one-shot
     * statistics flags are shared across methods. Delayed handler messages drive repeated work such as
     * status polling every 30 seconds and toolbar hiding.
     */

    private void handleStateChange(int state) {
        // On state 2 the reconnect count is reset before anything else, so a later failure starts
        // counting from zero.
        if (state == Camera.CONNECTION_STATE_CONNECTED) {
            connectionStateHelper.resetConnectCount();
            mPlayerView.mediaSyncStart();
            isReconnecting = false;
            requestPresetPointsEnable();

            // Live restarts when the live fragment is active, or when a playback fragment exists
            // but isn't running. In both cases an existing playback fragment also replays from its
            // current time.
            if (isLiveFragmentActive() || (playBackFragment != null && !isPlaybackRunning)) {
                startLive();
                if (playBackFragment != null) {
                    playBackFragment.rePlayCurrentTime();
                }
            } else {
                if (playBackFragment != null) {
                    // With playback running, only getGetEnv runs before the replay, and live is
                    // not restarted.
                    getGetEnv();
                    playBackFragment.rePlayCurrentTime();
                }
            }
            setLiveClicked(true);
            mPlayerView.initDeviceInfo();
        } else if (state == 1025) {
            // Repeated 1025 states collapse into one message 12. Any pending one is removed and a
            // new one is posted one second later. This happens only in live mode or while playback
            // isn't running.
            if (playMode == PLAY_MODE_REALTIME || !isPlaybackRunning) {
                handler.removeMessages(EVENT_SESSION_TIME_OUT);
                handler.sendEmptyMessageDelayed(EVENT_SESSION_TIME_OUT, 1000);
            }
        } else if (state == 13) {
            removeWatch2Report();
            connectionStateHelper.receiveStates(state);
        } else if (state == Camera.CONNECTION_STATE_WRONG_PASSWORD) {
            fetchDevicePassword();
        } else if (state == Camera.CONNECTION_STATE_CONNECTING) {
            autoCameraLoading();
            connectionStateHelper.receiveStates(state);
        } else if (state != 1030) {
            removeWatch2Report();
            connectionStateHelper.receiveStates(state);
            // Skipped only when playMode is 2 and playback is running.
            if (playMode != 2 || !isPlaybackRunning) {
                if (isLocalConnect()) {
                    WifiAp ap = NetworkUtil.getConnectWifiSSID(getBaseContext());
                    // For a local connection, the player shows status 14 unless the phone's Wi-Fi
                    // SSID starts with one of the configured AP prefixes. With a matching SSID,
                    // the code waits one second and then calls connect.
                    if (TextUtils.isEmpty(ap.ssid) || (!ap.ssid.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix()) && !ap.ssid.startsWith(ApScanConfiguration.INSTANCE.apCarNamePrefix()))) {
                        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_CAR_LOCAL_NETWORK_ERROR);
                    } else {
                        handler.postDelayed(this::connect, 1000L);
                    }
                } else if (state == Camera.CONNECTION_STATE_DISCONNECTED) {
                    // An SD card playback fragment that reports size 0 gets status 6. The early
                    // return also skips hideOfflineInfo.
                    if ((playBackFragment instanceof SdCardPlayBackFragment) && playBackFragment.getSdCardSize() == 0) {
                        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_SDCARD_NONE);
                        return;
                    } else {
                        connectionStateHelper.receiveStates(state);
                    }
                } else if (state == Camera.CONNECTION_STATE_CONNECT_FAILED) {
                    // State 8 swaps in a downgraded camera when CameraHub supports it. This
                    // activity re-registers as listener on the new camera, and the active
                    // fragment's onResume is run again.
                    Device device = DeviceItem.createBasicDevice(mDevice);
                    if (CameraHub.getInstance().supportDowngrade(device)) {
                        mCamera = CameraHub.getInstance().downgrade(device);
                        mCamera.registerICameraListener(this);

                        if (liveViewFragment != null) {
                            liveViewFragment.onResume();
                        } else if (playBackFragment != null) {
                            playBackFragment.onResume();
                        }
                    }
                }
            }
        }

        // Every state except 2 hides the offline info. The one exception is the early return for
        // an empty SD card.
        if (state != Camera.CONNECTION_STATE_CONNECTED) {
            hideOfflineInfo();
        }
    }

    private void ptzLongPress(int type, boolean down) {
        // requestDeviceSleep and the log upload run even when no command is sent.
        requestDeviceSleep();
        uploadLog("onPtzLongCmd");
        TGLog.d(PtzControlView.TAG, "onPtzLongCmd = " + type);
        // Commands go out only with a connected camera and no running playback. Pending messages 1
        // and 8 are cancelled, and message 2 carrying the direction in arg1 is posted 200 ms
        // later.
        if (mCamera != null && mCamera.isConnected()) {
            if (!isPlaybackRunning) {
                handler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
                handler.removeMessages(EVENT_PTZCMD_HIDE);
                Message message = handler.obtainMessage();
                message.what = EVENT_SEND_PTZCMD_LONG;
                message.arg1 = type;
                handler.sendMessageDelayed(message, 200);
                mPlayerView.ptzDirection(type, down);
            }
        }
    }

    private void updateCloudVideoVisibility() {
        // For 4G devices that aren't cars, the view follows show_cloud_video. For all other
        // devices it is shown, except lamps, which are left unchanged.
        if (DeviceHelper.is4GDevice(mDevice) && !DeviceHelper.isCar(mDevice)) {
            if (checkView != null) {
                checkView.setVisibility(mDevice.show_cloud_video ? View.VISIBLE : View.GONE);
            }
        } else {
            if (checkView != null && !DeviceHelper.isLamp(mDevice)) {
                checkView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onPrePositionDialogDismiss(CheckableView btnPrePosition, DialogInterface dialogInterface) {
        // Reverses the listener swap made for the preset dialog: the activity receives camera
        // events again and prePositionHelper stops receiving them.
        if(mCamera != null) {
            mCamera.registerICameraListener(this);
            mCamera.unregisterICameraListener(prePositionHelper);
        }
        // If the preset button is still checked, the camera view animates back to the player
        // height over 300 ms.
        if (btnPrePosition.isChecked()) {
            animateCameraViewHeight(relCameraView.getLayoutParams().height, getPlayerHeight(), 300, "click");
        }
        TGApplicationBase.getInstance().removeGlobalObject(PrePositionDialogAdapter.TAG);
        prePositionHelper = null;
    }

    /**
     * 汇报第一帧
     */
    private void reportRealTimeFirstFrame() {
        // Shares firstFrameDataReported with reportFirstFrameStatistics, so whichever runs first
        // in live mode sends the data report and the other skips it.
        if (playMode == PLAY_MODE_REALTIME && !firstFrameDataReported) {
            BrirolinVideoPlayStatistics.reportRealTimeFirstFrameData(DeviceTypeHelper.isWifiDevice(mDevice.device_type));// 实时播放
            BrirolinVideoPlayStatistics.resetStartTimeDecode();
            firstFrameDataReported = true;
        }
    }


    /**
     * 发送设备已开启的广播
     */
    private void broadcastDeviceOpen() {
        // Sends a "device_status" broadcast whose key_data extra is JSON holding device_id and
        // type DEVICE_OPEN. It also marks the local device is_open = 1. With no device, only type
        // is sent.
        Intent intent = new Intent();
        intent.setAction("device_status");
        JSONObject jsonObject = new JSONObject();
        if (mDevice != null) {
            jsonObject.put("device_id", mDevice.id);
            mDevice.is_open = 1;
            TGLog.d(TAG2, "mDeviceSettingsInfo.deviceStatus=========" + mDevice.is_open);
        }
        jsonObject.put("type", "DEVICE_OPEN");
        intent.putExtra("key_data", jsonObject.toJSONString());
        sendBroadcast(intent);
    }

    private void hideLandscapeContainer() {
        // Acts only in landscape while the container is visible. It also stores false under global
        // key 7.
        if (isLandscape && mFlContainer.getVisibility() == View.VISIBLE) {
            TGApplicationBase.getInstance().putGlobalObject(7, false);
            mFlContainer.setVisibility(View.GONE);
        }
    }

    private void refreshInBackground(boolean isPush) {
        // Local connections never report watch time. Otherwise the report runs on the thread pool,
        // off the main thread.
        if (isLocalConnect()) return;
        TGThreadPool.execute(() -> reportWatchTime(isPush));
    }

    private void updateServiceStatusTips(List data) {
        // A null or empty list leaves the existing tips and layout untouched.
        if(data == null || data.isEmpty())
            return;

        serviceStatusTipBean.clear();
        serviceStatusTipBean.addAll(data);

        boolean hasBanner = showDeviceBannerState(true);
        if(checkView != null) {
            checkView.showTriangleView(hasBanner);
        }
        // In portrait the player view is re-initialised. The camera view then animates over 100 ms
        // to cameraViewHeight, but only if its current height differs.
        if(liveViewFragment != null) {
            liveViewFragment.setLandscape(isLandscape);
            if(!isLandscape) {
                initPlayerView();
                int curHeight = relCameraView.getLayoutParams().height;
                if(curHeight != cameraViewHeight)
                    animateCameraViewHeight(curHeight, cameraViewHeight, 100, "serve");
            }
        } else if(playBackFragment != null) {
            playBackFragment.setLandscape(isLandscape);
        }
    }

    /**
     * 汇报首帧数据
     */
    private void reportFirstFrameStatistics() {
        // A decoder being present means frames have dimensions, so the player view is resized to
        // match before the statistics are sent.
        VideoDecoder videoDecoder = getVideoDecoder();
        if(videoDecoder != null) {
            TGLog.d("CameraPlayerView", "setLivePortraitLayout89 width =  " + videoDecoder.getAlignWidth() + ", height = " + videoDecoder.getAlignHight());
            mPlayerView.updateCameraViewSize();
        }

        // Any playMode other than 1 or 2 counts as live. Live has two one-shot reports with
        // separate flags; modes 1 and 2 each have their own flag, and they pass false and true to
        // the playback reporters.
        if (playMode != 1 && playMode != 2) {
            if (!isConnecting) {
                BrirolinVideoPlayStatistics.reportRealTimeFirstFrameDecode(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
                BrirolinVideoPlayStatistics.reportRealTimeFirstFrameTotal(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
                BrirolinVideoPlayStatistics.SuccessfulVideoLoad.getInstance().reportSuccessIfNeeded();
                isConnecting = true;
            }
            if (!firstFrameDataReported) {
                BrirolinVideoPlayStatistics.reportRealTimeFirstFrameData(DeviceTypeHelper.isWifiDevice(mDevice.device_type));// 实时播放
                BrirolinVideoPlayStatistics.resetStartTimeDecode();
                firstFrameDataReported = true;
            }
        } else if (playMode == 1) {
            if (!isServiceShown) {
                BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDecode(DeviceTypeHelper.isWifiDevice(mDevice.device_type), false);
                BrirolinVideoPlayStatistics.reportPlaybackFirstFrameTotal(DeviceTypeHelper.isWifiDevice(mDevice.device_type), false);
                isServiceShown = true;
            }
        } else if (playMode == 2) {
            if (!isFullScreenSwitching) {
                BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDecode(DeviceTypeHelper.isWifiDevice(mDevice.device_type), true);
                BrirolinVideoPlayStatistics.reportPlaybackFirstFrameTotal(DeviceTypeHelper.isWifiDevice(mDevice.device_type), true);
                isFullScreenSwitching = true;
            }
        }
    }


    /**
     * 恢复播放
     */
    private void resumePlayback() {
        // Same restart rule as state 2 in handleStateChange, but without getGetEnv. An existing
        // playback fragment always replays from its current time.
        if (isLiveFragmentActive() || (playBackFragment != null && !isPlaybackRunning)) {
            startLive();
        }
        if (playBackFragment != null) {
            playBackFragment.rePlayCurrentTime();
        }
    }

    /**
     * 保存缩放值记录
     */
    private void saveZoomPreference(float zoomPos, int zoomNum) {
        TGLog.d("v======" + zoomPos);
        // Saves only when zoom is supported and the feature for zoomNum exists with a positive
        // zoomDivider.
        if ((mDeviceFeature != null) && (mDeviceFeature.supportZoom)
                && mDeviceFeature.getZoomFeature(zoomNum) != null
                && mDeviceFeature.getZoomFeature(zoomNum).zoomDivider > 0) {
            // The far key is used when zoomPos is in the end area and the near key otherwise. The key is
            // then suffixed with "_" and the uuid, e.g. "pre_lenses_cap_zoon_near_" followed by
            // the uuid. With no device it simply ends in "_".
            String key = "pre_lenses_cap_zoon_far";
            if (!mDeviceFeature.getZoomFeature(zoomNum).isInEndArea(zoomPos)) {
                key = "pre_lenses_cap_zoon_near";
            }
            key = String.format("%s_%s",key,mDevice == null?"":mDevice.uuid);
            TGLog.d("far ==== " + key);
            PreferenceUtil.setFloat(CameraViewActivity.this, key, zoomPos);
        }
    }

    private void createPlaybackFragment(ViewGroup.LayoutParams layoutParams, int tag, int offsetX, boolean withExpand) {
        // Drops the live fragment reference before startPlayback2 builds playBackFragment, which
        // the transactions below then use.
        liveViewFragment = null;
        startPlayback2(offsetX, withExpand, "home_page", popupUrl, popupHeight);
        TGLog.d("relCameraView", "3 == height=" + layoutParams.height + ",w = " + layoutParams.width);
        // Only tag 0 with expand slides the fragment in and resizes the view. Other cases replace
        // the fragment without animation.
        if (tag == 0 && withExpand) {
            // commitNow attaches the fragment synchronously, so the fragment is in place before
            // the sizing below runs.
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_botton_in,
                            R.anim.push_botton_out)
                    .replace(R.id.camera_view_container, playBackFragment)
                    .commitNow();
            int playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
            boolean hasExtraBottomBar = hasExtraBottomBar();
            // Crop devices keep the helper's height, plus 40dp when an extra bottom bar exists.
            if(DeviceHelper.isMustImageCrop(mDevice)) {
                if(hasExtraBottomBar)
                    playbackHeight += DimenUtil.dp2px(this, 40);
            } else {
                // Otherwise top is the player height plus 50dp. With the bar, 40dp goes to top if
                // the player has a height, or to playbackHeight if it doesn't. Example: a 600px
                // player with the bar gives top = 600px + 90dp, which is used directly because the
                // player height is nonzero.
                int top = mPlayerView.getCurPlayerHeight() + DimenUtil.dp2px(this, 50);
                if(hasExtraBottomBar) {
                    if(mPlayerView.getCurPlayerHeight() < 1) {
                        playbackHeight += DimenUtil.dp2px(this, 40);
                    } else {
                        top += DimenUtil.dp2px(this, 40);
                    }
                }

                // The max only decides the result when the player height is 0.
                playbackHeight = Math.max(playbackHeight, top);
                if(mPlayerView.getCurPlayerHeight() != 0) {
                    playbackHeight = top;
                }
            }

            mPlayerView.setCameraViewSize(playbackHeight);
            TGLog.d("CameraPlayerView", "1 == height=" + layoutParams.height
                    + ",playbackHeight = " + playbackHeight);
            // Without feature data the height is set at once, not animated. Crop devices then
            // recompute the view size.
            if (mDeviceFeature != null) {
                animateCameraViewHeight(layoutParams.height, playbackHeight, 300, "click");
            } else {
                setCameraViewHeight(playbackHeight);
                if (DeviceHelper.isMustImageCrop(mDevice)) {
                    mPlayerView.updateCameraViewSize();
                }
            }
        } else
            getSupportFragmentManager().beginTransaction().replace(R.id.camera_view_container, playBackFragment).commitNow();

        // Control clicks go to setPlaybackControl on both branches.
        getPlayerView().setOnControlClickListener(this::setPlaybackControl);
    }

    private void retryConnection() {
        errorView.setVisibility(View.GONE);
        updateCloudVideoVisibility();
        // Reconnects only when a camera exists but is disconnected. With a connected camera, or
        // none at all, playback is resumed instead.
        if(mCamera != null && !mCamera.isConnected())
            connect();
        else
            resumePlayback();
    }

    private void pollDeviceStatus() {
        // Battery status is requested for battery cameras that BatteryHelper allows for this user
        // and uid, and for feed devices. Message 10 is re-posted after 30 s, so polling repeats
        // while connected and not in playback.
        if (mCamera != null && mCamera.isConnected() && !isPlaybackRunning) {
            int userId = PreferenceUtil.getInt(CameraViewActivity.this, "pre_user_id");
            if ((mDeviceFeature != null && mDeviceFeature.isBatteryCam && BatteryHelper.showBattery(userId, this.mCamera.uid))
                    || DeviceHelper.isFeedDevice(mDevice)) {
                TGLog.d(" === getDeviceStatusInfo start ");
                this.mCamera.getBatteryStatusCMD();
            }
            if(batteryTextVisible)
                this.mCamera.getSignalLevelCMD();
            handler.sendEmptyMessageDelayed(EVENT_DEVICE_INFO, 30 * 1000);
        } else {
            // When the condition fails, polling stops and message 11 is sent immediately.
            handler.removeMessages(EVENT_DEVICE_INFO);
            handler.sendEmptyMessage(EVENT_DEVICE_INFO_HIDE);
        }
    }

    private void setPlaybackBarVisible(boolean visible) {
        if (playBackFragment != null) {
            playBackFragment.showPlaybackControl(visible);
        }
    }

    /**
     * 显示投食器低电量
     */
    private boolean checkFeedBatteryLow() {
        // A feed device with charging 0 pauses the camera and shows the plug image with the
        // battery message. It returns true in that case only.
        if (DeviceHelper.isFeedDevice(mDevice) && mDevice.charging == 0) {
            pauseCamera();
            mPlayerView.setLivePlayerStatus(ResourceUtils.getDrawable(R.drawable.layer_list_plug_black_background), getString(R.string.wifi_feed_live_stop_because_of_battery_power_msg));
            return true;
        }
        return false;
    }

    private void updateToolbarVisibility(int visibility) {
        // Hide requests are ignored while multi-channel playback is available.
        if(isMultiChannelPlaybackAvailable() && visibility != View.VISIBLE)
            return;

        if(visibility == View.VISIBLE) {
            if(relToolbar.getVisibility() != View.VISIBLE) {
                // Clearing the listener keeps an earlier hide listener from making the toolbar
                // invisible after it is shown again.
                relToolbar.animate().translationY(0).alpha(1).setDuration(240).setListener(null).start();
                relToolbar.setVisibility(View.VISIBLE);
            }
        } else {
            if(relToolbar.getVisibility() == View.VISIBLE) {
                // The toolbar slides up by its own height and becomes INVISIBLE only when the
                // animation ends, so it keeps its layout space.
                relToolbar.animate().translationY(-relToolbar.getHeight()).setDuration(240).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        relToolbar.setVisibility(View.INVISIBLE);
                    }
                }).start();
            } else {
                relToolbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean isPtzPanelNeeded() {
        // True when preset points are supported on a non-car device without cruise, or when PTZ
        // with reset is supported.
        return (DeviceFeatureHelper.presetPoint(mDeviceFeature)
                && !DeviceHelper.isCar(mDevice)
                && !StringUtils.equalsIgnoreCase("5920020", "HSAB")
                && !isSupportCruise())
                || (DeviceFeatureHelper.supportPTZ(mDeviceFeature)
                && DeviceFeatureHelper.parseReset(mDeviceFeature)
                && !StringUtils.equalsIgnoreCase("5920020", "HSAB"));
    }

    private void checkLocationPermission() {
        if (isLocalConnect()) {
            // Only local connections check fine location. Android needs it to read the Wi-Fi SSID
            // that handleStateChange compares, so the guide is launched when the permission is
            // missing.
            hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!hasLocationPermission) {
                LocationGrantGuideActivity.launch(this);
            }
        }
    }

    private void selectSpeedByLevel(int supportSpeed, String isReverse, int minLevel) {
        // Levels 3, 4, 5 and 6 map to speeds 1, 2, 4 and 8. Other levels select nothing, and only
        // supportSpeed is read.
        switch (supportSpeed) {
            case 3:
                onSpeedClick(Integer.parseInt("1"));
                break;
            case 4:
                onSpeedClick(Integer.parseInt("2"));
                break;
            case 5:
                onSpeedClick(Integer.parseInt("4"));
                break;
            case 6:
                onSpeedClick(Integer.parseInt("8"));
                break;
        }
    }

    private void applyWorkOrders(HashMap<String, WorkOrderBean> workOrderMap) {
        // A null map changes nothing.
        if(workOrderMap == null)
            return;
        for (Map.Entry<String, WorkOrderBean> entry : workOrderMap.entrySet()) {
            if (entry != null) {
                String uuid = entry.getKey();
                WorkOrderBean workOrderMode = entry.getValue();
                // The uuid match ignores case. Only the first match is copied into the device, and
                // the toolbar refreshes before the method returns.
                if (StringUtils.equalsIgnoreCase(uuid, mDevice.uuid)) {
                    mDevice.orderUrl = workOrderMode.url;
                    mDevice.orderId = workOrderMode.id;
                    mDevice.unReadCount = workOrderMode.count;
                    mDevice.showUnRead = workOrderMode.enabled;
                    TGLog.d("CustomerService", "content orderId = " + mDevice.orderId);
                    updateCustomerToolbar();
                    return;
                }
            }
        }
    }

    private void setPlaybackSpeed(int speed) {
        // The player always gets the new speed.
        mPlayerView.setSpeed(speed);
        // Message 1 is posted five seconds later when the camera is connected or the player's
        // camera type is 2.
        if ((this.mCamera != null && this.mCamera.isConnected()) || mPlayerView.getCameraType() == 2) {
            TGLog.d("EVENT_PLAY_TOOBAR_HIDE6");
            handler.sendEmptyMessageDelayed(EVENT_PLAY_TOOBAR_HIDE, 5 * 1000);
        }
        if (isPlaybackFragmentVisible()) {
            playBackFragment.setSpeed(speed);
        }
    }

    /**
     * 暂停摄像机
     */
    private void pauseCamera() {
        // Video and audio stop only during live video on a connected camera. Recording stop, sleep
        // removal, watch report removal and the player info report always run.
        if (mCamera != null && mCamera.isConnected() && mCamera.isRunningLiveVideo()) {
            stopShow();
            mCamera.stopAudio();
        }
        stopRecording(true);
        removeSleep();
        removeWatch2Report();
        reportPlayerInfo();
    }

    private void fetchDevicePassword() {
        HashMap<String, String> map = new HashMap<>();
        // Sends device_id "0" when there is no camera.
        map.put("device_id", String.valueOf(mCamera == null ? 0L : mCamera.deviceId));
        // The request runs on the io scheduler and the result is delivered on the main thread.
        TGHttp.getInstance().getDevicePassword(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {
                    @Override
                    public void onSuccess(DeviceItem response) {
                        // The camera may be gone by the time the response arrives, hence the
                        // check. On success, the returned password goes to disableLanSearch, the
                        // uid comes from the response uuid, and the password is sent again.
                        if(mCamera != null) {
                            mCamera.disableLanSearch(response.password);
                            mCamera.uid = response.uuid;
                            mCamera.reSendPwd();
                        }
                    }
                });
    }

    /*
     * Drives a device's camera screen: it decides whether live video or playback may start, connects
     * the camera and maps each blocking case to a player or UI state. Connection and live start run
     * through canPlayCamera, autoCameraLoading and connect, which all read shared state: the device
     * record, the camera, watchTime, playMode and isPlaybackRunning. A watch-time update either starts
     * live, connects, or only refreshes the blocking UI. The rest wires views in initView, steers PTZ
     * commands, reacts to ad banners, requests device settings once per connection, and loads a
     * server-chosen web popup into whichever fragment is present.
     */

    private OnMediaFormatChangedListener formatChangedListener;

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
        handler.removeMessages(EVENT_SEND_PTZCMD_LONG);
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
        boolean verticalPlayback = CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, getBaseContext());
        return DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice) && !verticalPlayback && !plugLandscape;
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
                    return mDeviceUIHelper.getPlaybackDisplay() == DISPLAY_MODE_SDCARD;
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
                mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFFLINE);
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
                mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_NETWORK_ERROR);
                if (cameraViewStat != null) {
                    cameraViewStat.onNetworkError();
                }
            } else if (!DeviceHelper.isOnline(mDevice)) {
                if (playMode != 2 || !isPlaybackRunning) {
                    mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFFLINE);
                }
            } else if (deviceSettingsInfo.deviceStatus != 1) {
                onDeviceOff();
            } else if (playMode == 1 && isPlaybackRunning) {
                if (playBackFragment != null && playBackFragment.getSdCardSize() == 0) {
                    mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_SDCARD_NONE);
                } else if (playBackFragment != null && playBackFragment.getSdCardSize() == -1) {
                    mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_SDCARD_EXCEPTION);
                }
            } else {
                mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_NETWORK_ERROR);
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

    @Override
    public void getGetEnv() {
        // Runs once per activity instance and only with a connected camera; the flag is set after
        // all requests are sent, so a call while disconnected does nothing and can be repeated.
        if (!hasRequestedEnv && mCamera != null && mCamera.isConnected()) {
            requestFeatureList();
            // 请求录像类型
            mCamera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETRECORD_REQ,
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
        mPlayerView.setFormatChangedListener(onMediaFormatChangedListener);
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

    /*
     * Runs the camera screen: it hosts a live-view fragment and an optional playback fragment around
     * one player view and keeps the device connection in step with the activity lifecycle. onCreate
     * builds views, state, listeners and statistics in a fixed order, and onDestroy unregisters the
     * app-status listener registered there. Button callbacks from the player view switch between live,
     * playback, PTZ, talk and lens modes, and they resize relCameraView and mFlContainer through
     * ConstraintLayout params. onPause decides whether to pause, release or disconnect the camera. A
     * local connection whose phone SSID matches the device's stored Wi-Fi is left connected.
     */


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

        } else if (resultCode == SleepLockActivity.RESULTOK) {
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
        try {
            unregisterReceiver(cameraReceiver);
        } catch (Throwable e) {
        }
        handler.removeCallbacksAndMessages(null);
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
        String deviceWifi = DeviceHelper.getDeviceWifi(mDevice.uuid);
        boolean sameWifi = false;
        if (localConnect) {
            sameWifi = StringUtils.equalsIgnoreCase(NetworkUtil.getConnectWifiSSID(this).ssid, deviceWifi);
        }
        // Media sync pauses unless playback is running and live is paused while not finishing; on
        // the same local Wi-Fi it is never paused.
        if (!isPlaybackRunning || !isLivePaused || isFinishing()) {
            if (localConnect && sameWifi) {
                TGLog.i(TAG2, "当前是本地连接，不需要断开连接，wifi5：" + deviceWifi);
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
            TGLog.i(TAG2, "当前是本地连接，不需要断开连接，wifi4：" + deviceWifi);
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
            TGLog.i(TAG2, "CameraViewActivity  localConnect:" + localConnect + ", sameWifi:" + sameWifi + ", wifi:" + deviceWifi);

            if (localConnect && sameWifi) {
                TGLog.i(TAG2, "当前是本地连接，不需要断开连接，wifi3：" + deviceWifi);
            } else {
                releaseCamera();
            }
            if (localConnect || DeviceHelper.notPreconnect(mDevice) || DeviceHelper.isLamp(mDevice)) {
                if (mCamera != null) {
                    TGLog.i(TAG2, "CameraViewActivity  localConnect:" + localConnect + ", sameWifi:" + sameWifi + ", wifi:" + deviceWifi);

                    if (localConnect && sameWifi) {
                        TGLog.i(TAG2, "当前是本地连接，不需要断开连接，wifi2：" + deviceWifi + ", Pre-Connect:" + DeviceHelper.notPreconnect(mDevice));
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
                        sameWifi = StringUtils.equalsIgnoreCase(NetworkUtil.getConnectWifiSSID(this).ssid, deviceWifi);
                    }
                    if (localConnect && sameWifi) {
                        TGLog.i(TAG2, "当前是本地连接，不需要断开连接，wifi1：" + deviceWifi + ", Pre-Connect:" + DeviceHelper.notPreconnect(mDevice));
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
            int playType = mDeviceUIHelper.getPlaybackDisplay() == DISPLAY_MODE_SDCARD ? 1 : 2;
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

    /**
     * Created once on first use and reposted on every screen tap, so it runs only after a full
     * idle period.
     */
    private Runnable hideRunnable;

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
        handler.sendEmptyMessageDelayed(EVENT_PLAY_TOOBAR_HIDE, 5000L);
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
                if (playMode != PLAY_MODE_REALTIME && isPlaybackRunning) {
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
            handler.sendEmptyMessageDelayed(EVENT_THUMB_HIDE, 3000L);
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
        handler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
        handler.sendEmptyMessageDelayed(EVENT_PLAY_TOOBAR_HIDE, 5000L);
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
        if (mCamera != null && mCamera.connectionState == Camera.CONNECTION_STATE_CONNECTED) {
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
        handler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
        if (show) {
            handler.sendEmptyMessageDelayed(EVENT_PLAY_TOOBAR_HIDE, 5000L);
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
        handler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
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
                if (playbackDisplay == DISPLAY_MODE_SDCARD) {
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

    /*
     * Hosts a device's live and playback video screen, showing one live fragment or one playback
     * fragment around a shared player view. startLive runs a chain of guards, starts the main stream
     * and any extra shared channels, then sets stream quality. Quality values are cached per channel
     * in deviceSettingsInfo and sent through cmdHelper. Multi-channel switching, PTZ panel visibility
     * and banner state change the player's height and margins. Bottom sheets for settings, resolution,
     * speed and four-player layout send the chosen item back into this activity through lambdas.
     */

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

        ViewGroup.LayoutParams playerLayoutParams = mPlayerView.getLayoutParams();
        if (playerLayoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) playerLayoutParams).bottomMargin = DimenUtil.dp2px(this, isShowBanner ? 90.0f : 50.0f);
            mPlayerView.setLayoutParams((RelativeLayout.LayoutParams) playerLayoutParams);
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
                mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_NONE);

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
        requestPresetPointsEnable();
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
        handler.removeMessages(EVENT_BITRATE);
        handler.sendEmptyMessageDelayed(EVENT_BITRATE, 1000);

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

    /** Before a tab switch the player's heights are worked out again. */
    private void refreshPlayerLayout(boolean recompute) {
        if (recompute) {
            initPlayerView();
        }
    }

    /** The picture leaves any pan or zoom before the player shows another source. */
    private void resetPlayView() {
        mPlayerView.resetPlayerLocation();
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

    private void postUiState(int status, boolean clearLive) {
        // Runs applyPlayerStatus on the UI thread with the same two arguments.
        runOnUiThread(() -> CameraViewActivity.this.applyPlayerStatus(status, clearLive));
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

    /*
     * Reacts to broadcasts about the camera shown in the enclosing activity. Device-status JSON for
     * the current camera's device id marks the device open or shut down, stopping audio and the stream
     * on shutdown. Other status types trigger a password fetch. A user-offline broadcast stops and
     * disconnects a connected camera and pauses a visible playback fragment. Bluetooth adapter state
     * changes are only logged, while Bluetooth ACL connect and disconnect events move audio between
     * normal mode with the speaker off and communication mode with the speaker on.
     */

    /**
     * Dispatches on the intent action, compared against literal strings, so these must match
     * exactly what the senders broadcast.
     */
    private class CameraStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("device_status")) {
                TGLog.i(TAG2, "DeviceBroadCastReceiver.NOTIFY_DEVICE_STATUS devices status");
                String jsonStr = intent.getStringExtra("key_data");
                if (TextUtils.isEmpty(jsonStr)) {
                    return;
                }
                try {
                    // Without a camera there is no device id to match, so the status event is
                    // dropped before parsing.
                    if (mCamera == null) return;
                    org.json.JSONObject statusEvent = new org.json.JSONObject(jsonStr);
                    // optInt yields 0 when device_id is absent, so such a payload only matches a
                    // camera whose deviceId is 0.
                    int id = statusEvent.optInt("device_id");
                    if (id == mCamera.deviceId) {
                        String type = statusEvent.optString("type");
                        TGLog.i(TAG2, "LiveView devices type " + type);
                        if (TextUtils.equals(type, "DEVICE_SHUTDOWN")) {
                            // Audio and the live stream are stopped only if the camera is still
                            // connected; the device is marked closed either way.
                            if (mCamera != null && mCamera.isConnected()) {
                                mCamera.stopAudio();
                                stopShow();
                            }
                            if (mDevice != null) {
                                // 0 marks the device closed, and the player background is
                                // refreshed to show that state.
                                mDevice.is_open = 0;
                                mPlayerView.setBackgroud();
                            }
                        } else if (TextUtils.equals(type, "DEVICE_OPEN")) {
                            if (mDevice != null) {
                                mDevice.is_open = 1;
                                mPlayerView.setBackgroud();
                                // Resets the player status to 0 after the device reopens.
                                mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_NONE);
                            }
                        } else {
                            // Any other type for this device, including a missing type (optString
                            // gives an empty string), leads to a password refetch.
                            fetchDevicePassword();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (action.equals("ACTION_intent_user_offline")) {
                // The flag is set even when there is no connected camera to shut down.
                mIsUserOffline = true;
                if (null != mCamera && mCamera.isConnected()) {
                    mCamera.stopAudio();
                    stopShow();
                    TGLog.i(TAG2, "ACTION_INTENT_USER_OFFLINE");
                    mCamera.disconnect();
                }
                if (isPlaybackFragmentVisible()) playBackFragment.onPlaybackPause();
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // The default of 0 matches none of the STATE_ constants below, so a missing extra
                // falls to the default branch and logs nothing.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                //打印不同的蓝牙状态
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        TGLog.d("Bluetooth", "\u84dd\u7259\u5df2\u7ecf\u6253\u5f00");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        TGLog.d("Bluetooth", "\u84dd\u7259\u5df2\u7ecf\u5173\u95ed");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        TGLog.d("Bluetooth", "\u84dd\u7259\u6b63\u5728\u6253\u5f00");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        TGLog.d("Bluetooth", "\u84dd\u7259\u6b63\u5728\u5173\u95ed");
                        break;
                    default:
                        break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                //当蓝牙连接成功后，执行以下语句
                TGLog.d("Bluetooth", "\u84dd\u7259\u8bbe\u5907\u5df2\u8fde\u63a5");
                //获取音频管理器
                AudioManager audioManager = (AudioManager) TGApplicationBase.getApplication().getSystemService(Context.AUDIO_SERVICE);
                //设置音频模式为正常
                audioManager.setMode(AudioManager.MODE_NORMAL);
                // With the speaker off and normal mode set, playback goes to the connected
                // Bluetooth device rather than the loudspeaker.
                audioManager.setSpeakerphoneOn(false);
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                //当蓝牙断开后，执行以下语句
                TGLog.d("Bluetooth", "\u84dd\u7259\u8bbe\u5907\u5df2\u65ad\u5f00");
                //获取音频管理器
                AudioManager audioManager = (AudioManager) TGApplicationBase.getApplication().getSystemService(Context.AUDIO_SERVICE);
                //设置音频模式为通话模式
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                //打开扬声器
                audioManager.setSpeakerphoneOn(true);
            }
        }
    }
}
