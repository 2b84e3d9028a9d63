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
package com.tg.app.activity.device;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.device.ui.cameraview.CameraLampFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.CameraPlayerThreeConfig;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.DeviceBannerBean;
import com.tg.data.media.OnICameraAVListener;

import dagger.hilt.android.AndroidEntryPoint;
import java.util.List;

/**************************************************
 * 摄像机通用界面类
 **************************************************/
@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraViewBaseActivity implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {
    private static final String TAG2;
    public RelativeLayout relCameraView;  // 播放器布局
    private PlayBackBaseFragment playBackFragment;
    private CameraLiveViewFragment liveViewFragment;
    /**
     * Read by several branches: while true, onDeviceOff and checkFeedBatteryLow are skipped, and
     * playback setup may disconnect the camera.
     */
    private boolean isPlaybackRunning;
    /**
     * Target height passed to moveCameraPlayer; in portrait the player only animates when its
     * current layout height differs from this value.
     */
    private int cameraViewHeight = 0; // 播放器布局 默认高度
    /**
     * Gates only the battery text update in the 1063 branch; the battery image is updated either
     * way.
     */
    private boolean batteryTextVisible = true;
    /**
     * Only logged in the code here; the zoom channel used for decoding comes from the payload
     * instead.
     */
    private int ptzChannel = 0;
    /**
     * 0 takes the live-layout path in the 32805 branch; 1 lets setupPlaybackFragment disconnect
     * the camera when the SD total is 0.
     */
    private int playMode = 0;
    /**
     * Re-attached to the playback fragment on every setupPlaybackFragment call.
     */
    private final PlayBackBaseFragment.ErrorMessageListener errorMessageListener;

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
        mPlayerView.setPlayerStatus(12);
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
        } else if (sMsgType == 32819) {
            // The byte at offset 4 is stored before isMicrophoneClose and putSettingsInfo run.
            byte info = Packet.byteArrayToByte_Little(data, 4); // 解析麦克风设置返回信息
            deviceSettingsInfo.microphoneOn = info;
            TGLog.d("CameraViewActivity", "info.b = " + info + "");
            isMicrophoneClose();
            putSettingsInfo();
        } else if (sMsgType == 32805) {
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

            if (playMode == 0) {
                // When PTZ is supported but its control view is still GONE, the player is re-laid
                // out and animated over 100 ms toward cameraViewHeight. Only a CameraLampFragment
                // gets the feature on this path; in the other case any live fragment gets it.
                if (DeviceFeatureHelper.supportPTZ(mDeviceFeature) && liveViewFragment != null && liveViewFragment.getPtzControlViewVisible() == View.GONE) {
                    // 显示ptz控制视图 - 修改播放器布局
                    initPlayerView();
                    // 修改播放器布局
                    moveCameraPlayer(relCameraView.getLayoutParams().height, cameraViewHeight, 100L, "serve");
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
                        moveCameraPlayer(relCameraView.getLayoutParams().height, cameraViewHeight, 100L, "serve");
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
        } else if (sMsgType == 787) {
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
            // The int at offset 4 becomes the current player and is also written into zoomPos
            // before the player switches and the settings are saved.
            int currView = Packet.byteArrayToInt_Little(data, 4);
            mDeviceFeature.currentPlayer = currView;
            deviceSettingsInfo.zoomPos = currView;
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
        } else if (sMsgType == 1) {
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
            } else if (sCMDType == 1032) {
                TGLog.d("ZoomView", "设置变焦成功");
                putSettingsInfo();
                TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos + ", channel = " + ptzChannel + ", data.length = " + data.length);
            } else if (sCMDType == 1044) {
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

            } else if (sCMDType == 4097) {// 校准处理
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
}
