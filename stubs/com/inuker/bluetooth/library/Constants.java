// Stand-in for BluetoothKit's Constants (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library;

/** Result codes passed to the response callbacks. */
public class Constants {
    public static final int REQUEST_FAILED = -1;
    public static final int STATUS_CONNECTED = 0x10;
}
