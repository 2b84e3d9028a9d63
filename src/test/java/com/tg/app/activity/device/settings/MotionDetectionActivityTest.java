/*
 * Connects a camera to a simulated device, opens the motion detection screen, picks high
 * sensitivity, then builds a second screen from the same intent. The second screen must show the
 * high row checked and the low row unchecked. The screen's broadcasts carry a DeviceSettingsInfo
 * extra, and the test reads the sensitivity from the latest one to know when the device has
 * answered. The camera stays registered in CameraHub across both screens and is removed in
 * tearDown.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.zaldefen.view.SettingItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** Motion detection: the sensitivity chosen on the screen reads back from the device when it opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MotionDetectionActivityTest {
    private static final String UUID = "SIM-SETTINGS-MOTION";

    @After
    public void tearDown() {
        // Removing every camera keeps a connected camera for this uuid from carrying over into the
        // next test.
        CameraHub.getInstance().removeAll();
    }

    /**
     * Polls up to 100 times; each round idles the main looper and then sleeps 50 ms, so it gives
     * up after about 5 seconds. A last idle runs either way, so callbacks posted by the final
     * change are delivered. It never fails on timeout; the assertions after it do.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the sensitivity of the DeviceSettingsInfo in the most recent broadcast, or -1 when
     * nothing has been broadcast yet. For example, with three broadcasts it reads the one at index
     * 2.
     */
    private static int lastSensitivity(Application app) {
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.isEmpty() ? -1 : ((DeviceSettingsInfo) sent.get(sent.size() - 1).getParcelableExtra("settings_ext_device_info")).sensitivity;
    }

    @Test
    public void highSensitivityReadsBackOnReopen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        Camera camera = CameraHub.getInstance().getCamera(new Device(7, UUID, "Porch", "camera", UUID, "pw", null, null, null, true));
        camera.connect();
        // The connection is awaited before the screen opens, so the screen finds a connected
        // camera for the uuid it is given.
        waitFor(camera::isConnected);
        DeviceItem device = new DeviceItem();
        device.uuid = UUID;
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;
        // One intent carries the device, the camera uuid and the settings info. It is reused for
        // the second screen, so both screens open on the same input.
        Intent intent = new Intent(app, MotionDetectionActivity.class).putExtra("ext_device_info", device)
                .putExtra("camera_ext_uuid", UUID).putExtra("settings_ext_device_info", info);

        MotionDetectionActivity first = Robolectric.buildActivity(MotionDetectionActivity.class, intent).setup().visible().get();
        // The first broadcast shows the screen has heard back from the device, so the click below
        // comes after the initial read.
        waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(first.findViewById(R.id.motion_detection_high), first.getString(R.string.motion_detection_high))));
        first.findViewById(R.id.motion_detection_high).performClick();
        // Waiting for the value 5 rather than for any broadcast passes over broadcasts from the
        // initial read; a missing broadcast leaves -1 and fails the assertion.
        waitFor(() -> lastSensitivity(app) == 5);
        assertEquals(5, lastSensitivity(app));
        first.finish();

        // The second screen is built from the same intent but is not made visible. The wait polls
        // until the high row becomes checked, and then low must be unchecked so that only one
        // level is selected.
        MotionDetectionActivity second = Robolectric.buildActivity(MotionDetectionActivity.class, intent).setup().get();
        SettingItemView high = second.findViewById(R.id.motion_detection_high);
        waitFor(high::isCheck);
        assertTrue(high.isCheck());
        assertFalse(((SettingItemView) second.findViewById(R.id.motion_detection_low)).isCheck());
    }
}
