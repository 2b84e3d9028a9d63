/*
 * Owns at most one WifiBroadcastReceiver at a time. registerReceiver creates it and subscribes it
 * to the Wi-Fi state, network state and scan-results actions; unregisterReceiver removes it. The
 * listener is kept here, so it carries over to a receiver registered later. setReceiverListener
 * may be called before or after registering; either way the live receiver ends up with the latest
 * listener.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/** Registers one WifiBroadcastReceiver for a screen and hands its events to the listener set. */
public class WifiBroadcastReceiverHelper {

    private WifiBroadcastReceiver wifiBroadcastReceiver;
    private WifiBroadcastReceiver.WifiBroadcastReceiverListener listener;

    /** The registered receiver, or null while none is registered. */
    public WifiBroadcastReceiver getWifiBroadcastReceiver() {
        return wifiBroadcastReceiver;
    }

    public void registerReceiver(Context context) {
        // A second register while a receiver is held does nothing, so repeated calls do not
        // register duplicates.
        if (context == null || wifiBroadcastReceiver != null) {
            return;
        }
        WifiBroadcastReceiver receiver = new WifiBroadcastReceiver();
        receiver.setListener(listener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(receiver, filter);
        // The field is set only after registerReceiver returns, so if that call throws, a later
        // call can try again.
        wifiBroadcastReceiver = receiver;
    }

    public void unregisterReceiver(Context context) {
        if (context == null || wifiBroadcastReceiver == null) {
            return;
        }
        // Android throws IllegalArgumentException when the receiver is not registered with this
        // context; it is logged, and the field is still cleared below.
        try {
            context.unregisterReceiver(wifiBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            TGLog.i("WifiBroadcastReceiverHelper", "[unregisterReceiver] " + e.getMessage());
        }
        wifiBroadcastReceiver = null;
    }

    public void setReceiverListener(WifiBroadcastReceiver.WifiBroadcastReceiverListener listener) {
        this.listener = listener;
        if (wifiBroadcastReceiver != null) {
            wifiBroadcastReceiver.setListener(listener);
        }
    }
}
