/*
 * Runs a device's "more settings" screen: a power switch, a network service (IP config) entry, a
 * Wi-Fi change entry, and the device's timezone and clock. onCreate reads the intent extras,
 * merges them with the locally stored DeviceSettingsInfo, builds the views and registers a
 * broadcast receiver, then fetches device info from the server to fill in the timezone and time.
 * onResume fetches the Camera again from CameraHub, reloads the feature flags, registers this
 * activity as the camera listener, and either connects or asks for the IP config right away.
 * Device replies arrive in receiveIOCtrlData and receiveUpdateConnectStates. Several of these
 * paths update the shared settingsInfo, deviceItem, camera and deviceFeature fields.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraCommands;
import com.tg.app.camera.P2PReport;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.SMsgAVIoctrlIPCONFIGRespBean;
import com.tg.data.media.OnICameraListener;
import com.tg.network.socket.http.TGHttp;

import io.objectbox.Box;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MoreSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    private static final String TAG = "MoreSettingsActivity";

    /**
     * Feature flags loaded from ObjectBox by device uuid. They decide whether the network service
     * row and the power switch are shown, and whether an IP config request is sent. A null value
     * hides both rows.
     */
    private DeviceFeature deviceFeature;
    private SettingItemSwitchView deviceCloseSwitch;

    /**
     * Latest IP config, filled either by a device reply or by the result of
     * NetworkSettingsActivity. It is passed to that activity as an extra and may still be null
     * when the activity is opened.
     */
    private SMsgAVIoctrlIPCONFIGRespBean ipNetworkConfig;
    private SettingItemTextView networkServiceView;
    private SettingItemTextView timezoneView;
    private SettingItemTextView deviceTimeView;

    private Camera camera;
    /**
     * Starts as the intent extra. It is replaced by the stored record in loadSettingsInfo and by
     * any settings broadcast the receiver picks up.
     */
    private DeviceSettingsInfo settingsInfo;
    private DeviceItem deviceItem;
    private SettingsReceiver settingsReceiver;

    //UI线程
    private final Handler handler = new Handler();
    /**
     * Posted to the main-thread handler when a connect event arrives, so the loading indicator is
     * hidden on the UI thread. Calling removeCallbacks before post keeps at most one copy pending.
     */
    Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };

    /************************************************************************************************
     ********************************************* 生命周期 *******************************************
     ***********************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_settings);
        hideActionBar();
        //获取数据库相关信息
        getIntentData();
        // Order matters here. getIntentData must run first: loadSettingsInfo needs deviceItem, and
        // initView needs deviceFeature for row visibility. initData reads settingsInfo without a
        // null check, so at least one device extra must be present.
        loadSettingsInfo();
        initView();
        registerSettingsReceiver();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Callbacks stop while the screen is hidden; onResume registers the listener again.
        if (camera != null) {
            camera.unregisterICameraListener(this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (settingsInfo != null) {
            // Re-applies the switch, because the receiver or device replies may have changed
            // deviceStatus while the activity was paused.
            setSwitchState(settingsInfo.deviceStatus);
        }
        Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
        connectCameraIfNeeded();
        if (camera != null) {
            if (deviceFeatureBox != null) {
                // Queries the flags again by the camera's uid so that changes stored elsewhere are
                // picked up. If the box is null, the earlier deviceFeature is kept.
                deviceFeature = deviceFeatureBox.query().equal(DeviceFeature_.uuid, camera.uid).build().findFirst();
            }
            if (!camera.isShared) {
                camera.registerICameraListenerAndConnect(this);
            }
        }
        // Recomputed after the fresh query, since initView used the flags read in getIntentData.
        networkServiceView.setVisibility(deviceFeature != null && deviceFeature.supportIpConfig ? View.VISIBLE : View.GONE);
    }

    private void connectCameraIfNeeded() {
        // 重新获取最新的Camera实例
        if (deviceItem != null) {
            // Always prefers the CameraHub instance for the uuid, which replaces the one looked up
            // in getIntentData. If the hub has none, a camera is created from a basic copy of the
            // device.
            camera = CameraHub.getInstance().getCamera(deviceItem.uuid);
            if (camera == null) {
                camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem));
            }
        }
        if (camera != null) {
            camera.registerICameraListener(this);
        }
        // Only acts when the phone has a network, the camera is not shared and the 4G plan is not
        // expired. If the camera is not yet connected, the IP config request is sent later, when
        // receiveUpdateConnectStates receives event 2.
        if (camera != null && NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication()) &&
                !camera.isShared &&
                !DeviceHelper.is4GExpired(deviceItem)) {
            if (!camera.isConnected()) {
                camera.connect();
            } else {
                //再次发请求
                sendIpConfigRequest();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(settingsReceiver);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /************************************************************************************************
     ********************************************* 初始化 *******************************************
     ***********************************************************************************************/

    @Override
    protected void initView() {
        backClickEvent();
        modifyToolBar(R.string.txt_more_setting);
        deviceCloseSwitch = findViewById(R.id.rl_settings_deivce_close);
        networkServiceView = findViewById(R.id.rl_settings_network_service);
        timezoneView = findViewById(R.id.rl_settings_device_timezone);
        deviceTimeView = findViewById(R.id.rl_settings_device_time);
        // Uses the flags from getIntentData; onResume recomputes this once the camera is known.
        networkServiceView.setVisibility(deviceFeature != null && deviceFeature.supportIpConfig ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_settings_change_device_wifi).setVisibility(isWifiSettingAvailable() ? View.VISIBLE : View.GONE);

        deviceCloseSwitch.setVisibility(deviceFeature != null && deviceFeature.supportCloseDevice ? View.VISIBLE : View.GONE);

        /*取数组中最后一个item,隐藏下划线*/
        DeviceSettingHelper.hideLineViewOfLastItem((LinearLayout) findViewById(R.id.settings_base), 1);
        bindClickListeners();
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // The listener is attached to the switch itself, so isChecked in the handler already
        // reflects the new, toggled state.
        deviceCloseSwitch.setSwitchOnClickListener(this::onCloseSwitchClick);
        findViewById(R.id.rl_settings_change_device_wifi).setOnClickListener(this::onChangeWifiClick);
        networkServiceView.setOnClickListener(this::onNetworkServiceClick);
        timezoneView.setOnClickListener(this::onTimeZoneClick);
    }


    private void getIntentData() {
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
        if (deviceFeatureBox != null) {
            String deviceId = settingsInfo != null ? settingsInfo.uuid : null;
            // Falls back to deviceItem.uuid when the settings extra is missing or has an empty
            // uuid. In that case the device extra must be present.
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = deviceItem.uuid;
            }
            deviceFeature = deviceFeatureBox.query().equal(DeviceFeature_.uuid, deviceId).build().findFirst();
        }
    }

    private void updateInfo() {
        // Copies identity fields from the device record. is_online equal to 1 maps to online true;
        // any other value maps to false.
        if (deviceItem != null && settingsInfo != null) {
            settingsInfo.deviceID = deviceItem.id;
            settingsInfo.uuid = deviceItem.uuid;
            settingsInfo.online = deviceItem.is_online == 1;
            settingsInfo.firmware_id = deviceItem.firmware_id;
            settingsInfo.timezone = deviceItem.timezone;
        }
    }

    private void updateSettings() {
        if (deviceFeature != null) {
            Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
            deviceFeatureBox.put(deviceFeature);
        }
        if (settingsInfo != null) {
            Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo();
            // Stamps the record with the current time in milliseconds before saving it.
            settingsInfo.updated_at = System.currentTimeMillis();
            if (deviceSettingsInfoBox != null) {
                deviceSettingsInfoBox.put(settingsInfo);
            }
        }
    }

    /**
     * 更新信息
     */
    private void loadSettingsInfo() {
        Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo();

        //根据Device_Item创建本地的SettingsInfo
        if (deviceItem != null) {
            if (deviceSettingsInfoBox != null) {
                // A stored record for the same uuid takes precedence over the intent extra. If
                // none is found, the extra is kept. If there is neither, a new record is built
                // from deviceItem.
                DeviceSettingsInfo info = deviceSettingsInfoBox.query().equal(DeviceSettingsInfo_.uuid, deviceItem.uuid).build().findFirst();
                if (info != null) {
                    settingsInfo = info;
                }
            }
            if (settingsInfo == null) {
                //说明为空必须要构造一个info
                settingsInfo = new DeviceSettingsInfo();
                // 更新信息
                updateInfo();
            }
            // Whenever deviceItem exists, the power state always comes from deviceItem.is_open,
            // overriding whatever was stored.
            settingsInfo.deviceStatus = deviceItem.is_open;
        }

    }

    private class SettingsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Intent_action_device_settings".equals(intent.getAction())) {
                DeviceSettingsInfo info = null;
                // Any exception while unparceling is swallowed, and info then stays null.
                try {
                    info = intent.getParcelableExtra("settings_ext_device_info");

                } catch (Exception e) {
                }
                if (info != null) {
                    // Keeps the local record's id, so that updateSettings writes to the same
                    // ObjectBox row instead of adding a new one. This requires settingsInfo to be
                    // non-null.
                    info.id = settingsInfo.id;
                    settingsInfo = info;
                    updateSettings();
                }
                DeviceItem deviceItemUp = intent.getParcelableExtra("ext_device_info");
                if (deviceItemUp != null) {
                    deviceItem = deviceItemUp;
                    // Only the model changes here; the switch view is refreshed on the next
                    // onResume.
                    settingsInfo.deviceStatus = deviceItem.is_open;
                }

            }
        }
    }

    private void registerSettingsReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Intent_action_device_settings");
        settingsReceiver = new SettingsReceiver();
        // From API 34 on, a receiver registered at runtime must declare an export flag.
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(settingsReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(settingsReceiver, intentFilter);
        }
    }

    /**
     * 跳转到时区信息界面
     *
     * @param view
     */
    private void onTimeZoneClick(View view) {
        String timeZoneUrl = TGGlobalConfigHelper.getInstance().getTimeZoneUrl();
        // When no timezone URL is configured, the click does nothing.
        if (TextUtils.isEmpty(timeZoneUrl)) return;

        UriUtil.openServePlay(this, timeZoneUrl, settingsInfo, 0);
    }


    /**
     * 在硬件修改网络设置
     *
     * @param view 网络视图 修改设备网络专用
     */
    private void onNetworkServiceClick(View view) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        openNetworkSettings();
    }

    /**
     * 在硬件修改网络设置
     */
    private void openNetworkSettings() {
        Intent intent = new Intent();
        // The Bundle keeps the settingsInfo reference until startActivityForResult parcels it, so
        // fields set after putExtra still reach NetworkSettingsActivity.
        settingsInfo.hasDeviceUpdate = deviceItem.is_upgrade == 1;
        settingsInfo.device_type = deviceItem.device_type;
        intent.putExtra("settings_ext_device_info", settingsInfo);
        intent.putExtra("camera_ext_uuid", deviceItem.uuid);
        if (deviceItem.ai_server_data != null) {
            settingsInfo.ai_service = true;
        }
        if (TextUtils.isEmpty(settingsInfo.version)) {
            settingsInfo.version = deviceItem.current_version;
        }
        intent.setClass(this, NetworkSettingsActivity.class);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("ip_network_config", ipNetworkConfig);
        intent.putExtra("ext_device_name_type", DeviceHelper.getDeviceTypeName(deviceItem));
        // Uses request code 0. The result is handled in onActivityResult by resultCode only.
        startActivityForResult(intent, 0);
        LogUtils.onEventClickByName("device_settings", "changed_device_wifi");
    }

    @Override
    public void receiveIOCtrlData(int iotType, byte[] data) {
        // Type 1123 payloads are parsed as the IP config response. The label update is posted to
        // the UI thread because views may only change on the main thread.
        if (iotType == 1123) {
            TGLog.d("receiveIOCtrlData   ==============");
            ipNetworkConfig = SMsgAVIoctrlIPCONFIGRespBean.build(data);
            refreshNetworkServiceOnUi();
        } else if (iotType == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // The payload holds two little-endian ints, at offsets 0 and 4. For example, bytes 14
            // 04 00 00 00 00 00 00 give type 1044 and status 0, which takes the success path.
            int type = Packet.byteArrayToInt_Little(data, 0);
            int status = Packet.byteArrayToInt_Little(data, 4);
            if (type == CameraCommands.TCI_CMD_SET_DEVICE_STATUS_REQ) {
                TGLog.d(TAG, "mDeviceSettingsInfo.deviceStatus=========" + "result =" + status);
                // On status 0, the switch's current checked state becomes is_open, and two
                // broadcasts go out: device_status carrying a JSON of device_id and type, and the
                // settings update. Any other status flips the switch back on the UI thread.
                if (status == 0) {
                    Intent intent = new Intent();
                    intent.setAction("device_status");
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("device_id", deviceItem.id);
                    deviceItem.is_open = deviceCloseSwitch.isChecked() ? 1 : 0;

                    TGLog.d(TAG, "mDeviceSettingsInfo.deviceStatus=========" + deviceItem.is_open);
                    if (settingsInfo != null) {
                        settingsInfo.deviceStatus = deviceItem.is_open;
                    }
                    jsonObject.put("type", deviceItem.is_open == 0 ? "DEVICE_SHUTDOWN" : "DEVICE_OPEN");
                    intent.putExtra("key_data", jsonObject.toJSONString());
                    sendBroadcast(intent);
                    sendUpdateSettingBroadcast(settingsInfo, deviceItem);
                } else {
                    TGThreadPool.executeOnUiThread(() -> {
                        revertSwitchOnFailure();
                    });
                }
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int event) {
        // With no phone network, connection events are ignored entirely.
        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            // 无网状态下
            return;
        }
        // Event 2 sends the IP config request. Events 3 and 8 restore the switch from
        // deviceItem.is_open and hide the loading indicator.
        if (event == Camera.CONNECTION_STATE_CONNECTED) {
            sendIpConfigRequest();
        } else if (event == Camera.CONNECTION_STATE_DISCONNECTED || event == Camera.CONNECTION_STATE_CONNECT_FAILED) {
            if (settingsInfo != null) {
                settingsInfo.deviceStatus = deviceItem.is_open;
            }
            runOnUiThread(() -> {
                syncSwitchWithDevice();
            });
            handler.removeCallbacks(timeRunable);
            handler.post(timeRunable);
        }
    }


    @Override
    protected void onSetupFailed() {

    }

    /************************************************************************************************
     ********************************************* 请求 *******************************************
     ***********************************************************************************************/

    /**
     * 发送请求网络请求
     */
    private void sendIpConfigRequest() {
        // The request goes out only when the device supports IP config, with a one-byte zero
        // payload. camera must be non-null here.
        if (deviceFeature != null && deviceFeature.supportIpConfig) {
            camera.sendIOCtrl(1122, new byte[1]);
        }
    }

    /************************************************************************************************
     ********************************************* UI *******************************************
     ***********************************************************************************************/

    /********** 开关状态相关 ****************/
    private void setSwitchState(int status) {
        if (deviceCloseSwitch != null) {
            // 1 checks the switch; any other value unchecks it.
            deviceCloseSwitch.setChecked(status == 1);
        }
    }

    private void onCloseSwitchClick(View view) {
        LogUtils.onEventClickByName("device_settings", "device_close");
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            // The click has already toggled the switch, so flipping it again restores the state
            // the user saw before.
            deviceCloseSwitch.setChecked(!deviceCloseSwitch.isChecked());
            return;
        }
        if (deviceCloseSwitch.isChecked()) {
            updateDeviceStatus(1);
        } else {
            updateDeviceStatus(0);
        }

    }

    /**
     * Sends the close command and updates is_open and deviceStatus at once, then broadcasts. The
     * device's reply in receiveIOCtrlData either confirms the change or reverts it.
     */
    private void updateDeviceStatus(int status) {
        if (camera != null) {
            camera.setCloseCMD(status);
        }
        if (deviceItem != null) {
            deviceItem.is_open = status;
        }
        if (settingsInfo != null && deviceItem != null) {
            settingsInfo.deviceStatus = deviceItem.is_open;
        }
        sendUpdateSettingBroadcast(settingsInfo, deviceItem);
    }


    /************************************************************************************************
     ********************************************* 数据 *******************************************
     ***********************************************************************************************/

    private void initData() {
        // settingsInfo must be non-null here. It is set from the intent extra or built in
        // loadSettingsInfo.
        setSwitchState(settingsInfo.deviceStatus);
        fetchDeviceInfo();
    }

    private void fetchDeviceInfo() {
        if (deviceItem == null) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceItem.id));
        // The returned DeviceItem only supplies timezone, country and city, and only when its
        // timezone is non-empty. The display is refreshed either way, using whatever deviceItem
        // already holds.
        TGHttp.getInstance().getDevicePassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {
                    @Override
                    public void onSuccess(DeviceItem info) {
                        if (info != null && !StringUtils.isEmpty(info.timezone)) {
                            deviceItem.timezone = info.timezone;
                            deviceItem.country = info.getCountry();
                            deviceItem.city = info.getCity();
                        }
                        refreshTimeZoneDisplay();
                    }
                });
    }

    private void refreshTimeZoneDisplay() {
        if (deviceItem != null && !TextUtils.isEmpty(deviceItem.timezone)) {
            // If the device timezone contains the phone's zone and the country or city is missing,
            // the row shows the phone-timezone label. Otherwise it shows "City(Country)", for
            // example "Paris(France)".
            String timeZone = com.brirolin.base.toolkit.DateUtil.getTimeZone();
            boolean cityEmpty = TextUtils.isEmpty(deviceItem.getCountry()) || TextUtils.isEmpty(deviceItem.getCity());
            if (deviceItem.timezone.contains(timeZone) && cityEmpty) {
                timezoneView.setContent(R.string.txt_phone_timezone_setting);
            } else {
                timezoneView.setContent(String.format("%s(%s)", deviceItem.getCity(), deviceItem.getCountry()));
            }
            // The device's current time is computed in its own zone and shown as yyyy/MM/dd
            // HH:mm:ss. An empty result leaves the previous text in place.
            String time = DateUtil.getTimeByZone(DeviceHelper.getTimeZone(deviceItem), "yyyy/MM/dd HH:mm:ss");
            if (!TextUtils.isEmpty(time)) {
                deviceTimeView.setContent(time);
            }
        }
    }

    /************************************************************************************************
     ******************************************** WIFI *******************************************
     ***********************************************************************************************/
    /**
     * 点击修改设备wifi
     *
     * @param view View
     */
    private void onChangeWifiClick(View view) {
        int reportStatus;
        int uiStatus;
        // An online device reports status 1 and opens UI state 13; an offline device reports 0 and
        // opens 36.
        if (DeviceHelper.isOnline(deviceItem)) {
            reportStatus = 1;
            uiStatus = 13;
        } else {
            reportStatus = 0;
            uiStatus = 36;
        }
        P2PReport.reportCameraStatusOfClickBtn(deviceItem.uuid, "device_settings", "changed_device_wifi", reportStatus);
        LogUtils.onEventClickByName("device_settings", "changed_device_wifi");
        DeviceSettingHelper.doJump(this, uiStatus, settingsInfo, deviceItem);
    }

    private boolean isWifiSettingAvailable() {
        // Taken together, the Wi-Fi row is hidden for any 4G device, any car device, battery
        // cameras, shared cameras, and whenever local AP connect is enabled.
        if (DeviceHelper.is4GDevice(deviceItem) && !DeviceHelper.isCar(deviceItem)) {
            return false;
        } else if (DeviceHelper.isCar(deviceItem)) {
            return false;
        } else if (deviceItem != null && DeviceTypeHelper.isBattery(deviceItem.attrs)) {
            //电池摄像机
            return false;
        } else if (camera != null && camera.isShared) {
            return false;
        }
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with an IP config stores it and sets the label: bDhcpEnabled 0 shows manual,
        // anything else shows auto. RESULT_FIRST_USER fetches the device info again to refresh the
        // timezone and time.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            SMsgAVIoctrlIPCONFIGRespBean ipConfig = data.getParcelableExtra("ip_network_config");
            if (ipConfig != null) {
                this.ipNetworkConfig = ipConfig;
                if (ipConfig.bDhcpEnabled == 0) {
                    networkServiceView.setContent(R.string.txt_manual_network_setting);
                } else {
                    networkServiceView.setContent(R.string.txt_auto_network_setting);
                }
            }
        } else if (resultCode == Activity.RESULT_FIRST_USER) {
            fetchDeviceInfo();
        }
    }

    private void refreshNetworkServiceOnUi() {
        TGThreadPool.executeOnUiThread(() -> {
            refreshNetworkServiceText();
        });

    }

    private void refreshNetworkServiceText() {
        // Reads ipNetworkConfig without a null check; it is called only after a 1123 reply has
        // been parsed.
        if (ipNetworkConfig.bDhcpEnabled == 0) {
            networkServiceView.setContent(R.string.txt_manual_network_setting);
        } else {
            networkServiceView.setContent(R.string.txt_auto_network_setting);

        }
    }

    private void syncSwitchWithDevice() {
        // Mirrors deviceItem.is_open, which the receiver and updateDeviceStatus keep current.
        setSwitchState(deviceItem.is_open);
    }

    private void revertSwitchOnFailure() {
        // Called when the device reports a non-zero status, undoing the user's toggle and the
        // state updateDeviceStatus stored and broadcast for it.
        deviceCloseSwitch.setChecked(!deviceCloseSwitch.isChecked());
        deviceItem.is_open = deviceCloseSwitch.isChecked() ? 1 : 0;
        if (settingsInfo != null) {
            settingsInfo.deviceStatus = deviceItem.is_open;
        }
        sendUpdateSettingBroadcast(settingsInfo, deviceItem);
        TGToast.showToast(R.string.txt_network_anomaly);
    }
}
