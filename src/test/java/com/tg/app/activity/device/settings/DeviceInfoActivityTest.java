package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.norrator.icam365.StartedApplication;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Menu row 0: the device info screen shows the camera's name, its firmware version and the model the server knows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoActivityTest {
    private static final String UUID = "SIM-SETTINGS-INFO";
    private CloudServer server;

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
        server.stop();
    }

    @Test
    public void idAndNameRowsAreLabelled() throws Exception {
        server = HomeTestSupport.startAndLogin("labels@example.com");
        CameraHub.getInstance().getCamera(new Device(5, UUID, "Porch", "camera", UUID, "pw", null, null, null, true));
        DeviceItem device = new DeviceItem();
        device.uuid = UUID;
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSettingHelper.doJump(menu, 0, info, device, "Device info");
        DeviceInfoActivity screen = Robolectric.buildActivity(DeviceInfoActivity.class, shadowOf(menu).getNextStartedActivity()).setup().visible().get();
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(screen.findViewById(R.id.rel_device_info_id), "Device ID")));
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(screen.findViewById(R.id.namelayout), "Device name")));
    }

    @Test
    public void showsNameVersionAndModel() throws Exception {
        server = HomeTestSupport.startAndLogin("info@example.com");
        Map<String, Object> bound = server.state().bind(server.state().user("info@example.com"), UUID, "Porch", "camera");
        bound.put("model", "C1 Pro");
        long id = ((Number) bound.get("id")).longValue();
        CameraHub.getInstance().getCamera(new Device(id, UUID, "Porch", "camera", UUID, "pw", null, null, null, true));
        DeviceItem device = new DeviceItem();
        device.uuid = UUID;
        device.current_version_code = "2.1.7";
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;
        info.deviceID = id;

        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSettingHelper.doJump(menu, 0, info, device, "Device info");
        Intent intent = shadowOf(menu).getNextStartedActivity();
        DeviceInfoActivity screen = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().visible().get();
        TextView model = screen.findViewById(R.id.modetv);
        HomeTestSupport.waitFor(() -> model.getText().length() > 0);

        assertEquals("Porch", ((TextView) screen.findViewById(R.id.nametv)).getText().toString());
        assertEquals("Version 2.1.7", ((TextView) screen.findViewById(R.id.versiontv)).getText().toString());
        assertEquals("C1 Pro", model.getText().toString());
        assertTrue(screen.findViewById(R.id.nametv).getGlobalVisibleRect(new Rect()));
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(screen.findViewById(R.id.rel_device_info_id), UUID)));
    }

    /** The settings hub's header opens the info of the hub's device. */
    @Test
    @Config(application = StartedApplication.class)
    public void hubHeaderOpensInfoOfItsDevice() throws Exception {
        server = HomeTestSupport.startAndLogin("hubinfo@example.com");
        Map<String, Object> bound = server.state().bind(server.state().user("hubinfo@example.com"), "SIM-HUB-INFO", "Attic", "camera");
        DeviceItem device = new DeviceItem();
        device.id = ((Number) bound.get("id")).longValue();
        device.uuid = "SIM-HUB-INFO";
        device.name = "Attic";
        device.device_type = "camera";
        Activity hub = Robolectric.buildActivity(DeviceSettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceSettingsActivity.class).putExtra("ext_device_info", device)).setup().visible().get();

        hub.findViewById(R.id.rl_settings_device_info).performClick();
        DeviceInfoActivity screen = Robolectric.buildActivity(DeviceInfoActivity.class, shadowOf(hub).getNextStartedActivity()).setup().visible().get();
        assertEquals("Attic", ((TextView) screen.findViewById(R.id.nametv)).getText().toString());
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(screen.findViewById(R.id.rel_device_info_id), "SIM-HUB-INFO")));
    }
}
