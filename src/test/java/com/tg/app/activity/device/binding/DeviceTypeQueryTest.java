/*
 * DeviceTypeQuery.create().request answers through one of three callback methods. ask turns
 * whichever fires into "type:<kind>", "not-found" or "error:<code>" and waits for it. setUp signs
 * in and seeds a kind only for DOOR-1. The one test checks the known uuid, an unknown one, and
 * then the known one again under a token the server never issued.
 */
package com.tg.app.activity.device.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Adding a device asks the server its kind; a uuid the maker never made is told apart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTypeQueryTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
        server.state().register("add@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state().login("add@example.com", "secret1"));
        // a camera not bound yet is known by the kind it reported when it came online
        server.state().settings("DOOR-1").put("device_type", "doorbell");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String ask(String uuid) throws InterruptedException {
        // Filled by whichever callback fires and read by the polling loop below.
        StringBuilder out = new StringBuilder();
        DeviceTypeQuery.create().request(uuid, new DeviceTypeQuery.Callback() {
            @Override
            public void onSuccess(@NonNull DeviceTypeBean info) {
                out.append("type:").append(info.getDevice_type());
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                out.append("error:").append(errorCode);
            }

            @Override
            public void onUuidNotFound() {
                out.append("not-found");
            }
        });
        // Waits up to 10 s, idling the main looper every 20 ms so anything posted to it runs. An
        // empty string comes back if no callback fires in time.
        for (long end = System.currentTimeMillis() + 10_000; out.length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return out.toString();
    }

    @Test
    public void knownUuidGivesItsKindAndUnknownIsNotFound() throws Exception {
        assertEquals("type:doorbell", ask("DOOR-1"));
        assertEquals("not-found", ask("NOPE-9"));
        HttpConfigurations.getInstance().setUserToken("expired");
        // Only the prefix is checked, since the test does not pin the error code the server
        // returns.
        assertTrue(ask("DOOR-1").startsWith("error:"));
    }
}
