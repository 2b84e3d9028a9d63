/*
 * Checks the hotspot-joining screen using shadow Wi-Fi alone, with no server. The test plants one
 * scan result for a hotspot named with the configured prefix, opens the screen for that SSID,
 * checks the password hint and the show-password label, then types a password and presses join.
 * Switching the shadow connection to the hotspot lets the screen finish with RESULT_OK.
 */
package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;

/** The phone joins the device's hotspot: found in the scan, joined with its password, then the screen hands back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WiFiAccessGuideActivityTest {

    @Test
    public void joiningTheFoundHotspotReturnsOk() {
        Application app = RuntimeEnvironment.getApplication();
        // The name is the configured hotspot prefix followed by a fixed serial, so the screen
        // treats it as a device hotspot.
        String ap = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + "SIMAP0000009";
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // One WPA2 network at -40 dBm on 2412 MHz, channel 1 of 2.4 GHz.
        shadowOf(wm).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(ap, "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412)));

        WiFiAccessGuideActivity guide = Robolectric.buildActivity(WiFiAccessGuideActivity.class,
                new Intent(app, WiFiAccessGuideActivity.class).putExtra("PARAM_AP_SSID", ap)).setup().visible().get();
        // Idling lets work the screen posted at start-up run before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        EditText password = guide.findViewById(R.id.edt_password);
        TextView showPassword = guide.findViewById(R.id.checkBox);
        assertEquals(app.getString(R.string.ap_hotspot_password), password.getHint().toString());
        assertTrue(HomeTestSupport.onScreen(showPassword) && app.getString(R.string.ap_set_wifi_show_password).contentEquals(showPassword.getText()));
        password.setText("12345678");
        guide.findViewById(R.id.join).performClick();
        // Join adds exactly one configured network.
        assertEquals(1, wm.getConfiguredNetworks().size());

        WifiInfo onHotspot = ShadowWifiInfo.newInstance();
        shadowOf(onHotspot).setSSID(ap);
        shadowOf(wm).setConnectionInfo(onHotspot);
        // Two seconds of simulated time let the screen notice the new connection and finish by
        // itself, with no further tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }
}
