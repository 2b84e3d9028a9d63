/*
 * Shows and edits a camera's parking settings: a time-lapse switch, a sensitivity, a work time in
 * hours and a compact video interval. Values are first loaded from preferences in onCreate. They
 * are refreshed by queries sent once the camera is connected, and the replies arrive in
 * receiveIOCtrlData, which parses them and redraws the rows. Each row opens a bottom dialog with a
 * selectable list, and its confirm handler updates the row, stores the new value and sends it to
 * the device. The session 1 acknowledgement then either commits that value into its last* copy or
 * restores the previous one, and onDestroy writes the values back to preferences.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.annotation.StringRes;

import com.welveto.custom.base.SettingData;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.zaldefen.view.TGBottomFullDialog;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.camera.ParkingIOCtrl;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;
import com.widget.TGListView;

import java.util.ArrayList;

public class CarParkingSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    private static final String TAG = "CarParkingSettingsActivity";
    /**
     * Preference keys used by loadPreferences and savePreferences, so the screen can show the last
     * known values before the device answers.
     */
    private static final String KEY_SWITCH = "switch_val";
    private static final String KEY_FLAG = "flag_val";
    private static final String KEY_WORK_TIME = "work_time_val";
    private static final String KEY_SENSITIVITY = "sensitivity_val";
    private static final String KEY_LAPSE_STATUS = "lapseStatus_val";
    private static final String KEY_INTERVAL = "interval_val";
    private SettingItemSwitchView timeLapseSwitch;
    private SettingItemTextView parkingTimesItem;
    private SettingItemTextView compactVideoItem;
    private SettingItemTextView sensitivityItem;
    /**
     * Scene decides which rows appear while the switch is on: 1 shows sensitivity, 2 shows parking
     * times, 3 shows both, and 0 shows neither.
     */
    private int scene;
    private int sensitivity;
    private int workTime;
    private Camera camera;
    /**
     * Each last* field holds the value last confirmed by the device, and its plain twin holds the
     * value pending or shown; a failed acknowledgement copies the last* value back.
     */
    private int lastWorkTime;
    private int lastSensitivity;
    /**
     * switchState tracks the value sent with command 1156 for acknowledgement handling, while
     * switchEnabled holds the value read from the device, confirmed by it, or from preferences and
     * drives the switch on screen.
     */
    private int switchState = 0;
    private int lastSwitchState = 0;
    private int lapseStatus = 0;
    private int lastLapseStatus = 0;
    private int interval = 1;
    private int lastInterval = 1;
    /**
     * The dialog, list view and adapter are replaced each time a dialog opens; confirm, cancel and
     * item-click handlers always act on the most recent ones.
     */
    private BottomFullDialog dialog;
    private TGListView listView;
    private SettingAdapter adapter;
    private int switchEnabled = 0;
    private DeviceSettingsInfo deviceInfo;
    private DeviceFeature deviceFeature;
    private DeviceSettingHelper.DeviceSettingsBroadcastReceiver settingsReceiver;

    /**
     * Create a dialog view.
     *
     * @param titleId title string resource, 0 for none
     * @param tipId   tip string resource, 0 for none
     * @return View
     */
    private View createDialogView(@StringRes int titleId, @StringRes int tipId) {
        // Assigns the listView field as a side effect, so this must run before showSettingsDialog,
        // which attaches the adapter to that field.
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_dialog_data_list, null);
        listView = view.findViewById(R.id.interval_list);
        SettingItemTextViewEx settingItemTextViewEx = (SettingItemTextViewEx) view.findViewById(R.id.setting_text);
        if (titleId != 0) {
            settingItemTextViewEx.setName(titleId);
        }
        if (tipId != 0) {
            settingItemTextViewEx.setMark(tipId);
        }
        return view;
    }

    /**
     * Any user toggle recomputes row visibility and sends the new switch value; programmatic
     * changes detach this listener first so they do not send a command.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateVisibility(timeLapseSwitch.isChecked(), true);
        }
    };

    /**
     * Scene, sensitivity and work time always go out together in one command 868 payload, so the
     * sensitivity and work time dialogs each resend all three current values.
     */
    private void sendSceneSettings() {
        if (camera != null) {
            byte[] data = ParkingIOCtrl.parkingSetScene(scene, sensitivity, workTime);
            camera.sendIOCtrl(868, data);
        }
    }

    /**
     * Only 8, 12 and 24 hours are offered; the entry equal to hour is flagged as selected, and any
     * other hour leaves none flagged.
     */
    private ArrayList<SettingData> buildWorkTimesList(int hour) {
        ArrayList<SettingData> settingData = new ArrayList<>();
        String suffix = ResourcesUtil.getString(R.string.txt_hour);
        settingData.add(new SettingData("8" + suffix, 8 == hour ? 1 : 0));
        settingData.add(new SettingData("12" + suffix, 12 == hour ? 1 : 0));
        settingData.add(new SettingData("24" + suffix, 24 == hour ? 1 : 0));
        return settingData;
    }

    /**
     * Click event of list item in dialog.
     */
    private void onDialogItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows count in the clicked position, so they are subtracted to get the index into
        // the adapter's data.
        int index = position - listView.getHeaderViewsCount();
        adapter.setFlag(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * Click event of confirm btn in dialog.
     *
     * @param view btn
     */
    private void onSensitivityConfirm(View view) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        // The list order is off, high, middle, low, so index maps to value 0, 3, 2, 1; for example
        // index 1 (high) gives 3 and index 3 (low) gives 1. Out-of-range indexes change nothing
        // but still close the dialog.
        int index = adapter.getSelectPosition();
        if (-1 < index && index < 4) {
            int value;
            if (1 != index) {
                if (3 != index) {
                    value = index;
                } else {
                    value = 1;
                }
            } else {
                value = 3;
            }
            sensitivity = value;
            String mode = sensitivityText(value);
            sensitivityItem.setContent(mode);
            sendSceneSettings();
        }
        dismissDialog(dialog);
    }

    /**
     * A row is visible only while the switch is on and the scene includes it; the compact video
     * row also needs the device feature flag supportTimeLapse. sendCmd is false when the state
     * came from the device, to avoid echoing it back.
     */
    private void updateVisibility(boolean isChecked, boolean sendCmd) {
        sensitivityItem.setVisibility(
                isChecked ? (scene == 1 || scene == 3 ? View.VISIBLE : View.GONE) : View.GONE
        );
        parkingTimesItem.setVisibility(
                isChecked ? (scene == 2 || scene == 3 ? View.VISIBLE : View.GONE) : View.GONE
        );
        if (deviceFeature != null && deviceFeature.supportTimeLapse) {
            compactVideoItem.setVisibility(
                    isChecked ? View.VISIBLE : View.GONE
            );
        } else {
            compactVideoItem.setVisibility(View.GONE);
        }
        if (sendCmd) {
            setTimeLapseEnabled(isChecked ? 1 : 0);
        }
    }

    private void refreshUi() {
        // Unlike updateVisibility, this only touches visibility while the switch is on, and scene
        // 0 or unknown values leave the rows as they were; the texts are refreshed either way.
        if (timeLapseSwitch.isChecked()) {
            switch (scene) {
                case 0:
                    break;
                case 1:
                case 2:
                    sensitivityItem.setVisibility(scene == 1 ? View.VISIBLE : View.GONE);
                    parkingTimesItem.setVisibility(scene == 2 ? View.VISIBLE : View.GONE);
                    break;
                case 3:
                    sensitivityItem.setVisibility(View.VISIBLE);
                    parkingTimesItem.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        showSensitivity(sensitivity);
        showWorkTime(workTime);
    }

    private void queryLapseStatus() {
        if (camera != null) {
            // The query for session 1158 carries a single zero byte; the enabled value is read
            // from the session 1159 reply.
            byte[] data = new byte[1];
            camera.sendIOCtrl(1158, data);
        }
    }

    /**
     * Maps 1, 2 and 3 to low, middle and high, and every other value, including 0, to the closed
     * text.
     */
    private String sensitivityText(int value) {
        String sensitivity;
        if (1 == value) {
            sensitivity = ResourcesUtil.getString(R.string.motion_detection_low);
        } else if (2 == value) {
            sensitivity = ResourcesUtil.getString(R.string.motion_detection_middle);
        } else if (3 == value) {
            sensitivity = ResourcesUtil.getString(R.string.motion_detection_high);
        } else {
            sensitivity = ResourcesUtil.getString(R.string.text_mode_close);
        }
        return sensitivity;
    }

    @Override
    protected void initView() {
        timeLapseSwitch = (SettingItemSwitchView) findViewById(R.id.time_lapse);
        parkingTimesItem = (SettingItemTextView) findViewById(R.id.motion_parking_times);
        compactVideoItem = (SettingItemTextView) findViewById(R.id.motion_dparking_compactvideo);
        sensitivityItem = (SettingItemTextView) findViewById(R.id.motion_parking_sensitivity);

        // Draws the state loaded from preferences without sending anything; device values
        // overwrite it once the queries are answered.
        timeLapseSwitch.setChecked(1 == switchEnabled);
        updateVisibility(1 == switchEnabled, false);
        showSensitivity(sensitivity);
        showWorkTime(workTime);

        compactVideoItem.setContent(formatInterval(lapseStatus, interval));
        parkingTimesItem.setOnClickListener(this::onWorkTimesClick);
        compactVideoItem.setOnClickListener(this::onCompactVideoClick);
        sensitivityItem.setOnClickListener(this::onSensitivityClick);
        timeLapseSwitch.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onSetupFailed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_car_parking_detection);
        // The camera is looked up by the uuid extra and may be null; every send and query below
        // checks for that.
        String uuid = getIntent().getStringExtra("camera_ext_uuid");
        camera = CameraHub.getInstance().getCamera(uuid);
        this.deviceInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        if (this.deviceInfo != null) {
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(this.deviceInfo.uuid);
        }
        // Preferences must be loaded before initView, which renders those fields.
        loadPreferences();
        initView();
        backClickEvent();
        registerReceiver();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves whatever values are current, including unconfirmed ones if no acknowledgement
        // restored them.
        savePreferences();
        unregisterReceiver(settingsReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Registration is paired with onResume, so replies are only handled while the screen
            // is in the foreground.
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
            // When disconnected, only connect is called; the queries are sent later by
            // receiveUpdateConnectStates when state 2 is reported.
            if (camera.isNotConnected()) {
                camera.connect();
            } else {
                queryLapseStatus();
                queryWorkTime();
                CameraHelper.getTimelapseRecordModeReq(camera);
            }
        }
    }


    @Override
    public void receiveIOCtrlData(final int sess, byte[] data) {
        if (sess == 1159) {
            // Values are read as little-endian ints at byte offsets; this one uses offset 0 of the
            // payload.
            switchEnabled = Packet.byteArrayToInt_Little(data, 0);
            TGLog.d(TAG, "enabled = " + switchEnabled);
            // The switch is updated on the UI thread because this callback may arrive on another
            // thread.
            TGThreadPool.executeOnUiThread(this::applySwitchState);
        } else if (sess == 791) {
            int status = Packet.byteArrayToInt_Little(data, 8);
            int interval = Packet.byteArrayToInt_Little(data, 12);
            this.lapseStatus = status;
            this.lastLapseStatus = this.lapseStatus;
            this.interval = interval;
            this.lastInterval = this.interval;
            // A closed status with a zero interval keeps interval at 1, so a later selection or
            // saved preference never holds zero seconds.
            if (this.lapseStatus == 0 && this.interval == 0) {
                this.interval = 1;
            }
            TGThreadPool.executeOnUiThread(() -> compactVideoItem.setContent(formatInterval(lapseStatus, interval)));
        } else if (sess == 871) {
            // The payload is read as scene at offset 4, sensitivity at 8 and work time at 12, and
            // the last* copies are reset to match.
            scene = Packet.byteArrayToInt_Little(data, 4);
            sensitivity = Packet.byteArrayToInt_Little(data, 8);
            workTime = Packet.byteArrayToInt_Little(data, 12);
            lastWorkTime = workTime;
            lastSensitivity = sensitivity;
            TGLog.d("CarEmergencySensitivity", "get resp scene = " + scene);
            TGThreadPool.executeOnUiThread(this::refreshUi);
        } else if (sess == 1077) {
            int live = Packet.byteArrayToInt_Little(data, 4);
            TGLog.d("CarEmergencySensitivity", "get resp scene = " + live);
            // The switch state is taken from offset 0 only when the int at offset 4 equals 1.
            if (live == 1) {
                switchState = Packet.byteArrayToInt_Little(data, 0);
                lastSwitchState = switchState;
            }
        } else if (sess == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // Session 1 carries an acknowledgement: the command it answers and a result where 0
            // means success.
            final int command = CameraHelper.getSetCommand(data);
            final int result = CameraHelper.getSetCommandResult(data);
            completeSend();
            if (command == 1156) {
                // On success the pending switch value becomes confirmed, otherwise it is rolled
                // back; the switch on screen is not redrawn here.
                if (result == 0) {
                    lastSwitchState = switchState;
                    switchEnabled = switchState;
                } else {
                    switchState = lastSwitchState;
                }
            } else if (command == 788) {
                TGLog.d("CarEmergencySensitivity", "get resp scene = ");
                // A nonzero result restores both interval and status together, then the row is
                // redrawn from whichever values remain.
                if (result != 0) {
                    interval = lastInterval;
                    lapseStatus = lastLapseStatus;
                } else {
                    lastInterval = interval;
                    lastLapseStatus = lapseStatus;
                }
                TGThreadPool.executeOnUiThread(() -> compactVideoItem.setContent(formatInterval(lapseStatus, interval)));
            } else if (command == 868) {
                // On failure a toast is shown and work time and sensitivity are restored and
                // redrawn; scene is not part of the rollback.
                if (result != 0) {
                    workTime = lastWorkTime;
                    sensitivity = lastSensitivity;
                    TGThreadPool.executeOnUiThread(() -> {
                        TGToast.showToast(R.string.device_name_changed_failure);
                        showWorkTime(workTime);
                        showSensitivity(sensitivity);
                    });
                } else {
                    lastSensitivity = sensitivity;
                    lastWorkTime = workTime;
                }
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // Reaching state 2 triggers the same three queries that onResume sends to an already
        // connected camera.
        if (state == Camera.CONNECTION_STATE_CONNECTED) {
            //send update status
            queryLapseStatus();
            queryWorkTime();
            CameraHelper.getTimelapseRecordModeReq(camera);
        }
    }

    public void showCompactVideoDialog(int status, int interval) {
        // No title or tip is set here, since createDialogView skips both when they are 0.
        @StringRes int titleId = 0, tipId = 0;
        View view = createDialogView(titleId, tipId);
        ArrayList<SettingData> settingData = buildCompactVideoList(status, interval);
        showSettingsDialog(settingData, view);
        view.findViewById(R.id.dialog_week_time_submit).setOnClickListener(this::onCompactVideoConfirm);
    }

    private void onCompactVideoConfirm(View view) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        int lapseStatus = 0;
        int index = adapter.getSelectPosition();
        int interval = this.interval;
        String mode = ResourcesUtil.getString(R.string.text_mode_close);
        // Index 0 is the closed entry and keeps the current interval with status 0; index n above
        // 0 means n seconds with status 1, so index 2 gives interval 2 and the text for 2 seconds.
        if (index > 0) {
            lapseStatus = 1;
            interval = index;
            mode = index + ResourcesUtil.getString(R.string.second);
        }
        compactVideoItem.setContent(mode);
        this.interval = interval;
        this.lapseStatus = lapseStatus;
        // The setting is sent through CameraHelper; its acknowledgement comes back as command 788
        // in receiveIOCtrlData.
        CameraHelper.setTimelapseRecordMode(camera, lapseStatus, interval);
        dismissDialog(dialog);
    }

    /**
     * Shows the closed text whenever status is 0, whatever the interval; otherwise the interval
     * followed by the seconds suffix.
     */
    private String formatInterval(int status, int interval) {
        String result;
        if (status == 0) {
            result = ResourcesUtil.getString(R.string.text_mode_close);
        } else {
            result = interval + ResourcesUtil.getString(R.string.second);
        }
        return result;
    }

    public void showSensitivityDialog(int sensitivity) {
        @StringRes int titleId = R.string.device_car_parking_sensitivity, tipId = R.string.motion_detection_mark;
        int value = sensitivity;
        View view = createDialogView(titleId, tipId);
        ArrayList<SettingData> settingData = buildSensitivityList(value);
        showSettingsDialog(settingData, view);
        view.findViewById(R.id.dialog_week_time_submit).setOnClickListener(this::onSensitivityConfirm);
    }


    public void showSettingWorkTimesDialog(int hour) {
        @StringRes int titleId = R.string.device_car_parking_times,//title
                tipId = R.string.device_parking_times_desc;//marker
        int value = hour;
        View view = createDialogView(titleId, tipId);
        ArrayList<SettingData> settingData = buildWorkTimesList(value);
        showSettingsDialog(settingData, view);
        view.findViewById(R.id.dialog_week_time_submit).setOnClickListener(this::onWorkTimesConfirm);
    }

    private ArrayList<SettingData> buildCompactVideoList(int status, int interval) {
        String suffix = ResourcesUtil.getString(R.string.second);
        ArrayList<SettingData> settingData = new ArrayList<>();
        // The list order (closed, 1, 2, 3 seconds) lines up with onCompactVideoConfirm, where the
        // selected index equals the interval in seconds.
        settingData.add(new SettingData(ResourcesUtil.getString(R.string.text_mode_close), status == 0 ? 1 : 0));
        settingData.add(new SettingData("1" + suffix, (status == 1 && interval == 1) ? 1 : 0));
        settingData.add(new SettingData("2" + suffix, (status == 1 && interval == 2) ? 1 : 0));
        settingData.add(new SettingData("3" + suffix, (status == 1 && interval == 3) ? 1 : 0));
        return settingData;
    }

    private ArrayList<SettingData> buildSensitivityList(int sensitivity) {
        ArrayList<SettingData> settingData = new ArrayList<>();
        settingData.add(new SettingData(ResourcesUtil.getString(R.string.text_mode_close), sensitivity == 0 ? 1 : 0));
        // High, middle, low ordering is reversed from the numeric values, which
        // onSensitivityConfirm maps back.
        settingData.add(new SettingData(ResourcesUtil.getString(R.string.motion_detection_high), sensitivity == 3 ? 1 : 0));
        settingData.add(new SettingData(ResourcesUtil.getString(R.string.motion_detection_middle), sensitivity == 2 ? 1 : 0));
        settingData.add(new SettingData(ResourcesUtil.getString(R.string.motion_detection_low), sensitivity == 1 ? 1 : 0));
        return settingData;
    }

    private void showSettingsDialog(ArrayList<SettingData> data, View view) {
        // A new adapter per dialog means the selection always starts from the flags built from the
        // current value.
        adapter = new SettingAdapter(data, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        dialog = new TGBottomFullDialog(this, view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        //cancel btn event
        view.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(this::onCancelClick);
        //set list click event
        if (camera != null) {
            listView.setOnItemClickListener(this::onDialogItemClick);
        }
    }

    private void sendSwitch(int status) {
        if (camera != null) {
            // The switch payload comes from ParkingIOCtrl and is sent as command 1156, whose
            // acknowledgement updates switchState.
            byte[] data = ParkingIOCtrl.electronicTimeLapseSet(status);
            camera.sendIOCtrl(1156, data);
        }
    }

    private void loadPreferences() {
        scene = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), KEY_FLAG, 0);
        switchEnabled = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), KEY_SWITCH, 0);
        workTime = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), KEY_WORK_TIME, 0);
        sensitivity = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), KEY_SENSITIVITY, 0);
        lapseStatus = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), KEY_LAPSE_STATUS, 0);
        // Interval defaults to 1 and the others to 0, so a first launch shows the closed
        // sensitivity, 0 hours and a closed compact video row.
        interval = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), KEY_INTERVAL, 1);
    }

    private void queryWorkTime() {
        if (camera != null) {
            byte[] data = ParkingIOCtrl.parkingGetScene();
            camera.sendIOCtrl(870, data);
        }
    }

    private void applySwitchState() {
        // The listener is removed around setChecked so showing the device's value does not send it
        // straight back.
        timeLapseSwitch.setOnCheckedChangeListener(null);
        timeLapseSwitch.setChecked(switchEnabled == 1);
        updateVisibility(switchEnabled == 1, false);
        timeLapseSwitch.setOnCheckedChangeListener(checkedListener);
    }

    private void savePreferences() {
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), KEY_FLAG, scene);
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), KEY_SWITCH, switchEnabled);
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), KEY_WORK_TIME, workTime);
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), KEY_SENSITIVITY, sensitivity);
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), KEY_LAPSE_STATUS, lapseStatus);
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), KEY_INTERVAL, interval);
    }

    /**
     * Set switch status to device.
     *
     * @param enabled mode
     */
    private void setTimeLapseEnabled(int enabled) {
        // Without network the switch is put back to the opposite of the requested state, with the
        // listener detached so the revert sends nothing, and the rows are hidden or shown to
        // match.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            updateVisibility(enabled != 1, false);
            timeLapseSwitch.setOnCheckedChangeListener(null);
            timeLapseSwitch.setChecked(enabled != 1);
            timeLapseSwitch.setOnCheckedChangeListener(checkedListener);
            return;
        }
        // Remembers the previous value first so a failed 1156 acknowledgement can restore it.
        lastSwitchState = switchState;
        switchState = enabled;
        timeLapseSwitch.setOnCheckedChangeListener(checkedListener);
        sendSwitch(enabled);
    }

    private void onWorkTimesConfirm(View view) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        int index = adapter.getSelectPosition();
        // Maps list index to hours: 0 gives 8 and 2 gives 24 from the formula, while index 1 would
        // give 16 and is overridden to 12.
        int hour = (index + 1) * 8;
        if (index == 1) {
            hour = 12;
        }
        String content = hour + ResourcesUtil.getString(R.string.txt_hour);
        parkingTimesItem.setContent(content);
        workTime = hour;
        sendSceneSettings();
        dismissDialog(dialog);
    }

    private void registerReceiver() {
        // The receiver is kept so onDestroy can unregister it.
        settingsReceiver = DeviceSettingHelper.registerReceiver(this, this::onSettingsBroadcast);
    }

    /**
     * Click event of work times setting.
     */
    private void onWorkTimesClick(View view) {
        showSettingWorkTimesDialog(workTime);
    }

    /**
     * Click event of sensitivity setting.
     */
    private void onSensitivityClick(View view) {
        showSensitivityDialog(sensitivity);
    }

    private void onCompactVideoClick(View view) {
        showCompactVideoDialog(lapseStatus, interval);
    }

    /**
     * The dialog field is null until the first dialog is shown, hence the check.
     */
    private void dismissDialog(BottomFullDialog bottomFullDialog) {
        if (bottomFullDialog != null) {
            bottomFullDialog.dismiss();
        }
    }

    /**
     * Click event of cancel button in dialog.
     *
     * @param view btn
     */
    private void onCancelClick(View view) {
        dismissDialog(dialog);
    }

    private void showWorkTime(int workTime) {
        // Work time 0, the preference default, is shown as 0 followed by the hours suffix.
        String text = workTime + ResourcesUtil.getString(R.string.txt_hour);
        parkingTimesItem.setContent(text);
    }

    private void showSensitivity(int sensitivity) {
        String mode = sensitivityText(sensitivity);
        sensitivityItem.setContent(mode);
    }

    private void onSettingsBroadcast(Context context, Intent intent) {
        if ("Intent_action_device_settings".equals(intent.getAction())) {
            DeviceSettingsInfo info = intent.getParcelableExtra("settings_ext_device_info");
            if (info != null) {
                // The incoming settings keep this screen's existing id, replace the held
                // deviceInfo and are passed on with a null first argument.
                info.id = deviceInfo.id;
                deviceInfo = info;
                DeviceSettingHelper.updateSettings(null, info);
            }
        }
    }

}
