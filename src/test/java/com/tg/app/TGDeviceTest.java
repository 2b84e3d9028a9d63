/*
 * Drives the SDK facade the way a host app would. TGSdk.initSdk checks the host id and token
 * against the server, and TGDevice.openDevice then opens a device bound to the logged-in account.
 * Results arrive through listener callbacks that write into StringBuilders. Asynchronous results
 * are read with await(), which polls while idling the main looper. A refused init leaves
 * openDevice failing with code 1. An accepted init lets it succeed with code 0 and start the
 * camera view. A uuid the account lacks gives code 3 and starts nothing.
 */
package com.tg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;
import com.tg.stub.cloud.LaunchEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A host app opens the account's device through the SDK facade once its token is accepted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TGDeviceTest {

    private CloudServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        server = new CloudServer().start();
        // Registers host-1 with token tok-1 as the only accepted pair, so the init with "wrong" is
        // refused.
        LaunchEndpoints.config(server).thirdPartyApps.put("host-1", "tok-1");
        CloudState.User user = server.state().register("sdk@example.com", "secret1");
        // The facade acts for a logged-in user, so the token from a real login on the server is
        // installed before any call.
        HttpConfigurations.getInstance().setUserToken(server.state().login("sdk@example.com", "secret1"));
        server.state().bind(user, "ABCDEF123456", "Garden", "camera");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 200 times, 20 ms apart, which is about 4 s. It idles the main looper each time
     * so that callbacks posted there can run. It returns whatever was collected, which is empty on
     * a timeout, and that fails the caller's assertEquals.
     */
    private static String await(StringBuilder out) throws InterruptedException {
        for (int i = 0; i < 200 && out.length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return out.toString();
    }

    private static TGDevice.TGDeviceListener into(StringBuilder out) {
        // Records the result as "success:code", for example "true:0". The message is dropped.
        return (success, code, msg) -> out.append(success).append(':').append(code);
    }

    @Test
    public void hostAppOpensDeviceAfterTokenCheck() throws Exception {
        StringBuilder init = new StringBuilder();
        TGSdk.getInstance().initSdk("host-1", "wrong", (success, code, msg) -> init.append(success));
        assertEquals("false", await(init));
        StringBuilder refused = new StringBuilder();
        TGDevice.getInstance().openDevice(app, "ABCDEF123456", into(refused));
        // Read without await: after a refused init, openDevice calls back before it returns.
        assertEquals("false:1", refused.toString());

        // Clears the first result, so await waits for the new one instead of returning "false" at
        // once.
        init.setLength(0);
        TGSdk.getInstance().initSdk("host-1", "tok-1", (success, code, msg) -> init.append(success));
        assertEquals("true", await(init));
        assertTrue(TGSdk.getInstance().isInitSdk());

        StringBuilder opened = new StringBuilder();
        TGDevice.getInstance().openDevice(app, "ABCDEF123456", into(opened));
        assertEquals("true:0", await(opened));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.CameraViewActivity", next.getComponent().getClassName());
        // The started screen gets the DeviceItem as a parcelable extra whose uuid matches the
        // requested one.
        assertEquals("ABCDEF123456", next.<DeviceItem>getParcelableExtra("ext_device_info").uuid);

        StringBuilder missing = new StringBuilder();
        TGDevice.getInstance().openDevice(app, "ZZZZZZ999999", into(missing));
        assertEquals("false:3", await(missing));
        // The unknown uuid starts no activity, so the queue is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
