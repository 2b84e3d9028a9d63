/*
 * Hosts a full-screen container layout: onCreate removes the title, leaves orientation to the
 * system, sets the content view, hides the action bar and makes the status bar transparent.
 */
package com.tg.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.tg.app.R;

public class CarDeviceActivity extends BaseActivity {

    private static final String LOG_TAG = "CarDeviceActivity";

    @Override
    protected void initView() {
        getSupportFragmentManager().beginTransaction().replace(R.id.child_container, CarHomeFragment.newInstance(getIntent().getExtras())).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_brirolin_home_container);
        hideActionBar();
        StatusBarUtil.setStatusBarTransparent(this);

        initView();
    }
}
