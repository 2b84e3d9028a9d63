/*
 * Checks that the AdGlobalConfig singleton picks up placements added on the server between two
 * loadConfig calls. The test adds slot-a and reloads until its third-party id appears, then adds
 * slot-b and reloads again. The second load must therefore bring in data that the first did not
 * have.
 */
package com.tg.icam.core.feat.advert;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norrator.icam365.StartedApplication;
import com.tg.app.activity.HomeTestSupport;
import com.tg.stub.cloud.LaunchEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ad platforms' config that the server gives, loaded again as the program comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class AdGlobalConfigTest {

    @Test
    public void laterLoadTakesThePlacementsTheServerAddedSince() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AdGlobalConfig config = AdGlobalConfig.getInstance();
        // The singleton outlives earlier tests' applications, whose scheduled request never ran.
        config.setRequireAd(false);
        // This is the live config of the server StartedApplication runs, so placements added here
        // are what loadConfig fetches next.
        LaunchEndpoints.Config server = LaunchEndpoints.config(StartedApplication.server);
        server.globalAdSwitch = 1;
        server.placement("tradplus", "slot-a", "tp-a", "splash", 3000);
        // loadConfig runs inside the wait because loading is asynchronous; each pass asks again,
        // and the assertion below fails if the id never appears.
        HomeTestSupport.waitFor(() -> {
            config.loadConfig(app, null);
            return "tp-a".equals(config.getThirdId("slot-a"));
        });
        assertEquals("tp-a", config.getThirdId("slot-a"));

        // slot-b is added only after slot-a was loaded, so finding it proves a later load reads
        // the server anew.
        server.placement("tradplus", "slot-b", "tp-b", "splash", 3000);
        HomeTestSupport.waitFor(() -> {
            config.loadConfig(app, null);
            return "tp-b".equals(config.getThirdId("slot-b"));
        });
        assertEquals("tp-b", config.getThirdId("slot-b"));
    }
}
