/*
 * Subclasses get three callbacks from one broadcast receiver, registered in onResume and
 * unregistered in onPause, so they hear Wi-Fi events only while the screen is in front. The
 * receiver sorts each broadcast by action and forwards only new scan results, Wi-Fi turning off,
 * and a network becoming connected.
 */
package com.tg.app.activity.device.add;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

import com.base.BaseActivity;

/** Base of the hotspot add screens: while in front it hears the phone's Wi-Fi (new scan results, connected, turned off). */
public abstract class ApBaseActivity extends BaseActivity {

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                wifiListChanged();
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // Other Wi-Fi states such as enabling or enabled are ignored, and a missing extra
                // reads as -1 and is ignored too.
                if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) == WifiManager.WIFI_STATE_DISABLED) {
                    wifiUnavailable();
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Network broadcasts also arrive while connecting or disconnecting, but only a
                // connected state is passed on.
                if (info != null && info.isConnected()) {
                    wifiConnected();
                }
            }
        }
    };

    protected abstract void wifiListChanged();

    protected abstract void wifiConnected();

    protected abstract void wifiUnavailable();

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered as not exported, so other apps cannot send broadcasts to it, while system
        // Wi-Fi broadcasts still arrive.
        ContextCompat.registerReceiver(this, wifiReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(wifiReceiver);
    }
}
