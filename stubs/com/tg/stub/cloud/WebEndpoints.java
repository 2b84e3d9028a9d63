// Stands in for the cloud server's web-page side: the agreement links and the service page links
// of the global config.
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
        global.putIfAbsent("howToResetDevice", "webview/docs/help/how-to-reset-device");
        global.putIfAbsent("docsViewerUrl", "/webview/docs/viewer");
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
