/*
 * Writes the frames shown by a video decoder, from the first key frame on, to an MP4 file (Mp4File)
 * under the app's movies folder while the user records. The scale settings give the size the
 * recording is meant for and name the file.
 */
package com.tg.data.media;

import android.content.Context;
import android.os.Environment;

import com.brirolin.core.media.render.Mp4File;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFileRecorder {
    private static final String TAG = "VideoFileRecorder";
    private static final VideoFileRecorder INSTANCE = new VideoFileRecorder();

    private int scaleWidth = 1280;
    private int scaleHeight = 720;
    private boolean scaleVideo;
    private List<AVFrames> buffer;
    private int codecId;
    private File lastFile;

    public static VideoFileRecorder getInstance() {
        return INSTANCE;
    }

    public void setScaleWitdh(int width) {
        this.scaleWidth = width;
    }

    public void setScaleHeight(int height) {
        this.scaleHeight = height;
    }

    public void setScaleVideo(boolean scale) {
        this.scaleVideo = scale;
    }

    synchronized boolean start(int codecId, int width, int height) {
        this.codecId = codecId;
        this.buffer = new ArrayList<>();
        return true;
    }

    synchronized void addVideo(AVFrames frames) {
        if (buffer != null && frames.getData() != null && (!buffer.isEmpty() || frames.isKeyFrame())) {
            buffer.add(frames);
        }
    }

    /** Writes what was recorded; false when nothing was recorded or the file cannot be written. */
    synchronized boolean finish(Context context) {
        List<AVFrames> data = buffer;
        buffer = null;
        if (data == null || data.isEmpty() || context == null) {
            return false;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String size = scaleVideo ? "_" + scaleWidth + "x" + scaleHeight : "";
        File file = new File(dir, "record_" + System.currentTimeMillis() + size + ".mp4");
        try {
            new Mp4File(codecId, data, new byte[0], false).write(file.getPath());
            lastFile = file;
            return true;
        } catch (Exception e) {
            TGLog.e(TAG, "[finish] " + e);
            return false;
        }
    }

    public File getLastFile() {
        return lastFile;
    }
}
