/*
 * Lets the user pick a device alarm sound, either from the standard voice list or by recording a
 * short custom clip, and returns whether a custom sound was saved. When the cached alarm-tone
 * capability is not yet known, it asks the camera over P2P and reads the codec from the reply.
 * Recorder chunks arrive off the UI thread, are posted to the UI thread, and each one updates the
 * timer and waveform and is written to a shared temp file as raw PCM or G711A. When recording
 * finishes, a WAV header is written to that file; the file is deleted when a new recording starts
 * and when the activity is destroyed.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.RecordAudioView;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.service.SpeechHelper;
import com.tg.app.view.AlertPersonalSoundItemView;
import com.tg.app.view.AlertStandardVoiceView;
import com.tg.app.view.MsgCenterToast;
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

import com.tg.app.LampModuleHelper;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class CustomAlertSoundActivity extends DeviceSettingsBaseActivity implements RecordAudioView.IRecordAudioListener, OnICameraListener {

    /**
     * Codec reported by the device; it picks which save method writes the temp file (52 for raw
     * PCM, 2 for G711A). With the default 0, neither method writes anything.
     */
    private int audioCodecs = 0;
    private SoundHelper mSoundHelper;
    private AlertStandardVoiceView mAlertStandardVoiceView;
    private AlertPersonalSoundItemView mAlertPersonalSoundItemView;
    private AudioRecorder audioRecorder;

    private String mFrom;
    private DeviceSettingsInfo deviceInfo;
    private OnICameraRecordListener recordListener;
    private Camera camera;

    /**
     * True once the current take is finished; it stops further chunk saving and lets
     * finishRecording write the WAV header only once per take. It starts false, so back exits
     * directly until a take has been finished.
     */
    private boolean isRecordStop;
    /**
     * Set only by the permission request in onCreate; onRecordStop pauses the recorder only when
     * it is true.
     */
    boolean hasAudioPermission;
    /**
     * 0 means no chunk has arrived in the current take yet; onRecordStart resets it.
     */
    private long recorderStartTime;
    private long recorderTime;

    /**
     * Must run before initView, because mFrom selects the SoundHelper and is passed to both sound
     * views.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        audioCodecs = intent.getIntExtra("ext_audio_codecs", 0);
        mFrom = intent.getStringExtra("ext_sound_list_from");
        audioRecorder = AudioRecorder.getInstance();
        mSoundHelper = LampModuleHelper.getSoundHelper(this.mFrom);
        AlarmToneCapBean bean = mSoundHelper.getAlarmToneCapBean();
        // The camera is queried only when a capability bean exists and its getDataSuccess flag is
        // false. When it is not connected, the query is sent later from
        // receiveUpdateConnectStates.
        if (null != bean) {
            if (!bean.getDataSuccess) {
                deviceInfo = intent.getParcelableExtra("settings_ext_device_info");
                camera = deviceInfo == null ? null : CameraHub.getInstance().getCamera(deviceInfo.uuid);
                if (camera != null) {
                    camera.registerICameraListenerAndConnect(this);
                    TGLog.d("p2p state = " + camera.isConnected());
                    if (camera.isConnected()) {
                        // request the alarm tone capability
                        camera.sendIOCtrl(1052, new byte[4]);
                    } else {
                        camera.connect();
                    }
                }
            }
        }
        TGLog.d("audioCodecs = " + audioCodecs + ", mFrom = " + mFrom);
    }

    @Override
    public void showAudioPermissionDialog(boolean refuseOnce) {
    }

    /**
     * Both exit paths and the back handler go through this, so the caller always receives the
     * custom-save flag.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("ext_custom_set", mAlertPersonalSoundItemView.isCustomSave());
        setResult(Activity.RESULT_OK, intent);
    }

    private void finishActivity() {
        TGLog.d("finishActivity");
        returnResult();
        finish();
    }

    /**
     * Each 16-bit PCM sample becomes one G711A byte: a 640-byte chunk gives len 320 and 320
     * encoded bytes.
     */
    private void saveG711File(byte[] buffer) {
        TGLog.d("toSaveG711File audioCodecs " + audioCodecs);
        if (audioCodecs == 2 && !isRecordStop) {
            File mp3File = mSoundHelper.getTempFile(TGApplicationBase.getContext());
            TGLog.d("toSaveG711File filePath =" + mp3File.getAbsolutePath());
            int len = buffer.length / 2;
            byte[] endoe = new byte[len];
            new G711A().encode(buffer, 0, len * 2, endoe);
            FileUtil.wirteFile(mp3File, endoe);
        }
    }

    /**
     * Writes the chunk unchanged to the same temp file that saveG711File uses; audioCodecs decides
     * which of the two applies.
     */
    private void savePcmFile(byte[] buffer){
        TGLog.d("toSavePcmFile audioCodecs " + audioCodecs);
        if (audioCodecs == 52 && !isRecordStop) {
            File pcmFile = mSoundHelper.getTempFile(TGApplicationBase.getContext());
            TGLog.d("toSavePcmFile filePath =" + pcmFile.getAbsolutePath());
            FileUtil.wirteFile(pcmFile, buffer);
        }
    }

    private void onSaveClick(View view) {
        if (mAlertPersonalSoundItemView.save()) {
            returnResult();
            finish();
            TGToast.showToast(R.string.alert_sound_custom_save_completed);
        } else {
            TGToast.showToast(R.string.alert_sound_custom_save_failed);
        }
    }

    /**
     * Marks the custom sound as unsaved and enables the save button. The header is written only if
     * some chunk reached the file.
     */
    private void finishRecording() {
        mAlertPersonalSoundItemView.setCustomSave(false);
        mAlertPersonalSoundItemView.setButtonEnable(true);
        if (!isRecordStop) {
            File saveFile = mSoundHelper.getTempFile(TGApplicationBase.getContext());
            if (saveFile.exists()) {
                mSoundHelper.setWaveFileHeader(saveFile);
            }
            isRecordStop = true;
        }
    }

    /**
     * Runs on the UI thread through postAudioData. The first chunk only records the start time, so
     * recorderTime stays 0 for it. Later chunks use whole elapsed seconds plus one: at 2500 ms
     * this gives 3. From 4 the timer turns the alert colour; the display is capped at 6. At 6000
     * ms or more the value is 7, so the take is finished and that chunk is not saved or drawn.
     */
    private void onAudioData(byte[] bytes) {
        if (recorderStartTime == 0) {
            recorderStartTime = System.currentTimeMillis();
        } else {
            recorderTime = (System.currentTimeMillis() - recorderStartTime) / 1000 + 1;
        }
        TGLog.d("recorderTime = "+ recorderTime);
        mAlertPersonalSoundItemView.getRecorderTimeText().setText(String.valueOf(recorderTime > 6 ? 6 : recorderTime));
        if (recorderTime >= 4) {
            mAlertPersonalSoundItemView.getRecorderTimeText().setTextColor(getResources().getColor(R.color.alert_sound_custom_text_time_alert_color));
            if (recorderTime > 6) {
                finishRecording();
                return;
            }
        }
        savePcmFile(bytes);
        updateWaveform(bytes);
        saveG711File(bytes);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // The recorder callback only forwards the chunk, because onAudioData touches views and
        // must run on the UI thread.
        recordListener = bytes -> postAudioData(bytes);
        findViewById(R.id.tv_1).setOnClickListener(this::onTab1Click);
        findViewById(R.id.tv_2).setOnClickListener(this::onTab2Click);
        mAlertStandardVoiceView.getButton().setOnClickListener(v -> onPlayOrSaveClick(v));
        mAlertPersonalSoundItemView.getBtnSave().setOnClickListener(v -> onSaveClick(v));
    }

    private void requestAudioPermission() {
        XXPermissions.with(this)
                .permission(Permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        hasAudioPermission = true;
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        MsgCenterToast.show(getBaseContext(), R.string.audio_permission_deny);
                    }
                });
    }

    /**
     * The button is disabled first so a second tap cannot start another play or save. On success
     * it stays disabled, and the activity finishes 1000 ms later. On failure it is enabled again.
     */
    private void onPlayOrSaveClick(View v){
        ActivityHelper.setButtonEnable(mAlertStandardVoiceView.getButton(), false);
        boolean success = mAlertStandardVoiceView.playOrSave(v.getContext(), true);
        if (success) {
            TGThreadPool.executeOnUiThreadDelayed(() -> finishActivity(), 1000);
            TGToast.showToast(R.string.alert_sound_custom_save_completed);
        } else {
            ActivityHelper.setButtonEnable(mAlertStandardVoiceView.getButton(), true);
            TGToast.showToast(R.string.alert_sound_custom_save_failed);
        }
    }

    /**
     * 更新波形显示
     */
    private void updateWaveform(byte[] bytes) {
        // Reads the bytes as little-endian 16-bit samples and passes every 60th one to the wave
        // view. A 1280-byte chunk gives 640 samples, so indices 0, 60, … 600 add 11 points. An odd
        // trailing byte is ignored.
        int len = bytes.length / 2;
        short[] value = new short[len];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(value);
        for (int i = 0; i < len; i += 60) {
            mAlertPersonalSoundItemView.addWaveData(value[i]);
        }
    }

    /**
     * 切换Tab
     */
    private void switchTab(boolean tab1) {
        TextView tv1 = findViewById(R.id.tv_1);
        TextView tv2 = findViewById(R.id.tv_2);
        mAlertStandardVoiceView.setVisibility(tab1 ? View.VISIBLE : View.GONE);
        mAlertPersonalSoundItemView.setVisibility(tab1 ? View.GONE : View.VISIBLE);
        int selectColor = getResources().getColor(R.color.message_filter_item_text_normal_color);
        int unSelectColor = getResources().getColor(R.color.device_add_type_description_color);
        tv1.setTextColor(tab1 ? selectColor : unSelectColor);
        tv2.setTextColor(tab1 ? unSelectColor : selectColor);
        // Leaving the personal tab stops its playback. Entering it checks the storage/media
        // permission that onRecordStart also requires.
        if (tab1) {
            mAlertPersonalSoundItemView.releaseMediaPlayer();
        } else {
            checkPermission();
        }
    }

    private void initToolBar() {
        modifyToolBar(R.string.alarm_sound_custom_set);
        ((TextView) findViewById(R.id.device_name)).setText("");
    }

    private void showExitDialog() {
        new TGAlertDialog(this).builder()
                .setTitle(R.string.alert_sound_custom_exit)
                .setMessage(this.getString(R.string.alert_sound_custom_not_save))
                .setPositiveButton(R.string.brirolin_confirm, v -> onExitConfirm(v))
                .setNegativeButton(this.getString(R.string.brirolin_cancel), v -> onCancelClick(v)).show();
    }


    /**
     * Prompts only when READ_MEDIA_VIDEO is not granted. The granted callback does nothing, so
     * recording still depends on the checks in onRecordStart.
     */
    public void checkPermission() {
        if (!XXPermissions.isGranted(this, Permission.READ_MEDIA_VIDEO)) {
            String rationale = ResourcesUtil.getString(com.module.appcommon.R.string.no_permission_to_work_with_screenvideo);
            String denied = ResourcesUtil.getString(com.module.appcommon.R.string.enable_permission_storage);
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.checkPermissionFirst(Permission.READ_MEDIA_VIDEO, () -> onPermissionChecked(), rationale, denied);
        }
    }

    @Override
    protected void initView() {
        initToolBar();
        SpeechHelper.createUtility(this.getBaseContext(), "YOUR_SPEECH_APP_ID");
        mAlertPersonalSoundItemView = findViewById(R.id.custom_view_personal);
        mAlertPersonalSoundItemView.setRecordAudioListener(this);
        mAlertStandardVoiceView = findViewById(R.id.custom_view_standard);
        mAlertStandardVoiceView.setFrom(mFrom);
        mAlertPersonalSoundItemView.setFrom(mFrom);
        backClickEvent();
    }

    /**
     * A take still in progress, or a saved custom sound, sets the result and returns true. Only a
     * finished but unsaved take shows the confirm dialog and returns false.
     */
    @Override
    protected boolean onBackClick() {
        if (!isRecordStop || mAlertPersonalSoundItemView.isCustomSave()) {
            returnResult();
            return true;
        }
        showExitDialog();
        return false;
    }

    @Override
    protected void onSetupFailed() {
        hideLoading();
    }

    /**
     * Deletes the temp recording so an unsaved clip does not remain after the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        File file = mSoundHelper.getTempFile(TGApplicationBase.getContext());
        if (file.exists()) {
            FileUtil.delete(file.getAbsolutePath());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != audioRecorder) {
            audioRecorder.pauseRecord();
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * A fresh recorder is created and started. A paused one is resumed with the same listener. Any
     * other status starts nothing. The reset below runs whether or not recording actually began:
     * the counters, timer colour, wave view, a deleted temp file and isRecordStop false.
     */
    @Override
    public void onRecordStart() {
        if (XXPermissions.isGranted(this, Permission.RECORD_AUDIO)) {
            if (XXPermissions.isGranted(this, Permission.READ_MEDIA_VIDEO)) {
                if (null != audioRecorder) {
                    if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                        audioRecorder.createDefaultAudio();
                        if (null != recordListener) {
                            TGLog.d("recordListener " + recordListener);
                            audioRecorder.startRecord(recordListener);
                        }
                    } else if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE) {
                        if (null != recordListener) {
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

        recorderTime = 0;
        recorderStartTime = 0;
        setRecorderTimeColor(R.color.alert_sound_custom_text_color);
        mAlertPersonalSoundItemView.getWaveView().setVisibility(View.VISIBLE);
        File file = mSoundHelper.getTempFile(TGApplicationBase.getContext());
        if (file.exists()) {
            TGLog.d("file path = " + file.getAbsolutePath());
            FileUtil.delete(file.getPath());
        }
        isRecordStop = false;
    }

    /**
     * The take is finished only if recorderTime grew past 0, which needs at least two chunks; a
     * shorter press leaves isRecordStop false and nothing saved.
     */
    @Override
    public void onRecordStop() {
        if (hasAudioPermission) {
            if (null != audioRecorder) {
                if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
                    audioRecorder.pauseRecord();
                }
            }
        }
        mAlertPersonalSoundItemView.getWaveView().setVisibility(View.GONE);
        if (recorderTime > 0) {
            finishRecording();
        }
    }

    private void setRecorderTimeColor(@ColorRes int colorResId) {
        mAlertPersonalSoundItemView.getRecorderTimeText().setText(String.valueOf(this.recorderTime));
        mAlertPersonalSoundItemView.getRecorderTimeText().setTextColor(getResources().getColor(colorResId));
    }

    /**
     * The order matters: the layout must exist before the views are looked up, getIntentData must
     * set mFrom before initView, and initView must set the views before bindListeners attaches
     * click handlers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_custom_alert_sound);
        getIntentData();
        requestAudioPermission();
        initView();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Outside Chinese locales the personal tab is forced and the tab row is hidden, so only
        // custom recording is offered.
        if (!LanguageUtils.isZh(this)) {
            switchTab(false);
        }
        findViewById(R.id.ll_1).setVisibility(LanguageUtils.isZh(this) ? View.VISIBLE : View.GONE);
        if (LanguageUtils.isEnglish(this)) {
            modifyToolBar(R.string.add_voice);
        } else {
            modifyToolBar(R.string.txt_add_voice);
        }
    }

    /**
     * Releasing here means the recorder is no longer paused after the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (null != audioRecorder) {
            audioRecorder.release();
        }
        mAlertPersonalSoundItemView.releaseMediaPlayer();
    }

    /**
     * The device's codec replaces the default from the intent. The bean is stored in SoundHelper,
     * whose getDataSuccess flag getIntentData checks before querying again.
     */
    @Override
    public void receiveIOCtrlData(int sessionId, byte[] data) {
        // alarm tone capability response
        if (sessionId == 1053) {
            AlarmToneCapBean bean = new AlarmToneCapBean();
            bean.receiveIOCtrlData(data);
            audioCodecs = bean.audioCodecs;
            TGLog.d("audioCodecs = "+audioCodecs);
            mSoundHelper.setAlarmToneCapBean(bean);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int connState) {
        TGLog.d("receiveUpdateConnectStates ====state ： "+connState);
        // 2: connected
        if (connState == Camera.CONNECTION_STATE_CONNECTED && null != camera) {
            camera.sendIOCtrl(1052, new byte[4]);

        }
    }

    private void onExitConfirm(View v) {
        returnResult();
        finish();
    }

    private static void onPermissionChecked() {
    }

    private static void onCancelClick(View v) {
    }

    private void onTab2Click(View v) {
        switchTab(false);
    }

    /**
     * Called on the recorder's thread; each chunk is handed to onAudioData on the UI thread.
     */
    private void postAudioData(byte[] bytes) {
        runOnUiThread(() -> onAudioData(bytes));
    }

    private void onTab1Click(View v) {
        switchTab(true);
    }
}
