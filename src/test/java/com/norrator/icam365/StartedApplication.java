package com.norrator.icam365;

import com.rousetime.android_startup.provider.StartupProvider;
import com.tg.stub.cloud.CloudServer;

import org.robolectric.Robolectric;

/**
 * The program's application as Android starts it, with the stand-in cloud running first (the start already
 * talks to the cloud; each new application gets a new, empty server). Robolectric does not create the
 * manifest's content providers, so this does Android's part: the start-up provider runs before onCreate.
 */
public class StartedApplication extends BriroLinApplication {
    public static CloudServer server;

    @Override
    public void onCreate() {
        if (server != null) {
            server.stop();
        }
        try {
            server = new CloudServer().start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(StartupProvider.class, getPackageName() + ".android_startup");
        super.onCreate();
    }
}
