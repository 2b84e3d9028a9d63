/*
 * Shows the alarm tones a device can use, lets the user preview, pick, delete or add custom tones,
 * and pushes the chosen tone to the camera. getIntentData resolves the camera, the tone capability
 * bean and the SoundHelper that owns the tone list and the saved selection. initView then builds
 * the adapter. A pick goes through selectAlarmTone, which sends an existing id, a downloaded file
 * or a custom file through sendAlarmToneData. Camera replies arrive in receiveIOCtrlData and are
 * handled on the UI thread. A failed send restores the previous selection through
 * applyCommandResult.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.CoreHttpClient;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.AlarmAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.widget.ACRecyclerView;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.MediaPlayerHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;

import com.tg.app.LampModuleHelper;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AlertSoundListActivity extends DeviceSettingsBaseActivity implements OnICameraListener {


    /**
     * Intent key for an AlarmToneCapBean; getIntentData uses it only when its getDataSuccess flag
     * is true.
     */
    public static final String EXT_DEVICE_ALAEM_TONE_CAP = "ext_alarm_tone_cap_bean";


    /**
     * Intent key that selects the SoundHelper and switches the page between lamp mode and
     * device-tone mode.
     */
    public static final String EXT_SOUND_LIST_FROM = "ext_sound_list_from";


    /**
     * Value of EXT_SOUND_LIST_FROM that puts the page in lamp mode: item checks send no command
     * and play buttons play locally.
     */
    public static final String EXT_SOUND_LIST_FROM_LAMP = "ext_sound_list_from_lamp";


    /**
     * Result key that onBackClick fills with the tone id selected when the page is left.
     */
    public static final String EXT_CURRENT_LIST_ID = "ext_current_list_id";
    /**
     * Id of the preset bell; playBellSound treats that bell's name as an asset path rather than a
     * file name.
     */
    public static final String DEFAULT_ID = "9999";
    private static final String LOG_TAG = "AlertSoundListActivity";
    private final MediaPlayerHelper mediaPlayer = new MediaPlayerHelper();
    /**
     * Replaced by reloadBellList and handed to the adapter, so positions from adapter callbacks
     * index into this list.
     */
    private List<DeviceBellBean> bellList = new ArrayList<>();
    /**
     * Starts as a fresh bean for the device, is replaced by the intent bean if that one was
     * filled, or is filled later by the camera's 1053 reply; it supplies formats and codecs for
     * every upload.
     */
    private AlarmToneCapBean alarmToneCapBean;


    private String soundListFrom;
    private AlarmAdapter alarmAdapter;
    /**
     * Chosen by soundListFrom; it holds the tone list, the stored selection and the custom tone
     * files.
     */
    private SoundHelper soundHelper;

    private DeviceSettingsInfo deviceSettingsInfo;
    private Camera camera;
    // 上一个选中的响铃
    private String lastAlarmToneId;
    // 当前选中的响铃
    private String currentAlarmToneId;

    /**
     * Must run before initView, which reads soundHelper, soundListFrom and currentAlarmToneId that
     * are set here.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        soundListFrom = intent.getStringExtra(EXT_SOUND_LIST_FROM);
        deviceSettingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        // The camera is looked up only from the settings info, so with no stored settings there is
        // no camera and every send returns early.
        camera = deviceSettingsInfo == null ? null : CameraHub.getInstance().getCamera(deviceSettingsInfo.uuid);

        String deviceUdid = intent.getStringExtra("camera_ext_uuid");
        // The explicit uuid extra wins; the settings info uuid is used only when that extra is
        // empty.
        if (StringUtils.isEmpty(deviceUdid)) {
            if (deviceSettingsInfo != null) {
                deviceUdid = deviceSettingsInfo.uuid;
            }
        }
        alarmToneCapBean = new AlarmToneCapBean(deviceUdid, StringUtils.equals(EXT_SOUND_LIST_FROM_LAMP, soundListFrom));

        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
            TGLog.d("p2p state = " + camera.isConnected());
        }


        AlarmToneCapBean intentAlarmToneCapBean = intent.getParcelableExtra(EXT_DEVICE_ALAEM_TONE_CAP);
        // A capability bean that was already filled is reused; otherwise the camera is asked and
        // handleIOCtrlResponse stores the 1053 reply into the default bean built above.
        if (intentAlarmToneCapBean != null && intentAlarmToneCapBean.getDataSuccess == true) {
            alarmToneCapBean = intentAlarmToneCapBean;
        } else {
            CameraHelper.getAlarmToneCap(camera);
        }

        soundHelper = LampModuleHelper.getSoundHelper(soundListFrom);
        // Read after the helper is chosen so the check mark matches the selection stored for this
        // mode.
        currentAlarmToneId = soundHelper.getSelectAlarmTone();

        TGLog.d("idAlarmTone = " + currentAlarmToneId);
    }

    /**
     * Puts extras under the same keys getIntentData reads; the settings info is loaded from
     * ObjectBox by uid and may be null if none is stored.
     */
    public static void openSelf(Context context, String uid, AlarmToneCapBean alarmToneCapBean, String soundListFrom) {
        Intent intent = new Intent(context, AlertSoundListActivity.class);
        Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo();
        DeviceSettingsInfo deviceSettingsInfo = null;
        if (deviceSettingsInfoBox != null) {
            deviceSettingsInfo = deviceSettingsInfoBox.query().equal(DeviceSettingsInfo_.uuid, uid).build().findFirst();
        }
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("camera_ext_uuid", uid);
        intent.putExtra(EXT_DEVICE_ALAEM_TONE_CAP, alarmToneCapBean);
        intent.putExtra(EXT_SOUND_LIST_FROM, soundListFrom);
        context.startActivity(intent);
    }

    /**
     * 选中响铃，修改数据
     */
    private void selectAlarmTone(int position) {
        // Callers have already checked that position is inside bellList.
        DeviceBellBean bean = bellList.get(position);
        // 选中相同的，直接返回
        if (StringUtils.equals(currentAlarmToneId, bean.getId())) {
            return;
        }
        // 记录前一条
        lastAlarmToneId = currentAlarmToneId;
        currentAlarmToneId = bean.getId();
        // 更新对应checkbox
        alarmAdapter.setCheckID(currentAlarmToneId);
        // 保存选中的响铃
        soundHelper.setSelectAlarmTone(currentAlarmToneId);
        // Ids must parse as integers: a negative id is a custom tone uploaded from a local file,
        // any other id is preset or online.
        if (Integer.parseInt(currentAlarmToneId) < 0) {
            // 自定义
            sendCustomTone();
        } else {
            // 系统预置或网络
            if (position == 0) {
                // 和已存在的文件一致
                sendAlarmToneData(bean.getId(), 1, null);
                return;
            } else {
                // Every other preset or online tone is fetched from its first URL, then uploaded
                // with flag 0 from the OkHttp callback.
                downloadAndSendTone(bean.getId(), bean.getUrls().get(0));
            }
        }
        // If the previously selected tone's file was removed because it no longer exists, the list
        // is rebuilt so its row disappears.
        if (soundHelper.deleteNoExistFile(lastAlarmToneId)) {
            reloadBellList();
        }
    }

    /**
     * isExistOrNot is 1 when the camera already holds the tone and 0 when data carries the file
     * bytes; this is also called from the OkHttp worker thread.
     */
    private void sendAlarmToneData(String id, int isExistOrNot, byte[] data) {
        TGLog.i(LOG_TAG, "setAlarmToneData id :%s type:%d", id, isExistOrNot);
        // Reported through showResultOnUiThread with a toast, which also restores the previous
        // selection.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            showResultOnUiThread(R.string.txt_network_anomaly, true);
            return;
        }

        if (camera == null) {
            return;
        }
        startSendui();
        // 1、0：需要上传，1：不需要上传（其实是已存在），
        short type = Packet.byteArrayToShort_Little(Packet.intToByteArray_Little(isExistOrNot), 0);
        // The request carries the numeric id, the exist flag, the device's file formats and audio
        // codecs from the capability bean, and the optional payload.
        byte[] bytes = AVIOCTRLDEFs.Tcis_SetAlarmTone_Req.parseContent(Integer.parseInt(id), type,
                alarmToneCapBean.fileFormats, alarmToneCapBean.audioCodecs, data);
        // 设置响铃请求
        camera.sendIOCtrl(1054, bytes);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void deleteSound(int position) {
        // Guards against a stale position after the list has already shrunk.
        if (position >= bellList.size()) {
            return;
        }
        DeviceBellBean bell = bellList.get(position);
        // The row is removed only after the helper deletes the tone, so a failed delete leaves the
        // list unchanged.
        boolean delSuccess = soundHelper.delete(bell);
        if (delSuccess) {
            bellList.remove(position);
            alarmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否显示自定义按钮
     */
    private boolean shouldShowAddButton() {
        // google包，不显示自定义按钮
        if (GoogleUtils.isGoogleChannel()) {
            return false;
        }
        String language = LanguageUtils.getLanguage(TGApplicationBase.getApplicationContext());
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        return language.startsWith("");
    }

    /**
     * Runs on the UI thread. 32825 and a successful 1054 result both finish the send UI; only
     * 32825 also broadcasts the updated settings.
     */
    private void handleIOCtrlResponse(int commandType, byte[] content) {
        if (commandType == 32825) {
            TGLog.d("TCI_CMD_SET_BUZZER_RESP");
            showToast(R.string.setting_success);
            completeSend();
            sendUpdateSettingBroadcast(deviceSettingsInfo);
        } else if (commandType == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // A generic set result packs the command id in the first four bytes and the result
            // code in the next four.
            int command = Packet.byteArrayToInt_Little(content, 0);
            int resultCode = Packet.byteArrayToInt_Little(content, 4);
            TGLog.i(LOG_TAG, "TCI_CMD_SET_COMMAND_RESP");
            TGLog.i(LOG_TAG, "command :%d result:%d", command, resultCode);
            completeSend();
            if (command == 1054) {
                if (resultCode == 0) {
                    showToast(R.string.setting_success);
                } else {
                    TGLog.d("TCI_CMD_SET_COMMAND_RESP====");
                    // Passing false skips the toast but still restores the previous tone in
                    // applyCommandResult.
                    showResultOnUiThread(R.string.txt_network_anomaly, false);
                }
            } else if (command == 854) {
                TGToast.showToast(resultCode == 0 ? R.string.send_success : R.string.txt_network_anomaly);
            }
        } else if (commandType == 1053) {
            // 获取响铃能力集，不做页面刷新
            TGLog.d("TCI_CMD_GET_ALARMTONE_CAP_RESP");
            // Only updates the capability bean; the list is not refreshed.
            alarmToneCapBean.receiveIOCtrlData(content);
        }
    }

    private void downloadAndSendTone(String id, String url) {
        /// GET 请求
        OkHttpClient okHttpClient = CoreHttpClient.getOkHttpClient();
        Call call = okHttpClient.newCall(new Request.Builder().url(url).build());
        // OkHttp runs these callbacks on a worker thread, which is why failures go through
        // showResultOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                showResultOnUiThread(R.string.txt_network_anomaly, true);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // A non-2xx reply is treated like a network failure and rolls the selection back.
                if (response.isSuccessful()) {
                    byte[] bytes;
                    try {
                        bytes = response.body().bytes();
                        TGLog.i(LOG_TAG, "setAlarmToneData downloadFile");
                        sendAlarmToneData(id, 0, bytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showResultOnUiThread(R.string.txt_network_anomaly, true);
                    }
                } else {
                    showResultOnUiThread(R.string.txt_network_anomaly, true);
                }
            }
        });
    }

    /**
     * Used for lamp mode, where the sound is played on the phone only.
     */
    private void playBellSound(@NonNull DeviceBellBean bellBean) {
        // 预置音频
        if (StringUtils.equals(bellBean.getId(), DEFAULT_ID)) {
            String path = bellBean.getName();
            mediaPlayer.playAssetsSound(path);
        } else {
            String filePath = soundHelper.getFilePath(bellBean.getName());
            mediaPlayer.playSound(filePath);
        }
    }

    /**
     * Passes the capability bean to the editor and the helper so custom recordings match the
     * device's codecs; the list reloads in onActivityResult when the editor returns RESULT_OK.
     */
    private void openCustomSoundEditor() {
        LogUtils.matTrackCustomKVEvent(getBaseContext(), "event_click", "");
        Intent intent = new Intent(getBaseContext(), CustomAlertSoundActivity.class);
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("ext_audio_codecs", alarmToneCapBean.audioCodecs);
        intent.putExtra(AlertSoundListActivity.EXT_DEVICE_ALAEM_TONE_CAP, alarmToneCapBean);

        soundHelper.setAlarmToneCapBean(alarmToneCapBean);

        if (StringUtils.equals(EXT_SOUND_LIST_FROM_LAMP, soundListFrom)) {
            intent.putExtra(EXT_SOUND_LIST_FROM, EXT_SOUND_LIST_FROM_LAMP);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Two effects may happen at once: if the bell is the current selection the camera is told to
     * play it, and any local or online file found is played on the phone.
     */
    private void playPreview(DeviceBellBean bell) {
        // 预览路径
        String url = "";

        int bellId = Integer.parseInt(bell.getId());
        // Positive ids preview from their first URL; id 0 leaves the url empty and plays nothing
        // locally.
        if (bellId > 0) {
            if (bell.getUrls() != null && bell.getUrls().size() > 0) {
                url = bell.getUrls().get(0);
            }
        } else if (bellId < 0) {
            // A custom bell named with the current-voice label has no local file, so it gets no
            // local preview.
            if (!ResourcesUtil.getString(R.string.txt_current_voice).equals(bell.getName())) {
                // 自定义，使用自己的自定义路径
                url = soundHelper.getDirectory() + File.separator + bell.getName() + ".wav";
                File file = new File(url);
                // Missing custom files fall back to an empty url, which skips phone playback.
                if (!file.exists() || !file.isFile()) {
                    url = "";
                }
            }
        }

        if (TextUtils.equals(bell.getId(), currentAlarmToneId)) {
            sendPlayTone();
        }

        if (!TextUtils.isEmpty(url)) {
            playFile(url);
        }
    }

    /**
     * 播放音频文件-
     */
    private void playFile(String url) {
        mediaPlayer.playSound(url);
    }

    private void onAddClick(View v) {
        TGLog.d("add");
        // The helper enforces the limit on custom tones before the editor is opened.
        if (soundHelper.isCustomExceed()) {
            TGToast.showToast(R.string.txt_custom_voice_exceed);
        } else {
            openCustomSoundEditor();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setupAdapterListeners() {
        alarmAdapter.setOnAlarmClickListener(new AlarmAdapter.OnAlarmClickListener() {
            @Override
            public void onItemCheck(int position) {
                //灯的响铃切换不发送命令
                if (StringUtils.equals(EXT_SOUND_LIST_FROM_LAMP, soundListFrom)) {
                    return;
                }
                if (!TGDevice.getInstance().isNetwork(camera)) {
                    TGToast.showToast(R.string.txt_network_anomaly);
                    return;
                }

                // Bounds check against the current list because the adapter may report a position
                // from before a delete.
                if (bellList == null || position >= bellList.size()) {
                    return;
                }
                // 处理选择不同响铃
                selectAlarmTone(position);
            }

            @Override
            public void onItemDel(int position) {
                DialogUtil.openDlalog(AlertSoundListActivity.this, getString(R.string.txt_delete_voice), null, getString(R.string.message_delete_selected), getString(R.string.dialog_cancel), v -> {
                    confirmDelete(position, v);
                }, (v) -> {
                    cancelDelete(v);
                }, ResourcesUtil.getResources().getColor(R.color.drive_btn_record_selected));
            }

            private void cancelDelete(View view) {
            }

            private void confirmDelete(int position, View view) {
                deleteSound(position);
            }

            @Override
            public void onItemPlayClick(int position) {
                // Uses a fresh list from the helper rather than bellList, so both must keep the
                // same order.
                List<DeviceBellBean> allList = soundHelper.getAllList();
                if (position >= allList.size()) {
                    return;
                }
                DeviceBellBean playBell = allList.get(position);
                if (StringUtils.equals(EXT_SOUND_LIST_FROM_LAMP, soundListFrom)) {
                    playLampSound(playBell);
                } else {
                    playPreview(playBell);
                }

            }
        });
        // The list was hidden in initView until the listeners are attached.
        findViewById(R.id.recyclerView_alert_sound).setVisibility(View.VISIBLE);
        alarmAdapter.notifyDataSetChanged();
        findViewById(R.id.tv_add_alert).setOnClickListener(v -> onAddClick(v));
    }

    /**
     * 发送试听响铃
     */
    private void sendPlayTone() {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        if (camera != null) {
            // Sends four zero bytes with command 1056.
            byte[] bytes = new byte[4];
            camera.sendIOCtrl(1056, bytes);
        }
    }

    /**
     * 发送自建音频
     */
    private void sendCustomTone() {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            showResultOnUiThread(R.string.txt_network_anomaly, true);
            return;
        }
        // 获取当前自建响铃，准备发送
        DeviceBellBean bean = soundHelper.getCustomDeviceBellBean();
        if (bean != null) {
            String bellFilePath = getBellFilePath(bean);
            byte[] data = FileUtil.readFile(new File(bellFilePath));
            // A missing or empty file sends nothing and leaves the new selection in place without
            // a rollback.
            if (data != null && data.length > 0) {
                // 建的文件一定是no exist，填0
                sendAlarmToneData(bean.getId(), 0, data);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void reloadBellList() {
        // Takes a fresh list from the helper and hands it to the adapter so both share the same
        // instance.
        bellList = soundHelper.getAllList();
        alarmAdapter.setDeviceBellBeanList(bellList);
        alarmAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        ACRecyclerView recyclerView = findViewById(R.id.recyclerView_alert_sound);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        backClickEvent();

        bellList = soundHelper.getAllList();
        alarmAdapter = new AlarmAdapter(bellList, soundListFrom);
        alarmAdapter.setCheckID(currentAlarmToneId);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(alarmAdapter);

        // Lamp mode gets its own title and no dividers; other modes keep the squirrel-repelling
        // title when it was passed in.
        if (StringUtils.equals(EXT_SOUND_LIST_FROM_LAMP, soundListFrom)) {
            modifyToolBar(R.string.txt_lamp_setting_voice);
        } else {
            if (!StringUtils.equalsIgnoreCase(mTitle, ResourcesUtil.getString(R.string.squirrel_repelling))) {
                modifyToolBar(R.string.txt_setting_voice);
            }
            recyclerView.addItemDecoration(CommItemDecoration.createVertical(this));

        }
        // The add button shows when shouldShowAddButton agrees or when the page title is the
        // voice-setting title.
        findViewById(R.id.tv_add_alert).setVisibility(shouldShowAddButton() || StringUtils.equalsIgnoreCase(mTitle, ResourcesUtil.getString(R.string.txt_setting_voice)) ? View.VISIBLE : View.GONE);
        setupAdapterListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 自定义弹窗返回，处理成功，刷新列表
            reloadBellList();
        }
    }

    @Override
    protected boolean onBackClick() {
        Intent intent = new Intent();
        intent.putExtra(EXT_CURRENT_LIST_ID, currentAlarmToneId);

        setResult(Activity.RESULT_OK, intent);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_alert_sound_list);

        getIntentData();

        initView();

        LogUtils.matTrackCustomKVEvent(this.getBaseContext(), "event_click", "BELL");
    }

    /**
     * Listener registration is tied to the visible period; onResume registers again and reconnects
     * if the camera dropped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
            if (!camera.isConnected()) {
                camera.connect();
            }
        }
        // Refreshes the rows in case the custom editor or a delete changed the list while paused.
        alarmAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSetupFailed() {
        TGLog.trace();
    }

    @Override
    public void receiveIOCtrlData(final int commandType, final byte[] content) {
        // Camera callbacks come off the UI thread, so handling is posted to it.
        runOnUiThread(() -> handleIOCtrlResponse(commandType, content));
    }

    private void showResultOnUiThread(int msg, boolean showError) {
        // Used on failure paths from any thread; it always ends in applyCommandResult, which rolls
        // the selection back.
        TGThreadPool.executeOnUiThread(() -> applyCommandResult(showError, msg));
    }

    @Override
    public void receiveUpdateConnectStates(int i) {
        TGLog.d("receiveUpdateConnectStates ====state ： " + i);
    }

    private void playLampSound(DeviceBellBean bellBean) {
        playBellSound(bellBean);
    }

    private String getBellFilePath(DeviceBellBean bean) {
        return soundHelper.getDirectory() + File.separator + bean.getName() + ".wav";
    }

    private void applyCommandResult(boolean showResultMessage, int msg) {
        if (showResultMessage) {
            showToast(msg);
        }
        TGLog.d("TCI_CMD_SET_COMMAND_RESP==== lastIdAlarmTone = " + lastAlarmToneId + ", idAlarmTone = " + currentAlarmToneId);
        // With no earlier selection there is nothing to restore, so the failed id stays checked.
        if (!StringUtils.isEmpty(lastAlarmToneId)) {
            alarmAdapter.setCheckID(lastAlarmToneId);
            currentAlarmToneId = lastAlarmToneId;
            soundHelper.setSelectAlarmTone(lastAlarmToneId);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Draws a 1px line under each row, inset by leftPadding and rightPadding. For example, a
     * 1080px-wide list with no padding and a 32px inset draws from x=32 to x=1048.
     */
    public static class CommItemDecoration extends RecyclerView.ItemDecoration {
        private static final int DIVIDER_HEIGHT = 1;
        private final Rect bounds;
        private final Paint paint;

        private final int leftPadding;
        private final int rightPadding;

        private CommItemDecoration(Context context) {
            bounds = new Rect(0, 0, 0, 0);
            paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.message_filter_item_bg_normal_color));
            // Both insets are read from the same dimension, so the line is centred.
            leftPadding = (int) context.getResources().getDimension(R.dimen.message_decrotation_right);
            rightPadding = (int) context.getResources().getDimension(R.dimen.message_decrotation_right);
        }

        public void drawVertical(@NonNull Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Includes the bottom margin so the line sits below the whole item box.
                final int bottom = child.getBottom() + params.bottomMargin;
                bounds.set(left + leftPadding, bottom, right - rightPadding, bottom + DIVIDER_HEIGHT);
                c.drawRect(bounds, paint);
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reserves one pixel under each item, matching DIVIDER_HEIGHT, so the line drawn in
            // onDraw has room.
            outRect.set(0, 0, 0, 1);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            drawVertical(c, parent);
        }

        public static CommItemDecoration createVertical(Context context) {
            return new CommItemDecoration(context);
        }
    }
}
