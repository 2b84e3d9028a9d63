/*
 * Reminds the user to buy a cellular service for one device. launch packs the bind id, the device
 * type and the device UUID into the intent. onCreate reads them back and sets up a toolbar with a
 * close icon, plus Buy and Later buttons. Buy sends car devices to ActivityHelper.openCarService
 * and all other devices to CloudServiceActivity, with a DeviceSettingsInfo that holds only the id.
 * Close and Later simply finish.
 */
package com.tg.app.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;

public class Buy4GServiceReminderActivity extends BaseActivity {

    /**
     * launch and onCreate both use this key, so they must stay the same.
     */
    private static final String DEVICE_ID_EXTRA = "KYE_DEVICE_ID";
    private long deviceId = 0L;
    private String deviceUuid = "";
    /**
     * onCreate overwrites these defaults with getStringExtra, which returns null when launch left
     * the extra out.
     */
    private String deviceType = "sim";

    public static void launch(Context context, long bindId, String deviceType, String deviceUuid) {
        Intent intent = new Intent();
        intent.putExtra(Buy4GServiceReminderActivity.DEVICE_ID_EXTRA, bindId);
        if (!StringUtils.isEmpty(deviceType)) {
            intent.putExtra("device_type", deviceType);
        }
        // The UUID is passed on only if it is non-empty and exactly 12 characters long. An
        // 11-character value is dropped, and deviceUuid is then null.
        if (!StringUtils.isEmpty(deviceUuid) && deviceUuid.length() == 12) {
            intent.putExtra("device_uuid", deviceUuid);
        }
        intent.setClass(context, Buy4GServiceReminderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_buy_reminder);
        this.deviceId = getIntent().getLongExtra(Buy4GServiceReminderActivity.DEVICE_ID_EXTRA, 0L);
        this.deviceType = getIntent().getStringExtra("device_type");
        this.deviceUuid = getIntent().getStringExtra("device_uuid");
        initView();
        hideActionBar();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        TextView nameTV = findViewById(R.id.device_name);
        nameTV.setText("");
        modifyToolBar();
        ImageView backView = findViewById(R.id.back_toolbar);
        backView.setImageResource(R.drawable.ic_brirolin_global_icon_close_dark_gray);
        backView.setOnClickListener(this::onBackClicked);
        findViewById(R.id.buy).setOnClickListener(this::onBuyClicked);
        findViewById(R.id.later).setOnClickListener(this::onLaterClicked);
        TextView tips1 = findViewById(R.id.tips_1);
        View bottomContainer = findViewById(R.id.bottom_container);
        // Posted so that bottomContainer has been measured before its height is read.
        tips1.post(() -> adjustTipsTopMargin(bottomContainer, tips1));
    }

    private void adjustTipsTopMargin(View bottomView, TextView tips1) {
        // The margin is a third of the screen height left above the bottom container. With a 1920
        // px screen and a 420 px container it is (1920 - 420) / 3 = 500.
        int newTopMargin = (int) ((UIUtil.getScreenHeight(this) - bottomView.getMeasuredHeight()) * 1.0 / 3);
        RelativeLayout.LayoutParams tipsLayoutParam = (RelativeLayout.LayoutParams) tips1.getLayoutParams();
        tipsLayoutParam.topMargin = newTopMargin;
        tips1.setLayoutParams(tipsLayoutParam);
    }

    private void onLaterClicked(View v) {
        finish();
    }

    private void onBuyClicked(View v) {
        if (DeviceTypeHelper.isCar(this.deviceType)) {
            // This branch starts the car service screen without finishing this one, so this screen
            // stays underneath it.
            ActivityHelper.openCarService(this, deviceId, deviceUuid);
        } else {
            Intent intent = new Intent();
            DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
            // Only the id is filled in. Every other field of the settings object keeps its
            // default.
            deviceSettingsInfo.deviceID = deviceId;
            intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
            intent.putExtra("ext_cloud_service_type", 3);
            intent.setClass(this, CloudServiceActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void onBackClicked(View v) {
        finish();
    }
}
