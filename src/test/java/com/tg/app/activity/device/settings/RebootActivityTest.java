/*
 * Opens the restart screen through DeviceSettingHelper.doJump with code 29 and a title, taps the
 * restart layout once the camera connects, and checks two things. The simulated device must have
 * stored something under key 32784, and the progress view must be visible. doJump's intent is
 * captured from a plain Activity and used to build the screen.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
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

/** The restart row of the settings menu: the restart reaches the device and the countdown shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RebootActivityTest {
    private static final String UUID = "SIM-SETTINGS-REBOOT";

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
    }

    @Test
    public void restartIsSentToTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        Camera camera = CameraHub.getInstance().getCamera(new Device(7, UUID, "Porch", "camera", UUID, "pw", null, null, null, true));
        // connect() is called before the screen is built, but the wait for isConnected comes only
        // after the build, so the screen may start while the connection is still pending.
        camera.connect();
        DeviceItem device = new DeviceItem();
        device.uuid = UUID;
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;

        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSettingHelper.doJump(menu, 29, info, device, "Restart");
        Intent intent = shadowOf(menu).getNextStartedActivity();
        RebootActivity screen = Robolectric.buildActivity(RebootActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !camera.isConnected(); i++) {
            Thread.sleep(50);
        }
        // The tap comes only after the connection wait, so the restart command has a connected
        // camera to go through.
        screen.findViewById(R.id.reboot_layout).performClick();
        SimulatedDevice.DeviceState state = SimulatedDevice.shared().device(UUID);
        // Only presence is checked: any value stored under 32784 counts as the device having
        // received the restart, whatever its bytes.
        for (int i = 0; i < 100 && state.setting(32784) == null; i++) {
            Thread.sleep(50);
        }
        // A single idle lets posted UI updates, such as showing reboot_progress, run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("device got no restart", state.setting(32784) != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reboot_progress).getVisibility());
    }
}
