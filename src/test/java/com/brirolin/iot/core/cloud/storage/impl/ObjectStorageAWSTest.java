/*
 * Checks ObjectStorageAWS against a local CloudServer's object endpoint. An object is stored under
 * a key, and the storage is configured with an aws token aimed at the server's base URL. Once
 * configuration succeeds, the observer starts a download with tag 5. Every callback appends to one
 * list, so the test checks both the order and the number of events: the start with its tag, then
 * the content, and nothing from the failure callbacks.
 */
package com.brirolin.iot.core.cloud.storage.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.test.core.app.ApplicationProvider;

import com.brirolin.iot.core.cloud.storage.Observer;
import com.brirolin.iot.core.cloud.storage.StorageAccessToken;
import com.tg.stub.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** An S3 object storage on the stand-in server's objects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectStorageAWSTest {

    @Test
    public void downloadStartedOnceConfiguredReportsStartAndContent() throws Exception {
        // Stopping the server in finally keeps a failed assertion from leaving it running.
        CloudServer server = new CloudServer().start();
        try {
            server.putObject("7/oss-1/1", new byte[]{1, 2, 3});
            ObjectStorageAWS storage = new ObjectStorageAWS();
            List<Object> events = new ArrayList<>();
            // The token's endpoint is the server's base URL, so the download asks this server for
            // the stored key.
            storage.configure(ApplicationProvider.getApplicationContext(), new StorageAccessToken("aws", "key", "secret", "token",
                    server.baseUrl(), "us-east-1", "objects", null, null), new Observer() {
                @Override
                public void onConfiguredSuccess() {
                    // Starting the download inside the success callback means it can only run
                    // after configuration has finished.
                    storage.download("7/oss-1/1", 5L);
                }

                @Override
                public void onConfiguredFailure(int code, @NonNull String message) {
                    // Failures are recorded too, so any of them would add an event and break the
                    // count check.
                    events.add(message);
                }

                @Override
                public void onDownloadStart(long tag) {
                    events.add("start " + tag);
                }

                @Override
                public void onDownloadSuccess(@NonNull byte[] content, long tag) {
                    events.add(content);
                }

                @Override
                public void onDownloadFailure(int code, @NonNull String message, long tag) {
                    events.add(code + " " + message);
                }
            });
            // The checks run right after configure returns, with no waiting, so both the
            // configuration and the download must have reported their events by then.
            assertEquals(2, events.size());
            // The tag given to download comes back with the start event: 5 gives start 5.
            assertEquals("start 5", events.get(0));
            assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) events.get(1));
        } finally {
            server.stop();
        }
    }
}
