/*
 * Hosts a lamp camera screen with two swipeable pages, live video and a study web page, kept in
 * step with a bottom tab bar. openSelf puts the device item in the intent, and onCreate must read
 * it before initView, because the video fragment and the web URL are both built from it. Checking
 * a tab moves the pager, and swiping a page checks the matching tab. Landscape hides the tab bar,
 * and the screen is kept on.
 */
package com.tg.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.base.BaseActivity;
import com.tabview.TabGroup;
import com.tabview.TabView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.tg.app.R;
import com.tg.app.helper.LampVideoTabFragment;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;

public class LampTabActivity extends BaseActivity {

    private static final String TAG = "LampVideoTabFragment";
    public static final int TAB_HOME = 0;
    public static final int TAB_WEB = 1;

    private ViewPager viewPager;
    private TabGroup tabGroup;
    private LampVideoTabFragment videoFragment;
    private DeviceItem deviceItem;

    public static void openSelf(Context context, DeviceItem deviceItem) {
        Intent intent = new Intent(context, LampTabActivity.class);
        intent.putExtra("ext_device_info", deviceItem);
        context.startActivity(intent);
    }

    private void onTabChecked(TabGroup tabGroup, int id) {
        // Tab ids other than these two are ignored.
        if (id == R.id.tb_home) {
            setCurrentFragment(TAB_HOME);
        } else if (id == R.id.tb_message) {
            setCurrentFragment(TAB_WEB);
        }
    }

    private String buildWebUrl() {
        // The user id comes from stored preferences. If the configured path suffix is empty, a
        // fixed study-overview path is used instead.
        int userId = PreferenceUtil.getInt(this, "pre_user_id");
        String suffix = TGGlobalConfigHelper.getInstance().getLearning_assistance();
        if (StringUtils.isEmpty(suffix)) {
            suffix = "/webview/devices/desk-lamp-with-camera/study-overview";
        }
        // Joins the base URL, the path and a query, e.g. user 42 and device 7 end the URL with
        // &user_id=42&device_id=7.
        String url = String.format(
                "%s%s"
                        + "?platform=android"
                        + "&version=%s"
                        + "&user_id=%d"
                        + "&device_id=%d",
                CoreApiUrl.TG_STATIC,
                suffix,
                AppUtil.getVersionName(this),
                userId,
                deviceItem.id
        );
        TGLog.d(TAG, "url === " + url);
        return url;
    }

    private void setupViewPager() {
        videoFragment = LampVideoTabFragment.newInstance(deviceItem, 7);
        StatTabFragment webFragment = StatTabFragment.newInstance(buildWebUrl());
        // Both pages stay alive, so switching tabs does not rebuild the video fragment or reload
        // the web page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ContentFragmentAdapter
                .Holder(getSupportFragmentManager())
                .add(videoFragment)
                .add(webFragment)
                .set());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is used as the child index in the tab group, so tab order must
                // match page order.
                TabView tabView = (TabView) tabGroup.getChildAt(position);
                tabView.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.vp_main);
        tabGroup = findViewById(R.id.tg_tab);
        TabView tabView = findViewById(R.id.tb_home);
        setupViewPager();
        tabGroup.setOnCheckedChangeListener(this::onTabChecked);
        tabView.setChecked(true);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        tabGroup.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_lamp_tab);
        // Read before initView, which builds the fragment and the URL from it.
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        hideActionBar();
        initView();
    }

    @Override
    protected void onRestart() {
        TGLog.d(TAG, "onRestart");
        super.onRestart();
        if (videoFragment != null) {
            // When the activity comes back to the front, restart is passed on to the video
            // fragment if it has been created.
            videoFragment.restart();
        }
    }

    public void setCurrentFragment(int position) {
        Log.i(TAG, "position:" + position);
        // false switches pages without the scroll animation.
        viewPager.setCurrentItem(position, false);
    }

}
