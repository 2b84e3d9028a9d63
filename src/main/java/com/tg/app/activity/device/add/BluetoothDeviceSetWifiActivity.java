/*
 * Drives the Wi-Fi step of adding a Bluetooth-paired device: the user picks or types a network
 * name and password, which are handed on with the device's Bluetooth identifier to the connect
 * flow. Networks come first from the launching Intent, then from a fresh scan, and a one-second
 * repeating task appends newly seen networks. Two parallel lists, scanResults and wifiItems, back
 * the list view and must stay index-aligned, because a tapped position is looked up in both. The
 * Next button is re-evaluated on every edit and requires an 8-character password only once a
 * secured network has been picked from the list.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.TGBottomFullDialog;
import com.inuker.bluetooth.library.ClientManager;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.adapter.WifiAdapter;
import com.tg.app.bean.WifiItem;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.data.helper.DeviceTypeHelper;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceSetWifiActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = BluetoothDeviceSetWifiActivity.class.getSimpleName();
    public static final String EXT_UUID = "uuid";

    public static final String EXT_WIFI_UUID = "wifi_uuid";

    private String wifiUuid;
    private String deviceBluetooth;
    private String deviceType;
    public static final String EXT_DEVICE_TYPE = "device_type";
    private SoundPlayerManager soundPlayerManager;
    private EditText wifiNameEdit, wifiPasswordEdit;
    private Button nextButton;
    private BottomFullDialog tipDialog;
    private final List<WifiItem> wifiItems = new ArrayList<>();
    private final List<ScanResult> scanResults = new ArrayList<>();
    private WifiAdapter wifiAdapter;
    private ListView wifiListView;
    public static final String EXT_WIFI_LIST = "wifi_list";
    private ScanResult selectedScanResult;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Puts the same uuid under both EXT_UUID and EXT_WIFI_UUID and fixes the device type to
     * "lockbell", so a screen opened this way never plays the prompt sound (see
     * startSoundPlayback).
     */
    public static void start(String uuid, String deviceBluetooth) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), BluetoothDeviceSetWifiActivity.class);
        intent.putExtra(EXT_UUID, uuid);
        intent.putExtra(EXT_WIFI_UUID, uuid);
        intent.putExtra("device_bluetooth", deviceBluetooth);
        intent.putExtra(EXT_DEVICE_TYPE, "lockbell");
        ActivityUtils.getTopActivity().startActivity(intent);
    }


    /**
     * Runs both when the user ticks the box and when initView ticks it by code, so the click event
     * is reported in both cases; after the transformation changes, the cursor is put back at the
     * end of any existing password.
     */
    private void togglePasswordVisibility(CompoundButton buttonView, boolean isChecked) {
        AddDeviceReportHelper.onEventClickByName(TAG, "device_ap_add_checkbox");
        if (isChecked) {
            wifiPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            wifiPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String pwd = wifiPasswordEdit.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            wifiPasswordEdit.setSelection(pwd.length());
        }

    }

    /**
     * Next starts disabled, and the final setChecked(true) fires togglePasswordVisibility, so the
     * password is shown in plain text by default.
     */
    @Override
    protected void initView() {
        wifiNameEdit = findViewById(R.id.device_ap_add_set_wifi_name);
        wifiPasswordEdit = findViewById(R.id.device_ap_add_set_wifi_password);
        wifiListView = findViewById(R.id.device_ap_add_set_wifi_list);
        nextButton = (Button) findViewById(R.id.btn_before_add_next);
        nextButton.setOnClickListener(this);
        findViewById(R.id.btn_device_ap_add_more).setOnClickListener(this);
        CheckBox checkBox = findViewById(R.id.device_ap_add_checkbox);
        checkBox.setOnCheckedChangeListener(this::togglePasswordVisibility);
        wifiPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        wifiNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Editing the name away from the picked network's SSID drops the selection, so
                // updateNextButtonState stops demanding a secured-network password for a name the
                // user typed.
                if (selectedScanResult != null && !TextUtils.equals(selectedScanResult.SSID, s)) {
                    selectedScanResult = null;
                }
                if (!TextUtils.isEmpty(s)) {
                    wifiNameEdit.setSelection(s.length());
                }
                updateNextButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ActivityHelper.setButtonEnable(nextButton, false);
        checkBox.setChecked(true);
        findViewById(R.id.back_toolbar).setOnClickListener(this);
    }

    /**
     * Request code 9428: a cancelled result closes this screen, and a successful one loads the
     * network list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9428) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                updateWifiList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * The "more" button toggles the network list; when showing it, the soft keyboard is hidden so
     * it does not cover the list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_toolbar) {
            AddDeviceReportHelper.onEventClickByName(TAG, "back_toolbar");
            confirmExit();
        } else if (id == R.id.btn_before_add_next) {
            TGLog.d("SelectBluetoothDeviceActivity", "btn_before_add_next click");
            AddDeviceReportHelper.onEventClickByName(TAG, "dialog_confirm_btn");
            goToConnect();
        } else if (id == R.id.btn_device_ap_add_more) {
            AddDeviceReportHelper.onEventClickByName(TAG, "btn_device_ap_add_more");
            if (wifiListView.getVisibility() == View.GONE) {
                wifiListView.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                wifiListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * initView must run before the Intent extras are read, because the text watchers and views it
     * binds are used by updateWifiList. Without fine location permission, a guide screen opens
     * instead of loading the list.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        TGLog.d("ApSetWifiActivityEx onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_set_wifi_new);
        initView();
        hideActionBar();

        wifiItems.clear();
        wifiUuid = getIntent().getStringExtra(EXT_WIFI_UUID);
        deviceType = getIntent().getStringExtra(EXT_DEVICE_TYPE);
        deviceBluetooth = getIntent().getStringExtra("device_bluetooth");
        wifiAdapter = new WifiAdapter(this, wifiItems);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener(this::onWifiItemSelected);

        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!(locationPermission == PackageManager.PERMISSION_GRANTED)) {
            LocationGrantGuideActivity.launch(this);
        } else {
            updateWifiList();
        }
        ClientManager.getClient().registerConnectStatusListener(deviceBluetooth, connectStatusListener);
    }

    /**
     * Stops the repeating scan so it does not keep posting after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timeRunnable);
        ClientManager.getClient().unregisterConnectStatusListener(deviceBluetooth, connectStatusListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopSoundPlayback();
    }

    /**
     * Each return to the screen re-checks location services and Wi-Fi, prompting through a dialog
     * when either is off, and otherwise asks the system for a new scan that the polling task later
     * reads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (WiFiScanManager.scanner().isLocationEnabled(this)) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                DialogUtil.openWifi(ActivityHelper.getActivityContext(this));
            } else {
                wifiManager.startScan();
            }
        } else {
            DialogUtil.openGpsService(this);
        }
        startSoundPlayback();
    }

    // 播放提示音
    private void startSoundPlayback() {
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            return;
        }
        if (soundPlayerManager != null) {
            soundPlayerManager.destroy();
        }
        soundPlayerManager = SoundPlayerManager.create(this);
        mainHandler.postDelayed(this::playWifiChooseSound, 1000);
    }

    // 停止提示音
    private void stopSoundPlayback() {
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (soundPlayerManager != null) {
            soundPlayerManager.destroy();
        }
    }

    // 更新下一步按钮状态
    private void updateNextButtonState() {
        boolean enabled = !TextUtils.isEmpty(wifiNameEdit.getText().toString());
        if (enabled && selectedScanResult != null) {
            String wifiPsw = wifiPasswordEdit.getText().toString();
            if (isSecuredNetwork()) {
                enabled = !TextUtils.isEmpty(wifiPsw) && wifiPsw.length() >= 8;
            }
        }
        ActivityHelper.setButtonEnable(nextButton, enabled);
    }

    // 判断加密网络
    private boolean isSecuredNetwork() {
        if (selectedScanResult == null) {
            return false;
        }
        String cap = selectedScanResult.capabilities;
        return cap.contains("WEP") || cap.contains("PSK") || cap.contains("EAP");
    }

    // 播放选择WiFi的提示音
    private void playWifiChooseSound() {
        if (soundPlayerManager != null) {
            soundPlayerManager.download(DeviceAddSoundConstants.WifiChoose(this), true);
        }
    }

    private static void onBackDialogCancel(View v) {
        AddDeviceReportHelper.onEventClickByName(TAG, "back_dialog_confirm_btn");
        TGLog.d("v id =" + v.getId());
    }

    // 更新WiFi列表
    private void updateWifiList() {
        // 从Intent获取WiFi列表
        List<ScanResult> wifiList = getIntent().getParcelableArrayListExtra(EXT_WIFI_LIST);
        if (wifiList != null) {
            TGLog.d("list ===== " + wifiList.size());
        }
        if (wifiList == null || wifiList.size() == 0) {
            // 如果WiFi列表为空，则调用ApSearchDeviceListActivity的getWifiList方法获取WiFi列表
            wifiList = ApSearchDeviceListActivity.getWifiList(getApplicationContext(), null, false);
        }
        TGLog.i(TAG, "updateWifiList: list = " + wifiList);
        // 清空scanResults
        scanResults.clear();
        // 将WiFi列表添加到scanResults中
        scanResults.addAll(wifiList);

        // 如果WiFi列表中有元素，则遍历WiFi列表
        if (wifiList.size() > 0) {
            for (ScanResult wifi : wifiList) {
                // 获取WiFi的密码
                String pwd = ObjectBoxUtil.getPassword(wifi.SSID);
                TGLog.d("pwd saved =====" + !StringUtils.isEmpty(pwd));
                // 创建WifiItem
                WifiItem wifiItem = new WifiItem(wifi.SSID, pwd);
                // 将WifiItem添加到wifiItems中
                wifiItems.add(wifiItem);

                // 如果WiFi密码不为空，并且wifiPasswordEdit的文本为空，则设置wifiPasswordEdit的文本为WiFi密码
                if (!StringUtils.isEmpty(pwd) && StringUtils.isEmpty(wifiPasswordEdit.getText().toString())) {
                    if (!"null".equals(pwd)) {
                        wifiPasswordEdit.setText(pwd);
                    } else {
                        wifiPasswordEdit.setText("");
                    }
                    // 设置wifiNameEdit的文本为WiFi名称
                    wifiNameEdit.setText(wifi.SSID);
                    // 获取checkBox
                    CheckBox checkBox = findViewById(R.id.device_ap_add_checkbox);
                    // 设置checkBox为选中状态
                    checkBox.setChecked(true);
                }
            }
            // 通知适配器数据已经改变
            wifiAdapter.notifyDataSetChanged();
        }
        // 定时扫描WiFi列表
        scheduleTimeRunnable();
    }

    /**
     * Posts to the looper of the thread that creates the activity; kept apart from mainHandler so
     * stopSoundPlayback cannot cancel it.
     */
    Handler handler = new Handler();
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            TGLog.d("result =========== = ");
            scanWifiList();
            handler.postDelayed(this, 1000);
        }
    };

    private void scheduleTimeRunnable() {
        handler.postDelayed(timeRunnable, 1000);
    }

    /**
     * Compares each item's uuid field with the SSID and stops at the first match.
     */
    private boolean hasWifiItem(String ssid) {
        for (WifiItem item : wifiItems) {
            if (item.uuid.equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips networks whose SSID starts with the device access-point prefix, and ones already
     * listed, appending the rest to scanResults and wifiItems together so positions stay aligned.
     * The adapter is refreshed only when something was added.
     */
    private void scanWifiList() {
        Context context = this.getApplicationContext();
        List<ScanResult> result = ApSearchDeviceListActivity.getWifiList(context, null, false);
        boolean hasChanged = false;
        if (result.size() > 0) {
            for (ScanResult wifi : result) {
                if (wifi.SSID.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix())) {
                    continue;
                }
                if (hasWifiItem(wifi.SSID)) {
                    continue;
                }
                hasChanged = true;
                TGLog.d("===result.SSID ======" + wifi.SSID);
                scanResults.add(wifi);
                String pwd = ObjectBoxUtil.getPassword(wifi.SSID);
                WifiItem wifiItem = new WifiItem(wifi.SSID, pwd);
                wifiItems.add(wifiItem);
            }
            if (hasChanged) {
                wifiAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The network name is trimmed but the password is passed exactly as typed, since spaces may be
     * part of it.
     */
    private void goToConnect() {
        TGLog.d("SelectBluetoothDeviceActivity", "receiveIOCtrlData" + System.currentTimeMillis());
        String wifiName = wifiNameEdit.getText().toString().trim();
        String name = wifiPasswordEdit.getText().toString();
        TGLog.d("SelectBluetoothDeviceActivity", "name = " + wifiName);
        ActivityHelper.goToConnectActivity(this, wifiName, name,
                wifiUuid, "", 0, "device_bluetooth", true, deviceBluetooth);
    }

    /**
     * Relies on scanResults and wifiItems sharing positions. A stored password of "null" is shown
     * as empty. A 5 GHz match opens the warning dialog before the list is hidden.
     */
    private void onWifiItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AddDeviceReportHelper.onEventClickByName(TAG, "item_" + position);
        selectedScanResult = scanResults.get(position);
        wifiNameEdit.setText(selectedScanResult.SSID);
        WifiItem wifiItem = wifiItems.get(position);
        // 获取WiFi的密码
        if (!"null".equals(wifiItem.getPassword())) {
            wifiPasswordEdit.setText(wifiItem.getPassword());
        } else {
            wifiPasswordEdit.setText("");
        }
        if (isSsid5GHz(selectedScanResult.SSID)) {
            // 调用showTipDialog()方法显示提示框
            showTipDialog();
        }
        // 隐藏wifiListView
        wifiListView.setVisibility(View.GONE);
    }

    /**
     * Exclusive bounds: 5180 gives true, 2437 gives false, and exactly 4900 or 5900 give false.
     */
    public boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900; // 5GHz范围是4900-5900MHz
    }

    /**
     * Only logs status changes for the registered Bluetooth address.
     */
    private final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            TGLog.d(TAG, "mac = " + mac + ", status = " + status);
        }
    };

    /**
     * A new dialog replaces tipDialog on each call. It cannot be closed by back or an outside tap,
     * only by its own button.
     */
    public void showTipDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_wifi_tip, null); // 绑定布局文件
        tipDialog = new TGBottomFullDialog(this, view);
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);  // 禁止点击Dialog外部空白处取消
        tipDialog.show();

        // 设置按钮点击事件
        view.findViewById(R.id.device_4g_add_again).setOnClickListener(this::onAddAgainClicked);
    }

    // 关闭对话框
    private void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reads the current scan results rather than the list shown, after noSameName, and the first
     * entry with an equal SSID decides. Example: "Home" seen at 5745 MHz gives true. An SSID not
     * found gives false.
     */
    private boolean isSsid5GHz(String ssid) {
        TGLog.d("ssid = " + ssid);
        String searchSsid = ssid;
        List<ScanResult> results = TGWifiUtil.getWifiScanResult(this);
        results = TGWifiUtil.noSameName(results);

        for (ScanResult result : results) {
            TGLog.i(TAG, "result ssid =" + result.SSID + ",result.frequency = " + result.frequency);
            if (result.SSID.equals(searchSsid)) {
                return is5GHz(result.frequency);
            }
        }
        return false;
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }


    /**
     * Confirming leaves for the device list. Cancelling only reports the click and logs the view
     * id, so the user stays on this screen.
     */
    private void confirmExit() {
        DialogUtil.openDlalog(this, R.string.notice_4g_car, R.string.confirm_to_add_4g_car, R.string.brirolin_confirm,
                R.string.cancle_add_4g_car, this::exitToDeviceList, BluetoothDeviceSetWifiActivity::onBackDialogCancel);
    }

    /**
     * Removes the device Wi-Fi through BizWiFiUtil and sets RESULT_CANCELED before opening the
     * device list and finishing.
     */
    private void exitToDeviceList(View v) {
        AddDeviceReportHelper.onEventClickByName(TAG, "back_dialog_confirm_btn");
        BizWiFiUtil.removeDeviceWifi();
        this.setResult(RESULT_CANCELED);
        ActivityHelper.gotoDeviceListPage(this);
        finish();
    }

    private void onAddAgainClicked(View view) {
        dismissDialog(tipDialog);

    }
}
