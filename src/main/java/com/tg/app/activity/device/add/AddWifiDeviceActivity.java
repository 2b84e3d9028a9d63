/*
 * Offers three ways to add a Wi-Fi camera. A tap maps the row to its add type, starts
 * AddFragmentTabActivity with that type and the caller's origin tag, and then closes this screen.
 */
package com.tg.app.activity.device.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;

/** Adding a Wi-Fi camera: the way to add it (QR code, its hotspot, or wired on the LAN), each opening the add screens. */
public class AddWifiDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Origin tag given to start, read back from this activity's intent and passed on unchanged to
     * the add flow.
     */
    public static final String EXT_ADD_FROM = "add_device_from";

    public static void start(Context context, String from) {
        context.startActivity(new Intent(context, AddWifiDeviceActivity.class).putExtra(EXT_ADD_FROM, from));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_wifi_device);
        hideActionBar();
        initView();
    }

    @Override
    protected void initView() {
        findViewById(R.id.qrcode_add_rel).setOnClickListener(this);
        findViewById(R.id.ap_add_rel).setOnClickListener(this);
        findViewById(R.id.lan_add_rel).setOnClickListener(this);
        findViewById(R.id.back_toolbar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Example: a tap on ap_add_rel yields DEVICE_ADD_TYPE_AP, while the back button matches
        // none of the three ids and yields 0.
        int addType = id == R.id.qrcode_add_rel ? AddFragmentTabActivity.DEVICE_ADD_TYPE_QRCODE
                : id == R.id.ap_add_rel ? AddFragmentTabActivity.DEVICE_ADD_TYPE_AP
                : id == R.id.lan_add_rel ? AddFragmentTabActivity.DEVICE_ADD_TYPE_LAN : 0;
        // A 0 means the back button was tapped, so nothing is started and the screen only
        // finishes.
        if (addType != 0) {
            Intent intent = new Intent(this, AddFragmentTabActivity.class);
            intent.putExtra(AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE, addType);
            intent.putExtra(EXT_ADD_FROM, getIntent().getStringExtra(EXT_ADD_FROM));
            startActivity(intent);
        }
        // Finishing on every path takes this chooser out of the back stack, so back from the add
        // screens skips it.
        finish();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
