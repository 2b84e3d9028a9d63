/*
 * Receives the IO-control replies of SD-card playback (record lists) and the start of the next
 * recorded part.
 */
package com.tg.data.media;

public interface OnICameraPlaybackListener {
    void receiveIOCtrlData(int type, byte[] data);

    void receivePlaybackNext(long timePart);
}
