/*
 * The settings hub the device list, the device page and the shortcut sheet open for one device
 * (extra "ext_device_info"). Its header shows the device's name, Wi-Fi signal and memory card,
 * read from the device through the injected DeviceInfoRepositoryBridge; its rows open the setting
 * screens of the device: the full settings menu, recording management, battery management, the SIM
 * cards of a 4G device, motion detection, alarm sound, cruise tracks, lock users (as the device
 * supports them) and the install guide.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepositoryBridge;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSDInfo;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity;
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideActivity;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity;
import com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageActivity;
import com.tg.app.activity.device.settings.sim.SimSettingsActivity;
import com.tg.app.R;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;

import java.util.Locale;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class DeviceSettingsActivity extends Hilt_DeviceSettingsActivity {
    public static final String TAG = "DeviceSettingsActivity";

    @Inject
    DeviceInfoRepositoryBridge mDeviceInfoRepositoryBridge;

    private DeviceItem mDeviceItem;
    private TextView mSignalView;
    private TextView mSdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceItem = getIntent().getParcelableExtra("ext_device_info");
        if (mDeviceItem == null) {
            TGLog.i(TAG, "no device");
            finish();
            return;
        }
        TGLog.i(TAG, "open " + mDeviceItem.uuid + " from " + getIntent().getIntExtra("ext_push_origin", 0));
        setContentView(R.layout.activity_device_settings);
        initView();
        loadDeviceInfo();
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.device_settings_title);
        ((TextView) findViewById(R.id.device_settings_name)).setText(mDeviceItem.name);
        mSignalView = findViewById(R.id.device_settings_signal);
        mSdView = findViewById(R.id.device_settings_sd);
        LinearLayout rows = findViewById(R.id.device_settings_rows);
        addRow(rows, R.string.device_settings_all, v -> DeviceSettingActivity.start(this, mDeviceItem));
        if (!mDeviceItem.isShare()) {
            addRow(rows, R.string.menu_video_record, v -> VideoRecordManageActivity.start(this, mDeviceItem));
            if (DeviceItemHelper.isLowPowerDevice(mDeviceItem)) {
                addRow(rows, R.string.menu_battery_manage, v -> BatteryManageActivity.start(this, mDeviceItem, settingsInfo()));
            }
            if (DeviceItemHelper.is4GDevice(mDeviceItem)) {
                addRow(rows, R.string.sim_settings_title, v -> SimSettingsActivity.start(this, mDeviceItem));
            }
            // rows of the first commit's settings layout (ActivitySettingsBinding) whose screens are here
            DeviceFeature feature = DeviceFeatureObjectBox.queryDeviceFeature(mDeviceItem.uuid);
            if (feature != null && feature.supportMotionDetect) {
                addRow(rows, R.string.settings_motion_detection, v -> startActivity(new Intent(this, SettingsGuideActivity.class)
                        .putExtra(SettingsGuideActivity.EXT_GUIDE_TYPE, SettingsGuideActivity.GUIDE_TYPE_MOTION_DETECTION)
                        .putExtra(DeviceSettingHelper.EXT_SETTINGS, settingsInfo())));
            }
            if (feature != null && feature.supportBuzzer) {
                addRow(rows, R.string.device_settings_buzzer, v -> startActivity(new Intent(this, AlertSoundActivity.class)
                        .putExtra(DeviceSettingHelper.EXT_SETTINGS, settingsInfo()).putExtra(DeviceSettingHelper.EXT_DEVICE, mDeviceItem)));
            }
            if (feature != null && feature.cruise) {
                addRow(rows, R.string.device_settings_cruise, v -> startActivity(new Intent(this, CruiseActivity.class).putExtra(CruiseActivity.UUID, mDeviceItem.uuid)));
            }
            if (DeviceItemHelper.isLockBell(mDeviceItem)) {
                addRow(rows, R.string.device_settings_user_management, v -> startActivity(new Intent(this, LockBellUserMgrActivity.class)
                        .putExtra(DeviceSettingHelper.EXT_SETTINGS, settingsInfo()).putExtra(DeviceSettingHelper.EXT_DEVICE, mDeviceItem)));
            }
        }
        addRow(rows, R.string.menu_install_guide, v -> InstallGuideActivity.start(this, mDeviceItem, 1));
    }

    private DeviceSettingsInfo settingsInfo() {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = mDeviceItem.uuid;
        info.deviceID = mDeviceItem.id;
        return info;
    }

    private void addRow(LinearLayout rows, int titleRes, View.OnClickListener listener) {
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_device_settings_row, rows, false);
        row.setText(titleRes);
        row.setOnClickListener(listener);
        rows.addView(row);
    }

    // Signal and memory card are read in the background; the answers are shown on the main thread.
    private void loadDeviceInfo() {
        mDeviceInfoRepositoryBridge.getDeviceSignalLevel(mDeviceItem.uuid, result -> runOnUiThread(() -> {
            if (result instanceof Result.Success) {
                DeviceSignalLevel level = ((Result.Success<DeviceSignalLevel>) result).getData();
                mSignalView.setText(String.format(Locale.US, getString(R.string.device_settings_signal), level.getSignalLevel()));
            } else {
                mSignalView.setText(R.string.device_settings_signal_unknown);
            }
        }));
        mDeviceInfoRepositoryBridge.getDeviceSDInfo(mDeviceItem.uuid, result -> runOnUiThread(() -> {
            if (result instanceof Result.Success) {
                DeviceSDInfo sd = ((Result.Success<DeviceSDInfo>) result).getData();
                if (sd.getTotalSize() > 0) {
                    mSdView.setText(String.format(Locale.US, getString(R.string.device_settings_sd), sd.getSdFreeSizeG(), sd.getSdTotalSizeG()));
                } else {
                    mSdView.setText(R.string.sd_info_undetected_title);
                }
            } else {
                mSdView.setText(R.string.sd_info_failure_title);
            }
        }));
    }
}
