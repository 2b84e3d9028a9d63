/*
 * Collects the hotspot password for a device's access point, joins the phone to that hotspot, and
 * opens ApSetWifiActivity once the connection is confirmed. launch passes the hotspot SSID and its
 * capabilities string. connectWiFi drops any saved network with that SSID, derives the cipher from
 * the capabilities and asks WiFiScanManager to join, while a 10-second timeout reveals error tips
 * if the screen is still open. wifiConnected runs on every resume and as an ApBaseActivity
 * override. It moves on when the SSID matches and the supplicant state is COMPLETED; otherwise it
 * schedules a single recheck 3 seconds later.
 */
package com.tg.app.activity.device.add;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.zaldefen.view.LoadingDialog;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.android.TGWifiUtil;

public class EnterPasswordActivity extends ApBaseActivity {
    public static final String PARAM_AP_SSID = "PARAM_AP_SSID";
    public static final String PARAM_WIFI_CAPABILITIES = "PARAM_WIFI_CAPABILITIES";

    /**
     * The hotspot SSID from the intent; it is compared with the connected SSID after quotes are
     * stripped.
     */
    private String ssid;
    /**
     * Set only in connectWiFi, trimmed, and passed on to the next screen as the hotspot password.
     */
    private String password;
    private String capabilities;

    private View errorTips;
    private TextView errorText;
    private Button nextButton;
    private Button wifiSettingsButton;
    private EditText passwordInput;
    private CheckBox showPasswordCheckBox;
    private LoadingDialog loadingDialog;

    /**
     * Separate main-looper handlers let each pending task be cleared on its own; onDestroy clears
     * both so no runnable acts on a finished activity.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private Handler wifiCheckHandler = new Handler(Looper.getMainLooper());

    private static final String LOG_TAG = "EnterPasswordActivityTAG";
    /**
     * Next stays disabled below this length; a 7-character entry keeps it off, while 8 characters
     * turn it on.
     */
    private static final int MIN_PASSWORD_LENGTH = 8;
    private static final int CONNECT_TIMEOUT_MILLIS = 10 * 1000;
    private static final int WIFI_CHECK_DELAY_MILLIS = 3 * 1000;

    /**
     * Set by the first navigation, so the immediate path and the delayed recheck cannot both open
     * the next screen.
     */
    private boolean navigated = false;

