// Stands in for the cloud server's device-call state: which phone took a doorbell's call.
package com.tg.stub.cloud;

import com.welveto.custom.config.ApiUrl;

import java.util.Map;

/**
 * A phone reports how it ended a device's call; while one has answered, the device's live time
 * reads -2 (the call is taken) for every phone of the device, until it hangs up.
 */
final class CallEndpoints {

    static final long CALL_TAKEN = -2L;

    private CallEndpoints() {
    }

    static void register(CloudServer s) {
        s.on(ApiUrl.APP_CALL_STATE_REPORT, true, c -> {
            Map<String, Object> d = s.state().device(c.user, c.require("uuid"));
            if (d == null) throw new CloudServer.ApiError(CloudEndpoints.ERR_NO_DEVICE, "no such device");
            String state = c.require("state");
            synchronized (s.state()) {
                d.put("live_time", "answered".equals(state) ? CALL_TAKEN : 0L);
            }
            return null;
        });
    }
}
