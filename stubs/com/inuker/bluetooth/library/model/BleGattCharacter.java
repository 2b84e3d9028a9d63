// Stand-in for BluetoothKit's BleGattCharacter (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library.model;

import java.util.UUID;

/** One characteristic: its UUID and its BluetoothGattCharacteristic.PROPERTY_* bits. */
public class BleGattCharacter {

    private final UUID uuid;
    private final int property;

    public BleGattCharacter(UUID uuid, int property) {
        this.uuid = uuid;
        this.property = property;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getProperty() {
        return property;
    }

    @Override
    public String toString() {
        return "BleGattCharacter{uuid=" + uuid + ", property=" + property + '}';
    }
}
