/*
 * Appends the raw frames of one camera session to one file under the app's files directory, named
 * by the uuid and the construction time. The constructor only fixes the path. The first append
 * makes the directory and opens the stream, later appends reuse it, and close releases it.
 */
package com.tg.app.util;

import android.content.Context;

import com.tg.app.camera.Camera;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceSettingsInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A developer tool: the raw video frames of a camera, as they arrive, appended to one file per
 * session under the app's files (video_data/UUID_yyyyMMdd_HHmmss.raw), to look at them later.
 */
public class LocalVideoDataUtil {
    private static final String TAG = "LocalVideoDataUtil";
    public static final String DIR = "video_data";

    private final File file;
    private OutputStream out;
    private boolean failed;

    public LocalVideoDataUtil(DeviceSettingsInfo info, Camera camera) {
        String name = info != null && info.uuid != null ? info.uuid : camera != null ? camera.uid : "camera";
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
        Context context = TGApplicationBase.getApplicationContext();
        File dir = new File(context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir(), DIR);
        // Every character other than a letter, digit, underscore or hyphen becomes an underscore,
        // so a uid such as "a:b/c" gives "a_b_c" and cannot add a directory level.
        file = new File(dir, name.replaceAll("[^A-Za-z0-9_-]", "_") + "_" + time + ".raw");
    }

    /** Appends one frame; after a write error the rest of the session is dropped. */
    public synchronized void append(byte[] data) {
        if (data == null || data.length == 0 || failed) {
            return;
        }
        try {
            if (out == null) {
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot make " + dir);
                }
                // The stream is opened with append set to true, so a file from the same second is
                // extended rather than overwritten.
                out = new FileOutputStream(file, true);
                TGLog.i(TAG, "writing " + file);
            }
            out.write(data);
        } catch (IOException e) {
            // This is set before closing so that no later append reopens the file for this
            // session.
            failed = true;
            TGLog.e(TAG, "[append] " + e.getMessage());
            close();
        }
    }

    public synchronized void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }
}
