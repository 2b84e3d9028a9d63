// Stand-in for BluetoothKit's BleWriteResponse (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library.connect.response;

/** code 0 when the value was written. */
public interface BleWriteResponse {
    void onResponse(int code);
}
