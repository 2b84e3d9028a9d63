/*
 * Lets the user pick a nearby Bluetooth device whose advertised name starts with "TC" and passes
 * its address to the Wi-Fi setup screen. onResume checks location services and the location
 * permission, then starts a search through ClientManager if Bluetooth is on; the state listener
 * starts it if Bluetooth is switched on later. Two sources fill the shared deviceList that backs
 * the list adapter: the library SearchResponse and a platform LE scan that runs for 10 s after a
 * library search ends with nothing found. A tap on a row, or exactly one listed device 5 s after a
 * find, leads to goToSetWifi, which stops all scanning and closes this screen. A 30 s timeout with
 * no results shows a not-found panel with a re-search button.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.inuker.bluetooth.library.ClientManager;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.adapter.BluetoothDeviceAdapter;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;

import java.util.ArrayList;

public class SelectBluetoothDeviceActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SelectBluetoothDeviceActivity";
    /**
     * Delay between search() and the empty-list check in onSearchTimeout: 30 * 1000 = 30000 ms.
     */
    private static final int SCAN_TIMEOUT_MS = 30 * 1000;
    /**
     * Shared by both scan callbacks, the list adapter and the click handlers; only entries whose
     * name starts with "TC" are added, and each library search clears it when it starts.
     */
    private final ArrayList<SearchResult> deviceList = new ArrayList<>();
    private BluetoothDeviceAdapter deviceAdapter;
    private ImageView searchIcon;
    private TextView messageText;
    private Button tipsButton;
    /**
     * Set when a device is handed off, so any auto-connect checks still pending do nothing after
     * that.
     */
    private boolean isAutoConnected = false;
    /**
     * Once true, startSearch skips the permission check; onRequestPermissionsResult sets it
     * whatever the user chose.
     */
    private boolean hasPermission = false;

    /**
     * Switches between the search spinner and the open-Bluetooth panel as the adapter turns on or
     * off, and starts a search when it turns on.
     */
    private final BluetoothStateListener bluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {

            searchIcon.setVisibility(openOrClosed ? View.VISIBLE : View.GONE);
            findViewById(R.id.ll_open_bluetooth).setVisibility(openOrClosed ? View.GONE : View.VISIBLE);
            TGLog.d(TAG, "MainActivity.openOrClosed = " + openOrClosed);
            if (openOrClosed) {
                startSearch();
            }
        }
    };

    private final SearchResponse searchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            TGLog.d(TAG, "MainActivity.onSearchStarted");
            // Each new library search starts from an empty list, so devices from an earlier scan
            // are dropped.
            deviceList.clear();
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            TGLog.d(TAG, "onDeviceFounded = " + device + ", ap_prefix = " + "TC");

            if (device != null) {
                TGLog.d(TAG, "onDeviceFounded name = " + device.getName() + ", address = " + device.getAddress() + "， mDevices.size = " + deviceList.size());
                // Relies on SearchResult equality to skip a device that is reported again.
                if (device.getName().startsWith("TC") && !deviceList.contains(device)) {
                    deviceList.add(device);
                    deviceAdapter.notifyDataSetChanged();
                }
            }
            // Every callback that sees a non-empty list schedules another check 5 s later, so
            // several checks can be pending at once; isAutoConnected lets only the first one that
            // connects act.
            if (deviceList.size() > 0) {
                TGThreadPool.executeOnUiThread(this::hideSearchIcon);
                TGThreadPool.executeOnUiThreadDelayed(this::checkAutoConnect, 5000);
            }
        }

        private void checkAutoConnect() {
            // Auto-connects only when exactly one device is listed at check time; with two or more
            // the user must pick one. The finishing check keeps the next screen from opening after
            // the user has left.
            if (deviceList.size() == 1 && !isAutoConnected && !AppUtil.isActivityFinishingOrDestroyed(SelectBluetoothDeviceActivity.this)) {
                SearchResult columBleDeviceInfo = deviceList.get(0);
                goToSetWifi(columBleDeviceInfo);
            }
        }

        private void hideSearchIcon() {
            searchIcon.setVisibility(View.GONE);
        }

        @Override
        public void onSearchCanceled() {
            TGLog.d(TAG, "MainActivity.onSearchCanceled");
            // A library search that ends with nothing found falls back to the platform LE scan.
            if (deviceList.size() == 0) {
                restartLeScan();
            }
        }

        @Override
        public void onSearchStopped() {
            TGLog.d(TAG, "MainActivity.onSearchStopped");
            if (deviceList.size() == 0) {
                restartLeScan();
            }
        }
    };

    /**
     * Each call also schedules its own 30 s timeout, so a re-search adds another pending timeout
     * check.
     */
    private void search() {
        TGLog.d(TAG, "startSearch -- search");
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000)      // 先扫BLE设备3s
                .searchBluetoothClassicDevice(5000) // 再扫经典蓝牙设备5s
                .searchBluetoothLeDevice(2000).build();   // 再扫BLE设备2s
        ClientManager.getClient().search(request, searchResponse);
        TGThreadPool.executeOnUiThreadDelayed(this::onSearchTimeout, SCAN_TIMEOUT_MS);
    }

    /**
     * If any device has been found by then, scanning is left running and nothing changes.
     */
    private void onSearchTimeout() {
        if (deviceList.size() == 0) {
            stopSearch2();
            showDeviceNotFound();
        }
    }


    /**
     * Called from onResume, the state listener and the 9428 result; the permission check runs only
     * until hasPermission is set. When the check fails, no search starts here, and the search
     * instead comes from onRequestPermissionsResult for request code 999.
     */
    private void startSearch() {
        if (hasPermission) {
            search();
        } else {
            if (checkPermissions2()) {    // 检查权限
                hasPermission = true;
                TGLog.d(TAG, "startSearch -- yes");
                search();
            } else {
                TGLog.d(TAG, "startSearch no");
            }
        }
    }

    /**
     * Scans through the platform adapter directly, outside the library, and feeds leScanCallback.
     */
    private void startLeScan2() {
        TGLog.d(TAG, "startLeScan");
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        adapter.startLeScan(leScanCallback);
    }

    private void stopLeScan2() {
        TGLog.d(TAG, "stopLeScan");
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        adapter.stopLeScan(leScanCallback);
    }

    /**
     * Stops both scanning paths, the platform LE scan and the library search; used on timeout and
     * before handing off.
     */
    private void stopSearch2() {
        stopLeScan2();
        ClientManager.getClient().stopSearch();
    }

    /**
     * Checks the three Bluetooth runtime permissions through PermissionUtil under request code
     * 999, the code that onRequestPermissionsResult matches.
     */
    private boolean checkPermissions2() {
        String[] permissions = new String[]{
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT,
        };
        PermissionUtil permissionUtil = new PermissionUtil(this);
        if (permissionUtil.checkPermissions(this, 999, permissions)) {
            return true;
        }
        return false;
    }

    /**
     * The stop is queued before the scan starts, so the LE scan ends 10 s (10 * 1000 ms) after it
     * begins.
     */
    private void restartLeScan() {
        TGThreadPool.executeDelay(this::stopLeScan2, 10 * 1000);
        startLeScan2();
    }

    /**
     * Reuses the open-Bluetooth panel as a not-found message; the new button text makes the tips
     * button re-search instead of turning Bluetooth on, because its handler compares the label
     * with the startup_bluetooth string.
     */
    private void showDeviceNotFound() {
        findViewById(R.id.ll_open_bluetooth).setVisibility(View.VISIBLE);
        messageText.setText(R.string.device_not_found);
        tipsButton.setText(R.string.add_device_research);
        searchIcon.setVisibility(View.GONE);
    }

    private void onDeviceItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores a position outside the current list.
        if (deviceList.size() > 0 && position >= 0 && position < deviceList.size()) {
            SearchResult searchResult = deviceList.get(position);
            TGLog.d(TAG, "getName:"+searchResult.getName()+", getAddress:"+searchResult.getAddress());
            goToSetWifi(searchResult);
        }
    }

    /**
     * Setting isAutoConnected first blocks any pending auto-connect. The next screen receives a
     * generated id, "and_" followed by 5 random characters, plus the device address, and then this
     * screen closes.
     */
    private void goToSetWifi(SearchResult columBleDeviceInfo) {
        isAutoConnected = true;
        stopSearch2();
        String mUUID = String.format("and_%s", StringUtils.getRandomStr(5));
        TGLog.d(TAG, "goToBluetoothDeviceSetWifiActivity isAutoConnected = " + isAutoConnected + "， mUUID = " + mUUID);
        BluetoothDeviceSetWifiActivity.start(mUUID, columBleDeviceInfo.getAddress());
        finish();
    }

    /**
     * Receives platform LE scan results; this scan starts only after a library search ends with an
     * empty list.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device != null) {
                TGLog.d(TAG, "onLeScan name = " + device.getName() + ", address = " + device.getAddress() + "， mDevices.size = " + deviceList.size());
                if (!StringUtils.isEmpty(device.getName()) && device.getName().startsWith("TC")) {
                    int size = deviceList.size();
                    boolean bNoSame = false;
                    if (size > 0) {
                        // Compares name and address, ignoring case, against every list entry, so a
                        // repeat of any listed device is skipped.
                        bNoSame = true;
                        for (int i = 0; i < size; i++) {
                            if (StringUtils.equalsIgnoreCase(deviceList.get(i).getName(), device.getName()) && StringUtils.equalsIgnoreCase(device.getAddress(), deviceList.get(i).getAddress())) {
                                bNoSame = false;
                                break;
                            }
                        }
                    } else {
                        bNoSame = true;
                    }

                    if (bNoSame) {
                        SearchResult columBleDeviceInfo = new SearchResult(device, rssi, scanRecord);
                        deviceList.add(columBleDeviceInfo);
                        deviceAdapter.notifyDataSetChanged();
                    }
                }

            }
            // Same 5 s auto-connect scheduling as the library search callback.
            if (deviceList.size() > 0) {
                TGThreadPool.executeOnUiThread(this::hideSearchIcon);
                TGThreadPool.executeOnUiThreadDelayed(this::checkAutoConnect, 5000);
            }
        }

        private void checkAutoConnect() {
            if (deviceList.size() == 1 && !isAutoConnected && !AppUtil.isActivityFinishingOrDestroyed(SelectBluetoothDeviceActivity.this)) {
                SearchResult columBleDeviceInfo = deviceList.get(0);
                goToSetWifi(columBleDeviceInfo);

            }
        }

        private void hideSearchIcon() {
            searchIcon.setVisibility(View.GONE);
        }
    };



    /**
     * The Bluetooth state at startup decides whether the spinner or the open-Bluetooth panel
     * shows. The tips button either asks the client to turn Bluetooth on or, after a not-found
     * result, starts the search again.
     */
    @Override
    protected void initView() {
        ListView deviceListView = findViewById(R.id.device_add_ap_camera_list);
        searchIcon = findViewById(R.id.icon_device_ap_add_search);
        messageText = findViewById(R.id.cb_message_filter_device_all);
        tipsButton = findViewById(R.id.hear_tips_button);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);

        boolean openOrClosed = ClientManager.getClient().isBluetoothOpened();
        searchIcon.setVisibility(openOrClosed ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_open_bluetooth).setVisibility(openOrClosed ? View.GONE : View.VISIBLE);
        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch depends on the button's current label, compared with the
                // startup_bluetooth string ignoring case.
                if (StringUtils.equalsIgnoreCase(tipsButton.getText().toString(), ResourcesUtil.getString(R.string.startup_bluetooth))) {
                    ClientManager.getClient().openBluetooth();

                } else {
                    findViewById(R.id.ll_open_bluetooth).setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                    search();
                }
            }
        });

        deviceAdapter = new BluetoothDeviceAdapter(deviceList, this);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this::onDeviceItemClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TGLog.d(TAG, "requestCode == " + requestCode + ", resultCode " + resultCode);
        // For request code 9428, a cancel closes this screen and an OK result starts a search.
        if (requestCode == 9428) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else if (resultCode == Activity.RESULT_OK) {
                startSearch();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_bluetooth);
        hideActionBar();
        TGLog.d(TAG, "onCreate initView");
        initView();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the library search and the state listener that onResume registered.
        ClientManager.getClient().stopSearch();
        ClientManager.getClient().unregisterBluetoothStateListener(bluetoothStateListener);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the library search.
        ClientManager.getClient().stopSearch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TGLog.d(TAG, "onRequestPermissionsResult");
        // The search starts only after hasPermission is set, so later calls to startSearch skip
        // the permission check.
        if (requestCode == 999) {  // 蓝牙权限请求结果，无论是否授权都开始搜索
            hasPermission = true;
            if (PermissionUtil.verifyPermissions(grantResults)) {
                TGLog.d(TAG, "授权成功");
            } else {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        TGLog.d(TAG, "没有授权：" + grantResult);
                    }
                }
            }
            search();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        TGLog.d(TAG, "onResume");
        // Location services must be on first; when they are off, only the GPS dialog is shown and
        // no state listener is registered.
        if (WiFiScanManager.scanner().isLocationEnabled(this)) {
            // Without fine location the user is sent to a guide screen. With it, a search starts
            // only if Bluetooth is already on; otherwise the state listener starts it.
            boolean isLocationGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean isBluetoothOpened = ClientManager.getClient().isBluetoothOpened();
            TGLog.d(TAG, "isLocationGranted  = " + isLocationGranted + ", version = " + ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? false : true));
            if (!isLocationGranted) {
                LocationGrantGuideActivity.launch(SelectBluetoothDeviceActivity.this);
            } else {
                TGLog.d(TAG, "isBluetoothOpened  = " + isBluetoothOpened);
                if (isBluetoothOpened) {
                    startSearch();
                }
            }

            // Registered on each resume while location is on, so that turning Bluetooth on later
            // starts the search.
            ClientManager.getClient().registerBluetoothStateListener(bluetoothStateListener);
        } else {
            DialogUtil.openGpsService(this);
        }
    }
}
