/*
 * Shows the pre-add guide for a 4G car device: the user must tick the agreement box before Next
 * opens the access-point device list. A help link, or an AP_GUIDE_TYPE extra equal to
 * DEVICE_RESET, switches the text to the device-reset view. Each time the screen resumes, location
 * services and Wi-Fi are checked, and a Wi-Fi scan is requested when both are on.
 */
package com.tg.app.activity.device.add;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.DialogUtil;

import java.util.HashMap;

public class Car4gGuideActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ApGuideFragment";
    private TextView apTitleText, wifiTitleText;
    private TextView helpText, descriptionText;
    private Button nextButton;
    private CheckBox agreeCheckBox;
    public static final String AP_GUIDE_TYPE = "ap_guide_type";
    private int apGuideType;
    public static final int DEVICE_RESET = 1;

    /**
     * Hides the help and description text and swaps the title, so the view shows only the reset
     * instructions.
     */
    private void showDeviceResetView() {
        helpText.setVisibility(View.GONE);
        descriptionText.setVisibility(View.GONE);
        apTitleText.setText(R.string.device_reset);
    }

    @Override
    protected void initView() {
        nextButton = (Button) findViewById(R.id.btn_before_add_next);
        apTitleText = (TextView) findViewById(R.id.tv_device_ap_add_title);
        wifiTitleText = findViewById(R.id.tv_device_wifi_add_title);
        descriptionText = findViewById(R.id.tv_preparation_before_add_description);
        helpText = (TextView) findViewById(R.id.tv_device_ap_add_help);
        helpText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Next stays clickable. The alpha of 0.4 only dims it, and the agreement rule itself is
        // enforced in onClick.
        nextButton.setAlpha(0.4f);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_listener);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextButton.setAlpha(1.0F);
                } else {
                    nextButton.setAlpha(0.4f);
                }
            }
        });
        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (AppHelper.isDuomigeApp()) {
            AppHelper.setDuoigeText(wifiTitleText, agreeCheckBox, helpText);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without the agreement tick, a tap on Next does nothing.
        if (id == R.id.btn_before_add_next) {
            if (agreeCheckBox.isChecked()) {
                Intent intent = new Intent(getBaseContext(), ApDeviceListActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.tv_device_ap_add_help) {
            showDeviceResetView();
        }
    }


    /**
     * On API 23 and later, the status bar color is read with the context getColor; older versions
     * use the Resources lookup instead. A bind-start event is uploaded each time the screen is
     * created.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_4g_car_guide);
        hideActionBar();
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusNavUtils.setStatusBarColor(this, getColor(R.color.device_add_background));
        } else {
            StatusNavUtils.setStatusBarColor(this, getResources().getColor(R.color.device_add_background));
        }
        apGuideType = getIntent().getIntExtra(AP_GUIDE_TYPE, 0);
        HashMap<String, String> event = new HashMap<>();
        event.put("mode", "bind_app");
        event.put("event", "bind_start");
        LogUtils.uploadLog(event);
    }

    @Override
    public void onResume() {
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
        // Runs on every resume, so the reset view is shown again after returning from another
        // screen when the guide type is DEVICE_RESET.
        if (apGuideType == DEVICE_RESET) {
            showDeviceResetView();
        }

    }
}
