// Stand-in for BluetoothKit's BleGattProfile (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library.model;

import java.util.List;

/** The services found on a connected device. */
public class BleGattProfile {

    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) {
        this.services = services;
    }

    public List<BleGattService> getServices() {
        return services;
    }

    @Override
    public String toString() {
        return String.valueOf(services);
    }
}
