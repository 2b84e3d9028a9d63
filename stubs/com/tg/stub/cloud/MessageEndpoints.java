// Stands in for the cloud server's message filter and app-icon badge endpoints.
package com.tg.stub.cloud;

import com.welveto.custom.config.ApiUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The handler table of the message filter and badge calls; the list and delete calls are in CloudEndpoints. */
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
        // the event types a device has messages of, one entry each
        s.on(ApiUrl.DEVICE_MESSAGE_FILTER2, true, c -> m.filters(c.user, c.str("uuid")));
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

    List<Map<String, Object>> filters(CloudState.User u, String uuid) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> msg : st.messagesOf(u, uuid)) {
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
}
