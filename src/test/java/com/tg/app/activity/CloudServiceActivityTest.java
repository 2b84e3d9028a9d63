/*
 * Follows a data-plan purchase from the reminder screen to billing. setUp logs in, keeps the token
 * both in HttpConfigurations and in the pre_token preference, binds a SIM device, and waits for
 * the global config to load from the server. The test taps buy on Buy4GServiceReminderActivity and
 * builds CloudServiceActivity from the queued intent. It checks the web page URL, then calls the
 * page's JavaScript bridge by reflection as the web page would. A GooglePay purchase leaves
 * billing not ready and no service on the device. closeWebview finishes the page.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.R;
import com.tg.app.activity.device.Buy4GServiceReminderActivity;
import com.tg.app.helper.GoogleBillingManager;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.module.AppModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/** The service purchase page of a device: opened from the data-plan reminder, its buy call reaches billing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudServiceActivityTest {

    private static final String UUID = "AB12CD34EF56";
    private CloudServer server;
    private long deviceId;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        server = new CloudServer().start();
        CloudState.User user = server.state().register("ann@example.com", "secret123");
        String token = server.state().login("ann@example.com", "secret123");
        HttpConfigurations.getInstance().setUserToken(token);
        PreferenceUtil.setString(app, "pre_token", token);
        // The device is bound with type sim, and the id returned by the server is passed to the
        // reminder and expected in the page URL.
        deviceId = ((Number) server.state().bind(user, UUID, "Gate", "sim").get("id")).longValue();
        // A one-element array lets the callback lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] loaded = new boolean[1];
        TGGlobalConfigHelper.getInstance().getGlobalConfigFromServer(() -> loaded[0] = true);
        long end = System.currentTimeMillis() + 10_000;
        // Waits up to 10 s, idling the main looper so the config callback can run. A timeout is
        // not asserted; the test simply continues.
        while (System.currentTimeMillis() < end && !loaded[0]) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void buyOpensTheDataPlanPageWhosePurchaseStaysUnpaid() throws Exception {
        // The extra keys are spelled exactly as the reminder reads them, including KYE_DEVICE_ID.
        Intent remind = new Intent().putExtra("KYE_DEVICE_ID", deviceId).putExtra("device_type", "sim").putExtra("device_uuid", UUID);
        Buy4GServiceReminderActivity reminder = Robolectric.buildActivity(Buy4GServiceReminderActivity.class, remind).setup().get();
        reminder.findViewById(R.id.buy).performClick();
        Intent next = shadowOf(reminder).getNextStartedActivity();
        assertEquals(CloudServiceActivity.class.getName(), next.getComponent().getClassName());

        CloudServiceActivity page = Robolectric.buildActivity(CloudServiceActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.cloud_service_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must point at this server's page for SIM plans and carry this device's id. It is
        // passed as the message so a failure shows it.
        assertTrue(url, url.startsWith(server.baseUrl()) && url.contains("#/pages/sim/index") && url.contains("device_id=" + deviceId));

        // the page's buy button: the bridge hands the plan to Google billing, which has no store here
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // The bridge's method is found by name and signature. setAccessible also allows the call
        // when the bridge class itself is not public.
        Method call = bridge.getClass().getMethod("jsCallFunc", String.class);
        call.setAccessible(true);
        // The outer JSON names the function. Its param is itself a JSON string, hence the doubled
        // escapes, holding the pay type, merchant number and plan id.
        call.invoke(bridge, "{\"funcName\":\"inAppPurchase\",\"param\":\"{\\\"pay_type\\\":\\\"GooglePay\\\",\\\"merchant_number\\\":\\\"o1\\\",\\\"contract_plan_id\\\":\\\"sim_month|1.99\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // With no store, billing never becomes ready, so nothing is charged.
        assertFalse(GoogleBillingManager.getInstance().isReady());
        // No service entry was written to the device's settings on the server.
        assertNull("no service was bought", server.state().settings(UUID).get("service"));

        call.invoke(bridge, "{\"funcName\":\"closeWebview\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
