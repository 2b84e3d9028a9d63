/*
 * Shows a web page with a toolbar and a checkbox for one kind of call notification. The kind comes
 * from the intent, and the checkbox is stored in preferences under that kind's string. A button
 * opens system settings: the call channel's notification settings for the banner kind, or
 * vendor-specific lock-screen settings for the lock-screen kind. The window is laid out edge to
 * edge with a transparent status bar, so the toolbar is moved below the status bar by hand.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.brirolin.base.toolkit.PhoneUtils;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.activity.base.WebBaseActivity;
import com.tg.app.view.MsgCenterToast;
import com.tg.push.PushManager;

public class DeviceCallNotificationSettingsWebActivity extends WebBaseActivity {

    private String notificationType;

    /**
     * Banner settings are opened only on Android O and later; below that the click does nothing. A
     * missing call channel id or a failed launch shows a tips toast instead. On Oppo, app-level
     * notification settings are opened, with the app uid passed as the channel extra.
     */
    private void onGoToSettingClick(View v) {
        if (TextUtils.equals(notificationType, "SETTINGS_notification_banner")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    String action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS;
                    String channelId = PushManager.getChannelIdCall(getBaseContext());
                    if (TextUtils.isEmpty(channelId)) {
                        MsgCenterToast.show(this, R.string.door_lock_permission_request_setting_banner_notification_tips);
                        return;
                    }
                    if (PhoneUtils.isOppo()) {
                        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS;
                        channelId = String.valueOf(getApplicationInfo().uid);
                    }
                    Intent intent = new Intent(action);
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    startActivity(intent);
                } catch (Exception e) {
                    MsgCenterToast.show(this, R.string.door_lock_permission_request_setting_banner_notification_tips);
                }
            }
        } else if (TextUtils.equals(notificationType, "SETTINGS_notification_lock_screen")) {
            openNotificationSettings();
        }
    }

    /**
     * The toolbar's parent must use RelativeLayout params, or the cast throws. Its top margin
     * becomes the status bar height, so it sits below the transparent bar.
     */
    private void adjustToolbarMargin() {
        int statusBarHeight = BarUtils.getStatusBarHeight();
        View toolbar = findViewById(R.id.toolbar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = statusBarHeight;
        toolbar.setLayoutParams(params);
    }

    /**
     * With no notification type there is no preference key, so the change is not stored.
     */
    private void saveSwitchState(CompoundButton buttonView, boolean isChecked) {
        if (TextUtils.isEmpty(notificationType)) {
            return;
        }
        PreferenceUtil.setBoolean(getBaseContext(), notificationType, isChecked);
    }

    private void onBackToolbarClick(View v) {
        removeView();
        finish();
    }

    /**
     * Huawei and Xiaomi get their own settings screens, and other phones get the general settings
     * screen. A failed launch is caught and the tap does nothing.
     */
    private void openNotificationSettings() {
        try {
            if (PhoneUtils.isHW()) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
                startActivity(intent);
            } else if (PhoneUtils.isMi()) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.SubSettings");
                intent.putExtra(":settings:show_fragment", "com.android.settings.AodAndLockScreenSettings");
                startActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The listener is attached before the stored value is restored, so restoring a changed value
     * also writes it back under the same key.
     */
    private void initCheckBox() {
        CheckBox cb = findViewById(R.id.cb_listener);
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> saveSwitchState(buttonView, isChecked));
        if (!TextUtils.isEmpty(notificationType)) {
            cb.setChecked(PreferenceUtil.getBoolean(this, notificationType));
        }
        findViewById(R.id.btn_go_to_setting).setOnClickListener(v -> onGoToSettingClick(v));
    }

    @Override
    public void initWeb() {
        this.webViewHelper.setWebView(this.mWebview);
        this.webViewHelper.setContext(this);
        this.webViewHelper.setWebUrl(this.mWebUrl);
        this.webViewHelper.initWeb(true, true);
    }

    /**
     * The web view, toolbar and checkbox are set up only when a URL was passed; otherwise the
     * method returns early and only the title and back button work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_call_notification_settings_web);
        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        hideActionBar();
        findViewById(R.id.back_toolbar).setOnClickListener(v -> onBackToolbarClick(v));
        tvTitle = findViewById(R.id.device_name);
        mWebview = findViewById(R.id.cloud_service_webview);
        this.webViewHelper.setTvTitle(tvTitle);
        String title = getIntent().getStringExtra("key_title");
        tvTitle.setText(title);
        mWebUrl = getIntent().getStringExtra("key_weburl");
        notificationType = getIntent().getStringExtra("notificaion_type");
        if (TextUtils.isEmpty(mWebUrl)) {
            return;
        }
        initWeb();
        modifyToolBar();
        adjustToolbarMargin();
        initCheckBox();
    }

    @Override
    protected void onDestroy() {
        removeView();
        super.onDestroy();

    }
}
