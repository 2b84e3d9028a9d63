/*
 * Records the phone's microphone for talking to a device: 16-bit mono PCM at the device's sample
 * rate, handed to the OnICameraRecordListener in chunks of 20 ms by a record thread.
 * createDefaultAudio makes the recorder (NO_READY -> READY), startRecord starts it (START),
 * pauseRecord stops reading (PAUSE), release frees it (NO_READY).
 */
package com.tg.data.media;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;

import com.tg.appcommon.android.TGLog;

public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static final AudioRecorder INSTANCE = new AudioRecorder();

    public enum Status {
        STATUS_NO_READY,
        STATUS_READY,
        STATUS_START,
        STATUS_PAUSE,
        STATUS_STOP
    }

    private volatile Status status = Status.STATUS_NO_READY;
    private volatile int sampleRate = 8000;
    private AudioRecord audioRecord;
    private AcousticEchoCanceler echoCanceler;
    private volatile Thread recordThread;
    private volatile OnICameraRecordListener listener;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public Status getStatus() {
        return status;
    }

    public void setAudioSampleRate(int sampleRate) {
        if (sampleRate > 0) {
            this.sampleRate = sampleRate;
        }
    }

    public int getAudioSampleRate() {
        return sampleRate;
    }

    public void createDefaultAudio() {
        createDefaultAudio(false);
    }

    /** Makes the recorder; with aec, the voice-communication source and the echo canceller. */
    @SuppressLint("MissingPermission")
    public synchronized void createDefaultAudio(boolean aec) {
        if (audioRecord != null) {
            return;
        }
        int min = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int source = aec ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
        try {
            audioRecord = new AudioRecord(source, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, chunkBytes() * 4));
            if (aec && AcousticEchoCanceler.isAvailable()) {
                echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                if (echoCanceler != null) {
                    echoCanceler.setEnabled(true);
                }
            }
            status = Status.STATUS_READY;
        } catch (RuntimeException e) {
            TGLog.e(TAG, "[createDefaultAudio] " + e);
            audioRecord = null;
            status = Status.STATUS_NO_READY;
        }
    }

    private int chunkBytes() {
        return sampleRate / 50 * 2;
    }

    /** Starts (or resumes) recording into the listener. */
    public synchronized void startRecord(OnICameraRecordListener listener) {
        if (audioRecord == null || status == Status.STATUS_START) {
            return;
        }
        this.listener = listener;
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            TGLog.e(TAG, "[startRecord] " + e);
            return;
        }
        status = Status.STATUS_START;
        final AudioRecord record = audioRecord;
        Thread t = new Thread(() -> readLoop(record), "audio-recorder");
        t.setDaemon(true);
        recordThread = t;
        t.start();
    }

    private void readLoop(AudioRecord record) {
        byte[] buffer = new byte[chunkBytes()];
        while (recordThread == Thread.currentThread() && status == Status.STATUS_START) {
            int n = record.read(buffer, 0, buffer.length);
            if (n <= 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            byte[] chunk = new byte[n];
            System.arraycopy(buffer, 0, chunk, 0, n);
            OnICameraRecordListener l = listener;
            if (l != null) {
                l.onRecordAudioData(chunk);
            }
        }
    }

    public synchronized void pauseRecord() {
        if (status != Status.STATUS_START) {
            return;
        }
        status = Status.STATUS_PAUSE;
        stopThread();
        try {
            audioRecord.stop();
        } catch (IllegalStateException ignored) {
        }
    }

    public synchronized void release() {
        stopThread();
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (echoCanceler != null) {
            echoCanceler.release();
            echoCanceler = null;
        }
        listener = null;
        status = Status.STATUS_NO_READY;
    }

    private void stopThread() {
        Thread t = recordThread;
        recordThread = null;
        if (t != null) {
            t.interrupt();
        }
    }

    /** Loudness of a PCM chunk in decibels (0 for silence, up to about 90). */
    public static short calculateVolume(byte[] pcm) {
        if (pcm == null || pcm.length < 2) {
            return 0;
        }
        long sum = 0;
        int samples = pcm.length / 2;
        for (int i = 0; i < samples; i++) {
            int s = (short) ((pcm[2 * i + 1] << 8) | (pcm[2 * i] & 0xff));
            sum += (long) s * s;
        }
        double mean = (double) sum / samples;
        if (mean <= 1) {
            return 0;
        }
        return (short) (10 * Math.log10(mean));
    }
}
