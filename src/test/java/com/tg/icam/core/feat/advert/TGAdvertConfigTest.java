/*
 * Calls TGAdvertConfig.require against a local CloudServer and checks the parsed ad config, first
 * with nothing configured and then with one platform and one placement. It then saves the entity
 * with saveAdObject, reads it back with getAdObject, and saves null to remove it. Each test gets a
 * fresh server in setUp, stopped in tearDown. The require helper turns the callback call into a
 * blocking one.
 */
package com.tg.icam.core.feat.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.data.structure.Resp;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.LaunchEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The ad platform config comes from the cloud server and is kept across starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TGAdvertConfigTest {
    private CloudServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
        app = ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round so a
     * callback posted there can run; the one-element array is a flag the lambda can set, and the
     * assertion fails the test if no answer came.
     */
    private Resp<TGADConfigEntity> require() throws InterruptedException {
        AtomicReference<Resp<TGADConfigEntity>> got = new AtomicReference<>();
        boolean[] answered = {false};
        TGAdvertConfig.require(app, r -> {
            got.set(r);
            answered[0] = true;
            // The callback is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        for (int i = 0; i < 250 && !answered[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the server", answered[0]);
        return got.get();
    }

    @Test
    public void serverConfigIsReadAndKept() throws Exception {
        // Nothing configured: the server answers with the switch off and no platform.
        Resp<TGADConfigEntity> empty = require();
        assertTrue(empty.getSuccess());
        // An empty server still answers with success, switch 0 and an empty list, not with null
        // data.
        assertEquals(Integer.valueOf(0), empty.getData().getGlobalAdSwitch());
        assertTrue(empty.getData().getList().isEmpty());

        LaunchEndpoints.Config cfg = LaunchEndpoints.config(server);
        cfg.globalAdSwitch = 1;
        // The config is live server state, so the next require sees this placement.
        cfg.placement("tradplus", "YOUR_SPLASH_PLACEMENT_ID", "tp-splash", "splash", 3000);

        TGADConfigEntity entity = require().getData();
        assertEquals(Integer.valueOf(1), entity.getGlobalAdSwitch());
        // With one platform and one placement configured, index 0 of each list is the one just
        // added.
        AdPlatform platform = entity.getList().get(0);
        assertEquals("tradplus", platform.getName());
        AdPlacement placement = platform.getList().get(0);
        assertEquals("YOUR_SPLASH_PLACEMENT_ID", placement.getAdId());
        assertEquals("tp-splash", placement.getThirdId());
        // placement() takes no switch value, yet the parsed placement must report 1.
        assertEquals(Integer.valueOf(1), placement.getSwitch());
        assertEquals(Integer.valueOf(3000), placement.getLoadTimeoutMs());

        // Saved, it reads back the same on the next start; saving null removes it.
        assertNull(TGAdvertConfig.getAdObject(app, TGADConfigEntity.class));
        TGAdvertConfig.saveAdObject(app, entity);
        TGADConfigEntity stored = TGAdvertConfig.getAdObject(app, TGADConfigEntity.class);
        assertNotNull(stored);
        // This compares with the entity's equals, so the read-back copy must equal the one saved.
        assertEquals(entity, stored);
        TGAdvertConfig.saveAdObject(app, (TGADConfigEntity) null);
        assertNull(TGAdvertConfig.getAdObject(app, TGADConfigEntity.class));
    }
}
