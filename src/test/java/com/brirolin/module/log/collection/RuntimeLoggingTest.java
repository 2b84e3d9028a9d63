package com.brirolin.module.log.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.module.log.XLogProxy;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** "Upload logs": the app's log files, zipped, land in the stand-in server's object storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RuntimeLoggingTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        server = new CloudServer().start();
        server.state().register("ann@example.com", "secret123");
        HttpConfigurations.getInstance().setUserToken(server.state().login("ann@example.com", "secret123"));
        XLogProxy.init(app);
        TGLog.i("RuntimeLoggingTest", "something worth reporting");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadPutsTheZippedLogsOnTheServer() throws Exception {
        Resp<?>[] out = new Resp<?>[1];
        RuntimeLogging.upload(resp -> out[0] = resp);
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end && out[0] == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(out[0] == null ? null : out[0].getMessage()), out[0] != null && out[0].isSuccess());

        HttpURLConnection get = (HttpURLConnection) new URL(server.baseUrl() + "/objects/app-log/" + out[0].getData() + ".zip").openConnection();
        assertEquals(200, get.getResponseCode());
        try (InputStream in = get.getInputStream()) {
            assertEquals('P', in.read());
            assertEquals('K', in.read());
        }
    }
}
