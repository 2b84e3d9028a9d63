/*
 * Downloads an event's recorded media in 5000 ms steps through OssMgr and feeds each chunk to a
 * LampCloudDecodeThread, then passes the decoded audio and video frames on to a StatusListener.
 * start() builds the decode thread and then the OssMgr. The onOssInitSuccess callback calls
 * startDownload(), and every later onOssSuccess or onOssFailed calls downloadNext(), so callbacks
 * alone drive the loop until currentTime reaches end_ts. Each chunk is queued for decoding and
 * also kept in dataBuffer. destroy() interrupts the worker thread, tears down OssMgr and deletes
 * the temp file.
 */
package com.tg.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.welveto.custom.oss.OnGetOssResultCallback;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.FileUtil;
import com.tg.app.helper.LampCloudDecodeThread;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.LampEventMessageBean;
import com.tg.data.media.OnCloudDecodeEmptyListener;
import com.tg.data.media.OnCloudDecodeListener;
import com.tg.oss.OssMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LampVideoDownloader implements OnCloudDecodeListener, OnCloudDecodeEmptyListener, OnGetOssResultCallback {

    private static final String LOG_TAG = "LampVideoTabFragment";

    /**
     * Holds every chunk received in onOssSuccess; only startDownload() clears it, when a new pass
     * begins.
     */
    private final List<byte[]> dataBuffer = new ArrayList<>();
    private Context context;
    private long deviceId;
    private String desKey;

    private LampEventMessageBean eventMessage;

    private File tempFile;
    private String tempFilePath;
    private StatusListener listener;
    private Thread workerThread;
    private LampCloudDecodeThread decodeThread;
    private OssMgr ossMgr;
    /**
     * Timestamp of the chunk last requested from ossMgr; downloadNext() moves it forward by 5000
     * each step.
     */
    private long currentTime;

    /**
     * Set at the end of start() and never reset, so any later start() on the same instance is
     * ignored.
     */
    private boolean started = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * If eventMsg is null, its start_ts is not positive, or eventType is empty, the constructor
     * returns before storing anything; eventMessage then stays null and start() only logs.
     * Otherwise eventType is kept as desKey and text_view as deviceId.
     */
    public LampVideoDownloader(String eventType, final long text_view, final LampEventMessageBean eventMsg, Context context,
                               StatusListener listener) {
        if (eventMsg == null
                || eventMsg.start_ts <= 0
                || TextUtils.isEmpty(eventType)) {
            return;
        }
        this.listener = listener;
        this.desKey = eventType;
        this.context = context;
        this.deviceId = text_view;
        this.eventMessage = eventMsg;
        // The file name is fixed, so every instance uses the same file; start() and destroy()
        // delete it if it exists.
        tempFilePath = FileUtil.getDiskFileDir(context, "lamp_play_temp.mp4").getAbsolutePath();
        tempFile = new File(tempFilePath);
    }

    private long getStartTime() {
        if (eventMessage != null) {
            // Uses startTime when it is set; otherwise starts 5000 ms before start_ts, e.g.
            // start_ts 100000 gives 95000.
            return (eventMessage.startTime == 0 ? eventMessage.start_ts - 5000 : eventMessage.startTime);
        }
        return 0;
    }

    /**
     * The end check runs before the increment, so the last request can fall past end_ts. Example:
     * start 95000, end 106000 gives requests at 95000, 100000, 105000 and 110000, and the next
     * call reports onDownloadFinished.
     */
    private void downloadNext() {
        TGLog.d(LOG_TAG, "eventMessage.start_ts: " + eventMessage.start_ts + ", eventMessage.end_ts: " + eventMessage.end_ts + ", mTime = " +
                currentTime);
        if (currentTime < eventMessage.end_ts) {
            currentTime = currentTime + 5000;
            if (ossMgr != null) {
                ossMgr.getFile(currentTime);
            }
            TGLog.d("OssMgr#", "downloadNextTime: download next file");
        } else {
            listener.onDownloadFinished();
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void startDownload() {
        if (eventMessage != null) {
            // Drops buffered and queued data so that a new pass does not mix with chunks from an
            // earlier one.
            dataBuffer.clear();
            if (decodeThread != null) {
                decodeThread.clearData();
            }
            currentTime = getStartTime();
            TGLog.i(LOG_TAG, "downloadTime: " + currentTime);
            if (ossMgr != null) {
                ossMgr.getFile(currentTime);
            }
        }
    }

    /**
     * Unlike destroy(), this only empties the decode queue and cancels the current OssMgr task;
     * ossMgr, the listener and the temp file are kept.
     */
    public void clear() {
        TGLog.i(LOG_TAG, "clear onCancelTask: ->>>");
        if (decodeThread != null) {
            decodeThread.clearData();
        }
        if (ossMgr != null) {
            ossMgr.onCancelTask();
        }
    }

    public void destroy() {
        if (workerThread != null && workerThread.isAlive()) {
            // The worker thread runs decodeThread, so interrupting it stops decoding.
            workerThread.interrupt();
        }
        if (ossMgr != null) {
            ossMgr.onDestroy();
        }
        if (tempFile != null && tempFile.exists()) {
            Log.i(LOG_TAG, "clearCache: remove " + tempFile);
            //noinspection ResultOfMethodCallIgnored
            tempFile.delete();
        }
        // With the listener cleared, decode callbacks that arrive later are dropped instead of
        // reaching the caller.
        listener = null;
    }

    @Override
    public void onCloudDecodeAudioData(AVFrames frame) {
        if (this.listener != null) {
            this.listener.onAudioDataDecoded(frame);
        }
    }

    @Override
    public void onCloudDecodeEmpty() {
        TGLog.i(LOG_TAG, "onCloudDecodeEmpty: ");
        if (this.listener != null) {
            // An empty decode queue is reported to the caller as onDecodeFinished.
            listener.onDecodeFinished();
        }
    }

    @Override
    public void onCloudDecodeFileError() {
        TGLog.i(LOG_TAG, "onCloudDecodeFileError: ");
    }

    @Override
    public void onCloudDecodeFileStart() {
        TGLog.i(LOG_TAG, "onCloudDecodeFileStart: ");
    }

    @Override
    public void onCloudDecodeVideoData(AVFrames frame) {
        if (this.listener != null) {
            this.listener.onVideoDataDecoded(frame);
        }
    }

    // OssMgr回调
    //region

    @Override
    public void onOssFailed(String msg, int errorCode) {
        TGLog.i(LOG_TAG, "onOssFailed: " + msg);
        // A failed chunk is skipped, not retried; the loop moves on to the next 5000 ms step.
        downloadNext();
    }

    @Override
    public void onOssInitSuccess() {
        TGLog.i(LOG_TAG, "onOssInitSuccess: ");
        startDownload();
    }

    @Override
    public void onOssOtherError(String msg) {
        // This only logs and requests nothing more, so the download loop stops here.
        TGLog.i(LOG_TAG, "onOssOtherError: " + msg);
    }

    @Override
    public void onOssSuccess(byte[] frames, long time) {
        TGLog.i(LOG_TAG, "onOssSuccess: " + DateUtil.getStrToTime(time) + " Thread:" + Thread.currentThread().getName());
        // Each chunk goes to the decode queue and to dataBuffer, and then the next request is made
        // without waiting for decoding.
        if (eventMessage != null) {
            TGLog.i(LOG_TAG, "onOssSuccess: add " + (frames == null ? 0 : frames.length) + " to buffer.");
            // 放到解码队列中
            decodeThread.addData(frames, time);

            // 同时添加到 buffer
            dataBuffer.add(frames);

            // 下载下一段
            downloadNext();
        }
    }
    //endregion

    public void pause() {
        // Only the decode queue is cleared; ossMgr is left running, so chunks that arrive later
        // are still queued.
        TGLog.i(LOG_TAG, "pause: ");
        // 清空队列
        if (decodeThread != null) {
            decodeThread.clearData();
        }
    }

    public void start() {
        TGLog.i(LOG_TAG, "initPlayer: ");
        if (this.eventMessage == null) {
            TGLog.i(LOG_TAG, "initPlayer: eventMessage == null");
        } else {
            if (started) {
                TGLog.i(LOG_TAG, "initPlayer: already started");
                return;
            }
            // onStart is posted to the main looper, so the listener gets it on the UI thread
            // whatever thread calls start().
            mainHandler.post(() -> {
                notifyStart();
            });
            if (tempFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                tempFile.delete();
                TGLog.i(LOG_TAG, "initPlayer: remove previous file = " + tempFile);
            }
            if (decodeThread != null) {
                decodeThread.clearData();
            }
            this.decodeThread = new LampCloudDecodeThread();
            this.decodeThread.setListener(this);
            this.decodeThread.setEmptyListener(this);
            this.decodeThread.setDesKey(desKey);
            // Decoding runs on its own thread, separate from the caller and from the OssMgr
            // callbacks.
            this.workerThread = new Thread(decodeThread);
            this.workerThread.start();
            // Created last because its onOssInitSuccess callback starts downloading, and the
            // decode thread must already exist to receive the chunks.
            ossMgr = new OssMgr(context, String.valueOf(deviceId), this.eventMessage.ossid, this);
            started = true;
        }
    }

    /**
     * onStart arrives on the main thread; the other callbacks run on whatever thread the decoder
     * or downloader calls them from.
     */
    public interface StatusListener {
        void onAudioDataDecoded(AVFrames frame);

        void onDecodeFinished();

        void onDownloadFinished();

        void onStart();

        void onVideoDataDecoded(AVFrames frame);
    }
}
