// Stands in for the cloud server's event list of battery ("passive") doorbells and lock bells.
package com.tg.stub.cloud;

import com.google.gson.JsonElement;
import com.welveto.custom.config.ApiUrl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A passive device's visitors are its stored messages: the filter lists the event types it has
 * messages of (by uuid), the visitor query pages its messages (device_id, a window in seconds,
 * message_type), each with the end of its clip when one is stored (objects DEVICE_ID/OSSID/START_MS),
 * and the video-event query gives the clip (ossid, first and last second) at a time of the device.
 */
final class VisitorEndpoints {

    private VisitorEndpoints() {
    }

    static void register(CloudServer s) {
        s.on(ApiUrl.DEVICE_VISITOR_MESSAGE_FILTER2, true, c -> {
            List<String> tags = new ArrayList<>();
            for (Map<String, Object> m : s.state().messagesOf(c.user, c.require("uuid"))) {
                if (!tags.contains(String.valueOf(m.get("tag")))) tags.add(String.valueOf(m.get("tag")));
            }
            return tags;
        });
        s.on(ApiUrl.DEVICE_MESSAGE_QUERY_VISITOR, true, c -> {
            String deviceId = c.require("device_id");
            long from = Long.parseLong(c.require("start_timestamp"));
            long to = Long.parseLong(c.require("end_timestamp"));
            List<String> types = new ArrayList<>();
            JsonElement t = c.params.get("message_type");
            if (t != null && t.isJsonArray()) t.getAsJsonArray().forEach(e -> types.add(e.getAsString()));
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> m : s.state().messagesOf(c.user, null)) {
                long ts = ((Number) m.get("start_ts")).longValue();
                if (!deviceId.equals(m.get("device_id")) || ts < from || ts > to) continue;
                if (!types.isEmpty() && !types.contains(String.valueOf(m.get("tag")))) continue;
                Map<String, Object> item = new LinkedHashMap<>(m);
                long[] clip = clip(s, deviceId, String.valueOf(m.get("ossid")));
                if (clip != null) item.put("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(clip[1])));
                all.add(item);
            }
            int page = Math.max(1, Integer.parseInt(c.str("page").isEmpty() ? "1" : c.str("page")));
            int size = Math.max(1, Integer.parseInt(c.str("limit").isEmpty() ? "20" : c.str("limit")));
            int start = Math.min(all.size(), (page - 1) * size);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("current", page);
            out.put("total_items", all.size());
            out.put("total_pages", (all.size() + size - 1) / size);
            out.put("offset", start);
            out.put("items", new ArrayList<>(all.subList(start, Math.min(all.size(), start + size))));
            return out;
        });
        s.on(ApiUrl.APP_QUERY_VIDEO_EVENT, true, c -> {
            String deviceId = c.require("device_id");
            long at = Long.parseLong(c.require("start_timestamp")) * 1000;
            for (String key : s.objects.keySet()) {
                String[] parts = key.split("/");
                if (parts.length != 3 || !parts[0].equals(deviceId)) continue;
                long[] clip = clip(s, deviceId, parts[1]);
                if (clip[0] <= at && at < clip[1]) {
                    Map<String, Object> event = new LinkedHashMap<>();
                    event.put("ossid", parts[1]);
                    event.put("start_time", String.valueOf(clip[0] / 1000));
                    event.put("end_time", String.valueOf(clip[1] / 1000));
                    return event;
                }
            }
            throw new CloudServer.ApiError(404, "no video at this time");
        });
    }

    /** First and last millisecond of a stored clip, or null when none is stored. */
    private static long[] clip(CloudServer s, String deviceId, String ossid) {
        long[] span = null;
        String prefix = deviceId + "/" + ossid + "/";
        for (String key : s.objects.keySet()) {
            if (!key.startsWith(prefix)) continue;
            long start = Long.parseLong(key.substring(prefix.length()));
            if (span == null) span = new long[]{start, start + PlaybackEndpoints.SEGMENT_MS};
            span[0] = Math.min(span[0], start);
            span[1] = Math.max(span[1], start + PlaybackEndpoints.SEGMENT_MS);
        }
        return span;
    }
}
