/*
 * Full-screen host for DeviceDetailFragment. It removes the title bar and action bar, makes the
 * status bar transparent with a fixed light-gray color and dark icons, and then synchronously
 * swaps in a fragment built from the launching intent's extras.
 */
package com.tg.app.activity.device;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.tg.app.activity.device.list.DeviceDetailFragment;
import com.tg.message.R;

public class DeviceDetailsActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    /**
     * commitNow runs the replace immediately, so the fragment is attached before onCreate returns.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.child_container, fragment);
        ft.commitNow();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_container);
        hideActionBar();
        StatusBarUtil.setStatusBarTransparent(this);
        StatusNavUtils.setStatusBarColor(this, getResources().getColor(com.module.commonui.R.color.global_customize_fixed_color_light_gray2));
        StatusBarUtil.setLightStatusBar(this, true);
        showFragment(DeviceDetailFragment.newInstance(getIntent().getExtras(), true));
    }

    /**
     * Always true, paired with statusBarColor below.
     */
    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected int statusBarColor() {
        return getResources().getColor(R.color.global_customize_fixed_color_light_gray2);
    }
}
