/*
 * Tests the JavaScript bridge of the web service pages. setUp logs in and waits for the global
 * config to load from the server. The test then opens a wifi camera's device sheet, taps its third
 * tile and builds CloudServiceActivity from the captured intent. The private call helper invokes
 * the bridge object registered as "android" the way page script would, then idles the looper so UI
 * changes take effect. The checks run in sequence on one page: feature query, user info, title and
 * back button, device reset, opening and closing a second web page, and finally unregistration,
 * which finishes the page.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceBusinessActivity;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Map;

/** Job 50: a service page opened from the device sheet calls the app through its JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebBridgeTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startAndLogin("web@example.com");
        boolean[] loaded = new boolean[1];
        // The config must load before any page opens. The callback sets a flag held in a
        // one-element array.
        TGGlobalConfigHelper.getInstance().getGlobalConfigFromServer(() -> loaded[0] = true);
        HomeTestSupport.waitFor(() -> loaded[0]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What a page's script does: window.android.jsCallFunc(JSON.stringify({funcName, param})). */
    private static String call(WebView web, String func, String param) throws Exception {
        // Robolectric's WebView shadow keeps the objects passed to addJavascriptInterface, so the
        // bridge can be reached without running any script.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method m = bridge.getClass().getMethod("jsCallFunc", String.class);
        // setAccessible lets the reflective call go through even if the bridge class itself is not
        // public.
        m.setAccessible(true);
        // The param is always JSON-encoded as a string, so a structured param such as
        // {"visible":false} arrives as a quoted string. For example, setTitle with AI plans gives
        // {"funcName":"setTitle","param":"AI plans"}. A null param leaves the key out.
        String json = "{\"funcName\":\"" + func + "\"" + (param == null ? "" : ",\"param\":" + com.alibaba.fastjson.JSON.toJSONString(param)) + "}";
        Object result = m.invoke(bridge, json);
        // Idles so that work the bridge posts to the main thread, such as changing the title, runs
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return (String) result;
    }

    @Test
    public void aiPageCallsIntoTheApp() throws Exception {
        String uuid = "WEB-" + System.nanoTime();
        Map<String, Object> d = server.state().bind(server.state().user("web@example.com"), uuid, "Hall", "wifi");
        DeviceItem cam = new DeviceItem();
        cam.id = ((Number) d.get("id")).longValue();
        cam.uuid = uuid;
        cam.device_type = "wifi";
        Application app = RuntimeEnvironment.getApplication();
        DeviceBusinessActivity sheet = Robolectric.buildActivity(DeviceBusinessActivity.class,
                new Intent(app, DeviceBusinessActivity.class).putExtra("ext_device_info", cam)).setup().get();
        RecyclerView tiles = sheet.findViewById(R.id.recyclerview_device_business);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1080, 1920);
        tiles.getChildAt(2).performClick(); // messages, cloud storage, AI service
        Intent next = shadowOf(sheet).getNextStartedActivity();
        CloudServiceActivity page = Robolectric.buildActivity(CloudServiceActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.cloud_service_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is passed as the assertion message, so a failure shows what was actually loaded.
        assertTrue(url, url.contains("#/pages/ai/index") && url.contains("uuid=" + uuid));

        // funcImplemented is expected to answer "1" for deviceReset, a function name the bridge
        // supports.
        assertEquals("1", call(web, "funcImplemented", "deviceReset"));
        assertTrue(call(web, "getUserInfo", null).contains("\"systemVersion\":\"Android "));
        call(web, "setTitle", "AI plans");
        assertEquals("AI plans", ((TextView) page.findViewById(R.id.device_name)).getText().toString());
        call(web, "setBackButton", "{\"visible\":false}");
        assertEquals(View.GONE, page.findViewById(R.id.back_toolbar).getVisibility());

        call(web, "deviceReset", null);
        // The reset call starts another activity, and only its wifi_uuid extra is checked.
        Intent reset = shadowOf(page).getNextStartedActivity();
        assertEquals(uuid, reset.getStringExtra("wifi_uuid"));

        call(web, "openWebview", "{\"url\":\"" + server.baseUrl() + "/webview/docs/viewer\",\"autoCloseCurrentWebview\":false}");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebActivity help = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        WebView helpWeb = help.findViewById(R.id.cloud_service_webview);
        // The opened page's URL must be the given URL with a token query parameter appended.
        assertTrue(shadowOf(helpWeb).getLastLoadedUrl().startsWith(server.baseUrl() + "/webview/docs/viewer?token="));
        call(helpWeb, "closeWebview", null);
        assertTrue(help.isFinishing());

        // the account-deletion page: the app forgets the login and goes back to the login screen
        PreferenceUtil.setString(app, "pre_username", "web@example.com");
        call(web, "unregistration", null);
        assertTrue(page.isFinishing());
        assertEquals("", PreferenceUtil.getString(app, "pre_username"));
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().contains("Login"));
    }
}
