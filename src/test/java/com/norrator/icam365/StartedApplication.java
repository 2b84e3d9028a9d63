package com.norrator.icam365;

import com.tg.stub.cloud.CloudServer;

/**
 * The program's application with the stand-in cloud started before it, as the real cloud would be running:
 * the application's start already talks to the cloud. Each new application gets a new, empty server.
 */
public class StartedApplication extends BriroLinApplication {
    public static CloudServer server;

    @Override
    public void onCreate() {
        if (server != null) {
            server.stop();
        }
        server = new CloudServer().start();
        super.onCreate();
    }
}
