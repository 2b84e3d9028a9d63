/*
 * Tests the sign-in choice screen that LoginActivity starts first, using SignInService with the
 * "google" provider. With no user set the sign-in is cancelled, leaving a toast and no next
 * screen. With a user set, the first sign-in goes through binding an e-mail with a code and a
 * password to the device list, and a later one goes straight there, recording the channel and the
 * user id. tearDown clears the provider's user and stops the server.
 */
package com.tg.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.module.AppModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
import com.tg.loginex.helper.LoginHelper;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.signin.SignInService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Google sign-in from the login screen: cancelled stays, a new user binds an e-mail, a bound one logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverSeaLoginActivityTest {

    /**
     * Compared with the class name in the intents that the screens start.
     */
    private static final String DEVICE_LIST = "com.tg.app.activity.device.DeviceListActivity";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        HttpConfigurations.getInstance().setUserToken("");
        server = new CloudServer().start();
    }

    @After
    public void tearDown() {
        SignInService.setUser("google", null);
        server.stop();
    }

    /** The sign-in choice the login screen offers first, with Google tapped. */
    private static OverSeaLoginActivity tapGoogle() {
        // Building LoginActivity starts the choice screen, and that intent is used to build
        // OverSeaLoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent choice = shadowOf(login).getNextStartedActivity();
        OverSeaLoginActivity screen = Robolectric.buildActivity(OverSeaLoginActivity.class, choice).setup().get();
        // The button is found by position: the root under the content view, then its first child,
        // taken as the "google" button, so a change in that order breaks these tests.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        return screen;
    }

    private static Intent waitNext(Activity from) throws InterruptedException {
        // peek leaves the intent in place, so getNextStartedActivity then returns and removes it.
        HomeTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void cancelledSignInStaysOnTheChoice() throws Exception {
        OverSeaLoginActivity screen = tapGoogle();
        // A cancel shows only a toast, so the wait watches for the toast.
        HomeTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.account_sign_in_cancelled), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void grantedSignInBindsAnAccountOnceThenLogsIn() throws Exception {
        // Random values keep the account and the provider user new on each run.
        String account = "g-" + UUID.randomUUID() + "@example.com";
        SignInService.setUser("google", UUID.randomUUID().toString());

        // first time: the cloud knows no account for it, so an e-mail is bound with a code and a password
        OverSeaLoginActivity first = tapGoogle();
        // The shared RegisterActivityTest helpers run the bind screen, with "BIND" as the code
        // type the server records for this flow.
        RegisterActivity bind = RegisterActivityTest.next(first, RegisterActivity.class);
        RegisterActivityTest.enterCode(server, bind, account, "BIND");
        SetPasswordActivity password = RegisterActivityTest.next(bind, SetPasswordActivity.class);
        ((TGEditText) password.findViewById(R.id.editText)).setText("bindpass123");
        ((TGEditText) password.findViewById(R.id.editText2)).setText("bindpass123");
        password.findViewById(R.id.login).performClick();
        assertEquals(DEVICE_LIST, waitNext(password).getComponent().getClassName());

        // next time the same Google user logs straight in
        HttpConfigurations.getInstance().setUserToken("");
        OverSeaLoginActivity again = tapGoogle();
        assertEquals(DEVICE_LIST, waitNext(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals("LOGIN_CHANNEL_GOOGLE", LoginHelper.getLastLoginChannel());
        // The stored pre_user_id must be the id of the account bound in the first pass, which
        // shows the provider user was linked to it.
        assertEquals((int) server.state().user(account).id, PreferenceUtil.getInt(RuntimeEnvironment.getApplication(), "pre_user_id"));
    }
}
