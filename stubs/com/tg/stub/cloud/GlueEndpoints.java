// Stands in for the cloud server's app-wide urgency notice (shown to every user).
package com.tg.stub.cloud;

import com.tg.login.helper.EmergencyNoticeManager;

import java.util.Collections;
import java.util.Map;

/** The notice text is kept under settings("global-notice") as "urgency_notice"; none is set at first. */
final class GlueEndpoints {

    private GlueEndpoints() {
    }

    static void register(CloudServer s) {
        Map<String, Object> notice = s.state().settings("global-notice");
        s.on(EmergencyNoticeManager.GLOBAL_NOTICE, false, c -> Collections.singletonMap("urgency_notice", notice.getOrDefault("urgency_notice", "")));
    }
}
