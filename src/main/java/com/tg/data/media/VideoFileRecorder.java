/*
 * Writes the frames shown by a video decoder to a file while the user records: the raw stream
 * (H.264/H.265 elementary stream, or MJPEG pictures one after another) under the app's movies
 * folder. The scale settings give the size the recording is meant for and name the file.
 */
package com.tg.data.media;

import android.content.Context;
import android.os.Environment;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoFileRecorder {
    private static final String TAG = "VideoFileRecorder";
    private static final VideoFileRecorder INSTANCE = new VideoFileRecorder();

    private int scaleWidth = 1280;
    private int scaleHeight = 720;
    private boolean scaleVideo;
    private ByteArrayOutputStream buffer;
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
        this.buffer = new ByteArrayOutputStream();
        return true;
    }

    synchronized void addVideo(AVFrames frames) {
        if (buffer != null && frames.getData() != null) {
            buffer.write(frames.getData(), 0, frames.getData().length);
        }
    }

    /** Writes what was recorded; false when nothing was recorded or the file cannot be written. */
    synchronized boolean finish(Context context) {
        ByteArrayOutputStream data = buffer;
        buffer = null;
        if (data == null || data.size() == 0 || context == null) {
            return false;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String ext = codecId == VideoDecoderFactory.CODEC_MJPEG ? ".mjpeg" : codecId == DefaultVideoDecoder.CODEC_H265 ? ".h265" : ".h264";
        String size = scaleVideo ? "_" + scaleWidth + "x" + scaleHeight : "";
        File file = new File(dir, "record_" + System.currentTimeMillis() + size + ext);
        try (FileOutputStream out = new FileOutputStream(file)) {
            data.writeTo(out);
            lastFile = file;
            return true;
        } catch (IOException e) {
            TGLog.e(TAG, "[finish] " + e);
            return false;
        }
    }

    public File getLastFile() {
        return lastFile;
    }
}
