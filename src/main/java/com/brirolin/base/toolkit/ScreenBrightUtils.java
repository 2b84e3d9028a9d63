package com.brirolin.base.toolkit;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The brightness of one activity's window (e.g. full brightness while the phone shows a QR code
 * to a camera). The phone's own setting is only read; the window overrides it.
 */
public class ScreenBrightUtils {

    /** The system brightness mode (manual or automatic). */
    public static int getScreenMode(Activity activity) {
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            return Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        }
    }

    /** Manual mode lets the window's brightness apply; automatic gives it back to the system. */
    public static void setScreenMode(Activity activity, int mode) {
        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
    }

    /** The system brightness, 0..255. */
    public static int getScreenBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    /** The window's brightness, 0..255. */
    public static void setScreenBrightness(Activity activity, int brightness) {
        setWindowBrightness(activity, Math.max(0, Math.min(255, brightness)) / 255f);
    }

    private static void setWindowBrightness(Activity activity, float value) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value;
        activity.getWindow().setAttributes(lp);
    }
}
