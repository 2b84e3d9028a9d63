/*
 * Singleton that holds two base URLs for the remote API; getHOST always returns the production
 * URL, and the test URL constant is not returned by it.
 */
package com.ixdevex.icam.core.remote.network;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;

import org.jetbrains.annotations.NotNull;

public final class ClientConfig {
    public static final ClientConfig INSTANCE = new ClientConfig();
    private static final String PRODUCTION_HOST = "https://api.camera-cloud.example/";
    private static final String TEST_HOST = "http://api-test.camera-cloud.example/";
    // The base URL ClientModule reads: EnvironmentProxy sets it to the host in the settings.
    public static String HOST = PRODUCTION_HOST;

    static {
        EnvironmentProxy.initStatic();
    }

    private ClientConfig() {
    }

    @NotNull
    public final String getHOST() {
        return PRODUCTION_HOST;
    }
}
