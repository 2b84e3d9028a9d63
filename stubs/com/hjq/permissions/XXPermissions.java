// Stand-in for com.hjq.permissions.XXPermissions (XXPermissions, not served): asks Android for the permissions
// through a headless fragment, as the library does, and reports the result to the callback.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String p : permissions) {
            if (p != null && !mPermissions.contains(p)) {
                mPermissions.add(p);
            }
        }
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (Permission.NOTIFICATION_SERVICE.equals(permission)) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Reports at once when all are granted, else asks Android through a headless fragment. */
    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : mPermissions) {
            (isGranted(mContext, p) ? granted : denied).add(p);
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onGranted(granted, true);
            }
            return;
        }
        FragmentActivity activity = findActivity(mContext);
        List<String> askable = new ArrayList<>();
        for (String p : denied) {
            // a pseudo permission cannot be asked for at run time
            if (!Permission.NOTIFICATION_SERVICE.equals(p)) {
                askable.add(p);
            }
        }
        if (activity == null || activity.isFinishing() || askable.isEmpty()) {
            report(null, granted, denied, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mAsked = askable;
        fragment.mAlreadyGranted = granted;
        fragment.mAll = new ArrayList<>(mPermissions);
        fragment.mCallback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    private static void report(Activity activity, List<String> granted, List<String> denied, OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            if (activity != null) {
                for (String p : denied) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                        never = true;
                        break;
                    }
                }
            }
            callback.onDenied(denied, never);
        }
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that asks for the permissions and removes itself on the answer. */
    public static final class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 1025;
        List<String> mAsked = new ArrayList<>();
        List<String> mAlreadyGranted = new ArrayList<>();
        List<String> mAll = new ArrayList<>();
        OnPermissionCallback mCallback;
        private boolean mRequested;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mAsked.isEmpty()) {
                // recreated by the system without its request: nothing to report
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!mRequested && !mAsked.isEmpty()) {
                mRequested = true;
                requestPermissions(mAsked.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : mAll) {
                boolean ok = mAlreadyGranted.contains(p);
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(p)) {
                        ok = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                if (!ok && activity != null && !mAsked.contains(p)) {
                    ok = isGranted(activity, p);
                }
                (ok ? granted : denied).add(p);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            report(activity, granted, denied, mCallback);
        }
    }
}
