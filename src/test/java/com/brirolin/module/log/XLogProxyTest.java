/*
 * Initialises XLogProxy, writes one info line and exports the logs as a zip. It then reads every
 * zip entry into one text of names and contents and checks that the line is there. The check does
 * not depend on which entry holds the line or what the entries are called.
 */
package com.brirolin.module.log;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Without the native xlog libraries the log files still open, and the export packs them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XLogProxyTest {

    @Test
    public void loggedLinesReachTheExportedZip() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        XLogProxy.init(context);
        XLogProxy.i("XLogProxyTest", "line for the feedback upload");

        // export returns the zip it wrote; it is checked for null before it is opened.
        File zip = XLogProxy.export(context);
        assertNotNull(zip);
        StringBuilder text = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads until read returns no more bytes; the zip stream stops at the end of the
                // current entry.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                // Entry names are added as well, so a failed assertion shows which files the zip
                // held.
                text.append(e.getName()).append('\n').append(out.toString(StandardCharsets.UTF_8.name()));
            }
        }
        assertTrue(text.toString(), text.toString().contains("line for the feedback upload"));
    }
}
