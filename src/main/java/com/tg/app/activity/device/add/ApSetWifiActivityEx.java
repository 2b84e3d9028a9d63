/*
 * Walks the user through choosing a home Wi-Fi network and its password, then passes them to the
 * device being added. The device is reached over its own access point through a Camera. The
 * network list is filled from the launching intent or a fresh scan, then grows every second while
 * the screen is open. Pressing next either sends the credentials with a bind token to the camera
 * as an IO control message, or hands them to the QR-code scan screen. Camera connection callbacks
 * and the reply message move the flow on to the connect page, which receives the name, password,
 * wifiUuid, bindToken and startTime.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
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
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.TGBottomFullDialog;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.add.wifi.DeviceWiFiConfiguration;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.adapter.WifiAdapter;
import com.tg.app.bean.WifiItem;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the camera listener, so connection-state changes and IO control replies for
 * the device arrive in receiveUpdateConnectStates and receiveIOCtrlData.
 */
public class ApSetWifiActivityEx extends BaseActivity implements OnICameraListener, View.OnClickListener {
    public static final String TAG = ApSetWifiActivityEx.class.getSimpleName();
    /**
     * Kept index-aligned with scanResults: every code path that adds an entry adds one to each
     * list. A list-view position therefore indexes both.
     */
    private final List<WifiItem> wifiItems = new ArrayList<>();
    private final List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Drives only the one-second refresh timer; it is separate from mainHandler, which onPause
     * clears.
     */
    Handler handler = new Handler();
    private WifiAdapter wifiAdapter;
    private SoundPlayerManager soundPlayer;
    private Button nextButton;
    private EditText wifiNameEdit;
    private EditText passwordEdit;
    private ListView wifiListView;
    private Camera camera;
    /**
     * Set only when a network is picked from the list, and cleared once the typed name no longer
     * matches it. When null, the network is treated as open and no password is demanded.
     */
    private ScanResult selectedScanResult;
    private String wifiUuid;
    private String deviceType;
    private BottomFullDialog tipDialog;

