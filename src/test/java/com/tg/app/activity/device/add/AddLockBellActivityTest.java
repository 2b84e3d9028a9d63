package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Adding a lock bell over Wi-Fi: after the reset is confirmed it gets the Wi-Fi settings, which it reads from a QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddLockBellActivityTest {

    private CloudServer server;

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
        server.stop();
    }

    @Test
    public void aLockBellTakesTheWifiSettingsByQrCode() throws Exception {
        server = HomeTestSupport.startAndLogin("bell@example.com");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AddLockBellActivity guide = Robolectric.buildActivity(AddLockBellActivity.class,
                new Intent(app, AddLockBellActivity.class).putExtra("add_from_device", "add_from_device_wifi")).setup().get();
        ((CheckBox) guide.findViewById(R.id.cb_message_filter_device_all)).setChecked(true);
        guide.findViewById(R.id.hear_tips_button).performClick();
        Intent setWifi = shadowOf(guide).getNextStartedActivity();
        assertEquals(ApSetWifiActivityEx.class.getName(), setWifi.getComponent().getClassName());
        assertEquals("lockbell", setWifi.getStringExtra("device_type"));

        ApSetWifiActivityEx wifi = Robolectric.buildActivity(ApSetWifiActivityEx.class, setWifi).setup().get();
        ((EditText) wifi.findViewById(R.id.device_ap_add_set_wifi_name)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.device_ap_add_set_wifi_password)).setText("net-pass");
        wifi.findViewById(R.id.btn_before_add_next).performClick();
        Intent[] next = new Intent[1];
        HomeTestSupport.waitFor(() -> (next[0] = shadowOf(wifi).peekNextStartedActivity()) != null);
        assertEquals(ScanQrcodeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("HomeNet", next[0].getStringExtra("wifi_network"));
        assertEquals(setWifi.getStringExtra("uuid"), next[0].getStringExtra("wifi_uuid"));
    }
}
