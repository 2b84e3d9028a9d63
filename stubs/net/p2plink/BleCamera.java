// Stands in for a camera's Bluetooth LE side while it waits to be set up (add device area); the BluetoothKit stand-in reaches it.
package net.p2plink;

import com.tg.stub.cloud.CloudState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A camera in Bluetooth range under its address, with one GATT service (0x00FF) holding one read/write characteristic
 * (0xFF01). Written the IO-control message 0x8006 (header: type and size as little-endian shorts, 4 bytes; body: SSID 64,
 * password 64, user id int, bind token 48), it takes 0x8007 (result int 0) as the characteristic's value and, as a real
 * camera does once online, binds itself to that user on the server with the token (as the type it reported, its settings' device_type), by which the app finds it.
 */
public final class BleCamera {

    public static final UUID SERVICE = UUID.fromString("000000FF-0000-1000-8000-00805F9B34FB");
    public static final UUID CHARACTER = UUID.fromString("0000FF01-0000-1000-8000-00805F9B34FB");
    static final int CMD_SET_WIFI = 0x8006;
    private static final Map<String, BleCamera> IN_RANGE = new ConcurrentHashMap<>();

    public final String uuid;
    private final CloudState server;
    private volatile byte[] value = new byte[0];
    /** The network it was told to join. */
    public volatile String ssid;

    private BleCamera(String uuid, CloudState server) {
        this.uuid = uuid;
        this.server = server;
    }

    /** Switches a camera on in set-up mode, reachable over Bluetooth LE under address. */
    public static BleCamera switchOn(String address, String uuid, CloudState server) {
        BleCamera camera = new BleCamera(uuid, server);
        IN_RANGE.put(address, camera);
        return camera;
    }

    /** The camera at address, or null when none is in range. */
    public static BleCamera at(String address) {
        return address == null ? null : IN_RANGE.get(address);
    }

    /** The characteristic's value, or null for one it does not have. */
    public byte[] read(UUID service, UUID character) {
        return SERVICE.equals(service) && CHARACTER.equals(character) ? value : null;
    }

    /** False for a characteristic it does not have. */
    public synchronized boolean write(UUID service, UUID character, byte[] data) {
        if (read(service, character) == null) return false;
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length < 8 + 180 || in.getShort(0) != (short) CMD_SET_WIFI) return true;
        value = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putShort((short) (CMD_SET_WIFI + 1)).putShort((short) 4).array();
        ssid = text(data, 8, 64);
        CloudState.User owner = server.userById(in.getInt(8 + 128));
        if (owner != null && !ssid.isEmpty() && server.bind(owner, uuid, null, null) != null) {
            server.settings(uuid).put("bind_token", text(data, 8 + 132, 48));
        }
        return true;
    }

    private static String text(byte[] d, int from, int len) {
        int end = from;
        while (end < from + len && d[end] != 0) end++;
        return new String(d, from, end - from, StandardCharsets.UTF_8);
    }
}
