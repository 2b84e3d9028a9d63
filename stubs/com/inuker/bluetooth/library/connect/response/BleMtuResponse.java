// Stand-in for BluetoothKit's BleMtuResponse (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library.connect.response;

/** code 0 with the MTU granted, or a failure code with null. */
public interface BleMtuResponse {
    void onResponse(int code, Integer mtu);
}
