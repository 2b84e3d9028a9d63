/*
 * Shows a light-settings screen for one device with two rows, night vision and double light, whose
 * texts come from the held DeviceSettingsInfo. onCreate reads the device and settings from the
 * launching intent, hides each row whose flag is false in the device's DeviceFeature record, then
 * registers a settings broadcast receiver. The settings object is replaced from three places: the
 * launch intent, a settings broadcast, and the result returned by DoubleLightActivity. After a
 * broadcast or that result, only the matching row's text is refreshed. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.welveto.custom.R;
import com.zaldefen.view.SettingItemTextView;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.util.LogUtils;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

import io.objectbox.Box;

/**
 * 设置-灯光设置
 */
public class LightSettingsActivity extends DeviceSettingsBaseActivity {

    public DeviceItem deviceItem;

    //夜视
    public SettingItemTextView nightVisionItem;
    //双灯
    public SettingItemTextView doubleLightItem;

    //保存的配置文件
    public DeviceSettingsInfo settingsInfo;

    //设置广播接受者
    public DeviceSettingHelper.DeviceSettingsBroadcastReceiver settingsReceiver;

    private void registerReceiver() {
        // The returned receiver is kept in settingsReceiver so onDestroy can unregister the same
        // instance.
        settingsReceiver = DeviceSettingHelper.registerReceiver(this, (context1, intent) -> onSettingsReceived(context1, intent));
    }

    /**
     * 设置点击的监控事件
     */
    private void setClickListeners() {
        doubleLightItem.setOnClickListener(v -> onDoubleLightClick(v));
        nightVisionItem.setOnClickListener(v -> onNightVisionClick(v));
    }

    private void onNightVisionClick(View v) {
        // The current settings and device are handed to DeviceSettingHelper for the jump; the
        // night vision row's text is refreshed later, in onResume or on a settings broadcast.
        DeviceSettingHelper.doJump(this, 10, settingsInfo, deviceItem);
        LogUtils.onEventClickByName("device_settings", "night_vision");
    }

    /**
     * 设备设置获取广播
     */
    private void onSettingsReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if ("Intent_action_device_settings".equals(action)) {
            //开始传输完成获取的配置内容
            DeviceSettingsInfo tmpSettingInfo = intent.getParcelableExtra("settings_ext_device_info");
            if (tmpSettingInfo != null) {
                if (null != settingsInfo) {
                    // The incoming settings take over the id of the settings held so far, so the
                    // object passed to updateSettings keeps that id.
                    tmpSettingInfo.id = settingsInfo.id;
                }
                settingsInfo = tmpSettingInfo;
                DeviceSettingHelper.updateSettings(null, tmpSettingInfo);
                // Only the night vision text is refreshed here; the double light text changes only
                // in onCreate and onActivityResult.
                updateNightVisionText();
            }
        }
    }

    /**
     * 根据配置文件显示对应的文字
     */
    private void updateDoubleLightText() {
        // resId stays 0 when settingsInfo is null or doubleLight is outside 0..3, and that 0 is
        // still passed to setContent; for example doubleLight 2 shows the auto string.
        int resId = 0;
        if (settingsInfo != null && settingsInfo.doubleLight == 1) {
            resId = R.string.open_alltime;
        } else if (settingsInfo != null && settingsInfo.doubleLight == 0) {
            resId = R.string.always_off;
        } else if (settingsInfo != null && settingsInfo.doubleLight == 2) {
            resId = R.string.auto;
        } else if (settingsInfo != null && settingsInfo.doubleLight == 3) {
            resId = R.string.settings_open_regularly;
        }

        doubleLightItem.setContent(resId);

    }

    @Override
    public void initView() {
        modifyToolBar(R.string.settings_light_settings);
        nightVisionItem = findViewById(com.tg.app.R.id.rl_settings_night_vision);
        doubleLightItem = findViewById(com.tg.app.R.id.rl_settings_double_light);

        //设置点击事件
        setClickListeners();
        //返回事件
        backClickEvent();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // This is the reply from DoubleLightActivity, started with request code 0; its
            // settings replace the held ones and only the double light row is refreshed.
            settingsInfo = data.getParcelableExtra("settings_ext_device_info");
            updateDoubleLightText();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(com.tg.app.R.layout.activity_light_settings);

        // initView runs before the intent is read so both rows exist when the feature checks below
        // hide them.
        initView();

        Intent intent = getIntent();
        deviceItem = intent.getParcelableExtra("ext_device_info");
        settingsInfo = intent.getParcelableExtra("settings_ext_device_info");

        if(deviceItem!=null){
            Box<DeviceFeature> box = DeviceFeatureObjectBox.getDeviceFeature();
            if (box != null) {
                // Takes the first feature record whose uuid matches the device; with no record, or
                // no box, both rows stay visible.
                DeviceFeature feature = box.query(DeviceFeature_.uuid.equal(deviceItem.uuid)).build().findFirst();
                if (feature != null) {
                    if (!feature.doubleLight)
                        doubleLightItem.setVisibility(View.GONE);

                    //夜视+分隔线
                    if (!feature.dayNight) {
                        nightVisionItem.setVisibility(View.GONE);
                        // With the night vision row hidden, the double light row drops its
                        // separator line.
                        doubleLightItem.showLine(false);
                    }

                }
            }
        }

        updateDoubleLightText();
        //注册设置广播
        registerReceiver();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onSetupFailed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册广播
        unregisterReceiver(settingsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so the row reflects settings changed while another screen was
        // in front.
        updateNightVisionText();
    }

    /**
     * 根据呢配置信息显示文字
     */
    public final void updateNightVisionText() {
        // The always-night text is the fallback for null settings or any nightVision other than 0
        // or 1; for example nightVision 2 shows always night mode.
        int resId = R.string.settings_always_night_mode;
        if (settingsInfo != null && settingsInfo.nightVision == 0) {
            resId = R.string.settings_auto_switch_night_mode;
        } else if (settingsInfo != null && settingsInfo.nightVision == 1) {
            resId = R.string.settings_close_night_mode;
        }
        nightVisionItem.setContent(resId);
    }


    //跳转双灯设置页
    public final void onDoubleLightClick(View v) {
        Intent intent = new Intent(getBaseContext(), DoubleLightActivity.class);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        // The camera uuid is forwarded from this activity's own launch intent rather than taken
        // from the held settings.
        intent.putExtra("camera_ext_uuid", getIntent().getStringExtra("camera_ext_uuid"));
        intent.putExtra("ext_device_info", deviceItem);
        startActivityForResult(intent, 0);
    }
}
