/*
 * Runs the TGHttp client against a local CloudServer that is started fresh for each test and
 * stopped afterwards. It covers registration and login, binding, listing, renaming and reading
 * back a device, and the routes by which a 401, a handler exception and an unreachable server
 * reach a ClientObserver. Every request goes through call(), which blocks until the Observable
 * ends, so each assertion reads the Rec's fields only after its callbacks have run. The user token
 * lives in the global HttpConfigurations, and setUp clears it so that each test starts signed out.
 */
package com.tg.network.socket.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.device.info.DeviceInfoServiceManager;
import com.tg.ad.core.common.network.auth.UnauthorizedDispatcher;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.ChangeDeviceNameBean;
import com.tg.data.http.entity.LoginBean;
import com.tg.stub.cloud.CloudServer;
import com.welveto.custom.config.ApiUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

/** The cloud client against the stand-in server: sign-in, devices, and how failures reach the observer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TGHttpCloudTest {

    /** Records what a call delivered. */
    static class Rec<T> extends ClientObserver<T> {
        /**
         * Stays null, and success stays false, unless onSuccess runs; the connection-failure case
         * asserts both.
         */
        T content;
        boolean success;
        /**
         * Stays 0 when only onOtherError runs, which is how a failure with no server response is
         * told apart from an HTTP or API error code.
         */
        int code;
        String error;

        @Override
        public void onSuccess(T content) {
            this.success = true;
            this.content = content;
        }

        /**
         * Records the code and message but leaves success false, so a response error never reads
         * as a success.
         */
        @Override
        public void onResponseError(int errorCode, String errorInfo) {
            code = errorCode;
            error = errorInfo;
        }

        /**
         * Leaves code untouched, so a transport-level failure keeps code at 0.
         */
        @Override
        public void onOtherError(String error) {
            this.error = error;
        }
    }

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test gives each test empty account and device state; tearDown stops it.
        server = new CloudServer().start();
        // HttpConfigurations is a singleton, so a token stored by signIn or by the failure test
        // would otherwise carry into the next test.
        HttpConfigurations.getInstance().setUserToken("");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The cast only makes the wildcard Observable accept the Rec. blockingSubscribe calls the
     * Rec's callbacks on the calling thread and returns after completion or error, so the Rec is
     * filled when it is handed back.
     */
    private static <T> Rec<T> call(Observable<?> call, Rec<T> rec) {
        @SuppressWarnings("unchecked")
        Observable<com.brirolin.core.backend.service.request.HttpResponse> c =
                (Observable<com.brirolin.core.backend.service.request.HttpResponse>) call;
        c.blockingSubscribe(rec);
        return rec;
    }

    /**
     * Reads alternating key and value arguments, so params("page", 1) gives {page=1}. Keys must be
     * Strings, an odd count throws at kv[i + 1], and a repeated key keeps its last value.
     */
    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * The register result is not checked. If login fails, login.content is null and reading
     * access_token throws. Otherwise the token is installed so that later calls in the test are
     * authorized.
     */
    private String signIn(String account) {
        TGHttp http = TGHttp.getInstance();
        call(http.register(params("account", account, "password", "secret1")), new Rec<Object>() {});
        Rec<LoginBean> login = call(http.login(params("account", account, "password", "secret1")), new Rec<LoginBean>() {});
        String token = login.content.access_token;
        HttpConfigurations.getInstance().setUserToken(token);
        return token;
    }

    @Test
    public void loginAcceptsOnlyTheRegisteredPassword() {
        TGHttp http = TGHttp.getInstance();
        assertTrue(call(http.register(params("account", "ann@example.com", "password", "secret1")), new Rec<Object>() {}).success);

        // A wrong password comes back through onResponseError with code 10002, not as a transport
        // error.
        Rec<LoginBean> wrong = call(http.login(params("account", "ann@example.com", "password", "secret2")), new Rec<LoginBean>() {});
        assertFalse(wrong.success);
        assertEquals(10002, wrong.code);

        Rec<LoginBean> right = call(http.login(params("account", "ann@example.com", "password", "secret1")), new Rec<LoginBean>() {});
        assertTrue(right.success);
        // Fails with an exception if the token is null rather than just empty.
        assertFalse(right.content.access_token.isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void boundDeviceIsListedAndItsNewNameReadsBack() {
        signIn("bob@example.com");
        TGHttp http = TGHttp.getInstance();
        // Seeds the device's settings in server state before the client binds it.
        server.state().settings("CAM-1").put("is_online", 1);
        Rec<Map<String, Object>> bound = call(http.post("/app/device/bind", params("uuid", "CAM-1")), new Rec<Map<String, Object>>() {});
        // The id arrives as a parsed JSON Number, so longValue then valueOf gives "5" rather than
        // a possible "5.0" from a Double.
        String id = String.valueOf(((Number) bound.content.get("id")).longValue());

        Rec<Map<String, Object>> list = call(http.post(ApiUrl.DEVICE_LIST_DETAIL, params("page", 1)), new Rec<Map<String, Object>>() {});
        // Only index 0 is checked; the account was just created on this test's fresh server, and
        // this is its only bind.
        assertEquals("CAM-1", ((List<Map<String, Object>>) list.content.get("devices")).get(0).get("uuid"));

        TestObserver<RxResponse<ChangeDeviceNameBean>> renamed = new TestObserver<>();
        // The rename result arrives asynchronously. The loop idles the Robolectric main looper and
        // sleeps 10 ms for up to 500 rounds (about 5 s) until a value appears; if none does,
        // values().get(0) throws instead of the assertion failing.
        DeviceInfoServiceManager.createDeviceNameModifyService().request(id, "Porch").subscribe(renamed);
        for (int i = 0; i < 500 && renamed.valueCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(renamed.values().get(0).isSuccess);

        // Reading the device back confirms that the rename was stored on the server and did not
        // just echo a reply.
        Rec<DeviceItem> device = call(http.getDevicePassword(params("device_id", id)), new Rec<DeviceItem>() {});
        assertEquals("Porch", device.content.name);
        assertEquals("CAM-1", device.content.uuid);
    }

    @Test
    public void failuresReachTheObserversFailurePath() {
        List<Integer> unauthorized = new ArrayList<>();
        // UnauthorizedDispatcher is static, so the listener is removed in finally to keep it from
        // seeing later tests' requests even when an assertion fails.
        UnauthorizedDispatcher.Listener listener = (code, message) -> unauthorized.add(code);
        UnauthorizedDispatcher.addListener(listener);
        try {
            // The server knows no such token and answers 401. That reaches onResponseError and is
            // also dispatched exactly once, as the one-element list check requires.
            HttpConfigurations.getInstance().setUserToken("no-such-token");
            Rec<Object> refused = call(TGHttp.getInstance().getDevicePassword(params("device_id", "1")), new Rec<Object>() {});
            assertFalse(refused.success);
            assertEquals(401, refused.code);
            assertEquals(List.of(401), unauthorized);
        } finally {
            UnauthorizedDispatcher.removeListener(listener);
        }

        // An exception thrown inside a server handler surfaces to the client as code 500.
        server.on("/app/broken", false, c -> {
            throw new IllegalStateException("broken");
        });
        Rec<Object> broken = call(TGHttp.getInstance().post("/app/broken", params()), new Rec<Object>() {});
        assertFalse(broken.success);
        assertEquals(500, broken.code);

        // With the server stopped, the request fails before any response, so onOtherError sets
        // error while code stays 0 and content stays null; tearDown then stops the server a second
        // time.
        server.stop();
        Rec<Object> down = call(TGHttp.getInstance().getPopups(params()), new Rec<Object>() {});
        assertFalse(down.success);
        assertEquals(0, down.code);
        assertNotNull(down.error);
        assertNull(down.content);
    }
}
