// Stand-in for the app's BluetoothKit client holder in com.inuker.bluetooth.library (BluetoothKit is jcenter only; not served here).
package com.inuker.bluetooth.library;

import com.blankj.utilcode.util.Utils;

/** Holds the one BluetoothClient of the process, made on first use with the application context. */
public class ClientManager {

    private static volatile BluetoothClient client;

    public static BluetoothClient getClient() {
        if (client == null) {
            synchronized (ClientManager.class) {
                if (client == null) {
                    client = new BluetoothClient(Utils.getApp());
                }
            }
        }
        return client;
    }
}
