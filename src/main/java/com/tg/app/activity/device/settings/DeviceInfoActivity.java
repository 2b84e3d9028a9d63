/*
 * Shows a device's name, id, model and firmware version, and links to the rename and
 * firmware-update screens. onCreate reads the settings and device extras and looks up the camera
 * by settingsInfo.uuid. initView then fills in the name, id and model, fetching the model
 * asynchronously when settingsInfo has none. onResume calls setVersionInfo, which takes the
 * version from settingsInfo when CameraHub's local AP connect is enabled and from deviceItem
 * otherwise. A rename result comes back through onActivityResult and updates both the label and
 * the camera's cached name.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.activity.ChangeDeviceNameActivity;
import com.tg.app.activity.DeviceUpdateActivity;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceModelHelper;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.DeviceModelBean;

/**
 * 设备信息
 */
public class DeviceInfoActivity extends BaseActivity {
    private TextView nameTextView;
    private TextView idTextView;
    private TextView versionTextView;
    /**
     * Assigned in setVersionInfo rather than initView, so getDeviceVersion depends on
     * setVersionInfo having run first.
     */
    TextView newtip;
    View versionlayout;
    private String deviceNameType;
    private Camera camera;
    private DeviceItem deviceItem;
    private DeviceSettingsInfo settingsInfo;

    /**
     * Callback for DeviceModelHelper.getDeviceModel: copies gps_model and the resolved model
     * string into deviceItem, and hides the device-type row when the model is empty.
     */
    private void applyDeviceModel(DeviceModelBean bean) {
        TextView modeTextView = findViewById(R.id.modetv);
        if (bean != null && deviceItem != null) {
            deviceItem.gps_model = bean.gps_model;
        }
        String model = DeviceModelHelper.getModel(bean);
        if (StringUtils.isEmpty(model)) {
            findViewById(R.id.rl_device_type).setVisibility(View.GONE);
        } else {
            modeTextView.setText(model);
            if (deviceItem != null) {
                deviceItem.mode = model;
            }
        }
    }

    /**
     * Opens the update screen only when settingsInfo reports an update; otherwise the tap does
     * nothing.
     */
    private void onVersionUpdateClick(View view) {
        if (settingsInfo.hasDeviceUpdate) {
            Intent intent = new Intent(this, DeviceUpdateActivity.class);
            intent.putExtra("settings_ext_device_info", settingsInfo);
            startActivity(intent);
        }
    }

