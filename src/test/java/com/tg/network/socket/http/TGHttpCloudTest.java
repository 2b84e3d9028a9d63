package com.tg.network.socket.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.ad.core.common.network.auth.UnauthorizedDispatcher;
import com.tg.stub.cloud.CloudServer;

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

/** The cloud client against the stand-in server: sign-in, devices, and how failures reach the observer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TGHttpCloudTest {

    /** Records what a call delivered. */
    static class Rec<T> extends ClientObserver<T> {
        T content;
        boolean success;
        int code;
        String error;

        @Override
        public void onSuccess(T content) {
            this.success = true;
            this.content = content;
        }

        @Override
        public void onResponseError(int errorCode, String errorInfo) {
            code = errorCode;
            error = errorInfo;
        }

        @Override
        public void onOtherError(String error) {
            this.error = error;
        }
    }

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
        HttpConfigurations.getInstance().setUserToken("");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T> Rec<T> call(Observable<?> call, Rec<T> rec) {
        @SuppressWarnings("unchecked")
        Observable<com.brirolin.core.backend.service.request.HttpResponse> c =
                (Observable<com.brirolin.core.backend.service.request.HttpResponse>) call;
        c.blockingSubscribe(rec);
        return rec;
    }

    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void loginAcceptsOnlyTheRegisteredPassword() {
        TGHttp http = TGHttp.getInstance();
        assertTrue(call(http.register(params("account", "ann@example.com", "password", "secret1")), new Rec<Object>() {}).success);

        Rec<Map<String, Object>> wrong = call(http.login(params("account", "ann@example.com", "password", "secret2")), new Rec<Map<String, Object>>() {});
        assertFalse(wrong.success);
        assertEquals(10002, wrong.code);

        Rec<Map<String, Object>> right = call(http.login(params("account", "ann@example.com", "password", "secret1")), new Rec<Map<String, Object>>() {});
        assertTrue(right.success);
        assertFalse(String.valueOf(right.content.get("token")).isEmpty());
    }

    @Test
    public void failuresReachTheObserversFailurePath() {
        List<Integer> unauthorized = new ArrayList<>();
        UnauthorizedDispatcher.Listener listener = (code, message) -> unauthorized.add(code);
        UnauthorizedDispatcher.addListener(listener);
        try {
            HttpConfigurations.getInstance().setUserToken("no-such-token");
            Rec<Object> refused = call(TGHttp.getInstance().getDevicePassword(params("device_id", "1")), new Rec<Object>() {});
            assertFalse(refused.success);
            assertEquals(401, refused.code);
            assertEquals(List.of(401), unauthorized);
        } finally {
            UnauthorizedDispatcher.removeListener(listener);
        }

        server.on("/app/broken", false, c -> {
            throw new IllegalStateException("broken");
        });
        Rec<Object> broken = call(TGHttp.getInstance().post("/app/broken", params()), new Rec<Object>() {});
        assertFalse(broken.success);
        assertEquals(500, broken.code);

        server.stop();
        Rec<Object> down = call(TGHttp.getInstance().getPopups(params()), new Rec<Object>() {});
        assertFalse(down.success);
        assertEquals(0, down.code);
        assertNotNull(down.error);
        assertNull(down.content);
    }
}
