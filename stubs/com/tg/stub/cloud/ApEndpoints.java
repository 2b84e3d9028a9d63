// Stands in for the camera's own bind call to the cloud after it was given Wi-Fi settings on its hotspot (add device area).
package com.tg.stub.cloud;

import net.p2plink.SimulatedDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The simulated camera, reached on its own hotspot, takes the Wi-Fi settings (32774: SSID 64, password 64, user id
 * int, bind token 48), answers 32775 and, as a real camera does once online, binds itself to that user on this
 * server with the token, by which the app's bind polling then finds it.
 */
final class ApEndpoints {

    static final int CMD_SET_WIFI = 32774;

    private ApEndpoints() {
    }

    static void register(CloudServer s) {
        CloudState st = s.state();
        SimulatedDevice.shared().handle(CMD_SET_WIFI, (peer, d) -> {
            peer.state().settings.put(CMD_SET_WIFI, d);
            peer.reply(CMD_SET_WIFI + 1, new byte[4]);
            String uuid = peer.state().uuid;
            uuid = uuid.substring(uuid.indexOf('_') + 1);
            CloudState.User owner = st.userById(ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN).getInt(128));
            if (owner == null || text(d, 0, 64).isEmpty()) return;
            st.settings(uuid).put("bind_token", text(d, 132, 48));
            Object type = st.settings(uuid).get("device_type");
            st.bind(owner, uuid, null, type == null ? peer.state().deviceType : (String) type);
        });
    }

    private static String text(byte[] d, int from, int len) {
        int end = from;
        while (end < from + len && end < d.length && d[end] != 0) end++;
        return new String(d, from, end - from, StandardCharsets.UTF_8);
    }
}
