/*
 * Unpacks downloaded cloud recordings into frames. Each file added with addData is, after AES
 * decryption with the device's key (when one is set), a run of records: a 16-byte frame header
 * (codec id short, flags byte, 5 reserved bytes, frame number int, timestamp in ms int, all
 * little-endian), the data length (int) and the data. Video and audio frames go to the listener,
 * timed from the file's begin time; a file that cannot be read is reported as an error. Run it on
 * its own thread.
 */
package com.tg.data.media;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CloudDecodeThread implements Runnable {
    private static final String TAG = "CloudDecodeThread";
    static final int HEADER = 20;

    protected final LinkedBlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<>();
    protected long firstAVFramesTimeStamp = -1;

    private volatile OnCloudDecodeListener listener;
    private volatile OnCloudDecodeEmptyListener emptyListener;
    private volatile String desKey;
    private volatile boolean running = true;
    private volatile boolean paused;
    private volatile boolean wifiDevice;

    public void setListener(OnCloudDecodeListener listener) {
        this.listener = listener;
    }

    public void setEmptyListener(OnCloudDecodeEmptyListener listener) {
        this.emptyListener = listener;
    }

    public void setDesKey(String desKey) {
        this.desKey = desKey;
    }

    public void setWifiDevice(boolean wifiDevice) {
        this.wifiDevice = wifiDevice;
    }

    public void addData(byte[] data) {
        if (data != null) {
            dataQueue.offer(data);
        }
    }

    public void clearData() {
        dataQueue.clear();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        running = false;
        dataQueue.offer(new byte[0]);
    }

    /** The play time (ms) the next file starts at; the base class starts every file at 0. */
    public long getFirstFramesBeginTime() {
        return 0;
    }

    /** Wraps one unpacked frame; the time on the play line is the begin time plus its offset in the file. */
    public AVFrames createAVFrames(int mediaFormat, byte[] data, long timestamp, long beginTime) {
        AVFrames frames = new AVFrames(0, data, timestamp);
        frames.setMediaCodec(mediaFormat);
        frames.setPlayback(true);
        frames.setTimes(beginTime + timestamp - firstAVFramesTimeStamp);
        return frames;
    }

    @Override
    public void run() {
        while (running) {
            byte[] file;
            try {
                file = dataQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            if (!running) {
                return;
            }
            if (file.length == 0) {
                continue;
            }
            decodeFile(file);
            OnCloudDecodeEmptyListener empty = emptyListener;
            if (dataQueue.isEmpty() && empty != null) {
                empty.onCloudDecodeEmpty();
            }
        }
    }

    private void decodeFile(byte[] file) {
        OnCloudDecodeListener l = listener;
        byte[] plain = decrypt(file);
        if (plain == null) {
            if (l != null) {
                l.onCloudDecodeFileError();
            }
            return;
        }
        long beginTime = getFirstFramesBeginTime();
        firstAVFramesTimeStamp = -1;
        if (l != null) {
            l.onCloudDecodeFileStart();
        }
        ByteBuffer buf = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN);
        while (running && buf.remaining() >= HEADER) {
            while (paused && running) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
            int start = buf.position();
            int codec = buf.getShort(start) & 0xffff;
            int flags = buf.get(start + 2) & 0xff;
            long timestamp = buf.getInt(start + 12) & 0xffffffffL;
            int length = buf.getInt(start + 16);
            if (length < 0 || length > buf.remaining() - HEADER) {
                TGLog.e(TAG, "[decodeFile] broken record at " + start);
                if (l != null) {
                    l.onCloudDecodeFileError();
                }
                return;
            }
            byte[] data = new byte[length];
            buf.position(start + HEADER);
            buf.get(data);
            if (firstAVFramesTimeStamp < 0) {
                firstAVFramesTimeStamp = timestamp;
            }
            AVFrames frames = createAVFrames(codec, data, timestamp, beginTime);
            frames.setFlags(flags);
            if (l != null) {
                if (codec >= AudioDecoder.CODEC_AAC) {
                    l.onCloudDecodeAudioData(frames);
                } else {
                    l.onCloudDecodeVideoData(frames);
                }
            }
        }
    }

    /** AES with the first 16 bytes of the key's MD5; files of devices without a key are plain. */
    private byte[] decrypt(byte[] file) {
        String key = desKey;
        if (key == null || key.isEmpty()) {
            return file;
        }
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return cipher.doFinal(file);
        } catch (Exception e) {
            TGLog.e(TAG, "[decrypt] " + e);
            return null;
        }
    }
}
