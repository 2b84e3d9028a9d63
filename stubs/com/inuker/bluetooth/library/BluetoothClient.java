// Stand-in for BluetoothKit's BluetoothClient (com.inuker.bluetooth:library, jcenter only; not served here). The adapter state and the LE scan are Android's; a connect, read and write reach the simulated camera in range under that address (net.p2plink.BleCamera), and fail when there is none.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import net.p2plink.BleCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** All callbacks arrive on the main thread. */
public class BluetoothClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BluetoothStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<BleConnectStatusListener>> connectStatusListeners = new HashMap<>();
    private final Set<String> connected = ConcurrentHashMap.newKeySet();
    private BroadcastReceiver stateReceiver;
    private SearchResponse searchResponse;
    private ScanCallback leScanCallback;
    private final Runnable searchEnd = () -> {
        stopLeScan();
        SearchResponse response = searchResponse;
        searchResponse = null;
        if (response != null) {
            response.onSearchStopped();
        }
    };

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = adapter();
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Asks the adapter to turn on; the state listeners hear when it has. */
    @SuppressWarnings("deprecation")
    public boolean openBluetooth() {
        BluetoothAdapter adapter = adapter();
        try {
            return adapter != null && adapter.enable();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (listener == null || stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
        synchronized (this) {
            if (stateReceiver == null) {
                stateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        // the turning-on/off states in between are not reported
                        if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                            for (BluetoothStateListener l : stateListeners) {
                                l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                            }
                        }
                    }
                };
                ContextCompat.registerReceiver(context, stateReceiver,
                        new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        }
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.remove(listener);
    }

    /** Status changes of a connection to mac (a connect made is reported). */
    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        synchronized (connectStatusListeners) {
            List<BleConnectStatusListener> list = connectStatusListeners.get(mac);
            if (list == null) {
                list = new ArrayList<>();
                connectStatusListeners.put(mac, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        synchronized (connectStatusListeners) {
            List<BleConnectStatusListener> list = connectStatusListeners.get(mac);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /** Runs the request's scan steps one after another: onSearchStarted, then onSearchStopped when their time is up. */
    public void search(SearchRequest request, SearchResponse response) {
        if (response == null) {
            return;
        }
        if (searchResponse != null) {
            stopSearch();
        }
        if (!isBluetoothOpened()) {
            mainHandler.post(response::onSearchCanceled);
            return;
        }
        searchResponse = response;
        mainHandler.post(response::onSearchStarted);
        // Only one LE scan runs, for the sum of all step durations, so a classic step also scans
        // LE devices. The library runs each step in turn and uses classic discovery for the
        // classic ones.
        startLeScan(response);
        mainHandler.postDelayed(searchEnd, request == null ? 0 : request.getTotalDuration());
    }

    /** Scans over Android's LE scanner; each result is reported as found on the main thread. */
    private void startLeScan(SearchResponse response) {
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        leScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                SearchResult found = new SearchResult(result.getDevice(), result.getRssi(), record);
                mainHandler.post(() -> {
                    if (searchResponse == response) {
                        response.onDeviceFounded(found);
                    }
                });
            }
        };
        try {
            scanner.startScan(leScanCallback);
        } catch (SecurityException e) {
            leScanCallback = null;
        }
    }

    private void stopLeScan() {
        ScanCallback callback = leScanCallback;
        leScanCallback = null;
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (callback != null && scanner != null) {
            try {
                scanner.stopScan(callback);
            } catch (SecurityException ignored) {
            }
        }
    }

    /** Ends a running search early; it reports onSearchCanceled. */
    public void stopSearch() {
        mainHandler.removeCallbacks(searchEnd);
        stopLeScan();
        SearchResponse response = searchResponse;
        searchResponse = null;
        if (response != null) {
            mainHandler.post(response::onSearchCanceled);
        }
    }

    /** Connects to the simulated camera at mac and reports its services; fails when none is in range. */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        // The options are ignored: there is one lookup, no retry and no timeout. The library
        // retries the connect and the service discovery, and waits for each, as the options say.
        BleCamera camera = BleCamera.at(mac);
        if (camera != null) {
            connected.add(mac);
        }
        mainHandler.post(() -> {
            if (camera != null) {
                List<BleConnectStatusListener> listeners;
                synchronized (connectStatusListeners) {
                    listeners = new ArrayList<>(connectStatusListeners.getOrDefault(mac, Collections.emptyList()));
                }
                for (BleConnectStatusListener l : listeners) {
                    l.onConnectStatusChanged(mac, Constants.STATUS_CONNECTED);
                }
            }
            if (response != null) {
                response.onResponse(camera == null ? Constants.REQUEST_FAILED : 0, camera == null ? null
                        : new BleGattProfile(Collections.singletonList(new BleGattService(BleCamera.SERVICE, Collections.singletonList(
                        new BleGattCharacter(BleCamera.CHARACTER, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE))))));
            }
        });
    }

    /** Ends the connection to mac; reads and writes fail until it connects again. */
    public void disconnect(String mac) {
        // No connect status listener hears of this. The library reports a disconnected status to
        // them when the link closes.
        connected.remove(mac);
    }

    private BleCamera connectedCamera(String mac) {
        return connected.contains(mac) ? BleCamera.at(mac) : null;
    }

    /** Connected: the MTU asked for is granted. */
    public void requestMtu(String mac, int mtu, BleMtuResponse response) {
        boolean ok = connectedCamera(mac) != null;
        if (response != null) {
            // The MTU asked for is echoed back without any exchange with the device. The library
            // reports the value the peer agreed to, which can be smaller.
            mainHandler.post(() -> response.onResponse(ok ? 0 : Constants.REQUEST_FAILED, ok ? mtu : null));
        }
    }

    /** The characteristic's value as the camera holds it now; fails when not connected or it has no such one. */
    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        BleCamera camera = connectedCamera(mac);
        byte[] value = camera == null ? null : camera.read(service, character);
        if (response != null) {
            mainHandler.post(() -> response.onResponse(value == null ? Constants.REQUEST_FAILED : 0, value));
        }
    }

    /** Hands value to the camera; fails when not connected or it has no such characteristic. */
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        BleCamera camera = connectedCamera(mac);
        boolean ok = camera != null && camera.write(service, character, value);
        if (response != null) {
            mainHandler.post(() -> response.onResponse(ok ? 0 : Constants.REQUEST_FAILED));
        }
    }
}
