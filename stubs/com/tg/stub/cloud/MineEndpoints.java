// Stands in for the cloud server's app-update side: the newest app version it offers per platform.
package com.tg.stub.cloud;

import com.welveto.custom.config.ApiUrl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The version offered to a platform (version_no, version_name, content, url, force) is kept under
 * settings("app_version:" + platform); with none offered the answer has no data.
 */
final class MineEndpoints {

    private MineEndpoints() {
    }

    static void register(CloudServer s) {
        s.on(ApiUrl.APP_VERSION, false, c -> {
            synchronized (s.state()) {
                Map<String, Object> offered = s.state().settings("app_version:" + c.str("platform"));
                return offered.isEmpty() ? null : new LinkedHashMap<>(offered);
            }
        });
    }
}
