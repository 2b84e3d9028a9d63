/*
 * Shows and edits the recording settings of one low-power Wi-Fi camera: the record mode, the
 * maximum awake time, and the recording stream (resolution). onCreate reads a DeviceSettingsInfo
 * from the intent, looks up the camera, and fills three ListViews from it. Each tap updates the
 * list at once and sends an IO-control command to the camera. receiveIOCtrlData then either
 * broadcasts the updated settings or restores the value held before the send. The custom-mode
 * sheet, the wake-time sheet and the start/end time pickers only change what is shown on screen;
 * they send nothing to the camera.
 */
package com.tg.app.activity.device.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welveto.custom.base.SettingData;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.view.wheelview.WheelView;
import com.tg.app.widget.BottomDialog;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

/**
 * 低功耗WiFi--录像设置页面
 */
public class LowWifiSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Rows backing the mode, awake-time and resolution lists; in each list, the row whose flag is
     * 1 is the one drawn as selected.
     */
    private final ArrayList<SettingData> modeData = new ArrayList<SettingData>();
    private final ArrayList<SettingData> timesData = new ArrayList<SettingData>();
    private final ArrayList<SettingData> limpidData = new ArrayList<SettingData>();
    private SettingAdapter modeAdapter;
    private SettingAdapter timesAdapter;
    private SettingAdapter limpidAdapter;
    /**
     * Each current value is paired with a "last" copy that holds the last value the camera
     * confirmed; failure handlers and restoreSelections restore the lists from these copies.
     */
    private int recordType = 0;
    private int lastRecordType = 0;
    /**
     * Index into the resolution rows built in loadSettingData, sent to the camera as-is.
     */
    private byte recordStream = 0;
    private byte lastRecordStream = 0;
    /**
     * Only 20, 40, 60 and 0 map to rows (0 to 3); 0 is the "off" row.
     */
    private int maxAwakeTime = 20;
    private int lastMaxAwakeTime = 20;

    private SettingItemTextView laboratoryItem;

    private TextView startTimeView;

    private TextView endTimeView;

    private BottomDialog timeDialog;

    /**
     * One dialog instance, created lazily in getTimesSheet, serves both the mode sheet and the
     * wake-time sheet.
     */
    protected BottomSheetListDialog bottomSheetListDialog;
    /**
     * 0 is standard and 1 is custom; it only drives which views are visible and which sheet item
     * is checked.
     */
    private int selectedMode = 0;
    /**
     * Scratch values of the time picker, shared by the start and end pickers and read by
     * onTimeSubmit.
     */
    private String startHour;
    private String startMinute;
    /**
     * Local choice from the wake-time sheet; it is never sent to the camera.
     */
    private int otherWakeTime = 20;
    private SettingItemTextView otherModeItem;

    private DeviceSettingsInfo settingsInfo;
    private Camera camera;
    private DeviceFeature deviceFeature;

    /**
     * The listener is registered before connect() so the connect-state callback reaches this
     * activity; initView must run before loadSettingData because the latter uses the adapters it
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_low_wifi_settings);
        hideActionBar();
        settingsInfo = (DeviceSettingsInfo) getIntent().getParcelableExtra("settings_ext_device_info");
        // The camera stays null when no settings info was passed, and every camera call below is
        // guarded by this null check.
        camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
        deviceFeature = settingsInfo == null ? null : DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);
        if (null != camera) {
            camera.registerICameraListener(this);
            if (camera.isNotConnected()) {
                if (hasSettingsInfo()) {
                    camera.connect();
                }
            }
        }
        initView();
        loadSettingData();
    }

    /**
     * The camera listener is detached while the activity is paused and reattached in onResume, so
     * replies only reach a visible screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != camera) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != camera) {
            camera.registerICameraListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        backClickEvent();
        modifyToolBar(R.string.settings_video);
        findViewById(R.id.tv_video_times).setOnClickListener(this::onTimesClick);
        findViewById(R.id.tv_video_limpid).setOnClickListener(this::onLimpidClick);
        modeAdapter = new SettingAdapter(modeData, LowWifiSettingsActivity.this);
        timesAdapter = new SettingAdapter(timesData, LowWifiSettingsActivity.this);
        limpidAdapter = new SettingAdapter(limpidData, LowWifiSettingsActivity.this);
        modeAdapter.setCustomText(true);
        modeAdapter.setItemTextSize(14);
        modeAdapter.setMarkTextSize(10);
        timesAdapter.setCustomText(true);
        timesAdapter.setItemTextSize(14);
        timesAdapter.setMarkTextSize(10);
        limpidAdapter.setCustomText(true);
        limpidAdapter.setItemTextSize(14);
        limpidAdapter.setMarkTextSize(10);
        ListView modeList = (ListView) findViewById(R.id.settings_list_mode);
        modeList.setAdapter(modeAdapter);
        // Car devices show a single mode row, and taps on it are not handled.
        if (hasSettingsInfo() && !settingsInfo.isCar) {
            modeList.setOnItemClickListener((parent, view, position, id) -> onModeItemClick(parent, view, position, id));
        }
        // Battery devices hide the mode section; all other devices hide the awake-time section.
        if (hasSettingsInfo() && DeviceTypeHelper.isBatteryDevice(settingsInfo.device_type)) {
            findViewById(R.id.rl_video_mode).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_video_times).setVisibility(View.GONE);
        }
        ListView timesList = (ListView) findViewById(R.id.settings_list_times);
        timesList.setAdapter(timesAdapter);
        timesList.setOnItemClickListener((parent, view, position, id) -> onTimesItemClick(parent, view, position, id));
        ListView limpidList = (ListView) findViewById(R.id.settings_list_limpid);
        limpidList.setAdapter(limpidAdapter);
        limpidList.setOnItemClickListener((parent, view, position, id) -> onStreamItemClick(parent, view, position, id));

        // For non-car devices, the resolution section is hidden only when a stored feature record
        // exists and its recordConf is false; if no record is found, the section stays visible.
        if (hasSettingsInfo() && settingsInfo.isCar) {
            findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
        } else {
            Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
            if (camera != null) {
                DeviceFeature deviceFeature = deviceFeatureBox.query()
                        .equal(DeviceFeature_.uuid, camera.uid)
                        .build().findFirst();
                if (deviceFeature != null) {
                    if (!deviceFeature.recordConf) {
                        findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
                    }
                }
            }

        }
        // Without settings info, only the no-SD-card notice is shown and all three setting
        // sections are hidden.
        if (!hasSettingsInfo()) {
            findViewById(R.id.nosdcardlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_video_mode).setVisibility(View.GONE);
            findViewById(R.id.rl_video_times).setVisibility(View.GONE);
            findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
        }
        laboratoryItem = findViewById(R.id.rl_settings_laboratory);
        laboratoryItem.setOnClickListener(this::onLaboratoryClick);
        otherModeItem = findViewById(R.id.rl_settings_video_mode_other);
        otherModeItem.setOnClickListener(this::onOtherClick);
        // The default label matches the initial otherWakeTime of 20.
        otherModeItem.setContent(getResources().getString(R.string.text_times_1));
        startTimeView = findViewById(R.id.txt_start_time);
        endTimeView = findViewById(R.id.txt_end_time);
        startTimeView.setOnClickListener(this::onStartTimeClick);
        endTimeView.setOnClickListener(this::onEndTimeClick);
    }

    private void onStartTimeClick(View view) {
        showTimePicker(startTimeView, ResourcesUtil.getString(R.string.settings_area_alarm_plan_time_start));
    }

    private void onEndTimeClick(View view) {
        showTimePicker(endTimeView, ResourcesUtil.getString(R.string.settings_area_alarm_plan_time_end));
    }

    /**
     * Expects text of the form "HH:MM" with numeric parts; text that is empty or lacks a colon
     * opens nothing. For example, "07:30" opens the wheels at hour index 7 and minute index 30.
     */
    private void showTimePicker(TextView timeView, String title) {
        String timeStr = timeView.getText().toString();
        if (TextUtils.isEmpty(timeStr) || !timeStr.contains(":")) return;
        String[] split = timeStr.split(":");
        View view = LayoutInflater.from(LowWifiSettingsActivity.this).inflate(R.layout.dialog_whee_time, null);
        WheelView timehour = (WheelView) view.findViewById(R.id.dialog_week_time_hour);
        TextView titleTv = view.findViewById(R.id.tv_temperaturehumidity_title);
        titleTv.setText(title);
        WheelView timemin = (WheelView) view.findViewById(R.id.dialog_week_time_minute);
        List<String> h = new ArrayList<>();
        List<String> m = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            h.add(String.format("%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            m.add(String.format("%02d", i));
        }
        // The scratch values are seeded from the shown time, so submitting without scrolling keeps
        // the original time.
        startHour = split[0];
        startMinute = split[1];
        timehour.setItems(h, Integer.valueOf(startHour));
        timemin.setItems(m, Integer.valueOf(startMinute));
        timehour.setOnItemSelectedListener(this::onHourSelected);
        timemin.setOnItemSelectedListener(this::onMinuteSelected);
        view.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(this::onTimeCancel);
        view.findViewById(R.id.dialog_week_time_submit).setOnClickListener(v -> onTimeSubmit(timeView, v));
        // A new dialog is created and shown only when none is currently showing.
        if (timeDialog == null || !timeDialog.isShowing()) {
            timeDialog = new BottomDialog(LowWifiSettingsActivity.this, R.style.ActionSheetDialogStyle);
            timeDialog.setContentView(view);
            timeDialog.show();
        }
    }

    /**
     * Writes "HH:MM" from the scratch values into whichever view opened the picker; for example,
     * hour "08" and minute "05" become "08:05". Nothing is sent to the camera.
     */
    private void onTimeSubmit(TextView timeView, View v) {
        if (timeDialog != null) timeDialog.dismiss();
        String timeStr = String.format("%s:%s", startHour, startMinute);
        DateUtil.getSecondDayHHMM(timeStr);
        if (timeView == startTimeView) {
            DateUtil.getSecondDayHHMM(endTimeView.getText().toString());
            startTimeView.setText(timeStr);
        } else {
            DateUtil.getSecondDayHHMM(startTimeView.getText().toString());
            endTimeView.setText(timeStr);
        }
    }

    /**
     * Wheel callback; it stores the picked minute string for onTimeSubmit.
     */
    private void onMinuteSelected(int position, String minute) {
        startMinute = minute;
    }

    /**
     * Wheel callback; it stores the picked hour string for onTimeSubmit.
     */
    private void onHourSelected(int position, String hour) {
        this.startHour = hour;
    }

    private void onTimeCancel(View v) {
        if (timeDialog != null) timeDialog.dismiss();
    }

    private void onOtherClick(View view) {
        showTimesSheet();
    }

    private void onLaboratoryClick(View view) {
        showModeSheet();
    }

    /**
     * The dialog is built once and then reused, so each showing replaces the items of the previous
     * sheet.
     */
    private BottomSheetListDialog getTimesSheet() {
        if (this.bottomSheetListDialog == null) {
            this.bottomSheetListDialog = new BottomSheetListDialog(this);
            this.bottomSheetListDialog.setCanceledOnTouchOutside(true);
            this.bottomSheetListDialog.setCancelable(true);
        }
        return bottomSheetListDialog;
    }

    /**
     * Item ids 8 and 9 are the ones onModeSelected switches on; the checked item follows
     * selectedMode.
     */
    private void showModeSheet() {
        List<BottomSheetListDialog.BottomSheetItem> mResItems = new ArrayList<>();
        mResItems.add(new BottomSheetListDialog.BottomSheetItem(8, 0,
                getResources().getString(R.string.txt_standard_mode), true, selectedMode == 0));
        mResItems.add(new BottomSheetListDialog.BottomSheetItem(9, 0,
                getResources().getString(R.string.txt_custom_mode), true, selectedMode == 1));
        CameraBottomSheetDialogHelper.showSettingsBottomSheet(getTimesSheet(), mResItems, this::onModeSelected);
    }

    /**
     * Id 8 shows the standard times section and hides the custom one and the wake-time item; id 9
     * does the reverse. Any other id only updates the label.
     */
    private void onModeSelected(int id, String data, int index) {
        laboratoryItem.setContent(data);
        switch (id) {
            case 8:
                selectedMode = 0;
                findViewById(R.id.rl_video_times).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_video_times2).setVisibility(View.GONE);
                otherModeItem.setVisibility(View.GONE);
                break;
            case 9:
                selectedMode = 1;
                findViewById(R.id.rl_video_times2).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_video_times).setVisibility(View.GONE);
                otherModeItem.setVisibility(View.VISIBLE);
                break;
        }


    }

    /**
     * Ids 10, 11 and 12 stand for 20, 40 and 60, and the item matching otherWakeTime is checked.
     */
    private void showTimesSheet() {
        List<BottomSheetListDialog.BottomSheetItem> mResItems = new ArrayList<>();
        mResItems.add(new BottomSheetListDialog.BottomSheetItem(10, 0,
                getResources().getString(R.string.text_times_1), true, otherWakeTime == 20));
        mResItems.add(new BottomSheetListDialog.BottomSheetItem(11, 0,
                getResources().getString(R.string.text_times_2), true, otherWakeTime == 40));
        mResItems.add(new BottomSheetListDialog.BottomSheetItem(12, 0,
                getResources().getString(R.string.text_times_3), true, otherWakeTime == 60));
        CameraBottomSheetDialogHelper.showSettingsBottomSheet(getTimesSheet(), mResItems, this::onOtherTimesSelected);
    }

    /**
     * An unknown id leaves otherWakeTime unchanged but still copies the label.
     */
    private void onOtherTimesSelected(int id, String data, int index) {
        switch (id) {
            case 10:
                otherWakeTime = 20;
                break;
            case 11:
                otherWakeTime = 40;
                break;
            case 12:
                otherWakeTime = 60;
                break;
        }
        otherModeItem.setContent(data);
    }

    /**
     * Rows run in reverse of the record type values: row 0 sends type 2 and row 2 sends type 0,
     * which matches the 2 - recordType rule in applyRecordType.
     */
    private void onModeItemClick(AdapterView parent, View view, int position, long id) {
        switch (position) {
            case 0:
                setVideoMode(2);
                break;
            case 1:
                setVideoMode(1);
                break;
            case 2:
                setVideoMode(0);
                break;
        }
    }

    /**
     * Rows 0 to 3 map to 20, 40, 60 and 0 seconds, the same table applyMaxAwakeTime uses in
     * reverse; startSendui runs before the command goes out.
     */
    private void onTimesItemClick(AdapterView parent, View view, int position, long id) {
        startSendui();
        switch (position) {
            case 0:
                setMaxAwakeTime(20);
                break;
            case 1:
                setMaxAwakeTime(40);
                break;
            case 2:
                setMaxAwakeTime(60);
                break;
            case 3:
                setMaxAwakeTime(0);
                break;
        }
    }

    /**
     * The clicked row index becomes the stream byte directly, because loadSettingData adds
     * resolution rows in stream order.
     */
    private void onStreamItemClick(AdapterView parent, View view, int position, long id) {
        startSendui();
        setVideoStream((byte) position);
    }

    private void onLimpidClick(View view) {
        showAlert(getString(R.string.text_video_limpid), getString(R.string.text_dlaglog_content1));
    }

    private void onTimesClick(View view) {
        showAlert(getString(R.string.text_sdcard_video_times), getString(R.string.text_dlaglog_content2));
    }

    private void showAlert(String title, String content) {
        new TGAlertDialog(this).builder().setTitle(title).setMessage(content)
                .setPositiveButton(R.string.sure, null).show();
    }


    /**
     * Type 785 answers the 784 set-mode command, and byte 3 carries its result. Type 1 is a
     * general reply made of a little-endian command id followed by a little-endian result; for
     * example, ids 1066 and 0 lead to onMaxAwakeSuccess. All handling that touches views is moved
     * onto the UI thread.
     */
    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        switch (type) {
            case 785:
                byte resultCode = data[3];
                TGLog.d("TG_", "type" + type + ", result = " + resultCode);
                completeSend();
                if (resultCode == 0) {
                    runOnUiThread(this::sendRecordType);
                } else {
                    TGThreadPool.executeOnUiThread(this::onSetRecordTypeFailed);
                }
                break;
            case AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT: {
                // Bytes 0 to 3 hold the command id, and bytes 4 to 7 hold its result.
                int msgType = Packet.byteArrayToInt_Little(data, 0);
                int result = Packet.byteArrayToInt_Little(data, 0 + 4);
                switch (msgType) {
                    case 1066:
                        TGLog.d("TG_", "deviceSettingsInfo.deviceStatus========= result = " + result);
                        if (result == 0) {
                            runOnUiThread(this::onMaxAwakeSuccess);
                        } else {
                            TGThreadPool.executeOnUiThread(this::onSetMaxAwakeFailed);
                        }
                        break;
                }
                break;
            }
        }
    }

    /**
     * Runs on the UI thread when connect state 3 arrives; it resets all three lists to the values
     * stored in the "last" fields.
     */
    private void restoreSelections() {
        applyRecordType(lastRecordType);
        applyRecordStream(lastRecordStream);
        applyMaxAwakeTime(lastMaxAwakeTime);
    }

    /**
     * Both the type and the stream are restored, because a single 784 command carries both of
     * them.
     */
    private void onSetRecordTypeFailed() {
        TGToast.showToast(R.string.setting_fail);
        applyRecordType(lastRecordType);
        applyRecordStream(lastRecordStream);
    }

    /**
     * Only after the camera confirms is the new value copied into settingsInfo and broadcast to
     * other screens.
     */
    private void onMaxAwakeSuccess() {
        completeSend();
        lastMaxAwakeTime = maxAwakeTime;
        settingsInfo.max_awake_time = maxAwakeTime;
        sendUpdateSettingBroadcast(settingsInfo);
    }

    private void onSetMaxAwakeFailed() {
        completeSend();
        TGToast.showToast(R.string.setting_fail);
        applyMaxAwakeTime(lastMaxAwakeTime);
    }

    /**
     * Both fields are copied because the confirmed 784 command set both at once.
     */
    private void sendRecordType() {
        lastRecordType = recordType;
        lastRecordStream = recordStream;
        settingsInfo.recordType = recordType;
        settingsInfo.recordStream = recordStream;
        sendUpdateSettingBroadcast(settingsInfo);
    }

    @Override
    protected void onSetupFailed() {

    }

    /**
     * Only state 3 triggers restoreSelections; all other states are only logged.
     */
    @Override
    public void receiveUpdateConnectStates(int connectStates) {
        TGLog.d("TG_", "===mDeviceSettingsInfo.deviceStatus = " + connectStates);
        if (connectStates == Camera.CONNECTION_STATE_DISCONNECTED) {
            TGThreadPool.executeOnUiThread(this::restoreSelections);
        }
    }

    /**
     * For example, type 0 gives row 2, the "close" row. On a car device with one row, that
     * position matches no row, so every row is cleared.
     */
    private void applyRecordType(int record) {
        recordType = record;
        TGLog.d("TG_", "lastSelectRecordType" + record + ", mSelectRecordType = " + recordType);
        // the mode list is ordered in reverse of the record type values
        int position = 2 - recordType;
        updateSelection(modeData, position);
        modeAdapter.notifyDataSetChanged();
    }

    /**
     * The stream value is the row index; a value past the end of the list clears every row.
     */
    private void applyRecordStream(byte stream) {
        recordStream = stream;
        TGLog.d("TG_", "lastSelectRecordStream" + stream + ", mSelectRecordStream = " + recordStream);
        updateSelection(limpidData, recordStream);
        limpidAdapter.notifyDataSetChanged();
    }

    /**
     * For example, 40 selects row 1. A value outside 20/40/60/0 leaves the flags as they were, but
     * the list is still redrawn.
     */
    private void applyMaxAwakeTime(int awakeTime) {
        maxAwakeTime = awakeTime;
        TGLog.d("TG_", "lastSelectWakeMaxTime" + awakeTime + ", mSelectWakeMaxTime = " + maxAwakeTime);
        int position = -1;
        if (maxAwakeTime == 20) {
            position = 0;
        } else if (maxAwakeTime == 40) {
            position = 1;
        } else if (maxAwakeTime == 60) {
            position = 2;
        } else if (maxAwakeTime == 0) {
            position = 3;
        }
        if (position != -1) {
            updateSelection(timesData, position);
        }
        timesAdapter.notifyDataSetChanged();
    }

    /**
     * Sets exactly one flag to 1 when the position is in range, and clears them all otherwise.
     */
    private void updateSelection(ArrayList<SettingData> data, int position) {
        for (int i = 0; i < data.size(); i++) {
            if (i == position) {
                data.get(i).setFlag(1);
            } else {
                data.get(i).setFlag(0);
            }
        }
    }


    /**
     * When the network is up, the method saves the previous type for rollback, updates the list
     * before the reply arrives, and sends 784 with the new type plus the current stream. With no
     * network, it shows a toast and changes nothing.
     */
    public void setVideoMode(int mode) {
        if (TGDevice.getInstance().isNetwork(camera)) {
            lastRecordType = recordType;
            applyRecordType(mode);
            byte[] ioCtrlData = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, recordType, recordStream);
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETRECORD_REQ, ioCtrlData);
        } else {
            TGToast.showToast(R.string.txt_network_anomaly);
        }
    }

    /**
     * Uses the same 784 command as setVideoMode, so changing the stream also resends the current
     * record type.
     */
    public void setVideoStream(byte stream) {
        if (TGDevice.getInstance().isNetwork(camera)) {
            lastRecordStream = recordStream;
            applyRecordStream(stream);
            byte[] ioCtrlData = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, recordType, recordStream);
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETRECORD_REQ, ioCtrlData);
        } else {
            completeSend();
            TGToast.showToast(R.string.txt_network_anomaly);
        }
    }

    /**
     * Sends command 1066 with the new value; the reply comes back as type 1 with command id 1066
     * and is handled in receiveIOCtrlData.
     */
    public void setMaxAwakeTime(int awakeTime) {
        if (TGDevice.getInstance().isNetwork(camera)) {
            lastMaxAwakeTime = maxAwakeTime;
            applyMaxAwakeTime(awakeTime);
            byte[] ioCtrlData = AVIOCTRLDEFs.SMsgAVIoctrlGetMaxAwakeTimeReq.parseContent(maxAwakeTime);
            camera.sendIOCtrl(1066, ioCtrlData);
        } else {
            completeSend();
            TGToast.showToast(R.string.txt_network_anomaly);
        }
    }

    private boolean hasSettingsInfo() {
        return settingsInfo != null;
    }

    /**
     * Builds all list rows once from settingsInfo, and does nothing when it is absent. Car devices
     * get only the first mode row, which is always selected; other devices get three rows,
     * selected in reverse of recordType. An awake time other than 20/40/60/0 leaves no row
     * selected.
     */
    private void loadSettingData() {
        if (hasSettingsInfo()) {
            SettingData modeData1 = new SettingData(getString(R.string.text_mode_1), getString(R.string.text_submode_1), 0);
            SettingData modeData2 = new SettingData(getString(R.string.text_mode_2), getString(R.string.text_submode_2), 0);
            SettingData modeData3 = new SettingData(getString(R.string.text_mode_close), getString(R.string.text_submode_close), 0);
            modeData.add(modeData1);
            // The current and "last" values start out equal, so a rollback before any send
            // restores the device's reported value.
            lastRecordType = recordType = settingsInfo.recordType;
            if (settingsInfo.isCar) {
                modeData1.setFlag(1);
            } else {
                modeData.add(modeData2);
                modeData.add(modeData3);
                if (settingsInfo.recordType == 0) {
                    modeData3.setFlag(1);
                } else if (settingsInfo.recordType == 1) {
                    modeData2.setFlag(1);
                } else if (settingsInfo.recordType == 2) {
                    modeData1.setFlag(1);
                }
            }
            modeAdapter.notifyDataSetChanged();
            SettingData timesData1 = new SettingData(getString(R.string.text_times_1), null, 0);
            SettingData timesData2 = new SettingData(getString(R.string.text_times_2), null, 0);
            SettingData timesData3 = new SettingData(getString(R.string.text_times_3), null, 0);
            SettingData timesData4 = new SettingData(getString(R.string.text_times_off), "", 0);
            timesData.add(timesData1);
            timesData.add(timesData2);
            timesData.add(timesData3);
            timesData.add(timesData4);

            lastMaxAwakeTime = maxAwakeTime = settingsInfo.max_awake_time;
            if (settingsInfo.max_awake_time == 20) {
                timesData1.setFlag(1);
            } else if (settingsInfo.max_awake_time == 40) {
                timesData2.setFlag(1);
            } else if (settingsInfo.max_awake_time == 60) {
                timesData3.setFlag(1);
            } else if (settingsInfo.max_awake_time == 0) {
                timesData4.setFlag(1);
            }
            timesAdapter.notifyDataSetChanged();
            lastRecordStream = recordStream = settingsInfo.recordStream;
            List<String> resolution = DeviceFeatureHelper.getResolution(deviceFeature);
            lastRecordStream = recordStream = settingsInfo.recordStream;
            // One row is added per resolution reported by the device features, and row i is
            // selected when recordStream equals i.
            for (int i = 0; i < resolution.size(); i++) {
                String resolutionMessage = resolution.get(i);
                SettingData resolutionData = new SettingData(resolutionMessage, recordStream == i ? 1 : 0);
                limpidData.add(resolutionData);
            }
            limpidAdapter.notifyDataSetChanged();
        }
    }

}
