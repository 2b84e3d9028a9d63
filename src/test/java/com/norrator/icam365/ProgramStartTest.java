/*
 * Runs the whole start the way Android does it under the StartedApplication config, then follows
 * the screens by hand. Each screen is built with Robolectric from the intent the previous one
 * started. The path is launcher, then login, then the device list. next() blocks until a screen
 * has queued its next intent, consumes that intent and prints it. The CloudServer already holds an
 * account with one bound camera, so logging in with those credentials must lead to a list whose
 * first row shows that camera's name.
 */
package com.norrator.icam365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.ixdevex.icam.feat.launch.LaunchActivity;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.login.view.TGEditText;
import com.tg.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the program as Android does: BriroLinApplication with its SDK start (against the stand-in cloud), then
 * the launcher; prints where it lands. A new user lands on login; after logging in, on the device list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ProgramStartTest {

    /**
     * Waits with peek, which leaves the queued intent in place, and only then consumes it with
     * getNextStartedActivity. A caller therefore gets exactly the intent that ended the wait.
     */
    private static Intent next(android.app.Activity activity) throws InterruptedException {
        HomeTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("[start] " + activity.getClass().getSimpleName() + " -> " + next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launcherLeadsToLoginThenToTheDeviceList() throws Exception {
        // register returns the new user, and the bind gives that account its one device, named
        // Garden, which the list must show at the end.
        StartedApplication.server.state().bind(StartedApplication.server.state().register("ann@example.com", "secret123"),
                "ABCDEF000021", "Garden", "camera");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent login = next(launch);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // LoginActivity is built from the launcher's own intent, so it receives whatever extras
        // the launcher put there.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        shadowOf(loginActivity).getNextStartedActivity(); // the sign-in choice offered first
        ((TGEditText) loginActivity.findViewById(R.id.editText)).setText("ann@example.com");
        ((TGEditText) loginActivity.findViewById(R.id.editText2)).setText("secret123");
        ((CheckBox) loginActivity.findViewById(R.id.protocol_checkbox)).setChecked(true);
        // Sign-in goes through the server, so the device-list intent appears asynchronously and
        // next() waits for it.
        loginActivity.findViewById(R.id.login).performClick();
        Intent list = next(loginActivity);
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());

        // Chooses the list view, whose RecyclerView with id recycle holds one row per device.
        PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
        // visible() attaches the activity to a window so that rows are laid out and can pass the
        // onScreen check.
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, list).setup().visible().get();
        RecyclerView recycler = devices.findViewById(R.id.recycle);
        // Rows appear only after the device list has arrived from the server.
        HomeTestSupport.waitFor(() -> recycler.getChildCount() > 0);
        TextView name = recycler.getChildAt(0).findViewById(R.id.devicenametv);
        System.out.println("[start] the device list shows: " + name.getText());
        assertEquals("Garden", name.getText().toString());
        // the first row lies on screen with a size, in the window's own layout
        HomeTestSupport.waitFor(() -> HomeTestSupport.onScreen(recycler.getChildAt(0)));
        assertTrue(HomeTestSupport.onScreen(recycler.getChildAt(0)));
        // Runs the remaining main-thread work, so the activity would have finished by now if
        // anything made it close.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!devices.isFinishing());
    }
}
