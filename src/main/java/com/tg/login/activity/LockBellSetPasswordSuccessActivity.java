/*
 * Shows the confirmation screen after a lock-bell password is set, with a close action and a
 * forget-password path. onCreate reads start_bind_info and the ext_device_info device, then
 * initView binds the back button to finish and tv_forget to onForgetClicked, which opens a
 * verification screen carrying the device.
 */
package com.tg.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.data.bean.DeviceItem;
import com.tg.login.R;
import com.tg.login.helper.GYHelper;

public class LockBellSetPasswordSuccessActivity extends BaseActivity {
    public static final String TAG = "LockBellSetPasswordSuccessActivity";
    public String startBindInfo = "";
    public DeviceItem deviceItem;
    public int defaultPasswordLength = 8;
    public static final int MIN_PWD_LENGTH = 6;
    public static final int MAX_PWD_LENGTH = 8;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(TGResources.redirectLayout(this,
                R.layout.activity_loclbell_setpwd_success, LoginActivity.class.getSimpleName()));
        Intent intent = getIntent();
        hideActionBar();
        StatusBarUtil.setStatusBarTransparent(this);
        startBindInfo = intent.getStringExtra("start_bind_info");
        // Kept non-null, as in the password setup screen.
        if (startBindInfo == null) {
            startBindInfo = "";
        }
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        initView();
    }

    @Override
    public void initView() {
        setClickBack(this::onCloseClicked);
        findViewById(R.id.tv_forget).setOnClickListener(this::onForgetClicked);
    }

    private void onCloseClicked(View view) {
        closePage();
    }

    private void closePage() {
        finish();
    }

    private void onForgetClicked(View view) {
        String gyPhone = GYHelper.getGyUID();
        TGLog.i("GYHelper", "gyPhone = " + gyPhone);
        // MyELoginActivityPreLoginActivity is launched only when GYHelper returns a non-empty id
        // and effectiveGy is true; otherwise UserVerifyActivity opens with the same
        // lock_bell_forget_password start type and device.
        if (StringUtils.isEmpty(gyPhone) || !GYHelper.effectiveGy()) {
            Intent intent = new Intent();
            intent.setClass(this, UserVerifyActivity.class);
            intent.putExtra("ext_device_info", deviceItem);
            intent.putExtra("start_type", "lock_bell_forget_password");
            startActivity(intent);
        } else {
            MyELoginActivityPreLoginActivity.launch(this, "lock_bell_forget_password", deviceItem);
        }
        // Finished in both branches, so back from the next screen skips this one.
        finish();
    }
}
