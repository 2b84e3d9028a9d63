/*
 * Replays a message's cached cloud segments to make a local video file. submit reads the cache
 * file and queues every segment into its own CloudDecodeThread, then starts the screen record and
 * runs the decoder on a daemon thread. As the decoder's listener, this class passes each unpacked
 * frame to the record. The empty listener stops the decoder, writes the file and then calls back,
 * after which screenRecord() lets callers check or export the result.
 */
package com.brirolin.feature.media.play.decoration;

import android.content.Context;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.CloudDecodeThread;
import com.tg.data.media.OnCloudDecodeListener;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Turns a cloud message's cached segments (CloudMediaSource's cache file: length + bytes each)
 * into a local video: the segments are unpacked and every frame goes to the screen record, which
 * writes the file; then the callback runs.
 */
public class MediaLocalFileParser implements OnCloudDecodeListener {
    private static final String TAG = "MediaLocalFileParser";

    public interface Callback {
        void onFinish();
    }

    private final Context context;
    private final String desKey;
    private final MediaScreenRecord screenRecord;
    private Callback callback;

    public MediaLocalFileParser(Context context, String desKey) {
        this.context = context;
        this.desKey = desKey;
        this.screenRecord = new MediaScreenRecord(context);
    }

    public MediaScreenRecord screenRecord() {
        return screenRecord;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void submit(File cache) {
        CloudDecodeThread decoder = new CloudDecodeThread();
        decoder.setDesKey(desKey);
        decoder.setListener(this);
        int count = 0;
        try (DataInputStream in = new DataInputStream(new FileInputStream(cache))) {
            while (true) {
                // Each segment is a 4-byte big-endian length followed by that many bytes; a file
                // cut inside a segment throws EOFException at readFully, so that partial segment
                // is neither queued nor counted.
                byte[] segment = new byte[in.readInt()];
                in.readFully(segment);
                decoder.addData(segment);
                count++;
            }
        } catch (EOFException end) {
            // all segments read
        } catch (IOException e) {
            TGLog.i(TAG, "[submit] " + e);
        }
        // With nothing queued, no recording starts and onFinish never runs.
        if (count == 0) {
            return;
        }
        // Started before the decoder thread so no frame arrives while the record still drops
        // frames; the fixed name means each run replaces the previous file.
        screenRecord.start(new File(context.getCacheDir(), "message_video.mp4").getAbsolutePath());
        decoder.setEmptyListener(() -> {
            decoder.stop();
            screenRecord.finish();
            if (callback != null) callback.onFinish();
        });
        Thread t = new Thread(decoder, TAG);
        t.setDaemon(true);
        t.start();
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
        // The codec is noted before the frame is kept; the record drops video before the first key
        // frame, and audio before it too.
        screenRecord.parserInfo(frames);
        screenRecord.appendVideo(frames);
    }

    @Override
    public void onCloudDecodeAudioData(AVFrames frames) {
        screenRecord.appendAudio(frames);
    }
}
