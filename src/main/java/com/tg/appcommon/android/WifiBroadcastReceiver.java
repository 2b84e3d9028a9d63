/*
 * Maps three Wi-Fi system broadcasts onto the listener. The Wi-Fi state change calls onUnavailable
 * only for the disabled state. The network state change calls onWifiConnected only when its
 * NetworkInfo says connected. Scan results always call onWifiListChanged. The receiver keeps
 * nothing but the listener, which setListener can swap at any time; a broadcast that arrives while
 * no listener is set is dropped.
 */
package com.tg.appcommon.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Turns the system's Wi-Fi broadcasts into three events: Wi-Fi switched off, a Wi-Fi network
 * connected, and new scan results.
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "WifiBroadcastReceiver";

    public interface WifiBroadcastReceiverListener {
        void onUnavailable();

        void onWifiConnected();

        void onWifiListChanged();
    }

    private WifiBroadcastReceiverListener listener;

    public void setListener(WifiBroadcastReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        // The listener is read once into a local, so the null check and the call below see the
        // same object even if setListener runs in between.
        WifiBroadcastReceiverListener l = listener;
        if (action == null || l == null) {
            return;
        }
        switch (action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // A missing extra reads as WIFI_STATE_UNKNOWN, so it never triggers onUnavailable;
                // enabling, enabled and disabling are ignored too.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_DISABLED) {
                    TGLog.i(TAG, "wifi disabled");
                    l.onUnavailable();
                }
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                // Disconnected or connecting states are ignored, and so is a broadcast that
                // carries no NetworkInfo.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected()) {
                    TGLog.i(TAG, "wifi connected");
                    l.onWifiConnected();
                }
                break;
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                l.onWifiListChanged();
                break;
            default:
                break;
        }
    }
}
