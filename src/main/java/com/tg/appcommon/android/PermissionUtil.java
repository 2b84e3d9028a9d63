package com.tg.appcommon.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.module.appcommon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions. checkPermissionFirst runs the action at once when the permissions are
 * held and otherwise asks for them, running it when they are granted. When they are refused the
 * refusal action runs, or (unless quiet) a dialog with the given title and text offers the
 * app's page in the system settings.
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";
    private static final int LOCATION_REQUEST_CODE = 999;
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Context context;

    public PermissionUtil(Context context) {
        this.context = context;
    }

    /** True when every grant result is a grant (and there is at least one). */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean check(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public List<String> findDeniedPermissions(String[] permissions) {
        return findDeniedPermissions(context, permissions);
    }

    public List<String> findDeniedPermissions(Context ctx, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(ctx, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    /** The location permissions: true when held, otherwise asks for them and returns false. */
    public boolean checkPermissions(Activity activity) {
        return checkPermissions(activity, LOCATION_REQUEST_CODE, LOCATION_PERMISSIONS);
    }

    /**
     * True when every permission is held; otherwise asks for the missing ones (the answer goes to
     * the activity's onRequestPermissionsResult with requestCode) and returns false.
     */
    public boolean checkPermissions(Activity activity, int requestCode, String[] permissions) {
        List<String> denied = findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * True when every permission is held. Otherwise, when request is set, asks for the missing
     * ones from the fragment (if given) or the activity.
     */
    public boolean checkPermissionsImpl(Activity activity, Fragment fragment, String[] permissions, boolean request) {
        List<String> denied = findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            return true;
        }
        if (request) {
            String[] ask = denied.toArray(new String[0]);
            if (fragment != null) {
                fragment.requestPermissions(ask, LOCATION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(activity, ask, LOCATION_REQUEST_CODE);
            }
        }
        return false;
    }

    public void checkPermissionFirst(Runnable onGranted, String title, String content, String[] permissions) {
        request(permissions, onGranted, null, false, title, content);
    }

    public void checkPermissionFirst(Runnable onGranted, Runnable onRejected, boolean quiet,
                                     String title, String content, String[] permissions) {
        request(permissions, onGranted, onRejected, quiet, title, content);
    }

    public void checkPermissionFirst(String permission, Runnable onGranted, String title, String content) {
        request(new String[]{permission}, onGranted, null, false, title, content);
    }

    public void checkPermissionFirst(String permission, Runnable onGranted, Runnable onRejected, boolean quiet,
                                     String title, String content) {
        request(new String[]{permission}, onGranted, onRejected, quiet, title, content);
    }

    private void request(String[] permissions, Runnable onGranted, Runnable onRejected, boolean quiet,
                         String title, String content) {
        if (permissions == null || permissions.length == 0 || findDeniedPermissions(permissions).isEmpty()) {
            if (onGranted != null) {
                onGranted.run();
            }
            return;
        }
        TGLog.i(TAG, "request " + Arrays.toString(permissions));
        XXPermissions.with(context).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                if (all && onGranted != null) {
                    onGranted.run();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                TGLog.i(TAG, "denied " + denied + " never=" + never);
                if (onRejected != null) {
                    onRejected.run();
                } else if (!quiet) {
                    showSettingAlertDialog(
                            TextUtils.isEmpty(title) ? context.getString(R.string.core_permission_title) : title,
                            TextUtils.isEmpty(content) ? context.getString(R.string.core_permission_msg) : content,
                            context.getString(R.string.core_permission_settings),
                            context.getString(R.string.core_dialog_cancel),
                            null);
                }
            }
        });
    }

    /** A dialog offering the app's page in the system settings; onCancel runs on cancel. */
    public void showSettingAlertDialog(String title, String message, String settingsText, String cancelText, Runnable onCancel) {
        new TGAlertDialog(context).builder()
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, v -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .setPositiveButton(settingsText, v -> openAppSettings())
                .show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The settings dialog with the usual settings and cancel buttons. */
    public void showDialog(String title, String message) {
        showSettingAlertDialog(title, message, context.getString(R.string.core_permission_settings), context.getString(R.string.core_dialog_cancel), null);
    }

    /** Opens the app's page in the system settings, where its permissions are switched. */
    public void openPermission() {
        openAppSettings();
    }
}
