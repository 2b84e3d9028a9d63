package com.brirolin.base.toolkit;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

/**
 * Status bar colour; the icons turn dark on a light colour so they stay readable.
 */
public class StatusNavUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Color.alpha(color) > 0) {
            StatusBarUtil.setLightStatusBar(activity, ColorUtils.calculateLuminance(color) > 0.5);
        }
    }

    /** A see-through status bar over the content. */
    public static void setTranslucentStatus(Activity activity) {
        StatusBarUtil.setStatusBarTransparent(activity);
    }
}
