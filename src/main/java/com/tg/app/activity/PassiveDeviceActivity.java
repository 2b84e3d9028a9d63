package com.tg.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.bean.DeviceItem;

/**
 * The events of a passive (sleeping) doorbell or lock bell, with their pictures and replays: hosts
 * PassiveDeviceFragment, found by name as the other screens are (see ActivityHelper), with the
 * arguments VideoBaseFragment.newBundle gives (the device, and 1 for a doorbell).
 */
public class PassiveDeviceActivity extends BaseActivity {

    static final String EVENTS_FRAGMENT = "com.tg.app.fragment.PassiveDeviceFragment";
    static final String EXT_SUPPORT_DOORBELL = "ext_support_doorbell";

    public static void openSelf(Activity activity, DeviceItem deviceItem) {
        activity.startActivity(new Intent(activity, PassiveDeviceActivity.class).putExtra(DeviceHelper.EXT_DEVICE_INFO, deviceItem)
                .putExtra(EXT_SUPPORT_DOORBELL, DeviceHelper.isDoorBell(deviceItem) ? 1 : 0));
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brirolin_home_container);
        hideActionBar();
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), EVENTS_FRAGMENT);
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.child_container, fragment).commitNow();
    }
}
