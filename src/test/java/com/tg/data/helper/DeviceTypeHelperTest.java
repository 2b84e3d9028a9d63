/*
 * Checks, under Robolectric with a bare Application, how DeviceTypeHelper classifies plain type
 * strings and how DeviceItemHelper reads the JSON attrs of a DeviceItem. One test feeds literal
 * strings straight to the static predicates. The other changes one item's attrs between
 * assertions, so each assertion sees only the attrs set just before it.
 */
package com.tg.data.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How a device is classified from its device_type and attrs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTypeHelperTest {

    @Test
    public void deviceTypeParts() {
        // One type string can answer true to several predicates at once, so the three are joined
        // and must all hold together.
        assertTrue(DeviceTypeHelper.isCar("lpdrsim") && DeviceTypeHelper.is4GDevice("lpdrsim")
                && DeviceTypeHelper.isBatteryDevice("lpdrsim"));
        assertFalse(DeviceTypeHelper.isWifiDevice("lpdrsim"));
        assertTrue(DeviceTypeHelper.isBatteryWifiDevice("lpwifi"));
        assertFalse(DeviceTypeHelper.isCar("sim") || DeviceTypeHelper.isBatteryDevice("sim"));
        assertTrue(DeviceTypeHelper.isPassiveDoorBellDevice("lpdoorbell") && DeviceTypeHelper.isDoorBell("lpdoorbell"));
        assertFalse(DeviceTypeHelper.isActiveDoorBellDevice("lpdoorbell"));
        assertTrue(DeviceTypeHelper.isLockBell("piclockbell") && DeviceTypeHelper.isPassiveLockBell("piclockbell"));
        // Null and empty input must come back false rather than throw.
        assertFalse(DeviceTypeHelper.isLockBell(null) || DeviceTypeHelper.isDoorBell(""));
    }

    @Test
    public void attrsDecideWhatTheTypeDoesNotTell() {
        DeviceItem item = new DeviceItem();
        item.device_type = "wifi";
        // The device_type "wifi" alone does not mark a battery device, so the low-power and
        // picture-only answers below must come from these attrs.
        item.attrs = "{\"power\":\"solar\",\"service\":\"only-pic\"}";
        assertTrue(DeviceItemHelper.isLowPowerDevice(item));
        assertTrue(DeviceItemHelper.onlyPicture(item.attrs));
        assertTrue(DeviceItemHelper.isSupportNewApp(item, true));
        // Malformed attrs must make both the battery and the low-power checks false, not throw.
        item.attrs = "not json";
        assertFalse(DeviceTypeHelper.isBattery(item.attrs) || DeviceItemHelper.isLowPowerDevice(item));
        // With attrs replaced by only an "app" key, isSupportNewApp must now be false for the same
        // true flag it passed above.
        item.attrs = "{\"app\":\"old\"}";
        assertFalse(DeviceItemHelper.isSupportNewApp(item, true));
    }
}
