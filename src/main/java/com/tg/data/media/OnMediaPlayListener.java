/*
 * Play progress of a video decoder: playing or paused, the first and the current timestamp shown
 * (live/SD) and the current time of cloud playback.
 */
package com.tg.data.media;

public interface OnMediaPlayListener {
    void onMediaPlayChanged(boolean isPlaying);

    void onMediaPlayFirstTimestamp(long timestamp);

    void onMediaPlayUpdated(long timestamp);

    void onMediaCloudPlayUpdated(long timestamp);
}
