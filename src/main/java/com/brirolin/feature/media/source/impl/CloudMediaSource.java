package com.brirolin.feature.media.source.impl;

import android.content.Context;

import com.brirolin.feature.media.source.api.MediaSource;
import com.brirolin.feature.media.source.api.MediaSourceDataListener;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.CloudDecodeThread;
import com.tg.data.media.OnCloudDecodeListener;
import com.tg.oss.OssMgr;
import com.welveto.custom.oss.OnGetOssResultCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An alarm message's cloud recording as a MediaSource. submit(ts) fetches the 5-second segment of
 * the event's recording (ossid) that starts at ts from object storage (OssMgr) and unpacks it
 * (CloudDecodeThread) into frames for the player. Each segment ends with status
 * STATUS_SEGMENT_READY, or STATUS_SEGMENT_FAILED when it could not be had. With the cache on, the
 * segments are kept (and in a file, each as length + bytes) so decodeCache can play them again.
 */
public class CloudMediaSource implements MediaSource, OnGetOssResultCallback, OnCloudDecodeListener {
    private static final String TAG = "CloudMediaSource";
    public static final int STATUS_SEGMENT_READY = 2002;
    public static final int STATUS_SEGMENT_FAILED = 2004;

    public interface FirstFrameListener {
        void onFirstFrame();
    }

    public interface MediaSourceStateListener {
        void onStatus(int status);
    }

    private final OssMgr ossMgr;
    private final CloudDecodeThread decoder = new CloudDecodeThread();
    private final List<byte[]> segments = new ArrayList<>();
    private final File cacheFile;
    private volatile MediaSourceDataListener listener;
    private FirstFrameListener firstFrameListener;
    private MediaSourceStateListener stateListener;
    private boolean cacheEnabled;
    private boolean firstFrameSeen;
    private boolean ready;
    private long pending = -1;

    public CloudMediaSource(Context context, String desKey, long deviceId, String ossid) {
        cacheFile = new File(context.getCacheDir(), "message_" + deviceId + "_" + ossid + ".cache");
        decoder.setDesKey(desKey);
        decoder.setListener(this);
        ossMgr = new OssMgr(context, String.valueOf(deviceId), ossid, this);
    }

    public void setFirstFrameListener(FirstFrameListener l) {
        firstFrameListener = l;
    }

    public void setMediaSourceStateListener(MediaSourceStateListener l) {
        stateListener = l;
    }

    public void enableCache(boolean enable) {
        cacheEnabled = enable;
    }

    public synchronized boolean hasCache() {
        return cacheEnabled && !segments.isEmpty();
    }

    public File cache() {
        return cacheFile;
    }

    public synchronized void submit(long ts) {
        if (ready) {
            ossMgr.getFile(ts);
        } else {
            pending = ts;
        }
    }

    /** Plays the kept segments again from the start. */
    public synchronized void decodeCache() {
        for (byte[] s : segments) decoder.addData(s);
    }

    @Override
    public synchronized void onOssInitSuccess() {
        ready = true;
        if (pending >= 0) ossMgr.getFile(pending);
    }

    @Override
    public void onOssSuccess(byte[] data, long time) {
        if (cacheEnabled) {
            synchronized (this) {
                segments.add(data);
                try (DataOutputStream out = new DataOutputStream(new FileOutputStream(cacheFile, segments.size() > 1))) {
                    out.writeInt(data.length);
                    out.write(data);
                } catch (IOException e) {
                    TGLog.i(TAG, "[cache] " + e);
                }
            }
        }
        decoder.addData(data);
        status(STATUS_SEGMENT_READY);
    }

    @Override
    public void onOssFailed(String message, int code) {
        TGLog.i(TAG, "[onOssFailed] " + code + " " + message);
        status(STATUS_SEGMENT_FAILED);
    }

    @Override
    public void onOssOtherError(String message) {
        TGLog.i(TAG, "[onOssOtherError] " + message);
        status(STATUS_SEGMENT_FAILED);
    }

    @Override
    public void onCloudDecodeFileStart() {
    }

    @Override
    public void onCloudDecodeFileError() {
        TGLog.i(TAG, "[onCloudDecodeFileError]");
    }

    @Override
    public void onCloudDecodeVideoData(AVFrames frames) {
        frames.setMainChannel(true);
        MediaSourceDataListener l = listener;
        if (l != null) l.onReceiveVideoFrames(frames);
        if (!firstFrameSeen && firstFrameListener != null) {
            firstFrameSeen = true;
            firstFrameListener.onFirstFrame();
        }
    }

    @Override
    public void onCloudDecodeAudioData(AVFrames frames) {
        MediaSourceDataListener l = listener;
        if (l != null) l.onReceiveAudioFrames(frames);
    }

    private void status(int status) {
        if (stateListener != null) stateListener.onStatus(status);
    }

    @Override
    public void create() {
        Thread t = new Thread(decoder, TAG);
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void destroy() {
        decoder.stop();
        ossMgr.onDestroy();
    }

    @Override
    public void pause() {
        decoder.pause();
    }

    @Override
    public void resume() {
        decoder.resume();
    }

    @Override
    public int playType() {
        return 1;
    }

    @Override
    public void setMediaSourceDataListener(MediaSourceDataListener listener) {
        this.listener = listener;
    }
}
