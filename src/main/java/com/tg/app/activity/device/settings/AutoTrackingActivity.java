/*
 * Shows a switch for automatic tracking on a camera and, when the device supports body tracking, a
 * check box for a second option, and keeps both in step with the device over IO-control messages.
 * onCreate looks up the camera by the UUID extra, registers this activity as its listener and
 * reads its feature record, then builds the views and asks the device for the current status.
 * Clicks become sendTrackingCommand calls, and replies arrive on receiveIOCtrlData, move to the UI
 * thread and update the switch, the check box and the shared settingsInfo. On battery devices a
 * tip dialog can appear before tracking is turned on.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemCheckBoxViewEx;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.TGBottomFullDialog;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

public class AutoTrackingActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private SettingItemSwitchViewEx        trackingSwitch;
    private SettingItemCheckBoxViewEx      trackingCheckBox;
    /**
     * Switch state taken as confirmed by the device; onSetupFailed restores it, and replies and
     * applyStatus refresh it.
     */
    private boolean previousSwitchState           = false;
    private DeviceItem deviceItem;
    private DeviceSettingsInfo settingsInfo;
    private Camera   camera;
    /**
     * Starts from the feature record; replies 1043 and 815 can later set it to true when
     * ai_service is on, which lets the check box appear.
     */
    private boolean  aiSupported;
    private DeviceFeature    deviceFeature;
    private BottomFullDialog tipDialog;
    private ImageView        checkImage;
    /**
     * State of the tick in the tip dialog, saved under TRACKING_TIP_KEY_PREFIX plus the camera uid
     * when either dialog button is pressed.
     */
    private boolean          tipChecked                   = false;
    private static final String TAG                          = "AutoTrackingActivity";
    private static final String TRACKING_TIP_KEY_PREFIX = "TRACKING_DEVICE_OPEN_TIP_UUID_";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_auto_track);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        // With no camera in the hub the feature record stays null and aiSupported stays false, so
        // the check box never shows and no command is sent.
        if (null != camera) {
            camera.registerICameraListenerAndConnect(this);
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
            aiSupported = DeviceFeatureHelper.isSupportBodyTracking(deviceFeature);
        }
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        initView();
        initTrackingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != camera) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClicked);
        ImageView gifImg = findViewById(R.id.iv_auto_track);
        Glide.with(this)
             .asGif()
             .load(R.mipmap.auto_track)
             .into(gifImg);
        trackingSwitch = findViewById(R.id.sw_auto_track);
        trackingCheckBox = findViewById(R.id.cb_auto_track);
        // Options start hidden and appear only through showTrackingOptions, which also needs
        // feature support.
        setOptionsVisible(false);
        trackingSwitch.setSwitchOnClickListener(this::onSwitchClicked);
        trackingSwitch.setOnCheckedChangeListener(this::onSwitchCheckedChanged);
        previousSwitchState = trackingSwitch.isChecked();
        if (previousSwitchState) {
            showTrackingOptions();
        }
        trackingCheckBox.setOnCheckedClickListener(this::onCheckBoxClicked);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void onBackClicked(View btn) {
        finish();
    }

    /**
     * Always sends isOpen 1, so ticking or unticking the box also writes autoTracking 1 into
     * settingsInfo; the second value is the box's new state.
     */
    private void onCheckBoxClicked(View btn) {
        if (trackingCheckBox.isChecked()){
            sendTrackingCommand(1,1);
        } else {
            sendTrackingCommand(1,0);
        }
    }

    /**
     * The switch already holds its new state here. On a battery device turning on, unless the
     * stored tip flag is true, the switch is put back off and the dialog decides instead.
     */
    private void onSwitchClicked(View btn) {
        if (DeviceHelper.isBatteryDevice(deviceItem) && null != camera &&
                trackingSwitch.isChecked() &&
                !PreferenceUtil.getBoolean(TGApplicationBase.getApplicationContext(), TRACKING_TIP_KEY_PREFIX + camera.uid)) {
            trackingSwitch.setChecked(false);
            showTipDialog();
        } else {
            updateTrackingState();
        }

    }

    /**
     * Also fires on programmatic setChecked, so status replies show or hide the options as well as
     * user clicks.
     */
    private void onSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            showTrackingOptions();
        } else {
            setOptionsVisible(false);
        }
    }

    /**
     * isCheck -1 sends only the on/off command. Otherwise the option goes out too, and with
     * supportAiSwitch its value sits in bit 1: isCheck 1 gives content (2, 2), isCheck 0 gives (2,
     * 0), matching the bit read back from reply 815.
     */
    private void sendTrackingCommand(int isOpen,int isCheck){
        if (null != camera) {
            if (settingsInfo != null) {
                settingsInfo.autoTracking = isOpen;
            }
            camera.sendIOCtrl(32802,
                    AVIOCTRLDEFs.SMsgAVIoctrlSetMotionTrackerReq.parseContent(isOpen));
            if (isCheck != -1) {
                if (aiSupported) {
                    if (DeviceFeatureHelper.supportAiSwitch(deviceFeature)) {
                        camera.sendIOCtrl(812,
                                AVIOCTRLDEFs.Tcis_AiStatus.parseContent(2, isCheck << 1));
                    } else {
                        camera.sendIOCtrl(1040,
                                AVIOCTRLDEFs.Tcis_SetEnableBtReq.parseContent(isCheck));
                    }
                }
            }
        }
    }

    /**
     * Offline, the switch is flipped back and a toast shown with nothing sent. Online,
     * previousSwitchState becomes the state before the click so onSetupFailed can roll back; the
     * check box value is sent only when the feature record and settingsInfo both exist and both
     * controls are checked.
     */
    private void updateTrackingState() {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            trackingSwitch.setChecked(!trackingSwitch.isChecked());
            showToast(R.string.txt_network_anomaly);
        } else {
            previousSwitchState = !trackingSwitch.isChecked();
            if (deviceFeature != null) {
                if (settingsInfo != null) {
                    if (trackingSwitch.isChecked() && trackingCheckBox.isChecked()) {
                        sendTrackingCommand(1,1);
                    } else if(trackingSwitch.isChecked()){
                        sendTrackingCommand(1,-1);
                    } else {
                        sendTrackingCommand(0,-1);
                    }
                } else {
                    if(trackingSwitch.isChecked()) {
                        sendTrackingCommand(1,-1);
                    } else {
                        sendTrackingCommand(0,-1);
                    }
                }
            } else {
                if(trackingSwitch.isChecked()) {
                    sendTrackingCommand(1,-1);
                } else {
                    sendTrackingCommand(0,-1);
                }
            }
        }
    }

    /**
     * Without settingsInfo no status is requested and the switch keeps its layout default.
     */
    private void initTrackingState() {
        if (settingsInfo != null) {
            previousSwitchState = isAutoTrackingEnabled();
            trackingSwitch.setChecked(previousSwitchState);
            requestTrackingStatus();
        }
    }

    @Override
    protected void onSetupFailed() {
        trackingSwitch.setChecked(previousSwitchState);
    }

    /**
     * startSendui is paired with completeSend, which runs on the next reply of any type; query 814
     * is answered by 815 and 1042 by 1043.
     */
    private void requestTrackingStatus() {
        if (null != camera) {
            startSendui();
            if (DeviceFeatureHelper.supportAiSwitch(deviceFeature)) {
                camera.sendIOCtrl(814, new byte[1]);
            } else {
                camera.sendIOCtrl(1042, new byte[1]);
            }
        }
    }

    private void setOptionsVisible(boolean visible) {
        trackingCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        trackingSwitch.showLine(visible);
    }

    /**
     * The switch follows settingsInfo.autoTracking, not the reply; only the box uses the value
     * passed in, checked when it is 1.
     */
    private void applyStatus(int statue) {
        trackingSwitch.setChecked(isAutoTrackingEnabled());
        trackingCheckBox.setChecked(statue == 1);
        previousSwitchState = trackingSwitch.isChecked();
        if (isAutoTrackingEnabled()) {
            showTrackingOptions();
        }
    }

    @Override
    public void receiveIOCtrlData(int type, @NonNull byte[] data) {
        // Listener calls can come off the main thread, so all view work is posted to the UI
        // thread.
        runOnUiThread(()-> onIOCtrlDataReceived(type,data));
    }

    private void onIOCtrlDataReceived(int type, byte[] data) {
        // Runs for every type, including 845, which is otherwise ignored.
        completeSend();
        TGLog.d(TAG,"type == " +type);
        // Reply to the on/off command: the current switch state becomes confirmed and settingsInfo
        // is broadcast.
        if (32803 == type) {
            previousSwitchState = trackingSwitch.isChecked();
            sendUpdateSettingBroadcast(settingsInfo);
        } else if (845 != type) {
            if (1043 == type) {
                if(aiSupported || settingsInfo.ai_service){
                    aiSupported = true;
                    applyStatus(Packet.byteArrayToInt_Little(data, 0));
                }
            } else if (AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT == type) {
                // Payload holds two little-endian ints, a command at offset 0 and a code at offset
                // 4; code 3 resets the switch from settingsInfo, any other code broadcasts the
                // settings.
                int cmd = Packet.byteArrayToInt_Little(data, 0);
                if (1040 == cmd) {
                    TGLog.d(TAG, "cmd = " + cmd);
                }
                TGLog.d(TAG,"cmd = " +cmd);
                int code = Packet.byteArrayToInt_Little(data, 4);
                if (3 == code) {
                    trackingSwitch.setChecked(isAutoTrackingEnabled());
                } else {
                    sendUpdateSettingBroadcast(settingsInfo);
                }
            } else if (815 == type) {
                if(aiSupported || settingsInfo.ai_service){
                    // Bit 1 of each int is taken: a first int of 6 (0b110) gives statue 1 and sets
                    // aiSupported, and a second int of 0 gives mask 0, unchecking the box.
                    int statue = Packet.byteArrayToInt_Little(data, 0) >> 1 & 0x01;
                    int mask   = Packet.byteArrayToInt_Little(data, 4) >> 1 & 0x01;
                    if(statue==1){
                        aiSupported = true;
                    }
                    applyStatus(mask);
                    TGLog.i(TAG, "mask " + Integer.toBinaryString(statue) + " flags: " + Integer.toBinaryString(mask)
                    );
                }
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d(TAG + " state = " + state);
    }

    private void showTrackingOptions() {
        // Both the feature record and aiSupported are needed, so devices without body tracking
        // never show the check box.
        if (deviceFeature == null || !aiSupported) {
            return;
        }
        setOptionsVisible(true);
    }

    private boolean isAutoTrackingEnabled() {
        return settingsInfo != null && settingsInfo.autoTracking == 1;
    }

    private boolean isAiServiceEnabled() {
        return settingsInfo != null && settingsInfo.ai_service;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so only its two buttons close
     * it.
     */
    public void showTipDialog() {
        View tipView = LayoutInflater.from(this)
                                     .inflate(R.layout.activity_smart_tracking, null);
        checkImage = tipView.findViewById(R.id.check_imageButton);
        tipDialog = new TGBottomFullDialog(this, tipView);
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
        tipView.findViewById(R.id.btn_cancel_tracking)
               .setOnClickListener(this::onCancelTrackingClicked);
        checkImage.setOnClickListener(this::onCheckImageClicked);
        tipView.findViewById(R.id.btn_open_tracking)
               .setOnClickListener(this::onOpenTrackingClicked);
    }

    private void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The switch was already set off before the dialog opened, so cancelling only saves the tick.
     */
    private void onCancelTrackingClicked(View btn) {
        PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), TRACKING_TIP_KEY_PREFIX + camera.uid, tipChecked);
        dismissDialog(tipDialog);
    }

    private void onCheckImageClicked(View btn) {
        tipChecked = !tipChecked;
        if (tipChecked) {
            checkImage.setImageDrawable(ResourcesUtil.getDrawable(com.module.commonui.R.drawable.ic_brirolin_global_icon_radio_btn_yes));
        } else {
            checkImage.setImageDrawable(ResourcesUtil.getDrawable(com.module.commonui.R.drawable.ic_brirolin_global_icon_radio_btn_no));
        }
    }

    /**
     * If the tick was not set, false is stored and the dialog will appear again on the next
     * turn-on.
     */
    private void onOpenTrackingClicked(View btn) {
        PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), TRACKING_TIP_KEY_PREFIX + camera.uid, tipChecked);
        trackingSwitch.setChecked(true);
        updateTrackingState();
        dismissDialog(tipDialog);
    }
}
