// Stands in for the cloud server's message filter and app-icon badge endpoints.
package com.tg.stub.cloud;

import com.welveto.custom.config.ApiUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The handler table of the message list (by devices, time window and event types), the message
 * filter and badge calls; the delete call is in CloudEndpoints.
 */
public final class MessageEndpoints {

    /** AI event types, as the app marks them in its filter list. */
    private static final String[] AI_TYPES = {"body", "car", "pet", "livestock"};

    /** Per user, the time (seconds) the badge was last cleaned; messages after it count. */
    private final Map<CloudState.User, Long> badgeCleanedAt = new WeakHashMap<>();
    private final CloudState st;

    private MessageEndpoints(CloudState st) {
        this.st = st;
    }

    static void register(CloudServer s) {
        MessageEndpoints m = new MessageEndpoints(s.state());
        // the list of the message screen: device_id (ids), a time window in seconds and the
        // event types (message_type, a list); the player's uuid query is answered the same way
        s.on(ApiUrl.DEVICE_MESSAGE_QUERY, true, c -> m.query(c));
        // the event types a device has messages of, one entry each
        s.on(ApiUrl.DEVICE_MESSAGE_FILTER2, true, c -> m.filters(c.user, c.list("uuid")));
        s.on(ApiUrl.APP_BADGE_NUM, true, c -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("appBadgeNum", m.badge(c.user));
            return out;
        });
        s.on(ApiUrl.APP_CLEAR_BADGE, true, c -> {
            m.clean(c.user);
            return null;
        });
    }

    Map<String, Object> query(CloudServer.Call c) {
        List<String> uuids = c.list("uuid");
        List<String> deviceIds = c.list("device_id");
        List<String> types = strings(c.params.get("message_type"));
        long from = longOr(c.str("start_timestamp"), Long.MIN_VALUE);
        long to = longOr(c.str("end_timestamp"), Long.MAX_VALUE);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> msg : st.messagesOf(c.user, null)) {
            long ts = ((Number) msg.get("start_ts")).longValue();
            if (!uuids.isEmpty() && !uuids.contains(String.valueOf(msg.get("uuid")))) continue;
            if (!deviceIds.isEmpty() && !deviceIds.contains(String.valueOf(msg.get("device_id")))) continue;
            if (!types.isEmpty() && !types.contains(String.valueOf(msg.get("tag")))) continue;
            if (ts < from || ts > to) continue;
            all.add(msg);
        }
        int page = (int) Math.max(1, longOr(c.str("page"), 1));
        String limit = c.str("limit").isEmpty() ? c.str("page_size") : c.str("limit");
        int size = (int) Math.max(1, longOr(limit, 20));
        int start = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("current", page);
        out.put("total_items", all.size());
        out.put("total_pages", (all.size() + size - 1) / size);
        out.put("offset", start);
        out.put("items", new ArrayList<>(all.subList(start, Math.min(all.size(), start + size))));
        return out;
    }

    /** A list param given as a JSON array or as comma-separated text. */
    private static List<String> strings(com.google.gson.JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (com.google.gson.JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            return out;
        }
        String text = e.getAsString().trim();
        if (text.startsWith("[")) {
            for (com.google.gson.JsonElement x : com.google.gson.JsonParser.parseString(text).getAsJsonArray()) out.add(x.getAsString());
            return out;
        }
        for (String s : text.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static long longOr(String s, long or) {
        try {
            return s.isEmpty() ? or : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return or;
        }
    }

    List<Map<String, Object>> filters(CloudState.User u, List<String> uuids) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> msg : st.messagesOf(u, null)) {
            if (!uuids.isEmpty() && !uuids.contains(String.valueOf(msg.get("uuid")))) continue;
            String tag = String.valueOf(msg.get("tag"));
            if (seen.contains(tag)) continue;
            seen.add(tag);
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("tag", tag);
            f.put("tag_name", tag);
            f.put("tag_type", String.valueOf(msg.get("message_type")));
            f.put("ai_type", java.util.Arrays.asList(AI_TYPES).contains(tag));
            out.add(f);
        }
        return out;
    }

    synchronized int badge(CloudState.User u) {
        long since = badgeCleanedAt.getOrDefault(u, 0L);
        int n = 0;
        for (Map<String, Object> msg : st.messagesOf(u, null)) {
            if (((Number) msg.get("start_ts")).longValue() > since) n++;
        }
        return n;
    }

    synchronized void clean(CloudState.User u) {
        long newest = 0;
        for (Map<String, Object> msg : st.messagesOf(u, null)) {
            newest = Math.max(newest, ((Number) msg.get("start_ts")).longValue());
        }
        badgeCleanedAt.put(u, Math.max(newest, System.currentTimeMillis() / 1000));
    }

    /**
     * An alarm event of a device at time (seconds): a message whose clip the device uploaded, six
     * 5-second segments in object storage. The player reads them by device id from 3 s before the
     * event, the downloader by uuid from the event on. A device with cloud service gets a paid message.
     */
    public static Map<String, Object> alarm(CloudServer s, String uuid, String tag, long time) {
        Map<String, Object> m = s.state().addMessage(uuid, tag, time);
        Map<String, Object> d = s.state().deviceByUuid(uuid);
        String ossid = "clip-" + m.get("msg_id");
        m.put("ossid", ossid);
        m.put("image_path", uuid + "/" + ossid + ".jpg");
        m.put("is_pay", d != null && d.get("server_data") != null ? 1 : 0);
        for (int k = 0; k < 6; k++) {
            s.putObject(m.get("device_id") + "/" + ossid + "/" + (time * 1000 - 3000 + k * 5000L), segment(k * 2));
            s.putObject(uuid + "/" + ossid + "/" + (time * 1000 + k * 5000L), segment(k * 2));
        }
        return m;
    }

    /** One segment as the cloud decoder reads it: a video key frame and an audio frame. */
    private static byte[] segment(int firstNo) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(2 * 28).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int[][] frames = {{0x4E, 1}, {0x8A, 2}};
        for (int i = 0; i < frames.length; i++) {
            b.putShort((short) frames[i][0]).put((byte) frames[i][1]).put(new byte[5]);
            b.putInt(firstNo + i).putInt(i * 1000).putInt(8).put(new byte[]{9, 9, 9, 9, 9, 9, 9, (byte) i});
        }
        return b.array();
    }
}
