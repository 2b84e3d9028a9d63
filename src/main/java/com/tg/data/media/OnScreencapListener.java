/*
 * Progress of recording the shown video to a file.
 */
package com.tg.data.media;

public interface OnScreencapListener {
    void recordStart(boolean isStart);

    void recordingUpdate(long duration);

    void recordEnd(boolean isOk);
}
