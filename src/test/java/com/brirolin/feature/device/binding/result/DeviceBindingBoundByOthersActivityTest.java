/*
 * Checks the screen shown for a camera already bound to another account. Set-up registers one
 * account that owns CAM000000042 and a second account whose token the HTTP layer then uses. The
 * test opens the activity for that camera and waits until the owner's address shows. It then
 * clicks the share-request button and waits until the server's settings for the camera hold
 * exactly one share request. The helper until sleeps and drains the main looper between checks, so
 * results posted there get delivered before each assertion.
 */
package com.brirolin.feature.device.binding.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.feature.device.binding.R;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** A camera bound to another account: the page names its owner and sends the owner a share request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBindingBoundByOthersActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        server = new CloudServer().start();
        // The camera is bound to the first account, so for the second account, which logs in
        // below, it counts as bound by others.
        server.state().bind(server.state().register("alice@example.com", "pw1"), "CAM000000042", "Porch", "camera");
        server.state().register("bob@example.com", "pw1");
        // The second account's token goes into the shared HttpConfigurations, so the activity's
        // requests run as that account.
        HttpConfigurations.getInstance().setUserToken(server.state().login("bob@example.com", "pw1"));
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the token stops the singleton from carrying this login into other tests.
        HttpConfigurations.getInstance().setUserToken(null);
    }

    /**
     * Polls at most 200 times, 20 ms apart (about 4 s), draining the main looper each round. It
     * returns quietly on timeout, so the assertion after it reports the failure.
     */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void showsTheOwnerAndSendsAShareRequest() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceBindingBoundByOthersActivity.class)
                .putExtra("param_device_uuid", "CAM000000042");
        // setup drives the activity through create, start and resume before any view is read.
        ActivityController<DeviceBindingBoundByOthersActivity> controller = Robolectric.buildActivity(DeviceBindingBoundByOthersActivity.class, intent).setup();
        TextView owner = controller.get().findViewById(R.id.owner);
        until(() -> owner.getText().toString().contains("alice@example.com"));
        assertTrue(owner.getText().toString(), owner.getText().toString().contains("alice@example.com"));

        controller.get().findViewById(R.id.request_share).performClick();
        // The request is stored in the camera's settings under share_requests. Waiting for the key
        // first keeps the get below from returning null.
        until(() -> server.state().settings("CAM000000042").containsKey("share_requests"));
        assertEquals(1, ((List<?>) server.state().settings("CAM000000042").get("share_requests")).size());
    }
}
