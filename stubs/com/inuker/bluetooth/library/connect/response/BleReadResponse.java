// Stand-in for BluetoothKit's BleReadResponse (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library.connect.response;

/** code 0 with the value read, or a failure code with null. */
public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
