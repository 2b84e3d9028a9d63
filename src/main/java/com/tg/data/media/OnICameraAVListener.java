/*
 * Receives a camera's frames: main video, video of the other lenses (sub channels), the small
 * second stream and audio. Called on the camera's own thread.
 */
package com.tg.data.media;

import androidx.annotation.NonNull;

import com.tg.data.http.entity.AVFrames;

public interface OnICameraAVListener {
    void receiveVideoData(AVFrames avFrames);

    void receiveAudioData(AVFrames avFrames);

    void receiveSubVideoData(AVFrames avFrames);

    default void receiveVideoMiniData(@NonNull AVFrames avFrames) {
    }
}
