package com.tg.app.activity.device;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.tg.app.R;
import com.tg.app.activity.device.list.LocalDeviceListFragment;

/** The devices kept on this phone (added without an account, reached over their hotspot). */
public class LocalDeviceListActivtiy extends BaseActivity {

    private LocalDeviceListFragment fragment;

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);
        hideActionBar();
        setContentView(R.layout.activity_brirolin_home_container);
        fragment = new LocalDeviceListFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.child_container, fragment).commitNow();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (fragment != null) {
            fragment.onActivityRestart();
        }
    }
}