    /**
     * Linear scan over wifiItems comparing each item's uuid with the given SSID; returns false
     * when the list is empty.
     */
    private boolean hasWifiItem(String ssid) {
        boolean result = false;
        for (WifiItem item : wifiItems) {
            if (item.uuid.equals(ssid)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Shows the password in plain text when checked and masks it otherwise.
     */
    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        AddDeviceReportHelper.onEventClickByName(TAG, "device_ap_add_checkbox");
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Swapping the transformation method can move the cursor, so it is put back at the end of
        // any existing text.
        String mPassword = passwordEdit.getText().toString();
        if (!TextUtils.isEmpty(mPassword)) {
            passwordEdit.setSelection(mPassword.length());
        }
    }

    /**
     * Uses the direct camera path only when the global config enables adding by scanning the AP
     * and the device type is not a lock bell; every other case goes to the QR-code screen.
     */
    private void startAddFlow() {
        if (TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp() && !DeviceTypeHelper.isLockBell(deviceType)) {
            connectWifi();
        } else {
            gotoScanQrcodeOnUiThread();
        }
    }

    /**
     * Runs on the 32775 reply, on connection giving up, and when the phone is not on the device's
     * network. It drops the camera from the hub before leaving.
     */
    private void goToConnectPage() {
        TGLog.d("receiveIOCtrlData" + (System.currentTimeMillis() - startTime));
        if (camera != null) {
            CameraHub.getInstance().removeCamera(camera);
        }
        // The name is trimmed but the password is passed exactly as typed, spaces included.
        ActivityHelper.goToConnectActivity(this, wifiNameEdit.getText().toString().trim(), passwordEdit.getText().toString(), wifiUuid, bindToken, startTime, "wifi");
    }

    /**
     * Called on every resume. It destroys any previous player before creating a new one, so only
     * one player is alive, and plays the choose-Wi-Fi prompt after a one-second delay. Lock bell
     * types get no sound.
     */
    private void initSoundPlayer() {
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            return;
        }
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
        soundPlayer = SoundPlayerManager.create(this);
        mainHandler.postDelayed(this::playWifiChooseSound, 1000);
    }

    private void connectWifi() {
        TGLog.d("connectWifi");
        // Compares the phone's current Wi-Fi SSID with the camera uid. If they differ, the
        // credentials are not sent from here and the flow goes straight to the connect page with a
        // fresh startTime.
        String ssid = NetworkUtil.getConnectWifiSSID(this).ssid;
        if (camera != null && !TextUtils.equals(ssid, camera.uid)) {
            startTime = System.currentTimeMillis();
            goToConnectPage();
            return;
        }
        String name = wifiNameEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString();
        TGLog.d("name = " + name);
        // && binds tighter than ||, so this stops on an empty name, or on a secured network with
        // an empty password; an open network may go on with no password.
        if (StringUtils.isEmpty(name) || isSecuredNetwork() && StringUtils.isEmpty(pwd)) {
            return;
        }

        if (camera != null) {

            // When the camera is not yet connected, connect() is called instead. A later state 2
            // callback re-enters startAddFlow and this method, and the send happens then.
            if (camera.isConnected()) {
                int userId = PreferenceUtil.getInt(this, "pre_user_id");
                // A new bind token is made on every send; the same value later reaches the connect
                // page.
                bindToken = DeviceWiFiConfiguration.createBindToken();
                // A user id of 0 or less with local AP connect disabled is only reported through
                // an uploaded log; the send still goes ahead.
                if (userId <= 0 && !CameraHub.getInstance().isEnableLocalApConnect()) {
                    String userName = PreferenceUtil.getString(this, "pre_username");
                    LogUtils.uploadLogE("app 添加", String.format("uuid:%s 用户名:%s  用户id 为0", camera.uid, userName));
                }
                TGLog.i(TAG, "Cs2Camera IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_REQ");
                startTime = System.currentTimeMillis();
                // The payload is built from name, password, user id and token. The camera's 32775
                // reply, handled in receiveIOCtrlData, opens the connect page.
                camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_REQ, AVIOCTRLDEFs.EcpQrcodeContent.parseContent(name, pwd, userId, bindToken));
                // Three seconds after sending, the process default network is released, so traffic
                // stops being tied to the device access point.
                TGThreadPool.getMainHandler().postDelayed(ApSetWifiActivityEx::resetDefaultNetwork, 3000);
                // Setting retryCount to MAX_RETRY_COUNT means a later state 8 callback goes
                // straight to the connect page without reconnecting.
                retryCount = MAX_RETRY_COUNT;
            } else {
                retryCount = MAX_RETRY_COUNT;
                camera.connect();
            }
        } else {
            goToConnectPage();
        }
    }

    /**
     * Confirm action of the exit dialog: removes the device Wi-Fi, disconnects the camera, returns
     * RESULT_CANCELED and opens the device list before finishing.
     */
    private void onBackDialogConfirm(View v) {
        AddDeviceReportHelper.onEventClickByName(TAG, "back_dialog_confirm_btn");
        BizWiFiUtil.removeDeviceWifi();
        if (camera != null) {
            camera.disconnect();
        }
        setResult(Activity.RESULT_CANCELED);
        ActivityHelper.gotoDeviceListPage(ApSetWifiActivityEx.this);
        finish();
    }

