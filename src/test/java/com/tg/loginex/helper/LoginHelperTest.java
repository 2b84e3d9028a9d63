/*
 * Drives LoginHelper and the static LoginVerify calls against a CloudServer started fresh for each
 * test, and records each asynchronous answer in a Rec listener. Every call is followed by await,
 * which pumps the main looper until the listener's onFinish has run, so results delivered on the
 * main thread become visible. The second test depends on its order: a code is sent, verified and
 * consumed by registration, and the later password reset, logins and password change each build on
 * the step before.
 */
package com.tg.loginex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.LoginBean;
import com.tg.data.http.entity.SetPasswordBean;
import com.tg.data.http.entity.VerifyCodeBean;
import com.tg.stub.cloud.AccountEndpoints;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Account login, codes and passwords through LoginHelper / LoginVerify against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginHelperTest {

    /**
     * Records whatever a LoginListener receives: onError fills code and error, onSuccess sets
     * success and content, and onFinish sets finished, which await polls. A failed call leaves
     * success false and content null.
     */
    static class Rec<T> implements LoginHelper.LoginListener<T> {
        T content;
        boolean success;
        boolean finished;
        int code;
        String error;

        @Override
        public void onError(int code, String message) {
            this.code = code;
            this.error = message;
        }

        @Override
        public void onSuccess(T content) {
            this.success = true;
            this.content = content;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    private CloudServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        // Each test starts with an empty user token, so no session from an earlier test goes out
        // with the requests.
        HttpConfigurations.getInstance().setUserToken("");
        server = new CloudServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the listener has finished. */
    private static <T> Rec<T> await(Rec<T> rec) throws InterruptedException {
        // Ten-second deadline. Each round idles the main looper so posted callbacks run, then
        // sleeps briefly so background HTTP work can progress; if onFinish never comes, the
        // assertion below fails instead of the test hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (!rec.finished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("call finished", rec.finished);
        return rec;
    }

    @Test
    public void loginWithRightPasswordKeepsSessionAndWrongPasswordIsRefused() throws Exception {
        server.state().register("ann@example.com", "secret123");

        LoginHelper helper = new LoginHelper();
        Rec<LoginBean> w = new Rec<>();
        // Wrong password first: the server refuses it with code 10002, and no user id is saved, so
        // the preference still reads its default of 0.
        helper.login("ann@example.com", "secret999", w);
        await(w);
        assertFalse(w.success);
        assertEquals(10002, w.code);
        assertEquals(0, PreferenceUtil.getInt(app, "pre_user_id"));

        Rec<LoginBean> r = new Rec<>();
        helper.login("ann@example.com", "secret123", r);
        await(r);
        // A successful login stores the returned user id in preferences and the access token in
        // HttpConfigurations.
        assertTrue(r.success);
        assertTrue(r.content.user_id > 0);
        assertEquals((int) r.content.user_id, PreferenceUtil.getInt(app, "pre_user_id"));
        assertEquals(r.content.access_token, HttpConfigurations.getInstance().getUserToken());
        // the password is not stored in plain text, and reads back for the next (auto) login
        assertFalse(PreferenceUtil.getString(app, "pre_user_password").contains("secret123"));
        // A fresh helper reads the saved account and password back by calling initParam and then
        // decryptPassword, which completes the round trip of what login saved.
        LoginHelper next = new LoginHelper();
        next.initParam();
        next.decryptPassword();
        assertEquals("ann@example.com", next.getAccount());
        assertEquals("secret123", next.getPassword());
        assertTrue(next.isAutoLogin());
        assertFalse(next.isAutoLoginByWchar());
    }

    @Test
    public void registerAndResetPasswordUseEachCodeOnce() throws Exception {
        String account = "bob@example.com";
        // The first code request for a new account reports that the account does not exist and
        // asks for no captcha.
        Rec<VerifyCodeBean> sent = await(send(account, "REGISTER", ""));
        assertTrue(sent.success);
        assertFalse(sent.content.isExist());
        assertFalse(sent.content.isCaptcha());
        // asking again at once needs a solved captcha
        assertTrue(await(send(account, "REGISTER", "")).content.isCaptcha());
        // Passing a captcha token lifts the requirement again. The code itself is read back from
        // the server's records through AccountEndpoints.
        assertFalse(await(send(account, "REGISTER", "solved-token")).content.isCaptcha());
        String code = AccountEndpoints.of(server).sentCode(account, "REGISTER");

        Rec<String> badCheck = new Rec<>();
        // Picks a six-digit code that must differ from the real one: 111111 if the real code
        // happens to be 000000, otherwise 000000.
        LoginVerify.verify(account, "000000".equals(code) ? "111111" : "000000", "REGISTER", badCheck);
        assertFalse(await(badCheck).success);
        Rec<String> check = new Rec<>();
        LoginVerify.verify(account, code, "REGISTER", check);
        assertTrue(await(check).success);

        Rec<SetPasswordBean> reg = new Rec<>();
        LoginVerify.setPasswordByRegister(account, "first-pass", code, reg);
        assertTrue(await(reg).success);
        Rec<SetPasswordBean> again = new Rec<>();
        // A second registration with the same code fails, because the code was consumed by the
        // first one.
        LoginVerify.setPasswordByRegister(account, "other-pass", code, again);
        assertFalse("a used code is gone", await(again).success);

        // FORGET is a separate code type; it is requested and read back before the reset uses it.
        await(send(account, "FORGET", ""));
        Rec<String> reset = new Rec<>();
        LoginVerify.forgetPwd(account, "second-pass", AccountEndpoints.of(server).sentCode(account, "FORGET"), reset);
        assertTrue(await(reset).success);

        // After the reset the old password no longer logs in and the new one does; this login also
        // leaves the account signed in for the change below.
        Rec<LoginBean> old = new Rec<>();
        new LoginHelper().login(account, "first-pass", old);
        assertFalse(await(old).success);
        Rec<LoginBean> now = new Rec<>();
        new LoginHelper().login(account, "second-pass", now);
        assertTrue(await(now).success);

        // change needs the old password of the signed-in account
        Rec<EmptyBean> badChange = new Rec<>();
        // A wrong old password is refused. The right one sets the password to third-pass, and the
        // last login proves the change took effect.
        LoginVerify.changePwd("nope", "third-pass", badChange);
        assertFalse(await(badChange).success);
        Rec<EmptyBean> change = new Rec<>();
        LoginVerify.changePwd("second-pass", "third-pass", change);
        assertTrue(await(change).success);
        Rec<LoginBean> third = new Rec<>();
        new LoginHelper().login(account, "third-pass", third);
        assertNotNull(await(third).content);
    }

    /**
     * Requests a code of the given type for the account. The "register_user" string, the null
     * argument and the captcha token go straight to LoginVerify.getVerNum.
     */
    private static Rec<VerifyCodeBean> send(String account, String type, String captcha) {
        Rec<VerifyCodeBean> rec = new Rec<>();
        LoginVerify.getVerNum(account, type, "register_user", null, captcha, rec);
        return rec;
    }
}
