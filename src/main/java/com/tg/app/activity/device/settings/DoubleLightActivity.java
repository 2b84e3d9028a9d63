/*
 * Lets the user choose the device's light mode and, where the device supports it, its brightness,
 * while keeping the screen in step with the camera. onCreate reads the settings and device from
 * the intent, loads the stored feature record by uuid, builds the mode list and starts listening
 * to the camera. Tapping a row sends a mode command. The camera's replies arrive in
 * receiveIOCtrlData, which confirms the save, refreshes brightness, counts enabled timer entries
 * or persists the feature record. Device values and list positions are mapped both ways by
 * applyMode and onModeItemClick, and previousDoubleLight lets a failed setup restore the old
 * selection.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welveto.custom.base.SettingData;
import com.zaldefen.view.SettingItemTextViewEx;
import com.ixdevex.icam.core.common.serialization.SerializationFactoryKt;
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
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceAbilities;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Objects;

public class DoubleLightActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    private static final String TAG = "LightTimesActivity";
    private SettingAdapter settingAdapter;
    private final ArrayList<SettingData> settingList = new ArrayList<>();
    private SettingItemTextViewEx timesItem;
    private RangeSeekBar seekBar;
    private TextView progressText;
    private LinearLayout dimLayout;

    private DeviceSettingsInfo settingsInfo;
    private Camera camera;
    private DeviceItem deviceItem;
    private int doubleLight;//0-off, 1-on, 2-auto, 3-timed
    /**
     * Value that was in effect before the last send; onSetupFailed uses it to restore the
     * selection.
     */
    private int previousDoubleLight;
    /**
     * A list position, not a device value: auto sits at 0, so device value 2 becomes position 0.
     */
    private int selectedMode;
    private DeviceFeature deviceFeature;


    /**
     * Flags exactly one row as selected and clears the rest. The timed row is shown only for
     * position 3. A position past the end of the list flags no row.
     */
    private void setFlag(int position) {
        for (int i = 0; i < settingList.size(); i++) {
            if (i == position) {
                settingList.get(i).setFlag(1);
            } else {
                settingList.get(i).setFlag(0);
            }
        }
        timesItem.setVisibility(3 == position ? View.VISIBLE : View.GONE);
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a device value to its list position: 0 goes to 2, 1 to 1, 2 to 0 and 3 to 3. The same
     * swap is applied in reverse in onModeItemClick. An unknown value leaves selectedMode
     * unchanged, so the previous row stays flagged.
     */
    private void applyMode(int mode) {//设备数据设置到页面
        switch (mode) {
            case 0:
                selectedMode = 2;
                break;
            case 1:
                selectedMode = 1;
                break;
            case 2:
                selectedMode = 0;
                break;
            case 3:
                selectedMode = 3;
                break;
        }
        setFlag(selectedMode);
    }

    private void initSettingList() {
        modifyToolBar(R.string.settings_light_mode);
        // This local shadows the field. With no settings it falls back to 0, which applyMode shows
        // as list position 2.
        int doubleLight = settingsInfo != null ? settingsInfo.doubleLight : 0;

        SettingData on = new SettingData(getString(R.string.open_alltime), 0);
        SettingData off = new SettingData(getString(R.string.always_off), 0);
        SettingData allay = new SettingData(getString(R.string.auto), 0);
        allay.setMark(getString(R.string.settings_double_light_auto_mark));
        if (isBlackLight()) {
            on.setMark(getString(R.string.black_light_full_on));
            off.setMark(getString(R.string.black_light_full_off));
            allay.setMark(getString(R.string.black_light_auto));
        }

        // The order of these adds fixes the positions that applyMode and onModeItemClick assume:
        // auto, on, off, then timed.
        settingList.add(allay);
        settingList.add(on);
        settingList.add(off);

        // The timed row is added only when the feature allows it. Without it, a device value of 3
        // maps to position 3, which has no row, so nothing is flagged.
        if (DeviceFeatureHelper.supportTimeAction(deviceFeature)) {
            SettingData times = new SettingData(getString(R.string.settings_open_regularly), 0);
            settingList.add(times);
        } else {
            timesItem.setVisibility(View.GONE);
        }


        dimLayout.setVisibility(DeviceFeatureHelper.supportLightDim(deviceFeature) ? View.VISIBLE : View.GONE);

        // Both values start equal, so a failed setup before any tap restores the loaded mode.
        previousDoubleLight = doubleLight;
        this.doubleLight = doubleLight;
        applyMode(doubleLight);
    }

    private void onTimesClick(View v) {
        DeviceSettingHelper.doJump(this, 316, settingsInfo, deviceItem, ResourcesUtil.getString(R.string.settings_times));
    }

    private boolean isBlackLight() {
        try {
            // A missing abilities string, a parse error or a missing profile all end in the catch
            // and give false.
            DeviceAbilities deviceAbilities = SerializationFactoryKt.fromJson(deviceItem.abilities, DeviceAbilities.class);
            return Objects.equals(deviceAbilities.getProfile().getLightSens(), "Black");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void initView() {
        settingAdapter = new SettingAdapter(settingList, this);
        settingAdapter.setCustomText(true);
        settingAdapter.setItemTextSize(14.f);
        settingAdapter.setMarkTextSize(10.f);
        timesItem = findViewById(R.id.rl_settings_times);
        dimLayout = findViewById(R.id.ll_1);
        seekBar = findViewById(R.id.sb_single);
        seekBar.setOnRangeChangedListener(rangeListener);
        progressText = findViewById(R.id.txt_progress);
        ListView doubleLightList = findViewById(R.id.double_light_list);
        doubleLightList.setAdapter(settingAdapter);
        doubleLightList.setOnItemClickListener((parent, view, position, id) -> {
            onModeItemClick(parent, view, position, id);
        });
        timesItem.setOnClickListener(this::onTimesClick);
        // deviceFeature was loaded in onCreate before this runs. Without a record, brightness is
        // left at the seek bar's default.
        if (deviceFeature != null) {
            refreshLightData();
        }
    }

    @Override
    protected boolean onBackClick() {
        Intent intent = new Intent();
        // Hands the settings, including any confirmed doubleLight change, back to the caller.
        intent.putExtra("settings_ext_device_info", settingsInfo);
        setResult(RESULT_OK, intent);
        return super.onBackClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_double_light);

        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
        deviceFeature = settingsInfo == null ? null : DeviceFeatureObjectBox.getDeviceFeature().query().equal(DeviceFeature_.uuid, settingsInfo.uuid).build().findFirst();
        // initView must run before initSettingList, because the list setup uses timesItem and
        // dimLayout, which initView looks up.
        initView();

        //重新连接

        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
        initSettingList();

        backClickEvent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Listening is dropped on pause. onResume registers again and re-queries the state.
            camera.unregisterICameraListener(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
            // When not yet connected, the same queries are sent later from
            // receiveUpdateConnectStates once the state reaches 2.
            if (camera.isConnected()) {
                CameraHelper.getLightState(camera);
                CameraHelper.getCMDTimerTask(camera);
            }
        }
    }


    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        TGLog.d(TAG, "DoubleLightActivity.receiveIOCtrlData....");
        switch (type) {
            case 1163:
                // The reply needs an 8-byte header, with the entry count read from bytes 4 to 7.
                if (data == null || data.length < 8) {
                    break;
                }
                int size = Packet.byteArrayToInt_Little(data, 4);
                TGLog.d(TAG, "DoubleLightActivity.receiveIOCtrlData.size = " + size);
                int count = 0, offset = 8;
                // each entry starts with its own length; the enabled flag sits 12 bytes in
                for (int i = 0; i < size && offset <= data.length - 14; i++) {
                    int itemSize = Packet.byteArrayToInt_Little(data, offset);
                    if (Packet.byteArrayToShort_Little(data, offset + 12) == 1) {
                        count++;
                    }
                    // A zero, negative or oversized length ends the walk, so offset never stalls
                    // or runs past the data. The flag of that entry has already been counted.
                    if (itemSize <= 0 || itemSize > data.length - offset) {
                        break;
                    }
                    offset += itemSize;
                }
                int selectedCount = count;
                // Views must be touched on the UI thread. The count only chooses between the count
                // text and the "not selected" text and their colours.
                TGThreadPool.executeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedCount > 0) {
                            String string = ResourcesUtil.getString(R.string.time_action_selected_count, selectedCount);
                            timesItem.setMark(string);
                            timesItem.setMarkColor(ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
                        } else {
                            timesItem.setMark(R.string.not_select_times);
                            timesItem.setMarkColor(ResourcesUtil.getResources().getColor(R.color.about_version_news_tips_bg));
                        }

                    }
                });
                break;
            case 32789:
                // The device accepted the mode, so the sent value is copied into settingsInfo on
                // the UI thread.
                runOnUiThread(this::onSettingsSaved);
                break;
            case 853://双色灯
                // Fills deviceFeature from the reply before the seek bar is redrawn from it.
                if (deviceFeature != null) {
                    CameraHelper.getLightData(data, deviceFeature);
                    refreshLightData();
                }
                break;
            case AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT:
                int devInfoType = Packet.byteArrayToInt_Little(data, 0);
                int result = Packet.byteArrayToInt_Little(data, 4);
                if (devInfoType == 850) {
                    // The feature record is written to the store only when the reply matches type
                    // 850 and reports 0.
                    if (result == 0 && deviceFeature != null) {
                        Box<DeviceFeature> box = DeviceFeatureObjectBox.getDeviceFeature();
                        if (box != null) {
                            box.put(deviceFeature);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // On reaching state 2 the light state and timer tasks are fetched, the same as onResume
        // does when already connected.
        if (state == Camera.CONNECTION_STATE_CONNECTED) {
            CameraHelper.getLightState(camera);
            CameraHelper.getCMDTimerTask(camera);
        }
    }

    private void onModeItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no network the tap is ignored: no command is sent and the flagged row does not
        // change.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        // The new row is flagged at once, before the device answers. onSetupFailed restores the
        // old one if the setup fails.
        selectedMode = position;
        switch (position) {
            case 0:
                sendDoubleLight(2);
                break;
            case 1:
                sendDoubleLight(1);
                break;
            case 2:
                sendDoubleLight(0);
                break;
            case 3:
                sendDoubleLight(3);
            default:
                break;
        }
        setFlag(selectedMode);
    }

    private void sendDoubleLight(int mode) {
        if (camera != null) {
            // Nothing is recorded or sent without a camera, though the tapped row is still flagged
            // by the caller.
            previousDoubleLight = doubleLight;
            doubleLight = mode;
            camera.sendIOCtrl(32788, AVIOCTRLDEFs.SMsgAVIoctrlSetDoubleLightReq.parseContent(mode));
        }
    }

    private void onSettingsSaved() {
        completeSend();
        if (settingsInfo == null) {
            settingsInfo = new DeviceSettingsInfo();
        }
        // settingsInfo is created if missing, so the broadcast always carries the confirmed mode.
        settingsInfo.doubleLight = this.doubleLight;
        sendUpdateSettingBroadcast(settingsInfo);
    }

    private void refreshLightData() {
        TGThreadPool.executeOnUiThread(this::updateProgress);

    }

    private void updateProgress() {
        // Brightness below 1 is raised to 1, and that value is written back into the record.
        if (deviceFeature.lightIntensity < 1) {
            deviceFeature.lightIntensity = 1;
        }
        String progress = String.valueOf(deviceFeature.lightIntensity);
        seekBar.setProgress(deviceFeature.lightIntensity);
        progressText.setText(progress + "%");
    }

    @Override
    protected void onSetupFailed() {
        // The flagged row and doubleLight are both restored to the value before the send.
        doubleLight = previousDoubleLight;
        applyMode(previousDoubleLight);
    }

    private final OnRangeChangedListener rangeListener = new OnRangeChangedListener() {

        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            TGLog.d("isFromUser:" + isFromUser + ",leftValue = " + leftValue + ", right = " + rightValue + ", seekbar-left = " + view.getLeftSeekBar().getProgress());
            if (isFromUser) {
                // Only the label changes while dragging, with the value floored at 1 and
                // truncated, so 0.4 shows "1%". The device is told only when the drag ends.
                float val = leftValue < 1 ? 1 : leftValue;
                String progress = (int) val + "%";
                progressText.setText(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            TGLog.d("isLeft = " + isLeft);
            // Only the left thumb sets the brightness.
            if (!isLeft) return;
            int val = (int) view.getLeftSeekBar().getProgress();
            TGLog.d("val = " + view.getLeftSeekBar().getProgress());
            if (deviceFeature != null && camera != null && camera.isConnected()) {
                // The mask value 5 and the other fields already stored on the record are sent
                // together with the new intensity.
                deviceFeature.lightFMask = 5;
                // The progress is truncated to int and then cast to byte, and that byte is both
                // stored in the record and sent.
                byte intensity = (byte) val;
                deviceFeature.lightIntensity = intensity;
                CameraHelper.setLightState(camera, (short) deviceFeature.lightId, (short) deviceFeature.lightFMask, (byte) (deviceFeature.lightOn ? 1 : 0), (byte) (deviceFeature.lightMode ? 1 : 0), (byte) (deviceFeature.lightDelayShutdown ? 1 : 0), intensity);
            }
        }

        @Override
        public float onModifyProgress(float progress) {
            return progress;
        }
    };

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