    private void releaseSoundOnPause() {
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            return;
        }
        // Clears every pending mainHandler task, including the delayed prompt sound that
        // initSoundPlayer may have queued.
        mainHandler.removeCallbacksAndMessages(null);
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
    }

    /**
     * The position indexes both scanResults and wifiItems, which rely on the two lists staying
     * aligned.
     */
    private void onWifiItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddDeviceReportHelper.onEventClickByName(TAG, "item_" + position);
        selectedScanResult = scanResults.get(position);
        wifiNameEdit.setText(selectedScanResult.SSID);
        WifiItem item = wifiItems.get(position);
        // A stored password equal to the text "null" counts as no saved password and empties the
        // field.
        if (!"null".equals(item.getPassword())) {
            passwordEdit.setText(item.getPassword());
        } else {
            passwordEdit.setText("");
        }
        // Picking a network whose scan frequency is in the 5 GHz band opens the tip dialog; the
        // list is then hidden either way.
        if (is5GHzSsid(selectedScanResult.SSID)) {
            showTipDialog();
        }
        wifiListView.setVisibility(View.GONE);
    }

    private void initListeners() {
        CheckBox passwordCheckbox = findViewById(R.id.device_ap_add_checkbox);
        passwordCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibilityChanged(buttonView, isChecked));
        passwordEdit.addTextChangedListener(new TextWatcher() {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the name away from the picked SSID drops the selection, so
                // updateNextButtonState stops asking for an 8-character password.
                if (selectedScanResult != null && !TextUtils.equals(selectedScanResult.SSID, s)) {
                    selectedScanResult = null;
                }
                if (!TextUtils.isEmpty(s)) {
                    // Keeps the cursor at the end, including when the name is filled in by
                    // setText.
                    wifiNameEdit.setSelection(s.length());
                }
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.back_toolbar).setOnClickListener(this);
    }

    /**
     * Cancel action of the exit dialog; it only reports and logs the click.
     */
    private static void logBackDialogClick(View v) {
        AddDeviceReportHelper.onEventClickByName(TAG, "back_dialog_confirm_btn");
        TGLog.d("v id =" + v.getId());
    }

    /**
     * Decides from the capability string of the picked scan result. "[WPA2-PSK-CCMP][ESS]"
     * contains PSK and returns true; "[ESS]" returns false; no selection also returns false.
     */
    private boolean isSecuredNetwork() {
        if (selectedScanResult == null) {
            return false;
        }
        return selectedScanResult.capabilities.contains("WEP")
                || selectedScanResult.capabilities.contains("PSK")
                || selectedScanResult.capabilities.contains("EAP");
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * An empty id leaves camera null. Otherwise the hub's instance is reused or a new Cs2Camera is
     * made, and this activity is registered as its listener.
     */
    private void initCamera(String bellUUID) {
        if (StringUtils.isEmpty(bellUUID)) {
            return;
        }
        camera = CameraHub.getInstance().getCamera(bellUUID);
        if (camera == null) {
            camera = new Cs2Camera(bellUUID);
        }
        camera.registerICameraListener(this);
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // Only reply type 32775 is acted on; all other types and the payload bytes are ignored.
        if (type == AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_RESP) {
            goToConnectPage();
        }
    }

    /**
     * Hands the typed name and password, wifiUuid and device type to ScanQrcodeActivity and
     * finishes this screen, so back does not return here.
     */
    private void gotoScanQrcode() {
        if (camera != null) {
            CameraHub.getInstance().removeCamera(camera);
        }

        Intent scanIt = new Intent(getBaseContext(), ScanQrcodeActivity.class);
        String name = wifiNameEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString();
        scanIt.putExtra("device_from_histroy", "device_from_scan_ex");
        scanIt.putExtra(EXT_WIFI_UUID, wifiUuid);
        scanIt.putExtra(EXT_WIFI_NETWORD, name);
        scanIt.putExtra(EXT_WIFI_PWD, pwd);
        scanIt.putExtra("bind_token", wifiUuid);
        scanIt.putExtra(EXT_DEVICE_TYPE, deviceType);
        // Keeps an earlier start time if one was recorded; 0 means none has been taken yet.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        scanIt.putExtra("ext_bind_statr_times", startTime);
        startActivity(scanIt);
        finish();
    }

    /**
     * Re-reads the scan list and appends only new networks, then redraws the adapter once if
     * anything was added.
     */
    private void refreshScanResults() {
        Context context = getApplicationContext();
        List<ScanResult> result = ApSearchDeviceListActivity.getWifiList(context, null, false);
        if (result.size() > 0) {
            boolean insert = false;
            for (ScanResult scanResult : result) {
                // Device access points, recognised by the AP name prefix, are never offered as
                // home networks.
                if (scanResult.SSID.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix())) {
                    continue;
                }
                // SSIDs already present in wifiItems are skipped, so repeated one-second refreshes
                // do not add duplicates.
                if (hasWifiItem(scanResult.SSID)) {
                    continue;
                }
                TGLog.d("===result.SSID ======" + scanResult.SSID);
                insert = true;
                scanResults.add(scanResult);
                String password = ObjectBoxUtil.getPassword(scanResult.SSID);
                WifiItem item = new WifiItem(scanResult.SSID, password);
                wifiItems.add(item);

            }
            if (insert) {
                wifiAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Prefers the list passed in EXT_WIFI_LIST; a missing or empty list falls back to a fresh scan
     * read. Each call also starts the one-second refresh timer.
     */
    private void updateWifiList() {
        List<ScanResult> list = getIntent().getParcelableArrayListExtra(EXT_WIFI_LIST);
        if (list != null) {
            TGLog.d("list ===== " + list.size());
        }
        if (list == null || list.size() == 0) {
            list = ApSearchDeviceListActivity.getWifiList(getApplicationContext(), null, false);
        }
        TGLog.i(TAG, "updateWifiList: list = " + list);
        // scanResults is replaced here, while new WifiItems are appended to whatever wifiItems
        // already holds.
        scanResults.clear();
        scanResults.addAll(list);

        if (list.size() > 0) {
            for (ScanResult result : list) {
                String pwd = ObjectBoxUtil.getPassword(result.SSID);
                TGLog.d("pwd saved =====" + !StringUtils.isEmpty(pwd));
                WifiItem item = new WifiItem(result.SSID, pwd);
                wifiItems.add(item);
                // Autofill happens only while the password field is still empty, so normally the
                // first network with a saved password wins. A saved value of "null" leaves the
                // field empty, so a later network can still fill it.
                if (!StringUtils.isEmpty(pwd) && StringUtils.isEmpty(passwordEdit.getText().toString())) {
                    if (!"null".equals(pwd)) {
                        passwordEdit.setText(pwd);
                    } else {
                        passwordEdit.setText("");
                    }
                    wifiNameEdit.setText(result.SSID);
                    ((CheckBox) findViewById(R.id.device_ap_add_checkbox)).setChecked(true);
                }
            }
            wifiAdapter.notifyDataSetChanged();
        }
        startWifiTimer();
    }

    private void playWifiChooseSound() {
        if (soundPlayer != null) {
            soundPlayer.download(DeviceAddSoundConstants.WifiChoose(ApSetWifiActivityEx.this), true);
        }
    }

    /**
     * Rules: an empty name disables next. A typed name with no picked network enables it. A picked
     * secured network needs at least 8 password characters (e.g. 7 disables, 8 enables). A picked
     * open network always enables it.
     */
    private void updateNextButtonState() {
        if (TextUtils.isEmpty(wifiNameEdit.getText().toString())) {
            ActivityHelper.setButtonEnable(nextButton, false);
        } else if (selectedScanResult != null) {
            String pwd = passwordEdit.getText().toString();
            if (isSecuredNetwork()) {
                if (TextUtils.isEmpty(pwd) || pwd.length() < 8) {
                    ActivityHelper.setButtonEnable(nextButton, false);
                } else {
                    ActivityHelper.setButtonEnable(nextButton, true);
                }
            } else {
                ActivityHelper.setButtonEnable(nextButton, true);
            }
        } else {
            ActivityHelper.setButtonEnable(nextButton, true);
        }
    }

    /**
     * Looks the SSID up in the current scan results with duplicate names removed and tests the
     * first match's frequency; an SSID not found counts as not 5 GHz.
     */
    private boolean is5GHzSsid(String ssid) {
        TGLog.d("ssid = " + ssid);
        for (ScanResult result : TGWifiUtil.noSameName(TGWifiUtil.getWifiScanResult(ApSetWifiActivityEx.this))) {
            TGLog.i(TAG, "result ssid =" + result.SSID + ",result.frequency = " + result.frequency);
            if (result.SSID.equals(ssid)) {
                return is5GHz(result.frequency);
            }
        }
        return false;
    }

    /**
     * Binds the views and listeners, starts with next disabled, and checks the password box so the
     * password shows by default.
     */
    @Override
    protected void initView() {
        wifiNameEdit = (EditText) findViewById(R.id.device_ap_add_set_wifi_name);
        passwordEdit = (EditText) findViewById(R.id.device_ap_add_set_wifi_password);
        wifiListView = (ListView) findViewById(R.id.device_ap_add_set_wifi_list);
        nextButton = (Button) findViewById(R.id.btn_before_add_next);
        nextButton.setOnClickListener(this);
        findViewById(R.id.btn_device_ap_add_more).setOnClickListener(this);
        CheckBox passwordCheckbox = findViewById(R.id.device_ap_add_checkbox);
        initListeners();
        ActivityHelper.setButtonEnable(nextButton, false);
        passwordCheckbox.setChecked(true);
    }

    /**
     * For request code 9428, a cancel closes this screen and OK loads the Wi-Fi list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9428) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else if (resultCode == Activity.RESULT_OK) {
                updateWifiList();
            }
        }

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_toolbar) {
            //返回
            AddDeviceReportHelper.onEventClickByName(TAG, "back_toolbar");
            showExitDialog();
        } else if (id == R.id.btn_before_add_next) {
            //连接
            TGLog.d("btn_before_add_next click");
            AddDeviceReportHelper.onEventClickByName(TAG, "btn_before_add_next");
            wifiNameEdit.getText().toString().trim();
            startAddFlow();

        } else if (id == R.id.btn_device_ap_add_more) {
            AddDeviceReportHelper.onEventClickByName(TAG, "btn_device_ap_add_more");
            // Toggles the network list; when the list is shown the soft keyboard is hidden so it
            // does not cover the list.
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
     * Layout and views must exist before the intent extras are read, because updateWifiList writes
     * into the edit fields and the adapter.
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
        String uuid = getIntent().getStringExtra(EXT_UUID);
        // An id without the AP name prefix gets the prefix prepended, so the camera is looked up
        // under its access-point name; an id already carrying it is kept.
        if (!StringUtils.isEmpty(uuid) && !uuid.startsWith(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine())) {
            uuid = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + uuid;
        }
        initCamera(uuid);
        wifiAdapter = new WifiAdapter(this, wifiItems);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener((parent, view, position, id) -> onWifiItemClick(parent, view, position, id));
        // Without fine location permission, the location guide is opened and the list waits for
        // the result in onActivityResult; with it, the list loads now.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {

            LocationGrantGuideActivity.launch(this);
        } else {
            updateWifiList();
        }
    }

    /**
     * Stops the self-reposting refresh timer, which nothing else cancels, then detaches from and
     * removes the camera.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timeRunnable);
        if (camera != null) {
            camera.unregisterICameraListener(this);
            CameraHub.getInstance().removeCamera(camera);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseSoundOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning needs location services on and Wi-Fi enabled. Each missing one opens its own
        // settings dialog; otherwise a new scan is requested for the refresh timer to pick up.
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
        initSoundPlayer();
    }

    /**
     * 设备连接状态回调
     *
     * @param state 设备连接状态
     */
    @Override
    public void receiveUpdateConnectStates(int state) {
        // State 2 re-enters the add flow. State 8 reconnects while retryCount is below
        // MAX_RETRY_COUNT: from 0 it reconnects four times (counts 0 to 3), and the fifth state 8,
        // at count 4, opens the connect page.
        if (state == Camera.CONNECTION_STATE_CONNECTED) {
            startAddFlow();
        } else if (state == Camera.CONNECTION_STATE_CONNECT_FAILED) {
            int count = retryCount;
            if (count < MAX_RETRY_COUNT && camera != null) {
                camera.connect();
                retryCount++;
                return;
            }
            if (count == MAX_RETRY_COUNT) {
                goToConnectPage();
            }
        }
    }


    /**
     * Shown for 5 GHz networks; it cannot be cancelled by back or an outside touch, so its own
     * button is the only way to close it.
     */
    public void showTipDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_wifi_tip, null);
        tipDialog = new TGBottomFullDialog(this, view);
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
        view.findViewById(R.id.device_4g_add_again).setOnClickListener(view1 -> onTipDialogAgainClick(view1));
    }

    /**
     * Takes the frequency in MHz and uses the open range 4900 to 5900: 5180 gives true, and 2437
     * gives false.
     */
    public boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * Confirm leaves the add flow through onBackDialogConfirm; the other button only logs.
     */
    private void showExitDialog() {
        DialogUtil.openDlalog(this, R.string.notice_4g_car, R.string.confirm_to_add_4g_car, R.string.brirolin_confirm, R.string.cancle_add_4g_car,
                view -> onBackDialogConfirm(view),
                view -> logBackDialogClick(view));
    }

    /**
     * 每一秒刷新一次wifi列表
     */
    Runnable timeRunnable = new Runnable() {
        // Reposts itself after every run, so it keeps going until onDestroy removes it from
        // handler.
        public void run() {
            TGLog.d("result =========== = ");
            refreshScanResults();
            handler.postDelayed(this, 1000);
        }
    };


    /**
     * The first refresh runs one second after the list is loaded.
     */
    private void startWifiTimer() {
        handler.postDelayed(timeRunnable, 1000);
    }

    private static void resetDefaultNetwork() {
        // 参数为null代表取消绑定
        ConnectivityManager.setProcessDefaultNetwork(null);
    }

    private void onTipDialogAgainClick(View v) {
        dismissDialog(tipDialog);
    }

    private void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * runOnUiThread runs at once on the main thread and posts otherwise, so this is safe to call
     * from the camera's connection callback.
     */
    private void gotoScanQrcodeOnUiThread() {
        runOnUiThread(ApSetWifiActivityEx.this::gotoScanQrcode);
    }

    /**
     * Upper bound for reconnect attempts in receiveUpdateConnectStates; connectWifi also uses it
     * as the value meaning do not reconnect again.
     */
    private static final int MAX_RETRY_COUNT = 4;
    /**
     * Created just before credentials are sent to the camera and passed on to the connect page.
     */
    private String bindToken;
    private int retryCount;
    /**
     * Start of the binding attempt in milliseconds, forwarded to later screens; 0 means not yet
     * set.
     */
    private long startTime = 0;
    /**
     * Carries only the delayed sound task, so onPause can clear it entirely without touching the
     * refresh timer.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String EXT_DEVICE_BLUETOOTH = "device_bluetooth";
    public static final String EXT_DEVICE_TYPE = "device_type";
    public static final String EXT_GO_ADD_HOME_WHEN_RE_ADD = "EXT_GO_ADD_HOME_WHEN_RE_ADD";
    public static final String EXT_UUID = "uuid";
    public static final String EXT_WIFI_LIST = "wifi_list";
    public static final String EXT_WIFI_NETWORD="wifi_network";
    public static final String EXT_WIFI_PWD="wifi_network_pwd";
    public static final String EXT_WIFI_UUID="wifi_uuid";

}
