/*
 * Drives the lock bell password screens against a local CloudServer. One test sets a password on
 * the screen and checks that unlocking accepts it and refuses another. The other starts from the
 * success page's forgot link, gets a code on the verify screen and sets a new password. setUp
 * registers and logs in a user and binds the device to that user, and each later screen is built
 * from the intent the previous one started.
 */
package com.tg.login.activity;

import static org.junit.Assert.assertTrue;
import static com.tg.app.activity.HomeTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.module.AppModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.LockBellTokenBean;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
import com.tg.loginex.helper.LockBellUserHelper;
import com.tg.loginex.helper.LoginHelper;
import com.tg.stub.cloud.AccountEndpoints;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** Setting a lock bell's door password, or resetting it after a code from the success page's "forgot", then opening the door with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockBellSetPasswordActivityTest {

    /**
     * The device id bound in setUp, passed as wifi_uuid and used for every unlock call.
     */
    private static final String UUID = "AB12CD34EF56";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        // The router gets the app module before any activity is built in the tests.
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        server = new CloudServer().start();
        CloudState.User user = server.state().register("ann@example.com", "secret123");
        // The login token goes to HttpConfigurations so the screens' requests are made as this
        // user, and its id is stored under pre_user_id.
        HttpConfigurations.getInstance().setUserToken(server.state().login("ann@example.com", "secret123"));
        PreferenceUtil.setInt(app, "pre_user_id", (int) user.id);
        // Binds the device to this user with type "lockbell", so it exists in the server's state
        // before the screens act on it.
        server.state().bind(user, UUID, "Door", "lockbell");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so callbacks posted there can
     * run; on timeout it returns quietly and leaves the caller's assertion to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The unlock answer for a password: the token, or the error code. */
    private static Object unlock(String password) throws InterruptedException {
        // out stays null until a callback fires, so the wait covers both outcomes: an error stores
        // an Integer code and a success the String token, which callers tell apart with
        // instanceof.
        Object[] out = new Object[1];
        LockBellUserHelper.getLockBellPassword(UUID, password, new LoginHelper.LoginListener<LockBellTokenBean>() {
            @Override
            public void onError(int code, String message) {
                out[0] = code;
            }

            @Override
            public void onSuccess(LockBellTokenBean content) {
                out[0] = content.token;
            }

            @Override
            public void onFinish() {
            }
        });
        await(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void passwordSetOnTheScreenOpensTheDoorOthersDoNot() throws Exception {
        Intent intent = new Intent().putExtra("wifi_uuid", UUID);
        // wifi_uuid tells the screen which device the password is for.
        LockBellSetPasswordActivity activity = Robolectric.buildActivity(LockBellSetPasswordActivity.class, intent).setup().visible().get();
        TGEditText confirm = activity.findViewById(R.id.editText2);
        assertTrue("the confirm field, named", HomeTestSupport.onScreen(confirm) && confirm.getEditText().getHint().length() > 0);
        ((TGEditText) activity.findViewById(R.id.editText)).setText("123456");
        ((TGEditText) activity.findViewById(R.id.editText2)).setText("123456");
        // Both fields holding the same six digits must leave the submit button enabled.
        assertTrue(activity.findViewById(R.id.login).isEnabled());
        activity.findViewById(R.id.login).performClick();
        // The page finishing is taken as the server having accepted the password.
        await(activity::isFinishing);
        assertTrue("the page closes once the server took it", activity.isFinishing());

        // The password just set must give a token, and any other must give an error code.
        assertTrue(unlock("123456") instanceof String);
        assertTrue("a wrong password is refused", unlock("654321") instanceof Integer);
    }

    @Test
    public void forgottenPasswordIsResetWithACodeAskedOnScreen() throws Exception {
        DeviceItem door = new DeviceItem();
        door.uuid = UUID;
        // The success page gets the device as ext_device_info, with only its uuid set.
        LockBellSetPasswordSuccessActivity done = Robolectric.buildActivity(LockBellSetPasswordSuccessActivity.class,
                new Intent().putExtra("ext_device_info", door)).setup().visible().get();
        tap(done.findViewById(R.id.tv_forget));
        // getNextStartedActivity takes the intent the forgot tap started, and the verify screen is
        // built from it.
        ActivityController<UserVerifyActivity> verifyScreen = Robolectric.buildActivity(UserVerifyActivity.class, shadowOf(done).getNextStartedActivity()).setup().visible();
        UserVerifyActivity verify = verifyScreen.get();
        TGEditText account = verify.findViewById(R.id.editText);
        account.setText("ann@example.com");
        tap(account.getCodeText()); // the "Get code" on screen
        // The wait ends once the server has recorded a FORGET code for this account and the code
        // view has turned unclickable, which marks the countdown as started.
        await(() -> AccountEndpoints.of(server).sentCode("ann@example.com", "FORGET") != null && !account.getCodeText().isClickable());
        // the user looks up the code elsewhere during the countdown and comes back: the countdown ends and "Get code" can be tapped again
        verifyScreen.pause().stop().restart().resume();
        assertTrue(account.getCodeText().isClickable());
        ((TGEditText) verify.findViewById(R.id.editText2)).setText(AccountEndpoints.of(server).sentCode("ann@example.com", "FORGET"));
        tap(verify.findViewById(R.id.login));
        // peek leaves the intent in place, so getNextStartedActivity below still finds it.
        await(() -> shadowOf(verify).peekNextStartedActivity() != null);

        LockBellSetPasswordActivity reset = Robolectric.buildActivity(LockBellSetPasswordActivity.class, shadowOf(verify).getNextStartedActivity()).setup().visible().get();
        ((TGEditText) reset.findViewById(R.id.editText)).setText("246810");
        ((TGEditText) reset.findViewById(R.id.editText2)).setText("246810");
        tap(reset.findViewById(R.id.login));
        await(reset::isFinishing);
        // The new password, set through the reset screen, must now give a token.
        assertTrue("the new password opens the door", unlock("246810") instanceof String);
    }
}
