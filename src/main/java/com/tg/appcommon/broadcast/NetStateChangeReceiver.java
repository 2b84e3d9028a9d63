/*
 * Tracks the device's network type and tells registered observers when it changes. The constructor
 * seeds the current type from the application, so the first broadcast notifies only if the type
 * really differs. onReceive feeds each connectivity broadcast into updateNetworkType, which
 * filters out repeats and fans out to the observers. registerReceiver must run before
 * unRegisterReceiver, because unregistering uses the context stored at registration.
 */
package com.tg.appcommon.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brirolin.base.toolkit.NetworkType;
import com.brirolin.base.toolkit.NetworkUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.listener.NetStateChangeObserver;

import java.util.ArrayList;
import java.util.List;

public class NetStateChangeReceiver extends BroadcastReceiver {
    /**
     * Last type seen, compared with == against each new reading.
     */
    private NetworkType networkType;
    private List<NetStateChangeObserver> observers;
    private Context registeredContext;

    public NetStateChangeReceiver() {
        this.networkType = NetworkUtil.getNetworkType(TGApplicationBase.getApplication());
        this.observers = new ArrayList();
    }

    /**
     * Only a change notifies: a repeated broadcast with the same type returns early. Going from
     * any type to NETWORK_NO calls onNetDisconnected on every observer. Going to any other type,
     * including from NETWORK_NO, calls onNetConnected with the new type. Observers are called in
     * registration order.
     */
    private void updateNetworkType(NetworkType networkType) {
        if (this.networkType == networkType) {
            return;
        }
        this.networkType = networkType;
        if (networkType == NetworkType.NETWORK_NO) {
            // Observers must not register or unregister inside a callback, since changing the
            // ArrayList during this loop throws ConcurrentModificationException.
            for (NetStateChangeObserver onNetDisconnected : this.observers) {
                onNetDisconnected.onNetDisconnected();
            }
            return;
        }
        for (NetStateChangeObserver onNetConnected : this.observers) {
            onNetConnected.onNetConnected(networkType);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // The type is read fresh from the context rather than from intent extras; other
            // actions are ignored.
            updateNetworkType(NetworkUtil.getNetworkType(context));
        }
    }

    public void registerObserver(NetStateChangeObserver netStateChangeObserver) {
        // Null and already-present observers, found with equals, are skipped, so each observer
        // gets one call per change.
        if (netStateChangeObserver != null && !this.observers.contains(netStateChangeObserver)) {
            this.observers.add(netStateChangeObserver);
        }
    }

    public void registerReceiver(Context context) {
        // Kept for unRegisterReceiver; registering again overwrites it.
        this.registeredContext = context;
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Above API 33 the overload that takes a flags argument is used; at 33 and below the plain
        // overload is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }
    }

    public void unRegisterObserver(NetStateChangeObserver netStateChangeObserver) {
        if (netStateChangeObserver == null) {
            return;
        }
        List<NetStateChangeObserver> list = this.observers;
        if (list == null) {
            return;
        }
        // Removal uses equals; an observer that is not present leaves the list unchanged.
        list.remove(netStateChangeObserver);
    }

    public void unRegisterReceiver() {
        // Needs a prior registerReceiver; otherwise registeredContext is null and this throws
        // NullPointerException.
        this.registeredContext.unregisterReceiver(this);
    }
}
