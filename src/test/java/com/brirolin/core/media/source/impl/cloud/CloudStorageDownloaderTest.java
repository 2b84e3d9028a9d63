/*
 * Runs CloudStorageDownloader against a local CloudServer that holds recording segments under
 * device/recording/start-time keys, with a logged-in user token set on HttpConfigurations. Each
 * download reports a Ret through a callback into a queue, and next() drains that queue while
 * pumping the main looper. The cases cover writing a target file and falling back to the DCIM
 * gallery on an empty path. They also cover refusal by the playback endpoint, and check that
 * neither outcome leaves a thread named CloudStorageMediaSource running.
 */
package com.brirolin.core.media.source.impl.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.core.data.structure.Ret;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.PlaybackEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/** A cloud recording downloaded from the stand-in object storage into an mp4 file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudStorageDownloaderTest {
    /**
     * Start of the recording in epoch milliseconds; the segment keys and the DataSource ranges are
     * offsets from it.
     */
    private static final long START = 1_700_000_000_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CloudServer server;
    /**
     * A blocking queue lets callbacks from other threads hand their results to the test thread.
     */
    private final LinkedBlockingQueue<Ret> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
        server.state().register("dora@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state().login("dora@example.com", "secret1"));
        // PlaybackEndpoints fields are static and shared by every test, so they are reset here and
        // again in tearDown.
        PlaybackEndpoints.allowDownload = true;
        PlaybackEndpoints.streamingReports.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        // The token is held by a singleton, so clearing it keeps later tests from running as this
        // user.
        HttpConfigurations.getInstance().setUserToken("");
        PlaybackEndpoints.allowDownload = true;
    }

    /** One 5-second segment as the cloud decoder reads it: a key frame, an audio frame, a frame. */
    private static byte[] segment(int firstNo) {
        // Each frame takes 28 little-endian bytes. They hold a 2-byte type, a 1-byte flag, 5 zero
        // bytes, the frame number, a per-frame value of 0, 1000 or 2000, the payload length 8 and
        // then the 8 payload bytes.
        ByteBuffer b = ByteBuffer.allocate(3 * 28).order(ByteOrder.LITTLE_ENDIAN);
        // The first and third entries share a type code and differ only in the flag byte, 1
        // against 0.
        int[][] frames = {{0x4E, 1}, {0x8A, 2}, {0x4E, 0}};
        for (int i = 0; i < frames.length; i++) {
            b.putShort((short) frames[i][0]).put((byte) frames[i][1]).put(new byte[5]);
            // Frame numbers start at firstNo, so segment(0) followed by segment(3) numbers the
            // frames 0 to 5 without a gap; the last payload byte differs per frame.
            b.putInt(firstNo + i).putInt(i * 1000).putInt(8).put(new byte[]{9, 9, 9, 9, 9, 9, 9, (byte) i});
        }
        return b.array();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of 100 ms looper time plus a 50 ms sleep, about 10 s of wall time.
        // On timeout it returns quietly, and the caller's assertion reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static List<String> topBoxes(byte[] f) {
        List<String> types = new ArrayList<>();
        // Each top-level MP4 box starts with a big-endian 4-byte size (ByteBuffer's default order)
        // followed by a 4-character type, so stepping by the size visits every box in turn.
        for (int at = 0; at + 8 <= f.length; at += ByteBuffer.wrap(f, at, 4).getInt()) {
            types.add(new String(f, at + 4, 4, StandardCharsets.ISO_8859_1));
        }
        return types;
    }

    private Ret next() throws InterruptedException {
        await(() -> !results.isEmpty());
        Ret r = results.poll();
        if (r == null) throw new AssertionError("no download result");
        return r;
    }

    @Test
    public void recordingIsSavedAsMp4AndReported() throws Exception {
        server.putObject("CAM-1/rec-1/" + START, segment(0));
        // Two segments 5 s apart, both inside the 10 s range requested below.
        server.putObject("CAM-1/rec-1/" + (START + 5000), segment(3));
        File target = new File(folder.getRoot(), "clip.mp4");

        CloudStorageDownloader downloader = new CloudStorageDownloader(ApplicationProvider.getApplicationContext(), "CAM-1");
        downloader.setDataSource(new CloudStorageMediaSource.DataSource(START, START + 10_000, "rec-1"));
        downloader.download(target.getAbsolutePath(), results::add);

        assertTrue(next().getSuccess());
        byte[] mp4 = Files.readAllBytes(target.toPath());
        // The media data box comes before the moov index.
        assertEquals(Arrays.asList("ftyp", "mdat", "moov"), topBoxes(mp4));
        String text = new String(mp4, StandardCharsets.ISO_8859_1);
        int videoStsz = text.indexOf("stsz", text.indexOf("moov"));
        // indexOf lands on the "stsz" type, 4 bytes into the box. Adding 12 skips the type, the
        // version/flags and the sample size, which reaches the sample count. Two video frames in
        // each of two segments give 4, and the audio frames are not counted.
        assertEquals(4, ByteBuffer.wrap(mp4).getInt(videoStsz + 12));
        await(() -> !PlaybackEndpoints.streamingReports.isEmpty());
        // The download sends exactly one streaming report, carrying the device id as uuid.
        assertEquals(1, PlaybackEndpoints.streamingReports.size());
        assertEquals("CAM-1", PlaybackEndpoints.streamingReports.get(0).get("uuid"));
    }

    @Test
    public void recordingWithoutAPathGoesToTheGallery() throws Exception {
        server.putObject("CAM-1/rec-1/" + START, segment(0));
        File gallery = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);

        CloudStorageDownloader downloader = new CloudStorageDownloader(ApplicationProvider.getApplicationContext(), "CAM-1");
        downloader.setDataSource(new CloudStorageMediaSource.DataSource(START, START + 5000, "rec-1"));
        // An empty path makes the downloader write into DCIM, using a file name that starts with
        // TG- and ends with .mp4.
        downloader.download("", results::add);

        assertTrue(next().getSuccess());
        File[] saved = gallery.listFiles((dir, name) -> name.startsWith("TG-") && name.endsWith(".mp4"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void platformThatForbidsDownloadsGetsNoFile() throws Exception {
        PlaybackEndpoints.allowDownload = false;
        server.putObject("CAM-1/rec-1/" + START, segment(0));
        File target = new File(folder.getRoot(), "clip.mp4");

        CloudStorageDownloader downloader = new CloudStorageDownloader(ApplicationProvider.getApplicationContext(), "CAM-1");
        downloader.setDataSource(new CloudStorageMediaSource.DataSource(START, START + 5000, "rec-1"));
        downloader.download(target.getAbsolutePath(), results::add);

        assertFalse(next().getSuccess());
        // Refusal comes back as a failed Ret, and the target file is never created.
        assertFalse(target.exists());
    }

    private static long decodeThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().equals("CloudStorageMediaSource")).count();
    }

    @Test
    public void finishedOrRefusedDownloadLeavesNoDecodeThread() throws Exception {
        server.putObject("CAM-1/rec-1/" + START, segment(0));
        // The count is compared with a baseline so that threads from other tests do not skew it.
        long before = decodeThreads();

        CloudStorageDownloader downloader = new CloudStorageDownloader(ApplicationProvider.getApplicationContext(), "CAM-1");
        downloader.setDataSource(new CloudStorageMediaSource.DataSource(START, START + 5000, "rec-1"));
        downloader.download(new File(folder.getRoot(), "clip.mp4").getAbsolutePath(), results::add);
        assertTrue(next().getSuccess());
        // The thread may end shortly after the callback, so the count is polled before the
        // assertion.
        await(() -> decodeThreads() == before);
        assertEquals(before, decodeThreads());

        PlaybackEndpoints.allowDownload = false;
        CloudStorageDownloader refused = new CloudStorageDownloader(ApplicationProvider.getApplicationContext(), "CAM-1");
        refused.setDataSource(new CloudStorageMediaSource.DataSource(START, START + 5000, "rec-1"));
        refused.download(new File(folder.getRoot(), "refused.mp4").getAbsolutePath(), results::add);
        assertFalse(next().getSuccess());
        await(() -> decodeThreads() == before);
        assertEquals(before, decodeThreads());
    }
}
