// Stand-in for BluetoothKit's SearchResult (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

/** A device found by a scan; two results are equal when they are the same device address. */
public class SearchResult {

    public final BluetoothDevice device;
    public final int rssi;
    public final byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /** "NULL" when the device gives no name, as the library answers. */
    public String getName() {
        String name = null;
        try {
            name = device == null ? null : device.getName();
        } catch (SecurityException ignored) {
            // no permission to read the name
        }
        return TextUtils.isEmpty(name) ? "NULL" : name;
    }

    public String getAddress() {
        return device == null ? "" : device.getAddress();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchResult)) {
            return false;
        }
        return getAddress().equals(((SearchResult) o).getAddress());
    }

    @Override
    public int hashCode() {
        return getAddress().hashCode();
    }

    @Override
    public String toString() {
        return "SearchResult{name=" + getName() + ", address=" + getAddress() + ", rssi=" + rssi + '}';
    }
}
