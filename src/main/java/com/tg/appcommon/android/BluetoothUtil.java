package com.tg.appcommon.android;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

/** Bluetooth adapter state. */
public class BluetoothUtil {

    /** True when the phone has Bluetooth and it is switched on. */
    @SuppressLint("MissingPermission")
    public boolean getBlueToothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            TGLog.i("BluetoothUtil", "[getBlueToothState] " + e.getMessage());
            return false;
        }
    }
}
