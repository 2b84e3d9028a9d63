/*
 * Tests the nickname screen against a local CloudServer. setUp repeats the startup and login of
 * the shared home helper, without the message module and key-value store, and polls the main
 * looper until login finishes. Each test types a name and taps the toolbar's select button. A
 * blank name must leave the screen open and show a toast. A real name must finish the screen and
 * appear, trimmed of surrounding spaces, both on the server's user record and in the
 * pre_user_nick_name preference.
 */
package com.tg.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.R;
import com.tg.app.module.AppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.http.entity.LoginBean;
import com.tg.loginex.helper.LoginHelper;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The nickname screen: a new name goes to the server and is kept; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangeNickNameActivityTest {

    private Application app;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        // Clearing the token first means the login below creates the session instead of reusing
        // one.
        HttpConfigurations.getInstance().setUserToken("");
        server = new CloudServer().start();
        server.state().register("ann@example.com", "secret123");
        boolean[] done = {false};
        new LoginHelper().login("ann@example.com", "secret123", new LoginHelper.LoginListener<LoginBean>() {
            @Override public void onError(int code, String message) { }
            @Override public void onSuccess(LoginBean content) { }
            @Override public void onFinish() { done[0] = true; }
        });
        // Gives up after 10 s without failing, so a broken login shows up later as failed
        // assertions.
        waitFor(() -> done[0]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Same polling as the shared helper: idle the paused main looper, sleep 10 ms, and stop when
     * the condition holds or 10 s have passed.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void newNameReachesTheServerAndEmptyNameIsRefused() throws Exception {
        ChangeNickNameActivity activity = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.change_nick_name_edit_text);

        // Whitespace alone must count as empty. The toast is compared with its string resource, so
        // the test does not depend on the language.
        edit.setText("   ");
        activity.findViewById(R.id.toolbar_select).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.change_nick_name_is_empty), ShadowToast.getTextOfLatestToast());

        edit.setText("Annie");
        activity.findViewById(R.id.toolbar_select).performClick();
        // The rename goes to the server first, so the screen finishes only after the response is
        // handled on the main thread.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("Annie", server.state().user("ann@example.com").nickName);
        assertEquals("Annie", PreferenceUtil.getString(app, "pre_user_nick_name"));
    }

    @Test
    public void nameWithSpacesIsKeptAsTheServerHasIt() throws Exception {
        ChangeNickNameActivity activity = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.change_nick_name_edit_text);

        // Leading and trailing spaces are expected to be removed on both the server and the stored
        // preference, so "  Bea  " becomes "Bea".
        edit.setText("  Bea  ");
        activity.findViewById(R.id.toolbar_select).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Bea", server.state().user("ann@example.com").nickName);
        assertEquals("Bea", PreferenceUtil.getString(app, "pre_user_nick_name"));
    }
}
