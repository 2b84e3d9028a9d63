/*
 * Frames unpacked from a downloaded cloud recording, and the start or failure of one file.
 */
package com.tg.data.media;

import com.tg.data.http.entity.AVFrames;

public interface OnCloudDecodeListener {
    void onCloudDecodeFileStart();

    void onCloudDecodeFileError();

    void onCloudDecodeVideoData(AVFrames frames);

    void onCloudDecodeAudioData(AVFrames frames);
}
