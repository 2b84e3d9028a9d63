/*
 * Tests the Wi-Fi list screen with Robolectric's shadow WifiManager and ConnectivityManager. The
 * first test reaches the screen from the device-not-found screen and feeds it three scan results
 * and a scan broadcast. It then checks which networks are listed and in what order. The second
 * test calls connectToNetwork for two networks in turn and counts the network callbacks still
 * registered.
 */
package com.tg.app.activity.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.tg.app.R;
import com.tg.app.activity.device.add.DisScanDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;
import java.util.List;

/** No camera found: "search again" lists the Wi-Fi networks around, named ones only, strongest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiListActivityTest {

    @Test
    public void searchAgainListsNamedNetworksStrongestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        // Fine location is granted first, since Android gives out Wi-Fi scan results only with
        // location permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DisScanDeviceActivity notFound = Robolectric.setupActivity(DisScanDeviceActivity.class);
        notFound.findViewById(R.id.device_ap_add_again).performClick();
        Intent next = shadowOf(notFound).getNextStartedActivity();
        assertEquals(WifiListActivity.class.getName(), next.getComponent().getClassName());

        // Three networks are given: a named one at -70 dBm, an unnamed one at -20 dBm (the
        // strongest), and a named one at -40 dBm.
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "[WPA2-PSK]", -70, 2412),
                ShadowScanResult.newInstance("", "00:00:00:00:00:02", "", -20, 2412),
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:03", "[ESS]", -40, 2437)));
        WifiListActivity list = Robolectric.buildActivity(WifiListActivity.class, next).setup().get();
        // The scan broadcast is sent after the screen is set up, and idling the main looper
        // delivers it.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, list.findViewById(R.id.recyclerView).getVisibility());
        // The unnamed network is left out even though it is strongest, and -40 ranks above -70,
        // which gives Cafe then Home.
        assertEquals(2, list.getScanResults().size());
        assertEquals("Cafe", list.getScanResults().get(0).SSID);
        assertEquals("Home", list.getScanResults().get(1).SSID);
    }

    @Test
    public void tappingAnotherNetworkReleasesTheRequestOfTheFirst() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        List<ScanResult> around = Arrays.asList(ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:03", "[ESS]", -40, 2437),
                ShadowScanResult.newInstance("Shop", "00:00:00:00:00:04", "[ESS]", -50, 2412));
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(around);
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        // two open networks tapped in turn: only the last one is still asked for
        activity.connectToNetwork(around.get(0), null);
        activity.connectToNetwork(around.get(1), null);
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
    }
}
