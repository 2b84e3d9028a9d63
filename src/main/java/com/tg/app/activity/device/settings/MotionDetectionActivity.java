/*
 * Shows and changes a camera's motion detection, PIR sensitivity, AI filter, screen attribute and
 * sitting-pose settings. onCreate reads the device item, camera and DeviceSettingsInfo from the
 * intent and loads the stored DeviceFeature by the camera uid. It then builds the views, and each
 * onResume registers this activity as the camera listener and sends the query commands. Clicks
 * update local fields, call startSendui and send IOCTRL commands. receiveIOCtrlData dispatches
 * replies by command id, updates fields and views and calls completeSend. Confirmed values are
 * written into the shared settingsInfo and pushed out with sendUpdateSettingBroadcast.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.DefenceBean;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemView;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Motion Detection Settings Activity
 */
public class MotionDetectionActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    // Constants
    private static final String TAG = "MotionDetectionActivity";
    
    // IOCTRL Command IDs
    private static final int CMD_PIR_SCREEN_ATTR_SET = 0x9008;  // 36872
    /**
     * Command id handled in receiveIOCtrlData: its first little-endian int sets the screen
     * attribute switch, and only the value 1 counts as checked.
     */
    private static final int CMD_PIR_SCREEN_ATTR_NOTIFY = 0x900B; // 36875
    /**
     * Sent with a single zero byte from requestPirWakeState, and only when DeviceItemHelper
     * reports PIR-wake support for deviceItem.
     */
    private static final int CMD_PIR_WAKE_SET = 0x900A; // 36874
    
    // Device & Camera
    private Camera camera;
    /**
     * Read from the "ext_device_info" extra; it only decides whether the PIR-wake query and the
     * screen attribute row are used.
     */
    private DeviceItem deviceItem;
    /**
     * Null when there is no camera or no stored record for its uid; most checks then fall back to
     * showing the default layout.
     */
    private DeviceFeature deviceFeature;
    /**
     * Shared settings snapshot: fields are written only after the device confirms a change, then
     * broadcast. onSettingsBroadcast replaces the whole object.
     */
    private DeviceSettingsInfo settingsInfo;
    
    // Motion Detection Settings
    private byte[] motionDetectSettings;
    /**
     * Motion sensitivity as sent to the device: 1 low, 3 middle, 5 high. Any other value leaves
     * all three items unchecked.
     */
    private int sensitivityLevel;
    /**
     * Taken from offset 12 of an 807 payload, and forced to 1 when sendMotionDetect rebuilds a
     * full-screen request.
     */
    private short motionStatus;
    /**
     * Stays 0 until an 807 payload arrives, so sendMotionDetect may rebuild the zone list even
     * before any reply.
     */
    private int motionZoneMode;
    /**
     * True selects the picture-only content option. It is flipped back when a set for command 808
     * fails.
     */
    private boolean defenceAudioClosed;
    
    // PIR Settings
    private int pirLevel;
    /**
     * Pending AI filter state. settingsInfo.aiOn takes this value only after a successful 812
     * reply.
     */
    private int aiOnState;
    
    // UI - Motion Detection
    private SettingItemTextView detectionZoneView;
    private SettingItemView sensitivityHighView;
    private SettingItemView sensitivityMiddleView;
    private SettingItemView sensitivityLowView;
    private SettingItemView contentPicView;
    private SettingItemView contentAllView;
    private SettingItemSwitchViewEx screenAttrSwitch;
    
    // UI - PIR Sensitivity
    private SettingItemView pirHighView;
    private SettingItemView pirMiddleView;
    private SettingItemView pirLowView;
    private SettingItemView pirOffView;
    private SettingItemView pirSensOnView;
    private SettingItemView pirSensOffView;
    
    // UI - State
    private View contentLayout;
    private SettingItemView sittingHighView;
    private SettingItemView sittingMiddleView;
    private SettingItemView sittingLowView;
    
    // Sitting Mode
    private int sittingMode = 0;
    /**
     * Last confirmed sitting mode, restored when a 1144 set reports failure.
     */
    private int previousSittingMode = 0;

    /**
     * Registered in onCreate and unregistered in onDestroy, so both must stay paired.
     */
    private DeviceSettingHelper.DeviceSettingsBroadcastReceiver settingsReceiver;

    // ==================== Initialization ====================

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.device_name)).setText(
                getString(R.string.settings_motion_detection));

        detectionZoneView = (SettingItemTextView) findViewById(R.id.detection_zone);
        sensitivityLowView = (SettingItemView) findViewById(R.id.motion_detection_low);
        sensitivityHighView = (SettingItemView) findViewById(R.id.motion_detection_high);
        sensitivityMiddleView = (SettingItemView) findViewById(R.id.motion_detection_middle);
        contentPicView = (SettingItemView) findViewById(R.id.detection_content_pic);
        contentAllView = (SettingItemView) findViewById(R.id.detection_content_all);
        contentLayout = findViewById(R.id.detection_content_layout);
        screenAttrSwitch = (SettingItemSwitchViewEx) findViewById(R.id.pir_screen_attr);
        
        // PIR sensitivity views
        pirHighView = (SettingItemView) findViewById(R.id.pir_detection_high);
        pirMiddleView = (SettingItemView) findViewById(R.id.pir_detection_middle);
        pirLowView = (SettingItemView) findViewById(R.id.pir_detection_low);
        pirOffView = (SettingItemView) findViewById(R.id.pir_detection_off);
        pirSensOnView = (SettingItemView) findViewById(R.id.pir_sensitivity_on);
        pirSensOffView = (SettingItemView) findViewById(R.id.pir_sensitivity_off);

        // onCreate loads deviceFeature before calling initView, so this check sees the stored
        // feature. Without a microphone the content section is never shown here.
        if (deviceFeature != null) {
            if (!deviceFeature.supportMicrophone) {
                contentLayout.setVisibility(View.GONE);
            }
        }

        // The sitting section is hidden, but its items are still bound and kept in sync with
        // replies.
        findViewById(R.id.sitting_sensitivity).setVisibility(View.GONE); // Hide sitting
        sittingHighView = (SettingItemView) findViewById(R.id.motion_sitting_high);
        sittingMiddleView = (SettingItemView) findViewById(R.id.motion_sitting_middle);
        sittingLowView = (SettingItemView) findViewById(R.id.motion_sitting_low);

        // refreshSittingUi posts to the UI thread, so these checks land after initView returns.
        refreshSittingUi(sittingMode);

        sittingHighView.setOnClickListener(this::onSittingHighClick);
        sittingMiddleView.setOnClickListener(this::onSittingMiddleClick);
        sittingLowView.setOnClickListener(this::onSittingLowClick);
        
        // Picture-only is the default until setupDetectionViews applies the real
        // defenceAudioClosed value.
        contentPicView.setCheck(true);
        contentAllView.setCheck(false);
        
        // The screen attribute row appears only for devices with PIR wake, the same test onResume
        // uses.
        if (DeviceItemHelper.isSupportPirWake(deviceItem)) {
             findViewById(R.id.ll_screen_attr).setVisibility(View.VISIBLE);
        } else {
             findViewById(R.id.ll_screen_attr).setVisibility(View.GONE);
        }

        setupClickListeners();
        setupSensitivityListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_motion_detection);

        // Load data from intent
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        // CameraHub may return null for an unknown uuid. Every command path checks camera before
        // sending.
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");

        // findFirst returns null when no feature is stored for this uid, which leaves
        // deviceFeature null.
        if (camera != null){
            deviceFeature = DeviceFeatureObjectBox.getDeviceFeature()
                    .query().equal(DeviceFeature_.uuid, camera.uid)
                    .build().findFirst();
        }

        // These seed the radio items with the values that were passed in, before any device reply.
        if (settingsInfo != null) {
            sensitivityLevel = settingsInfo.sensitivity;
            defenceAudioClosed = settingsInfo.isDefenceAudioClosed;
        }

        // Views must be bound before setupDetectionViews applies checks, and the receiver is
        // registered last.
        initView();
        setupDetectionViews();
        backClickEvent();
        registerReceiver();
    }

    @Override
    protected void onSetupFailed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(settingsReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Callbacks stop while the screen is hidden. onResume registers again and re-queries
            // the device.
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device is queried on every resume, so the values are fresh after returning from the
        // zone screen.
        if (camera != null) {
            camera.registerICameraListener(this);
            requestDefenceState();
            if (DeviceItemHelper.isSupportPirWake(deviceItem)) {
                requestPirWakeState();
            }
            if (deviceFeature != null && !TextUtils.isEmpty(deviceFeature.capDefence)) {
                // Builds both spellings so capDefence matches either: format gives "0x08", and
                // replacing "x0" with "x" gives "0x8".
                String defenceNum = String.format("0x%02x", Integer.valueOf(8));
                String defence = defenceNum.replace("x0", "x");
                if (deviceFeature.capDefence.contains(defenceNum) || deviceFeature.capDefence.contains(defence)) {
                    // The audio state is requested only when the capability string lists event 8.
                    CameraHelper.getDefenceAudio(camera);
                }
            }
            if (DeviceFeatureHelper.isSupportSittingPosition(deviceFeature)) {
                requestPirStatus();
            }
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    // ==================== UI Setup ====================

    private void setupDetectionViews() {
        if (deviceFeature != null) {
            // The zone row is added only for zone-capable devices. A tap checks the connection,
            // then jumps with code 33, passing settingsInfo and deviceItem.
            if (deviceFeature.supportDetectZone) {
                detectionZoneView.setVisibility(View.VISIBLE);
                detectionZoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (camera == null || !camera.isConnected()) {
                            TGToast.showToast(R.string.tips_device_offline);
                            return;
                        }
                        DeviceSettingHelper.doJump(MotionDetectionActivity.this,
                                33,
                                settingsInfo, deviceItem);
                    }
                });
            }
            // The sensitivity section stays hidden unless the feature record reports motion-detect
            // support.
            if (deviceFeature.supportMotionDetect) {
                findViewById(R.id.detection_sensitivity).setVisibility(View.VISIBLE);
            }
        }

        // setAudioDefence also broadcasts settingsInfo, so opening the screen sends one update
        // broadcast.
        setAudioDefence(defenceAudioClosed);
        refreshSensitivityChecks();
        refreshPirState();
    }

    /**
     * Clears all three items, then checks the one that matches. For example, level 3 checks
     * middle, and level 2 checks none.
     */
    private void refreshSensitivityChecks() {
        sensitivityLowView.setCheck(false);
        sensitivityHighView.setCheck(false);
        sensitivityMiddleView.setCheck(false);
        if (sensitivityLevel == 1) {
            sensitivityLowView.setCheck(true);
        } else if (sensitivityLevel == 3) {
            sensitivityMiddleView.setCheck(true);
        } else if (sensitivityLevel == 5) {
            sensitivityHighView.setCheck(true);
        }
    }

    /**
     * Called both for user clicks and for device replies. It stores the flag in the field and in
     * settingsInfo, mirrors it into the two items, then broadcasts.
     */
    private void setAudioDefence(boolean defenceAudioClosed) {
        this.defenceAudioClosed = defenceAudioClosed;
        settingsInfo.isDefenceAudioClosed = defenceAudioClosed;
        if (defenceAudioClosed) {
            contentPicView.setCheck(true);
            contentAllView.setCheck(false);
        } else {
            contentPicView.setCheck(false);
            contentAllView.setCheck(true);
        }
        sendUpdateSettingBroadcast(settingsInfo);
    }

    // ==================== Click Listeners ====================

    private void setupClickListeners() {
        pirHighView.setOnClickListener(this::onPirHighClick);
        pirMiddleView.setOnClickListener(this::onPirMiddleClick);
        pirLowView.setOnClickListener(this::onPirLowClick);
        pirOffView.setOnClickListener(this::onPirOffClick);
        pirSensOnView.setOnClickListener(this::onAiOnClick);
        pirSensOffView.setOnClickListener(this::onAiOffClick);
        
        findViewById(R.id.tv_pir_sensitivity).setOnClickListener(this::showPirSensitivityHelp);
        findViewById(R.id.tv_pir_sensitivity_filter).setOnClickListener(this::showPirFilterHelp);
        
        // This local deviceFeature shadows the field and is looked up by settingsInfo.uuid instead
        // of camera.uid.
        if (settingsInfo != null) {
            DeviceFeature deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);
            // Bit 0 of aiMask must be set as well. For example, aiMask 6 gives 6 & 1 = 0, so the
            // row is hidden.
            if (!DeviceFeatureHelper.supportAiSwitch(deviceFeature) || (settingsInfo.aiMask & 1) != 1) {
                findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
            }
            if (!DeviceFeatureHelper.supportPIR(deviceFeature)) {
                findViewById(R.id.rl_video_times).setVisibility(View.GONE);
            }
        }
    }
    
    private void setupSensitivityListeners() {
        // One listener serves all three items, and onSensitivityClick tells them apart by view
        // identity.
        View.OnClickListener sensitivityListener = this::onSensitivityClick;
        sensitivityLowView.setOnClickListener(sensitivityListener);
        sensitivityHighView.setOnClickListener(sensitivityListener);
        sensitivityMiddleView.setOnClickListener(sensitivityListener);

        View.OnClickListener defenceAudioListener = this::onAudioOptionClick;
        contentPicView.setOnClickListener(defenceAudioListener);
        contentAllView.setOnClickListener(defenceAudioListener);
        
        // The switch's checked state after the click is what gets sent.
        screenAttrSwitch.setSwitchOnClickListener(this::onScreenAttrSwitch);
    }

    // Click Handlers

    private void onPirHighClick(View view) { setPirLevel(3); }
    /**
     * PIR levels run from 0 (off) to 3 (high), the same mapping that refreshPirState and
     * applyPirLevel use.
     */
    private void onPirMiddleClick(View view) { setPirLevel(2); }
    private void onPirLowClick(View view) { setPirLevel(1); }
    private void onPirOffClick(View view) { setPirLevel(0); }
    private void onAiOnClick(View view) { setAiStatus(1); }
    private void onAiOffClick(View view) { setAiStatus(0); }

    /**
     * Sitting modes are 0 high, 1 middle and 2 low, as refreshSittingUi checks them.
     */
    private void onSittingHighClick(View view) { setSittingMode(0); }
    private void onSittingLowClick(View view) { setSittingMode(2); }

    private void onScreenAttrSwitch(View view) { 
        // startSendui comes before the send. completeSend runs when a reply with command id 1
        // arrives.
        startSendui();
        setScreenAttr(screenAttrSwitch.isChecked());
    }

    /**
     * The checks change at once, before the device answers. settingsInfo.sensitivity is rewritten
     * only when an 805 reply with status 0 reaches applySensitivity.
     */
    private void onSensitivityClick(View view) {
        if (view == sensitivityLowView) {
            sensitivityLevel = 1;    // Low
        } else if (view == sensitivityMiddleView) {
            sensitivityLevel = 3;    // Medium
        } else if (view == sensitivityHighView) {
            sensitivityLevel = 5;   // High
        }
        refreshSensitivityChecks();
        startSendui();
        sendMotionDetect();
    }

    /**
     * The two flags are opposite: picture-only stores closed = true and sends the audio switch as
     * false.
     */
    private void onAudioOptionClick(View view) {
        startSendui();
        if (view == contentPicView) {
            setAudioDefence(true);
            CameraHelper.setDefenceEventAudioSwitch(camera, false);
        } else {
            setAudioDefence(false);
            CameraHelper.setDefenceEventAudioSwitch(camera, true);
        }
    }

    private void onSittingMiddleClick(View view) { setSittingMode(1); }
    
    // ==================== IOCTRL Commands ====================
    
    private void requestDefenceState() {
        if (camera != null) {
            // Query with a one-byte zero payload. The answer is parsed under 807.
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ, new byte[]{0});
        }
    }

    private void requestPirStatus() {
        // Sends command 1146 with a single zero byte when a camera is present.
        if (camera != null) {
            camera.sendIOCtrl(1146, new byte[]{0});
        }
    }
    
    private void requestPirWakeState() {
        if (camera != null) {
            camera.sendIOCtrl(CMD_PIR_WAKE_SET, new byte[]{0});
        }
    }

    /**
     * Skipped when offline. If a cached 807 payload exists, it is patched and sent back as 804.
     * Devices without zone support and with zone mode 0 get a freshly built full-screen request
     * instead.
     */
    private void sendMotionDetect() {
        if (camera == null || !camera.isConnected()) {
            return;
        }
        if (motionDetectSettings != null) {
            byte[] senData = Packet.intToByteArray_Little(sensitivityLevel);
            byte[] bEnable = Packet.shortToByteArray_Little((short) 1);
            // The enable short 1 goes into bytes 4–5 and the sensitivity int into bytes 8–11,
            // little-endian. For example, sensitivity 5 writes 05 00 00 00.
            System.arraycopy(bEnable, 0, motionDetectSettings, 4, 2);
            System.arraycopy(senData, 0, motionDetectSettings, 8, 4);
        }
        // This rebuild replaces any patched payload, and its arguments carry the same sensitivity.
        if (deviceFeature == null || !deviceFeature.supportDetectZone) {
            if (motionZoneMode == 0) {
                List<byte[]> mdZoneList = buildZoneList();
                motionStatus = 1;
                motionDetectSettings = AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(
                        sensitivityLevel, motionStatus, mdZoneList);

            }
        }
        // Nothing is sent when there is no cached payload and no rebuild took place.
        if (motionDetectSettings != null) {
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ, motionDetectSettings);
        }
    }

    /**
     * pirLevel holds the pending value. applyPirLevel copies it into settingsInfo and the checks
     * only after a 1094 reply with status 0.
     */
    private void setPirLevel(int level) {
        if (camera != null) {
            pirLevel = level;
            startSendui();
            byte[] cmd = AVIOCTRLDEFs.Tcis_PirSens.parseContent(level);
            camera.sendIOCtrl(1094, cmd);
        }
    }
    
    private void setScreenAttr(boolean isOpen) { 
        if (camera == null || !camera.isConnected()) return;
        
        // 8-byte payload: the first four bytes hold little-endian 1 for on or 0 for off, and the
        // rest stay zero.
        byte[] data = new byte[8];
        byte[] d0 = Packet.intToByteArray_Little(isOpen ? 1 : 0); 
        System.arraycopy(d0, 0, data, 0, 4);
        camera.sendIOCtrl(CMD_PIR_SCREEN_ATTR_SET, data);
    }
    
    private void setAiStatus(int status) {
        if (camera != null) {
            aiOnState = status;
            startSendui();
            // The first parseContent argument is always 1. Only the status varies.
            camera.sendIOCtrl(812, 
                AVIOCTRLDEFs.Tcis_AiStatus.parseContent(1, status));
        }
    }
    
    private void setSittingMode(int mode) {
        // The prior mode is kept so that a failed 1144 reply can restore it.
        previousSittingMode = sittingMode;
        sittingMode = mode;
        refreshSittingUi(mode);
        CameraHelper.setSitPoseSens(camera, mode);
    }

    // ==================== Callbacks ====================

    @Override
    public void receiveUpdateConnectStates(int state) {
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] bytes) {
        if (type == CMD_PIR_SCREEN_ATTR_NOTIFY) { // Screen attr notify
            int val = Packet.byteArrayToInt_Little(bytes, 0);
            runOnUiThread(() -> screenAttrSwitch.setChecked(val == 1));
        } else if (type == 1147) {
            // A reported mode counts as both current and confirmed.
            int modeVal = Packet.byteArrayToInt_Little(bytes, 0);
            TGLog.d("mode = " + modeVal);
            sittingMode = modeVal;
            previousSittingMode = modeVal;
            refreshSittingUi(modeVal);
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_RESP) {
            // Payloads under 12 bytes are dropped. Otherwise the array itself is kept for
            // sendMotionDetect to patch.
            if (bytes.length < 12) return;
            motionDetectSettings = bytes;
            // Lower two bits of the short at offset 6 hold the zone mode
            motionZoneMode = Packet.byteArrayToShort_Little(bytes, 6) & 3;
            sensitivityLevel = Packet.byteArrayToInt_Little(bytes, 8);
            motionStatus = Packet.byteArrayToShort_Little(bytes, 12); 
            runOnUiThread(this::updateSensitivityUi);
        } else if (type == 805) {
            int status = Packet.byteArrayToInt_Little(bytes, 0);
            // Only status 0 commits the pending sensitivity into settingsInfo.
            if (status == 0) {
                runOnUiThread(this::applySensitivity);
            }
        } else if (type == 811) {
            DefenceBean defenceBean = CameraHelper.getDefencResp(bytes);
            TGLog.i(TAG,"MotionDetectionActivity defenceBean " + JSON.toJSONString(defenceBean));
            // Only event mask 8 is handled. An open defence on a device with a microphone, or with
            // no feature record, shows the content section and asks for the audio switch.
            if (defenceBean.getEventMask() == 8) {
                if (!defenceBean.isClosed() && (deviceFeature == null || deviceFeature.supportMicrophone)) {
                    runOnUiThread(this::showDetectionContent);
                    CameraHelper.getDefenceEventAudioSwitch(camera);
                } else {
                    runOnUiThread(this::hideDetectionContent);
                }
            }
        } else if (type == 799) {
             int kind = Packet.byteArrayToInt_Little(bytes, 0);
             // Kind 3 carries the audio switch in the second int. For example, audioOpen 1 gives
             // closed = true, and onAudioChanged then calls setAudioDefence(false), which selects
             // "all".
             if (kind == 3) {
                 int audioOpen = Packet.byteArrayToInt_Little(bytes, 4);
                 boolean closed = audioOpen == 1;
                 runOnUiThread(() -> onAudioChanged(closed));
             }
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
             // Every set reply ends the pending send. A failed 808 flips defenceAudioClosed back
             // and re-renders the content items.
             int cmd = CameraHelper.getSetCommand(bytes);
             int status = CameraHelper.getSetCommandResult(bytes);
             completeSend();
             if (status != 0) {
                 if (cmd == 808) {
                     defenceAudioClosed = !defenceAudioClosed;
                     runOnUiThread(this::reapplyAudioDefence);
                 }
             }
             if (cmd == CMD_PIR_SCREEN_ATTR_SET) {
                 TGToast.showToast(status == 0 ? R.string.setting_success : R.string.setting_fail);
             } else if (cmd == 1144) {
                 // The sitting mode is kept on success and rolled back to previousSittingMode on
                 // failure.
                 TGToast.showToast(status == 0 ? R.string.setting_success : R.string.setting_fail);
                 if (status != 0) {
                     sittingMode = previousSittingMode;
                     refreshSittingUi(sittingMode);
                 } else {
                     previousSittingMode = sittingMode;
                 }
             } else if (cmd == 1094) {
                 runOnUiThread(() -> applyPirLevel(status));
             } else if (cmd == 812) {
                 runOnUiThread(() -> applyAiSwitch(status));
             }
        }
    }

    // ==================== Helper Methods ====================

    private void refreshSittingUi(int mode) {
        // Posts to the UI thread, so it is safe to call from callbacks. Modes 0–2 check exactly
        // one item, and other values check none.
        TGThreadPool.executeOnUiThread(() -> {
             sittingHighView.setCheck(mode == 0);
             sittingMiddleView.setCheck(mode == 1);
             sittingLowView.setCheck(mode == 2);
        });
    }

    private void applySensitivity() {
        // Commits the pending sensitivity, broadcasts it and ends the send indicator.
        settingsInfo.sensitivity = sensitivityLevel;
        sendUpdateSettingBroadcast(settingsInfo);
        completeSend();
    }

    private void showDetectionContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void hideDetectionContent() {
        contentLayout.setVisibility(View.GONE);
    }

    private void onAudioChanged(boolean closed) {
        // Inverts its argument before storing it, matching the kind-3 reply handling.
        setAudioDefence(!closed);
    }

    private void reapplyAudioDefence() {
        setAudioDefence(defenceAudioClosed);
    }

    private void refreshPirState() {
         // Checks the item matching pir without clearing the others. A value outside 0–3 checks
         // nothing but is still stored. Any nonzero aiOn counts as on.
         if (settingsInfo != null) {
            if (settingsInfo.pir == 0) pirOffView.setCheck(true);
            else if (settingsInfo.pir == 1) pirLowView.setCheck(true);
            else if (settingsInfo.pir == 2) pirMiddleView.setCheck(true);
            else if (settingsInfo.pir == 3) pirHighView.setCheck(true);
            this.pirLevel = settingsInfo.pir;
            
            this.aiOnState = settingsInfo.aiOn;
            pirSensOffView.setCheck(aiOnState == 0);
            pirSensOnView.setCheck(aiOnState != 0);
         }
    }
    
    private void showPirSensitivityHelp(View view) {
         showTipDialog(getString(R.string.detection_sensitivity), getString(R.string.text_dlaglog_pir_sensitivity));
    }

    private void showPirFilterHelp(View view) {
         showTipDialog(getString(R.string.text_pir_sensitivity_filter), getString(R.string.text_dlaglog_pir_sensitivity_filter));
    }
    
    private void showTipDialog(String title, String content) {
        new TGAlertDialog(this).builder()
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.sure, null)
                .show();
    }

    private void updateSensitivityUi() {
        // Adopts the sensitivity the device reported, broadcasts it and refreshes the checks.
        settingsInfo.sensitivity = sensitivityLevel;
        sendUpdateSettingBroadcast(settingsInfo);
        refreshSensitivityChecks();
    }
    
    private void applyPirLevel(int status) { 
        // On failure the checks and settingsInfo keep their previous values.
        if (status == 0) {
            settingsInfo.pir = pirLevel; 
            pirHighView.setCheck(false);
            pirLowView.setCheck(false);
            pirOffView.setCheck(false);
            pirMiddleView.setCheck(false);
            if (pirLevel == 3) pirHighView.setCheck(true);
            else if (pirLevel == 2) pirMiddleView.setCheck(true);
            else if (pirLevel == 1) pirLowView.setCheck(true);
            else if (pirLevel == 0) pirOffView.setCheck(true);
            
            sendUpdateSettingBroadcast(settingsInfo);
        }
    }
    
    private void applyAiSwitch(int status) {
        // Only status 0 commits aiOnState. The checks then compare it with 1 exactly.
        if (status == 0) {
            settingsInfo.aiOn = aiOnState;
            pirSensOnView.setCheck(aiOnState == 1);
            pirSensOffView.setCheck(aiOnState != 1);
            sendUpdateSettingBroadcast(settingsInfo);
        }
    }

    // Full-screen detection grid: 5 x 5 zones of 2000 x 2000 each
    private List<byte[]> buildZoneList() {
        List<byte[]> mdZoneList = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // Cell i lies at column i % 5 and row i / 5. For example, i = 7 gives x 4000 and y
            // 2000, and the 25 cells span 0–10000 on both axes.
            byte[] mdZone = AVIOCTRLDEFs.MdZone.parseContent(2000 * (i % 5), 2000 * (i / 5), 2000, 2000);
            mdZoneList.add(mdZone);
        }
        return mdZoneList;
    }

    private void registerReceiver() {
        // The returned receiver is kept for onDestroy.
        settingsReceiver = DeviceSettingHelper.registerReceiver(this, (context, intent) -> 
                onSettingsBroadcast(context, intent));
    }
    
    private void onSettingsBroadcast(Context context, Intent intent) {
        // Only this action with a non-null extra replaces settingsInfo. The existing id is carried
        // over first so that the stored record keeps its identity.
        String action = intent.getAction();
        if ("Intent_action_device_settings".equals(action)) {
            DeviceSettingsInfo info = intent.getParcelableExtra("settings_ext_device_info");
            if (info != null) {
                 info.id = settingsInfo.id;
                 settingsInfo = info;
                 DeviceSettingHelper.updateSettings(null, info);
            }
        }
    }
}
