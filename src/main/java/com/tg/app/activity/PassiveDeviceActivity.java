package com.tg.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.fragment.PassiveDeviceFragment;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.bean.DeviceItem;

/** The events of a passive (sleeping) doorbell or lock bell, with their pictures and replays. */
public class PassiveDeviceActivity extends BaseActivity {

    public static void openSelf(Activity activity, DeviceItem deviceItem) {
        activity.startActivity(new Intent(activity, PassiveDeviceActivity.class).putExtra(DeviceHelper.EXT_DEVICE_INFO, deviceItem));
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brirolin_home_container);
        hideActionBar();
        DeviceItem deviceItem = getIntent().getParcelableExtra(DeviceHelper.EXT_DEVICE_INFO);
        getSupportFragmentManager().beginTransaction().replace(R.id.child_container,
                PassiveDeviceFragment.newInstance(deviceItem, DeviceHelper.isDoorBell(deviceItem) ? 1 : 0)).commitNow();
    }
}
