/*
 * Tests register and forgot password, each starting on the login screen and going through
 * RegisterActivity and SetPasswordActivity against a local CloudServer. The static helpers next,
 * enterCode and setPassword each take one step and are shared with OverSeaLoginActivityTest. Each
 * screen after the first is built from the intent its predecessor started, and the helpers take
 * that intent, so calls must follow the order in which the screens appear.
 */
package com.tg.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.tg.app.activity.HomeTestSupport;
import com.tg.app.module.AppModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
import com.tg.stub.cloud.AccountEndpoints;
import com.tg.stub.cloud.CloudServer;
import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.backend.service.http.HttpConfigurations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/** Register and forgot password from the login screen, through the code and password screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterActivityTest {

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
        server.stop();
    }

    /** The screen the activity started next, of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // peek waits without taking the intent; it is then taken, so a later call sees only later
        // starts, and a wrong target fails before any screen is built.
        HomeTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Asks for a code for account, types the code the server sent and submits it. */
    static void enterCode(CloudServer server, RegisterActivity screen, String account, String type) throws InterruptedException {
        // type is the code kind the server records, REGISTER, FORGET or BIND in these tests; the
        // code is read from the server's record, not from any message.
        TGEditText accountInput = screen.findViewById(R.id.editText);
        accountInput.setText(account);
        HomeTestSupport.tap(accountInput.getCodeText()); // the "Get code" on screen
        // the answer has arrived once the resend countdown runs
        HomeTestSupport.waitFor(() -> AccountEndpoints.of(server).sentCode(account, type) != null && !accountInput.getCodeText().isClickable());
        ((TGEditText) screen.findViewById(R.id.editText2)).setText(AccountEndpoints.of(server).sentCode(account, type));
        ((CheckBox) screen.findViewById(R.id.protocol_checkbox)).setChecked(true);
        // The agreement box is ticked first, then the form is submitted.
        screen.findViewById(R.id.login).performClick();
    }

    /** Types the new password twice and submits; answers the screen the result dialog leads to. */
    static Intent setPassword(SetPasswordActivity screen, String password) throws InterruptedException {
        ((TGEditText) screen.findViewById(R.id.editText)).setText(password);
        ((TGEditText) screen.findViewById(R.id.editText2)).setText(password);
        screen.findViewById(R.id.login).performClick();
        // The result comes as a dialog; the wait needs it showing, and its btn_pos button leads to
        // the screen whose intent is returned.
        HomeTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.module.appcommon.R.id.btn_pos).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void registerWithACodeThenLogIn() throws Exception {
        // A random account keeps this registration from meeting an existing one.
        String account = "reg-" + UUID.randomUUID() + "@example.com";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Taken here so the next helper waits for the register screen and not for this choice.
        shadowOf(login).getNextStartedActivity(); // the sign-in choice offered first
        login.findViewById(R.id.register_user).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        assertTrue("the account field", HomeTestSupport.onScreen(register.findViewById(R.id.editText)));
        enterCode(server, register, account, "REGISTER");
        SetPasswordActivity password = next(register, SetPasswordActivity.class);
        TGEditText confirm = password.findViewById(R.id.editText2);
        // The confirm field must be on screen with a non-empty hint and its underline shown.
        assertTrue("the confirm field, named, and its underline", HomeTestSupport.onScreen(confirm)
                && confirm.getEditText().getHint().length() > 0 && HomeTestSupport.onScreen(confirm.findViewById(R.id.et_split_line)));
        Intent back = setPassword(password, "newpass123");
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        // The login screen is rebuilt from the intent the dialog led to, and the sign-in choice it
        // starts again is taken on the next line.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        shadowOf(again).getNextStartedActivity();
        ((TGEditText) again.findViewById(R.id.editText)).setText(account);
        ((TGEditText) again.findViewById(R.id.editText2)).setText("newpass123");
        ((CheckBox) again.findViewById(R.id.protocol_checkbox)).setChecked(true);
        again.findViewById(R.id.login).performClick();
        HomeTestSupport.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("com.tg.app.activity.device.DeviceListActivity", shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordReplacesTheOldOne() throws Exception {
        String account = "forgot-" + UUID.randomUUID() + "@example.com";
        // The account exists with the old password before the flow, so the forgot path has a
        // password to replace.
        server.state().register(account, "oldpass123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).getNextStartedActivity();
        ((TGEditText) login.findViewById(R.id.editText)).setText(account);
        login.findViewById(R.id.forgetpw).performClick();
        RegisterActivity forgot = next(login, RegisterActivity.class);
        enterCode(server, forgot, account, "FORGET");
        Intent back = setPassword(next(forgot, SetPasswordActivity.class), "newpass456");
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // login on the server state gives null for a refused password, so the old one must now
        // fail and the new one succeed.
        assertNull(server.state().login(account, "oldpass123"));
        assertNotNull(server.state().login(account, "newpass456"));
    }
}
