/*
 * Shows three night-vision choices for a camera and sends the chosen mode with command 32792. When
 * a 32793 reply arrives, the mode is stored in deviceSettingsInfo and broadcast. List positions
 * and device modes differ: positions 0, 1 and 2 send modes 0, 2 and 1, and selectMode applies the
 * reverse mapping. previousMode and currentMode record the mode before and after each send, so
 * onSetupFailed can put the highlight back.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welveto.custom.base.SettingData;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.BitmapUtil;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

public class NightVisionActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    // Camera
    private Camera camera;
    private DeviceSettingsInfo deviceSettingsInfo;
    /**
     * Mode in effect before the latest send; onSetupFailed restores it.
     */
    private int previousMode;
    /**
     * Mode most recently sent; onModeSetResult stores it on success.
     */
    private int currentMode;

    private int selectedIndex;

    //----------------------------------------------------------------------------------------------
    // Views

    // Images
    private SelectableRoundedImageView dayImage;
    private SelectableRoundedImageView nightImage;

    // List
    private final ArrayList<SettingData> settingDataList = new ArrayList<>();
    private SettingAdapter settingAdapter;


    //----------------------------------------------------------------------------------------------
    // Business

    private void setFlag(int mode) {
        switch (mode) {
            case 1:
                findViewById(R.id.night_vision_night_mask).setVisibility(View.GONE);
                BitmapUtil.setGrayViewBg(this, dayImage, R.mipmap.night_vision_day);
                BitmapUtil.setGrayViewBg(this, nightImage, R.mipmap.night_vision_night);
                break;
            case 2:
                dayImage.setImageResource(R.mipmap.night_vision_day);
                findViewById(R.id.night_vision_night_mask).setVisibility(View.VISIBLE);
                break;
            case 0:
                findViewById(R.id.night_vision_night_mask).setVisibility(View.GONE);
                dayImage.setImageResource(R.mipmap.night_vision_day);
                BitmapUtil.setGrayViewBg(this, nightImage, R.mipmap.night_vision_night);
                break;
            default:
                break;
        }
        for (int j = 0; j < settingDataList.size(); j++) {
            if (j == mode) {
                settingDataList.get(j).setFlag(1);
            } else {
                settingDataList.get(j).setFlag(0);
            }
        }
        settingAdapter.notifyDataSetChanged();
    }

    private void initSettingData() {
        // The rows are added in a fixed order, and onModeItemClick maps their positions to device
        // modes. Both mode fields start at the stored value.
        int nightVision = deviceSettingsInfo.nightVision;

        settingDataList.add(new SettingData(getString(R.string.settings_auto_switch_night_mode), getString(R.string.txt_night_mode_auto_open), 0));
        settingDataList.add(new SettingData(getString(R.string.settings_always_night_mode), getString(R.string.txt_night_mode_dark), 0));
        settingDataList.add(new SettingData(getString(R.string.settings_close_night_mode), getString(R.string.txt_night_mode_light), 0));
        currentMode = previousMode = nightVision;
        selectMode(nightVision);
    }

    private void onModeSetResult() {
        completeSend();
        deviceSettingsInfo.nightVision = currentMode;
        sendUpdateSettingBroadcast(deviceSettingsInfo);
    }

    private void sendNightVisionMode(int mode) {
        if (camera != null) {
            // The old mode is saved before currentMode is overwritten. If camera is null nothing
            // is sent, but the caller still updates the highlight.
            previousMode = currentMode;
            currentMode = mode;
            camera.sendIOCtrl(32792,
                    AVIOCTRLDEFs.SMsgAVIoctrlSetDoubleLightReq.parseContent(mode));
        }
    }

    private void onModeItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight moves as soon as the row is clicked, before the device reply arrives.
        if (TGDevice.getInstance().isNetwork(camera)) {
            if (position < settingDataList.size()) {
                selectedIndex = position;
                switch (position) {
                    case 0:
                        sendNightVisionMode(0);  // auto
                        break;
                    case 1:
                        sendNightVisionMode(2);  // always on
                        break;
                    case 2:
                        sendNightVisionMode(1);  // off
                        break;
                }
                setFlag(selectedIndex);
            }
        } else {
            // The toast is skipped while the activity is finishing or already destroyed.
            if (!isFinishing() && !isDestroyed()) {
                TGToast.showToast(R.string.txt_network_anomaly);
            }
        }
    }

    /**
     * Reverse of the position-to-mode mapping; an unknown mode keeps the current selectedIndex.
     */
    private void selectMode(int mode) {
        if (mode == 0) {        // auto
            selectedIndex = 0;
        } else if (mode == 1) { // off
            selectedIndex = 2;
        } else if (mode == 2) { // always on
            selectedIndex = 1;
        }
        setFlag(selectedIndex);
    }

    //----------------------------------------------------------------------------------------------
    // Override

    @Override
    protected void initView() {
        modifyToolBar(getString(R.string.settings_night_mode));
        dayImage = findViewById(R.id.night_vision_day);
        nightImage = findViewById(R.id.night_vision_night);
        settingAdapter = new SettingAdapter(settingDataList, this);
        settingAdapter.setFirstNormal(true);
        settingAdapter.setCustomText(true);
        settingAdapter.setItemTextSize(14);
        settingAdapter.setMarkTextSize(10);
        ListView listView = findViewById(R.id.night_vision_list);
        listView.setAdapter(settingAdapter);
        listView.setOnItemClickListener(this::onModeItemClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_night_vision);
        // Must run before initSettingData, because setFlag uses settingAdapter and the image views
        // set up here.
        initView();

        Intent intent = getIntent();
        deviceSettingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        camera = deviceSettingsInfo == null ? null : CameraHub.getInstance().getCamera(deviceSettingsInfo.uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }

        initSettingData();
        backClickEvent();
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 32793) {
            // The reply bytes are not inspected, so any 32793 reply is treated as success and
            // handled on the UI thread.
            runOnUiThread(this::onModeSetResult);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int deviceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            // Once destroyed, replies no longer reach this activity.
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onSetupFailed() {
        // Both the highlight and currentMode are restored. For example, stored mode 0 and a click
        // on position 1 leave previousMode 0 and currentMode 2; currentMode returns to 0 and
        // selectMode(0) highlights row 0 again.
        currentMode = previousMode;
        selectMode(previousMode);
    }
}
