/*
 * Drives OssMgr against CloudServer's object storage. Each OnGetOssResultCallback result is pushed
 * onto a blocking queue, so the test can wait up to 10 s for each asynchronous callback and check
 * them in order. setUp registers and signs in an account directly on the server state and installs
 * the token; tearDown stops the server and clears the token again.
 */
package com.tg.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.stub.cloud.CloudServer;
import com.welveto.custom.oss.OnGetOssResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Cloud recordings come from the stand-in server's object storage through OssMgr. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OssMgrCloudTest {

    private CloudServer server;
    /**
     * Holds mixed entries: the string "init", a byte[] of downloaded data, an Integer failure
     * code, or a string starting with "error ". Assertions tell them apart by type and value.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

    private final OnGetOssResultCallback callback = new OnGetOssResultCallback() {
        @Override
        public void onOssInitSuccess() {
            results.add("init");
        }

        @Override
        public void onOssSuccess(byte[] data, long time) {
            results.add(data);
        }

        @Override
        public void onOssFailed(String message, int code) {
            results.add(code);
        }

        @Override
        public void onOssOtherError(String message) {
            results.add("error " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
        // Registers and logs in straight on the server state, without going through HTTP.
        server.state().register("pat@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state().login("pat@example.com", "secret1"));
    }

    @After
    public void tearDown() {
        server.stop();
        HttpConfigurations.getInstance().setUserToken("");
    }

    @Test
    public void segmentOfARecordingDownloadsAndAMissingOneFails() throws Exception {
        byte[] segment = {1, 2, 3, 4, 5};
        // The key is built from the two ids later given to OssMgr and the number later passed to
        // getFile, which is how the download finds this object.
        server.putObject("7/oss-1/1700000000000", segment);
        OssMgr mgr = new OssMgr(ApplicationProvider.getApplicationContext(), "7", "oss-1", callback);
        // getFile is only called after the init callback, because downloads follow initialization.
        assertEquals("init", results.poll(10, TimeUnit.SECONDS));

        mgr.getFile(1700000000000L);
        assertArrayEquals(segment, (byte[]) results.poll(10, TimeUnit.SECONDS));
        // getDownloadTime reports the key of the last requested segment.
        assertEquals(1700000000000L, mgr.getDownloadTime());

        // A key 5000 higher has no object, so onOssFailed delivers 404; poll returns a boxed
        // Integer, which assertEquals compares as an Object.
        mgr.getFile(1700000005000L);
        assertEquals(404, results.poll(10, TimeUnit.SECONDS));
        mgr.onDestroy();
    }

    @Test
    public void signedOutUserGetsNoStorageAccess() throws Exception {
        // With the token cleared, construction reports through onOssOtherError. The first entry is
        // used as the assertion message so a failure shows what arrived instead.
        HttpConfigurations.getInstance().setUserToken("");
        new OssMgr(ApplicationProvider.getApplicationContext(), "7", "oss-1", callback);
        Object first = results.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(first), String.valueOf(first).startsWith("error"));
    }
}
