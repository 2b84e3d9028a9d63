package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.data.bean.DeviceItem;

/**
 * The operator one-click sign-in page. Without the operator SDK (GYHelper) it hands the flow
 * (start_type, the device) to the verification-code page.
 */
public class MyELoginActivityPreLoginActivity extends BaseActivity {

    public static void launch(Activity activity, String startType, DeviceItem deviceItem) {
        Intent intent = new Intent(activity, MyELoginActivityPreLoginActivity.class);
        intent.putExtra("start_type", startType);
        intent.putExtra("ext_device_info", deviceItem);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getIntent()).setClass(this, UserVerifyActivity.class));
        finish();
    }

    @Override
    protected void initView() {
    }
}
