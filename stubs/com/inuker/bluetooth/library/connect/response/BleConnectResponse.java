// Stand-in for BluetoothKit's BleConnectResponse (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/** code 0 with the discovered services, or a failure code with null. */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
