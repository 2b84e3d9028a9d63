/*
 * Tests the Bluetooth add-device search model with a real repository over Robolectric's shadow
 * Bluetooth adapter and LE scanner. Scan results are placed in the shadow scanner before the
 * search starts. The model is then given intents for the system Bluetooth state and the permission
 * state. Its state and the UI effects collected from its flow are checked after the main looper is
 * idled.
 */
package com.ixdevex.icam.feat.device_manage.add.blue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import androidx.lifecycle.ViewModelKt;
import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.icam.data.bluetooth.DefaultBluetoothRepository;
import com.ixdevex.icam.data.bluetooth.source.DefaultBluetoothRemoteDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.flow.FlowKt;

/** Adding over Bluetooth: the search screen's model lists the cameras found nearby and opens Wi-Fi set-up for one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothSanDeviceViewModelTest {

    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothSanDeviceViewModel viewModel;
    /**
     * Every UI effect the model emits, in order, filled by the collector started in setUp.
     */
    private final List<BluetoothSanDeviceUiEffect> effects = new ArrayList<>();

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // Grants the runtime permissions that scanning and reading device names need on current
        // Android.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        viewModel = new BluetoothSanDeviceViewModel(new DefaultBluetoothRepository(new DefaultBluetoothRemoteDataSource(app)));
        // Collects effects in the model's own scope, so effects emitted while the looper is idled
        // are recorded; the collection ends when the model is cleared.
        FlowKt.launchIn(FlowKt.onEach(viewModel.getUiEffect(), (effect, c) -> {
            effects.add(effect);
            return Unit.INSTANCE;
        }), ViewModelKt.getViewModelScope(viewModel));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void advertise(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // A result with no scan record, RSSI -50 and timestamp 0. The shadow scanner hands it to
        // scans that are started later.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
    }

    @Test
    public void listsOnlyCamerasAndOpensWifiSetupForTheTappedOne() {
        shadowOf(adapter).setEnabled(true);
        // a camera waiting to be added and another device advertise nearby
        advertise("00:11:22:33:44:55", "AICAM_5A01");
        advertise("00:11:22:33:44:66", "Kitchen speaker");

        viewModel.setIntent(new BluetoothSanDeviceIntent.SystemBluetoothState(true));
        // Bluetooth on plus permission state 0 is the pair of intents that starts the search in
        // this test.
        viewModel.setIntent(new BluetoothSanDeviceIntent.ScanPermissionState(0));
        idle();

        List<com.brirolin.feature.binding.search.SearchedDevice> found = viewModel.getState().getDeviceList();
        // Only the camera's name is kept; the other nearby device is filtered out.
        assertEquals(1, found.size());
        assertEquals("AICAM_5A01", found.get(0).getName());

        viewModel.setIntent(new BluetoothSanDeviceIntent.ItemClick(0));
        idle();
        // The effect carries the tapped device's address; contains relies on the effect's
        // equality.
        assertTrue(effects.contains(new BluetoothSanDeviceUiEffect.NavBluetoothDeviceSetWifi("00:11:22:33:44:55")));
    }

    @Test
    public void bluetoothOffStopsTheSearchAndShowsTheWarning() {
        // The adapter is never enabled in this test, and the model is told that Bluetooth is off.
        viewModel.setIntent(new BluetoothSanDeviceIntent.SystemBluetoothState(false));
        viewModel.setIntent(new BluetoothSanDeviceIntent.ScanPermissionState(0));
        idle();
        BluetoothSanDeviceUiState state = viewModel.getState();
        assertTrue(state.getDeviceList().isEmpty());
        // The description's second part holds the text shown when scanning cannot run.
        assertEquals(app.getString(com.ixdevex.icam.feat.device_manage.R.string.bluetooth_scan_unable_description),
                state.getDescription().getSecond());
        // the first report of Bluetooth off asks to turn it on
        assertTrue(state.getLaunchSystemBluetoothDialogShowing());
    }
}
