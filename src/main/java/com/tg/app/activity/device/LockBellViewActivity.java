/*
 * Hosts the live view of a door-lock camera: it connects the camera, starts video and audio
 * streams, runs talkback through a shared audio recorder, and reacts to device command replies and
 * broadcasts. Connection, frame and command callbacks can arrive off the UI thread and are handed
 * on with runOnUiThread to handlers that update the player view and the LockBellLiveFragment. One
 * uiHandler carries every timer: toolbar and zoom hiding, reconnect backoff, a 30-second status
 * poll, a one-second bitrate meter and the idle-sleep countdown. onResume registers the camera
 * listeners and then connects or starts live. onPause unregisters them and stops the streams, and
 * when the activity is finishing it also releases the recorder, the receiver and all pending
 * messages.
 */
package com.tg.app.activity.device;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.app.AppStatusChangeListener;
import com.dotview.DotTextView;
import com.zaldefen.view.RecordAudioView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.brirolin.module.device.feature.DeviceInteraction;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.ui.cameraview.LockBellLiveFragment;
import com.tg.app.activity.tools.DevToolsActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraCommands;
import com.tg.app.camera.CameraHelper;
import com.tg.app.camera.P2PReport;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.WiFiUtilWrapper;
import com.tg.app.helper.WorkOrderHelper;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.app.util.LocalVideoDataUtil;
import com.tg.app.util.LogUtils;
import com.tg.app.util.UriUtil;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.app.view.CameraPlayerStatusView;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.app.AppStatusObserver;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.ServiceInfoBean;
import com.tg.data.http.entity.WorkOrderBean;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraRecordListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnScreencapListener;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts both as the AV and command listener registered with mCamera and as the click listener of
 * the player view, so most overrides below are callbacks from one of those two sources.
 */
