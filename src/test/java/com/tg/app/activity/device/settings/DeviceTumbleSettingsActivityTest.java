/*
 * Opens the fall-detection settings screen for a device bound to the logged-in user on a stub
 * cloud server, then checks which rows the layout shows: the call switch row hidden, the
 * notification settings block visible, and the floating-window row's label on screen. setUp starts
 * a fresh server and login, and tearDown stops it, so no server state carries from one test to the
 * next.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The fall-detection device's settings show the background permissions and no call switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTumbleSettingsActivityTest {

    /**
     * The stub cloud server that setUp creates for each test; tearDown stops it.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startAndLogin("ann@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void permissionsShownWithoutCallSwitch() throws Exception {
        // The device is bound to the user's account on the server before the activity is built, so
        // it already exists server-side when the screen starts.
        server.state().bind(server.state().user("ann@example.com"), "ABCDEF000003", "Hall", "camera");
        DeviceItem item = new DeviceItem();
        item.uuid = "ABCDEF000003";
        // The DeviceItem passed as ext_device_info carries only the uuid. visible() attaches the
        // window, so the on-screen check at the end has a laid-out view to test.
        DeviceTumbleSettingsActivity activity = Robolectric.buildActivity(DeviceTumbleSettingsActivity.class,
                new Intent().putExtra("ext_device_info", item)).setup().visible().get();
        // The supplier is always true, so this wait ends as soon as it first checks.
        HomeTestSupport.waitFor(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_switch_call).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_nofification_settings).getVisibility());
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(activity.findViewById(R.id.rl_message_floating_window), activity.getString(R.string.settings_floating_window))));
    }
}
