// Stands in for the cloud server's web-page side: the agreement links, the service page links of
// the global config, help and feedback, the app log upload token and the statistics events.
package com.tg.stub.cloud;

import com.welveto.custom.config.ApiUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user agreement and privacy policy are pages of the static host; the global config names the
 * service pages (routes of the static host's web app) unless a test set others. The help questions
 * are kept under settings("questions"), the feedback sent under settings("feedback") by account.
 */
final class WebEndpoints {

    private WebEndpoints() {
    }

    private static Map<String, Object> question(String title, String content) {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("title", title);
        q.put("content", content);
        return q;
    }

    @SuppressWarnings("unchecked")
    static void register(CloudServer s) {
        s.on(ApiUrl.GET_USERPROTOCOL, false, c -> s.baseUrl() + "/webview/docs/user-agreement");
        s.on(ApiUrl.GET_PRIVACY, false, c -> s.baseUrl() + "/webview/docs/privacy-policy");
        Map<String, Object> global = s.state().settings("global");
        global.putIfAbsent("pageStorageJumpLink", "#/pages/storage/index");
        global.putIfAbsent("pageAiJumpLink", "#/pages/ai/index");
        global.putIfAbsent("pageSimJumpLink", "#/pages/sim/index");
        global.putIfAbsent("feedingRecordsUrl", "#/pages/feeder/records");
        global.putIfAbsent("howToResetDevice", "webview/docs/help/how-to-reset-device");
        global.putIfAbsent("docsViewerUrl", "/webview/docs/viewer");
        // the app log upload: a storage token for objects under app-log/USER (put into the object storage)
        s.on(ApiUrl.API_REQUIRE_TOKEN, true, c -> {
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("accessKeyId", "log-" + c.user.id);
            token.put("accessKeySecret", c.token);
            token.put("securityToken", c.token);
            token.put("endPoint", s.baseUrl());
            token.put("bucket", PlaybackEndpoints.OBJECTS.replace("/", ""));
            token.put("rootPath", "app-log/" + c.user.id);
            token.put("expiration", System.currentTimeMillis() / 1000 + 3600);
            return token;
        });
        // the statistics of the log host: its switch (previewStatStatus 1: report) and the events reported
        Map<String, Object> stat = s.state().settings("stat");
        stat.putIfAbsent("previewStatStatus", 1);
        s.on("/exception/app/debug/config", false, c -> stat);
        s.on("/exception/app/debug/upload", false, c -> {
            Map<String, Object> event = new LinkedHashMap<>();
            c.params.entrySet().forEach(e -> event.put(e.getKey(), c.str(e.getKey())));
            synchronized (s.state()) {
                ((List<Object>) s.state().settings("stat-events").computeIfAbsent("events", k -> new ArrayList<>())).add(event);
            }
            return null;
        });
        // help: the questions by section ("FAQ", and "Problem classification" by category), and the feedback sent
        Map<String, Object> questions = s.state().settings("questions");
        questions.putIfAbsent("FAQ", new ArrayList<>(List.of(question("How do I add a camera?", "Tap + on the device list and follow the steps."))));
        Map<String, Object> byType = new LinkedHashMap<>();
        byType.put("Account", new ArrayList<>(List.of(question("I forgot my password", "Use \"Forgot password\" on the login page."))));
        questions.putIfAbsent("Problem classification", byType);
        s.on(ApiUrl.FEEDBACK_LIST, true, c -> questions);
        s.on(ApiUrl.FEEDBACK_SUBMIT, true, c -> {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("content", c.require("content"));
            item.put("contact", c.str("contact"));
            synchronized (s.state()) {
                ((List<Object>) s.state().settings("feedback").computeIfAbsent(c.user.account, k -> new ArrayList<>())).add(item);
            }
            return null;
        });
    }
}
