/*
 * Records what a player shows: between start and finish the video frames (from the first key
 * frame on) and the audio frames are kept and written to one file, the video stream first.
 * parserInfo notes the codec and whether a key frame arrived, from every main-channel frame.
 */
package com.brirolin.feature.media.play.decoration;

import android.content.Context;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaScreenRecord {

    private static final String TAG = "MediaScreenRecord";

    private final Context context;
    private int width;
    private int height;
    private int codecId;
    private boolean started;
    private boolean keyFrameSeen;
    private String path;
    private ByteArrayOutputStream video;
    private ByteArrayOutputStream audio;

    public MediaScreenRecord(Context context) {
        this.context = context;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public synchronized void parserInfo(AVFrames frames) {
        if (frames == null) {
            return;
        }
        if (frames.getMediaCodec() != 0) {
            codecId = frames.getMediaCodec();
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Starts keeping frames for path. */
    public synchronized void start(String path) {
        TGLog.i(TAG, "[start] " + path + " " + width + "x" + height + " codec " + codecId);
        this.path = path;
        this.video = new ByteArrayOutputStream();
        this.audio = new ByteArrayOutputStream();
        this.keyFrameSeen = false;
        this.started = true;
    }

    public synchronized void appendVideo(AVFrames frames) {
        if (!started || frames == null || frames.getData() == null) {
            return;
        }
        if (!keyFrameSeen) {
            if (!frames.isKeyFrame()) {
                return;
            }
            keyFrameSeen = true;
        }
        video.write(frames.getData(), 0, frames.getData().length);
    }

    public synchronized void appendAudio(AVFrames frames) {
        if (!started || !keyFrameSeen || frames == null || frames.getData() == null) {
            return;
        }
        audio.write(frames.getData(), 0, frames.getData().length);
    }

    /** Stops and writes the file; false when no video was kept or it cannot be written. */
    public synchronized boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        if (video.size() == 0 || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            video.writeTo(out);
            audio.writeTo(out);
            return true;
        } catch (IOException e) {
            TGLog.i(TAG, "[finish] " + e);
            return false;
        } finally {
            video = null;
            audio = null;
        }
    }

    /** Whether the last recording was finished and written. */
    public synchronized boolean isCacheReady() {
        return !started && path != null && new java.io.File(path).length() > 0;
    }

    /** Copies the last written recording to dest. */
    public synchronized boolean export(String dest) {
        try {
            java.nio.file.Files.copy(java.nio.file.Paths.get(path), java.nio.file.Paths.get(dest), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            TGLog.i(TAG, "[export] " + e);
            return false;
        }
    }
}
