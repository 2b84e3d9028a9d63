/*
 * The cloud hosts: the REST API, static web pages, log upload and the web socket. They are
 * plain static fields that EnvironmentProxy sets (from the settings, or from the defaults here).
 */
package com.brirolin.core.backend.service.api;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;

public final class CoreApiUrl {

    public static final String DEFAULT_HOST = "https://api.camera-cloud.example";
    public static final String DEFAULT_STATIC = "https://static.camera-cloud.example";
    public static final String DEFAULT_UPLOAD_LOG = "https://log.camera-cloud.example";
    public static final String DEFAULT_WS = "wss://ws.camera-cloud.example/ws";

    public static String TG_HOST = DEFAULT_HOST;
    public static String TG_STATIC = DEFAULT_STATIC;
    public static String TG_UPLOAD_LOG = DEFAULT_UPLOAD_LOG;
    public static String TG_WS = DEFAULT_WS;

    static {
        EnvironmentProxy.initStatic();
    }

    private CoreApiUrl() {
    }
}
