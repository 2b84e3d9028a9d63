/*
 * Guides the user through joining a device's own access point. The AP name arrives through launch,
 * the screen scans for it behind a searching dialog, shows a password field once the AP is found,
 * and connects when Join is tapped. A single DeviceApConnect, built in onCreate and started from
 * initView, reports back through its callback. Success returns RESULT_OK, while an error closes
 * both dialogs and shows an error panel offering the home page or a manual connect. The callback
 * uses dialogs and views that initView creates, so initView must run before any callback arrives.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaldefen.view.LoadingDialog;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.add.connect.DeviceApConnect;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.TGLog;

public class WiFiAccessGuideActivity extends ApBaseActivity {
    private static final String LOG_TAG = "WiFiAccessGuideActivityTAG";

    private static final String SSID_EXTRA_KEY = "PARAM_AP_SSID";
    /**
     * Request code passed to startActivityForResult in launch, so the caller can match this
     * screen's result in onActivityResult.
     */
    public static final int REQUEST_CODE = 9999;

    /**
     * AP name from the launching intent; it is shown in the subtitle and the manual-connect button
     * and is given to DeviceApConnect.create.
     */
    private String ssid = "";
    private String uuid;
    private CheckBox checkBox;
    private View editLayout;
    private EditText passwordEdit;
    private LoadingDialog connectingDialog;
    private LoadingDialog searchingDialog;
    private View errorLayout;
    private DeviceApConnect apConnect;

    /**
     * Starts this screen for a result, passing the AP name and a uuid; when no uuid is given, the
     * uuid is derived from the AP name.
     */
    public static void launch(Activity activity, String qrcodeApName, String qrcodeUuid) {
        Intent intent = new Intent(activity, WiFiAccessGuideActivity.class);

        String uuid = qrcodeUuid;
        if (StringUtils.isEmpty(uuid) && !StringUtils.isEmpty(qrcodeApName)) {
            // The value from apNamePrefixEndsWithUnderLine is used as a regular expression, and
            // every match is removed, so an AP name made of that prefix followed by an id leaves
            // just the id; a null or empty AP name skips this and the uuid stays as given.
            uuid = qrcodeApName.replaceAll(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine(), "");
        }

        intent.putExtra(SSID_EXTRA_KEY, qrcodeApName);
        intent.putExtra("ApSetWifiActivity_uuid", uuid);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void wifiListChanged() {
        TGLog.i(LOG_TAG, "wifiListChanged: ");
    }

    @Override
    protected void wifiConnected() {
    }

    @Override
    protected void wifiUnavailable() {

        TGLog.i(LOG_TAG, "wifiUnavailable: ");
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Click handler for the checkbox: checked shows the password in plain text, unchecked masks
     * it.
     */
    private void togglePasswordVisibility(View view) {
        if (checkBox.isChecked()) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor to the end of the trimmed text, so trailing spaces stay after it; for
        // "abc  " the length is 5 but the cursor lands at 3.
        if (passwordEdit.getText().toString().trim().length() > 0) {
            passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
        }
    }

    private void onBackClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Reached from the callback's onError; it is skipped once the activity is finishing or
     * destroyed, so a late error does not touch a dead view tree.
     */
    private void onConnectTimeout() {
        TGLog.i(LOG_TAG, "connect timeout, show error tips");
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Posting to the view runs showErrorLayout on the main thread, whatever thread reported
        // the error.
        errorLayout.post(this::showErrorLayout);
    }

    private void finishToHomePage() {
        ActivityHelper.gotoAddDeviceHomePage(this);
        // Result code 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
        // tell that the user left for the add-device home page.
        setResult(1);
        finish();
    }

    private void onConnectSucceeded() {
        TGLog.i(LOG_TAG, "launchNextStep");
        connectingDialog.dismiss();
        // Setting the result and finishing are deferred 100 ms on the main looper, so they run
        // after the dismiss call rather than within the same callback.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                WiFiAccessGuideActivity.this.finish();
            }
        }, 100);
    }

    /**
     * Runs when Join is tapped; it reads the current password text, untrimmed, into apConnect
     * before restarting it.
     */
    public void connectWiFi() {
        TGLog.i(LOG_TAG, "connectWiFi ...");

        if (!connectingDialog.isShowing()) {
            connectingDialog.show();
        }
        apConnect.setApPassword(passwordEdit.getText().toString());
        // Here start gets true, after the password is set; initView's first call passes false,
        // before any password exists.
        apConnect.start(true);
    }

    //<editor-fold desc="Activity lifecycle & others">
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_wifi_access_guide);

        hideActionBar();

        uuid = getIntent().getStringExtra("ApSetWifiActivity_uuid");
        ssid = getIntent().getStringExtra(SSID_EXTRA_KEY);

        // apConnect must exist before initView, because initView calls apConnect.start and
        // onResume calls checkApConnected.
        apConnect = DeviceApConnect.create(this, ssid, null, new DeviceApConnect.Callback() {
            @Override
            public void onScanned(boolean hasApFound) {
                TGLog.i(LOG_TAG, "[DeviceApConnect] onScanned: " + hasApFound);
                if (searchingDialog.isShowing()) {
                    searchingDialog.dismiss();
                }

                // The password area stays hidden until a scan reports the AP; a scan that finds
                // nothing only dismisses the searching dialog.
                if (hasApFound) {
                    // 扫描到AP设备，显示密码编辑区域
                    editLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onConnected() {
                TGLog.i(LOG_TAG, "[DeviceApConnect] onConnected: ");
                onConnectSucceeded();
            }

            @Override
            public void onError(int status) {
                TGLog.i(LOG_TAG, "[DeviceApConnect] onError: " + status);

                if (searchingDialog.isShowing()) {
                    searchingDialog.dismiss();
                }
                if (connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }

                // Any error status ends in the same error panel; the status itself is only logged.
                onConnectTimeout();
            }
        });

        initView();

        TGLog.i(LOG_TAG, "onCreate: deviceWifiName = " + ssid);
    }

    @Override
    protected void onDestroy() {
        TGLog.i(LOG_TAG, "onDestroy");
        super.onDestroy();

        // Releases the connector after the superclass teardown; this is the only cleanup of
        // apConnect here.
        apConnect.destroy();
    }

    @Override
    protected void initView(){
        checkBox = findViewById(R.id.checkBox);
        editLayout = findViewById(R.id.layout_edit);
        passwordEdit = findViewById(R.id.edt_password);
        checkBox.setOnClickListener(this::togglePasswordVisibility);
        // Starting checked matches the plain-text transformation set next, so the password is
        // visible by default.
        checkBox.setChecked(true);
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());


        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.tv_device_ap_add_sub_title)).setText(String.format(getResources().getString(R.string.please_allow_join_wifi), ssid));
        findViewById(R.id.join).setOnClickListener(this::onJoinClick);

        connectingDialog = new LoadingDialog(this);
        // Both dialogs cannot be cancelled, so they stay up until a callback or success dismisses
        // them.
        connectingDialog.setCancelable(false);
        connectingDialog.setMsg(R.string.scan_qrcode_connecting);

        searchingDialog = new LoadingDialog(this);
        searchingDialog.setCancelable(false);
        searchingDialog.setMsg(R.string.searching);

        errorLayout = findViewById(R.id.join_net_error_layout);
        findViewById(R.id.btn_1).setOnClickListener(this::onHomeClick);
        TextView btn2 = findViewById(R.id.btn_2);
        btn2.setOnClickListener(this::onManualConnectClick);
        // The manual-connect label includes the AP name through the format string.
        btn2.setText(String.format(getResources().getString(R.string.join_wifi_fail_tips_6), ssid));

        // The first scan starts immediately after the views and dialogs exist; onScanned or
        // onError is what dismisses this dialog.
        searchingDialog.show();
        apConnect.start(false);
    }

    //</editor-fold>

    //<editor-fold desc="Events">
    private void onJoinClick(View view) {
        connectWiFi();
    }

    // Show error layout when connect timeout
    private void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void onHomeClick(View view) {
        finishToHomePage();
    }

    private void onManualConnectClick(View view) {
        // Gives the connection attempt over to DeviceApConnect's manual path; the outcome still
        // arrives through the same callback.
        apConnect.connectByManual();
    }

    //</editor-fold>

    //<editor-fold desc="key & Activity life cycle interception">
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key cancels the flow with RESULT_CANCELED, the same result as the
        // toolbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TGLog.i(LOG_TAG, "KEYCODE_BACK");
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        TGLog.i(LOG_TAG, "onResume");
        // Rechecks the AP connection each time the screen comes to the foreground, including the
        // first time after onCreate.
        apConnect.checkApConnected();
    }

    @Override
    public void onBackPressed() {
    }

//</editor-fold>
}
