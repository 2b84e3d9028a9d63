package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings hub: the rows a device's features call for open their screens, motion detection through its guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.norrator.icam365.StartedApplication.class)
public class DeviceSettingsActivityTest {

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
    }

    private static Intent open(Activity hub, int title) {
        ViewGroup rows = hub.findViewById(R.id.device_settings_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            if (row.getText().toString().equals(hub.getString(title))) {
                row.performClick();
                return shadowOf(hub).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + hub.getString(title));
    }

    @Test
    public void featureRowsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        String uuid = "SIM-HUB-" + System.nanoTime();
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = uuid;
        feature.supportMotionDetect = true;
        feature.supportDetectZone = true;
        feature.supportBuzzer = true;
        feature.cruise = true;
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        DeviceItem item = new DeviceItem();
        item.id = 12;
        item.uuid = uuid;
        item.name = "Door";
        item.device_type = "lockbell";
        CameraHub.getInstance().getCamera(new Device(12, uuid, "Door", "lockbell", uuid, "pw", null, null, null, true));
        Activity hub = Robolectric.buildActivity(DeviceSettingsActivity.class,
                new Intent(app, DeviceSettingsActivity.class).putExtra("ext_device_info", item)).setup().get();

        assertEquals(AlertSoundActivity.class.getName(), open(hub, R.string.device_settings_buzzer).getComponent().getClassName());
        assertEquals(LockBellUserMgrActivity.class.getName(), open(hub, R.string.device_settings_user_management).getComponent().getClassName());
        Intent cruise = open(hub, R.string.device_settings_cruise);
        assertEquals(CruiseActivity.class.getName(), cruise.getComponent().getClassName());
        assertEquals(uuid, cruise.getStringExtra(CruiseActivity.UUID));

        // motion detection: the guide's first row is the detection area of this camera
        Intent guide = open(hub, R.string.settings_motion_detection);
        SettingsGuideActivity guideScreen = Robolectric.buildActivity(SettingsGuideActivity.class, guide).setup().get();
        ((ListView) guideScreen.findViewById(R.id.guide_list)).performItemClick(null, 0, 0);
        Intent area = shadowOf(guideScreen).getNextStartedActivity();
        assertEquals(DetectionAreaActivity.class.getName(), area.getComponent().getClassName());
        assertEquals(uuid, area.getStringExtra("camera_ext_uuid"));
        assertNotNull(area.getParcelableExtra("settings_ext_device_info"));
    }
}
