/*
 * Builds ApConnectActivity directly with a hotspot name and home Wi-Fi extras and waits until it
 * starts ApConnectActivityEx. It then checks on the server that the serial was bound to the
 * logged-in account, and that the bind token passed on matches the one the server stored.
 */
package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.activity.HomeTestSupport;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older hotspot step: on the device hotspot, the Wi-Fi settings go to the camera, which binds itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApConnectActivityTest {

    private CloudServer server;

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
        server.stop();
    }

    @Test
    public void theCameraOnItsHotspotGetsTheWifiAndBinds() throws Exception {
        server = HomeTestSupport.startAndLogin("old@example.com");
        Application app = RuntimeEnvironment.getApplication();
        ApConnectActivity connect = Robolectric.buildActivity(ApConnectActivity.class, new Intent(app, ApConnectActivity.class)
                .putExtra(ApSetWifiActivity.EXT_UUID, ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + "SIMAP0000007")
                .putExtra(ApSetWifiActivity.EXT_WIFI, "HomeNet").putExtra(ApSetWifiActivity.EXT_PWD, "net-pass")).setup().get();
        Intent[] next = new Intent[1];
        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity, so the
        // repeated polling does not use it up.
        HomeTestSupport.waitFor(() -> (next[0] = shadowOf(connect).peekNextStartedActivity()) != null);
        assertEquals(ApConnectActivityEx.class.getName(), next[0].getComponent().getClassName());
        assertEquals(server.state().user("old@example.com").id,
                ((Number) server.state().deviceByUuid("SIMAP0000007").get("user_id")).longValue());
        assertEquals(next[0].getStringExtra("bind_token"), server.state().settings("SIMAP0000007").get("bind_token"));
    }
}
