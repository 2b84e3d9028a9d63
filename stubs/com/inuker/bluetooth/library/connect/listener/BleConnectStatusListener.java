// Stand-in for BluetoothKit's BleConnectStatusListener (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library.connect.listener;

/** Told when the connection to a device opens or closes. */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
