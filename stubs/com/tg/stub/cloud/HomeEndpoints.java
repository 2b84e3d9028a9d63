// Stands in for the cloud server's device sharing API (device list area).
package com.tg.stub.cloud;

import com.tg.stub.cloud.CloudServer.ApiError;
import com.welveto.custom.config.ApiUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The handler table of sharing a device with an account, listing and ending shares, and of
 * upgrading a device's firmware.
 */
final class HomeEndpoints {

    static final int ERR_NO_ACCOUNT = 20004;
    static final int ERR_NOT_OWNER = 20005;
    static final int ERR_NO_UPGRADE = 20006;

    private HomeEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void register(CloudServer s) {
        CloudState st = s.state();

        s.on(ApiUrl.DEVICE_SHARE, true, c -> {
            Map<String, Object> d = owned(st, c);
            CloudState.User to = st.user(c.require("account"));
            if (to == null || to.id == c.user.id) throw new ApiError(ERR_NO_ACCOUNT, "no such account");
            synchronized (st) {
                List<Long> with = (List<Long>) d.computeIfAbsent("shared_with", k -> new ArrayList<Long>());
                if (!with.contains(to.id)) with.add(to.id);
            }
            return null;
        });
        s.on(ApiUrl.DEVICE_SHARE_LIST, true, c -> {
            Map<String, Object> d = owned(st, c);
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (st) {
                for (Object id : (List<Object>) d.getOrDefault("shared_with", new ArrayList<>())) {
                    CloudState.User u = st.userById(((Number) id).longValue());
                    if (u == null) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("user_id", u.id);
                    m.put("account", u.account);
                    m.put("nickname", u.nickName);
                    out.add(m);
                }
            }
            return out;
        });
        // the owner ends a share (user_id), or the one it was shared with leaves it
        s.on(ApiUrl.DEVICE_SHARE_DELETE, true, c -> {
            Map<String, Object> d = st.device(c.user, c.require("device_id"));
            if (d == null) throw new ApiError(CloudEndpoints.ERR_NO_DEVICE, "no such device");
            boolean owner = ((Number) d.get("user_id")).longValue() == c.user.id;
            long leaving = owner ? Long.parseLong(c.require("user_id")) : c.user.id;
            synchronized (st) {
                List<Object> with = (List<Object>) d.getOrDefault("shared_with", new ArrayList<>());
                with.removeIf(id -> ((Number) id).longValue() == leaving);
            }
            return null;
        });
        // a firmware upgrade the server offers (is_upgrade 1, new_version) is applied to a device online to take it,
        // and its update_status is then 10 (done); an offline device never gets it
        s.on(ApiUrl.DEVICE_VERSION_UPDATE, true, c -> {
            Map<String, Object> d = owned(st, c);
            if (!Integer.valueOf(1).equals(d.get("is_upgrade"))) throw new ApiError(ERR_NO_UPGRADE, "no upgrade offered");
            if (!Integer.valueOf(1).equals(d.get("is_online"))) return null;
            d.put("update_status", "10");
            d.put("current_version", d.get("new_version"));
            d.put("current_version_code", com.brirolin.base.toolkit.StringUtils.getDeviceVersion(String.valueOf(d.get("new_version"))));
            d.put("is_upgrade", 0);
            return null;
        });
    }

    /** The device of the call, which the caller must own. */
    private static Map<String, Object> owned(CloudState st, CloudServer.Call c) throws ApiError {
        Map<String, Object> d = st.device(c.user, c.require("device_id"));
        if (d == null) throw new ApiError(CloudEndpoints.ERR_NO_DEVICE, "no such device");
        if (((Number) d.get("user_id")).longValue() != c.user.id) throw new ApiError(ERR_NOT_OWNER, "not the owner");
        return d;
    }
}
