/*
 * Covers three parts of the hotspot add path for Wi-Fi cameras. The first is the Wi-Fi form on the
 * camera's hotspot sending settings and leading through the waiting screen to naming. The second
 * is the form's back-key confirmation, and the third is the waiting screen ending on the failed
 * page when no camera binds with its token. Each test logs in on its own server, sets the hotspot
 * connection through the WifiManager shadow, and drives waiting screens by advancing the main
 * looper in fixed steps.
 */
package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Map;

/** Adding a Wi-Fi camera through its hotspot: the phone on the camera's hotspot sends the Wi-Fi settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApSetWifiActivityExTest {

    private CloudServer server;

    @After
    public void tearDown() {
        // The scan-by-hotspot flag lives in the shared global config and the first test switches
        // it on, so it is switched back off here after every test.
        TGGlobalConfigHelper.getInstance().config().setAddDeviceByScanAp(false);
        CameraHub.getInstance().removeAll();
        server.stop();
    }

    @Test
    public void wifiSentOnTheHotspotBindsTheCameraAndTheAppFindsIt() throws Exception {
        server = HomeTestSupport.startAndLogin("ap@example.com");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TGGlobalConfigHelper.getInstance().config().setAddDeviceByScanAp(true);
        WifiInfo onHotspot = ShadowWifiInfo.newInstance();
        shadowOf(onHotspot).setSSID(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + "SIMAP0000001");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(onHotspot);

        ApSetWifiActivityEx wifi = Robolectric.buildActivity(ApSetWifiActivityEx.class,
                new Intent(app, ApSetWifiActivityEx.class).putExtra("uuid", "SIMAP0000001").putExtra("wifi_uuid", "SIMAP0000001")).setup().visible().get();
        // Both form fields must be visible and carry a hint.
        for (int id : new int[]{R.id.device_ap_add_set_wifi_name, R.id.device_ap_add_set_wifi_password}) {
            EditText field = wifi.findViewById(id);
            assertTrue("a named field on screen", HomeTestSupport.onScreen(field) && field.getHint().length() > 0);
        }
        TextView showPassword = wifi.findViewById(R.id.device_ap_add_checkbox);
        assertTrue("the named check box on screen", HomeTestSupport.onScreen(showPassword) && showPassword.getText().length() > 0);
        ((EditText) wifi.findViewById(R.id.device_ap_add_set_wifi_name)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.device_ap_add_set_wifi_password)).setText("net-pass");
        wifi.findViewById(R.id.btn_before_add_next).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes each intent, so the poll keeps pulling until it finds
        // the one for ApConnectActivityEx, passing over any screen started before it.
        HomeTestSupport.waitFor(() -> (next[0] = shadowOf(wifi).getNextStartedActivity()) != null
                && ApConnectActivityEx.class.getName().equals(next[0].getComponent().getClassName()));
        assertEquals(ApConnectActivityEx.class.getName(), next[0].getComponent().getClassName());

        // the camera took the settings and bound itself to this account with the token the phone sent
        CloudState.User user = server.state().user("ap@example.com");
        Map<String, Object> bound = server.state().deviceByUuid("SIMAP0000001");
        assertNotNull(bound);
        assertEquals(user.id, ((Number) bound.get("user_id")).longValue());
        // The token the form passed to the waiting screen must equal the one in the camera's
        // server settings, tying the bind to what this phone sent.
        assertEquals(next[0].getStringExtra("bind_token"), server.state().settings("SIMAP0000001").get("bind_token"));

        // the waiting screen finds the bound camera by the token and opens the naming screen
        ApConnectActivityEx connect = Robolectric.buildActivity(ApConnectActivityEx.class, next[0]).setup().get();
        Intent[] named = new Intent[1];
        // Up to 300 rounds of 500 ms looper time and 20 ms real sleep (at most 150 s and about 6
        // s) for the waiting screen to find the camera and open naming.
        for (int i = 0; i < 300 && named[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            named[0] = shadowOf(connect).getNextStartedActivity();
        }
        assertEquals(ApSetNameActivity.class.getName(), named[0].getComponent().getClassName());
        assertEquals("SIMAP0000001", named[0].getStringExtra("device_uuid"));
    }

    @Test
    public void theBackKeyAsksBeforeLeavingAndContinuingStays() throws Exception {
        server = HomeTestSupport.startAndLogin("ap-back@example.com");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo onHotspot = ShadowWifiInfo.newInstance();
        shadowOf(onHotspot).setSSID(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + "SIMAP0000002");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(onHotspot);
        ApSetWifiActivityEx wifi = Robolectric.buildActivity(ApSetWifiActivityEx.class,
                new Intent(app, ApSetWifiActivityEx.class).putExtra("uuid", "SIMAP0000002").putExtra("wifi_uuid", "SIMAP0000002")).setup().visible().get();
        // A back press is dispatched as a down event and then an up event through the decor view,
        // the way the key arrives from the system.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            wifi.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // the screen stays and asks; the user goes on adding
        assertFalse(wifi.isFinishing());
        android.view.View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The latest dialog must be showing and contain the confirm_to_add_4g_car text. findText
        // searches its view tree for that string.
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && HomeTestSupport.findText(ask, app.getString(R.string.confirm_to_add_4g_car)) != null);
        // Tapping the view that holds the cancle_add_4g_car text must leave the form open.
        HomeTestSupport.tap(HomeTestSupport.findText(ask, app.getString(R.string.cancle_add_4g_car)));
        assertFalse(wifi.isFinishing());
    }

    @Test
    public void aCameraThatNeverBindsEndsOnTheFailedPage() throws Exception {
        server = HomeTestSupport.startAndLogin("late@example.com");
        Application app = RuntimeEnvironment.getApplication();
        // No camera sent this token, so no bind with it ever appears on the server.
        ApConnectActivityEx connect = Robolectric.buildActivity(ApConnectActivityEx.class,
                new Intent(app, ApConnectActivityEx.class).putExtra("bind_token", "token-nobody-sent")).setup().get();
        Intent failed = null;
        // Up to 200 rounds of one second of looper time. If the failed page has not started within
        // 200 s, failed stays null and assertNotNull stops the test.
        for (int i = 0; i < 200 && failed == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            failed = shadowOf(connect).getNextStartedActivity();
        }
        assertNotNull(failed);
        assertEquals(GlobalAddFailedActivity.class.getName(), failed.getComponent().getClassName());
        GlobalAddFailedActivity page = Robolectric.buildActivity(GlobalAddFailedActivity.class, failed).setup().get();
        TextView tip = page.findViewById(R.id.text_add_faild_tip);
        HomeTestSupport.waitFor(() -> tip.getText().length() > 0);
        assertEquals(app.getString(R.string.please_add_device_faild_tip), tip.getText().toString());

        // the other-way line carries its link, which opens the ways to add a device
        TextView other = page.findViewById(R.id.text_add_other_type);
        // The other-way line must carry exactly one ClickableSpan, and it must cover exactly the
        // txt_add_other_type text. Calling its onClick must start AddChooseActivity.
        ClickableSpan[] link = ((Spanned) other.getText()).getSpans(0, other.length(), ClickableSpan.class);
        assertEquals(1, link.length);
        assertEquals(app.getString(R.string.txt_add_other_type), other.getText().subSequence(((Spanned) other.getText()).getSpanStart(link[0]), ((Spanned) other.getText()).getSpanEnd(link[0])).toString());
        link[0].onClick(other);
        assertEquals(AddChooseActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
