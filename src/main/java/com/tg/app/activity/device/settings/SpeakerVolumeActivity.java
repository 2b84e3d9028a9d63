/*
 * Shows and changes a camera's speaker volume, microphone switch and microphone level over the
 * camera's IO-control channel. onCreate first loads the settings extra and resolves the Camera by
 * uuid, then builds the views, paints them from the cached DeviceSettingsInfo and sends query
 * commands for whichever features DeviceFeature reports. Slider releases and switch taps send set
 * commands, and the cached value changes only when receiveIOCtrlData sees a zero result for them.
 * Every accepted or reported value is written into settingsInfo and rebroadcast with
 * sendUpdateSettingBroadcast.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaldefen.view.SettingItemSwitchView;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraCommands;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.SpeakerVolumeHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;

public class SpeakerVolumeActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    private static final String TAG = "SpeakerVolumeActivity";
    /**
     * Acknowledged either by a generic cmd 1 reply whose origin field equals this value or by a
     * dedicated cmd 1083 reply; both paths store the slider's current position.
     */
    private static final int MIC_LEVEL_CMD = 1082;

    /**
     * Sent with a single zeroed byte; microphone levels are read from cmd 1085 messages in
     * receiveIOCtrlData.
     */
    private static final int MIC_TUNE_CMD = 1084;

    private RangeSeekBar speakerVolumeSeekBar;
    private RangeSeekBar micVolumeSeekBar;
    private SettingItemSwitchView microphoneSwitch;

    private TextView speakerVolumeText;
    private Camera camera;
    private DeviceFeature deviceFeature;
    /**
     * Changed in place whenever the camera confirms or reports a value, then rebroadcast, so it is
     * the shared copy every handler reads and writes.
     */
    private DeviceSettingsInfo settingsInfo;
    private DeviceItem deviceItem;

    /**
     * While the user drags, only the label changes; the set command is sent once, on release.
     */
    private final OnRangeChangedListener speakerRangeListener = new OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            TGLog.d(TAG, "isFromUser:" + isFromUser + ",leftValue = " + leftValue + ", right = " + rightValue + ", seekbar-left = " + view.getLeftSeekBar().getProgress());
            if (isFromUser) {
                // The value is clamped to at least 1 before rounding, so a drag to 0.4 becomes 1,
                // rounds to 0 and shows level 0; a drag to 57.8 becomes 57, then 50, and shows
                // level 5.
                leftValue = leftValue < 1 ? 1 : leftValue;
                int newValue = adjustProgress((int) leftValue);
                int v = newValue / 10;
                String str = ResourcesUtil.getString(R.string.speaker) + " " + v;
                speakerVolumeText.setText(str);
            }
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            TGLog.d("isLeft = " + isLeft);
            if (isLeft) {
                int prevalue = (int) view.getLeftSeekBar().getProgress();
                int val = adjustProgress(prevalue);
                // Nothing is sent when the rounded value equals the cached speakerVolume, e.g.
                // moving from 52 back to 58 when 50 is stored.
                if (settingsInfo != null && val != settingsInfo.speakerVolume) {
                    setSpeakerVolume(val);
                }
            }
        }

        @Override
        public float onModifyProgress(float progress) {
            return progress;
        }
    };

    /** Rounds the value down to a multiple of 10. */
    public static int adjustProgress(int preValue) {
        // Integer division drops the remainder, so 47 gives 40, 40 stays 40, and a negative value
        // rounds toward zero (-15 gives -10).
        int val = preValue;
        if (val % 10 != 0) {
            val = (val / 10) * 10;
        }
        return val;
    }

    private void setMicrophoneCMD(int enable) {
        if (camera != null) {
            camera.setMicrophoneCMD(enable);
        }
    }

    private void requestMicTune() {
        if (camera != null) {
            camera.sendIOCtrl(MIC_TUNE_CMD, new byte[1]);
        }
    }


    /**
     * Mirrors speakerRangeListener, but shows the level on the microphone switch's text instead of
     * a separate label.
     */
    private final OnRangeChangedListener micRangeListener = new OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            TGLog.d(TAG, "isFromUser:" + isFromUser + ",leftValue = " + leftValue + ", right = " + rightValue + ", seekbar-left = " + view.getLeftSeekBar().getProgress());
            if (isFromUser) {
                leftValue = leftValue < 1 ? 1 : leftValue;
                int newValue = adjustProgress((int) leftValue);
                int v = newValue / 10;
                microphoneSwitch.setText(ResourcesUtil.getString(R.string.microphone) + " " + v);
            }
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            TGLog.d("isLeft = " + isLeft);
            if (isLeft) {
                int prevalue = (int) view.getLeftSeekBar().getProgress();
                int val = adjustProgress(prevalue);
                TGLog.d(TAG, "val = " + val);
                // Unlike the speaker slider, the level is sent on every release even when it
                // matches the cached micVolume.
                setMicLevel(val);
            }
        }

        @Override
        public float onModifyProgress(float progress) {
            return progress;
        }
    };

    private void onMicSwitchClicked(View view) {
        // isChecked is read after the tap, so it holds the state the user asked for;
        // settingsInfo.microphoneOn is updated only when the camera acknowledges it.
        if (microphoneSwitch.isChecked()) {
            setMicrophoneCMD(1);
        } else {
            setMicrophoneCMD(0);
        }
        // The level slider stays hidden unless the switch is on and the device reports microphone
        // tuning.
        showMicControls(microphoneSwitch.isChecked() && deviceFeature != null && deviceFeature.supportMicrophoneTune);
    }


    @Override
    protected void initView() {
        speakerVolumeSeekBar = findViewById(R.id.speaker_volume_seekbar);
        micVolumeSeekBar = findViewById(R.id.mic_volume_seekbar);
        microphoneSwitch = findViewById(R.id.rl_settings_device_microphone);
        speakerVolumeText = findViewById(R.id.tv_speaker_volume);
        speakerVolumeSeekBar.setOnRangeChangedListener(speakerRangeListener);
        microphoneSwitch.setSwitchOnClickListener(this::onMicSwitchClicked);
        micVolumeSeekBar.setOnRangeChangedListener(micRangeListener);
        backClickEvent();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_speaker_volume);
        hideActionBar();
        // loadDeviceInfo must run before the block below, which reads settingsInfo and
        // deviceFeature, and initView before it, because showMicControls uses the seek bars.
        loadDeviceInfo();
        initView();
        if (settingsInfo != null) {
            // A cached volume of 73 puts the slider at 70 and the label shows level 7.
            int value = adjustProgress(settingsInfo.speakerVolume);
            speakerVolumeSeekBar.setProgress(value);
            int v = value / 10;
            String str = ResourcesUtil.getString(R.string.speaker) + " " + v;
            speakerVolumeText.setText(str);
        }
        if (DeviceHelper.isLockBell(deviceItem)) {
            microphoneSwitch.setVisibility(View.GONE);
            findViewById(R.id.ll_mic_volume_seekbar).setVisibility(View.GONE);
        }
        // The speaker row is hidden when deviceFeature is missing or lacks supportSpeakerTune;
        // command 1080 is sent only in the visible case, and its reply is handled as cmd 1081.
        findViewById(R.id.ll_speaker_volume_seekbar).setVisibility(deviceFeature != null && deviceFeature.supportSpeakerTune ? View.VISIBLE : View.GONE);
        if (deviceFeature != null && deviceFeature.supportSpeakerTune) {
            camera.sendIOCtrl(1080, new byte[1]);
        }
        // This check runs after the lock-bell check, so a device that passes
        // isSupportMicrophoneSetting gets both microphone rows shown again.
        if (DeviceFeatureHelper.isSupportMicrophoneSetting(deviceFeature)) {
            findViewById(R.id.ll_mic_volume_seekbar).setVisibility(View.VISIBLE);
            microphoneSwitch.setVisibility(View.VISIBLE);
            microphoneSwitch.setChecked(settingsInfo.microphoneOn == 1);
            if (settingsInfo.microphoneOn == 1) {
                showMicControls(deviceFeature.supportMicrophoneTune);
            } else {
                showMicControls(false);
            }
            if (camera != null) {
                // The switch state is read from cmd 32819 replies, which overwrite the cached
                // microphoneOn painted just above.
                camera.sendIOCtrl(32818, new byte[1]);
            }
            if (deviceFeature.supportMicrophoneTune) {
                requestMicTune();
            }
        } else {
            findViewById(R.id.ll_mic_volume_seekbar).setVisibility(View.GONE);
            showMicControls(false);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is added here and again in onResume, and onPause removes it, so IO replies
        // are handled only while the screen is in the foreground.
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }
    }

    private void loadDeviceInfo() {
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // The Camera instance comes from CameraHub by the settings uuid, and a connection is
        // started if it is not yet connected, so later sendIOCtrl calls have a link to use.
        camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
        deviceFeature = settingsInfo == null ? null : DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        if (camera != null) {
            camera.registerICameraListener(this);
            if (!camera.isConnected()) {
                camera.connect();
            }
        }
    }

    private void setSpeakerVolume(int volumeVal) {
        if (camera != null) {
            // The payload is built by Tcis_GetVolumeResp.parseContent and sent as command 1078,
            // which the reply handler logs as TCI_CMD_SET_VOLUME_REQ.
            byte[] content = AVIOCTRLDEFs.Tcis_GetVolumeResp.parseContent(volumeVal);
            camera.sendIOCtrl(1078, content);
        }
    }


    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void receiveIOCtrlData(int cmd, byte[] data) {
        // Command 1 carries a little-endian int pair: the command being answered at offset 0 and
        // its result at offset 4, with 0 meaning success.
        if (cmd == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // generic response: original command followed by its result code
            int originCmd = Packet.byteArrayToInt_Little(data, 0);
            int result = Packet.byteArrayToInt_Little(data, 4);
            if (result == 0) {
                // Only a success result reaches completeSend, while
                // DeviceSettingHelper.updateSettings below runs for every generic reply,
                // successful or not.
                completeSend();
            }
            DeviceSettingHelper.updateSettings(deviceFeature, settingsInfo);
            if (originCmd == CameraCommands.IOTYPE_USEREX_IPCAM_SET_MICROPHONE_REQ || originCmd == 32821) {
                if (result == 0) {
                    // The stored value is taken from the switch, not from the reply, so it records
                    // whatever the switch shows when the reply arrives.
                    settingsInfo.microphoneOn = microphoneSwitch.isChecked() ? 1 : 0;
                    TGLog.d("CameraViewActivity", "info.b11 = " + settingsInfo.microphoneOn);
                    sendUpdateSettingBroadcast(settingsInfo);
                }
            } else if (originCmd == MIC_LEVEL_CMD) {
                TGLog.d(TAG, "TCI_CMD_SET_MIC_LEVEL_REQ result = " + result);
                if (result == 0) {
                    int progress = (int) micVolumeSeekBar.getLeftSeekBar().getProgress();
                    settingsInfo.micVolume = adjustProgress(progress);
                    sendUpdateSettingBroadcast(settingsInfo);
                }
            } else if (originCmd == 1078) {
                TGLog.d(TAG, "TCI_CMD_SET_VOLUME_REQ result = " + result);
                if (result == 0) {
                    // The stored volume comes from the slider's position when the reply arrives,
                    // not from the reply or the value that was sent.
                    settingsInfo.speakerVolume = (int) speakerVolumeSeekBar.getLeftSeekBar().getProgress();
                    settingsInfo.speakerVolume = adjustProgress(settingsInfo.speakerVolume);
                    sendUpdateSettingBroadcast(settingsInfo);
                }
            }
        } else if (cmd == CameraCommands.IOTYPE_USEREX_IPCAM_GET_MICROPHONE_RESP) {
            // A single byte at offset 4 is the on/off flag, with 1 meaning on; it is also the
            // value copied into microphoneOn.
            byte isOn = Packet.byteArrayToByte_Little(data, 4);
            settingsInfo.microphoneOn = isOn;
            TGThreadPool.executeOnUiThread(() -> {
                microphoneSwitch.setChecked(isOn == 1);
                if (isOn == 1) {
                    showMicControls(deviceFeature != null && deviceFeature.supportMicrophoneTune);
                } else {
                    showMicControls(false);
                }
            });

            TGLog.d(TAG, "info.b1122 = " + settingsInfo.microphoneOn);
            sendUpdateSettingBroadcast(settingsInfo);
        } else if (cmd == 1085) {
            // The level is a little-endian int at offset 0, rounded down to tens before caching;
            // the views are then refreshed on the UI thread.
            int progress = Packet.byteArrayToInt_Little(data, 0);
            settingsInfo.micVolume = adjustProgress(progress);
            sendUpdateSettingBroadcast(settingsInfo);
            TGThreadPool.executeOnUiThread(this::refreshMicVolume);
        } else if (cmd == 1081) {
            // Here the volume is a little-endian int at offset 4, not 0 as in cmd 1085.
            settingsInfo.speakerVolume = Packet.byteArrayToInt_Little(data, 4);
            settingsInfo.speakerVolume = adjustProgress(settingsInfo.speakerVolume);
            sendUpdateSettingBroadcast(settingsInfo);
            TGThreadPool.executeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is detached while progress is set in code, so
                    // speakerRangeListener never sees this change; the label is then written here
                    // from the cached value.
                    speakerVolumeSeekBar.setOnRangeChangedListener(null);
                    speakerVolumeSeekBar.setProgress(settingsInfo.speakerVolume);
                    speakerVolumeSeekBar.setOnRangeChangedListener(speakerRangeListener);
                    int v = settingsInfo.speakerVolume / 10;
                    String str = ResourcesUtil.getString(R.string.speaker) + " " + v;
                    speakerVolumeText.setText(str);
                }
            });
        } else if (cmd == 32821) {
            // This dedicated reply carries only a result int at offset 0, with no origin command.
            int result = Packet.byteArrayToInt_Little(data, 0);
            if (result == 0) {
                settingsInfo.microphoneOn = microphoneSwitch.isChecked() ? 1 : 0;
                TGLog.d("CameraViewActivity", "info.b11 = " + settingsInfo.microphoneOn);
                sendUpdateSettingBroadcast(settingsInfo);
            }
        } else if (cmd == 1083) {
            int result = Packet.byteArrayToInt_Little(data, 0);
            TGLog.d(TAG, "TCI_CMD_SET_MIC_LEVEL_REQ result = " + result);
            if (result == 0) {
                int progress = (int) micVolumeSeekBar.getLeftSeekBar().getProgress();
                settingsInfo.micVolume = adjustProgress(progress);
                sendUpdateSettingBroadcast(settingsInfo);
            }

        }
    }

    @Override
    public void receiveUpdateConnectStates(int status) {

    }

    @Override
    protected void onSetupFailed() {

    }


    private void setMicLevel(int level) {
        if (camera != null) {
            // The payload bytes for a level such as 70 are built by
            // SpeakerVolumeHelper.parseMicLevelContent.
            byte[] content = SpeakerVolumeHelper.parseMicLevelContent(level);
            camera.sendIOCtrl(MIC_LEVEL_CMD, content);
        }

    }

    private void showMicControls(boolean show) {
        // Only the progress rows are hidden; the slider is still reset to the cached level, so it
        // is correct when it is shown again.
        findViewById(R.id.ll_tv_progress).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_mic_volume_seekbar).setVisibility(show ? View.VISIBLE : View.GONE);
        String text = ResourcesUtil.getString(R.string.microphone);
        // A cached level of 73 sets the slider to 70 and, when shown, the switch text becomes the
        // microphone string followed by " 7"; when hidden, the text is the bare string.
        int adjustLevel = adjustProgress(settingsInfo.micVolume);
        micVolumeSeekBar.setProgress(adjustLevel);
        if (show) {
            int progress = adjustLevel / 10;
            text = text + " " + progress;
            microphoneSwitch.setText(text);
        }
        microphoneSwitch.setText(text);
    }

    private void refreshMicVolume() {
        TGLog.d(TAG, "progress = " + settingsInfo.micVolume);
        // The listener is detached for the same reason as for the speaker slider; showMicControls
        // below then sets the rounded progress again.
        micVolumeSeekBar.setOnRangeChangedListener(null);
        micVolumeSeekBar.setProgress(settingsInfo.micVolume);
        micVolumeSeekBar.setOnRangeChangedListener(micRangeListener);
        if (DeviceFeatureHelper.isSupportMicrophoneSetting(deviceFeature)) {
            if (settingsInfo.microphoneOn == 1) {
                showMicControls(deviceFeature.supportMicrophoneTune);
            } else {
                showMicControls(false);
            }
        }
    }


}
