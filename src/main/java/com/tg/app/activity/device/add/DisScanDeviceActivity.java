/*
 * Shows a result screen that offers two ways forward: adding the device again, which opens the
 * Wi-Fi search flow, or going back to the device list. onCreate requests the no-title window
 * feature before setContentView, as Android requires, and initView then wires the two buttons by
 * id.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;

public class DisScanDeviceActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ap_dis_scan);
        hideActionBar();
        initView();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        modifyToolBar(null, false);
        setClickBack(null);
        findViewById(R.id.device_ap_add_back_to_home).setOnClickListener(this::onBackToHomeClicked);
        findViewById(R.id.device_ap_add_again).setOnClickListener(this::onAddAgainClicked);
    }

    private void onAddAgainClicked(View view) {
        ActivityHelper.goToSearchWifi(this);
    }

    private void onBackToHomeClicked(View view) {
        ActivityHelper.gotoDeviceListPage(this);
    }
}
