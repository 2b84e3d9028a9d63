/*
 * Initializes CameraViewStatManager and waits until its isOpenLog flag turns on. It then uploads
 * one stat map and waits for the server to record it under the "stat-events" settings key as a
 * list of event maps. setUp prepares the global context, TGApplicationBase and MMKV before the
 * server starts and before the manager is touched.
 */
package com.tg.app.activity.device.camerastat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.tencent.mmkv.MMKV;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The live-view statistics: switched on by the log host's config, then reported to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraViewStatManagerTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        MMKV.initialize(app);
        server = new CloudServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 10 s, idling the main looper and then sleeping 10 ms. On timeout it returns
     * quietly, so the assertion after it does the failing.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void statisticsAreReportedOnceTheHostSwitchesThemOn() throws Exception {
        CameraViewStatManager.INSTANCE.init();
        await(CameraViewStatManager.INSTANCE::isOpenLog);
        assertTrue(CameraViewStatManager.INSTANCE.isOpenLog());

        HashMap<String, String> stat = new HashMap<>();
        stat.put("uuid", "AB12CD34EF56");
        stat.put("event", "preview_start");
        CameraViewStatManager.INSTANCE.uploadStatData(stat);
        Map<String, Object> reported = server.state().settings("stat-events");
        // The lambda rereads this map's "events" entry on every poll.
        await(() -> reported.get("events") != null);
        // The first recorded event's "event" field must be the value sent, "preview_start".
        assertEquals("preview_start", ((Map<?, ?>) ((List<?>) reported.get("events")).get(0)).get("event"));
    }
}
