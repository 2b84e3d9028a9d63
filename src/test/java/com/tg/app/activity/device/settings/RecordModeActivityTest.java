/*
 * Connects a camera to a simulated device and only then opens the recording mode screen with
 * recordType 1 in the settings info. It taps the third row and checks three things: the device
 * stored 2 in the fifth byte of setting 784, the row's imageButton2 is visible, and the last
 * broadcast carries recordType 2.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import com.tg.data.bean.DeviceSettingsInfo;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Recording mode: continuous recording chosen on the screen is kept by the device and checked once it answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordModeActivityTest {
    private static final String UUID = "SIM-SETTINGS-RECORD";

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
    }

    @Test
    public void continuousRecordingIsKeptByTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        Camera camera = CameraHub.getInstance().getCamera(new Device(7, UUID, "Porch", "camera", UUID, "pw", null, null, null, true));
        camera.connect();
        // Waits up to about 5 seconds for the connection before the screen is built, so the screen
        // opens on a connected camera.
        for (int i = 0; i < 100 && !camera.isConnected(); i++) {
            Thread.sleep(50);
        }
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;
        // The starting value 1 differs from the 2 the tap should produce, so the later checks
        // cannot pass on the initial state alone.
        info.recordType = 1;
        Intent intent = new Intent(app, RecordModeActivity.class).putExtra("settings_ext_device_info", info);
        RecordModeActivity screen = Robolectric.buildActivity(RecordModeActivity.class, intent).setup().visible().get();
        ListView list = screen.findViewById(R.id.record_mode);

        // Position 2 is the third row.
        list.performItemClick(list.getChildAt(2), 2, 2);
        SimulatedDevice.DeviceState state = SimulatedDevice.shared().device(UUID);
        // Waits up to about 5 seconds for the device to store anything under 784; this loop only
        // sleeps and never idles the main looper.
        for (int i = 0; i < 100 && state.setting(784) == null; i++) {
            Thread.sleep(50);
        }
        // The extra 200 ms gives the device's reply time to arrive after the write. One idle then
        // runs the resulting main-thread callbacks before the row and the broadcast are checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Only index 4 of the stored bytes is compared with 2; the bytes before it are not
        // checked.
        assertEquals(2, state.setting(784)[4]);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, row.findViewById(com.module.commonui.R.id.imageButton2).getVisibility());
        // The last broadcast is read, not the first, so broadcasts sent before the tap do not
        // decide the result.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(2, ((DeviceSettingsInfo) broadcast.getParcelableExtra("settings_ext_device_info")).recordType);
    }
}
