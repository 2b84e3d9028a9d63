/*
 * Checks the firmware upgrade screen end to end. The test logs in against a local CloudServer,
 * binds a camera whose server record offers version 2.1.0, opens DeviceUpdateActivity with
 * settings info for that device, taps start and waits for the screen to finish. It then expects
 * the server's record to report the new version and the ObjectBox store to hold an upgrade entry
 * for the device. tearDown empties that store before stopping the server.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tg.app.R;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** A firmware upgrade the server offers is started and recorded for the upgrade service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceUpdateActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startAndLogin("ann@example.com");
    }

    @After
    public void tearDown() {
        // the upgrade record would show on the next test's device with the same id
        ObjectBoxUtil.getFirmwareUpgrade().removeAll();
        server.stop();
    }

    @Test
    public void offeredUpgradeIsStartedAndRecorded() throws Exception {
        // The returned map is the server's live record for the device. The puts below change what
        // the app reads back, and the test later reads current_version from this same map.
        Map<String, Object> device = server.state().bind(server.state().user("ann@example.com"), "ABCDEF000002", "Garden", "camera");
        device.put("is_upgrade", 1);
        device.put("new_version", "2.1.0");
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = ((Number) device.get("id")).longValue();
        info.version = "2.0.0";
        info.hasDeviceUpdate = true;
        DeviceUpdateActivity activity = Robolectric.buildActivity(DeviceUpdateActivity.class,
                new Intent().putExtra("settings_ext_device_info", info)).setup().get();

        activity.findViewById(R.id.device_update_start).performClick();
        HomeTestSupport.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("2.1.0", device.get("current_version"));
        List<FirmwareUpgrade> upgrades = ObjectBoxUtil.getFirmwareUpgrade().getAll();
        // Only the last stored upgrade is checked, so any earlier entries in the store do not
        // affect the result.
        assertEquals(info.deviceID, upgrades.get(upgrades.size() - 1).deviceId);
    }
}
