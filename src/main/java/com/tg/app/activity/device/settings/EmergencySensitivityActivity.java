/*
 * Lets the user pick a sensitivity level of high, low or off and sends it to the camera. A row
 * click marks the row at once and sends command 1074 with level 2, 1 or 0. The reply on session
 * code 1 confirms or rejects the change. On success the level is written into deviceInfo and
 * broadcast. On failure or when offline, the list goes back to savedIndex, the last row known to
 * be in effect. The camera is looked up and its listener registered on every resume, and
 * unregistered on pause.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welveto.custom.base.SettingData;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraCommands;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

/**
 * EmergencySensitivityActivity（紧急灵敏度设置界面）
 *
 * 功能：
 * 1. 设置灵敏度等级
 * 2. 保存设置到设备
 */
public class EmergencySensitivityActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    public static final String TAG = "EmergencySensitivityActivity";

    /** 摄像头对象 */
    private Camera camera;
    /** 设备设置信息对象 */
    private DeviceSettingsInfo deviceInfo;
    /** 适配器 */
    private SettingAdapter adapter;
    /** 当前选中的索引 */
    private int selectedIndex;
    /** 保存的索引 */
    private int savedIndex;
    /** 设置数据列表 */
    private ArrayList<SettingData> settingList = new ArrayList<>();

    @Override
    protected void initView() {
        this.modifyToolBar(R.string.settings_sensitivity_title);

        adapter = new SettingAdapter(settingList, this);
        ListView listView = findViewById(R.id.emergency_sensitivity_list);
        listView.setAdapter(adapter);

        // The row is flagged before any reply arrives. receiveIOCtrlData undoes it if the device
        // rejects the change.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!TGDevice.getInstance().isNetwork(camera)) {
                    // While offline, the list is redrawn at the saved row and nothing is sent.
                    selectedIndex = savedIndex;
                    setFlag(selectedIndex);
                    showToast(R.string.txt_network_anomaly);
                } else {
                    // The current row is remembered before switching, so a failed reply can
                    // restore it. Example: row 0 shown, row 2 clicked gives savedIndex 0 and
                    // selectedIndex 2.
                    savedIndex = selectedIndex;
                    selectedIndex = position;
                    setFlag(selectedIndex);
                    // Row to level: row 0 (high) sends 2, row 1 (low) sends 1, row 2 (off) sends
                    // 0.
                    switch (position) {
                        case 0:
                            sendSensitivityCommand(2);
                            break;
                        case 1:
                            sendSensitivityCommand(1);
                            break;
                        case 2:
                            sendSensitivityCommand(0);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.emergency_sensitivity);
        initView();
        deviceInfo = (DeviceSettingsInfo) getIntent().getParcelableExtra("settings_ext_device_info");
        initSettingData();
        backClickEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.camera != null) {
            this.camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCamera();
    }

    @Override
    public void receiveIOCtrlData(int sessionCode, byte[] pbData) {
        TGLog.d(TAG, "type = " + sessionCode);
        // Only session code 1 is handled. Its payload names the command it answers and the result.
        if (sessionCode == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completeSend();
                    // Reads two little-endian ints at offsets 0 and 4, so the payload needs at
                    // least 8 bytes.
                    int type = Packet.byteArrayToInt_Little(pbData, 0);
                    int result = Packet.byteArrayToInt_Little(pbData, 4);
                    TGLog.d(TAG, "command = " + type + ", result =" + result);
                    // Success needs both the reply to be for command 1074 and a result of 0. The
                    // stored level then follows selectedIndex with the same mapping used when
                    // sending.
                    if (type == CameraCommands.TCI_CMD_SET_SENSITIVITY_REQ && result == 0) {
                        switch (selectedIndex) {
                            case 0:
                                deviceInfo.sensitivityLevel = 2;
                                break;
                            case 1:
                                deviceInfo.sensitivityLevel = 1;
                                break;
                            case 2:
                                deviceInfo.sensitivityLevel = 0;
                                break;
                            default:
                                break;
                        }
                        sendUpdateSettingBroadcast(deviceInfo);
                        savedIndex = selectedIndex;
                    } else {
                        // Any other reply, including one for another command, restores the
                        // previous row.
                        selectedIndex = savedIndex;
                        setFlag(selectedIndex);
                    }
                }
            });
        }
    }

    @Override
    protected void onSetupFailed() {

    }

    @Override
    public void receiveUpdateConnectStates(int iState) {
        TGLog.d("==== state = " + iState);
    }

    private void setFlag(int index) {
        for (int i = 0; i < settingList.size(); i++) {
            if (i == index) {
                settingList.get(i).setFlag(1);
            } else {
                settingList.get(i).setFlag(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** 开始设置数据 */
    private void initSettingData() {
        SettingData high = new SettingData(getString(R.string.settings_sensitivity_level_high), getString(R.string.settings_sensitivity_level_high_mark), 0);
        SettingData low = new SettingData(getString(R.string.settings_sensitivity_level_low), getString(R.string.settings_sensitivity_level_low_mark), 0);
        SettingData close = new SettingData(getString(R.string.settings_sensitivity_level_close), getString(R.string.settings_sensitivity_level_close_mark), 0);
        settingList.add(high);
        settingList.add(low);
        settingList.add(close);

        // Levels other than 0, 1 or 2 are shown as off (row 2).
        switch (deviceInfo.sensitivityLevel) {
            case 2:
                selectedIndex = 0;
                high.setFlag(1);
                break;
            case 1:
                selectedIndex = 1;
                low.setFlag(1);
                break;
            case 0:
                selectedIndex = 2;
                close.setFlag(1);
                break;
            default:
                selectedIndex = 2;
                close.setFlag(1);
                break;
        }
        // Starts with the saved and selected rows the same, so a failure before any success goes
        // back to the row shown on open.
        savedIndex = selectedIndex;
        adapter.notifyDataSetChanged();
    }

    private void sendSensitivityCommand(int i) {
        if (camera != null) {
            // Nothing is sent when no camera was found. The marked row then stays until another
            // click.
            camera.sendIOCtrl(CameraCommands.TCI_CMD_SET_SENSITIVITY_REQ, CameraCommands.buildSensitivityCommand(i, 0));
        }
    }

    private void refreshCamera() {
        // Looked up again on each resume, so the listener unregistered in onPause is registered
        // again here.
        camera = deviceInfo == null ? null : CameraHub.getInstance().getCamera(deviceInfo.uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
    }
}
