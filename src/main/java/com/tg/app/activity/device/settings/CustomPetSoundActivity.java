/*
 * Lets the user record a short custom sound of up to ten seconds, or pick a standard one, and
 * reports back whether a custom recording was saved. On create it reads the codec id and source
 * from the intent. When the cached alarm-tone capability exists but holds no fetched data, it also
 * asks the camera for it, and the reply can replace audioCodecs. Each recorded chunk is posted to
 * the UI thread, timed, drawn as a waveform and written to one temp file in the form the codec id
 * picks. Stopping, or running past ten seconds, adds the wave header once, and destroying the
 * screen deletes the temp file.
 */
package com.tg.app.activity.device.settings;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.welveto.custom.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.RecordAudioView;
import com.ixdevex.icam.feat.device_feed.control.PetSoundModuleHelper;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.service.SpeechHelper;
import com.tg.app.view.AlertStandardVoiceView;
import com.tg.app.view.MsgCenterToast;
import com.tg.app.view.PetPersonalSoundItemView;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.G711A;
import com.tg.data.media.OnICameraListener;
import com.tg.data.media.OnICameraRecordListener;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class CustomPetSoundActivity extends DeviceSettingsBaseActivity implements RecordAudioView.IRecordAudioListener, OnICameraListener {
    /**
     * Used as the result code for every result this screen sets, whether or not a custom sound was
     * saved.
     */
    public static final int RESULT_SUCCESS = 1021;
    public PetPersonalSoundItemView personalSoundView;
    public AlertStandardVoiceView standardVoiceView;
    public OnICameraRecordListener recordListener;
    public AudioRecorder audioRecorder;
    /**
     * Codec id from the intent, 0 if absent; the camera's capability reply may overwrite it. Only
     * the values 52 and 2 cause chunks to be written to the temp file.
     */
    public int audioCodecs = 0;
    /**
     * Becomes true once the current recording's header has been written. From then on no chunk is
     * written to the temp file until onRecordStart resets it.
     */
    public boolean fileSaved;
    public Camera camera;
    public DeviceSettingsInfo deviceInfo;
    public SoundHelper soundHelper;
    /**
     * 0 means no chunk has arrived yet in the current recording; onRecordStart resets it together
     * with recordedSeconds.
     */
    public long recordStartTime;
    public long recordedSeconds;
    /**
     * Set only by the grant callback in requestAudioPermission; onRecordStop pauses the recorder
     * only when it is true.
     */
    boolean hasAudioPermission;
    public String fromSource;

    /**
     * Passed as the grant callback in checkPermission, where the grant needs no follow-up.
     */
    public static void onStoragePermissionGranted() {
    }

    /**
     * Must run before initView, which passes fromSource to the standard view. The camera query is
     * sent only when a capability bean exists but its data was not fetched. With no bean, or no
     * camera for the device info, audioCodecs keeps the intent value.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        audioCodecs = intent.getIntExtra("ext_audio_codecs", 0);
        fromSource = intent.getStringExtra("ext_sound_list_from");
        audioRecorder = AudioRecorder.getInstance();
        soundHelper = PetSoundModuleHelper.getSoundHelper();

        AlarmToneCapBean alarmToneCapBean = soundHelper.getAlarmToneCapBean();
        if (alarmToneCapBean != null && !alarmToneCapBean.getDataSuccess) {
            deviceInfo = intent.getParcelableExtra("settings_ext_device_info");
            camera = deviceInfo == null ? null : CameraHub.getInstance().getCamera(deviceInfo.uuid);
            if (camera != null) {
                camera.registerICameraListenerAndConnect(this);
                TGLog.d("p2p state = " + camera.isConnected());
                // If the camera is not connected, receiveUpdateConnectStates sends the same
                // request once the connection reports connected.
                if (camera.isConnected()) {
                    camera.sendIOCtrl(0X41c, new byte[4]);
                } else {
                    camera.connect();
                }
            }
        }
        TGLog.d("audioCodecs = " + audioCodecs + ", mFrom = " + fromSource);
    }

    private void showExitDialog() {
        new TGAlertDialog(this)
                .builder()
                .setTitle(R.string.alert_sound_custom_exit)
                .setMessage(getString(R.string.alert_sound_custom_not_save))
                .setPositiveButton(R.string.brirolin_confirm, v -> onExitConfirm(v))
                .setNegativeButton(getString(R.string.brirolin_cancel), v -> {
                }).show();
    }

    /**
     * Sets the result without closing the screen; callers either call finish themselves or return
     * true from onBackClick.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("ext_custom_set", personalSoundView.isCustomSave());
        setResult(RESULT_SUCCESS, intent);
    }

    private void onFirstTabClick(View v) {
        switchMode(true);
    }

    private void onSecondTabClick(View v) {
        switchMode(false);
    }

    private void onExitConfirm(View v) {
        finish();
    }

    private void setupToolBar() {
        modifyToolBar(R.string.alarm_sound_custom_set);
        TextView view = findViewById(com.tg.app.R.id.device_name);
        view.setText("");
    }

    /**
     * The result is set before finish so the caller receives ext_custom_set. On failure the screen
     * stays open.
     */
    public final void onSaveButtonClick(View v) {
        if (personalSoundView.save()) {
            returnResult();
            finish();
            TGToast.showToast(R.string.alert_sound_custom_save_completed);
        } else {
            TGToast.showToast(R.string.alert_sound_custom_save_failed);
        }
    }

    /**
     * true shows the standard list and releases the personal view's player. false shows the
     * personal view and asks for the media permission if it is missing. tv_2 gets the select color
     * in standard mode and the normal color otherwise.
     */
    private void switchMode(boolean stardMode) {
        TextView tvSecond = findViewById(com.tg.app.R.id.tv_2);
        standardVoiceView.setVisibility(stardMode ? View.VISIBLE : View.GONE);
        personalSoundView.setVisibility(!stardMode ? View.VISIBLE : View.GONE);
        int normal = getResources().getColor(R.color.message_filter_item_text_normal_color);
        int select = getResources().getColor(R.color.device_add_type_description_color);
        tvSecond.setTextColor(stardMode ? select : normal);
        if (stardMode) {
            personalSoundView.releaseMediaPlayer();
        } else {
            checkPermission();
        }
    }

    private void bindListeners() {
        // The recorder pushes chunks through this listener. It must exist before onRecordStart,
        // which skips starting the recorder when it is null.
        recordListener = (data) -> onRecordData(data);
        findViewById(com.tg.app.R.id.tv_1).setOnClickListener(v -> onFirstTabClick(v));
        findViewById(com.tg.app.R.id.tv_2).setOnClickListener(v -> onSecondTabClick(v));
        standardVoiceView.getButton().setOnClickListener(v -> onSaveClick(v));
        personalSoundView.getBtnSave().setOnClickListener(v -> onSaveButtonClick(v));
    }

    private void onRecordData(byte[] data) {
        runOnUiThread(() -> onAudioData(data));
    }

    /**
     * Elapsed seconds round up by one. The first chunk only stamps the start and leaves 0; a chunk
     * 2.5 s later gives 2500/1000+1 = 3. The label is capped at 10 and switches to the alert color
     * from 8. A chunk at 10 s or later gives 11, so it is not written; finishWaveFile runs
     * instead, and again on each later chunk, where the fileSaved check stops the header from
     * being rewritten.
     */
    private void onAudioData(byte[] data) {
        if (recordStartTime == 0) {
            recordStartTime = System.currentTimeMillis();
        } else {
            recordedSeconds = (System.currentTimeMillis() - recordStartTime) / 1000 + 1;
        }
        TGLog.d("recorderTime = " + recordedSeconds);
        personalSoundView.getRecorderTimeText().setText(String.valueOf(recordedSeconds > 10 ? 10 : recordedSeconds));
        if (recordedSeconds >= 8) {
            personalSoundView.getRecorderTimeText()
                    .setTextColor(getResources().getColor(R.color.alert_sound_custom_text_time_alert_color));
            if (recordedSeconds > 10) {
                finishWaveFile();
                return;
            }
        }
        // Depending on audioCodecs, at most one of the two file writers acts, and neither acts
        // once fileSaved is set. The waveform is drawn for every kept chunk.
        savePcmFile(data);
        addWaveformData(data);
        saveG711File(data);
    }

    /**
     * The button is disabled first so repeated taps cannot save twice. On success the screen
     * closes 1000 ms later through finishActivity, which sets the result; on failure the button is
     * enabled again.
     */
    private void onSaveClick(View v) {
        ActivityHelper.setButtonEnable(standardVoiceView.getButton(), false);
        if (standardVoiceView.playOrSave(v.getContext(), true)) {
            TGThreadPool.executeOnUiThreadDelayed(() -> finishActivity(), 1000);
            TGToast.showToast(R.string.alert_sound_custom_save_completed);
        } else {
            ActivityHelper.setButtonEnable(standardVoiceView.getButton(), true);
            TGToast.showToast(R.string.alert_sound_custom_save_failed);
        }
    }

    public final void finishActivity() {
        TGLog.d("finishActivity");
        returnResult();
        this.finish();
    }

    /**
     * Reads the chunk as little-endian 16-bit samples and plots every 60th one. A 3200-byte chunk
     * gives 1600 samples with points at indexes 0, 60 … 1560, so 27 values; an odd trailing byte
     * is ignored.
     */
    private void addWaveformData(byte[] dataArray) {
        short[] shortData = new short[dataArray.length / 2];
        ByteBuffer.wrap(dataArray)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(shortData);

        int interval = 60;// Choose a suitable step size according to requirements
        for (int i = 0; i < shortData.length; i += interval) {
            short amplitude = shortData[i];
            personalSoundView.addWaveData(amplitude);
        }
    }

    private void savePcmFile(byte[] dataArray) {
        TGLog.d("toSavePcmFile audioCodecs " + audioCodecs);
        // For codec 52 the chunk bytes are written unchanged.
        if (audioCodecs != 52 || fileSaved) {
            return;
        }
        File file = soundHelper.getTempFile(TGApplicationBase.getContext());
        TGLog.d("toSavePcmFile filePath =" + file.getAbsolutePath());
        FileUtil.wirteFile(file, dataArray);
    }

    /**
     * For codec 2 the chunk is encoded with G711A into one byte per 16-bit sample. A 3200-byte
     * chunk gives 1600 output bytes, and a 3201-byte chunk encodes only its first 3200 bytes.
     */
    private void saveG711File(byte[] dataArray) {
        TGLog.d("toSaveG711File audioCodecs " + audioCodecs);
        if (audioCodecs != 2 || fileSaved) {
            return;
        }
        File file = soundHelper.getTempFile(TGApplicationBase.getContext());
        TGLog.d("toSaveG711File filePath =" + file.getAbsolutePath());
        byte[] bytesText = new byte[dataArray.length / 2];
        G711A g711a = new G711A();
        g711a.encode(dataArray, 0, bytesText.length * 2, bytesText);
        FileUtil.wirteFile(file, bytesText);
    }

    @Override
    public void showAudioPermissionDialog(boolean isShow) {
    }

    /**
     * Marks the personal view as not yet saved and enables its save button, so the user must save
     * explicitly. The header is written at most once per recording, and only when the temp file
     * exists.
     */
    private void finishWaveFile() {
        personalSoundView.setCustomSave(false);
        personalSoundView.setButtonEnable(true);
        if (!fileSaved) {
            File file = soundHelper.getTempFile(TGApplicationBase.getContext());
            if (file.exists()) {
                soundHelper.setWaveFileHeader(file);
            }
            fileSaved = true;
        }
    }

    @Override
    public void initView() {
        setupToolBar();
        SpeechHelper.createUtility(getBaseContext(), "YOUR_SPEECH_APP_ID");
        personalSoundView = findViewById(com.tg.app.R.id.custom_view_personal);
        personalSoundView.setRecordAudioListener(this);
        standardVoiceView = findViewById(com.tg.app.R.id.custom_view_standard);
        standardVoiceView.setFrom(fromSource);
        personalSoundView.initSoundHelper();
        backClickEvent();
    }

    /**
     * A finished but unsaved recording shows the exit dialog and returns false. Otherwise the
     * result is set and true is returned.
     */
    @Override
    public boolean onBackClick() {
        if (fileSaved && !personalSoundView.isCustomSave()) {
            showExitDialog();
            return false;
        } else {
            returnResult();
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(com.tg.app.R.layout.activity_custom_pet_sound);
        // Order matters here. Intent data must be read before initView, and initView must find the
        // views before bindListeners attaches handlers to them.
        getIntentData();
        requestAudioPermission();
        initView();
        bindListeners();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * The temp recording is deleted whenever the screen is destroyed, so an unsaved recording
     * never outlives it; the camera listener is released with it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        File file = soundHelper.getTempFile(TGApplicationBase.getContext());
        if (file.exists()) {
            FileUtil.delete(file.getAbsolutePath());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioRecorder != null) {
            audioRecorder.pauseRecord();
        }
    }

    /**
     * Starting needs both the record-audio and the media permission; without either, only a toast
     * is shown. From STATUS_NO_READY the recorder is created and then started, from STATUS_PAUSE
     * it is started again, and any other status leaves it alone. The counters, label, waveform and
     * temp file are reset in every case, so a new take never builds on an old one.
     */
    @Override
    public void onRecordStart() {
        if (XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            if (XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_VIDEO)) {
                if (audioRecorder != null) {
                    if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                        audioRecorder.createDefaultAudio();
                        if (recordListener != null) {
                            TGLog.d("recordListener " + recordListener);
                            audioRecorder.startRecord(recordListener);
                        }
                    } else if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE) {
                        if (recordListener != null) {
                            TGLog.d("recordListener " + recordListener);
                            audioRecorder.startRecord(recordListener);
                        }
                    }
                }
            } else {
                MsgCenterToast.show(this, R.string.no_storage_permission);
            }
        } else {
            MsgCenterToast.show(this, R.string.audio_permission_deny);
        }
        recordStartTime = 0;
        recordedSeconds = 0;
        setRecordTimeColor(R.color.alert_sound_custom_text_color);
        personalSoundView.getWaveView().setVisibility(View.VISIBLE);
        File temp = soundHelper.getTempFile(TGApplicationBase.getContext());
        if (temp.exists()) {
            TGLog.d("file path = " + temp.getAbsolutePath());
            FileUtil.delete(temp.getPath());
        }
        fileSaved = false;
    }

    @Override
    public void onRecordStop() {
        // finishWaveFile needs recordedSeconds above 0, which takes at least two chunks, because
        // the first chunk only sets the start time.
        if (hasAudioPermission) {
            if (audioRecorder != null) {
                if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
                    audioRecorder.pauseRecord();
                }
            }
        }
        personalSoundView.getWaveView().setVisibility(View.GONE);
        if (recordedSeconds > 0) {
            finishWaveFile();
        }
    }

    /**
     * Also resets the label to recordedSeconds, which is 0 when called from onRecordStart.
     */
    private void setRecordTimeColor(@ColorRes int textColor) {
        personalSoundView.getRecorderTimeText().setText(String.valueOf(recordedSeconds));
        personalSoundView.getRecorderTimeText().setTextColor(getResources().getColor(textColor));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume returns to the personal view and hides ll_1. Switching to the personal view
        // also re-checks the media permission.
        switchMode(false);
        findViewById(com.tg.app.R.id.ll_1).setVisibility(View.GONE);
        if (LanguageUtils.isEnglish(this)) {
            modifyToolBar(R.string.add_voice);
        } else {
            modifyToolBar(R.string.txt_add_voice);
        }
    }

    /**
     * A reply of type 1053 is parsed as an alarm-tone capability. Its audioCodecs replaces the
     * current value, which changes how later chunks are written, and the bean is stored in
     * soundHelper.
     */
    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 1053) {
            AlarmToneCapBean alarmToneCapBean = new AlarmToneCapBean();
            alarmToneCapBean.mFromLamp = true;
            alarmToneCapBean.receiveIOCtrlData(data);
            audioCodecs = alarmToneCapBean.audioCodecs;
            TGLog.d("receiveIOCtrlData audioCodecs = " + audioCodecs);
            soundHelper.setAlarmToneCapBean(alarmToneCapBean);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("receiveUpdateConnectStates ====state ： " + state);
        // The capability request is resent each time the connection reports connected.
        if (state == Camera.CONNECTION_STATE_CONNECTED) {
            if (camera != null) {
                camera.sendIOCtrl(0X41c, new byte[4]);
            }
        }
    }

    @Override
    public void onSetupFailed() {
        hideLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        personalSoundView.releaseMediaPlayer();
    }

    /**
     * The outcome only sets hasAudioPermission; onRecordStart checks the permission again on its
     * own.
     */
    private void requestAudioPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        hasAudioPermission = true;
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        MsgCenterToast.show(getBaseContext(), R.string.audio_permission_deny);
                    }
                });
    }

    /**
     * Asks only when READ_MEDIA_VIDEO is missing; onRecordStart refuses to record without it.
     */
    public void checkPermission() {
        if (!XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_VIDEO)) {
            String errorMsg = ResourcesUtil.getString(R.string.no_permission_to_work_with_screenvideo);
            String checkFail = ResourcesUtil.getString(R.string.enable_permission_storage);
            new PermissionUtil(this).checkPermissionFirst(
                    Manifest.permission.READ_MEDIA_VIDEO,
                    CustomPetSoundActivity::onStoragePermissionGranted,
                    errorMsg, checkFail);
        }
    }
}
