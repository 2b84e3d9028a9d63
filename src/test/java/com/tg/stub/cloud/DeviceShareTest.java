package com.tg.stub.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.core.backend.service.request.HttpResponse;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.LoginBean;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.config.ApiUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** Sharing a device with another account and ending it, through the app's cloud client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceShareTest {

    static class Rec<T> extends ClientObserver<T> {
        T content;
        boolean success;
        int code;

        @Override
        public void onSuccess(T content) {
            success = true;
            this.content = content;
        }

        @Override
        public void onResponseError(int errorCode, String errorInfo) {
            code = errorCode;
        }

        @Override
        public void onOtherError(String error) {
        }
    }

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T> Rec<T> call(Observable<HttpResponse> call, Rec<T> rec) {
        call.blockingSubscribe(rec);
        return rec;
    }

    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void signIn(String account) {
        TGHttp http = TGHttp.getInstance();
        call(http.register(params("account", account, "password", "secret1")), new Rec<Object>() {});
        Rec<LoginBean> login = call(http.login(params("account", account, "password", "secret1")), new Rec<LoginBean>() {});
        HttpConfigurations.getInstance().setUserToken(login.content.access_token);
    }

    @SuppressWarnings("unchecked")
    private static List<DeviceItem> devices() {
        Rec<Map<String, Object>> list = call(TGHttp.getInstance().post(ApiUrl.DEVICE_LIST_DETAIL, params("page", 1)),
                new Rec<Map<String, Object>>() {});
        return JSON.parseArray(JSON.toJSONString(list.content.get("devices")), DeviceItem.class);
    }

    @Test
    public void sharedDeviceIsListedAsSharedAndLeavingKeepsItForTheOwner() {
        TGHttp http = TGHttp.getInstance();
        signIn("carol@example.com");
        signIn("owner@example.com");
        Rec<Map<String, Object>> bound = call(http.post("/app/device/bind", params("uuid", "CAM-9")), new Rec<Map<String, Object>>() {});
        String id = String.valueOf(((Number) bound.content.get("id")).longValue());

        assertEquals(20004, call(http.shareDevice(params("account", "nobody@example.com", "device_id", id)), new Rec<Object>() {}).code);
        assertTrue(call(http.shareDevice(params("account", "carol@example.com", "device_id", id)), new Rec<Object>() {}).success);

        signIn("carol@example.com");
        List<DeviceItem> shared = devices();
        assertEquals("CAM-9", shared.get(0).uuid);
        assertTrue(DeviceHelper.isShare(shared.get(0)));
        // the one it was shared with may not share it on
        assertEquals(20005, call(http.shareDevice(params("account", "owner@example.com", "device_id", id)), new Rec<Object>() {}).code);

        assertTrue(call(http.post(ApiUrl.DEVICE_UNBIND, params("device_id", id)), new Rec<Object>() {}).success);
        assertTrue(devices().isEmpty());

        signIn("owner@example.com");
        List<DeviceItem> own = devices();
        assertEquals(1, own.size());
        assertFalse(DeviceHelper.isShare(own.get(0)));
    }
}
