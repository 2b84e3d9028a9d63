/*
 * Plays a camera's audio frames: G.711 A-law/µ-law, PCM or AAC, decoded to 16-bit PCM and written
 * to an AudioTrack at the frame's sample rate by a play thread. Muted audio is decoded and dropped.
 * The play position is shared with the video through setVideoSyncPts / the AvSyncController.
 */
package com.tg.data.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioDecoder {
    private static final String TAG = "AudioDecoder";

    /** Codec ids of the device's audio frames. */
    public static final int CODEC_AAC = 0x88;
    public static final int CODEC_G711U = 0x89;
    public static final int CODEC_G711A = 0x8A;
    public static final int CODEC_PCM = 0x8C;

    /** Whether a sync assistant lines the audio up with the video (turned off during video calls). */
    public static volatile boolean ENABLE_MEDIA_SYNC_BY_ASSISTANT = true;

    /**
     * addAudio drops the oldest frames to keep at most this many waiting, so a slow play thread
     * loses old sound instead of falling further behind.
     */
    static final int MAX_QUEUED = 50;

    private final LinkedBlockingQueue<AVFrames> queue = new LinkedBlockingQueue<>();
    /**
     * The running play thread; its loop, toPcm and play all check it. Setting it to null in stop
     * ends the old thread even if start has already made a new one.
     */
    private volatile Thread playThread;
    private volatile AudioTrack track;
    private volatile int trackRate;
    private volatile boolean muteOn;
    private volatile boolean paused;
    private volatile int playSpeed = 1;
    private volatile long videoSyncPts = -1;
    private volatile boolean communicationMode;
    private volatile boolean agcDisable;
    private AacDecoder aacDecoder;
    private AvSyncController avSyncController;

    public void setAvSyncController(AvSyncController controller) {
        this.avSyncController = controller;
    }

    public void addAudio(AVFrames frames) {
        if (frames == null || frames.getData() == null) {
            return;
        }
        while (queue.size() >= MAX_QUEUED) {
            queue.poll();
        }
        queue.offer(frames);
    }

    /**
     * Does nothing while a play thread exists; the daemon thread does not keep the process alive.
     */
    public synchronized void start() {
        if (playThread != null) {
            return;
        }
        Thread t = new Thread(this::playLoop, "audio-decoder");
        t.setDaemon(true);
        playThread = t;
        t.start();
    }

    public void stop() {
        AacDecoder decoder;
        synchronized (this) {
            Thread t = playThread;
            playThread = null;
            if (t != null) {
                // Interrupting wakes the thread out of its queue poll or pause sleep, ending
                // playLoop through InterruptedException.
                t.interrupt();
            }
            queue.clear();
            releaseTrack();
            decoder = aacDecoder;
            aacDecoder = null;
        }
        // outside the lock: the play thread may be inside decode, waiting for this lock in play
        if (decoder != null) {
            decoder.stop();
        }
    }

    /**
     * Drops queued frames and whatever the track holds but has not played; a flush the track
     * refuses is ignored.
     */
    public void clear() {
        queue.clear();
        AudioTrack t = track;
        if (t != null) {
            try {
                t.flush();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setMuteOn(boolean muteOn) {
        this.muteOn = muteOn;
        // Muting empties the queue and the track so sound stops at once instead of after what is
        // already buffered.
        if (muteOn) {
            clear();
        }
    }

    public boolean isMuteOn() {
        return muteOn;
    }

    public void setPlaySpeed(int speed) {
        // Speeds below 1 become 1; any speed above 1 silences playback.
        this.playSpeed = Math.max(1, speed);
    }

    public void setVideoSyncPts(long pts) {
        this.videoSyncPts = pts;
    }

    public void setAudioPlayInCommunicationMode(boolean communicationMode) {
        this.communicationMode = communicationMode;
    }

    public void setAudioAgcDisable(boolean disable) {
        this.agcDisable = disable;
    }

    /** Makes the track for 8 kHz mono ahead of the first frame. */
    public void initAudioTrack() {
        ensureTrack(8000);
    }

    private void playLoop() {
        try {
            while (playThread == Thread.currentThread()) {
                // The 200 ms timeout lets the loop recheck playThread when no frames arrive.
                AVFrames frames = queue.poll(200, TimeUnit.MILLISECONDS);
                if (frames == null) {
                    continue;
                }
                // While paused, the frame already taken is held and checked every 50 ms. The wait
                // ends once this thread is no longer the current play thread.
                while (paused && playThread == Thread.currentThread()) {
                    Thread.sleep(50);
                }
                byte[] pcm = toPcm(frames);
                // AAC frames always come back null here, since they are played from the AAC
                // decoder's listener.
                if (pcm == null || muteOn || playSpeed > 1) {
                    // fast playback plays no sound
                    continue;
                }
                play(pcm, AudioUtils.sampleRateOfFlags(frames.getFlags()), frames.getTimestamp());
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /** 16-bit PCM of one frame; AAC frames are handed to the AAC decoder and played from its output. */
    private byte[] toPcm(AVFrames frames) {
        byte[] data = frames.getData();
        switch (frames.getMediaCodec()) {
            case CODEC_G711A: {
                byte[] out = new byte[data.length * 2];
                new G711A().decode(data, 0, data.length, out);
                return out;
            }
            case CODEC_G711U: {
                short[] s = new short[data.length];
                G711Code.G711uDecoder(s, data, data.length);
                return AudioUtils.toBytes(s, s.length);
            }
            case CODEC_AAC: {
                AacDecoder decoder;
                synchronized (this) {
                    // Checked under the lock so a thread already stopped cannot create an AAC
                    // decoder that stop would never release.
                    if (playThread != Thread.currentThread()) {
                        return null;
                    }
                    if (aacDecoder == null) {
                        aacDecoder = new AacDecoder();
                        aacDecoder.setOnAacDecoderListener(pcm -> {
                            // Runs on the play thread from inside decode. Mute and speed are
                            // checked here because the check after toPcm never sees AAC sound.
                            if (!muteOn && playSpeed <= 1) {
                                play(pcm.getData(), AudioUtils.sampleRateOfFlags(pcm.getFlags()), pcm.getTimestamp());
                            }
                        });
                        aacDecoder.start();
                    }
                    decoder = aacDecoder;
                }
                // Outside the lock, so stop can take the lock while this decode runs and then wait
                // on the decoder's own lock.
                decoder.decode(frames);
                return null;
            }
            default:
                return data;
        }
    }

    private void play(byte[] pcm, int rate, long pts) {
        AudioTrack t;
        synchronized (this) {
            // After stop no track is made again, so a late frame cannot reopen audio.
            if (playThread == null) {
                return;
            }
            t = ensureTrack(rate);
        }
        if (t == null) {
            return;
        }
        // A streaming track blocks on write until there is room, which paces this thread to the
        // audio rate.
        t.write(pcm, 0, pcm.length);
        AvSyncController sync = avSyncController;
        if (sync != null && ENABLE_MEDIA_SYNC_BY_ASSISTANT) {
            sync.updateAudioPts(pts);
        }
    }

    private synchronized AudioTrack ensureTrack(int rate) {
        // Reuses the track while the rate stays the same. For example, the 8000 Hz track from
        // initAudioTrack is released and rebuilt on the first 16000 Hz frame.
        if (track != null && trackRate == rate) {
            return track;
        }
        releaseTrack();
        try {
            int min = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // communicationMode only takes effect when a track is next made.
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(communicationMode ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            AudioFormat format = new AudioFormat.Builder().setSampleRate(rate)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build();
            // At least 3200 bytes of buffer: 100 ms of 16 kHz mono 16-bit sound, or 200 ms at 8
            // kHz.
            AudioTrack t = new AudioTrack(attributes, format, Math.max(min, 3200), AudioTrack.MODE_STREAM, 0);
            t.play();
            track = t;
            trackRate = rate;
            return t;
        } catch (RuntimeException e) {
            TGLog.e(TAG, "[ensureTrack] " + e);
            return null;
        }
    }

    private synchronized void releaseTrack() {
        AudioTrack t = track;
        // The field is cleared before stopping so other threads stop using this track.
        track = null;
        if (t != null) {
            try {
                t.stop();
            } catch (IllegalStateException ignored) {
            }
            t.release();
        }
    }
}
