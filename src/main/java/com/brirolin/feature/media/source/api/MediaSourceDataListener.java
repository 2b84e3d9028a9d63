/*
 * Receives the audio and video frames a media source delivers.
 */
package com.brirolin.feature.media.source.api;

import com.tg.data.http.entity.AVFrames;

public interface MediaSourceDataListener {
    void onReceiveVideoFrames(AVFrames avFrames);

    void onReceiveAudioFrames(AVFrames avFrames);
}
