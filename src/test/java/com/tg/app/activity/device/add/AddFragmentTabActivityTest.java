package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tg.app.activity.HomeTestSupport;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hub's progress step routes a code marked for hotspot set-up ("&ap") to the hotspot guide and leaves the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddFragmentTabActivityTest {
    private CloudServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void hotspotMarkedCodeOpensTheHotspotGuide() throws Exception {
        server = HomeTestSupport.startAndLogin("hubap@example.com");
        Application app = RuntimeEnvironment.getApplication();
        AddFragmentTabActivity hub = Robolectric.buildActivity(AddFragmentTabActivity.class,
                new Intent(app, AddFragmentTabActivity.class).putExtra(AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE,
                        AddFragmentTabActivity.DEVICE_ADD_TYPE_AP)).setup().get();

        hub.onDeviceConnecting("HUBAP0000001&ap", AddFragmentTabActivity.TYPE_AP);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(ApGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }
}
