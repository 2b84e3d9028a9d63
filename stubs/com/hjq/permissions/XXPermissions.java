// Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which no registry here serves; it asks Android through a headless fragment.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * XXPermissions.with(context).permission(...).request(callback). Permissions already granted answer
 * at once; the others are asked from the system, and the callback gets the granted ones through
 * onGranted and the denied ones through onDenied. The notification switch cannot be asked for in
 * a dialog, so while it is off it answers denied.
 */
public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (permission != null && !this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            // The notification switch is never put to the system here, so it stays denied until
            // the user turns notifications on elsewhere. The library instead opens the app's
            // notification settings page and reports the result when the user comes back.
            if (!isGranted(context, permission) && !Permission.NOTIFICATION_SERVICE.equals(permission)) {
                toAsk.add(permission);
            }
        }
        Activity activity = findActivity(context);
        if (toAsk.isEmpty() || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            dispatch(activity, callback, new ArrayList<>());
            return;
        }
        PermissionFragment.launch(activity, toAsk, () -> dispatch(activity, callback, toAsk));
    }

    /** Sorts the requested permissions by their state now and reports both sides. */
    private void dispatch(Activity activity, OnPermissionCallback callback, List<String> asked) {
        if (callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (isGranted(context, permission) ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // Asked and refused without a rationale to show means the system will not ask again.
            boolean never = false;
            for (String permission : denied) {
                if (activity != null && asked.contains(permission)
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                }
            }
            callback.onDenied(denied, never);
        }
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (Permission.NOTIFICATION_SERVICE.equals(permission)) {
                if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    return false;
                }
            } else if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Asks the system for the permissions and removes itself when the answer comes. */
    public static final class PermissionFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5a5;
        private static final String KEY_PERMISSIONS = "permissions";

        private Runnable onResult;
        private boolean requested;

        static void launch(Activity activity, List<String> permissions, Runnable onResult) {
            PermissionFragment fragment = new PermissionFragment();
            Bundle args = new Bundle();
            args.putStringArrayList(KEY_PERMISSIONS, new ArrayList<>(permissions));
            fragment.setArguments(args);
            fragment.onResult = onResult;
            activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (requested) {
                return;
            }
            requested = true;
            ArrayList<String> permissions = getArguments() == null ? null : getArguments().getStringArrayList(KEY_PERMISSIONS);
            if (permissions == null || onResult == null) {
                // recreated without its callback: nothing left to answer
                detach();
                return;
            }
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Runnable callback = onResult;
            onResult = null;
            detach();
            if (callback != null) {
                callback.run();
            }
        }

        private void detach() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
