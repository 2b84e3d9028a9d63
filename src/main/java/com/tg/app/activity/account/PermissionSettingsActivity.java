/*
 * Shows whether five permissions are granted (location, camera, microphone, media and
 * notifications) and lets the user change them. onResume re-reads every grant and paints each row
 * through setItemState, so the screen is current after returning from a settings page. Tapping a
 * row whose permission is missing starts a request. The media row uses PermissionUtil,
 * notifications use openNotifyPermission, and the other three use openPermission with a listener
 * class that calls back into applyItemState. Tapping a row that is already granted opens a
 * settings page instead.
 */
package com.tg.app.activity.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.SettingItemTextView;
import com.tg.app.R;
import com.tg.app.helper.NotifyPermissionHelper;
import com.tg.appcommon.android.PermissionUtil;

public class PermissionSettingsActivity extends BaseActivity {

    /**
     * Rows bound in initView. The listener classes read them through the static getters, so they
     * must be set before any request completes.
     */
    public SettingItemTextView cameraItem;
    public SettingItemTextView microphoneItem;
    public SettingItemTextView locationItem;
    public SettingItemTextView photosVideoItem;
    public SettingItemTextView messageItem;

    PermissionUtil permissionUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_permission_settings);

        // Created before initView because the media row's click handler uses it.
        permissionUtil = new PermissionUtil(this);

        hideActionBar();
        initView();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        locationItem = findViewById(R.id.setting_item_location);
        locationItem.setOnClickListener(this::handleLocationClick);
        cameraItem = findViewById(R.id.setting_item_camera);
        cameraItem.setOnClickListener(this::handleCameraClick);
        findViewById(R.id.back_toolbar).setOnClickListener(v->closeActivity(v));

        photosVideoItem=findViewById(R.id.setting_item_photos_video);
        photosVideoItem.setOnClickListener(v->{
            // The media row counts as granted only when all three media permissions are granted;
            // if any is missing, all three are requested together. Only success is handled here,
            // through markPhotosVideoGranted. The denial callback is null, so a refusal leaves the
            // row as onResume painted it.
            if (!XXPermissions.isGranted(this, "android.permission.READ_MEDIA_VIDEO","android.permission.READ_MEDIA_IMAGES","android.permission.READ_MEDIA_AUDIO")) {
                permissionUtil.checkPermissionFirst(this::markPhotosVideoGranted,null,true,"","",new String[]{"android.permission.READ_MEDIA_VIDEO","android.permission.READ_MEDIA_IMAGES","android.permission.READ_MEDIA_AUDIO"});
            }else{
                jumpToBrandPermissionSettings(this);
            }
        });

        microphoneItem=findViewById(R.id.setting_item_microphone);
        microphoneItem.setOnClickListener(this::handleMicrophoneClick);

        messageItem=findViewById(R.id.setting_item_message);
        messageItem.setOnClickListener(this::handleMessageClick);
    }

    public final void handleMessageClick(View view) {
        // Notifications go through openNotifyPermission rather than openPermission.
        // NotificationPermissionListener updates the message item with the result.
        if (!XXPermissions.isGranted(this, "android.permission.NOTIFICATION_SERVICE")) {
            NotifyPermissionHelper.openNotifyPermission(this, new NotificationPermissionListener(this));
        }else{
            jumpToBrandPermissionSettings(this);
        }
    }

    public final void markPhotosVideoGranted() {
        setItemState(photosVideoItem,true);
    }

    /**
     * If fine location is missing, it is requested and LocationPermissionListener repaints the row
     * with the result; otherwise a settings page is opened where the grant can be changed. The
     * camera and microphone handlers below follow the same pattern.
     */
    private void handleLocationClick(View view) {
        if (!XXPermissions.isGranted(this, "android.permission.ACCESS_FINE_LOCATION")) {
            NotifyPermissionHelper.openPermission(this, new LocationPermissionListener(this), "android.permission.ACCESS_FINE_LOCATION");
        }else{
            jumpToBrandPermissionSettings(this);
        }
    }

    private void handleCameraClick(View v) {
        if (!XXPermissions.isGranted(this, "android.permission.CAMERA")) {
            NotifyPermissionHelper.openPermission(this, new CameraPermissionListener(this), "android.permission.CAMERA");
        }else{
            jumpToBrandPermissionSettings(this);
        }
    }

    public final void handleMicrophoneClick(View view) {
        if (!XXPermissions.isGranted(this, "android.permission.RECORD_AUDIO")) {
            NotifyPermissionHelper.openPermission(this, new MicrophonePermissionListener(this), "android.permission.RECORD_AUDIO");
        }else{
            jumpToBrandPermissionSettings(this);
        }
    }

    private void closeActivity(View v) {
        finish();
    }

    /**
     * Opens the system's details page for this app, addressed by a package URI built from the
     * package name.
     */
    public void jumpToPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 确保Intent在非Activity中能够正常工作
        context.startActivity(intent);
    }

    /**
     * Picks a settings screen by device manufacturer. The name is lower-cased and matched by
     * substring, so any capitalization matches. Two manufacturers get explicit component intents.
     * Every other device falls back to jumpToPermissionSettings, and so does any exception from
     * starting the intent, such as ActivityNotFoundException when the component is absent.
     */
    public void jumpToBrandPermissionSettings(Context context) {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        try {
            if (manufacturer.contains("xiaomi")) {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
            } else if (manufacturer.contains("huawei")) {
                Intent intent = new Intent();
                intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                context.startActivity(intent);
            } else {
                // 默认跳转到系统权限设置页面
                jumpToPermissionSettings(context); // 重用之前的通用方法
            }
        } catch (Exception e) {
            jumpToPermissionSettings(context); // 如果出现异常，则跳转到通用设置页面
        }
    }

    /**
     * Repaints all five rows each time the screen becomes visible. Location, camera and microphone
     * are checked with ContextCompat.checkSelfPermission, and media and notifications with
     * XXPermissions.isGranted. For the media row to show as enabled, all three media permissions
     * must be granted.
     */
    @Override
    public void onResume() {
        super.onResume();

        boolean locationPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        setItemState(locationItem, locationPermission);

        boolean cameraPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        setItemState(cameraItem, cameraPermission);

        boolean micPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        setItemState(microphoneItem, micPermission);

        boolean photosVideoPermission = XXPermissions.isGranted(this, "android.permission.READ_MEDIA_VIDEO","android.permission.READ_MEDIA_IMAGES","android.permission.READ_MEDIA_AUDIO");
        setItemState(photosVideoItem, photosVideoPermission);

        boolean notificationPermission = XXPermissions.isGranted(this, "android.permission.NOTIFICATION_SERVICE");
        setItemState(messageItem, notificationPermission);
    }

    /**
     * The only place row styling is set. A granted row gets the enabled text, color and
     * background; otherwise the row gets the closed text and the gray background. The view must
     * not be null, so this is called only after initView.
     */
    public final void setItemState(SettingItemTextView view,boolean isOpen){
        if(isOpen){
            view.setContent(com.welveto.custom.R.string.is_enabled);
            view.setContentTextColor(getResources().getColor(com.welveto.custom.R.color.permission_enable));
            view.setContentBackground(R.drawable.btn_background_eafaee);
        }else{
            view.setContent(com.welveto.custom.R.string.permissions_settings_close);
            view.setContentBackground(R.drawable.btn_background_gray);
            view.setContentTextColor(getResources().getColor(com.welveto.custom.R.color.permission_no_enable));
        }
    }

    /**
     * Static bridge for the listener classes; despite the parameter name, it paints whichever row
     * it is given.
     */
    public static void applyItemState(PermissionSettingsActivity activity, SettingItemTextView microphoneItem, boolean b) {
        activity.setItemState(microphoneItem, b);
    }

    /**
     * These static getters let each listener class fetch the row it updates.
     */
    public static SettingItemTextView getMicrophoneItem(PermissionSettingsActivity activity) {
        return activity.microphoneItem;
    }

    public static SettingItemTextView getCameraItem(PermissionSettingsActivity activity) {
        return activity.cameraItem;
    }

    public static SettingItemTextView getLocationItem(PermissionSettingsActivity activity) {
        return activity.locationItem;
    }

    public static SettingItemTextView getMessageItem(PermissionSettingsActivity activity) {
        return activity.messageItem;
    }
}
