/*
 * Hosts the QR scan screen. onCreate inflates the layout, adds a QrcodeScanFragment into the
 * container and registers itself as that fragment's listener. A decoded string comes back through
 * onSuccess and is returned to the caller as RESULT_OK with an extra, while the back key and the
 * back button both return RESULT_CANCELED. Camera permission state drives a hint layout, which is
 * checked in initView, onResume and onRequestPermissionsResult, and a denied request also brings
 * up a settings dialog. A SoundPlayerManager is rebuilt on every onResume and torn down in
 * onPause, and its download is posted on the main-thread handler one second later.
 */
package com.brirolin.module.qrcode.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.base.BaseActivity;
import com.module.appcommon.R;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGLog;

import java.util.List;

/**
 * 扫描二维码界面
 */
public class QrcodeScanActivity extends BaseActivity implements OnQrCodeScanListener {

    private static final String TAG = "QrcodeScanActivity";
    /**
     * Request code handed to PermissionUtil.checkPermissions; onRequestPermissionsResult only
     * reacts to results carrying this value.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 9898;
    private static final String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };

    private LinearLayout cameraPermissionLayout;
    private SoundPlayerManager soundPlayerManager;
    private ImageButton backButton;
    /**
     * Main-looper handler for the delayed sound download; releaseResources clears all of its
     * pending messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Destroys any previous player before creating a new one, so each resume owns exactly one. The
     * download is delayed by 1000 ms, and if onPause runs first the posted call is removed and
     * never fires.
     */
    private void resetSoundPlayer() {
        if (soundPlayerManager != null) {
            soundPlayerManager.destroy();
        }
        soundPlayerManager = SoundPlayerManager.create(this);
        handler.postDelayed(this::downloadScanSound, 1000);
    }

    private void downloadScanSound() {
        if (soundPlayerManager != null) {
            soundPlayerManager.download(DeviceAddSoundConstants.Scan(this), true);
        }
    }

    private void onBackClick(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null when none is visible
     * or no fragments have been added.
     */
    private Fragment getVisibleFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private void showPermissionSettingsDialog() {
        // 没有权限提示手动开启
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String title = getString(R.string.no_permission_to_work_with_qrcode);
            String message = getString(R.string.enable_permission_camera);
            PermissionUtil permissionUtil = new PermissionUtil(this);
            String settingBtnText = getString(R.string.permission_settings);
            String cancelBtnText = getString(R.string.brirolin_cancel);
            permissionUtil.showSettingAlertDialog(title, message, settingBtnText, cancelBtnText,
                                                  QrcodeScanActivity::doNothing);
        }
    }

    private void releaseResources() {
        handler.removeCallbacksAndMessages(null);
        if (soundPlayerManager != null) {
            soundPlayerManager.destroy();
        }
    }

    private void updatePermissionView() {
        // The outcome only toggles the hint layout: shown while the camera permission is missing,
        // hidden once it is granted.
        boolean hasPermission = new PermissionUtil(QrcodeScanActivity.this).checkPermissions(
                QrcodeScanActivity.this, REQUEST_CODE_CAMERA_PERMISSION, CAMERA_PERMISSIONS);
        if (!hasPermission) {
            cameraPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            cameraPermissionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        // Starts from the module's own status bar height dimen and replaces it with the system
        // value when the platform exposes one; getIdentifier returns 0 when the name is not found,
        // so the module value is then kept.
        int statusHeight = (int) getResources().getDimension(com.brirolin.module.qrcode.biz.R.dimen.status_bar_height);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }

        cameraPermissionLayout = findViewById(com.brirolin.module.qrcode.biz.R.id.ll_camera_permission);
        backButton = findViewById(com.brirolin.module.qrcode.biz.R.id.back_toolbar_btn);
        backButton.setOnClickListener(this::onBackClick);
        updatePermissionView();

        // The back button is pushed down by the status bar height. This cast requires the button's
        // parent in the layout to be a ConstraintLayout.
        ConstraintLayout.LayoutParams backBtnLayoutParams = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        backBtnLayoutParams.topMargin = statusHeight;
        backButton.setLayoutParams(backBtnLayoutParams);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, hence before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 禁止屏幕休眠
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(com.brirolin.module.qrcode.biz.R.layout.module_qrcode_activity_qrcode_scan);

        hideActionBar();
        // On re-creation the FragmentManager restores the existing scan fragment, so adding one
        // again would stack a duplicate in the container.
        if (savedInstanceState == null) {
            QrcodeScanFragment qrcodeScanFragment = QrcodeScanFragment.newInstance();
            qrcodeScanFragment.setOnQrCodeScanListener(this);

            getSupportFragmentManager().beginTransaction().add(com.brirolin.module.qrcode.biz.R.id.fl_lan_add_container,
                    qrcodeScanFragment,"scanQrcodeFragment").commit();
        }
        // Runs after setContentView because it looks up views in the inflated layout.
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            // Returning true consumes the key, so the default back handling does not run after
            // finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseResources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TGLog.d(TAG, "onRequestPermissionsResult===");

        if(requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            if(!PermissionUtil.verifyPermissions(grantResults)) {
                TGLog.d(TAG,"onRequestPermissionsResult = false");

                cameraPermissionLayout.setVisibility(View.VISIBLE);
                showPermissionSettingsDialog();
            } else {
                cameraPermissionLayout.setVisibility(View.GONE);
                TGLog.d(TAG,"onRequestPermissionsResult = true");
            }

            // If the scan fragment is showing, it is replaced in the same container by a new one
            // with this activity as its listener. commitAllowingStateLoss is used because this callback
            // may arrive after the activity's state has been saved.
            Fragment visibleFragment = getVisibleFragment();
            if (visibleFragment instanceof QrcodeScanFragment) {
                QrcodeScanFragment qrcodeScanFragment = QrcodeScanFragment.newInstance();
                qrcodeScanFragment.setOnQrCodeScanListener(this);
                getSupportFragmentManager().beginTransaction()
                                .replace(com.brirolin.module.qrcode.biz.R.id.fl_lan_add_container, qrcodeScanFragment, "scanQrcodeFragment")
                                .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so returning from system settings with the permission
        // granted hides the hint; a non-empty denied list means the camera is still blocked.
        List<String> needRequest = new PermissionUtil(this).findDeniedPermissions(this, CAMERA_PERMISSIONS);
        if(needRequest.size() > 0) {
            cameraPermissionLayout.setVisibility(View.VISIBLE);
        }
        else {
            cameraPermissionLayout.setVisibility(View.GONE);
        }

        resetSoundPlayer();
    }

    /**
     * Passed as the settings dialog's callback so that nothing extra runs from it.
     */
    private static void doNothing() {
    }

    /**
     * 处理扫描结果
     *
     * @param qrCodeContent 扫描结果
     */
    @Override
    public void onSuccess(String qrCodeContent) {
        Intent intent = new Intent();
        // Callers read the scanned text from the result intent with this exact key.
        intent.putExtra("com.brirolin.module.qrcode.scan.qrCodeContent", qrCodeContent);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The back button may still be null when a restored fragment calls this from its onCreate
     * during super.onCreate, before initView has run.
     */
    public void setToolbar(@DrawableRes int drawable, String title) {
        StatusNavUtils.setTranslucentStatus(this);
        if (backButton != null) {
            backButton.setImageResource(drawable);
        }
    }

    public ImageButton getBackButton() {
        return backButton;
    }

    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity,QrcodeScanActivity.class),
                1001);
    }
}
