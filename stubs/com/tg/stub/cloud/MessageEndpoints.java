// Stands in for the cloud server's message filter, app-icon badge and AI feedback endpoints.
package com.tg.stub.cloud;

import com.welveto.custom.config.ApiUrl;

import net.p2plink.FrameInfo;
import net.p2plink.SampleMedia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The handler table of the message list (by devices, time window and event types), the message
 * filter, badge and AI feedback calls; the delete call is in CloudEndpoints.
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
        // AI feedback, kept on the message it is about: a report that the recognition is wrong (the
        // message sent as content), a corrected label (by its picture), and whether the AI was right
        // (by request id), which is asked for until it is given
        s.on(ApiUrl.MESSAGE_SUBMIT_DISCOVER_FEEDBACK, true, c -> m.keep(c.user, "msg_id",
                com.google.gson.JsonParser.parseString(c.require("content")).getAsJsonObject().get("msg_id").getAsString(), "feedback", c.str("remark")));
        s.on(ApiUrl.APP_DEVICE_CORRECT_URL, true, c -> m.keep(c.user, "image_path", c.require("image_path"), "ai_label", c.require("label")));
        s.on(ApiUrl.POST_AI_FEEDBACK, true, c -> {
            m.keep(c.user, "requestid", c.require("request_id"), "ai_accurate", Boolean.parseBoolean(c.str("accurate")));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("result", true);
            return out;
        });
        s.on(ApiUrl.SHOULD_AI_FEEDBACK, true, c -> {
            if (m.message(c.user, "requestid", c.require("request_id")).containsKey("ai_accurate")) {
                throw new CloudServer.ApiError(409, "feedback already given");
            }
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
            f.put("tag_name", CloudState.tagName(tag));
            f.put("tag_type", String.valueOf(msg.get("message_type")));
            f.put("ai_type", java.util.Arrays.asList(AI_TYPES).contains(tag));
            out.add(f);
        }
        return out;
    }

    /** The user's message whose field has this value. */
    Map<String, Object> message(CloudState.User u, String field, String value) throws CloudServer.ApiError {
        for (Map<String, Object> msg : st.messagesOf(u, null)) {
            if (value.equals(String.valueOf(msg.get(field)))) return msg;
        }
        throw new CloudServer.ApiError(404, "no such message");
    }

    /** Keeps what was reported on the message. */
    Object keep(CloudState.User u, String field, String value, String key, Object what) throws CloudServer.ApiError {
        message(u, field, value).put(key, what);
        return null;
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
     * 5-second segments in object storage by device id, from 3 s before the event. A reader asking
     * for any time of the clip (by device id or uuid) gets the segment that covers it. A device with
     * cloud service gets a paid message.
     */
    public static Map<String, Object> alarm(CloudServer s, String uuid, String tag, long time) {
        Map<String, Object> m = s.state().addMessage(uuid, tag, time);
        Map<String, Object> d = s.state().deviceByUuid(uuid);
        String ossid = "clip-" + m.get("msg_id");
        m.put("ossid", ossid);
        m.put("image_path", uuid + "/" + ossid + ".jpg");
        m.put("is_pay", d != null && d.get("server_data") != null ? 1 : 0);
        for (int k = 0; k < 6; k++) {
            s.putObject(m.get("device_id") + "/" + ossid + "/" + (time * 1000 - 3000 + k * 5000L), segment(k));
        }
        return m;
    }

    /**
     * The k-th segment as the cloud decoder reads it (records of a 16-byte frame header, a length
     * and the data): the simulated camera's picture each second and its A-law sound in 40 ms frames,
     * numbered and timed on from the segments before it, as a camera's recording runs on.
     */
    private static byte[] segment(int k) {
        byte[] picture = SampleMedia.jpeg();
        byte[] sound = SampleMedia.g711aTone(320);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int no = k * 130;
        for (int ms = 0; ms < PlaybackEndpoints.SEGMENT_MS; ms += 40) {
            int at = (int) (k * PlaybackEndpoints.SEGMENT_MS + ms);
            if (ms % 1000 == 0) out.writeBytes(frame(FrameInfo.CODEC_MJPEG, FrameInfo.FLAG_KEY_FRAME, no++, at, picture));
            out.writeBytes(frame(FrameInfo.CODEC_G711A, 0, no++, at, sound));
        }
        return out.toByteArray();
    }

    private static byte[] frame(int codec, int flags, int no, int ms, byte[] data) {
        return java.nio.ByteBuffer.allocate(20 + data.length).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .putShort((short) codec).put((byte) flags).put(new byte[5]).putInt(no).putInt(ms).putInt(data.length).put(data).array();
    }
}
