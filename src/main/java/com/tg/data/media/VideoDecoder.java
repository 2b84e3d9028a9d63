/*
 * Plays a stream of video frames on a TextureView. addVideo queues frames; a decode thread started
 * by start takes them in order, decodes and shows them (decodeFrame of the subclass) and reports
 * progress to the OnMediaPlayListener. A frame that cannot be decoded asks the player to rebuild
 * the decoder through the OnMediaPlayerResetListener.
 */
package com.tg.data.media;

import android.content.Context;
import android.view.TextureView;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class VideoDecoder {
    private static final String TAG = "VideoDecoder";

    /** Play types (setPlayType): live, SD-card playback, cloud playback. */
    public static final int PLAY_TYPE_LIVE = 0;
    public static final int PLAY_TYPE_SDCARD = 1;
    public static final int PLAY_TYPE_CLOUD = 2;

    static final int MAX_QUEUED = 120;

    protected final LinkedBlockingQueue<AVFrames> frameQueue = new LinkedBlockingQueue<>();
    protected volatile TextureView textureView;
    protected volatile int codecId;
    protected volatile int videoWidth;
    protected volatile int videoHeight;
    protected volatile int playType = PLAY_TYPE_LIVE;
    protected volatile int speed = 1;
    protected volatile AvSyncController avSyncController;

    protected volatile OnMediaPlayListener playListener;
    protected volatile OnScreencapListener screencapListener;
    protected volatile OnMediaPlayerResetListener resetListener;
    protected volatile OnMediaFormatChangedListener formatChangedListener;
    protected volatile OnMediaScaleChangedListener scaleChangedListener;

    private volatile Thread decodeThread;
    private volatile boolean paused;
    private volatile boolean firstShown;
    private volatile boolean recording;
    private volatile long recordStartTs = -1;
    private volatile long recordLastTs;

    public void initMediaSync(TextureView textureView, int codecId) {
        this.textureView = textureView;
        this.codecId = codecId;
    }

    public void addVideo(AVFrames frames) {
        if (frames == null || frames.getData() == null) {
            return;
        }
        // a live player that falls behind drops the oldest frames
        while (frameQueue.size() >= MAX_QUEUED) {
            frameQueue.poll();
        }
        frameQueue.offer(frames);
    }

    public synchronized void start() {
        if (decodeThread != null) {
            return;
        }
        Thread t = new Thread(this::decodeLoop, "video-decoder");
        t.setDaemon(true);
        decodeThread = t;
        t.start();
    }

    public synchronized void stop() {
        Thread t = decodeThread;
        decodeThread = null;
        if (t != null) {
            t.interrupt();
        }
        frameQueue.clear();
        firstShown = false;
        release();
    }

    public void pause() {
        paused = true;
        notifyPlayChanged(false);
    }

    public void resume() {
        paused = false;
        notifyPlayChanged(true);
    }

    public boolean isVideoPause() {
        return paused;
    }

    public void clear() {
        frameQueue.clear();
        firstShown = false;
    }

    public int getVideoBufferSize() {
        return frameQueue.size();
    }

    public void setSpeed(int speed) {
        this.speed = Math.max(1, speed);
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setPlayListener(OnMediaPlayListener listener) {
        this.playListener = listener;
    }

    public void setOnScreencapListener(OnScreencapListener listener) {
        this.screencapListener = listener;
    }

    public void setResetListener(OnMediaPlayerResetListener listener) {
        this.resetListener = listener;
    }

    public void setFormatChangedListener(OnMediaFormatChangedListener listener) {
        this.formatChangedListener = listener;
    }

    public void setOnMediaScaleChangedListener(OnMediaScaleChangedListener listener) {
        this.scaleChangedListener = listener;
    }

    public void setAvSyncController(AvSyncController controller) {
        this.avSyncController = controller;
    }

    /** The shown size: the picture size unless a display size is set (MJPEG). */
    public void setDispWidth(int width) {
    }

    public void setDispHeight(int height) {
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** The decoded picture size, rounded up to whole 16-pixel blocks. */
    public int getAlignWidth() {
        return (videoWidth + 15) / 16 * 16;
    }

    public int getAlignHight() {
        return (videoHeight + 15) / 16 * 16;
    }

    /** Starts writing the shown frames to a file (VideoFileRecorder). */
    public void recordStart() {
        recording = VideoFileRecorder.getInstance().start(codecId, videoWidth, videoHeight);
        recordStartTs = -1;
        OnScreencapListener l = screencapListener;
        if (l != null) {
            l.recordStart(recording);
        }
    }

    /** Ends the recording and saves it to the gallery. */
    public void recordEnd(Context context) {
        boolean ok = recording && VideoFileRecorder.getInstance().finish(context);
        recording = false;
        OnScreencapListener l = screencapListener;
        if (l != null) {
            l.recordEnd(ok);
        }
    }

    /** Decodes and shows one frame; false when it cannot be decoded. */
    protected abstract boolean decodeFrame(AVFrames frames);

    /** Frees what the decoder holds; it may be started again. */
    protected abstract void release();

    /** Called by a subclass when it learns the picture size. */
    protected void onPictureSize(int width, int height) {
        if (width != videoWidth || height != videoHeight) {
            videoWidth = width;
            videoHeight = height;
            OnMediaFormatChangedListener l = formatChangedListener;
            if (l != null) {
                l.onMediaFormatChanged();
            }
            OnMediaScaleChangedListener s = scaleChangedListener;
            if (s != null) {
                s.onMediaScaleChanged();
            }
        }
    }

    private void decodeLoop() {
        long lastTs = -1;
        try {
            while (decodeThread == Thread.currentThread()) {
                if (!firstShown && frameQueue.size() < frameBufferMin) {
                    Thread.sleep(20);
                    continue;
                }
                AVFrames frames = frameQueue.poll(200, TimeUnit.MILLISECONDS);
                if (frames == null) {
                    continue;
                }
                while (paused && decodeThread == Thread.currentThread()) {
                    Thread.sleep(50);
                }
                long ts = frames.getTimestamp();
                pace(lastTs, ts);
                lastTs = ts;
                if (!decodeFrame(frames)) {
                    TGLog.i(TAG, "[decode] frame not decoded, codec = " + codecId);
                    OnMediaPlayerResetListener r = resetListener;
                    if (r != null) {
                        r.onMediaPlayerReset(playType);
                    }
                    continue;
                }
                onShown(frames, ts);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /** Playback keeps the recorded frame spacing (divided by the speed); live shows at once. */
    private void pace(long lastTs, long ts) throws InterruptedException {
        AvSyncController sync = avSyncController;
        long wait = sync == null ? 0 : sync.videoDelay(ts);
        if (playType != PLAY_TYPE_LIVE && lastTs >= 0 && ts > lastTs) {
            wait = Math.max(wait, Math.min((ts - lastTs) / speed, 1000));
        }
        if (wait > 0) {
            Thread.sleep(wait);
        }
    }

    private void onShown(AVFrames frames, long ts) {
        AvSyncController sync = avSyncController;
        if (sync != null) {
            sync.updateVideoPts(ts);
        }
        if (recording) {
            if (recordStartTs < 0) {
                recordStartTs = ts;
            } else if (ts < recordLastTs) {
                // the stream started again (a replay or seek): the recording's time runs on from where it was
                recordStartTs += ts - recordLastTs;
            }
            recordLastTs = ts;
            VideoFileRecorder.getInstance().addVideo(frames);
            OnScreencapListener s = screencapListener;
            if (s != null) {
                s.recordingUpdate(ts - recordStartTs);
            }
        }
        OnMediaPlayListener l = playListener;
        if (l == null) {
            firstShown = true;
            return;
        }
        if (!firstShown) {
            firstShown = true;
            l.onMediaPlayChanged(true);
            l.onMediaPlayFirstTimestamp(ts);
        }
        if (playType == PLAY_TYPE_CLOUD) {
            l.onMediaCloudPlayUpdated(ts);
        } else {
            l.onMediaPlayUpdated(ts);
        }
    }

    private void notifyPlayChanged(boolean playing) {
        OnMediaPlayListener l = playListener;
        if (l != null && firstShown) {
            l.onMediaPlayChanged(playing);
        }
    }

    private volatile int frameBufferMin;

    /** Frames to gather before the first one is shown (0: show at once). */
    public void setFrameBufferMin(int min) {
        frameBufferMin = Math.max(0, min);
    }
}
