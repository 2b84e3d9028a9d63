package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

/**
 * Shared work of the device settings screens: opens a settings screen by its action code, keeps the
 * settings the screens change in the device store, and listens for the settings broadcast.
 */
public class DeviceSettingHelper {
    private static final String TAG = "DeviceSettingHelper";

    public static final String ACTION_DEVICE_SETTINGS = "Intent_action_device_settings";
    public static final String EXT_SETTINGS = "settings_ext_device_info";
    public static final String EXT_DEVICE = "ext_device_info";
    public static final String EXT_TITLE = "ext_settings_title";

    private static final String PKG = "com.tg.app.activity.device.settings.";

    /** Receives the settings broadcast and hands it to the screen's callback. */
    public static class DeviceSettingsBroadcastReceiver extends BroadcastReceiver {
        private final Callback callback;

        public DeviceSettingsBroadcastReceiver(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback != null && intent != null) {
                callback.onReceive(context, intent);
            }
        }
    }

    public interface Callback {
        void onReceive(Context context, Intent intent);
    }

    /** Registers a receiver of the settings broadcast; the screen unregisters it when it closes. */
    public static DeviceSettingsBroadcastReceiver registerReceiver(Context context, Callback callback) {
        DeviceSettingsBroadcastReceiver receiver = new DeviceSettingsBroadcastReceiver(callback);
        IntentFilter filter = new IntentFilter(ACTION_DEVICE_SETTINGS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    /** Stores the changed settings (and the device's feature record) so they read back on reopening. */
    public static void updateSettings(DeviceFeature feature, DeviceSettingsInfo info) {
        try {
            if (info != null) {
                ObjectBoxUtil.getDeviceSettingsInfo().put(info);
            }
            if (feature != null) {
                DeviceFeatureObjectBox.getDeviceFeature().put(feature);
            }
        } catch (RuntimeException e) {
            TGLog.e(TAG, "updateSettings: " + e.getMessage());
        }
    }

    /**
     * Hides the divider of the last visible item of a settings list. The divider is the last plain
     * View inside the item, looked for down to the given depth.
     */
    public static void hideLineViewOfLastItem(ViewGroup layout, int depth) {
        if (layout == null) {
            return;
        }
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            View child = layout.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                if (child instanceof ViewGroup) {
                    hideLastLine((ViewGroup) child, depth);
                }
                return;
            }
        }
    }

    private static boolean hideLastLine(ViewGroup group, int depth) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View v = group.getChildAt(i);
            if (v.getClass() == View.class) {
                v.setVisibility(View.GONE);
                return true;
            }
            if (depth > 1 && v instanceof ViewGroup && hideLastLine((ViewGroup) v, depth - 1)) {
                return true;
            }
        }
        return false;
    }

    /** The screen an action code opens, or null for codes no screen here answers. */
    static String screenOf(int type) {
        switch (type) {
            case 0: return PKG + "DeviceInfoActivity";
            case 5: return PKG + "RotateActivity";
            case 6: return PKG + "ShareActivity";
            case 7: return "com.tg.app.activity.CloudServiceActivity";
            case 10: return PKG + "NightVisionActivity";
            case 13: return PKG + "NetworkSettingsActivity";
            case 15: return PKG + "NotificationSettingsActivity";
            case 27: return PKG + "SpeakerVolumeActivity";
            case 29: return PKG + "RebootActivity";
            case 30: return PKG + "MoreSettingsActivity";
            case 32: return PKG + "WaterMarkActivity";
            case 33: return PKG + "DetectionAreaActivity";
            case 36: return "com.tg.app.activity.device.add.ApGuideActivity";
            case 301: return PKG + "NetworkDataShowSwitchActivity";
            case 305: return PKG + "DeviceCallSettingsActivity";
            case 316: return PKG + "LightTimesActivity";
            case 317: return PKG + "DeviceTumbleSettingsActivity";
            case 318: return PKG + "ScreenSwapActivity";
            case 319: return PKG + "HumanoidActivity";
            case -1: return PKG + "DeviceSettingsActivity";
            default: return null;
        }
    }

    public static void doJump(Activity activity, int type, DeviceSettingsInfo info, DeviceItem device) {
        doJump(new Intent(), activity, type, info, device, null);
    }

    public static void doJump(Activity activity, int type, DeviceSettingsInfo info, DeviceItem device, String title) {
        doJump(new Intent(), activity, type, info, device, title);
    }

    /** Opens the screen of the action code with the settings and device; the code is the request code. */
    public static void doJump(Intent intent, Activity activity, int type, DeviceSettingsInfo info, DeviceItem device, String title) {
        jump(intent, activity, type, info, device, title, type);
    }

    private static void jump(Intent intent, Activity activity, int type, DeviceSettingsInfo info, DeviceItem device, String title, int requestCode) {
        if (activity == null) {
            TGLog.e(TAG, "doJump " + type + ": no activity");
            return;
        }
        String screen = screenOf(type);
        if (screen == null) {
            TGLog.i(TAG, "doJump: no screen for " + type);
            return;
        }
        Intent target = intent == null ? new Intent() : intent;
        target.setClassName(activity, screen);
        // opened from a device's settings: the notification screen reads its settings and device id
        target.putExtra("from", NotificationSettingsActivity.FROM_DEVICE);
        if (info != null) {
            target.putExtra(EXT_SETTINGS, info);
        }
        if (device != null) {
            target.putExtra(EXT_DEVICE, device);
            target.putExtra("camera_ext_uuid", device.uuid);
            target.putExtra("ext_device_id", device.id);
        }
        if (title != null) {
            target.putExtra(EXT_TITLE, title);
        }
        try {
            activity.startActivityForResult(target, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            TGLog.e(TAG, "no screen " + screen + ": " + e.getMessage());
        }
    }
}
