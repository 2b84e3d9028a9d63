/*
 * Shares the play clock between a player's audio and video decoders: the audio decoder records the
 * timestamp it plays, and the video decoder holds a frame that runs ahead of it.
 */
package com.tg.data.media;

public class AvSyncController {
    /** A video frame more than this far ahead of the audio waits (ms). */
    public static final long MAX_AHEAD_MS = 300;

    private volatile long audioPts = -1;
    private volatile long videoPts = -1;

    public void updateAudioPts(long pts) {
        audioPts = pts;
    }

    public void updateVideoPts(long pts) {
        videoPts = pts;
    }

    public long getAudioPts() {
        return audioPts;
    }

    public long getVideoPts() {
        return videoPts;
    }

    /** How long a video frame with this timestamp should wait for the audio (0 without audio). */
    public long videoDelay(long pts) {
        long audio = audioPts;
        if (audio < 0) {
            return 0;
        }
        long ahead = pts - audio;
        return ahead > MAX_AHEAD_MS ? Math.min(ahead - MAX_AHEAD_MS, MAX_AHEAD_MS) : 0;
    }

    public void reset() {
        audioPts = -1;
        videoPts = -1;
    }
}
