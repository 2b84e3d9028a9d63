/*
 * Lets the user switch a parking time-lapse mode on or off and choose one of three motion
 * sensitivity levels for scene 1 on a camera picked by an intent extra. While the screen is
 * resumed it listens to the camera, connects it if needed, and once connected asks for the stored
 * level with command 1076. The reply, 1077, sets the level and redraws the views. User choices are
 * shown at once and sent as 1074; the generic set response then either confirms them or rolls the
 * level back.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemView;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraCommands;
import com.tg.app.camera.CameraHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

public class ParkingSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private Camera camera;
    private SettingItemSwitchView timeLapseSwitch;
    private SettingItemView motionHighView;
    private SettingItemView motionMiddleView;
    private SettingItemView motionLowView;
    /**
     * Levels are 0 for off, 1 low, 2 middle and 3 high; previousLevel keeps the last level
     * believed accepted so a rejected or unsendable change can be restored.
     */
    private int currentLevel = 0;
    private int previousLevel = 0;
    private DeviceSettingsInfo deviceSettingsInfo;

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Turning the switch on always sends level 1 (low), even if middle or high was chosen earlier;
     * turning it off sends 0. The listener is detached in updateUiOnThread so redraws do not
     * resend.
     */
    private final CompoundButton.OnCheckedChangeListener timeLapseListener = (buttonView, isChecked) -> {
        findViewById(R.id.ll_sensitivity).setVisibility(timeLapseSwitch.isChecked() ? View.VISIBLE : View.GONE);
        changeSensitivity(timeLapseSwitch.isChecked() ? 1 : 0);
    };

    private DeviceSettingHelper.DeviceSettingsBroadcastReceiver settingsReceiver;

    @Override
    protected void initView() {
        timeLapseSwitch = findViewById(R.id.time_lapse);
        motionHighView = findViewById(R.id.motion_detection_high);
        motionMiddleView = findViewById(R.id.motion_detection_middle);
        motionLowView = findViewById(R.id.motion_detection_low);
        motionHighView.setOnClickListener(this::onMotionHighClicked);
        motionMiddleView.setOnClickListener(this::onMotionMiddleClicked);
        motionLowView.setOnClickListener(this::onMotionLowClicked);

        timeLapseSwitch.setOnCheckedChangeListener(timeLapseListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_parking_detection);

        // The camera may be null if no camera matches the uuid; the lifecycle and send methods
        // check for null before using it.
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");

        initView();
        backClickEvent();

        // Paired with the unregisterReceiver call in onDestroy, so the receiver lives exactly as
        // long as the activity.
        registerReceiver();
    }

    @Override
    protected void onSetupFailed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(settingsReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the registration in onResume, so camera callbacks arrive only while the screen
        // is in front.
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
            // When not yet connected, the state request waits for receiveUpdateConnectStates to
            // report state 2; otherwise it is sent straight away.
            if (camera.isNotConnected()) {
                camera.connect();
            } else {
                requestSceneState();
            }
        }
    }

    private void requestSceneState() {
        if (camera != null) {
            // query the stored sensitivity for scene 1; the answer arrives as command 1077
            camera.sendIOCtrl(CameraCommands.TCI_CMD_GET_SCENE_STATE_REQ,
                    CameraCommands.buildSceneStateRequest(1));
        }
    }

    private void changeSensitivity(int value) {
        // Offline: nothing is sent and previousLevel is left unchanged, so the views are redrawn
        // with the last accepted level.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            currentLevel = previousLevel;
            updateUiOnThread(currentLevel);
            return;
        }
        // Example: with level 2 accepted, tapping high makes previousLevel 2 and currentLevel 3; a
        // failing result for 1074 later puts currentLevel back to 2.
        previousLevel = currentLevel;
        currentLevel = value;
        motionHighView.setCheck(value == 3);
        motionMiddleView.setCheck(value == 2);
        motionLowView.setCheck(value == 1);
        if (camera != null) {
            camera.sendIOCtrl(CameraCommands.TCI_CMD_SET_SENSITIVITY_REQ,
                    CameraCommands.buildSensitivityRequest(value, 1));
        }
    }

    @Override
    public void receiveUpdateConnectStates(int states) {
        // Only state 2 triggers the state query; other states are ignored here.
        if (states == Camera.CONNECTION_STATE_CONNECTED) {
            requestSceneState();
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 1077) {
            // The 1077 payload holds the level as a little-endian int at offset 0 and the scene at
            // offset 4; replies for other scenes are ignored.
            int scene = Packet.byteArrayToInt_Little(data, 4);
            TGLog.d("CarEmergencySensitivity", "get resp scene = " + scene);
            if (scene == 1) {
                currentLevel = Packet.byteArrayToInt_Little(data, 0);
                previousLevel = currentLevel;
                updateUiOnThread(currentLevel);
            }
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // generic set-command response: roll back the level if the device rejected it
            int command = CameraHelper.getSetCommand(data);
            int result = CameraHelper.getSetCommandResult(data);
            // Called for every set response, whichever command it answers, before the command is
            // checked.
            completeSend();

            if (command == CameraCommands.TCI_CMD_SET_SENSITIVITY_REQ) {
                // A result of 0 confirms the change; any other value restores the previous level
                // and redraws.
                if (result == 0) {
                    previousLevel = currentLevel;
                } else {
                    currentLevel = previousLevel;
                    updateUiOnThread(currentLevel);
                }
            }
        }
    }

    /**
     * Camera callbacks use this to reach the views, since the work is posted to the UI thread.
     */
    private void updateUiOnThread(int value) {
        TGThreadPool.executeOnUiThread(() -> {
            motionHighView.setCheck(value == 3);
            motionMiddleView.setCheck(value == 2);
            motionLowView.setCheck(value == 1);

            // Detaching the listener keeps setChecked from calling changeSensitivity and sending a
            // new 1074 command for a value that came from the device.
            timeLapseSwitch.setOnCheckedChangeListener(null);
            timeLapseSwitch.setChecked(value != 0);
            timeLapseSwitch.setOnCheckedChangeListener(timeLapseListener);

            findViewById(R.id.ll_sensitivity).setVisibility(timeLapseSwitch.isChecked() ? View.VISIBLE : View.GONE);
        });
    }

    private void registerReceiver() {
        settingsReceiver = DeviceSettingHelper.registerReceiver(this, this::handleSettingsIntent);
    }

    private void handleSettingsIntent(Context context, Intent intent) {
        String action = intent.getAction();
        if ("Intent_action_device_settings".equals(action)) {
            DeviceSettingsInfo newSettingsInfo = intent.getParcelableExtra("settings_ext_device_info");
            if (newSettingsInfo != null) {
                // The incoming settings keep the id of the info already held before replacing it.
                newSettingsInfo.id = deviceSettingsInfo.id;
                deviceSettingsInfo = newSettingsInfo;
                DeviceSettingHelper.updateSettings(null, newSettingsInfo);
            }
        }
    }

    /**
     * The values 1, 2 and 3 match the setCheck comparisons for low, middle and high.
     */
    private void onMotionLowClicked(View view) {
        changeSensitivity(1);
    }

    private void onMotionMiddleClicked(View view) {
        changeSensitivity(2);
    }

    private void onMotionHighClicked(View view) {
        changeSensitivity(3);
    }

}
