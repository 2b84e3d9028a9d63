/*
 * Lets the user put a camera's buzzer into one of three modes (open, closed or timed), sends the
 * chosen mode to the device and shows the device's answers. onCreate reads the intent, resolves
 * and connects the camera, builds the views, then asks the device for its alarm-tone capability
 * and its current buzzer state. Replies reach receiveIOCtrlData, are moved to the UI thread and
 * are dispatched by handleIOCtrlResponse, which updates deviceSettings.buzzerOn, the switches, the
 * change-sound row and the selected-times label. deviceSettings.buzzerOn is the shared mode value
 * that the switches mirror, so getIntentData must run before initView reads it.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.StringUtils;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.ixdevex.icam.core.widget.dialog.AlertBottomDialog;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.AlertSoundHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.media.OnICameraListener;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnICameraListener so that connection-state changes and IO-control replies from the
 * camera are delivered to this screen.
 */
public class AlertSoundActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    public static final String EXT_AUDIO_CODECS = "ext_audio_codecs";
    public static final String EXT_CUSTOM_SET = "ext_custom_set";
    /**
     * Buzzer mode values: the same int is written into the set request, read back from byte 4 of
     * the get reply and compared against deviceSettings.buzzerOn.
     */
    private static final int BUZZER_TIMING = 2;


    private static final int BUZZER_CLOSE = 0;
    private static final int BUZZER_OPEN = 1;
    private static final String TAG = "AlertSoundActivity";
    public SettingItemSwitchViewEx swBuzzer;
    public SettingItemSwitchViewEx swCloseAlert;
    public SettingItemSwitchViewEx swTimingAlert;
    private SettingItemTextViewEx timesSettingItem;
    private AlarmToneCapBean alarmToneCap;
    private SettingItemTextView changeSoundItem;
    private Camera camera;
    private DeviceItem deviceItem;
    private String alarmToneId;
    private DeviceFeature deviceFeature;
    /**
     * Controls whether the timed-alert switch is shown at all; it is filled in from the device's
     * feature record in getIntentData.
     */
    private boolean supportsBuzzerTimer = false;
    private DeviceSettingsInfo deviceSettings;
    /**
     * Mirrors the dialog's show-again checkbox; confirmOpen stores its negation as the "dialog
     * needed" preference.
     */
    private boolean showAgain = false;
    private final AlertSoundConfig config = new AlertSoundConfig();

    /**
     * Resolves every piece of state the screen needs: the settings and device item from the
     * intent, the camera from CameraHub by uuid (registered as listener and connected at once),
     * and the device's feature record. When no camera is found, deviceFeature stays null and the
     * timer support is parsed from null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        deviceSettings = intent.getParcelableExtra("settings_ext_device_info");
        deviceItem = intent.getParcelableExtra("ext_device_info");
        camera = deviceSettings == null?null:CameraHub.getInstance().getCamera(deviceSettings.uuid);
        // Created up front so that the capability reply can fill it and the sound list screen can
        // receive it later.
        alarmToneCap = new AlarmToneCapBean(deviceSettings.uuid, false);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
            TGLog.d("p2p state = " + camera.isConnected());

        }
        if (camera != null) {
            // findFirst gives null when no feature record exists, which is why every later feature
            // check first tests deviceFeature for null.
            deviceFeature = DeviceFeatureObjectBox.getDeviceFeature().query().equal(DeviceFeature_.uuid, camera.uid).build().findFirst();
        }
        supportsBuzzerTimer = DeviceFeatureHelper.parseSupportBuzzerTimer(deviceFeature);
    }

    /**
     * Writes the new mode into deviceSettings before the device confirms it, so the set reply only
     * needs to report success or failure. startSendui is closed by completeSend in the reply
     * handler. With no camera nothing is sent and no progress is started.
     */
    private void sendBuzzerState(int enable) {
        if (camera != null) {
            startSendui();
            deviceSettings.buzzerOn = enable;
            camera.sendIOCtrl(32824, AVIOCTRLDEFs.Tcis_SetBuzzerReq.parseContent(enable));
        }
    }

    /**
     * Exactly one of the three switches ends up checked, and the times row shows only in timed
     * mode. The sound section is then recomputed because its visibility depends on the switch
     * states.
     */
    private void updateBuzzerState(int enable) {
        swBuzzer.setImageCheckState(enable == BUZZER_OPEN);
        swCloseAlert.setImageCheckState(enable == BUZZER_CLOSE);
        swTimingAlert.setImageCheckState(enable == BUZZER_TIMING);
        timesSettingItem.setVisibility(enable == BUZZER_TIMING ? View.VISIBLE : View.GONE);
        updateViewVisibility();
    }

    /**
     * Asks for the current mode with an all-zero 8-byte payload; the reply arrives as type 32823.
     */
    private void requestBuzzerState() {
        if (camera != null) {
            camera.sendIOCtrl(32822, new byte[8]);
        }
    }

    /**
     * The checks run in order: local AP connection hides the change-sound row first, then closed
     * mode hides it, and otherwise it shows only when the feature record supports both alarm tone
     * and buzzer. Example: buzzer open, supportAlarmTone true, supportBuzzer false, so the row is
     * hidden.
     */
    private void updateViewVisibility() {
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            hideChangeSoundItem();
            return;
        }
        if (!swBuzzer.getCheckImageState() && !swTimingAlert.getCheckImageState()) {
            hideSoundSection();
            return;
        }
        if (deviceFeature != null && deviceFeature.supportAlarmTone && deviceFeature.supportBuzzer) {
            changeSoundItem.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_settings_change_alert_sound).setVisibility(View.VISIBLE);
            swBuzzer.showLine(true);
        } else {
            hideSoundSection();
        }
    }

    private void hideChangeSoundItem() {
        changeSoundItem.setVisibility(View.GONE);
        findViewById(R.id.ll_settings_change_alert_sound).setVisibility(View.GONE);
        swBuzzer.showLine(false);
    }

    /**
     * Sets the initial switch states from the intent's settings before any device reply arrives; a
     * later get reply overwrites them through updateBuzzerState.
     */
    private void bindSwitches() {
        swBuzzer.setImageCheckState(deviceSettings.buzzerOn == BUZZER_OPEN);
        swCloseAlert.setImageCheckState(deviceSettings.buzzerOn == BUZZER_CLOSE);
        swTimingAlert.setImageCheckState(deviceSettings.buzzerOn == BUZZER_TIMING);
        swBuzzer.setOnClickListener(clickListener);
        swCloseAlert.setOnClickListener(clickListener);
        swTimingAlert.setOnClickListener(clickListener);
        updateViewVisibility();
    }

    /**
     * Runs on the UI thread because receiveIOCtrlData posts it there, so it may touch views
     * directly.
     */
    private void handleIOCtrlResponse(int sType, byte[] data) {
        if (sType == 32823) {
            // The mode is the byte at offset 4 of the reply.
            int state = Packet.byteArrayToByte_Little(data, 4);
            deviceSettings.buzzerOn = state;
            TGLog.d(TAG, "TCI_CMD_GET_BUZZER_RESP state = " + state);
            updateBuzzerState(state);
            completeSend();
            // Passes the updated settings on to other listeners after each get or set reply.
            sendUpdateSettingBroadcast(deviceSettings);
        } else if (sType == 32825) {
            // The result is the byte at offset 0, and only 0 counts as success; buzzerOn is not
            // touched here because sendBuzzerState already wrote it.
            int result = Packet.byteArrayToByte_Little(data, 0);
            TGLog.d(TAG, "TCI_CMD_SET_BUZZER_RESP result = " + result);
            showToast(result == 0?R.string.setting_success: R.string.setting_fail);
            completeSend();
            sendUpdateSettingBroadcast(deviceSettings);
        } else if (sType == 1053) {
            TGLog.d("TCI_CMD_GET_ALARMTONE_CAP_RESP");
            alarmToneCap.receiveIOCtrlData(data);
            // The current tone id is the little-endian int at offset 28, kept as a string for
            // AlertSoundHelper.
            alarmToneId = String.valueOf(Packet.byteArrayToInt_Little(data, 28));
            // The server list is queried only when the device reports at least one supported
            // codec; otherwise the change-sound row is hidden.
            if (alarmToneCap.nSupportedAudioCodecs > 0) {
                queryBellAudioList(alarmToneCap.strFormats.toString(), alarmToneCap.strCodecs.toString());
            } else {
                TGThreadPool.executeOnUiThread(() -> hideChangeSoundItem());
            }
        } else if (sType == 1163) {
            // The entry count is the int at offset 4, or 0 when the reply is shorter than 8 bytes.
            int count = data != null && data.length >= 8 ? Packet.byteArrayToInt_Little(data, 4) : 0;
            TGLog.d(TAG, "DoubleLightActivity.receiveIOCtrlData.size = " + count);
            // Walk the variable-size timing entries and count the enabled ones
            int offset = 8;
            int selectedCount = 0;
            // The guard keeps a 14-byte header in bounds: the size int at offset and the enabled
            // flag short at offset+12. Example: count 2, two 20-byte entries, data length 48, so
            // offsets 8 and 28 are read and the loop stops at 48.
            for (int i = 0; i < count && offset <= data.length - 14; ++i) {
                int size = Packet.byteArrayToInt_Little(data, offset);
                if (Packet.byteArrayToShort_Little(data, offset + 12) == 1) {
                    ++selectedCount;
                }
                // A size that is zero, negative or past the buffer end stops the walk; without
                // this the offset could stall or run out of range. The entry's flag has already
                // been counted by then.
                if (size <= 0 || size > data.length - offset) {
                    break;
                }
                offset += size;
            }
            // Copied into an effectively final variable so the lambda can capture it.
            int finalSelectedCount = selectedCount;
            TGThreadPool.executeOnUiThread(() -> showSelectedTimes(finalSelectedCount));
        }
    }

    /**
     * Returns true and shows a toast when the device may not use this feature. 4G bird feeders are
     * blocked only when expired, other bird feeders only when they have no server, and all other
     * devices never.
     */
    private boolean checkDeviceBlocked() {
        if (DeviceHelper.is4GBirdFeederDevice(deviceItem) || (DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
            if (DeviceHelper.is4GBirdFeederExpired(deviceItem, true)) {
                TGToast.showToast(R.string.open_sim_service);
                return true;
            }
            return false;
        }
        if (DeviceHelper.isBirdFeeder(deviceItem) && !DeviceHelper.hasBirdFeederServer(deviceItem)) {
            TGToast.showToast(R.string.open_birdfeeder_vip);
            return true;
        }
        return false;
    }

    /**
     * Applies open mode once the user confirms the dialog. Ticking show-again stores false, so
     * later taps on the open switch skip the dialog.
     */
    private void confirmOpen(AlertBottomDialog dialog) {
        dialog.dismiss();
        updateBuzzerState(BUZZER_OPEN);
        sendBuzzerState(BUZZER_OPEN);
        config.setAlertSoundOpenNeedDialog(!showAgain);
    }

    /**
     * A positive count shows the formatted count in dark gray; zero shows the "not selected"
     * prompt in a different colour.
     */
    private void showSelectedTimes(int count) {
        if (count > 0) {
            String timesText = ResourcesUtil.getString(R.string.time_action_selected_count, count);
            timesSettingItem.setMark(timesText);
            timesSettingItem.setMarkColor(ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            timesSettingItem.setMark(R.string.not_select_times);
            timesSettingItem.setMarkColor(ResourcesUtil.getResources().getColor(R.color.about_version_news_tips_bg));
        }
    }

    /**
     * Opens the times settings page unless the device is blocked.
     */
    private void onTimesClick(View v) {
        if (checkDeviceBlocked()) {
            return;
        }
        DeviceSettingHelper.doJump(this, 316, deviceSettings, deviceItem, ResourcesUtil.getString(R.string.settings_times));
    }

    /**
     * Passes the settings, uuid, title and capability bean to the sound list; its result comes
     * back through onActivityResult with request code 0.
     */
    private void openSoundList() {
        Intent intent = new Intent(this, AlertSoundListActivity.class);
        intent.putExtra("settings_ext_device_info", deviceSettings);
        intent.putExtra("camera_ext_uuid", deviceSettings.uuid);
        intent.putExtra("device_setting_item_title", mTitle);
        intent.putExtra("ext_alarm_tone_cap_bean", alarmToneCap);
        startActivityForResult(intent, 0);
    }

    /**
     * Always puts a default entry with id "0" first, so the helper gets a non-empty list even when
     * the server call failed. Bird feeders use a different label for that default.
     */
    private void populateSoundList(List<DeviceBellBean> list) {
        String defaultAlarmBell = getString(R.string.alarm_sound_default);
        if (DeviceHelper.isBirdFeeder(deviceItem)) {
            defaultAlarmBell = getString(R.string.eagle_sound);
        }
        List<DeviceBellBean> list1 = new ArrayList<>();
        TGLog.d("idAlarmTone = " + alarmToneId);
        list1.add(new DeviceBellBean("0", defaultAlarmBell));
        if (list != null && list.size() > 0) {
            list1.addAll(list);
        }
        AlertSoundHelper.getInstance().setCloudList(list1);
        AlertSoundHelper.getInstance().setIdAlarmTone(alarmToneId, ResourcesUtil.getString(R.string.txt_current_voice));
        AlertSoundHelper.getInstance().setSelectAlarmTone(alarmToneId);
        showAlarmToneContent();
    }

    private void hideSoundSection() {
        swBuzzer.showLine(false);
        findViewById(R.id.ll_settings_change_alert_sound).setVisibility(View.GONE);
        changeSoundItem.setVisibility(View.GONE);
    }

    /**
     * The request runs on an io thread and is observed on the main thread. Both error callbacks
     * fall back to the default-only list, so the helper is filled on every path.
     */
    private void queryBellAudioList(String fileFormat, String audioFormat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("file_format", fileFormat);
        params.put("audio_format", audioFormat);
        params.put("volume_level", "1");
        params.put("uuid", deviceItem.uuid);
        TGHttp.getInstance().getBellAudioList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<DeviceBellBean>>() {
                    @Override
                    public void onOtherError(String errorInfo) {
                        TGLog.i(TAG, "[query][onOtherError] " + errorInfo);
                        populateSoundList(null);
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        String msg = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        TGLog.i(TAG, "[msg] " + msg);
                        populateSoundList(null);
                    }

                    @Override
                    public void onSuccess(List<DeviceBellBean> bellBeans) {
                        populateSoundList(bellBeans);
                    }
                });
    }

    /**
     * Reads deviceSettings and supportsBuzzerTimer through bindSwitches and the timing switch, so
     * it must follow getIntentData.
     */
    @Override
    protected void initView() {
        swBuzzer = findViewById(R.id.rl_alert_sound);
        swCloseAlert = findViewById(R.id.rl_alert_sound_close);
        swTimingAlert = findViewById(R.id.rl_open_times);
        timesSettingItem = findViewById(R.id.rl_settings_times);
        backClickEvent();

        changeSoundItem = findViewById(R.id.rl_settings_change_alert_sound);
        bindSwitches();

        changeSoundItem.setOnClickListener(this::onChangeSoundClick);

        com.brirolin.base.toolkit.StringUtils.isEmpty(mTitle);
        swTimingAlert.setVisibility(supportsBuzzerTimer ? View.VISIBLE : View.GONE);

        timesSettingItem.setOnClickListener(this::onTimesClick);
    }

    /**
     * Any OK result that carries data shows the chosen sound in the change-sound row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode && data != null) {
            showAlarmToneContent();

        }
    }

    /**
     * The alarm-tone capability is requested only when the feature record supports alarm tone;
     * otherwise the 1053 reply never comes and the sound list is never filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_alert_sound);

        getIntentData();
        initView();
        if (deviceFeature != null && deviceFeature.supportAlarmTone) {
            CameraHelper.getAlarmToneCap(camera);
        }

        // The reply to this request replaces the mode taken from the intent.
        requestBuzzerState();

        AlertSoundHelper.getInstance().findVoiceFile(this,deviceSettings.uuid);
        LogUtils.matTrackCustomKVEvent(getBaseContext(),"event_click", "BELL");
    }

    /**
     * Stops reply delivery while the screen is not in front; onResume registers again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    /**
     * Reconnects when the link has dropped; when it is still up, it calls getCMDTimerTask
     * directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);

            if (!camera.isConnected()) {
                camera.connect();
            } else {
                CameraHelper.getCMDTimerTask(camera);
            }
        }
    }

    /**
     * Reverts only the open switch's check state; the close and timed switches are left as they
     * are.
     */
    @Override
    protected void onSetupFailed() {
        TGLog.trace();
        swBuzzer.setImageCheckState(!swBuzzer.getCheckImageState());
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("receiveUpdateConnectStates ====state ： " + state);
        // State 2 triggers the same getCMDTimerTask call that onResume makes on a live connection.
        if (state == Camera.CONNECTION_STATE_CONNECTED) {
            CameraHelper.getCMDTimerTask(camera);
        }
    }

    /**
     * Posts each reply to the UI thread because the handler updates views.
     */
    @Override
    public void receiveIOCtrlData(int sType, byte[] data) {
        runOnUiThread(() -> handleIOCtrlResponse(sType, data));
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void onChangeSoundClick(View view) {
        openSoundList();
    }

    /**
     * Built when the field is initialised. The positive button goes through confirmOpen, the
     * negative one only dismisses, and the show-again checkbox starts unticked and reports through
     * setShowAgain.
     */
    private final AlertBottomDialog openDialog = new AlertBottomDialog.Builder()
            .setTitle(StringUtils.getString(R.string.alert_sound_open_dialog_title))
            .setPositiveButton(StringUtils.getString(R.string.btn_message_open), dialog -> confirmOpen(dialog))
            .setNegativeButton(StringUtils.getString(R.string.dialog_cancel), DialogFragment::dismiss)
            .setShowAgainButton(false, this::setShowAgain)
            .build();

    private void setShowAgain(boolean check) {
        showAgain = check;
    }

    private void showAlarmToneContent() {
        changeSoundItem.setContent(AlertSoundHelper.getInstance().getShowText());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks the network first, then maps the tapped view to a mode. Any id other than the open
     * and close switches counts as timed mode. Tapping the open switch when it is already on does
     * nothing, while close and timed are resent even when already selected.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!TGDevice.getInstance().isNetwork(camera)) {
                TGToast.showToast(R.string.txt_network_anomaly);
                return;
            }
            int state = BUZZER_TIMING;
            int id = view.getId();
            if (id == R.id.rl_alert_sound) {
                if (swBuzzer.getCheckImageState()) {
                    return;
                }
                if (checkDeviceBlocked()) {
                    return;
                }
                state = BUZZER_OPEN;
                // Open mode may be deferred to the dialog, which applies it in confirmOpen.
                if (config.getAlertSoundOpenNeedDialog()) {
                    openDialog.show(AlertSoundActivity.this);
                    return;
                }
            } else if (id == R.id.rl_alert_sound_close) {
                state = BUZZER_CLOSE;
            } else {
                if (checkDeviceBlocked()) {
                    return;
                }
            }
            updateBuzzerState(state);
            sendBuzzerState(state);
            // Sets the times row visibility from the tapped id; it matches what updateBuzzerState
            // already set for the same mode.
            timesSettingItem.setVisibility(id == R.id.rl_open_times ? View.VISIBLE : View.GONE);
            updateViewVisibility();
        }
    };
}
