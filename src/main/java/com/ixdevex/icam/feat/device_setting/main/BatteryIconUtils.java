/*
 * Maps a charge type and a battery percentage to a drawable resource ID. chargeType picks between
 * two icon sets, and the percentage picks one of five icons in 20-point bands. Only the shared
 * INSTANCE is available, because the constructor is private.
 */
package com.ixdevex.icam.feat.device_setting.main;

import androidx.annotation.DrawableRes;

import com.ixdevex.icam.feat.device_setting.R;

import org.jetbrains.annotations.NotNull;

/** 工具类：根据电量和充电状态返回电池图标资源 ID */
public final class BatteryIconUtils {

    @NotNull
    public static final BatteryIconUtils INSTANCE = new BatteryIconUtils();

    private BatteryIconUtils() {}

    @DrawableRes
    public final int getBatteryIconRes(int chargeType, int percent) {
        // Only the value 1 selects the passive-charge set; 0, negative numbers and any other value
        // select the ordinary set.
        if (chargeType == 1) {
            // 被动充电图标
            if (percent < 20) return R.drawable.ic_brirolin_battery_passive_charge10;
            if (percent < 40) return R.drawable.ic_brirolin_battery_passive_charge30;
            // For example, percent 45 fails the tests against 20 and 40 and stops here, returning
            // the charge50 icon.
            if (percent < 60) return R.drawable.ic_brirolin_battery_passive_charge50;
            // Percentages from 60 to 79 return the drawable named charge90.
            if (percent < 80) return R.drawable.ic_brirolin_battery_passive_charge90;
            return R.drawable.ic_brirolin_battery_passive_charge100;
        } else {
            // 普通电池图标
            if (percent < 20) return R.drawable.icon_camera_player_battery_svg10;
            if (percent < 40) return R.drawable.icon_camera_player_battery_svg30;
            if (percent < 60) return R.drawable.icon_camera_player_battery_svg50;
            if (percent < 80) return R.drawable.icon_camera_player_battery_svg90;
            // There is no range check: a negative percent gets the lowest icon, and any value of
            // 80 or more, including values above 100, gets the full icon.
            return R.drawable.icon_camera_player_battery_svg100;
        }
    }
}
