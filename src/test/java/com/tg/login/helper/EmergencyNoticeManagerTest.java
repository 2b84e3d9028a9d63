/*
 * Checks that the global notice text stored on the server reaches the caller of
 * EmergencyNoticeManager.requestGlobalNotice. Each test starts a CloudServer already logged in
 * through HomeTestSupport and stops it afterwards, so server state does not carry over between
 * tests.
 */
package com.tg.login.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.tg.app.activity.HomeTestSupport;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The device list's fallback notice: the text the server holds for everyone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmergencyNoticeManagerTest {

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
    public void globalNoticeReachesTheList() throws Exception {
        // The notice sits under the "urgency_notice" key of the "global-notice" settings, not
        // under any one device's settings.
        server.state().settings("global-notice").put("urgency_notice", "Service upgrade tonight");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda write its result, since captured locals must be
        // effectively final; null means no answer yet.
        String[] got = {null};
        EmergencyNoticeManager.requestGlobalNotice(activity, text -> got[0] = text);
        HomeTestSupport.waitFor(() -> got[0] != null);
        assertEquals("Service upgrade tonight", got[0]);
    }
}
