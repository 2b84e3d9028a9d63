/*
 * A refused session is played through from start to finish. The launcher opens the device list,
 * the stub server revokes the stored token, and rebuilding the list makes the logout dialog show.
 * Clicking its negative button leads to LoginActivity, with the token cleared and auto login
 * switched off. The helper's dialog is a field on a singleton that persists across tests, so it is
 * cleared by reflection before the session is revoked.
 */
package com.tg.appcommon.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.ixdevex.icam.feat.launch.LaunchActivity;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.login.activity.LoginActivity;
import com.tg.stub.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.UUID;

/** A session the cloud no longer accepts (signed in elsewhere) shows "logged out"; confirming leads to login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForcedLogoutTest {

    @Test
    public void refusedSessionOnTheDeviceListLogsOut() throws Exception {
        // A random account name keeps this account apart from those of other tests.
        CloudServer server = HomeTestSupport.startAndLogin("kick-" + UUID.randomUUID() + "@example.com");
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the launcher with a stored account installs the login-status listener and opens the device list
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // peek leaves the intent queued, so the next line can still take it.
            HomeTestSupport.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
            Intent list = shadowOf(launch).getNextStartedActivity();
            assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());

            // a logout dialog an earlier test left on its screen would hold this one back
            Field left = LogoutDialogHelper.class.getDeclaredField("logoutDialog");
            left.setAccessible(true);
            // A dialog still held from an earlier test would stop this one from being shown, so
            // the field is set to null.
            left.set(LogoutDialogHelper.getInstance(), null);
            // The server stops accepting the token the app stored at login, so the list's next
            // request is refused.
            server.state().logout(PreferenceUtil.getString(app, "pre_token"));
            // Building the list is what sends the request that gets refused.
            Robolectric.buildActivity(DeviceListActivity.class, list).setup();
            HomeTestSupport.waitFor(() -> LogoutDialogHelper.getInstance().isDialogShow());
            assertTrue("the logout dialog shows", LogoutDialogHelper.getInstance().isDialogShow());

            // The negative button confirms the logout.
            ShadowDialog.getLatestDialog().findViewById(com.module.appcommon.R.id.btn_neg).performClick();
            Intent next;
            // Intents are drained until LoginActivity turns up or the queue empties. next is null
            // only when login never started.
            do {
                next = shadowOf(app).getNextStartedActivity();
            } while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName()));
            assertTrue("the login screen opens", next != null);
            assertEquals("", PreferenceUtil.getString(app, "pre_token"));
            // The default here is true, so false proves the flag was written as false.
            assertFalse(PreferenceUtil.getBoolean(app, "pre_auto_login", true));
        } finally {
            server.stop();
        }
    }
}
