// Stands in for the cloud server's device-adding API (add device area).
package com.tg.stub.cloud;

import com.tg.stub.cloud.CloudServer.ApiError;
import com.welveto.custom.config.ApiUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The handler table of the calls made while adding a device: the type of a device by its uuid
 * and who owns a device that is bound already, and the share requests sent to that owner. A device not bound yet is known by the type kept
 * in its settings (device_type), as a camera reports itself when it comes online.
 */
final class AddDeviceEndpoints {

    static final int ERR_UUID_NOT_FOUND = 51404;

    private AddDeviceEndpoints() {
    }

    static void register(CloudServer s) {
        CloudState st = s.state();

        s.on(ApiUrl.APP_GET_DEVICE_TYPE, true, c -> {
            String uuid = c.require("uuid");
            Map<String, Object> bound = st.deviceByUuid(uuid);
            Object type = bound != null ? bound.get("device_type") : st.settings(uuid).get("device_type");
            if (type == null) throw new ApiError(ERR_UUID_NOT_FOUND, "no device with this uuid");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("device_type", type);
            // bound by another account: the user has to reset the camera before adding it
            out.put("should_reset", bound != null && ((Number) bound.get("user_id")).longValue() != c.user.id);
            return out;
        });
        // answers the owner's name, which the re-add page shows
        s.on(ApiUrl.APP_GET_QUERY_OWNER, true, c -> {
            Map<String, Object> bound = st.deviceByUuid(c.require("uuid"));
            if (bound == null) throw new ApiError(CloudEndpoints.ERR_NO_DEVICE, "device is not bound");
            CloudState.User owner = st.userById(((Number) bound.get("user_id")).longValue());
            return owner == null ? "" : owner.nickName;
        });
        // bind polling: the device set up with a bind token (or by uuid) that has bound itself to the caller
        s.on(ApiUrl.BIND_PARAMS, true, c -> {
            String key = c.require("bind_token");
            for (Map<String, Object> d : st.devicesOf(c.user)) {
                if (key.equals(d.get("uuid")) || key.equals(st.settings((String) d.get("uuid")).get("bind_token"))) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("id", d.get("id"));
                    out.put("uuid", d.get("uuid"));
                    out.put("is_online", d.get("is_online"));
                    out.put("device_type", d.get("device_type"));
                    return out;
                }
            }
            throw new ApiError(CloudEndpoints.ERR_NO_DEVICE, "no device bound with this token yet");
        });
        // a user asks the owner of a device bound to another account to share it with them
        s.on(ApiUrl.SHARING_APP, true, c -> {
            Map<String, Object> bound = st.deviceByUuid(c.require("uuid"));
            if (bound == null) throw new ApiError(CloudEndpoints.ERR_NO_DEVICE, "device is not bound");
            @SuppressWarnings("unchecked")
            List<Object> asked = (List<Object>) st.settings(c.require("uuid")).computeIfAbsent("share_requests", k -> new ArrayList<>());
            if (!asked.contains(c.user.id)) asked.add(c.user.id);
            return null;
        });
    }

}
