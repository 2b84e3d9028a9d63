/*
 * Tests the account login screen against a local CloudServer with one registered account. A wrong
 * password keeps the screen open with a toast and no stored user id, and the right one starts the
 * device list and finishes the screen. A second test checks that the sign-in request is logged
 * without the password. The login helper fills the form, submits, and waits until the screen
 * finishes or a toast appears.
 */
package com.tg.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.module.AppModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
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

/** The account login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    private Application app;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        // An empty token makes each test begin logged out, whatever an earlier test left in the
        // shared HttpConfigurations.
        HttpConfigurations.getInstance().setUserToken("");
        server = new CloudServer().start();
        server.state().register("ann@example.com", "secret123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types account and password, ticks the agreement and taps login; returns what was started next. */
    private Intent login(LoginActivity activity, String account, String password) throws InterruptedException {
        ((TGEditText) activity.findViewById(R.id.editText)).setText(account);
        ((TGEditText) activity.findViewById(R.id.editText2)).setText(password);
        ((CheckBox) activity.findViewById(R.id.protocol_checkbox)).setChecked(true);
        activity.findViewById(R.id.login).performClick();
        // Waits up to 10 seconds for either outcome: finishing means success, a toast means
        // failure; if neither comes, the loop times out and the caller's assertions report it.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && !activity.isFinishing() && ShadowToast.getLatestToast() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Gives null when nothing new was started, as in the wrong-password case, because the
        // sign-in choice was already taken by the caller.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rightPasswordOpensTheDeviceListWrongOneStays() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the overseas build offers the sign-in choice first; the account login stays below it
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverSeaLoginActivity.class.getName(), first.getComponent().getClassName());

        // A wrong password must start nothing, show a toast, leave pre_user_id at 0 and keep the
        // screen open.
        assertNull(login(activity, "ann@example.com", "secret999"));
        assertNotNull("the failure is shown", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferenceUtil.getInt(app, "pre_user_id"));
        assertTrue(!activity.isFinishing());

        // The failure toast is cleared, or it would end the next wait loop at once.
        ShadowToast.reset();
        Intent next = login(activity, "ann@example.com", "secret123");
        assertNotNull(next);
        assertEquals("com.tg.app.activity.device.DeviceListActivity", next.getComponent().getClassName());
        // The device list must be told that LoginActivity opened it.
        assertEquals("LoginActivity", next.getStringExtra("from_ui_page"));
        assertTrue(PreferenceUtil.getInt(app, "pre_user_id") > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signingInKeepsThePasswordOutOfTheAppLog() throws Exception {
        // Debug logging is switched on and ShadowLog cleared, so the search below covers only
        // lines written during this login.
        com.tg.appcommon.android.TGLog.setDebug(true);
        org.robolectric.shadows.ShadowLog.clear();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login(activity, "ann@example.com", "secret123"));
        // the sign-in call is in the log, the password it carried is not
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains("[method] POST")));
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("secret123")));
    }
}
