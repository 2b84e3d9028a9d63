/*
 * Lets the user choose the home Wi-Fi network and password that will be handed to a device found
 * through its own hotspot. The activity reads the device's hotspot UUID, password and capabilities
 * from its launch intent, scans nearby networks, and hides the device hotspots from the list. It
 * also asks the server for the device type, which can update the battery flag. A list tap or typed
 * name, together with the password, decides whether Next is enabled. Next opens an access guide,
 * and a later OK result for request code 9999 forwards everything to ApConnectActivity. A voice
 * prompt is started on every resume and torn down on every pause, unless the device type is a lock
 * bell.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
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
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.adapter.WifiStringAdapter;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApSetWifiActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXT_HOTSPOT_PWD = "ApSetWifiActivity_hotspot_pwd";
    public static final String EXT_HOTSPOT_CAPABILITIES = "ApSetWifiActivity_hotspot_capabilities";
    public static final String EXT_PWD = "ApSetWifiActivity_pwd";
    public static final String EXT_WIFI = "ApSetWifiActivity_wifi";
    public static final String EXT_UUID = "ApSetWifiActivity_uuid";
    public static final String EXT_DEVICE_TYPE = "ApSetWifiActivity_EXT_DEVICE_TYPE";
    public static final String EXT_BATTERY_DEVICE = "ApSetWifiActivity_battery_device";
    public static final String TAG = "ApSetWifiActivity";
    /**
     * Filtered, de-duplicated and SSID-sorted scan results; list positions must match wifiNames
     * index for index, because a list tap reads this list by position.
     */
    private final ArrayList<ScanResult> scanResults = new ArrayList<>();
    /**
     * SSIDs shown by wifiAdapter, rebuilt from scanResults in the same order each time it is
     * filled.
     */
    private final ArrayList<String> wifiNames = new ArrayList<>();
    private EditText wifiNameEdit;
    private EditText passwordEdit;
    private ListView wifiListView;
    private BottomFullDialog dialog;
    private Button nextButton;
    /**
     * Cleared in onCreate for lock-bell device types, which turns both startSoundPlayback and
     * stopSoundPlayer into no-ops.
     */
    private boolean soundEnabled = true;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The network picked from the list; it is reset to null as soon as the name field no longer
     * equals its SSID, so only a picked network gets the password-length check.
     */
    private ScanResult selectedScanResult;
    private WifiStringAdapter wifiAdapter;

    private String deviceUuid;
    private String devicePassword;

    private String deviceCapabilities;

    /**
     * deviceUuid with every match of the hotspot-prefix pattern removed; this is the id sent to
     * the server and to the access guide.
     */
    private String deviceId;

    private String deviceType;
    private boolean isBatteryDevice = false;
    private SoundPlayerManager soundPlayerManager;

    /**
     * Does nothing for a null or empty uuid. On success with a non-null body, the server's type
     * overwrites the type and battery flag taken from the intent; errors keep the intent values.
     */
    private void requestDeviceType(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // replaceAll treats the prefix as a regular expression and removes every match, not just a
        // leading one.
        deviceId = uuid.replaceAll(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine(), "");
        Map<String, String> map = new HashMap<>();
        map.put("uuid", deviceId);
        TGLog.i(TAG, "getDeviceType map =  " + map);
        TGHttp.getInstance()
                .getDeviceType(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceTypeBean>() {

                    @Override
                    public void onSuccess(DeviceTypeBean data) {
                        if (data != null) {
                            deviceType = data.getDevice_type();
                            TGLog.i(TAG, "getDeviceType onSuccess deviceType = " + deviceType);
                            isBatteryDevice = DeviceTypeHelper.isBatteryDevice(data.getDevice_type());
                        }
                    }

                    @Override
                    public void onResponseError(int code, String errorMessage) {
                        TGLog.i(TAG, "getDeviceType onResponseError errorCode = " + code);
                    }

                    @Override
                    public void onOtherError(String s) {

                    }
                });
    }

    /**
     * Called only for an OK result on request code 9999; finishing here means Back from the
     * connect screen does not return to this form.
     */
    private void goToConnectActivity() {
        TGLog.i(TAG, "[goToConnectActivity] ");
        Intent intent = new Intent(getBaseContext(), ApConnectActivity.class);
        intent.putExtra(EXT_UUID, deviceUuid);
        intent.putExtra(EXT_HOTSPOT_PWD, devicePassword);
        intent.putExtra(EXT_HOTSPOT_CAPABILITIES, deviceCapabilities);
        // The SSID is trimmed but the password is passed exactly as typed, so leading or trailing
        // spaces in a password are kept.
        intent.putExtra(EXT_WIFI, wifiNameEdit.getText().toString().trim());
        intent.putExtra(EXT_PWD, passwordEdit.getText().toString());
        intent.putExtra(EXT_DEVICE_TYPE, deviceType);
        intent.putExtra(EXT_BATTERY_DEVICE, isBatteryDevice);
        startActivity(intent);
        finish();
    }

    /**
     * Re-scans, then rebuilds the names and sets a fresh adapter, so the list and scanResults stay
     * aligned after the location guide returns OK.
     */
    private void refreshWifiList() {
        loadWifiList();
        wifiNames.clear();
        for (ScanResult item : scanResults) {
            wifiNames.add(item.SSID);
        }
        wifiAdapter = new WifiStringAdapter(ApSetWifiActivity.this, wifiNames);
        TGLog.i(TAG, "onActivityResult: wifilist - " + wifiNames);
        wifiListView.setAdapter(wifiAdapter);
    }

    private void stopSoundPlayer() {
        if (!soundEnabled) {
            return;
        }
        // Dropping pending callbacks stops the prompt queued with a one-second delay in
        // startSoundPlayback from playing after the screen is paused.
        mainHandler.removeCallbacksAndMessages(null);
        if (soundPlayerManager != null) {
            soundPlayerManager.destroy();
        }
    }

    /**
     * Next is enabled when the name is non-empty and, for a picked network whose capabilities
     * contain WEP, PSK or EAP, the password has at least 8 characters. For example,
     * "[WPA2-PSK-CCMP][ESS]" with the 7-character "abc1234" stays disabled at 0.4 alpha. A typed
     * name with no picked network is always accepted.
     */
    private void updateNextButtonState() {
        if (TextUtils.isEmpty(wifiNameEdit.getText().toString())) {
            nextButton.setAlpha(0.4f);
            nextButton.setEnabled(false);
            return;
        }
        if (selectedScanResult != null) {
            String pwd = passwordEdit.getText().toString();
            final boolean needsPwd =
                    selectedScanResult.capabilities.contains("WEP")
                            || selectedScanResult.capabilities.contains("PSK")
                            || selectedScanResult.capabilities.contains("EAP");

            if (needsPwd && (TextUtils.isEmpty(pwd) || pwd.length() < 8)) {
                nextButton.setAlpha(0.4f);
                nextButton.setEnabled(false);
                return;
            }
        }

        nextButton.setAlpha(1f);
        nextButton.setEnabled(true);
    }

    /**
     * Device hotspots, meaning SSIDs that start with the configured AP prefix, are left out so the
     * user cannot choose the camera's own network as the home Wi-Fi.
     */
    private void loadWifiList() {
        List<ScanResult> list = TGWifiUtil.noSameName(TGWifiUtil.getWifiScanResult(this));
        scanResults.clear();
        for (ScanResult item : list) {
            TGLog.i(TAG, "[getWifiList] result.SSID = " + item.SSID);
            if (!item.SSID.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix())) {
                if (!scanResults.contains(item)) {
                    scanResults.add(item);
                }
            }
        }
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(scanResults, (o1, o2) -> compareBySsid(o1, o2));
    }

    @Override
    protected void initView() {
        wifiNameEdit = findViewById(R.id.device_ap_add_set_wifi_name);
        passwordEdit = findViewById(R.id.device_ap_add_set_wifi_password);
        wifiListView = findViewById(R.id.device_ap_add_set_wifi_list);
        nextButton = findViewById(R.id.btn_before_add_next);
        nextButton.setOnClickListener(this);
        findViewById(R.id.btn_device_ap_add_more).setOnClickListener(this);
        // Checked by default at the end of initView, which fires the listener and shows the
        // password in plain text at first.
        CheckBox mCbShowPwd = findViewById(R.id.device_ap_add_checkbox);
        mCbShowPwd.setOnCheckedChangeListener(this::onPasswordVisibilityChanged);

        passwordEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        updateNextButtonState();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
        wifiNameEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Typing over a picked name drops the selection, so the password rule in
                        // updateNextButtonState no longer applies to the new name.
                        if (selectedScanResult != null
                                && !TextUtils.equals(selectedScanResult.SSID, s)) {
                            selectedScanResult = null;
                        }
                        if (!TextUtils.isEmpty(s)) {
                            // Moves the cursor to the end, which matters after setText from a list
                            // tap leaves it elsewhere.
                            wifiNameEdit.setSelection(s.length());
                        }
                        updateNextButtonState();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
        // Next starts disabled until one of the two text watchers runs updateNextButtonState.
        nextButton.setAlpha(.4f);
        nextButton.setEnabled(false);
        mCbShowPwd.setChecked(true);
        findViewById(R.id.back_toolbar).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 9428, a cancel closes this screen and an OK re-scans, since a scan run without
        // location permission may have returned nothing.
        if (requestCode == 9428) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                refreshWifiList();
            }
        } else if (requestCode == WiFiAccessGuideActivity.REQUEST_CODE && resultCode != RESULT_CANCELED) {
            if (resultCode == RESULT_OK) {
                goToConnectActivity();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // setResult is called after super.onBackPressed, so the canceled result is set while the
        // activity is already finishing.
        super.onBackPressed();
        exitWithCancel();
    }

    private void exitWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_toolbar) {
            exitWithCancel();
        } else if (id == R.id.btn_before_add_next) {
            TGLog.d("btn_before_add_next click");
            goToAccessGuide();
        } else if (id == R.id.btn_device_ap_add_more) {
            // Toggles the network list; opening it also closes the keyboard so the list is not
            // covered.
            if (wifiListView.getVisibility() == View.GONE) {
                wifiListView.setVisibility(View.VISIBLE);
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 确保输入法已经收起
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                wifiListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_set_wifi);
        initView();
        hideActionBar();

        final Intent intent = getIntent();
        String deviceTypeString = intent.getStringExtra(EXT_DEVICE_TYPE);
        // The intent value is only the initial type; requestDeviceType may replace it once the
        // server answers.
        deviceType = deviceTypeString;
        if (!TextUtils.isEmpty(deviceTypeString)) {
            isBatteryDevice = DeviceTypeHelper.isBatteryDevice(deviceTypeString);
        }
        TGLog.i(TAG, "onCreate: deviceType = " + deviceType);
        TGLog.i(TAG, "onCreate: isBatteryDevice = " + isBatteryDevice);
        // Lock bells get no voice prompt; the check uses the intent type, because the server reply
        // has not arrived yet.
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            soundEnabled = false;
        }

        wifiAdapter = new WifiStringAdapter(this, wifiNames);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener(this::onWifiItemSelected);
        // The adapter was attached to the still-empty wifiNames above, and the names are filled
        // here from the first scan.
        loadWifiList();
        wifiNames.clear();
        for (ScanResult item : scanResults) {
            wifiNames.add(item.SSID);


        }

        deviceUuid = getIntent().getStringExtra(EXT_UUID);
        devicePassword = getIntent().getStringExtra(EXT_HOTSPOT_PWD);
        deviceCapabilities = getIntent().getStringExtra(EXT_HOTSPOT_CAPABILITIES);

        requestDeviceType(deviceUuid);
        TGLog.i(TAG, "onCreate: mDeviceWifi = " + deviceUuid);
        TGLog.i(TAG, "onCreate: mDevicePassword = " + (TextUtils.isEmpty(devicePassword) ? "" : "******"));
        TGLog.i(TAG, "onCreate: mDeviceCapabilities = " + deviceCapabilities);

        boolean granted =
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
        // Without fine location the scan list can be empty, so the guide is opened; its result is
        // handled as request code 9428 in onActivityResult.
        if (!granted) {
            LocationGrantGuideActivity.launch(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopSoundPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopSoundPlayer in onPause, so each return to this screen starts a new
        // player and replays the prompt.
        startSoundPlayback();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * The dialog cannot be dismissed by Back or an outside touch; only the tip view's click closes
     * it.
     */
    public void showTipDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_wifi_tip, null);
        dialog = new TGBottomFullDialog(this, view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View tipView = view.findViewById(R.id.device_4g_add_again);
        tipView.setOnClickListener(this::onAddAgainClicked);
    }

    private void onAddAgainClicked(View v) {
        dismissDialog(dialog);
    }

    private void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onWifiItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Indexes scanResults directly, so the adapter must have been built from a wifiNames list
        // in the same order.
        selectedScanResult = scanResults.get(position);
        // selectedScanResult is set before setText so that the name watcher sees a matching SSID
        // and keeps the selection.
        wifiNameEdit.setText(selectedScanResult.SSID);
        wifiListView.setVisibility(View.GONE);
        // Picking a network whose fresh scan reports a 5 GHz frequency shows the warning dialog.
        if (isSsidOn5GHz(selectedScanResult.SSID)) {
            showTipDialog();
        }
    }

    private void startSoundPlayback() {
        if (!soundEnabled) {
            return;
        }
        // Destroys any earlier player before creating a new one, so repeated resumes never leave
        // two players active.
        if (soundPlayerManager != null) {
            soundPlayerManager.destroy();
        }
        soundPlayerManager = SoundPlayerManager.create(this);
        mainHandler.postDelayed(this::playChooseWifiSound, 1000);
    }

    private boolean isSsidOn5GHz(String ssid) {
        boolean ret = false;
        TGLog.i(TAG, "ssid = " + ssid);
        // Runs a new scan rather than reading the picked result. The first match by SSID decides
        // the answer, and false is returned when the SSID is not in the scan.
        for (ScanResult result : TGWifiUtil.noSameName(TGWifiUtil.getWifiScanResult(this))) {
            TGLog.i(TAG, "result ssid =" + result.SSID + ",result.frequency = " + result.frequency);
            if (result.SSID.equals(ssid)) {
                return is5GHz(result.frequency);
            }
        }
        return ret;
    }

    private void playChooseWifiSound() {
        if (soundPlayerManager != null) {
            soundPlayerManager.download(DeviceAddSoundConstants.WifiChoose(this), true);
        }
    }

    private static int compareBySsid(ScanResult o1, ScanResult o2) {
        return o1.SSID.compareTo(o2.SSID);
    }

    /**
     * The cursor is moved back to the end after the transformation changes, so typing continues
     * after the last character.
     */
    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String text = passwordEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            passwordEdit.setSelection(text.length());
        }
    }

    private void goToAccessGuide() {
        // Passes both the raw hotspot UUID and the prefix-stripped deviceId.
        WiFiAccessGuideActivity.launch(this, deviceUuid, deviceId);
    }

    /**
     * Takes the frequency in MHz, with both bounds exclusive: 5180 gives true, while 2437 and
     * exactly 4900 give false.
     */
    public boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }
}
