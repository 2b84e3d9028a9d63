/*
 * Runs a camera viewing screen that puts either a live view fragment or a playback fragment into
 * one container and reacts to camera connection states, PTZ and speed actions, and server
 * responses. Connection state codes arrive in handleStateChange: state 2 restarts live or
 * playback, while most other states go to the shared connection state helper, which calls back
 * into cameraDisconnect or connect. Flags such as playMode, isPlaybackRunning and the one-shot
 * statistics flags are shared across methods. Delayed handler messages drive repeated work such as
 * status polling every 30 seconds and toolbar hiding.
 */
package com.tg.app.activity.device;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ResourceUtils;
import com.zaldefen.helper.BatteryHelper;
import com.zaldefen.view.CheckableView;
import com.zaldefen.view.PtzControlView;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.activity.device.add.LocationGrantGuideActivity;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.adapter.PrePositionDialogAdapter;
import com.tg.app.helper.CameraConnectionStateHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.WorkOrderBean;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.VideoDecoder;
import com.tg.network.socket.http.TGHttp;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraViewBaseActivity
        implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {
    private static final String TAG2 = "CameraViewActivity";
    private ACCameraShowErrorView errorView;

    public FrameLayout mFlContainer;
    private CameraLiveViewFragment liveViewFragment;
    private PlayBackBaseFragment playBackFragment;

    public RelativeLayout relToolbar;
    public RelativeLayout relCameraView;

    private CheckableView checkView;

    private boolean firstFrameDataReported = false; // 是否报告过实时播放的首帧数据
    /**
     * Despite its name, this is the one-shot guard for the real-time decode and total first-frame
     * statistics in reportFirstFrameStatistics.
     */
    private boolean isConnecting = false;
    /**
     * When true, PTZ commands, status polling and some live restarts are skipped.
     */
    private boolean isPlaybackRunning;
    /**
     * One-shot guard for the playMode 2 playback first-frame statistics.
     */
    private boolean isFullScreenSwitching = false;
    private boolean hasLocationPermission;

    /**
     * One-shot guard for the playMode 1 playback first-frame statistics.
     */
    private boolean isServiceShown = false;
    private boolean isReconnecting = false;
    /**
     * Target portrait height that updateServiceStatusTips animates the camera view to when the
     * current height differs.
     */
    private int cameraViewHeight = 0;

    /**
     * When false, pollDeviceStatus stops requesting the signal level.
     */
    private boolean batteryTextVisible = true;

    private int playMode = 0; // 当前播放器类型：0 实时，1/2 回放
    /**
     * Passed with popupHeight to startPlayback2 when a playback fragment is built.
     */
    private String popupUrl = null;
    private int popupHeight = 0;

    /**
     * The helper decides when to show the disconnected state and when to retry, and the real work
     * is routed back to this activity through cameraDisconnect and connect.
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

    private void handleStateChange(int state) {
        // On state 2 the reconnect count is reset before anything else, so a later failure starts
        // counting from zero.
        if (state == 2) {
            connectionStateHelper.resetConnectCount();
            mPlayerView.mediaSyncStart();
            isReconnecting = false;
            requestPresetPoints();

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
            if (playMode == 0 || !isPlaybackRunning) {
                handler.removeMessages(12);
                handler.sendEmptyMessageDelayed(12, 1000);
            }
        } else if (state == 13) {
            removeWatch2Report();
            connectionStateHelper.receiveStates(state);
        } else if (state == 5) {
            fetchDevicePassword();
        } else if (state == 1) {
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
                        mPlayerView.setPlayerStatus(14);
                    } else {
                        SystemClock.sleep(1000);
                        connect();
                    }
                } else if (state == 3) {
                    // An SD card playback fragment that reports size 0 gets status 6. The early
                    // return also skips hideOfflineInfo.
                    if ((playBackFragment instanceof SdCardPlayBackFragment) && playBackFragment.getSdCardSize() == 0) {
                        mPlayerView.setPlayerStatus(6);
                        return;
                    } else {
                        connectionStateHelper.receiveStates(state);
                    }
                } else if (state == 8) {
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
        if (state != 2) {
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
                handler.removeMessages(1);
                handler.removeMessages(8);
                Message message = handler.obtainMessage();
                message.what = 2;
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
        if (playMode == 0 && !firstFrameDataReported) {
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
    private void saveZoomPreference(float v, int zoomNum) {
        TGLog.d("v======" + v);
        // Saves only when zoom is supported and the feature for zoomNum exists with a positive
        // zoomDivider.
        if ((mDeviceFeature != null) && (mDeviceFeature.supportZoom)
                && mDeviceFeature.getZoomFeature(zoomNum) != null
                && mDeviceFeature.getZoomFeature(zoomNum).zoomDivider > 0) {
            // The far key is used when v is in the end area and the near key otherwise. The key is
            // then suffixed with "_" and the uuid, e.g. "pre_lenses_cap_zoon_near_" followed by
            // the uuid. With no device it simply ends in "_".
            String key = "pre_lenses_cap_zoon_far";
            if (!mDeviceFeature.getZoomFeature(zoomNum).isInEndArea(v)) {
                key = "pre_lenses_cap_zoon_near";
            }
            key = String.format("%s_%s",key,mDevice == null?"":mDevice.uuid);
            TGLog.d("far ==== " + key);
            PreferenceUtil.setFloat(CameraViewActivity.this, key, v);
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
            handler.sendEmptyMessageDelayed(10, 30 * 1000);
        } else {
            // When the condition fails, polling stops and message 11 is sent immediately.
            handler.removeMessages(10);
            handler.sendEmptyMessage(11);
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
        if(isMultiChannelPlaybackAvailable() && visibility == View.GONE)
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
            handler.sendEmptyMessageDelayed(1, 5 * 1000);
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
}