    /**
     * The value passed as uuid is stored as the hotspot SSID extra.
     */
    public static void launch(Context context, String uuid, String capabilities) {
        Intent intent = new Intent(context, EnterPasswordActivity.class);
        intent.putExtra(PARAM_AP_SSID, uuid);
        intent.putExtra(PARAM_WIFI_CAPABILITIES, capabilities);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_enter_ap_password);
        hideActionBar();
        readIntentExtras();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeoutHandler.removeCallbacksAndMessages(null);
        wifiCheckHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        TGLog.i(LOG_TAG, "wifiConnected: call from page onResume()");
        // Covers the user coming back from the system Wi-Fi settings after joining the hotspot by
        // hand.
        wifiConnected();
    }

    @Override
    protected void wifiConnected() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return;

        WifiInfo wifi = wifiManager.getConnectionInfo();
        if (wifi == null) return;

        // The platform reports the SSID in double quotes, so they are removed before comparing
        // with ssid.
        String connected = wifi.getSSID().replace("\"", "");
        if (connected == null) return;

        TGLog.i(LOG_TAG, "wifiConnected: connected = " + connected);
        TGLog.i(LOG_TAG, "wifiConnected: device target = " + ssid);

        if (connected.equals(ssid)) {

            TGLog.i(LOG_TAG, "wifiConnected: WIFI connection state: " + wifi.getSupplicantState());

            if (wifi.getSupplicantState() != SupplicantState.COMPLETED) {

                TGLog.i(LOG_TAG, "wifiConnected: WIFI connection state error: " + wifi.getSupplicantState());

                // Clearing first keeps only the latest recheck pending when this runs several
                // times in a row.
                wifiCheckHandler.removeCallbacksAndMessages(null);
                wifiCheckHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the connection again, because the state captured earlier is three
                        // seconds out of date.
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager == null) return;

                        WifiInfo wifi = wifiManager.getConnectionInfo();
                        if (wifi == null) return;

                        String connected = wifi.getSSID().replace("\"", "");

                        TGLog.i(LOG_TAG, "wifiConnected: recheck: wifi = " + connected);

                        if (connected != null && connected.equals(ssid)) {

                            TGLog.i(LOG_TAG, "wifiConnected: recheck: wifi.state = " + wifi.getSupplicantState());

                            if (wifi.getSupplicantState() == SupplicantState.COMPLETED) {
                                TGLog.i(LOG_TAG, "wifiConnected: recheck: complete after delay, so go to next step.");
                                navigateToSetWifi();
                            } else {
                                // No further recheck is scheduled; another call to wifiConnected,
                                // such as the next resume, is needed to move on.
                                TGLog.i(LOG_TAG, "wifiConnected: recheck: still not complete, ignore this time.");
                            }
                        }
                    }
                }, WIFI_CHECK_DELAY_MILLIS);
            } else {
                TGLog.i(LOG_TAG, "wifiConnected: all complete, go to next step (ApSetWifiActivity).");
                navigateToSetWifi();
            }

        } else { // not goal wifi
            TGLog.i(LOG_TAG, "wifiConnected: not target wifi.");
        }
    }

    /**
     * Passes SSID, password and capabilities under fixed extra keys. finish() leads to onDestroy,
     * which also clears the pending connect timeout.
     */
    private void navigateToSetWifi() {
        if (navigated) {
            TGLog.i(LOG_TAG, "wifiConnected: launch next activity BEFORE, so ignore.");
            return;
        }

        TGLog.i(LOG_TAG, "wifiConnected: launch next activity.");
        navigated = true;

        Intent intent = new Intent(getBaseContext(), ApSetWifiActivity.class);
        intent.putExtra("ApSetWifiActivity_uuid", ssid);
        intent.putExtra("ApSetWifiActivity_hotspot_pwd", password);
        intent.putExtra("ApSetWifiActivity_hotspot_capabilities", capabilities);
        startActivity(intent);
        loadingDialog.dismiss();
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        errorTips = findViewById(R.id.layout_error_tips);
        // The error tips stay hidden until the connect timeout fires.
        errorTips.setVisibility(View.GONE);
        errorText = findViewById(R.id.error_tv);
        wifiSettingsButton = findViewById(R.id.btn_go_to_wifi_setting);
        // Puts the SSID into the message that tells the user to join the hotspot manually through
        // the settings button.
        errorText.setText(String.format(getString(R.string.connect_ap_wifi_by_yourself), ssid));
        wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        RelativeLayout toolBar = findViewById(R.id.toolbar);
        TextView tvName = toolBar.findViewById(R.id.device_name);
        tvName.setText(R.string.ap_hotspot_password);
        modifyToolBar();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMsg(R.string.scan_qrcode_connecting);

        setClickBack(null);

        passwordInput = (EditText) findViewById(R.id.edt_password);
        FontUtil.SetEditTextHintFontSize(passwordInput, 14);
        passwordInput.setTypeface(FontUtil.getMedium());
        showPasswordCheckBox = (CheckBox) findViewById(R.id.checkBox);
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables Next once the text holds at least MIN_PASSWORD_LENGTH characters,
                // counting spaces, since the length is untrimmed here.
                setNextButtonEnabled(s != null && s.length() > 0 && s.length() >= MIN_PASSWORD_LENGTH);
            }
        });
        showPasswordCheckBox.setOnClickListener(this::onShowPasswordToggled);
        nextButton = (Button) findViewById(R.id.btn_old_next);
        nextButton.setOnClickListener(this::onNextClicked);
        // Starts disabled because the field is empty when the screen opens.
        setNextButtonEnabled(false);
        // The password starts visible, matching the checked box, so the first toggle hides it.
        showPasswordCheckBox.setChecked(true);
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * WIFI网络断开监听接口。来自接口 {@link ApBaseActivity#wifiUnavailable()}
     */
    @Override
    protected void wifiUnavailable() {
        TGLog.i(LOG_TAG, "wifiUnavailable");
    }

    /**
     * WIFI列表更新监听接口。来自接口 {@link ApBaseActivity#wifiListChanged()}
     */
    @Override
    protected void wifiListChanged() {
        TGLog.i(LOG_TAG, "wifiListChanged");
    }

    private void setNextButtonEnabled(boolean enable) {
        ActivityHelper.setLoginStyleButtonEnable(nextButton, enable);
    }

    private void onNextClicked(View view) {
        connectWiFi();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Switches between plain and masked text according to the checkbox.
     */
    private void onShowPasswordToggled(View view) {
        if (showPasswordCheckBox.isChecked()) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (passwordInput.getText().toString().trim().length() > 0) {
            // Puts the cursor after the trimmed length; for example, "abc  " (length 5) gets the
            // cursor at 3.
            passwordInput.setSelection(passwordInput.getText().toString().trim().length());
        }
    }

    private void readIntentExtras() {
        // Missing extras leave these null, and connectWiFi then refuses to start.
        ssid = getIntent().getStringExtra(PARAM_AP_SSID);
        capabilities = getIntent().getStringExtra(PARAM_WIFI_CAPABILITIES);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void connectWiFi() {
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(ssid)  || TextUtils.isEmpty(capabilities)) {
            return;
        }
        loadingDialog.show();
        // 显示加载进度，N秒后若未跳转则显示错误界面。N为 CONNECT_TIMEOUT_MILLIS / 1000
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TGLog.i(LOG_TAG, "connect timeout, show error tips");
                loadingDialog.dismiss();
                errorTips.setVisibility(View.VISIBLE);
                TGToast.showToast(R.string.deivce_add_network_error);
            }
        }, CONNECT_TIMEOUT_MILLIS);

        // Removes any saved network with this SSID before the join, so the new attempt is made
        // with the password just entered.
        TGWifiUtil.removeWifi(ssid, this);
        // The cipher type comes from the capabilities string received with the SSID, and it is
        // passed to the join call.
        int cipher = TGWifiUtil.getWifiCipher(capabilities);
        WiFiScanManager.scanner().addCameraWifiImpl(ssid, password, this, true, cipher);
    }
}
