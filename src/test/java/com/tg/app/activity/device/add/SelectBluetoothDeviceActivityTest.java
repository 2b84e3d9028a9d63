/*
 * Runs the Bluetooth LE add flow against a local CloudServer and a simulated BleCamera. The test
 * switches on shadow Bluetooth and location, grants the scan and connect permissions, and plants
 * one scan result for a device named "TC_BLE01" at the camera's address. It picks that entry from
 * the list, types the home Wi-Fi, and then polls the connect screen until the naming screen
 * starts. Finally it checks that the camera got the Wi-Fi name and that the server bound it to the
 * logged-in account. tearDown empties CameraHub and stops the server.
 */
package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.blankj.utilcode.util.Utils;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.stub.cloud.CloudServer;

import net.p2plink.BleCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/** Adding a camera over Bluetooth LE: pick the "TC" camera found nearby, give it the Wi-Fi, and it binds itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectBluetoothDeviceActivityTest {

    private CloudServer server;

    @After
    public void tearDown() {
        // CameraHub is a process-wide singleton; emptying it keeps this test's camera out of later
        // tests.
        CameraHub.getInstance().removeAll();
        server.stop();
    }

    @Test
    public void theTappedCameraTakesTheWifiOverBluetoothAndIsNamedNext() throws Exception {
        server = HomeTestSupport.startAndLogin("ble@example.com");
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // Both location and the Bluetooth scan, advertise and connect permissions are granted, so
        // the list can scan without prompting.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        // Location services and the adapter are switched on in the shadows before the list starts
        // scanning.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // a camera in set-up mode advertises nearby
        String address = String.format("C0:FF:EE:%02X:%02X:%02X", (int) (Math.random() * 256), (int) (Math.random() * 256), (int) (Math.random() * 256));
        String uuid = "SIMBLE" + System.nanoTime();
        // The simulated camera answers at this address and binds itself under `uuid` through the
        // server state once it has Wi-Fi.
        BleCamera camera = BleCamera.switchOn(address, uuid, server.state());
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("TC_BLE01");
        // A single scan result with no scan record, RSSI -50 and timestamp 0.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));

        SelectBluetoothDeviceActivity select = Robolectric.buildActivity(SelectBluetoothDeviceActivity.class).setup().get();
        ListView list = select.findViewById(R.id.device_add_ap_camera_list);
        // Exactly one entry is expected, so the tap at index 0 is the planted camera.
        HomeTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        // The list's item click is driven with index 0 and no row view.
        list.performItemClick(null, 0, 0);
        Intent wifiScreen = shadowOf(select).getNextStartedActivity();
        // The address is passed on to the Wi-Fi screen as "device_bluetooth".
        assertEquals(address, wifiScreen.getStringExtra("device_bluetooth"));

        BluetoothDeviceSetWifiActivity wifi = Robolectric.buildActivity(BluetoothDeviceSetWifiActivity.class, wifiScreen).setup().get();
        ((EditText) wifi.findViewById(R.id.device_ap_add_set_wifi_name)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.device_ap_add_set_wifi_password)).setText("net-pass");
        wifi.findViewById(R.id.btn_before_add_next).performClick();
        Intent connectScreen = shadowOf(wifi).getNextStartedActivity();
        assertEquals(ApConnectActivityEx.class.getName(), connectScreen.getComponent().getClassName());

        // the waiting screen writes the Wi-Fi to the camera over BLE; the camera binds itself and the app finds it
        ApConnectActivityEx connect = Robolectric.buildActivity(ApConnectActivityEx.class, connectScreen).setup().get();
        Intent named = null;
        // Up to 300 passes, each advancing 500 ms of simulated time and sleeping 20 ms of real
        // time so other threads can make progress. That gives up to 150 s of simulated waiting.
        for (int i = 0; i < 300 && named == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            named = shadowOf(connect).getNextStartedActivity();
        }
        // camera.ssid proves the Wi-Fi name was written to the camera over BLE.
        assertEquals("HomeNet", camera.ssid);
        Map<String, Object> bound = server.state().deviceByUuid(uuid);
        assertNotNull(bound);
        assertEquals(server.state().user("ble@example.com").id, ((Number) bound.get("user_id")).longValue());
        assertNotNull(named);
        assertEquals(ApSetNameActivity.class.getName(), named.getComponent().getClassName());
        assertEquals(uuid, named.getStringExtra("device_uuid"));
    }
}
