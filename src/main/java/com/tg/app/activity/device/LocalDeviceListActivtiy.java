package com.tg.app.activity.device;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.tg.app.R;

/** The devices kept on this phone (added without an account, reached over their hotspot). */
public class LocalDeviceListActivtiy extends BaseActivity {

    /** The list itself, found by name as the other screens are (see ActivityHelper). */
    static final String LIST_FRAGMENT = "com.tg.app.activity.device.list.LocalDeviceListFragment";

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
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), LIST_FRAGMENT);
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.child_container, fragment).commitNow();
    }
}
