/*
 * Receives the microphone's recorded audio, one chunk at a time.
 */
package com.tg.data.media;

public interface OnICameraRecordListener {
    void onRecordAudioData(byte[] data);
}
