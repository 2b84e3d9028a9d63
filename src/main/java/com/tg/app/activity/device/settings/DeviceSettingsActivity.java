/*
 * The settings hub the device list, the device page and the shortcut sheet open for one device
 * (extra "ext_device_info"), on the first commit's settings layout (ActivitySettingsBinding). Its
 * header shows the device's name and Wi-Fi signal, read through the injected
 * DeviceInfoRepositoryBridge, and the memory card on the card's row. Its rows open the setting
 * screens of the device as its features allow them. The settings the screens read (memory card,
 * record mode, picture direction, light, tracking) are asked of the device when the hub opens;
 * the changes the screens broadcast are kept in the device's stored settings and handed on again.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepositoryBridge;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSDInfo;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity;
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideActivity;
import com.ixdevex.icam.feat.device_setting.main.compat.SettingCompatHelper;
import com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageActivity;
import com.tg.app.activity.device.settings.sim.SimSettingsActivity;
import com.tg.app.R;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.databinding.ActivitySettingsBinding;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.media.OnICameraListener;

import java.util.Locale;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hilt injects mDeviceInfoRepositoryBridge through the generated superclass before onCreate
 * reaches loadDeviceInfo. As the camera's listener, the hub also receives connection changes and
 * IO-control answers.
 */
@AndroidEntryPoint
public class DeviceSettingsActivity extends Hilt_DeviceSettingsActivity implements OnICameraListener {
    public static final String TAG = "DeviceSettingsActivity";

    @Inject
    DeviceInfoRepositoryBridge mDeviceInfoRepositoryBridge;

