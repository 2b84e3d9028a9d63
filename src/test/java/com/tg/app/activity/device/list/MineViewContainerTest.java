/*
 * Signs in, starts XLogProxy and writes one log line. It then opens the side menu of
 * DeviceListActivity and taps help, which must start CloudServiceActivity. The uploaded archive is
 * found by reading CloudServer's private objects map and polling for a key in the user's "app-log"
 * folder that ends in ".zip". There is no @After, so the server is stopped in finally.
 */
package com.tg.app.activity.device.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirolin.module.log.XLogProxy;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.appcommon.android.TGLog;
import com.tg.stub.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;

/** The side menu's "help" opens the help page and uploads the app's logs, zipped, to the object storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineViewContainerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void helpUploadsTheLogsToTheServer() throws Exception {
        String account = "logs-" + UUID.randomUUID() + "@example.com";
        CloudServer server = HomeTestSupport.startAndLogin(account);
        try {
            XLogProxy.init(RuntimeEnvironment.getApplication()); // as the app's start does
            TGLog.i("MineViewContainerTest", "something worth reporting");
            DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
            activity.findViewById(R.id.draw_menu).performClick();
            activity.findViewById(R.id.rl_nav_header_help).performClick();
            assertEquals(CloudServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // The objects map is private, so it is read by reflection. The unchecked cast is why
            // the method suppresses that warning.
            Field field = CloudServer.class.getDeclaredField("objects");
            field.setAccessible(true);
            Map<String, byte[]> objects = (Map<String, byte[]>) field.get(server);
            // e.g. "app-log/42/" for user id 42.
            String prefix = "app-log/" + server.state().user(account).id + "/";
            byte[] zip = null;
            // Up to 30 s real, moving the looper clock 200 ms per turn and rescanning every key
            // each time. A later matching key replaces an earlier one.
            for (long end = System.currentTimeMillis() + 30_000; zip == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(10);
                for (Map.Entry<String, byte[]> e : objects.entrySet()) {
                    if (e.getKey().startsWith(prefix) && e.getKey().endsWith(".zip")) zip = e.getValue();
                }
            }
            assertNotNull(objects.keySet().toString(), zip);
            // A ZIP archive begins with the two bytes "P" and "K" of its signature.
            assertEquals('P', zip[0]);
            assertEquals('K', zip[1]);
        } finally {
            server.stop();
        }
    }
}