public class LockBellViewActivity extends CameraBaseActivity implements OnICameraAVListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {
    /**
     * The only mode this class uses; playerMode is assigned nowhere else, so every comparison
     * against this constant holds.
     */
    public static final int PLAY_MODE_REALTIME = 0;
    private static final int MSG_RECONNECT = 7;
    private static final int MSG_BITRATE = 9;
    private static final int MSG_BATTERY = 11;
    private final static int LIVE_STATUS = 2;
    private static final String LOG_TAG = "LockBellViewActivity";
    private static final int MSG_CHECK_STATUS = 10;
    private static final int MSG_ZOOM_HIDE = 3;
    private static final int MSG_TOOLBAR_HIDE = 1;
    /**
     * Passed to setPlaybackSpeed when the live fragment is built and again on every resume.
     */
    private static final int DEFAULT_STREAM_QUALITY = 1;
    private static final int MSG_PTZ_HIDE = 8;
    /**
     * MSG_HIDE_THUMBNAIL and MSG_SCREENSHOT_HIDE share the value 5, so posting either one reaches
     * the hideThumbnail case of uiHandler.
     */
    private static final int MSG_HIDE_THUMBNAIL = 5;
    private static final int MSG_SCREENSHOT_HIDE = 5;
    /**
     * Delay in milliseconds before the toolbar or zoom control hides; each new interaction removes
     * the pending message and restarts the 5000 ms count.
     */
    private static final long TOOLBAR_HIDE_DELAY = 5000;
    /**
     * Shared instance from AudioRecorder.getInstance, built in onCreate and reused for every talk
     * session; only releaseResources releases and clears it.
     */
    private AudioRecorder audioRecorder;
    private RelativeLayout toolbarLayout;
    private TextView deviceNameView;
    private ImageButton settingsButton;
    private DeviceStatusReceiver deviceStatusReceiver;
    /**
     * Mute choice persisted per device under deviceId + "_mute_on"; loaded in onResume and flipped
     * in onMuteOnClick.
     */
    private boolean muteOn;
    private boolean isRecording;
    private boolean isStarted = false;
    private boolean firstFrameReported = false;
    /**
     * Set once the first played frame has shown the toolbar; onReconnectClick and result code 100
     * in onActivityResult clear it so the next frame shows the toolbar again.
     */
    private boolean toolbarShown = false;
    private boolean reconnecting = false;
    /**
     * Counts MSG_RECONNECT attempts and sets the backoff delay of (count + 1) seconds; only
     * onReconnectClick resets it to 0.
     */
    private int reconnectCount = 0;
    private OnICameraRecordListener recordListener;
    private LocalVideoDataUtil localVideoData;
    private ACCameraShowErrorView errorView;
    /**
     * Created lazily in requestDeviceSleep and then reused, so removeCallbacks can cancel the same
     * instance that was posted.
     */
    private Runnable sleepRunnable;
    private String jumpEventTime;
    /**
     * Set by the user-offline broadcast and never cleared here; while true canPlay returns false,
     * which stops connect for any remote device.
     */
    private boolean userOffline;
    /**
     * Guards getGetEnv so the feature list is requested at most once per activity instance.
     */
    private boolean featureListRequested = false;
    private LockBellLiveFragment liveFragment;
    /**
     * Bytes of video received since the last MSG_BITRATE tick; receiveVideoData adds to it and the
     * UI-thread tick reads and zeroes it each second.
     */
    private volatile int receivedByteCount = 0;
    /**
     * Loaded in onResume from the pre_settings_picture_uuid_ preference for this camera uid,
     * default true; gates the signal-level query in requestCameraStatus.
     */
    private boolean isSignalLevelEnabled = true;
    /**
     * Passed to setMultiChannelsStreamCtrl from startLive, which overwrites it with the quality it
     * receives.
     */
    private int streamQuality = 0;
    private int playerMode = PLAY_MODE_REALTIME;
    /**
     * Built without a Looper, so it binds to the thread constructing the activity, the main
     * thread, and every case below runs on the UI thread. It holds all delayed work of this
     * screen; releaseResources clears everything queued on it.
     */
    private final Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_TOOLBAR_HIDE:
                    TGLog.i(LOG_TAG, "toolbar_hide");
                    mPlayerView.setToolbarVisibility(View.INVISIBLE);
                    // The toolbar layout slides away only when getPlayerStatus reports 0; for any
                    // other status only the player's own toolbar is hidden.
                    if (mPlayerView.getPlayerStatus() == CameraPlayerStatusView.STATUS_NONE) {
                        animateToolbar(View.INVISIBLE);
                    }
                    break;
                case MSG_ZOOM_HIDE:
                    mPlayerView.setZoomHidden();
                    break;
                case MSG_PTZ_HIDE:
                    mPlayerView.ptzDirectionHide();
                    break;
                case MSG_SCREENSHOT_HIDE:
                    mPlayerView.hideThumbnail();
                    break;
                case MSG_RECONNECT:
                    TGLog.d("TGLoading", "reConnectedCount = " + reconnectCount);
                    // Retry scheduled by connect state 13: counts 0 to 4 call connect again, count
                    // 5 gives up through cameraDisconnect. The counter grows after either branch,
                    // so the retries wait 1, 2, 3, 4 and 5 seconds and the final give-up message
                    // waits 6 seconds.
                    if (reconnectCount < 5) {
                        connect();
                    } else {
                        cameraDisconnect();
                    }
                    reconnectCount++;
                    TGLog.i(LOG_TAG, " Cs2Camera reConnectedCount: " + reconnectCount);
                    break;
                // Self-repeating poll: requestCameraStatus posts this again every 30 s while the
                // camera stays connected.
                case MSG_CHECK_STATUS:
                    requestCameraStatus();
                    break;
                case MSG_BATTERY:
                    // The -1 values clear the battery indicator; this is sent when the status poll
                    // finds the camera disconnected.
                    mPlayerView.updateBatteryImageStatus(-1, -1, -1);
                    break;
                case MSG_BITRATE:
                    // Converts the last second's bytes to kilobits: 128000 bytes gives 128000 * 8
                    // / 1024 = 1000.0. The counter is then zeroed and the tick posted again, so
                    // the meter runs until startLive restarts it or releaseResources clears the
                    // handler.
                    float bitrate = (receivedByteCount * 8) / 1024.0f;
                    receivedByteCount = 0;
                    mPlayerView.updateBitrate(bitrate);
                    uiHandler.sendEmptyMessageDelayed(MSG_BITRATE, 1000);
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });
    /**
     * Kept in a field so the same instance registered in onCreate can be unregistered in
     * releaseResources.
     */
    private final AppStatusChangeListener appStatusListener =
            (currentActivity, activityNumber, status) -> onActivityStatusChanged(currentActivity, activityNumber, status);

    private void getServiceInfo() {
        // Refreshes the three service-data fields of mDevice from the server; skipped for local
        // connections and when no device is loaded.
        if (mDevice == null || isLocalConnect()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", String.valueOf(mDevice.id));
        // The request runs on the io scheduler and delivers on the main thread, so the device
        // fields are written on the UI thread; a null response leaves them unchanged and the error
        // callbacks only defer to ClientObserver.
        TGHttp.getInstance().getServiceInfo(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ServiceInfoBean>() {
                    @Override
                    public void onSuccess(ServiceInfoBean serviceInfoBean) {
                        if (serviceInfoBean != null) {
                            mDevice.server_data = serviceInfoBean.server_data;
                            mDevice.sim_server_data = serviceInfoBean.sim_server_data;
                            mDevice.car_server_data = serviceInfoBean.car_server_data;
                        }
                    }

                    @Override
                    public void onError(Throwable errors) {
                        super.onError(errors);
                    }

                    @Override
                    public void onOtherError(String msg) {
                        super.onOtherError(msg);
                    }

                    @Override
                    public void onResponseError(int code, String msg) {
                        super.onResponseError(code, msg);
                    }
                });
    }

    private void registerReceiver() {
        // Listens for this app's device_status and user-offline broadcasts plus Bluetooth adapter
        // and link events. It is registered as not exported, so other apps cannot deliver the
        // custom actions, and it is paired with unregisterReceiver in releaseResources.
        IntentFilter filter = new IntentFilter();
        filter.addAction("device_status");
        filter.addAction("ACTION_intent_user_offline");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        deviceStatusReceiver = new DeviceStatusReceiver();
        ContextCompat.registerReceiver(this, deviceStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void applyWorkOrders(HashMap orders) {
        // Copies into mDevice the work order whose key equals mDevice.uuid ignoring case, stopping
        // at the first match; entries for other uuids are skipped and a null map changes nothing.
        if (orders != null) {
            for (Object entryObj : orders.entrySet()) {
                if (entryObj != null) {
                    Map.Entry<String, WorkOrderBean> entry = (Map.Entry) entryObj;
                    String key = entry.getKey();
                    WorkOrderBean value = entry.getValue();
                    if (StringUtils.equalsIgnoreCase(key, mDevice.uuid)) {
                        mDevice.orderUrl = value.url;
                        mDevice.orderId = value.id;
                        mDevice.unReadCount = value.count;
                        mDevice.showUnRead = value.enabled;
                        TGLog.d("CustomerService", "Lock content orderId = " + mDevice.orderId);
                        break;
                    }
                }
            }
        }
    }

    private void onAudioRecorded(byte[] buffer) {
        // Called by the recorder for each captured buffer. The raw bytes go to the camera with the
        // audio flag from the device feature, and the same buffer is then handed to the UI thread
        // for the volume meter; nothing is sent while the camera is missing or disconnected.
        if (mCamera != null && mCamera.isConnected()) {
            short[] shorts = new short[buffer.length / 2];
            ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
            mCamera.sendAudioData(buffer, DeviceFeatureHelper.getAudioFlag(mDeviceFeature));
            runOnUiThread(() -> handleRecordedAudio(buffer));
        }
    }

    private void releaseResources() {
        // Teardown run from onPause only when finishing. Clearing every uiHandler message and
        // callback stops the bitrate meter, the status poll, the reconnect backoff and the sleep
        // timer.
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        AppStatusObserver.getInstance().unregisterListener(appStatusListener);
        audioRecorder = null;
        // Paired with registerReceiver in onCreate; since this method runs only once, when
        // finishing, the receiver is unregistered once.
        unregisterReceiver(deviceStatusReceiver);
        uiHandler.removeCallbacksAndMessages(null);
        // For car devices opened from origin 7 or 8, the phone forgets the device's access-point
        // network, named by the AP prefix plus the uuid, and the camera is disconnected with LAN
        // search turned off.
        if ((mOrigin == 7 || mOrigin == 8) && DeviceHelper.isCar(mDevice)) {
            String wifiname = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + mDevice.uuid;
            TGLog.d("wifi = " + wifiname);
            WiFiScanManager.scanner().removeNetwork(LockBellViewActivity.this, wifiname);
            if (mCamera != null) {
                mCamera.disconnect();
                if (mDevice != null) {
                    mCamera.disableLanSearch(mDevice.password);
                }
            }

        }
    }

    private void initCustomerToolbar() {
        // Shows the customer-service button with its unread dot; when it is shown but no order id
        // is known yet (0), work orders for this uuid are fetched and applied later through
        // applyWorkOrders.
        ImageButton ivToolbar = findViewById(R.id.iv_customer_toolbar);
        DotTextView tvDot = findViewById(R.id.dot_view);
        if (ivToolbar != null) {
            boolean result = ActivityHelper.showCustomerToolbar(ivToolbar, tvDot, mDevice, LockBellViewActivity.this);
            TGLog.d("CustomerService", "show = " + result + ", orderId = " + mDevice.orderId);
            if (result && mDevice.orderId == 0) {
                List<String> uuids = new ArrayList<>();
                uuids.add(mDevice.uuid);
                loadWorkOrders(uuids);
            }
        }
    }

    private void goToSleep() {
        // Idle-timeout action: pauses media sync, opens SleepLockActivity with request code 0 and
        // sets player status 12. Its result returns through onActivityResult, where code 100 lets
        // the toolbar show again.
        mPlayerView.mediaSyncPause();
        Intent intent = new Intent(getBaseContext(), SleepLockActivity.class);
        startActivityForResult(intent, 0);
        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_SLEEP);
    }

    private void animateToolbar(int option) {
        // GONE is ignored; only VISIBLE and INVISIBLE are animated.
        if (option == View.GONE) {
            return;
        }
        if (option == View.VISIBLE) {
            // Visibility is set at once while the 240 ms fade-in runs, so this check keeps a
            // toolbar that is already shown from being animated again.
            if (toolbarLayout.getVisibility() != View.VISIBLE) {
                toolbarLayout.animate()
                        .translationY(0f)
                        .alpha(1f)
                        .setDuration(240)
                        .setListener(null)
                        .start();
                toolbarLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Hiding slides the toolbar up by its own height and marks it INVISIBLE only when the
            // 240 ms animation ends; alpha is not changed, and a toolbar already hidden is just
            // set INVISIBLE.
            if (toolbarLayout.getVisibility() == View.VISIBLE) {
                toolbarLayout.animate()
                        .translationY(-toolbarLayout.getHeight())
                        .setDuration(240)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator anim) {
                                super.onAnimationEnd(anim);
                                toolbarLayout.setVisibility(View.INVISIBLE);
                            }
                        })
                        .start();
            } else {
                toolbarLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void requestCameraStatus() {
        // Polls the device while connected: battery for battery cameras, signal level unless the
        // preference turned it off, and lock state through the fragment, then schedules itself
        // again in 30 s. When disconnected the poll stops and the battery icon is cleared.
        if (mCamera != null && mCamera.isConnected()) {
            if (mDeviceFeature != null && mDeviceFeature.isBatteryCam) {
                mCamera.getBatteryStatusCMD();
            }
            if (isSignalLevelEnabled) {
                mCamera.getSignalLevelCMD();
            }
            if (liveFragment != null) {
                liveFragment.getLockBellState();
            }
            uiHandler.sendEmptyMessageDelayed(MSG_CHECK_STATUS, 30000);
        } else {
            uiHandler.removeMessages(MSG_CHECK_STATUS);
            uiHandler.sendEmptyMessage(MSG_BATTERY);
        }
    }

    private void refreshPlayerInfo() {
        // Pushes the current device and feature set into the player view; when a camera exists but
        // is not connected, the top info for its uid is hidden.
        if (mDevice != null) {
            TGLog.i(LOG_TAG, "image_path = " + mDevice.image_path);
            mPlayerView.setDeviceItem(mDevice);
        }
        mPlayerView.setDeviceFeature(mDeviceFeature);
        if (mCamera != null && !mCamera.isConnected()) {
            mPlayerView.hidePlayTopInfoView(mCamera.uid);
        }
    }

    private void handleIOCtrlData(int type, boolean isDR, byte[] data) {
        // Dispatches device command replies on the UI thread by type code. Payload integers are
        // read with Packet.byteArrayToInt_Little at byte offsets 0 and 4, and isDR is the
        // drive-recorder flag read before the base class handled the same data.
        TGLog.d("type = " + type);
        // Type 32805 re-applies mDeviceFeature: a drive-recorder feature on a view opened without
        // it hides the player, the live fragment gets the features, and a deviceStatus other than
        // 1 switches to the closed view.
        if (type == AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP) {
            mPlayerView.setDeviceFeature(mDeviceFeature);
            if (!isDR) {
                if (mDeviceFeature != null && mDeviceFeature.isDriveRec) {
                    mPlayerView.playerHide();
                }
            }
            if (playerMode == PLAY_MODE_REALTIME && liveFragment != null) {
                liveFragment.updateDeviceFeature(mDeviceFeature);
            }
            if (deviceSettingsInfo.deviceStatus != 1) {
                setDeviceClosed();
            }
        } else if (type == 801) {
            // Type 801 stores the settings unless this is a car device opened from origin 1.
            if (!DeviceHelper.isCar(mDevice) || mOrigin != 1) {
                putSettingsInfo();
            }
        } else if (type == 1115) {
            // Types 1115 and 1117 pass the first payload integer to the fragment, as the password
            // result and as the lock state.
            int res = Packet.byteArrayToInt_Little(data, 0);
            TGLog.d("status = " + res);
            liveFragment.setPwdResult(res);
        } else if (type == 1117) {
            int state = Packet.byteArrayToInt_Little(data, 0);
            TGLog.d("TCI_CMD_GET_DOOR_STATE_RESP status = " + state);
            liveFragment.setLockBellState(state);
        } else if (type == 1089) {
            // Type 1089 reads the current player from offset 4, stores it in the feature,
            // switches the player to it and saves the settings.
            int zoomPos = Packet.byteArrayToInt_Little(data, 4);
            mDeviceFeature.currentPlayer = zoomPos;
            mPlayerView.switchPlayer(zoomPos, isNotHighQuality());
            putSettingsInfo();
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // Type 1 carries a command id at offset 0 and its status at offset 4.
            int status_m = Packet.byteArrayToInt_Little(data, 0);
            int status_c = Packet.byteArrayToInt_Little(data, 4);

            if (status_m == CameraCommands.TCI_CMD_SET_DEVICE_STATUS_REQ) {
                TGLog.d("DeviceSettingsActivity", "mDeviceUIHelper.isClickOpenDeviceBtn():" + mDeviceUIHelper.isClickOpenDeviceBtn());
                // For command 1044, status 0 together with a pending user open request turns the
                // device on and starts live; the pending flag is cleared whatever the status was.
                if (status_c == 0 && mDeviceUIHelper.isClickOpenDeviceBtn()) {
                    mDevice.is_open = 1;
                    deviceSettingsInfo.deviceStatus = 1;
                    mPlayerView.setBackgroud();
                    startLive();
                    putSettingsInfo();
                }
                mDeviceUIHelper.setClickOpenDeviceBtn(false);
            } else if (status_m == 1114) {
                // For command 1114 the status goes to the fragment as a password result.
                liveFragment.setPwdResult(status_c);
            }
        } else if (type == 1065) {
            // Type 1065 updates the signal indicator with status and power; type 1063 passes
            // battery mode and level to the fragment.
            int status = Packet.byteArrayToInt_Little(data, 0);
            int power = Packet.byteArrayToInt_Little(data, 4);
            mPlayerView.updateSignalLevel(status, power);
        } else if (type == 1063) {
            int mode = Packet.byteArrayToInt_Little(data, 0);
            int value = Packet.byteArrayToInt_Little(data, 4);
            TGLog.d("batteryMode = " + mode + ", batteryPower = " + value);
            if (liveFragment != null) {
                liveFragment.updateBatteryStatus(mode, value);
            }
        }
    }

    private void setupPlayerListeners() {
        // Wires the player view's callbacks to this activity; mPlayerView must already be found by
        // initView.
        mPlayerView.setPlayerViewClickListener(this);
        mPlayerView.setOnMediaPlayListener(new OnMediaPlayListener() {
            @Override
            public void onMediaPlayFirstTimestamp(long timestamp) {

            }

            @Override
            public void onMediaPlayUpdated(long timestamp) {
                // Called for each played frame, possibly off the UI thread, hence the
                // runOnUiThread posts. While playing is allowed it hides the loading view once the
                // camera is connected, shows the toolbar once per toolbarShown cycle and starts
                // its 5 s hide, and syncs audio only to non-zero timestamps.
                if (canPlay() || isLocalConnect()) {
                    if (mCamera != null && mCamera.isConnected()) {
                        if (mPlayerView.getLoadingVisibility() == View.VISIBLE) {
                            runOnUiThread(() -> {
                                mPlayerView.setLoadingVisibility(View.GONE);
                                mPlayerView.setSimServicePayBannerShow();
                            });
                        }
                    }
                    mPlayerView.updatePlaybackControl();
                    if (!toolbarShown) {
                        runOnUiThread(() -> {
                            animateToolbar(View.VISIBLE);
                            mPlayerView.setToolbarVisibility(View.VISIBLE);
                            TGLog.d("isPlayToobarShow ==== " + toolbarShown);
                            toolbarShown = true;
                            reToolbarHide();
                        });
                    }
                    if (timestamp != 0) {
                        mPlayerView.audioSyncPts(timestamp);
                    }
                }
            }

            @Override
            public void onMediaCloudPlayUpdated(long timestamp) {

            }

            @Override
            public void onMediaPlayChanged(boolean isOpen) {

            }
        });
        mPlayerView.setOnScreencapListener(new OnScreencapListener() {

            @Override
            public void recordingUpdate(long duration) {
                // Progress updates are dropped unless recordStart has marked a recording in
                // progress.
                if (isRecording) {
                    runOnUiThread(() -> updateRecordingOnUi(duration));
                }
            }

            @Override
            public void recordStart(boolean isStart) {
                isRecording = isStart;
                reToolbarHide();
                if (isStart) {
                    mPlayerView.recordingUpdate(0);
                } else {
                    mPlayerView.screenSaveEnd();
                }
            }

            @Override
            public void recordEnd(boolean isOk) {
                // Shows a saved toast only on success, hides the thumbnail after 3 s and restarts
                // the sleep countdown through onScreenClick.
                if (isOk) {
                    showToast(getString(R.string.record_save));
                }
                isRecording = false;
                uiHandler.sendEmptyMessageDelayed(MSG_SCREENSHOT_HIDE, 3000);
                runOnUiThread(() -> endScreenSaveOnUi());
                onScreenClick();
            }

            private void updateRecordingOnUi(long duration) {
                mPlayerView.recordingUpdate(duration);
            }

            private void endScreenSaveOnUi() {
                mPlayerView.screenSaveEnd();
            }
        });
        mPlayerView.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                // Each scale step pushes the zoom control's hide back to 5 s after the last
                // gesture.
                mPlayerView.setUpdateViewSize(false);
                uiHandler.removeMessages(MSG_ZOOM_HIDE);
                uiHandler.sendEmptyMessageDelayed(MSG_ZOOM_HIDE, TOOLBAR_HIDE_DELAY);
            }

            @Override
            public void onSingleClick(boolean isShow) {
                // Chooses the toolbar hide delay: a tap that reveals the toolbar keeps 5000 ms,
                // while a tap on a toolbar already visible sets 0 so it hides at once. Example:
                // connected camera, toolbar visible, isShow false gives delay 0 and
                // MSG_TOOLBAR_HIDE runs on the next loop. With no camera and a camera type other
                // than 2 the delay is also 0.
                long delay = TOOLBAR_HIDE_DELAY;
                if (isShow) {
                    animateToolbar(View.VISIBLE);
                    mPlayerView.setToolbarVisibility(View.VISIBLE);
                } else if ((mCamera != null && mCamera.isConnected()) || mPlayerView.getCameraType() == 2) {
                    if (mPlayerView.getToolbarVisibility() != View.VISIBLE) {
                        mPlayerView.setToolbarVisibility(View.VISIBLE);
                        animateToolbar(View.VISIBLE);
                    } else {
                        delay = 0;
                    }
                } else if (mCamera != null && !mCamera.isConnected()) {
                    if (toolbarLayout.getVisibility() != View.VISIBLE) {
                        animateToolbar(View.VISIBLE);
                    } else {
                        delay = 0;
                    }
                } else {
                    delay = 0;
                }
                TGLog.d("EVENT_PLAY_TOOBAR_HIDE7");
                uiHandler.removeMessages(MSG_TOOLBAR_HIDE);
                uiHandler.sendEmptyMessageDelayed(MSG_TOOLBAR_HIDE, delay);
                onScreenClick();
            }

            @Override
            public boolean onDoubleClick(int pos) {
                // Returning true consumes double taps without doing anything.
                return true;
            }
        });
    }

    private void broadcastDeviceOpen() {
        // Marks the device open and announces it with a device_status broadcast whose key_data
        // JSON holds device_id and type DEVICE_OPEN, the format DeviceStatusReceiver parses.
        Intent intent = new Intent();
        intent.setAction("device_status");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device_id", mDevice.id);
        mDevice.is_open = 1;
        TGLog.d(LOG_TAG, "mDeviceSettingsInfo.deviceStatus========="
                + mDevice.is_open);
        jsonObject.put("type", "DEVICE_OPEN");
        intent.putExtra("key_data", jsonObject.toJSONString());
        sendBroadcast(intent);
    }

    private void updateErrorView() {
        // Sets up the service error view for the device kind: nothing for local AP connections,
        // the foreign-ICCID notice when that applies, car-specific text for cars, and the expired
        // SIM service text with an extend button for 4G devices.
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            return;
        }

        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            showForeignIccidAsync();
            return;
        }
        if (DeviceHelper.isCar(mDevice)) {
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

    private void onActivityStatusChanged(Activity currentActivity, int activityNumber, int status) {
        TGLog.d("status = " + status + ", activityNumber" + activityNumber + "currentActivity = " + currentActivity);
        // Dismisses the fragment's dialog when the app reports status 1 with no activities
        // counted, or status 2 while this activity is the current one.
        if (activityNumber == 0 && status == 1) {
            if (liveFragment != null) {
                liveFragment.dismissDialogFragment();
            }
        } else if (status == 2 && currentActivity instanceof LockBellViewActivity) {
            if (liveFragment != null) {
                liveFragment.dismissDialogFragment();
            }
        }
    }

    private void handleRecordedAudio(byte[] buffer) {
        // Runs on the UI thread for each talk buffer: updates the fragment's volume meter and
        // restarts the sleep countdown, so speaking keeps the device awake.
        if (liveFragment != null) {
            short decibels = AudioRecorder.calculateVolume(buffer);
            liveFragment.calculateVolume(decibels);
        }
        requestDeviceSleep();
    }

    private void startTalkback() {
        // In one-way mode (isTalkback2W false) playback is muted and device audio stopped before
        // speaking; two-way mode keeps both running.
        boolean is2WTalkback = CameraViewHelper.isTalkback2W(getBaseContext());
        if (!is2WTalkback) {
            mPlayerView.setMuteOn(true);
        }
        if (mCamera != null) {
            if (!is2WTalkback) {
                mCamera.stopAudio();
            }
            mCamera.startSpeaking();
        }
        if (audioRecorder != null) {
            boolean needBuild = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY;
            boolean canResume = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE;
            boolean alreadyReady = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_READY;
            int targetSampleRate = audioRecorder.getAudioSampleRate();
            // The recorder is rebuilt when its sample rate differs from the device's: a recorder
            // at 8000 with a device asking 16000 is released, its status is read again, and
            // createDefaultAudio runs after the new rate is set.
            if (DeviceFeatureHelper.getAudioFmtSample(mDeviceFeature) != targetSampleRate) {
                audioRecorder.release();
                needBuild = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY;
            }
            // Recording starts only from the not-ready, paused or ready states, and only once
            // initLiveFragment has set recordListener.
            if (needBuild || canResume || alreadyReady) {
                audioRecorder.setAudioSampleRate(DeviceFeatureHelper.getAudioFmtSample(mDeviceFeature));
                if (needBuild) {
                    audioRecorder.createDefaultAudio();
                }
                if (recordListener != null) {
                    audioRecorder.startRecord(recordListener);
                }
            }
        }
    }

    private void onConnectStateChanged(int state) {
        // Handles connection state codes on the UI thread. State 2 resumes media sync, clears
        // reconnecting, starts live and marks the fragment connected; every other state marks it
        // disconnected and refreshes the lock state.
        if (state == Camera.CONNECTION_STATE_CONNECTED) {
            mPlayerView.mediaSyncStart();
            reconnecting = false;
            startLive();
            if (liveFragment != null) {
                liveFragment.getLockBellState();
                liveFragment.setBkg(true);
            }
            setLiveClicked(true);
        } else {
            if (liveFragment != null) {
                liveFragment.getLockBellState();
                liveFragment.setBkg(false);
            }
            // State 13 schedules a retry after (reconnectCount + 1) seconds, replacing any pending
            // one; state 5 fetches a new device password; state 1 does nothing more.
            if (state == 13) {
                TGLog.d(LOG_TAG, "[setPlayerStatus:status] EOU reConnectedCount = " + reconnectCount);
                uiHandler.removeMessages(MSG_RECONNECT);
                uiHandler.sendEmptyMessageDelayed(MSG_RECONNECT, (reconnectCount + 1) * 1000);
            } else if (state == Camera.CONNECTION_STATE_WRONG_PASSWORD) {
                fetchDevicePassword();
            } else if (state != Camera.CONNECTION_STATE_CONNECTING) {
                TGLog.d("Camera-log", "state = " + state + ", isLocalConnect() = " + isLocalConnect());
                // A local connection whose phone Wi-Fi SSID still starts with the device AP prefix
                // reconnects after 1 s through uiHandler; otherwise status 14 is shown. Remote
                // connections show status 2 only for state 3.
                if (isLocalConnect()) {
                    WifiAp wifiAp = NetworkUtil.getConnectWifiSSID(getBaseContext());
                    if (!TextUtils.isEmpty(wifiAp.ssid) && wifiAp.ssid.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix())) {
                        uiHandler.postDelayed(this::connect, 1000);
                    } else {
                        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_CAR_LOCAL_NETWORK_ERROR);
                    }
                } else if (state == Camera.CONNECTION_STATE_DISCONNECTED) {
                    mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_NETWORK_ERROR);
                }
            }
        }
    }

    private void setPlaybackSpeed(int speed) {
        // Applies the speed to the player and, if the camera is connected or the camera type is 2,
        // schedules a toolbar hide in 5 s without removing an earlier one.
        mPlayerView.setSpeed(speed);
        if ((mCamera != null && mCamera.isConnected()) || mPlayerView.getCameraType() == 2) {
            TGLog.d("EVENT_PLAY_TOOBAR_HIDE6");
            uiHandler.sendEmptyMessageDelayed(MSG_TOOLBAR_HIDE, TOOLBAR_HIDE_DELAY);
        }
    }

    private void saveVideoData(byte[] dataBuffer) {
        // Writes raw frames to a local file only while the developer-tools flag is on; the writer
        // is created on first use with the current settings and camera.
        if (DevToolsActivity.enableWriteVideoDataToLocalFile) {
            if (localVideoData == null) {
                localVideoData = new LocalVideoDataUtil(deviceSettingsInfo, mCamera);
            }
            localVideoData.append(dataBuffer);
        }
    }

    private void loadWorkOrders(List<String> uuids) {
        // Requests work orders for the comma-joined uuids and applies the reply through
        // applyWorkOrders.
        WorkOrderHelper.getWorkOrder(StringUtils.join(uuids, ","), workOrders -> applyWorkOrders(workOrders));
    }

    private void stopTalkback() {
        // Ends a talk session: pauses the recorder only if it is recording, stops speaking on a
        // connected camera, and in one-way mode brings playback audio back unless the user muted
        // it.
        if (audioRecorder != null) {
            if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
                audioRecorder.pauseRecord();
            }
        }
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.stopSpeaking();
        }
        boolean is2WTalkback = CameraViewHelper.isTalkback2W(getBaseContext());
        if (!muteOn && !is2WTalkback) {
            mPlayerView.setMuteOn(false);
            if (mCamera != null && mCamera.isConnected()) {
                mCamera.startAudio();
            }
        }
    }

    private void finishRecordingIfNeeded(boolean stopAll) {
        // Closes a recording only when one is running and stopAll is true.
        if (isRecording && stopAll) {
            mPlayerView.recordEnd();
            runOnUiThread(() -> screenSaveEndOnUi());
            isRecording = false;
        }
    }

    private void setDeviceClosed() {
        // Shows the closed-device state: fragment unclicked, mDevice.is_open 0, player status 4
        // and the matching background.
        setLiveClicked(false);
        mDevice.is_open = 0;
        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
        mPlayerView.setBackgroud();
    }

    private void stopLiveStreams() {
        // Stops video, the mini channel when supported, audio and talk on a connected camera, then
        // closes any recording and cancels the sleep timer; called on every onPause.
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.stopShow();
            if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
                mCamera.stopShowMini();
            }
            mCamera.stopAudio();
            mCamera.stopSpeaking();
        }
        finishRecordingIfNeeded(true);
        removeSleep();
    }

    private void initLiveFragment() {
        // Creates the lock live fragment and routes its AV callbacks and talk button to this
        // activity. recordListener is assigned here, so startTalkback sends no audio before this
        // has run.
        liveFragment = LockBellLiveFragment.newInstance(mDeviceFeature, mDevice, false);
        getPlayerView().setOnControlClickListener(null);
        liveFragment.setOnICameraAVListener(LockBellViewActivity.this);
        mPlayerView.setCameraType(0);
        setPlaybackSpeed(DEFAULT_STREAM_QUALITY);
        liveFragment.setRecordAudioListener(new RecordAudioView.IRecordAudioListener() {
            @Override
            public void showAudioPermissionDialog(boolean isAudio) {
                LockBellViewActivity.this.showAudioPermissionDialog(isAudio);
            }

            @Override
            public void onRecordStart() {
                startTalkback();
                mPlayerView.audioReset();
            }

            @Override
            public void onRecordStop() {
                TGLog.i(LOG_TAG, "AudioRecorder onRecordStop");
                stopTalkback();
            }
        });
        recordListener = data -> onAudioRecorded(data);
    }

    private boolean canPlay() {
        // Checked in order: a user-offline broadcast, a foreign ICCID (shows its notice) and an
        // offline remote device (shows status 3). The notices go through runOnUiThread, so frame
        // callbacks can call this too.
        if (userOffline) {
            TGLog.d("isUserOffline");
            return false;
        }
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            TGLog.d("isUserOffline1");
            showForeignIccidAsync();
            return false;
        }
        if (!DeviceHelper.isOnline(mDevice) && !isLocalConnect()) {
            setPlayerStatusAsync(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFFLINE);
            return false;
        }
        return true;
    }

    private void initPlaybackMode(Bundle savedInstanceState) {
        // Picks between the playback display and the live view, only on a fresh start; a recreated
        // activity skips all of it. Origin 2 gives display 1, origins 8 and 9 display 2, each with
        // the live view hidden and no fragment created.
        if (savedInstanceState == null) {
            jumpEventTime = getIntent().getStringExtra("ext_jump_event_time");
            if (isPlaybackMode() || mOrigin == 8 || mOrigin == 9) {
                mDeviceUIHelper.setPlaybackDisplay(isPlaybackMode() ? 1 : 2);

                if (mOrigin == 8 || mOrigin == 9) {
                    mDeviceUIHelper.setPlaybackDisplay(2);
                } else {
                    mDeviceUIHelper.setPlaybackDisplay(1);
                }
                mPlayerView.setCameraType(0);
                mPlayerView.setLiveViewShow(false);
            } else {
                mDeviceUIHelper.setPlaybackDisplay(0);

                // Live view: origin 7 enables LAN search; other origins turn it off with the
                // device password unless the local AP flag is set, and car devices hide the
                // resolution control.
                if (mOrigin == 7) {
                    if (mCamera != null) {
                        mCamera.enableLanSearch();
                    }
                } else {
                    if (!CameraHub.getInstance().isEnableLocalApConnect()) {
                        if (mDevice != null && mCamera != null) {
                            mCamera.disableLanSearch(mDevice.password);
                        }
                    }

                    if (DeviceHelper.isCar(mDevice)) {
                        TGLog.i(LOG_TAG, "setResolutionHide");
                        mPlayerView.setResolutionHide(true);
                    }
                }
                initLiveFragment();
                // commitNow attaches the fragment synchronously, before the rest of onCreate runs.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.camera_view_container, liveFragment).commitNow();
                checkIccidNotice();
            }
        }
    }

    private void checkIccidNotice() {
        // Shows the foreign-ICCID notice for remote connections only.
        if (isLocalConnect()) {
            return;
        }
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            showForeignIccidAsync();
        }
    }

    private void bindClickListeners() {
        // Routes the error view button to the service page, the settings button to settingsClick
        // and the back button to onBackPressed.
        errorView.setButOnClickListener(LockBellViewActivity.this::onServeClick);
        settingsButton.setOnClickListener(LockBellViewActivity.this::onSettingsClick);
        findViewById(R.id.btn_camera_view_back_toolbar)
                .setOnClickListener(LockBellViewActivity.this::onBackClick);
    }

    private void fetchDevicePassword() {
        // Fetches the device record by camera device id, 0 when there is no camera, and on success
        // gives the camera the new password and uuid and sends the password again; failures fall
        // through to ClientObserver's default handling.
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", String.valueOf(mCamera == null ? 0L : mCamera.deviceId));
        TGHttp.getInstance().getDevicePassword(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {
                    @Override
                    public void onSuccess(DeviceItem deviceItem) {
                        if (mCamera != null) {
                            mCamera.disableLanSearch(deviceItem.password);
                            mCamera.uid = deviceItem.uuid;
                            mCamera.reSendPwd();
                        }
                    }
                });
    }

    private void initAudioRecorder() {
        // Configures the shared recorder with the device's audio sample rate on the first call
        // only; startTalkback rebuilds it if the rate later differs.
        if (audioRecorder == null) {
            audioRecorder = AudioRecorder.getInstance();
            audioRecorder.setAudioSampleRate(DeviceFeatureHelper.getAudioFmtSample(mDeviceFeature));
            audioRecorder.createDefaultAudio();
            Log.d("Audio", "buildAudioRecorder init");
        }
    }

    private void showForeignIccidNotice() {
        // Player status 18 with the device's foreign-ICCID text.
        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_FOREIGN_ICC_ID_NOTICE);
        mPlayerView.setErrorText(mDevice.foreign_iccid_notice);
    }

    public boolean autoCameraLoading() {
        // Decides whether streaming may start: a device turned off shows the closed view, a
        // foreign ICCID shows its notice, an offline remote device shows status 3. Only an online
        // or local device shows the connecting loader and returns true, and startLive stops
        // whenever this returns false.
        if (DeviceHelper.isOff(mDevice)) {
            TGLog.d("DeviceSettingsActivity", "STATUS_ERROR_DEVICE_OFF = ");
            setDeviceClosed();
            return false;
        } else if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            showForeignIccidAsync();
            return false;
        } else if (DeviceHelper.isOnline(mDevice) || isLocalConnect()) {
            ActivityHelper.showLoading(LockBellViewActivity.this, mPlayerView,
                    ResourcesUtil.getString(R.string.reboot_connecting));
            return true;
        } else {
            mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFFLINE);
            return false;
        }
    }

    void cameraDisconnect() {
        // Final state once the reconnect retries run out. The toolbar layout is forced visible
        // while the player toolbar is hidden; remote devices then show offline as status 3,
        // switched off as the closed view, and anything else as status 2. Local connections keep
        // their current status.
        setLiveClicked(false);
        animateToolbar(View.VISIBLE);
        mPlayerView.setToolbarVisibility(View.GONE);
        if (!isLocalConnect()) {
            TGLog.d("Camera-log", "isOnline = " + DeviceHelper.isOnline(mDevice) + ", deviceStatus" + deviceSettingsInfo.deviceStatus);
            if (!DeviceHelper.isOnline(mDevice)) {
                mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFFLINE);
            } else if (deviceSettingsInfo.deviceStatus != 1) {
                setDeviceClosed();
            } else {
                mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_NETWORK_ERROR);
            }
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.lockdell_view_activity;
    }

    @Override
    public void connect() {
        // Remote devices stop here when canPlay fails; local ones must pass WiFiUtilWrapper's
        // Wi-Fi and location check.
        if (!canPlay() && !isLocalConnect()) {
            return;
        }
        if (isLocalConnect() && !WiFiUtilWrapper.checkWifiAndLocation(LockBellViewActivity.this)) {
            return;
        }
        if (!reconnecting) {
            TGLog.d("========TEST====", "2");
            autoCameraLoading();
        } else {
            if (mCamera != null) {
                String msg = String.format("P2P_LIVE_CONNECT_START  p2p:%s uuid:%s recTime:%s", mCamera.p2pid, mCamera.uid, DateUtil.getCurrentTime());
                TGLog.i(LOG_TAG, msg);
                LogUtils.uploadLogN("P2p_live", msg);
            }
        }
        TGLog.d("PlayBackFragment-log", "reConnected=" + reconnecting);
        // Listeners are registered before mCamera.connect so the state changes of this attempt
        // reach this activity.
        if (mCamera != null) {
            mCamera.registerICameraListener(this);
            mCamera.registerCameraAVListener(this);
            mCamera.connect();
        }
    }

    @Override
    public void getGetEnv() {
        // Called for each video frame; the first frame on a connected camera sends the
        // feature-list request and later frames skip it.
        if (!featureListRequested) {
            if (mCamera != null && mCamera.isConnected()) {
                DeviceInteraction modelHelper = DeviceInteraction.create(mCamera);
                modelHelper.getFeatureList();
                featureListRequested = true;
            }
        }
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "CutPasteId"})
    @Override
    protected void initView() {
        // Looks up the views and gives the toolbar to the player view as its float view;
        // initCustomerToolbar and bindClickListeners use the views found here, so they run last.
        toolbarLayout = findViewById(R.id.rl_camera_view_toolbar);
        deviceNameView = findViewById(R.id.tv_camera_view_device_name);
        settingsButton = findViewById(R.id.btn_camera_view_settings);
        mPlayerView = findViewById(R.id.camera_view_player);
        mPlayerView.setDeviceUIHelper(mDeviceUIHelper);
        mPlayerView.setFloatView(toolbarLayout);
        serviceSettingItem = findViewById(R.id.settings_item);
        errorView = findViewById(R.id.ll_playback_view_cloud_service_none);
        mLinearLayout = findViewById(R.id.ll_camera_permission);
        initCustomerToolbar();
        bindClickListeners();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 only lets the toolbar show again. RESULT_OK with an ext_device_info
        // extra replaces mDevice with the returned item, and in those other cases the service info
        // is then refreshed for the current device.
        super.onActivityResult(requestCode, resultCode, data);
        TGLog.i(LOG_TAG, "onActivityResult");
        if (resultCode == SleepLockActivity.RESULTOK) {
            toolbarShown = false;
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            DeviceItem deviceItem = data.getParcelableExtra("ext_device_info");
            if (deviceItem != null) {
                TGLog.d(DeviceSettingsActivity.TAG, "ispen1==" + deviceItem.is_open);
                mDevice = deviceItem;
            }
        }
        getServiceInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before initPlaybackMode attaches the fragment into
        // camera_view_container and setupPlayerListeners uses mPlayerView, and the receiver is
        // registered last. FLAG_KEEP_SCREEN_ON keeps the display awake during live view.
        super.onCreate(savedInstanceState);
        initAudioRecorder();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutResID());
        hideActionBar();
        initView();
        initPlaybackMode(savedInstanceState);
        setupPlayerListeners();
        AppStatusObserver.getInstance().registerListener(appStatusListener);
        updateErrorView();
        refreshPlayerInfo();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        // Only cancels a pending successful-load report; the rest of the teardown ran in onPause
        // when finishing.
        super.onDestroy();
        BrirolinVideoPlayStatistics.SuccessfulVideoLoad.getInstance().cancelReport();
    }

    @Override
    public void onDeviceOpenClick() {
        // Owners, whose camera is not shared, send setCloseCMD(1), mark the device open and
        // broadcast it; shared viewers only restart media sync.
        if (mCamera != null && !mCamera.isShared) {
            mCamera.setCloseCMD(1);
            if (mDevice != null) {
                mDevice.is_open = 1;
                TGLog.i("DeviceListFragmentTAG", "onDeviceOpenClick: ");
                broadcastDeviceOpen();
            }
        }
        mPlayerView.mediaSyncStart();
    }

    @Override
    public void onMuteOnClick() {
        // Flips and saves mute: muted stops device audio, unmuted starts it, and the toolbar hide
        // countdown restarts.
        muteOn = !muteOn;
        mPlayerView.setMuteOn(muteOn);
        if (mCamera != null) {
            PreferenceUtil.setBoolean(getBaseContext(), mCamera.deviceId + "_mute_on", muteOn);
            if (muteOn) {
                mCamera.stopAudio();
            } else {
                mCamera.startAudio();
            }
        }
        reToolbarHide();
    }

    @Override
    protected void onPause() {
        // Runs on every pause: listeners are removed so frames and state changes stop arriving
        // until onResume registers them again, recording is paused and streams are stopped. When
        // finishing, a local snapshot is saved, resources are released, and local, non-preconnect
        // or battery devices are disconnected, with the phone network reset after a local AP
        // session.
        super.onPause();
        TGLog.i(LOG_TAG, "onPause");
        mPlayerView.mediaSyncPause();
        if (mCamera != null) {
            mCamera.unregisterICameraListener(this);
            mCamera.unregisterCameraAVListener(this);
        }
        if (audioRecorder != null) {
            audioRecorder.pauseRecord();
        }
        stopLiveStreams();
        if (isFinishing()) {
            mPlayerView.screenSaveLocal();
            releaseResources();
            if (isLocalConnect() || (DeviceHelper.notPreconnect(mDevice) || DeviceHelper.isBatteryDevice(mDevice))) {
                if (mCamera != null) {
                    mCamera.disconnect();
                }
                if (isLocalConnect()) {
                    WiFiScanManager.scanner().resetDeviceNetWork(LockBellViewActivity.this);
                }
            }
        }
    }

    @Override
    public void onReconnectClick() {
        // Manual retry: connect runs first, then the counter and the toolbar flag are reset so the
        // backoff starts again at 1 s.
        reconnecting = false;
        connect();
        reconnectCount = 0;
        toolbarShown = false;
    }

    @Override
    protected void onRestart() {
        // Resumes media sync and clears the screenshot overlay on return; for origin 7 the local
        // AP flag is cleared.
        TGLog.d(LOG_TAG, "onRestart");
        super.onRestart();
        mPlayerView.mediaSyncStart();
        mPlayerView.screenSaveEnd();
        if (mOrigin == 7) {
            CameraHub.getInstance().setEnableLocalApConnect(false);
        }
    }

    @Override
    protected void onResume() {
        // Registers again the listeners removed in onPause and reloads per-device preferences:
        // signal-level display keyed by uid, mute keyed by device id. A non-empty name from
        // CameraHub's camera for this uuid replaces the local one; resume then starts live or
        // reconnects.
        super.onResume();
        if (mCamera != null) {
            mCamera.registerICameraListener(this);
            mCamera.registerCameraAVListener(this);
            isSignalLevelEnabled = PreferenceUtil.getBoolean(this, "pre_settings_picture_uuid_" + mCamera.uid, true);
            TGLog.i(LOG_TAG, "  onResume");
            if (mDevice != null) {
                Camera camera = CameraHub.getInstance().getCamera(mDevice.uuid);
                if (camera != null && !TextUtils.isEmpty(camera.deviceName)) {
                    mCamera.deviceName = camera.deviceName;
                }
            }
            if (!TextUtils.isEmpty(mCamera.deviceName)) {
                deviceNameView.setText(mCamera.deviceName);
            }
            setPlaybackSpeed(DEFAULT_STREAM_QUALITY);
            muteOn = PreferenceUtil.getBoolean(this, mCamera.deviceId + "_mute_on", false);
            mPlayerView.setMuteOn(muteOn);
            TGLog.d(LOG_TAG, "onResume isMuteOn = " + muteOn);
            if (!muteOn) {
                mCamera.startAudio();
            }
        }
        resume();
    }

    @Override
    public void onScreenClick() {
        // Any tap restarts the idle-sleep countdown.
        TGLog.i(LOG_TAG, "onScreenClick");
        requestDeviceSleep();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onScreenFullClick() {
        // Restarts the toolbar hide countdown and switches to landscape.
        reToolbarHide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onScreenShotResult(boolean isSave) {
        // Saved screenshots show a toast and hide the thumbnail after 3 s through message value 5;
        // failures only show a toast.
        reToolbarHide();
        if (isSave) {
            showToast(R.string.picture_saved_successfully);
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_THUMBNAIL, 3000);
        } else {
            showToast(R.string.picture_saved_failed);
        }
    }

    @Override
    public void onShowBar() {
        // Keeps the toolbar shown by cancelling the pending hide.
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE14");
        uiHandler.removeMessages(MSG_TOOLBAR_HIDE);
    }

    @Override
    public void onShowNav(boolean isLive) {
        animateToolbar(View.VISIBLE);
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE3");
        uiHandler.removeMessages(MSG_TOOLBAR_HIDE);
        if (isLive) {
            uiHandler.sendEmptyMessageDelayed(MSG_TOOLBAR_HIDE, TOOLBAR_HIDE_DELAY);
        }
    }

    @Override
    public void onChangePlayerClick() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TGLog.i(LOG_TAG, "onTouchEvent");
        return super.onTouchEvent(event);
    }

    @Override
    public void onWifiSettings() {
        if (!PreferenceUtil.getBoolean(LockBellViewActivity.this, "pre_wifi_settings_tips_off")) {
            showSettingWifiDialog();
        } else {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    @Override
    public void onPtzControlClick() {

    }

    @Override
    public void onAdjustHeight(boolean isDr) {

    }

    public void reToolbarHide() {
        // Restarts the 5 s toolbar hide countdown, dropping any earlier one.
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE2");
        uiHandler.removeMessages(MSG_TOOLBAR_HIDE);
        uiHandler.sendEmptyMessageDelayed(MSG_TOOLBAR_HIDE, TOOLBAR_HIDE_DELAY);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void receiveIOCtrlData(final int type, byte[] data) {
        // Arrives off the UI thread. The drive-recorder flag is read before super handles the
        // data, so handleIOCtrlData sees the value from before that call.
        final boolean isDR = mDeviceFeature != null && mDeviceFeature.isDriveRec;
        super.receiveIOCtrlData(type, data);
        runOnUiThread(() -> handleIOCtrlData(type, isDR, data));
    }

    @Override
    public void receiveUpdateConnectStates(final int state) {
        // The base class sees the state first, then the UI-thread handler reacts.
        TGLog.d("TGLoading", "state = " + state);
        super.receiveUpdateConnectStates(state);
        runOnUiThread(() -> onConnectStateChanged(state));
    }

    @Override
    public void receiveVideoData(AVFrames avFrame) {
        // For each video frame: the first frame after a user start (click time above 0) is
        // reported once and the click time reset to 0. The frame then goes to the player,
        // optionally to the debug file, its size into the bitrate counter, and the one-time
        // feature-list request is tried.
        TGLog.d("TGLoading", "receiveIOCtrlData avFrame " + avFrame);
        if (avFrame != null && mCamera != null && mCamera.getClickTime() > 0) {
            if (playerMode == PLAY_MODE_REALTIME) {
                P2PReport.reportFirstAVFrame(mCamera, deviceSettingsInfo, mDevice,
                        String.valueOf(playerMode), getFrom());
                mCamera.setClickTime(0);
            }
        }
        mPlayerView.receiveVideoData(avFrame);
        byte[] dataBuffer = avFrame.getData();
        saveVideoData(dataBuffer);
        if (dataBuffer != null && dataBuffer.length > 0) {
            receivedByteCount += dataBuffer.length;
        }
        getGetEnv();
    }

    @Override
    public void receiveSubVideoData(AVFrames avFrame) {
        // Mini-channel frames reach the player on the UI thread, unlike main video and audio
        // frames, which are passed on directly.
        runOnUiThread(() -> receiveMiniVideo(avFrame));
    }

    @Override
    public void receiveAudioData(AVFrames avFrames) {
        mPlayerView.receiveAudioData(avFrames);
    }

    @Override
    public void removeSleep() {
        if (sleepRunnable != null) {
            uiHandler.removeCallbacks(sleepRunnable);
        }
    }

    @Override
    public void reportFirstFrameP2P() {
        if (!firstFrameReported) {
            BrirolinVideoPlayStatistics.reportRealTimeFirstFrameP2P(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
            BrirolinVideoPlayStatistics.resetStartTimeRequestVideoData();
            firstFrameReported = true;
        }
    }

    @Override
    public void requestDeviceSleep() {
        if (isLocalConnect()) {
            return;
        }
        if (DeviceHelper.mustSleep(mDevice) && canPlay()) {
            if (sleepRunnable == null) {
                sleepRunnable = () -> goToSleep();
            }
            long time = 5 * 60 * 1000;
            if (deviceSettingsInfo.sleepTime != 0) {
                time = deviceSettingsInfo.sleepTime;
            }
            TGLog.i(LOG_TAG, "deviceSettingsInfo sleepTime: " + time / 1000);
            uiHandler.removeCallbacks(sleepRunnable);
            uiHandler.postDelayed(sleepRunnable, time);
        }
    }

    protected void resume() {
        // Connection state 2 with no live video running starts live and media sync; any other
        // state calls connect. The permission banner hides once no needed permission is still
        // denied.
        if (mPlayerView != null) {
            mPlayerView.setCameraType(0);
            mPlayerView.showBatteryImage();
            mPlayerView.showLockDellImageIcon();
        }
        if (mCamera != null && mCamera.connectionState == Camera.CONNECTION_STATE_CONNECTED) {
            if (!mCamera.isRunningLiveVideo()) {
                startLive();
                getPlayerView().mediaSyncStart();
            }
        } else {
            connect();
        }
        if (mLinearLayout != null && mLinearLayout.getVisibility() == View.VISIBLE) {
            if (new PermissionUtil(this).findDeniedPermissions(RecordAudioView.needQrcodeScanPermissions).size() == 0) {
                mLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setLiveClicked(boolean isClicked) {
        if (liveFragment != null) {
            liveFragment.setClicked(isClicked);
        }
    }

    public void setMultiChannelsStreamCtrl(int quality, boolean isSdOpen) {
        // Sends two commands through setStreamCtrlCMD, whose parameters are (quality, channel), so
        // the value given here as quality travels as the channel: first the value 5, then 5 if
        // isSdOpen or 1 otherwise. streamQuality ends equal to the given quality. Example: quality
        // 1 with isSdOpen true sends 5 twice on channel 1, both stored in quality2 when storing is
        // allowed.
        TGLog.i(LOG_TAG, "setMultiChannelsStreamCtrl " + quality);
        boolean isSd = quality == 1;
        if (isSd) {
            streamQuality = 0;
        } else {
            streamQuality = 1;
        }
        setStreamCtrlCMD(5, quality);
        streamQuality = quality;
        setStreamCtrlCMD(isSdOpen ? 5 : 1, quality);
    }

    @Override
    public void setStreamCtrlCMD(int quality, int channel) {
        // Stores the quality per channel in the settings, channel 1 in quality2, 2 in quality3, 3
        // in quality4 and any other in quality, except for a car opened from origin 1 without the
        // local AP flag. The command is always sent through cmdHelper.
        if ((!(DeviceHelper.isCar(mDevice) && mOrigin == 1) || CameraHub.getInstance().isEnableLocalApConnect())
                && deviceSettingsInfo != null) {
            if (channel == 3) {
                deviceSettingsInfo.quality4 = quality;
            } else if (channel == 1) {
                deviceSettingsInfo.quality2 = quality;
            } else if (channel == 2) {
                deviceSettingsInfo.quality3 = quality;
            } else {
                deviceSettingsInfo.quality = quality;
            }
        }
        cmdHelper.setStreamCtrlCMD(channel, quality);
        TGLog.i(LOG_TAG, "Resolution");
    }

    protected void settingsClick() {
        // Detaches the AV and playback listeners before opening settings for a result. For a local
        // session it raises the local AP flag, and a drive-recorder device gets device_type drsim
        // and isShared false.
        if (mCamera != null) {
            mCamera.unregisterCameraAVListener(null);
            mCamera.setPlaybackListener(null);
            if (isLocalConnect()) {
                CameraHub.getInstance().setEnableLocalApConnect(true);
                if (mDeviceFeature != null && mDeviceFeature.isDriveRec) {
                    mDevice.device_type = "drsim";
                    mCamera.isShared = false;
                }
            }
            ActivityHelper.jump2SettingActivityForResult(LockBellViewActivity.this, mDevice, mOrigin);
        }
    }

    @Override
    public void startLive() {
        // Starts only when autoCameraLoading allows it: reports first-frame timing, starts video,
        // asks for preset points when the settings do not support them, and starts audio unless
        // muted.
        if (!autoCameraLoading()) {
            return;
        }
        TGLog.i(LOG_TAG, "mIsPlayblackRunning startLive>>>");
        LogUtils.matTrackCustomKVEvent(LockBellViewActivity.this, "live_play", "LPS");
        if (mCamera != null) {
            reportFirstFrameP2P();
            mCamera.startShow();
        }
        if (deviceSettingsInfo != null && !deviceSettingsInfo.isSupportPresetPoint) {
            CameraHelper.getPresetPointsEnableCMD(mCamera);
        }
        setLiveClicked(true);
        if (!muteOn && mCamera != null) {
            mCamera.startAudio();
        }
        // Quality defaults to 5. The settings quality is used except for a car opened from origin
        // 1 without the local AP flag, and a stored 0 becomes 1 for cars and 5 for others.
        // Example: a car from origin 3 with stored 0 sends 1 on channel 0.
        int videoQuality = 5;
        if (!(DeviceHelper.isCar(mDevice) && mOrigin == 1)
                || CameraHub.getInstance().isEnableLocalApConnect()) {
            if (deviceSettingsInfo != null) {
                videoQuality = deviceSettingsInfo.quality;
                if (videoQuality == 0) {
                    if (DeviceHelper.isCar(mDevice)) {
                        videoQuality = 1;
                    } else {
                        videoQuality = 5;
                    }
                }
            }
        }
        else {
            videoQuality = 5;
        }
        // Multi-channel devices go through setMultiChannelsStreamCtrl with the HD flag from
        // isNotHighQuality; single-channel ones send on channel 0.
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            setMultiChannelsStreamCtrl(streamQuality, !isNotHighQuality());
        } else {
            setStreamCtrlCMD(videoQuality, 0);
        }
        // Removing first keeps exactly one one-second bitrate tick queued.
        uiHandler.removeMessages(MSG_BITRATE);
        uiHandler.sendEmptyMessageDelayed(MSG_BITRATE, 1000);
        requestCameraStatus();
        requestDeviceSleep();
    }

    private boolean isNotHighQuality() {
        // True only when settings exist and their quality is not 5; with no settings this reports
        // high quality.
        return deviceSettingsInfo != null && deviceSettingsInfo.quality != 5;
    }

    private void onSettingsClick(View view) {
        settingsClick();
    }

    private boolean isPlaybackMode() {
        // Origin 2 is the playback entry; origins 8 and 9 share the playback display path in
        // initPlaybackMode.
        return mOrigin == 2;
    }

    private void receiveMiniVideo(AVFrames avFrame) {
        mPlayerView.receiveVideoMiniData(avFrame);
    }

    private void screenSaveEndOnUi() {
        mPlayerView.screenSaveEnd();
    }

    private void setPlayerStatusOnUi(int status) {
        mPlayerView.setPlayerStatus(status);
    }

    private void onServeClick(View view) {
        onOpenServe();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void showForeignIccidAsync() {
        // Posts to the UI thread so stream-thread callers can show the notice.
        runOnUiThread(this::showForeignIccidNotice);
    }

    private void setPlayerStatusAsync(int state) {
        runOnUiThread(() -> setPlayerStatusOnUi(state));
    }

    @Override
    public boolean isLocalConnect() {
        // Local when the CameraHub local-AP flag is set or the activity came from origin 7;
        // settingsClick and onRestart change that shared flag.
        return CameraHub.getInstance().isEnableLocalApConnect() || mOrigin == 7;
    }

    @Override
    public void onHelpClick(boolean isOffline) {
        // Opens the door-lock offline help page whatever isOffline is.
        UriUtil.openServePlay(this, "/webview/docs/door-lock-with-camera/device-offline", deviceSettingsInfo, 0);
    }

    @Override
    public void onLensesChanged(int lens, boolean isSelected) {

    }

    @Override
    public void onMicphoneLandClick() {

    }

    @Override
    public void onOpenServe() {
        DeviceHelper.openServe(mDevice, this, "");
    }

    @Override
    public void onPlayBackControlClick() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onResolutionChanged(int channel, int quality) {

    }

    @Override
    public void onScreenCapClick() {

    }

    @Override
    public void onShowResolution(List<String> resolutions) {

    }

    @Override
    public void onShowSpeed(List<String> speeds) {

    }

    @Override
    public void onSpeedClick(int speed) {

    }

    @Override
    public void onSwitchPlayer(int player, boolean isSwitch) {

    }

    @Override
    public void setPtzControlViewVisible(boolean visible) {

    }

    @Override
    protected void updateLayout(boolean isLandscape) {
        // Only defers to the base class.
        super.updateLayout(isLandscape);
    }


    /**
     * Handles this app's device status and user-offline broadcasts on the main thread and switches
     * audio routing on Bluetooth link events.
     */
    private class DeviceStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // device_status messages carry key_data JSON, and only those whose device_id equals
            // this camera's id act. DEVICE_SHUTDOWN stops the streams and shows the closed
            // background, DEVICE_OPEN shows the open one, and any other type fetches the device
            // password again. Malformed JSON is only printed.
            if (action.equals("device_status")) {
                TGLog.i(LOG_TAG, "LiveView devices status");
                String data = intent.getStringExtra("key_data");
                if (TextUtils.isEmpty(data) || mCamera == null) {
                    return;
                }
                try {
                    org.json.JSONObject deviceStatus = new org.json.JSONObject(data);
                    int deviceId = deviceStatus.optInt("device_id");
                    if (deviceId == mCamera.deviceId) {
                        String type = deviceStatus.optString("type");
                        TGLog.i(LOG_TAG, "LiveView devices type " + type);
                        if (TextUtils.equals(type, "DEVICE_SHUTDOWN")) {
                            if (mCamera != null && mCamera.isConnected()) {
                                mCamera.stopAudio();
                                mCamera.stopShow();
                                if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
                                    mCamera.stopShowMini();
                                }
                            }
                            if (mDevice != null) {
                                mDevice.is_open = 0;
                                mPlayerView.setBackgroud();
                            }
                        } else if (TextUtils.equals(type, "DEVICE_OPEN")) {
                            if (mDevice != null) {
                                mDevice.is_open = 1;
                                mPlayerView.setBackgroud();
                            }
                        } else {
                            fetchDevicePassword();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (action.equals("ACTION_intent_user_offline")) {
                // After logout the camera is stopped and disconnected, and userOffline keeps
                // canPlay false for the rest of this activity.
                userOffline = true;
                if (mCamera != null && mCamera.isConnected()) {
                    mCamera.stopAudio();
                    mCamera.stopShow();
                    if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
                        mCamera.stopShowMini();
                    }
                    mCamera.disconnect();
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, 0);
                // Adapter state changes are only logged.
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        TGLog.d("Bluetooth", "蓝牙正在打开");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        TGLog.d("Bluetooth", "蓝牙已经打开");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        TGLog.d("Bluetooth", "蓝牙正在关闭");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        TGLog.d("Bluetooth", "蓝牙已经关闭");
                        break;

                    default:
                        break;
                }

            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                TGLog.d("Bluetooth", "蓝牙设备已连接");
                // A Bluetooth device connecting puts audio in normal mode with the speakerphone
                // off; a disconnect switches to communication mode with the speakerphone on.
                AudioManager am = (AudioManager) TGApplicationBase.getApplication().getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_NORMAL);//0表示普通模式 ,3表示通话模式
                am.setSpeakerphoneOn(false);//否为扬声器模式，是两个不同的播放通道
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                TGLog.d("Bluetooth", "蓝牙设备已断开");
                //切换到扬声器模式
                AudioManager am = (AudioManager) TGApplicationBase.getApplication().getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                am.setSpeakerphoneOn(true);
            }
        }
    }
}
