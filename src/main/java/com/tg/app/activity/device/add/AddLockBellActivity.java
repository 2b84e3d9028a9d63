/*
 * Lock-bell add screen: shows preparation guidance, keeps the next button disabled until the
 * agreement box is checked, then sends the user either to Bluetooth device selection or to
 * access-point Wi-Fi setup. onCreate makes one random device id per screen instance, and both the
 * Wi-Fi setup intent and the help link reuse it, so they always refer to the same id.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.UriUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;

import io.objectbox.Box;

public class AddLockBellActivity extends BaseActivity {

    private Button hearTipsButton;

    /**
     * Raw "add_from_device" extra; only the value "add_from_device_bluetooth", in any letter case,
     * selects the Bluetooth path.
     */
    private String addFromDevice;
    private String deviceUuid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_lockbell);
        hideActionBar();

        // Built once here as "and_" plus five random characters, e.g. "and_x7Kq2". It must be set
        // before initView wires the click handlers that read it.
        deviceUuid = String.format("and_%s", StringUtils.getRandomStr(5));

        addFromDevice = getIntent().getStringExtra("add_from_device");

        initView();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        hearTipsButton = findViewById(R.id.hear_tips_button);
        // Starts disabled; onAgreeCheckedChanged is the only place that enables it again.
        ActivityHelper.setLoginStyleButtonEnable(hearTipsButton, false);
        hearTipsButton.setOnClickListener(this::startDeviceSetup);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        findViewById(R.id.tv_preparation_before_add_description).setOnClickListener(this::openNetworkConfigHelp);
        CheckBox cbAgree = (CheckBox) findViewById(R.id.cb_message_filter_device_all);
        cbAgree.setOnCheckedChangeListener(this::onAgreeCheckedChanged);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActivityHelper.setLoginStyleButtonEnable(hearTipsButton, isChecked);
    }

    private void startDeviceSetup(View view) {
        // Any other value falls through to the Wi-Fi access-point flow.
        if (StringUtils.equalsIgnoreCase(addFromDevice, "add_from_device_bluetooth")) {
            // 蓝牙
            startActivity(new Intent(this, SelectBluetoothDeviceActivity.class));
        } else {
            // WIFI
            Intent intent = new Intent(this, ApSetWifiActivityEx.class);
            // The same generated id goes out under both keys, with device_type fixed to
            // "lockbell".
            intent.putExtra("uuid", deviceUuid);
            intent.putExtra("wifi_uuid", deviceUuid);
            intent.putExtra("device_type", "lockbell");
            startActivity(intent);
        }
    }

    private void openNetworkConfigHelp(View v) {
        Box<DeviceSettingsInfo> infoBox = ObjectBoxUtil.getDeviceSettingsInfo();
        Intent intent = new Intent();
        if (infoBox != null) {
            // Looks up a stored settings record whose uuid equals this screen's generated id.
            // findFirst gives null when nothing matches, and that result is attached as it is.
            DeviceSettingsInfo device = infoBox.query().equal(DeviceSettingsInfo_.uuid, deviceUuid).build().findFirst();
            intent.putExtra("settings_ext_device_info", device);
        }
        UriUtil.openServePlayImpl(
                this,
                intent,
                "/webview/docs/door-lock-with-camera/how-to-enter-config-network-mode",
                "",
                0
        );
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
