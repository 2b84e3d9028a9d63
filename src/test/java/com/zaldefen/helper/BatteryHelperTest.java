/*
 * Checks which battery icon resource SolarBatteryView and BatteryHelper.getBatteryImage pick from
 * the charging flag and the level. The charging icon takes priority, and levels fall into icon
 * steps. drawn() recovers the resource id behind the view's current drawable through its
 * Robolectric shadow.
 */
package com.zaldefen.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.Drawable;

import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.zaldefen.view.SolarBatteryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The battery icon follows the charging state first and the level second. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatteryHelperTest {

    private int drawn(SolarBatteryView view) {
        Drawable d = view.batteryIcon.getDrawable();
        // The shadow records which resource id the drawable was inflated from, so the result can
        // be compared with R.mipmap ids.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void solarViewShowsChargingAndLevels() {
        SolarBatteryView view = new SolarBatteryView(ApplicationProvider.getApplicationContext());
        // A charging flag of 1 wins over the level of 40.
        view.updateBatteryStatus(1, 40, 0);
        assertEquals(R.mipmap.views2_battery_charging, drawn(view));
        view.updateBatteryStatus(0, 95, 0);
        assertEquals(R.mipmap.views2_battery_100, drawn(view));
        // 95 maps to the full icon and 15 to the 20 icon.
        view.updateBatteryStatus(0, 15, 0);
        assertEquals(R.mipmap.views2_battery_20, drawn(view));
    }

    @Test
    public void passiveDeviceIgnoresChargingAndLowLevelIsEmpty() {
        // With the third argument true, the charging flag of 1 is ignored and level 50 picks the
        // 50 icon.
        assertEquals(R.mipmap.views2_battery_50, BatteryHelper.getBatteryImage(1, 50, true));
        // Level 3 maps to the empty icon.
        assertEquals(R.mipmap.views2_battery_0, BatteryHelper.getBatteryImage(0, 3, false));
    }
}
