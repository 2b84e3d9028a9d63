// Stands in for the cloud server's study-assistant list of a desk lamp with camera.
package com.tg.stub.cloud;

import com.welveto.custom.config.ApiUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A lamp's study sessions are its cloud recordings (the stored objects DEVICE/OSSID/START_MS, each
 * a 5-second segment): /app/learning-assistance/video lists, per recording inside the asked window
 * (start_ts and end_ts, seconds), its ossid and its first and last second, oldest first.
 */
final class LampEndpoints {

    private LampEndpoints() {
    }

    static void register(CloudServer s) {
        s.on(ApiUrl.LEARN_ASSISTANCE, true, c -> {
            String deviceId = c.require("device_id");
            Map<String, Object> device = s.state().device(c.user, deviceId);
            if (device == null) {
                throw new CloudServer.ApiError(CloudEndpoints.ERR_NO_DEVICE, "no such device");
            }
            long from = Long.parseLong(c.require("start_ts")) * 1000;
            long to = Long.parseLong(c.require("end_ts")) * 1000;
            Map<String, long[]> spans = new TreeMap<>();
            for (String key : s.objects.keySet()) {
                String[] parts = key.split("/");
                if (parts.length != 3 || !parts[0].equals(deviceId)) continue;
                long start = Long.parseLong(parts[2]);
                if (start < from || start > to) continue;
                long[] span = spans.computeIfAbsent(parts[1], k -> new long[]{start, start + PlaybackEndpoints.SEGMENT_MS});
                span[0] = Math.min(span[0], start);
                span[1] = Math.max(span[1], start + PlaybackEndpoints.SEGMENT_MS);
            }
            List<Map<String, Object>> sessions = new ArrayList<>();
            for (Map.Entry<String, long[]> e : spans.entrySet()) {
                Map<String, Object> session = new LinkedHashMap<>();
                session.put("uuid", device.get("uuid"));
                session.put("ossid", e.getKey());
                session.put("start_ts", e.getValue()[0] / 1000);
                session.put("end_ts", e.getValue()[1] / 1000);
                sessions.add(session);
            }
            sessions.sort((a, b) -> Long.compare((Long) a.get("start_ts"), (Long) b.get("start_ts")));
            return sessions;
        });
    }
}
