/*
 * Opens the night vision screen through DeviceSettingHelper.doJump, as the settings list does,
 * taps the second row, and checks the result in three places: the simulated device's stored
 * setting, the DeviceSettingsInfo in the first broadcast, and the row's marker view. The test
 * never calls connect on the camera; it only waits for isConnected to turn true after the screen
 * is built. The second test pauses and resumes the screen before the tap, so the choice must still
 * reach the device after the screen was left and shown again.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.Packet;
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

/** The lights screen's night vision row: "always night" is kept by the device and shown once it answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NightVisionActivityTest {
    private static final String UUID = "SIM-SETTINGS-NIGHT";

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
    }

    /** The night vision screen as the settings list opens it for the device. */
    private static Intent nightVisionIntent(String uuid) {
        DeviceItem device = new DeviceItem();
        device.uuid = uuid;
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = uuid;
        Activity lights = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSettingHelper.doJump(lights, 10, info, device);
        return shadowOf(lights).getNextStartedActivity();
    }

    @Test
    public void alwaysNightIsKeptByTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        Camera camera = CameraHub.getInstance().getCamera(new Device(7, UUID, "Porch", "camera", UUID, "pw", null, null, null, true));

        NightVisionActivity screen = Robolectric.buildActivity(NightVisionActivity.class, nightVisionIntent(UUID)).setup().visible().get();
        // Sleeps up to 100 × 50 ms, about 5 seconds. This loop never idles the main looper.
        for (int i = 0; i < 100 && !camera.isConnected(); i++) {
            Thread.sleep(50);
        }
        ListView list = screen.findViewById(R.id.night_vision_list);
        // Position 1 selects the second row. getChildAt(1) supplies that row's view, or null if
        // the list has not laid it out.
        list.performItemClick(list.getChildAt(1), 1, 1);
        SimulatedDevice.DeviceState state = SimulatedDevice.shared().device(UUID);
        // Unlike the connection wait, this loop idles the main looper each round, so the screen's
        // callbacks run and can send their broadcast. It ends at the first broadcast or after
        // about 5 seconds.
        for (int i = 0; i < 100 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The device's value under key 32792 is read as a little-endian int from offset 0 and must
        // equal 2, the same number the broadcast's nightVision carries.
        assertEquals(2, Packet.byteArrayToInt_Little(state.setting(32792), 0));
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(2, ((DeviceSettingsInfo) broadcast.getParcelableExtra("settings_ext_device_info")).nightVision);
        // A fresh view for row 1 is taken from the adapter. The test reads imageButton2 being
        // VISIBLE there as that row being the chosen one.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(com.module.commonui.R.id.imageButton2).getVisibility());
    }

    /** After the screen was left and shown again, the chosen mode is still stored and broadcast once the device answers. */
    @Test
    public void modeIsKeptAfterPauseAndResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        // A separate uuid and device id keep this test's simulated device apart from the first
        // test's.
        String uuid = UUID + "-PAUSE";
        Camera camera = CameraHub.getInstance().getCamera(new Device(8, uuid, "Yard", "camera", uuid, "pw", null, null, null, true));

        // pause() and then resume() run before any tap, so the selection is made on a screen that
        // has already been left and shown again.
        NightVisionActivity screen = Robolectric.buildActivity(NightVisionActivity.class, nightVisionIntent(uuid)).setup().visible().pause().resume().get();
        for (int i = 0; i < 100 && !camera.isConnected(); i++) {
            Thread.sleep(50);
        }
        ListView list = screen.findViewById(R.id.night_vision_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        for (int i = 0; i < 100 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, Packet.byteArrayToInt_Little(SimulatedDevice.shared().device(uuid).setting(32792), 0));
        // Reads index 0, so the first broadcast the app sent must already carry nightVision 2.
        assertEquals(2, ((DeviceSettingsInfo) shadowOf(app).getBroadcastIntents().get(0).getParcelableExtra("settings_ext_device_info")).nightVision);
    }
}
