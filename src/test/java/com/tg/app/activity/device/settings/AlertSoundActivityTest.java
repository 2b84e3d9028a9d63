package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;

import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.stub.cloud.CloudServer;
import com.zaldefen.view.SettingItemSwitchViewEx;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The alarm sound: turning the buzzer off reaches the device and reads back off when the screen is opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertSoundActivityTest {
    private static final String UUID = "SIM-SETTINGS-BUZZER";
    private CloudServer server;

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
        server.stop();
    }

    private AlertSoundActivity open() {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;
        info.buzzerOn = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertSoundActivity.class)
                .putExtra("settings_ext_device_info", info);
        return Robolectric.buildActivity(AlertSoundActivity.class, intent).setup().visible().get();
    }

    @Test
    public void buzzerOffReadsBackOff() throws Exception {
        server = HomeTestSupport.startAndLogin("buzzer@example.com");
        Camera camera = CameraHub.getInstance().getCamera(new Device(9, UUID, "Hall", "camera", UUID, "pw", null, null, null, true));
        AlertSoundActivity screen = open();
        HomeTestSupport.waitFor(camera::isConnected);
        SettingItemSwitchViewEx close = screen.findViewById(R.id.rl_alert_sound_close);
        SettingItemSwitchViewEx on = screen.findViewById(R.id.rl_alert_sound);
        HomeTestSupport.waitFor(on::getCheckImageState);
        assertTrue(close.getGlobalVisibleRect(new Rect()));
        close.performClick();
        HomeTestSupport.waitFor(() -> SimulatedDevice.shared().device(UUID).setting(32824) != null);
        screen.finish();

        AlertSoundActivity again = open();
        SettingItemSwitchViewEx closeAgain = again.findViewById(R.id.rl_alert_sound_close);
        HomeTestSupport.waitFor(closeAgain::getCheckImageState);
        assertTrue(closeAgain.getCheckImageState());
        assertFalse(((SettingItemSwitchViewEx) again.findViewById(R.id.rl_alert_sound)).getCheckImageState());
    }
}
