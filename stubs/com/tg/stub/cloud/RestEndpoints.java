// Stands in for the cloud server's lock bell user list (the users the lock has enrolled, which the app can rename).
package com.tg.stub.cloud;

import com.welveto.custom.config.ApiUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A lock bell's users are kept in its settings under "lockbell_users": maps of userId and username. */
final class RestEndpoints {

    private RestEndpoints() {
    }

    static void register(CloudServer s) {
        s.on(ApiUrl.LOCKBELL_USER, true, c -> users(s, c));
        s.on(ApiUrl.LOCKBELL_UPDATE_USER, true, c -> {
            String userId = c.require("user_id");
            String username = c.require("username");
            for (Map<String, Object> user : users(s, c)) {
                if (String.valueOf(user.get("userId")).equals(userId)) {
                    user.put("username", username);
                    return new LinkedHashMap<>();
                }
            }
            throw new CloudServer.ApiError(400, "no such user");
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> users(CloudServer s, CloudServer.Call c) throws CloudServer.ApiError {
        Map<String, Object> device = s.state().device(c.user, c.require("uuid"));
        if (device == null) {
            throw new CloudServer.ApiError(CloudEndpoints.ERR_NO_DEVICE, "no such device");
        }
        return (List<Map<String, Object>>) s.state().settings(c.str("uuid")).computeIfAbsent("lockbell_users", k -> new ArrayList<>());
    }
}
