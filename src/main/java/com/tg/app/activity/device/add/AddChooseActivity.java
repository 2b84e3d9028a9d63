/*
 * Shows the add-device chooser and, at the same time, scans over Bluetooth for nearby devices
 * whose advertised name contains the keyword. The first match is shown in a row, and its button
 * hands the device address to Wi-Fi setup. onResume registers a Bluetooth state listener,
 * refreshes the permission banner and starts a scan if the adapter is on. onPause stops the scan
 * and unregisters the listener, so scanning only runs while the screen is in front. The banner
 * button opens one of two bottom dialogs: a Bluetooth-settings dialog when the adapter is off, or
 * a location and permission dialog when it is on.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.base.BaseActivity;
import com.blankj.utilcode.util.StringUtils;
import com.ixdevex.icam.core.widget.dialog.AlertBottomDialog;
import com.inuker.bluetooth.library.ClientManager;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.data.structure.Resp;
import com.brirolin.feature.binding.search.DeviceBindingSearchBluetooth;
import com.brirolin.feature.binding.search.SearchedDevice;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.helper.AppHelper;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.BluetoothUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGBusiness;
import com.tg.network.http.TimeZoneUtils;
import com.widget.TGWaveView;

import java.util.List;
import java.util.Locale;

public class AddChooseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG ="AddChooseActivity_TAG" ;
    /**
     * The same set serves two purposes: needsPermissionRequest only checks it, and
     * onLocationPermissionConfirmed asks the user for it.
     */
    public final static String[] needPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,//定位权限
            Manifest.permission.ACCESS_FINE_LOCATION,//定位权限
            Manifest.permission.BLUETOOTH_SCAN,// 蓝牙扫描权限
            Manifest.permission.BLUETOOTH_CONNECT// 连接权限
    };
    /**
     * Integer.MAX_VALUE is widened to a long, so the search is given an effectively unbounded
     * duration; stopScan calls are what actually end it.
     */
    private final static long SCAN_DURATION = Integer.MAX_VALUE; // 扫描时长
    /**
     * Names are upper-cased before they are compared with this keyword, so it must stay upper-case
     * to match.
     */
    private final static String AICAM_KEYWORD = "AICAM"; // 扫描过滤关键字
    private BluetoothUtil bluetoothUtil = new BluetoothUtil();



    private void openBluetoothSettings() {
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    private DeviceBindingSearchBluetooth bluetoothSearch;

    private TGWaveView waveView;
    private TextView bluetoothDeviceName;

    /**
     * 创建搜索
     */
    private void createBluetoothSearch() {
        // Stops the previous search before the field is replaced; once it was overwritten, the old
        // instance could no longer be reached to stop it.
        stopScan();
        bluetoothSearch = new DeviceBindingSearchBluetooth(AddChooseActivity.this, this::handleScanResult);
        bluetoothSearch.setDuration(SCAN_DURATION);
        bluetoothSearch.setMatchingRule(AddChooseActivity::matchesAicamName);
    }

    /**
     * 处理扫描结果
     *
     * @param resp 扫描结果
     */
    private void handleScanResult(Resp<List<SearchedDevice>> resp) {
        TGLog.i(TAG, "扫描结果: " + resp);
        // Only the first device of a successful, non-empty list is shown. A failed response, a
        // null list or an empty list hides the row.
        if (resp.getSuccess() && resp.getData() != null && resp.getData().size() > 0) {
            bluetoothDeviceLayout.setVisibility(View.VISIBLE);
            searchedDevice = resp.getData().get(0);
            bluetoothDeviceName.setText(searchedDevice.getName());
        } else {
            bluetoothDeviceLayout.setVisibility(View.GONE);
        }
    }

    private SearchedDevice searchedDevice;


    @SuppressLint("MissingPermission")
    private void showBluetoothDialog(View v) {
        // When Bluetooth is on, the next step is location and permissions; when it is off, the
        // user is first sent toward Bluetooth settings.
        if (bluetoothUtil.getBlueToothState()) {//蓝牙已打开
            locationDialog.show(this);
        } else {
            bluetoothDialog.show(this);
        }
    }

    /**
     * Both dialogs are built once, when the activity instance is constructed and before onCreate
     * runs; their buttons call back into this instance.
     */
    private final AlertBottomDialog bluetoothDialog= new AlertBottomDialog.Builder()
            .setTitle(StringUtils.getString(R.string.scan_start_bluetooth_dialog_msg))
            .setPositiveButton(StringUtils.getString(R.string.dialog_confirm), this::onBluetoothConfirmed)
            .setNegativeButton(StringUtils.getString(R.string.dialog_cancel), DialogFragment::dismiss)
            .build();
    private final AlertBottomDialog locationDialog= new AlertBottomDialog.Builder()
            .setTitle(StringUtils.getString(R.string.scan_start_permission_dialog_msg))
            .setPositiveButton(StringUtils.getString(R.string.dialog_confirm), this::onLocationPermissionConfirmed)
            .setNegativeButton(StringUtils.getString(R.string.dialog_cancel), DialogFragment::dismiss)
            .build();

    private void onBluetoothConfirmed(AlertBottomDialog dialog) {
        dialog.dismiss();
        openBluetoothSettings();
    }

    private void onLocationPermissionConfirmed(AlertBottomDialog dialog) {
        dialog.dismiss();
        //开启了定位
        if (WiFiScanManager.scanner().isLocationEnabled(this)) {
            PermissionUtil utilActivity = new PermissionUtil(this);
            // The last argument is true here and false in needsPermissionRequest, where the result
            // is only read as a check.
            utilActivity.checkPermissionsImpl(this, null, needPermissions, true);
        } else {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }


    private void onSetWifiClicked(View view) {
        // Does nothing until a scan result has set searchedDevice. The scan is stopped before
        // navigating away.
        if (searchedDevice != null) {
            stopScan();
            TGBusiness.getAppModule().navBluetoothDeviceSetWiFi(searchedDevice.getAddress());
        }
    }



    private static boolean matchesAicamName(String name) {
        TGLog.i(TAG, "扫描过滤 " + name);
        // Null and empty names are rejected. For example, "aicam_01" becomes "AICAM_01", which
        // contains the keyword and is accepted, while "Cam01" is rejected.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return name.toUpperCase(Locale.ROOT).contains(AICAM_KEYWORD);
    }

    private void stopScan() {
        TGLog.i(TAG, "结束扫描 ");
        if (bluetoothSearch != null) {
            bluetoothSearch.stop();
        }
    }

    /**
     * Each start builds a fresh search through createBluetoothSearch, which stops the old one
     * first. Repeated calls from onResume and from the state listener therefore never leave two
     * scans running.
     */
    private void startScan() {
        createBluetoothSearch();
        TGLog.i(TAG, "启动扫描 ");
        bluetoothSearch.start();
    }

    @Override
    protected void initView() {
        RelativeLayout rel_add_doorbell = (RelativeLayout) findViewById(R.id.rel_add_doorbell);
        RelativeLayout rel_add_wifi = (RelativeLayout) findViewById(R.id.rel_add_wifi);
        RelativeLayout rel2 = (RelativeLayout) findViewById(R.id.rel_add_4g_car);
        View rel_add_4g_lamp = findViewById(R.id.rel_add_4g_lamp);
        waveView = (TGWaveView) findViewById(R.id.wave_view);
        bluetoothDeviceName = (TextView) findViewById(R.id.tv_bluetooth_device);
        permissionsLayout = (LinearLayout) findViewById(R.id.ll_permissions);
        Button btn_back = (Button) findViewById(R.id.add_choose_btn_back);
        rel_add_4g_lamp.setOnClickListener(this);
        rel_add_doorbell.setOnClickListener(this);
        rel_add_wifi.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        rel2.setOnClickListener(this);
        bluetoothDeviceLayout = (RelativeLayout) findViewById(R.id.rl_bluetooth_device);

        // The 4G car and doorbell entries are always hidden. The Wi-Fi entry, the feed entry, the
        // lamp entry and the lock-bell entry (each unless its app flag hides it) stay.
        rel2.setVisibility(View.GONE);
        rel_add_doorbell.setVisibility(View.GONE);
        rel_add_wifi.setVisibility(View.VISIBLE);
        View rel_add_lock = findViewById(R.id.rel_add_lockbell);
        rel_add_lock.setOnClickListener(this);

        if (AppHelper.isHideLampApp()) {
            findViewById(R.id.rel_add_4g_lamp).setVisibility(View.GONE);
        }

        if (AppHelper.isDuomigeApp()) {
            rel_add_lock.setVisibility(View.GONE);
        }

        findViewById(R.id.feedMenu).setOnClickListener(this);

        // button_with_text continues to Wi-Fi setup with the found device, and button_with_ok
        // opens the Bluetooth or permission dialog.
        findViewById(R.id.button_with_text).setOnClickListener(this::onSetWifiClicked);
        // Sets the banner for first display; onResume recomputes it so it reflects changes the
        // user made in system settings.
        if (needsPermissionRequest()) {
            permissionsLayout.setVisibility(View.VISIBLE);
        } else {
            permissionsLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.button_with_ok).setOnClickListener(this::showBluetoothDialog);

    }


    // 判断是否需要请求权限
    private boolean needsPermissionRequest() {
        // A disabled adapter counts as needing action even when every permission is already
        // granted; permissions are only checked once Bluetooth is on.
        boolean isBluetoothDisabled = !bluetoothUtil.getBlueToothState();
        if (isBluetoothDisabled) {
            return true;
        } else {
            return !new PermissionUtil(this).checkPermissionsImpl(this, null, needPermissions, false);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private RelativeLayout bluetoothDeviceLayout;

    private LinearLayout permissionsLayout;


    /**
     * 蓝牙状态监听
     */
    private final BluetoothStateListener bluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            TGLog.i(TAG, "蓝牙状态变化: " + openOrClosed);
            if (openOrClosed) { // 蓝牙打开
                startScan();
            } else {// 蓝牙关闭
                stopScan();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // The doorbell, lock-bell and lamp entries all open AddDoorLockActivity. The ADD_FROM
        // extra tells them apart: "" for the doorbell, ADD_FROM_LAMP for the lamp,
        // ADD_FROM_LOCK_BELL for the lock bell.
        if (viewID == R.id.rel_add_4g_car) {
            startActivity(new Intent(this, Add4GChooseActivity.class));
        } else if (viewID == R.id.rel_add_doorbell ||
                viewID == R.id.rel_add_lockbell ||
                viewID == R.id.rel_add_4g_lamp) {
            Intent it = new Intent(this, AddDoorLockActivity.class);
            String addFrom = "";
            if (viewID == R.id.rel_add_doorbell) {
                addFrom = "";
            } else if (viewID == R.id.rel_add_4g_lamp) {
                addFrom = AddDoorLockActivity.ADD_FROM_LAMP;
            } else if (viewID == R.id.rel_add_lockbell) {
                //门铃
                addFrom = AddDoorLockActivity.ADD_FROM_LOCK_BELL;
            }
            it.putExtra(AddDoorLockActivity.ADD_FROM, addFrom);
            startActivity(it);
        } else if (viewID == R.id.rel_add_wifi) {
            startActivity(new Intent(this, AddWifiChooseActivity.class));
        } else if (viewID == R.id.add_choose_btn_back) {
            finish();
        }else if (viewID == R.id.feedMenu) {
            AddWifiDeviceActivity.start(this, "form_feed");
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_choose);
        hideActionBar();
        initView();
        LogUtils.matTrackCustomKVEvent(this, "device_add", "AD1");
        // Starts a new report bean holding the start time and the stored int user id as a string;
        // later add screens read this bean from DeviceAddReport and update it.
        DeviceAddReportBean bean = new DeviceAddReportBean();
        bean.startTime = System.currentTimeMillis();
        bean.userID = String.valueOf(PreferenceUtil.getInt(this, "pre_user_id"));
        DeviceAddReport.getInstance().setReportBean(bean);

        TimeZoneUtils.setUserTimezone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan was already stopped in onPause; stopping it again here keeps teardown complete,
        // alongside resetting the device network through the Wi-Fi scanner.
        WiFiScanManager.scanner().resetDeviceNetWork(this);
        stopScan();
    }


    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(TAG, "onPause: ");
        stopScan();
        ClientManager.getClient().unregisterBluetoothStateListener(bluetoothStateListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 999 only logs whether every permission was granted; nothing is retried or
        // started from here.
        if (requestCode == 999) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                TGLog.d("onRequestPermissionsResult = false");
            } else {
                TGLog.d("onRequestPermissionsResult = true");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClientManager.getClient().registerBluetoothStateListener(bluetoothStateListener);
        if (needsPermissionRequest()) {
            permissionsLayout.setVisibility(View.VISIBLE);
        } else {
            permissionsLayout.setVisibility(View.GONE);
        }
        // If the adapter is off, no scan starts here; the state listener starts one once Bluetooth
        // is turned on.
        if (isBluetoothOpened2()) {//当蓝牙已经打开
            TGLog.i(TAG, "蓝牙已经打开，开始扫描 ");
            startScan();
        }
    }

    @SuppressLint("MissingPermission")
    private boolean isBluetoothOpened2() {
        return ClientManager.getClient().isBluetoothOpened();
    }
}