    /**
     * Copies the id as displayed, that is the uid with the AP name prefix removed in initView, not
     * the raw camera uid.
     */
    private void copyDeviceId(View view) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", idTextView.getText().toString());
        cm.setPrimaryClip(mClipData);
        showToast(R.string.device_info_copy);
    }

    /**
     * Used on the deviceItem path, where getDeviceVersion attaches it only when is_upgrade is 1,
     * so it needs no further check.
     */
    private void onVersionLayoutClick(View view) {
        Intent intent = new Intent(this, DeviceUpdateActivity.class);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        startActivity(intent);
    }

    /**
     * The new name comes back through onActivityResult. camera is non-null here because this
     * listener is attached only when a camera exists.
     */
    private void onDeviceNameClick(View view) {
        Intent intent = new Intent(this, ChangeDeviceNameActivity.class);
        intent.putExtra(EXT_DEVICE_NAME, camera.deviceName);
        intent.putExtra("ext_device_id", camera.deviceId);
        startActivityForResult(intent, 0);
    }

    public final static String EXT_DEVICE_NAME = "ext_device_name"; //公开的常量
    public final static String EXT_DEVICE_NAME_TYPE = "ext_device_name_type"; //公开的常量
    public static final String TAG = "DeviceInfoActivity";

    /**
     * is_upgrade equal to 1 shows the new-version tip and arrow and makes the row tappable; any
     * other value hides them. With no deviceItem, the row is left unchanged.
     */
    public void getDeviceVersion() {
        ImageView versionImage = findViewById(R.id.version_image);
        if (deviceItem != null) {
            if (deviceItem.is_upgrade == 1) {
                newtip.setVisibility(View.VISIBLE);
                versionlayout.setClickable(true);
                versionImage.setVisibility(View.VISIBLE);
                versionlayout.setOnClickListener(this::onVersionLayoutClick);
            } else {
                newtip.setVisibility(View.GONE);
                versionlayout.setClickable(false);
                versionImage.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_info);
        hideActionBar();
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        deviceNameType = getIntent().getStringExtra(EXT_DEVICE_NAME_TYPE);
        // camera stays null when settingsInfo is absent or CameraHub has no camera for that uuid;
        // isShared and initView handle the null case.
        camera = (null == settingsInfo) ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);

        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setVersionInfo();
    }

    /**
     * Looks the views up on every call, because onResume is where they are first needed. With
     * local AP connect enabled, current_version_code is re-parsed from settingsInfo.version when
     * that is non-empty, otherwise the stored code is shown.
     */
    public void setVersionInfo() {
        boolean isEnableLocalApConnect = CameraHub.getInstance().isEnableLocalApConnect();
        TGLog.d(TAG, "isEnableLocalApConnect = " + isEnableLocalApConnect);
        newtip = findViewById(R.id.newtip);
        versionlayout = findViewById(R.id.versionlayout);
        versionTextView = findViewById(R.id.versiontv);

        if (isEnableLocalApConnect) {
            if (!TextUtils.isEmpty(settingsInfo.version)) {
                settingsInfo.current_version_code = StringUtils.getDeviceVersion(settingsInfo.version);
            }
            versionTextView.setText(String.format(getString(R.string.hard_now_version), settingsInfo.current_version_code));
        } else if (deviceItem != null) {
            versionTextView.setText(String.format(getString(R.string.hard_now_version), deviceItem.current_version_code));
        }
        // Shared devices stop after the version text is shown, so they get no update entry.
        if (isShared()) {
            return;
        }

        if (isEnableLocalApConnect) {
            ImageView versionImage = findViewById(R.id.version_image);
            if (camera != null) {
                if (CameraHub.getInstance().isEnableLocalApConnect() && settingsInfo.online) {
                    newtip.setVisibility(settingsInfo.hasDeviceUpdate ? View.VISIBLE : View.GONE);
                    versionlayout.setClickable(settingsInfo.hasDeviceUpdate);
                    versionImage.setVisibility(settingsInfo.hasDeviceUpdate ? View.VISIBLE : View.GONE);
                }
                versionlayout.setOnClickListener(this::onVersionUpdateClick);
            }
        } else {
            getDeviceVersion();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.device_info);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        findViewById(R.id.rel_device_info_id).setOnClickListener(this::copyDeviceId);

        View nameRltLayout = findViewById(R.id.namelayout);
        nameTextView = findViewById(R.id.nametv);
        TextView modeTextView = findViewById(R.id.modetv);
        idTextView = findViewById(R.id.idtv);
        if (!StringUtils.isEmpty(settingsInfo.mode)) {
            modeTextView.setText(settingsInfo.mode);
        } else {
            deviceDetail();
        }


        View nameRightArrow = findViewById(R.id.name_right_arrow);
        if (camera != null) {
            if (!camera.isShared) {
                nameRightArrow.setVisibility(View.VISIBLE);
                nameRltLayout.setOnClickListener(this::onDeviceNameClick);
            } else {
                nameTextView.setCompoundDrawables(null, null, null, null);
                nameRightArrow.setVisibility(View.GONE);
            }
            nameTextView.setText(camera.deviceName);
            String uid = camera.uid;
            if (!TextUtils.isEmpty(uid)) {
                // Removes every occurrence of the AP name prefix, so both the shown and the copied
                // id lack it.
                uid = camera.uid.replace(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine(), "");
            }
            idTextView.setText(uid);
        }

        // 智能门锁不显示产品型号
        if (settingsInfo != null && DeviceTypeHelper.isLockBell(settingsInfo.device_type)) {
            findViewById(R.id.rl_device_type).setVisibility(View.GONE);
            findViewById(R.id.view).setVisibility(View.GONE);
        }
    }

    public boolean isShared() {
        if (null != camera) { //优先用camera去判断
            return camera.isShared;
        } else if (deviceItem != null) {
            return deviceItem.isShare();
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data updates the name, so a cancel leaves the label
        // unchanged. The name is also written to camera so that a later rename starts from it.
        if (Activity.RESULT_OK == resultCode && null != data) {
            String deviceName = data.getStringExtra(EXT_DEVICE_NAME);
            nameTextView.setText(deviceName);
            if (camera != null) {
                camera.deviceName = deviceName;
            }
        }
    }

    /**
     * Runs asynchronously and delivers the result to applyDeviceModel; initView calls it only when
     * settingsInfo.mode is empty.
     */
    public void deviceDetail() {
        DeviceModelHelper.getDeviceModel(settingsInfo.deviceID, this::applyDeviceModel);
    }

}
