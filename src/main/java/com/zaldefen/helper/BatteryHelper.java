package com.zaldefen.helper;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.appcommon.android.TGApplicationBase;

/**
 * Battery level icons and texts. status is the charging state (0 = on battery, anything else =
 * charging), level the charge in percent; both -1 when the device gave no reading.
 */
public class BatteryHelper {

    /** A level at or below this is drawn as low. */
    public static final int LOW_LEVEL = 20;

    /** Whether the user turned the battery display on for this device (device settings switch). */
    public static boolean showBattery(int userId, String uuid) {
        Context context = TGApplicationBase.getApplicationContext();
        if (context == null) {
            return false;
        }
        return PreferenceUtil.getBoolean(context, "pre_settings_battery_uuid_" + uuid + userId);
    }

    /** The icon for a reading; a passive device does not report charging, so only its level counts. */
    public static int getBatteryImage(int status, int level, boolean passive) {
        if (!passive && status > 0) {
            return R.mipmap.views2_battery_charging;
        }
        if (level >= 90) {
            return R.mipmap.views2_battery_100;
        } else if (level >= 60) {
            return R.mipmap.views2_battery_80;
        } else if (level > LOW_LEVEL) {
            return R.mipmap.views2_battery_50;
        } else if (level > 5) {
            return R.mipmap.views2_battery_20;
        }
        return R.mipmap.views2_battery_0;
    }

    public static void setBattery(ImageView view, int status, int level, boolean passive) {
        if (view == null) {
            return;
        }
        view.setImageResource(getBatteryImage(status, level, passive));
    }

    /**
     * Writes the level as text ("85%" with percent, "85" without) and, with showIcon, puts the
     * level icon before it.
     */
    public static void setBattery(boolean showIcon, TextView view, int status, int level, boolean percent) {
        if (view == null) {
            return;
        }
        view.setText(percent ? level + "%" : String.valueOf(level));
        int icon = showIcon ? getBatteryImage(status, level, false) : 0;
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }
}
