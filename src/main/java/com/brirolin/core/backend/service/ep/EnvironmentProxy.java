/*
 * The one place that reads which cloud host the app talks to. The system property
 * tg.cloud.host (for example http://127.0.0.1:8080), when set, replaces every host written in
 * the code; initStatic copies the result into CoreApiUrl and ClientConfig.
 */
package com.brirolin.core.backend.service.ep;

import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.ixdevex.icam.core.remote.network.ClientConfig;

public final class EnvironmentProxy {

    public static final String HOST_PROPERTY = "tg.cloud.host";

    private EnvironmentProxy() {
    }

    /** The host set in the settings, without a trailing slash, or null when none is set. */
    public static String overrideHost() {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.trim().isEmpty()) {
            return null;
        }
        host = host.trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    /** The set host when there is one, else the given default. */
    public static String host(String defaultHost) {
        String host = overrideHost();
        return host == null ? defaultHost : host;
    }

    /** Sets the static hosts again from the settings (call after the setting changes). */
    public static void initStatic() {
        String host = overrideHost();
        CoreApiUrl.TG_HOST = host == null ? CoreApiUrl.DEFAULT_HOST : host;
        CoreApiUrl.TG_STATIC = host == null ? CoreApiUrl.DEFAULT_STATIC : host;
        CoreApiUrl.TG_UPLOAD_LOG = host == null ? CoreApiUrl.DEFAULT_UPLOAD_LOG : host;
        CoreApiUrl.TG_WS = host == null ? CoreApiUrl.DEFAULT_WS : host.replaceFirst("^http", "ws") + "/ws";
        ClientConfig.HOST = host == null ? ClientConfig.INSTANCE.getHOST() : host + "/";
    }
}
