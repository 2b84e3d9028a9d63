/*
 * Edits a camera's recording settings (video mode, maximum awake time and recording stream) by
 * sending IO control commands to the connected camera. Each change follows one pattern: remember
 * the previous value in a last* field, show the new choice at once and send the command. A success
 * reply then copies the value into settingsInfo and broadcasts it, while a failure reply shows a
 * toast and restores the previous value. Replies arrive through receiveIOCtrlData and are handed
 * to the UI thread, and a connection state of 3 rolls all three back. onCreate must build the
 * views and adapters before loadSettings fills them.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welveto.custom.base.SettingData;
import com.zaldefen.view.SettingItemTextView;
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
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class SolarVideoSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Created lazily by getBottomSheetDialog and reused every time the mode picker opens.
     */
    protected BottomSheetListDialog bottomSheetListDialog;
    private SettingItemTextView     videoModeItem;

    private DeviceSettingsInfo      settingsInfo;
    private Camera                  camera;
    private DeviceFeature           deviceFeature;

    private SettingAdapter          timesAdapter;
    /**
     * Rows of the awake-time list, in the order 10, 20 and 60 used by onTimesItemClick and
     * selectMaxAwakeTime. Flag 1 marks the selected row.
     */
    private final ArrayList<SettingData>    timesData  = new ArrayList<>();

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // For type 1 the command id sits in bytes 0 to 3 and the result in bytes 4 to 7, both
            // little-endian. Only command 1066, the awake-time request sent by setMaxAwakeTime, is
            // handled, and result 0 means success.
            int cmd = Packet.byteArrayToInt_Little(data, 0);
            int result = Packet.byteArrayToInt_Little(data, 4);
            if (cmd == 1066) {
                TGLog.d("TG_", "mDeviceSettingsInfo.deviceStatus=========result =" + result);
                if (result == 0) {
                    runOnUiThread(() -> onMaxAwakeTimeSet());
                } else {
                    TGThreadPool.executeOnUiThread(() -> onMaxAwakeTimeSetFailed());
                }
            }
        } else if (type == 785) {
            // For type 785 the result is the single byte at index 3. Command 784 is sent by both
            // setVideoMode and setVideoStream, so this one success path commits both the record
            // type and the stream.
            int result = data[3];
            TGLog.d("TG_", "type" + type + ", result = " + result);
            completeSend();
            if (result == 0) { // success
                runOnUiThread(()-> sendRecordSettings());
            } else {
                TGThreadPool.executeOnUiThread(() -> onRecordStreamSetFailed());
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int states) {
        TGLog.d("TG_", "===mDeviceSettingsInfo.deviceStatus = " + states);
        // A change to state 3 rolls the UI back to the last values and drops any pending
        // selection.
        if (states == Camera.CONNECTION_STATE_DISCONNECTED) {
            TGThreadPool.executeOnUiThread(()-> restoreSelections());
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private BottomSheetListDialog getBottomSheetDialog() {
        if (bottomSheetListDialog == null) {
            bottomSheetListDialog = new BottomSheetListDialog(this,"from_solar_video_mode");
            bottomSheetListDialog.setCanceledOnTouchOutside(true);
            bottomSheetListDialog.setCancelable(true);

        }
        return bottomSheetListDialog;
    }

    protected void showSettingsBottomSheet() {
        List<BottomSheetListDialog.BottomSheetItem> bottomSheetItems = new ArrayList<>();
        // Each item's checked state comes from settingsInfo.recordType, the last confirmed value,
        // not the pending recordType. onBottomSheetItemSelected maps 10 to record type 3 and 12 to
        // record type 1.
        BottomSheetListDialog.BottomSheetItem item0 = new BottomSheetListDialog.BottomSheetItem(10, 0, getResources().getString(R.string.settings_night_vision_auto),
                getResources().getString(R.string.txt_video_mode_auto_tip),  settingsInfo.recordType == 3);
        bottomSheetItems.add(item0);

        BottomSheetListDialog.BottomSheetItem item4 = new BottomSheetListDialog.BottomSheetItem(12, 0, getResources().getString(R.string.text_mode_2),
                getResources().getString(R.string.event_record_tip), settingsInfo.recordType == 1);
        bottomSheetItems.add(item4);
        //setting dialog 数据
        CameraBottomSheetDialogHelper.showSettingsBottomSheet(getBottomSheetDialog(), bottomSheetItems, (index, title, id) -> onBottomSheetItemSelected(index, title, id));
    }

    private void onBottomSheetItemSelected(int index, String title, int id) {
        switch (index) {
            case 10:
                setVideoMode(3);
                break;
            case 12:
                setVideoMode(1);
                break;
        }
    }

    private void loadSettings() {
        // Without settingsInfo nothing is loaded, leaving recordType 3, awake time 10, stream 0
        // and both lists empty.
        if (hasDeviceSettings()) {
            recordType = settingsInfo.recordType;
            lastRecordType = recordType;
            updateRecordModeText(recordType);
            initTimesData();
            initStreamData();
        }
    }

    /**
     * recordType and recordStream hold what the UI currently shows, possibly not yet confirmed.
     * Their last* twins hold the value to restore if the camera rejects a change.
     */
    private int recordType = 3;
    private int lastRecordType = 0;
    private byte recordStream = 0;
    private byte lastRecordStream = 0;

    private void selectRecordType(int type) {
        recordType = type;
        updateRecordModeText(type);
        TGLog.d("TG_", "lastSelectRecordType" + type + ", mSelectRecordType = " + recordType);
    }

    private void selectRecordStream(byte stream) {
        recordStream = stream;
        TGLog.d("TG_", "lastSelectRecordStream" + stream + ", mSelectRecordStream = " + recordStream);

        // recordStream is used directly as the row index, so stream value n marks the nth
        // resolution row.
        setSingleSelection(streamData, recordStream);
        limpidAdapter.notifyDataSetChanged();
    }

    private void updateRecordModeText(int mode) {
        if (mode == 3) {
            videoModeItem.setContent(R.string.settings_night_vision_auto);
        } else if (mode == 1){
            videoModeItem.setContent(R.string.text_mode_2);
        } else if (mode == 2) {
            videoModeItem.setContent(R.string.text_mode_1);
        }
        View v = findViewById(R.id.rl_video_times);
        // Mode 2 hides the awake-time section and every other mode shows it. A mode outside 1 to 3
        // still shows the section but leaves the text unchanged.
        v.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
    }

    private void sendRecordSettings() {
        // Runs only after a success reply to command 784, so settingsInfo only receives a type and
        // stream that the camera accepted.
        settingsInfo.recordType = recordType;
        settingsInfo.recordStream = recordStream;
        lastRecordType = recordType;
        lastRecordStream = recordStream;
        sendUpdateSettingBroadcast(settingsInfo);
    }

    /**
     * Marks exactly one row with flag 1. A position past the end, such as 3 on the three-row times
     * list, clears every flag.
     */
    private void setSingleSelection(ArrayList<SettingData> list, int pos) {
        for (int i = 0; i < list.size(); i++) {
            if (i == pos) {
                list.get(i).setFlag(1);
            } else {
                list.get(i).setFlag(0);
            }
        }
    }

    private void restoreSelections() {
        selectRecordType(lastRecordType);
        selectRecordStream(lastRecordStream);
        selectMaxAwakeTime(lastMaxAwakeTime);
    }

    private void onVideoModeClick(View view) {
        showSettingsBottomSheet();
    }

    private void onVideoTimesClick(View view) {
        showTipDialog(getString(R.string.event_record_time), getString(R.string.text_dlaglog_content2));
    }

    private int maxAwakeTime = 10;
    private int lastMaxAwakeTime = 10;

    private void initTimesAdapter() {
        timesAdapter = new SettingAdapter(timesData, this);
        timesAdapter.setCustomText(true);
        timesAdapter.setItemTextSize(14);
        timesAdapter.setMarkTextSize(10);

        ListView timesListView = (ListView) findViewById(R.id.settings_list_times);
        timesListView.setAdapter(timesAdapter);
        timesListView.setOnItemClickListener((adapterView, view, i, l) -> {
            onTimesItemClick(adapterView, view, i, l);
        });
    }

    private void onTimesItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        startSendui();
        // Rows 0, 1 and 2 mean 10, 20 and 60 seconds of awake time; any other index sends nothing.
        switch (i) {
            case 0:
                setMaxAwakeTime(10);
                break;
            case 1:
                setMaxAwakeTime(20);
                break;
            case 2:
                setMaxAwakeTime(60);
                break;
        };
    }

    private void selectMaxAwakeTime(int selectWakeMaxTime) {
        maxAwakeTime = selectWakeMaxTime;
        TGLog.d("TG_", "lastSelectWakeMaxTime" + selectWakeMaxTime + ", mSelectWakeMaxTime = " + maxAwakeTime);

        // Maps the time back to its row. 0 maps to row 3, and any other value keeps the current
        // flags while still notifying the adapter.
        if (maxAwakeTime == 10) {
            setSingleSelection(timesData, 0);
        } else if (maxAwakeTime == 20) {
            setSingleSelection(timesData, 1);
        } else if (maxAwakeTime == 60) {
            setSingleSelection(timesData, 2);
        } else if (maxAwakeTime == 0) {
            setSingleSelection(timesData, 3);
        }
        timesAdapter.notifyDataSetChanged();
    }

    private void initTimesData() {
        SettingData data0 = new SettingData(getString(R.string.text_times_1), null, 0);
        SettingData data1 = new SettingData(getString(R.string.text_times_2), null, 0);
        SettingData data2 = new SettingData(getString(R.string.text_times_3), null, 0);

        timesData.add(data0);
        timesData.add(data1);
        timesData.add(data2);

        int max_awake_time = settingsInfo.max_awake_time;
        maxAwakeTime = max_awake_time;
        lastMaxAwakeTime = max_awake_time;
        TGLog.d("录像设置", String.valueOf(max_awake_time));
        // A stored value that is not 10, 20 or 60, for example 30, is replaced by sending 20 to
        // the camera. That path notifies the adapter itself, hence the early return. When the
        // camera is offline only a toast appears and no row is marked.
        if (settingsInfo.max_awake_time == 10) {
            data0.setFlag(1);
        } else if (settingsInfo.max_awake_time == 20) {
            data1.setFlag(1);
        } else if (settingsInfo.max_awake_time == 60) {
            data2.setFlag(1);
        } else {
            setMaxAwakeTime(20);
            return;
        }
        timesAdapter.notifyDataSetChanged();
    }

    public void setMaxAwakeTime(int time) {
        // When the network check fails there is only a toast; neither the selection nor the last
        // value changes.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            completeSend();
            TGToast.showToast(R.string.txt_network_anomaly);
        } else {
            // Saved before selectMaxAwakeTime overwrites maxAwakeTime. For example, a change from
            // 20 to 60 keeps 20 here, so a failure reply restores 20.
            lastMaxAwakeTime = maxAwakeTime;
            selectMaxAwakeTime(time);
            camera.sendIOCtrl(1066, AVIOCTRLDEFs.SMsgAVIoctrlGetMaxAwakeTimeReq.parseContent(maxAwakeTime));
        }
    }

    public void setVideoMode(int type) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
        } else {
            findViewById(R.id.rl_video_times).setVisibility((2 == type) ? View.GONE : View.VISIBLE);
            lastRecordType = recordType;
            selectRecordType(type);
            // The 784 request carries the new recordType together with the current recordStream,
            // so the camera always receives both values.
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETRECORD_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, recordType, recordStream));
        }
    }

    public void setVideoStream(byte stream) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            completeSend();
            TGToast.showToast(R.string.txt_network_anomaly);
        } else {
            lastRecordStream = recordStream;
            selectRecordStream(stream);
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETRECORD_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, recordType, recordStream));
        }
    }

    private void onMaxAwakeTimeSet() {
        completeSend();
        // Commits the accepted time into settingsInfo only now, so a rejected change never reaches
        // the broadcast.
        settingsInfo.max_awake_time = maxAwakeTime;
        lastMaxAwakeTime = maxAwakeTime;
        sendUpdateSettingBroadcast(settingsInfo);
    }

    private void onMaxAwakeTimeSetFailed() {
        completeSend();
        TGToast.showToast(R.string.setting_fail);
        selectMaxAwakeTime(lastMaxAwakeTime);
    }

    private void onRecordStreamSetFailed() {
        TGToast.showToast(R.string.setting_fail);
        // A 784 failure restores both mode and stream, because the request carried both.
        selectRecordType(lastRecordType);
        selectRecordStream(lastRecordStream);
    }

    private SettingAdapter limpidAdapter;
    private final ArrayList<SettingData> streamData = new ArrayList<>();

    private void initStreamData() {
        List<String> resolution = DeviceFeatureHelper.getResolution(deviceFeature);
        // The current and last stream both start from the stored value, so an immediate failure
        // restores that value.
        lastRecordStream = recordStream = settingsInfo.recordStream;
        for (int i = 0; i < resolution.size(); i++) {
            String res =  resolution.get(i);
            // The row at the stored stream index gets flag 1. If that index is beyond the
            // resolution list, no row is marked.
            SettingData data = new SettingData(res, i == settingsInfo.recordStream ? 1 : 0);
            streamData.add(data);
        }
        limpidAdapter.notifyDataSetChanged();
    }

    private void onVideoLimpidClick(View view) {
        showTipDialog(getString(R.string.text_video_limpid), getString(R.string.text_dlaglog_content1));
    }

    private void initLimpidAdapter() {
        limpidAdapter = new SettingAdapter(streamData, this);
        limpidAdapter.setCustomText(true);
        limpidAdapter.setItemTextSize(14);
        limpidAdapter.setMarkTextSize(10);

        ListView limpidListView = (ListView) findViewById(R.id.settings_list_limpid);
        limpidListView.setAdapter(limpidAdapter);
        limpidListView.setOnItemClickListener((adapterView, view, i, l) -> {
            onStreamItemClick(adapterView, view, i, l);
        });
    }

    private void onStreamItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        startSendui();
        // The list position becomes the stream byte sent to the camera; for example, tapping the
        // second resolution sends stream 1.
        setVideoStream((byte) i);
    }

    protected void initView() {
        backClickEvent();
        videoModeItem = findViewById(R.id.settings_video_mode);
        findViewById(R.id.rl_settings_video_mode).setOnClickListener(this::onVideoModeClick);

        findViewById(R.id.tv_video_times).setOnClickListener(this::onVideoTimesClick);
        findViewById(R.id.tv_video_limpid).setOnClickListener(this::onVideoLimpidClick);

        initTimesAdapter();
        initLimpidAdapter();

        // Car devices never show the stream section. Other devices hide it only when a stored
        // feature record for the camera uid exists and has recordConf false.
        if (hasDeviceSettings() && settingsInfo.isCar) {
            findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
        } else {
            Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
            if (camera != null) {
                DeviceFeature feature = deviceFeatureBox.query().equal(DeviceFeature_.uuid, camera.uid).build().findFirst();
                if (feature != null && !feature.recordConf) {
                    findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
                }
            }
        }
        // Without settingsInfo the nosdcardlayout view is shown and the stream section is hidden.
        if (!hasDeviceSettings()) {
            findViewById(R.id.nosdcardlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_solar_video_settings);
        hideActionBar();

        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = (settingsInfo == null) ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
        deviceFeature = (settingsInfo == null) ? null : DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);

        if (camera != null) {
            camera.registerICameraListener(this);
            // Connects only when the camera is known, not yet connected, and settings exist.
            // Replies and connection changes reach this screen through the listener registered
            // just above.
            if (camera.isNotConnected()) {
                if (hasDeviceSettings()) {
                    camera.connect();
                }
            }
        }
        // initView must come first, because it creates videoModeItem and both adapters, which
        // loadSettings updates.
        initView();
        loadSettings();
    }

    private void showTipDialog(String title, String content) {
        new TGAlertDialog(this).builder()
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.sure, null)
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is detached while paused and attached again in onResume, so replies that
        // arrive while paused are not handled here.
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

    @Override
    protected void onSetupFailed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean hasDeviceSettings() {
        return settingsInfo != null;
    }
}
