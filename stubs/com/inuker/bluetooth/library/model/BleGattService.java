// Stand-in for BluetoothKit's BleGattService (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library.model;

import java.util.List;
import java.util.UUID;

/** One GATT service and its characteristics. */
public class BleGattService {

    private final UUID uuid;
    private final List<BleGattCharacter> characters;

    public BleGattService(UUID uuid, List<BleGattCharacter> characters) {
        this.uuid = uuid;
        this.characters = characters;
    }

    public UUID getUUID() {
        return uuid;
    }

    public List<BleGattCharacter> getCharacters() {
        return characters;
    }

    @Override
    public String toString() {
        return "Service: " + uuid + "\n" + characters;
    }
}
