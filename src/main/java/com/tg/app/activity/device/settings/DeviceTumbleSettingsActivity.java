package com.tg.app.activity.device.settings;

import android.os.Build;
import android.view.View;

import com.tg.app.R;

/**
 * Settings of a fall-detection (tumble) device: its fall alerts ring like a lock bell's call, so
 * this is the call settings page with the background permissions they need (floating window,
 * battery optimisation, banner and lock-screen notifications) always shown, without the doorbell
 * call switch and WeChat row.
 */
public class DeviceTumbleSettingsActivity extends DeviceCallSettingsActivity {

    @Override
    protected void initView() {
        super.initView();
        modifyToolBar(R.string.background_permission_setting);
        com.zaldefen.view.SettingItemSwitchView callSwitch = findViewById(R.id.rl_switch_call);
        callSwitch.setOnCheckedChangeListener(null);
        callSwitch.setVisibility(View.GONE);
        findViewById(R.id.rl_wechat).setVisibility(View.GONE);
        int permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.VISIBLE : View.GONE;
        findViewById(R.id.ll_nofification_settings).setVisibility(permissions);
        findViewById(R.id.ll_nofification_settings_title).setVisibility(permissions);
    }
}
