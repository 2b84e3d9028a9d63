/*
 * Settings screen where the user picks which live-view overlay items are shown: battery, bitrate,
 * signal, frame rate and the recording indicator. Each choice is previewed on a sample
 * PlayerTopInfoView and stored in preferences under a key built from the device uuid and the user
 * id. onCreate reads the intent extras and binds the camera, initView wires the switches, and
 * initData restores the stored states. The activity also listens for camera IO-control responses:
 * the feature reply refreshes battery support, battery data updates the preview, and show-box
 * replies keep the body-detection switch in step with the device.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.R;
import com.welveto.custom.base.DeviceFeatureSettings;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.PlayerTopInfoView;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.TGBottomFullDialog;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceInteraction;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceCapAIs;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.media.OnICameraListener;

/**
 * Implements OnICameraListener so the bound camera delivers IO-control responses and connection
 * changes to this screen.
 */
public class NetworkDataShowSwitchActivity extends DeviceSettingsBaseActivity
        implements OnICameraListener {
    public static final String TAG = "NetworkDataShowSwitchActivity";
    public SettingItemSwitchView batterySwitch;
    public SettingItemSwitchView bitrateSwitch;
    public SettingItemSwitchView signalSwitch;
    public SettingItemSwitchViewEx bodyDetectionSwitch;
    public DeviceSettingsInfo settingsInfo;
    public SettingItemSwitchView recordingSwitch;
    public SettingItemSwitchView frameRateSwitch;
    public PlayerTopInfoView playerTopInfoView;
    /**
     * Appended to every preference key, so each signed-in user keeps separate display settings for
     * the same device; it stays 0 until getIntentData reads it.
     */
    public int userId = 0;
    /**
     * Null when the hub has no matching camera; every use checks for null first.
     */
    public Camera camera;
    public BottomFullDialog illustrationDialog;
    public DeviceItem deviceItem;
    public DeviceFeature deviceFeature;

    /**
     * The camera is first looked up by settingsInfo.uuid. When deviceItem is present, bindCamera
     * then replaces it with its own lookup result, which may be null.
     */
    private void getIntentData() {
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        if (settingsInfo != null) {
            camera = CameraHub.getInstance().getCamera(settingsInfo.uuid);
        }
        userId = PreferenceUtil.getInt(this, "pre_user_id");
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        if (deviceItem != null) {
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(deviceItem.uuid);
        }
        // Must run after deviceItem is read, because bindCamera uses it for the lookup and then
        // registers this listener and connects.
        bindCamera();
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        String showBattery = ResourcesUtil.getString(R.string.camera_player_battery);
        String showBitrate = ResourcesUtil.getString(R.string.drive_record_speed);
        String showSignal = ResourcesUtil.getString(R.string.camera_player_signal_level);

        // Drops the last character of the battery and signal labels, so a 6-character string keeps
        // its first 5; an empty string would make substring throw StringIndexOutOfBoundsException.
        showBattery = showBattery.substring(0, showBattery.length() - 1);
        showSignal = showSignal.substring(0, showSignal.length() - 1);

        batterySwitch.setText(showBattery);
        bitrateSwitch.setText(showBitrate);
        signalSwitch.setText(showSignal);

        // The preview shows fixed sample values rather than live stream data.
        playerTopInfoView.getSpeedView().setText("64Kbps");
        playerTopInfoView.getFrameRateView().setText(ResourcesUtil.getString(R.string.setting_frame_rate)+":12");

        if (settingsInfo != null) {
            // Keys are prefix + uuid + userId joined with no separator; for example, uuid "abc"
            // and userId 7 give "pre_settings_bitrate_uuid_abc7".
            boolean showBitrateBool = PreferenceUtil.getBoolean(this, "pre_settings_bitrate_uuid_" + settingsInfo.uuid + userId);
            boolean showSignalBool = PreferenceUtil.getBoolean(this, "pre_settings_signal_uuid_" + settingsInfo.uuid + userId);
            boolean showFrameRateBool = PreferenceUtil.getBoolean(this, "pre_settings_frame_rate_uuid_" + settingsInfo.uuid + userId);
            boolean showBatteryBool = PreferenceUtil.getBoolean(this, "pre_settings_battery_uuid_" + settingsInfo.uuid + userId);

            // The recording flag is the only one whose absence is checked. With no stored value,
            // the default comes from DeviceHelper.isShowRecord and is written back, so the next
            // visit takes the stored branch.
            boolean isContains = PreferenceUtil.contains(this, "pre_settings_video_uuid_" + settingsInfo.uuid + userId);
            boolean showVideoBool = PreferenceUtil.getBoolean(this, "pre_settings_video_uuid_" + settingsInfo.uuid + userId);

            batterySwitch.setChecked(showBatteryBool);
            bitrateSwitch.setChecked(showBitrateBool);
            signalSwitch.setChecked(showSignalBool);
            frameRateSwitch.setChecked(showFrameRateBool);
            TGLog.d("isContains = " + isContains);
            if (isContains) {
                recordingSwitch.setChecked(showVideoBool);
                playerTopInfoView.getRecording().setVisibility(showVideoBool ? View.VISIBLE : View.GONE);
            } else {
                if (DeviceHelper.isShowRecord(deviceItem, settingsInfo)) {
                    recordingSwitch.setChecked(true);
                    PreferenceUtil.setBoolean(this, "pre_settings_video_uuid_" + settingsInfo.uuid + userId, true);
                    playerTopInfoView.getRecording().setVisibility(View.VISIBLE);
                } else {
                    recordingSwitch.setChecked(false);
                    PreferenceUtil.setBoolean(this, "pre_settings_video_uuid_" + settingsInfo.uuid + userId, false);
                    playerTopInfoView.getRecording().setVisibility(View.GONE);
                }
            }
            // The preview visibility mirrors the restored switches. When settingsInfo is null,
            // nothing is restored and the preview keeps the state initView gave it.
            playerTopInfoView.showBattery(showBatteryBool);
            playerTopInfoView.getSpeedView().setVisibility(showBitrateBool ? View.VISIBLE : View.GONE);
            playerTopInfoView.showSignalView(showSignalBool);
            playerTopInfoView.getFrameRateView().setVisibility(showFrameRateBool ? View.VISIBLE : View.GONE);
        }
        // 4G devices get a different signal icon in the preview.
        if(DeviceHelper.is4GDevice(deviceItem)){
            playerTopInfoView.getSignalView().setCompoundDrawablesWithIntrinsicBounds(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_signal_4g_1), null, null, null);
        }

        // Starts unchecked; the real state arrives later in the show-box response (type 843)
        // handled in receiveIOCtrlData.
        bodyDetectionSwitch.setChecked(false);
        TGLog.d(TAG,"1setChecked = false");
        if (deviceFeature != null) {
            DeviceCapAIs deviceCapAIs = new DeviceCapAIs(deviceFeature.capAI);

            TGLog.d(TAG, "isSupportBodyDetectionFrame = " + deviceCapAIs.isSupportBodyDetectionFrame() + "，" +
                    "isSupportBodyTrackNew = " + deviceCapAIs.isSupportBodyTrackNew());

            // The row appears only if the AI capabilities report either body-detection frame or
            // the newer body tracking. The listener is attached only in the visible branch, after
            // the setChecked(false) above, so that reset sends no command.
            if (!deviceCapAIs.isSupportBodyDetectionFrame() && !deviceCapAIs.isSupportBodyTrackNew()) {
                bodyDetectionSwitch.setVisibility(View.GONE);
            } else {
                bodyDetectionSwitch.setVisibility(View.VISIBLE);
                // Asks the device for the current show-box state; the reply is handled in
                // receiveIOCtrlData.
                CameraHelper.getBodyDetectionFrame(camera);
                if (bodyDetectionSwitch.getVisibility() == View.VISIBLE) {
                    bodyDetectionSwitch.showLine(true);
                }
                bodyDetectionSwitch.setOnCheckedChangeListener(checkedListener);
            }
        } else {
            bodyDetectionSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the camera by uuid first, then falls back to a basic-device lookup. When a camera
     * is found, it registers this listener and connects; onResume does the same again.
     */
    private void bindCamera() {
        if (deviceItem != null) {
            camera = CameraHub.getInstance().getCamera(deviceItem.uuid);
            if (camera == null) {
                // Fall back to a lookup by the basic device
                camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem));
            }
        }
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
    }

    private void onSwitchChecked(CompoundButton buttonView, boolean isChecked) {
        sendBodyDetectionFrame(isChecked);
    }

    /**
     * Held in a field so setBodyDetectionSwitchChecked can detach and reattach the same instance
     * around programmatic changes.
     */
    public final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onSwitchChecked(buttonView, isChecked);
        }
    };

    @Override
    public void initView() {
        modifyToolBar(R.string.setting_show_content);
        playerTopInfoView = findViewById(com.tg.app.R.id.camera_player_top_info);
        batterySwitch = findViewById(com.tg.app.R.id.rl_settings_battery);
        recordingSwitch = findViewById(com.tg.app.R.id.rl_settings_recording_state);
        bitrateSwitch = findViewById(com.tg.app.R.id.rl_settings_player_bitrate);
        signalSwitch = findViewById(com.tg.app.R.id.rl_settings_player_signal_level);
        frameRateSwitch = findViewById(com.tg.app.R.id.rl_setting_frame_rate);

        // The initial visibility relies on the stored feature or the device attrs; it is set again
        // when the feature response arrives.
        batterySwitch.setVisibility(isBatteryDevice() ? View.VISIBLE : View.GONE);
        playerTopInfoView.showBattery(isBatteryDevice());

        bodyDetectionSwitch = findViewById(com.tg.app.R.id.rl_settings_body_detection_frame);
        bodyDetectionSwitch.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIllustrationDialog();
            }
        });
        // Each switch handler reads isChecked after the click, updates the matching preview item
        // and saves it under the same key initData reads. Without settingsInfo, the preview
        // changes but nothing is saved.
        batterySwitch.setSwitchOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerTopInfoView.showBattery(batterySwitch.isChecked());
                if (settingsInfo != null) {
                    PreferenceUtil.setBoolean(NetworkDataShowSwitchActivity.this, "pre_settings_battery_uuid_" + settingsInfo.uuid + userId, batterySwitch.isChecked());
                }
            }
        });
        recordingSwitch.setSwitchOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerTopInfoView.getRecording().setVisibility(recordingSwitch.isChecked() ? View.VISIBLE : View.GONE);
                if (settingsInfo != null) {
                    PreferenceUtil.setBoolean(NetworkDataShowSwitchActivity.this, "pre_settings_video_uuid_" + settingsInfo.uuid + userId, recordingSwitch.isChecked());
                }
            }
        });
        bitrateSwitch.setSwitchOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerTopInfoView.getSpeedView().setVisibility(bitrateSwitch.isChecked() ? View.VISIBLE : View.GONE);
                if (settingsInfo != null) {
                    PreferenceUtil.setBoolean(NetworkDataShowSwitchActivity.this, "pre_settings_bitrate_uuid_" + settingsInfo.uuid + userId, bitrateSwitch.isChecked());
                }
            }
        });
        signalSwitch.setSwitchOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerTopInfoView.showSignalView(signalSwitch.isChecked());
                if (settingsInfo != null) {
                    PreferenceUtil.setBoolean(NetworkDataShowSwitchActivity.this, "pre_settings_signal_uuid_" + settingsInfo.uuid + userId, signalSwitch.isChecked());
                }
            }
        });
        frameRateSwitch.setSwitchOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerTopInfoView.getFrameRateView().setVisibility(frameRateSwitch.isChecked() ? View.VISIBLE : View.GONE);
                if (settingsInfo != null) {
                    PreferenceUtil.setBoolean(NetworkDataShowSwitchActivity.this, "pre_settings_frame_rate_uuid_" + settingsInfo.uuid + userId, frameRateSwitch.isChecked());
                }
            }
        });
        // Requests the device feature list; the answer comes back as
        // IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP.
        if (camera != null) {
            DeviceInteraction.create(camera).getFeatureList();
        }

        // Lock bells and doorbells hide the recording row, yet initData still sets its checked
        // state and the preview indicator.
        if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem)) {
            recordingSwitch.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_network_data_show);
        hideActionBar();
        // Order matters: intent data gives initView the camera and deviceItem it checks, and
        // initView finds the views that initData fills.
        getIntentData();
        initView();
        initData();
        backClickEvent();
    }

    @Override
    public void onPause() {
        // Unregistering stops callbacks while the screen is hidden; onResume registers again and
        // reconnects.
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // Type 1063 is read only for battery devices, as two little-endian ints: level at offset 0
        // and power status at offset 4. The result is posted to the UI thread before the view is
        // touched.
        if (type == 1063) {
            if (isBatteryDevice()) {
                int electric = Packet.byteArrayToInt_Little(data, 0);
                int powerStatus = Packet.byteArrayToInt_Little(data, 4);

                TGThreadPool.executeOnUiThread(() -> updateBattery(powerStatus, electric));
            }
        } else if (type == AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP) {
            // fastjson parses the response bytes straight into the settings response class.
            DeviceFeatureSettings.DeviceFeatureSettingsResp deviceFeatureSettingsResp = JSON.parseObject(data, DeviceFeatureSettings.DeviceFeatureSettingsResp.class);
            TGLog.i(TAG, "DeviceFeatureSettingsResp " + JSON.toJSONString(deviceFeatureSettingsResp));
            DeviceFeature deviceFeaturetemp = DeviceFeature.newDeviceFeature(deviceFeatureSettingsResp);

            if (deviceFeaturetemp != null) {
                // The new feature takes its uuid from deviceItem, or an empty string without one,
                // and keeps the previous record's id. Replacing deviceFeature makes
                // isBatteryDevice reflect what the device just reported.
                deviceFeaturetemp.uuid = deviceItem != null ? deviceItem.uuid : "";
                if (deviceFeature != null) {
                    deviceFeaturetemp.id = deviceFeature.id;
                }
                deviceFeature = deviceFeaturetemp;
                batterySwitch.setVisibility(isBatteryDevice() ? View.VISIBLE : View.GONE);
                // Battery devices are asked for their battery status, which arrives as type 1063;
                // other devices have the battery item hidden in the preview.
                if (isBatteryDevice()) {
                    if (camera != null) {
                        camera.getBatteryStatusCMD();
                    }
                } else {
                    playerTopInfoView.showBattery(false);
                }
                if (settingsInfo != null) {
                    // Copies temperature and humidity support into settingsInfo, which
                    // sendUpdateSettingBroadcast later sends out.
                    settingsInfo.supportTemper = deviceFeature.supportTemper;
                    settingsInfo.supportHumidity = deviceFeature.supportHumidity;
                }
            }
        } else if (type == 843) {
            TGLog.i(TAG, "[receiveIOCtrlData] TCI_CMD_GET_SHOW_BOX_RESQ");
            // The show-box state is the little-endian int at offset 4: 1 means on, and any other
            // value turns the switch off.
            int bodyDetectionFrame = Packet.byteArrayToInt_Little(data, 4);
            TGLog.d("NetworkDataShowSwitchActivity","3setChecked = " + (bodyDetectionFrame == 1));
            if (settingsInfo != null) {
                settingsInfo.bodyDetectionFrame = bodyDetectionFrame;
            }
            setBodyDetectionSwitchChecked(bodyDetectionFrame == 1);
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            int result = CameraHelper.getSetCommandResult(data);

            int command = CameraHelper.getSetCommand(data);
            // A failed set of command 840 flips the switch back to its pre-toggle state without
            // resending, because setBodyDetectionSwitchChecked detaches the listener. Other
            // results, including a successful 840, broadcast the current settingsInfo.
            if (command == 840 && result != 0) {
                showToast(R.string.setting_fail);
                setBodyDetectionSwitchChecked(!bodyDetectionSwitch.isChecked());
                return;
            }
            sendUpdateSettingBroadcast(settingsInfo);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int connectState) {
        TGLog.d("state = " + connectState);
    }

    public final void setBodyDetectionSwitchChecked(final boolean checked) {
        // Detaches checkedListener while setting the state, so device replies and rollbacks never
        // call sendBodyDetectionFrame and cannot start a command loop. It runs on the UI thread,
        // so it is callable from camera callbacks.
        TGThreadPool.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                bodyDetectionSwitch.setOnCheckedChangeListener(null);
                bodyDetectionSwitch.setChecked(checked);
                bodyDetectionSwitch.setOnCheckedChangeListener(checkedListener);
            }
        });
    }

    /**
     * Each call inflates a new dialog. The field keeps the latest one so the close button
     * dismisses it.
     */
    public void showIllustrationDialog() {
        View view = LayoutInflater.from(this).inflate(com.tg.app.R.layout.bottom_dialog_pic_illustration, null);

        illustrationDialog = new TGBottomFullDialog(this, view);
        illustrationDialog.setCancelable(true);
        illustrationDialog.setCanceledOnTouchOutside(true);
        illustrationDialog.show();

        // The close button inside the inflated layout dismisses the dialog through
        // onIllustrationCloseClick.
        view.findViewById(com.tg.app.R.id.btn_before_add_next).setOnClickListener(v -> onIllustrationCloseClick(v));
    }

    public final void onIllustrationCloseClick(View view) {
        dismissDialog(illustrationDialog);
    }

    private void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A device counts as battery-powered if the feature flag says so, otherwise if its attrs mark
     * it as battery. It returns false when both deviceFeature and deviceItem are null.
     */
    public final boolean isBatteryDevice() {
        if (deviceFeature != null && deviceFeature.isBatteryCam) {
            return true;
        } else if (deviceItem != null && DeviceTypeHelper.isBattery(deviceItem.attrs)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes status first and level second, matching setBattery; the 1063 handler passes them in
     * that order.
     */
    public final void updateBattery(int powerStatus, int electric) {
        playerTopInfoView.setBattery(powerStatus, electric);
    }

    /**
     * When connected, it records the state in settingsInfo and sends command 840 with (0, 1 or 0).
     * When offline, it reverts the switch and shows a toast; for example, turning it on while
     * offline calls setBodyDetectionSwitchChecked(false).
     */
    public final void sendBodyDetectionFrame(boolean openBodyDetectionFrame) {
        if (camera != null && camera.isConnected()) {
            if (settingsInfo != null) {
                settingsInfo.bodyDetectionFrame = openBodyDetectionFrame ? 1 : 0;
            }
            camera.sendIOCtrl(840, AVIOCTRLDEFs.Tcis_SetShowBoxReq.parseContent(0, openBodyDetectionFrame ? 1 : 0));
        } else {
           setBodyDetectionSwitchChecked(!openBodyDetectionFrame);
            TGLog.d(TAG, "2setChecked = " + !openBodyDetectionFrame);
            TGToast.showToast(R.string.tips_device_offline);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

}
