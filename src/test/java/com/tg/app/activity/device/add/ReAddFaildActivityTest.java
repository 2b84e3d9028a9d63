/*
 * Drives the re-add failure screen against a local cloud server. In setUp, one account registers
 * and binds a camera, and a second account logs in. The screen, opened for that camera as the
 * second account, must show the owner's email. The test then taps the share-request button and
 * checks both the next screen and the request stored on the server. tearDown stops the server and
 * clears the login token held in the shared HTTP configuration, so it does not carry into later
 * tests.
 */
package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.R;
import com.tg.app.module.AppModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Adding a camera someone else owns ends on the re-add page: it names the owner and can ask them to share it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReAddFaildActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so every test gets its own accounts and
     * devices.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // The Robolectric application is handed to the shared app singletons and the app module is
        // registered with the router before any activity is built.
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        server = new CloudServer().start();
        // The first account registers and at once binds the camera, which makes it the owner; no
        // one logs in as it afterwards.
        server.state().bind(server.state().register("carol@example.com", "pw1"), "CAM000000077", "Yard", "camera");
        server.state().register("dave@example.com", "pw1");
        // The second account's token goes into the shared HTTP configuration, so the screen's
        // requests act as someone who does not own the camera.
        HttpConfigurations.getInstance().setUserToken(server.state().login("dave@example.com", "pw1"));
    }

    @After
    public void tearDown() {
        server.stop();
        HttpConfigurations.getInstance().setUserToken(null);
    }

    /**
     * Polls at most 200 times with 20 ms sleeps, about 4 seconds, running the main looper between
     * checks so callbacks posted from other threads are delivered. It returns quietly on timeout,
     * so the assertion after each call reports the failure.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void namesTheOwnerAndAsksThemToShare() throws Exception {
        // The "wifi_uuid" extra must match the serial bound in setUp, or the screen has no owner
        // to report.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReAddFaildActivity.class).putExtra("wifi_uuid", "CAM000000077");
        ReAddFaildActivity page = Robolectric.buildActivity(ReAddFaildActivity.class, intent).setup().get();
        TextView owner = page.findViewById(R.id.app_name);
        until(() -> owner.getText().toString().contains("carol@example.com"));
        // The text is passed as the message, so a failure shows what the label held instead.
        assertTrue(owner.getText().toString(), owner.getText().toString().contains("carol@example.com"));

        page.findViewById(R.id.add_wechat).performClick();
        // peek leaves the intent queued, so the next line's getNextStartedActivity still finds it.
        until(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(ShareFinishActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Checks that the tap reached the server as a share request for this camera, not just that
        // the screen moved on.
        assertTrue(server.state().settings("CAM000000077").containsKey("share_requests"));
    }
}
