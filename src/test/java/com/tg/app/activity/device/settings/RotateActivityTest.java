/*
 * Opens the rotation screen through DeviceSettingHelper.doJump with code 5 and a title, waits for
 * the camera to connect, and flips the rotation switch. It checks that the simulated device stored
 * 3 in the fifth byte of setting 880 and that the switch ends checked. The test registers the
 * camera but never calls connect; it only waits for isConnected after the screen is built.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The picture settings' rotation row: turning the picture over is kept by the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RotateActivityTest {
    private static final String UUID = "SIM-SETTINGS-ROTATE";

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
    }

    @Test
    public void rotationIsKeptByTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        Camera camera = CameraHub.getInstance().getCamera(new Device(7, UUID, "Porch", "camera", UUID, "pw", null, null, null, true));
        DeviceItem device = new DeviceItem();
        device.uuid = UUID;
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;

        // A plain activity acts as the caller; the intent doJump starts is read back from it and
        // used to build the screen.
        Activity picture = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSettingHelper.doJump(picture, 5, info, device, "Rotate");
        Intent intent = shadowOf(picture).getNextStartedActivity();
        RotateActivity screen = Robolectric.buildActivity(RotateActivity.class, intent).setup().visible().get();
        for (int i = 0; i < 100 && !camera.isConnected(); i++) {
            Thread.sleep(50);
        }
        Switch rotate = screen.findViewById(R.id.roate_switch);
        // The switch must show the opposite_direction label and be on screen before it is clicked.
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(rotate, screen.getString(R.string.opposite_direction))));
        rotate.performClick();
        SimulatedDevice.DeviceState state = SimulatedDevice.shared().device(UUID);
        // Waits up to about 5 seconds for the device to store anything under 880, then sleeps 200
        // ms more and idles once so the screen's callbacks have run before the checks.
        for (int i = 0; i < 100 && state.setting(880) == null; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Only byte 4 is compared; 3 is the value the test expects after the switch is turned on.
        assertEquals(3, state.setting(880)[4]);
        // The switch must still be checked after the device's answer has been handled on the main
        // thread.
        assertTrue(rotate.isChecked());
    }
}
