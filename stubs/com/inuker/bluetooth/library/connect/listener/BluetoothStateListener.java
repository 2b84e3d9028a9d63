// Stand-in for BluetoothKit's BluetoothStateListener (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library.connect.listener;

/** Told when the Bluetooth adapter has turned on (true) or off (false). */
public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