    /**
     * Set from the launching intent. onCreate finishes the screen when it is missing, so every
     * later method uses it without a null test.
     */
    private DeviceItem mDeviceItem;
    private ActivitySettingsBinding binding;
    /**
     * The device's stored features, which may be null when none are stored. initView tests for
     * null before reading its flags, and hasRotate relies on that test coming first.
     */
    private DeviceFeature feature;
    /**
     * Never null after a successful onCreate: it is either the stored row or a fresh copy keyed by
     * uuid. onSettingsBroadcast replaces it wholesale, and receiveIOCtrlData fills it in place.
     */
    private DeviceSettingsInfo settingsInfo;
    /**
     * Null when the camera hub has no camera for the device; then no settings are requested and no
     * IO answers arrive.
     */
    private Camera camera;
    /**
     * Null when onCreate stopped early, which is why onDestroy tests it.
     */
    private DeviceSettingHelper.DeviceSettingsBroadcastReceiver settingsReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mDeviceItem = getIntent().getParcelableExtra("ext_device_info");
        if (mDeviceItem == null) {
            TGLog.i(TAG, "no device");
            finish();
            return;
        }
        // ext_push_origin is only logged, and it reads as 0 when absent.
        TGLog.i(TAG, "open " + mDeviceItem.uuid + " from " + getIntent().getIntExtra("ext_push_origin", 0));
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        hideActionBar();
        feature = DeviceFeatureObjectBox.queryDeviceFeature(mDeviceItem.uuid);
        // findFirst gives null when the device has no stored settings yet.
        settingsInfo = ObjectBoxUtil.getDeviceSettingsInfo().query().equal(DeviceSettingsInfo_.uuid, mDeviceItem.uuid).build().findFirst();
        if (settingsInfo == null) {
            // A device without stored settings starts from a blank copy carrying its uuid and id,
            // so broadcasts matched by uuid still reach it.
            settingsInfo = new DeviceSettingsInfo();
            settingsInfo.uuid = mDeviceItem.uuid;
            settingsInfo.deviceID = mDeviceItem.id;
        }
        // as the device list's upgrade does: the version row's update screen reads both
        settingsInfo.hasDeviceUpdate = mDeviceItem.is_upgrade == 1;
        // A null version from the device list keeps whatever version the stored settings already
        // hold.
        if (mDeviceItem.current_version != null) {
            settingsInfo.version = mDeviceItem.current_version;
        }
        // initView reads settingsInfo and feature, so both are settled first.
        initView();
        loadDeviceInfo();
        // Registered while still inside onCreate, before any row can open a screen whose change
        // this receiver must catch.
        settingsReceiver = DeviceSettingHelper.registerReceiver(this, this::onSettingsBroadcast);
        camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(mDeviceItem));
        // Settings are requested at once if the connection already exists; otherwise
        // receiveUpdateConnectStates requests them when the state becomes connected.
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
            if (camera.isConnected()) {
                requestSettings();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both null tests cover an onCreate that finished early, before anything was registered.
        if (settingsReceiver != null) {
            unregisterReceiver(settingsReceiver);
        }
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.device_settings_title);
        binding.ibSettingsBackToolbar.setOnClickListener(v -> finish());
        binding.settingsBaseInfo.setDeviceName(mDeviceItem.name);
        binding.settingsBaseInfo.setDeviceInfo(mDeviceItem, settingsInfo);
        binding.settingsBaseInfo.hideFunction();
        // A shared device hides most rows. The guest keeps the memory card row, the sleep rows,
        // the install guide and the delete button, which then stops sharing.
        boolean owner = !mDeviceItem.isShare();

        // Hidden when the features mark the device as having no media, or when it is a doorbell
        // without a memory card.
        show(binding.rlSettingsSdcardState, !DeviceFeatureHelper.isNoMedia(feature) && !DeviceItemHelper.isDoorBellNotSdCard(mDeviceItem),
                v -> jump(SDCardStateActivity.class));
        // the picture screen's own rows: direction, lens swap, tracking close-up
        show(binding.rlSettingsPicture, owner && feature != null && (hasRotate() || DeviceHelper.supportMultiChannels(feature, mDeviceItem)
                || DeviceFeatureHelper.supportTrackingCloseup(feature)), v -> jump(PictureSettingsActivity.class));
        // Shown to owners when the features report either double light or day-night switching.
        show(binding.rlSettingsDoubleLight, owner && feature != null && (feature.doubleLight || feature.dayNight), v -> jump(LightSettingsActivity.class));
        show(binding.rlSettingsVideo, owner && !DeviceItemHelper.isLowPowerDevice(mDeviceItem) && !DeviceFeatureHelper.isNoMedia(feature),
                v -> jump(RecordModeActivity.class));
        // the live view sleeps after these times: battery devices that must sleep, and 4G devices
        show(binding.rlSettingsBatterySleep, DeviceHelper.mustSleep(mDeviceItem), v -> jump(BatterySleepActivity.class));
        // The two sleep rows exclude each other. A 4G device that must sleep gets the battery row,
        // so this row needs mustSleep to be false.
        show(binding.rlSettingsPlaySleep4g, DeviceHelper.is4GDevice(mDeviceItem) && !DeviceHelper.mustSleep(mDeviceItem), v -> jump(PlaySleep4GActivity.class));

        // Opens the shared guide screen in its motion detection mode, handing it the current
        // settings.
        show(binding.rlSettingsMotionDetection, owner && feature != null && feature.supportMotionDetect, v -> startActivity(new Intent(this, SettingsGuideActivity.class)
                .putExtra(SettingsGuideActivity.EXT_GUIDE_TYPE, SettingsGuideActivity.GUIDE_TYPE_MOTION_DETECTION)
                .putExtra(DeviceSettingHelper.EXT_SETTINGS, settingsInfo)));
        show(binding.rlSettingsAutoTracking, owner && DeviceFeatureHelper.supportPTZ(feature), v -> jump(AutoTrackingActivity.class));
        // The numeric doJump codes select the target screen inside DeviceSettingHelper; the hub
        // passes only the code, the settings and the device.
        show(binding.rlSettingsNotificationSettings, owner, v -> DeviceSettingHelper.doJump(this, 15, settingsInfo, mDeviceItem));
        // as the newer settings menu shows its volume entry
        show(binding.rlSettingsSpeaker, owner && feature != null && !DeviceItemHelper.isLockBell(mDeviceItem) && !DeviceItemHelper.isPassiveDoorBellDevice(mDeviceItem)
                && (feature.supportSpeakerTune || DeviceFeatureHelper.isSupportMicrophoneSetting(feature)), v -> DeviceSettingHelper.doJump(this, 27, settingsInfo, mDeviceItem));
        show(binding.rlSettingsBuzzer, owner && feature != null && feature.supportBuzzer, v -> jump(AlertSoundActivity.class));
        show(binding.rlCruiseSetting, owner && feature != null && feature.cruise,
                v -> startActivity(new Intent(this, CruiseActivity.class).putExtra(CruiseActivity.UUID, mDeviceItem.uuid)));

        // Sharing is offered to owners only when local AP connection is off and the app module
        // reports a third-party app.
        show(binding.rlSettingsShare, owner && !CameraHub.getInstance().isEnableLocalApConnect() && TGBusiness.getAppModule().isThirdPartyApp(),
                v -> DeviceSettingHelper.doJump(this, 6, settingsInfo, mDeviceItem));
        show(binding.rlSettingsUserManagement, owner && DeviceItemHelper.isLockBell(mDeviceItem), v -> jump(LockBellUserMgrActivity.class));
        show(binding.rlSettingsSimService, owner && DeviceItemHelper.is4GDevice(mDeviceItem), v -> SimSettingsActivity.start(this, mDeviceItem));

        show(binding.installGuide, true, v -> InstallGuideActivity.start(this, mDeviceItem, 1));
        show(binding.batteryManage, owner && DeviceItemHelper.isLowPowerDevice(mDeviceItem), v -> BatteryManageActivity.start(this, mDeviceItem, settingsInfo));
        show(binding.videoRecordManage, owner, v -> VideoRecordManageActivity.start(this, mDeviceItem));
        show(binding.btnMoreSettings, owner, v -> DeviceSettingHelper.doJump(this, 30, settingsInfo, mDeviceItem));
        show(binding.btnSettingsDeviceReboot, owner, v -> DeviceSettingHelper.doJump(this, 29, settingsInfo, mDeviceItem));
        // the owner removes the device, a guest stops sharing it, as the newer settings menu does
        SettingCompatHelper removal = new SettingCompatHelper(this, mDeviceItem);
        // Always shown. Which action it takes is fixed by the value owner had when initView ran.
        show(binding.btnSettingsDeleteDevice, true, v -> {
            if (owner) {
                removal.deleteDevice();
            } else {
                removal.stopSharingDevice();
            }
        });
    }

    /**
     * The listener is set even on hidden rows, but a GONE row can't be tapped, so its listener
     * never runs.
     */
    private void show(View row, boolean shown, View.OnClickListener listener) {
        row.setVisibility(shown ? View.VISIBLE : View.GONE);
        row.setOnClickListener(listener);
    }

    /** Opens a settings screen with the device, its camera uuid and the settings it reads. */
    private void jump(Class<?> screen) {
        // settingsInfo is read at tap time, so a screen opened after a broadcast or an IO answer
        // gets the newest copy.
        startActivity(new Intent(this, screen)
                .putExtra(DeviceSettingHelper.EXT_SETTINGS, settingsInfo)
                .putExtra(DeviceSettingHelper.EXT_DEVICE, mDeviceItem)
                .putExtra("camera_ext_uuid", mDeviceItem.uuid));
    }

    /** As the picture screen decides its direction row. */
    private boolean hasRotate() {
        // Example: rotateVideo "NO" gives false, while null, empty or "yes" give true. Cars and
        // passive doorbells always get false. This dereferences feature, so callers must rule out
        // null first.
        return !DeviceHelper.isCar(mDeviceItem) && !DeviceHelper.isPassiveDoorBellDevice(mDeviceItem)
                && (StringUtils.isEmpty(feature.rotateVideo) || !StringUtils.equalsIgnoreCase("no", feature.rotateVideo));
    }

    // A screen's change comes back in the settings broadcast: kept for the device and handed on.
    private void onSettingsBroadcast(Context context, Intent intent) {
        // Broadcasts with no settings, or for another uuid, are ignored.
        DeviceSettingsInfo info = intent.getParcelableExtra(DeviceSettingHelper.EXT_SETTINGS);
        if (info != null && mDeviceItem.uuid.equals(info.uuid)) {
            // The incoming copy takes the hub's id before replacing it, so the id of the stored
            // row carries over rather than the sender's.
            info.id = settingsInfo.id;
            settingsInfo = info;
            DeviceSettingHelper.updateSettings(null, settingsInfo);
        }
    }

    // The settings the screens read from the hub: memory card, record mode, picture direction, light, tracking.
    private void requestSettings() {
        // Needs a non-null camera; both callers reach this only after a camera was found. The
        // answers come back through receiveIOCtrlData.
        camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
        camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETRECORD_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0));
        // The same zero-argument record payload goes out again under a second type.
        camera.sendIOCtrl(882, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0));
        camera.sendIOCtrl(32786, new byte[0]);
        camera.sendIOCtrl(32800, new byte[0]);
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // Each move into the connected state sends the whole request set again, so a reconnect
        // refreshes the settings.
        if (state == Camera.CONNECTION_STATE_CONNECTED) {
            requestSettings();
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // Moved to the main thread, so every change the camera's answers make to settingsInfo
        // happens there.
        runOnUiThread(() -> {
            // Each branch checks the length its read needs. Here total and free are little-endian
            // ints at offsets 40 and 44, so 44 + 4 = 48 bytes are required.
            if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP && data.length >= 48) {
                settingsInfo.total = Packet.byteArrayToInt_Little(data, 40);
                settingsInfo.free = Packet.byteArrayToInt_Little(data, 44);
            } else if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETRECORD_RESP && data.length >= 8) {
                // The int at offset 4 ends at byte 8, hence the minimum length of 8.
                settingsInfo.recordType = Packet.byteArrayToInt_Little(data, 4);
            } else if (type == 883 && data.length >= 5) {
                // A single byte at index 4, so five bytes are enough.
                settingsInfo.videoMode = data[4];
            } else if (type == 32787 && data.length >= 9) {
                // A single byte at index 8 needs nine bytes.
                settingsInfo.doubleLight = data[8];
            } else if (type == 32801 && data.length >= 4) {
                // Four bytes read from offset 0.
                settingsInfo.autoTracking = Packet.byteArrayToInt_Little(data, 0);
            } else {
                // Unknown types and short answers leave here, so nothing is saved for them.
                return;
            }
            // Each accepted answer hands the whole updated copy to updateSettings.
            DeviceSettingHelper.updateSettings(null, settingsInfo);
        });
    }

    // Signal and memory card are read in the background; the answers are shown on the main thread.
    private void loadDeviceInfo() {
        mDeviceInfoRepositoryBridge.getDeviceSignalLevel(mDeviceItem.uuid, result -> runOnUiThread(() -> {
            if (result instanceof Result.Success) {
                binding.settingsBaseInfo.setDeviceSignalInfo(((Result.Success<DeviceSignalLevel>) result).getData());
            } else {
                // A failed signal read clears the header's signal display by passing null.
                binding.settingsBaseInfo.setDeviceSignalInfo(null);
            }
        }));
        mDeviceInfoRepositoryBridge.getDeviceSDInfo(mDeviceItem.uuid, result -> runOnUiThread(() -> {
            if (result instanceof Result.Success) {
                DeviceSDInfo sd = ((Result.Success<DeviceSDInfo>) result).getData();
                // A total of zero or less shows the card as undetected, while a failed read gets
                // its own failure text.
                if (sd.getTotalSize() > 0) {
                    // Locale.US keeps the number format the same in any device language.
                    binding.rlSettingsSdcardState.setContent(String.format(Locale.US, getString(R.string.device_settings_sd), sd.getSdFreeSizeG(), sd.getSdTotalSizeG()));
                } else {
                    binding.rlSettingsSdcardState.setContent(R.string.sd_info_undetected_title);
                }
            } else {
                binding.rlSettingsSdcardState.setContent(R.string.sd_info_failure_title);
            }
        }));
    }
}
