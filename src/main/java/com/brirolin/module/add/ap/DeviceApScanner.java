/*
 * Scans nearby Wi-Fi for device hotspots and reports each batch of results twice through Callback:
 * first every network, then the ones DefaultApMatchRule accepts. startScan checks Wi-Fi and
 * location, registers a receiver for scan-result broadcasts once, reports the cached results at
 * once and asks for a fresh scan; each later broadcast reports again. stopScan unregisters the
 * receiver and calls onFinish, and restartScan runs both in turn.
 */
package com.brirolin.module.add.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

import com.brirolin.module.core.wifi.scan.WiFiScanManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the Wi-Fi around for device hotspots: each fresh scan reports all networks and those the rule takes for a
 * device. Error {@link #ERROR_WIFI_OR_LOCATION_OFF} when Wi-Fi or location is off, so nothing can be scanned.
 */
public class DeviceApScanner {

    public interface Callback {
        void onDeviceApRefresh(List<ScanResult> wifis);

        void onError(int error);

        void onWiFiRefresh(List<ScanResult> wifis);

        void onFinish();
    }

    public static final int ERROR_WIFI_OR_LOCATION_OFF = 1;

    private final Context context;
    private final DefaultApMatchRule rule;
    private final Callback callback;
    /**
     * True from the first startScan that passes its checks until stopScan, so repeated starts
     * register only one receiver and stopScan never unregisters one that was not registered.
     */
    private boolean scanning;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            report();
        }
    };

    private DeviceApScanner(Context context, DefaultApMatchRule rule, Callback callback) {
        this.context = context;
        this.rule = rule;
        this.callback = callback;
    }

    public static DeviceApScanner create(Context context, DefaultApMatchRule rule, Callback callback) {
        return new DeviceApScanner(context, rule, callback);
    }

    private WifiManager wifiManager() {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        WifiManager wm = wifiManager();
        // On error nothing is registered or reported; a receiver left from an earlier start stays
        // registered.
        if (wm == null || !wm.isWifiEnabled() || !WiFiScanManager.scanner().isLocationEnabled(context)) {
            callback.onError(ERROR_WIFI_OR_LOCATION_OFF);
            return;
        }
        if (!scanning) {
            scanning = true;
            ContextCompat.registerReceiver(context, receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // Reports the cached results before asking for a scan, so the caller sees networks before
        // the next broadcast arrives.
        report();
        wm.startScan();
    }

    public void stopScan() {
        if (scanning) {
            scanning = false;
            context.unregisterReceiver(receiver);
            callback.onFinish();
        }
    }

    public void restartScan() {
        stopScan();
        startScan();
    }

    private void report() {
        // If getScanResults returns null, onWiFiRefresh receives null while onDeviceApRefresh
        // receives an empty list.
        List<ScanResult> all = wifiManager().getScanResults();
        List<ScanResult> devices = new ArrayList<>();
        if (all != null) {
            for (ScanResult r : all) {
                if (rule.matches(r)) devices.add(r);
            }
        }
        callback.onWiFiRefresh(all);
        callback.onDeviceApRefresh(devices);
    }
}
