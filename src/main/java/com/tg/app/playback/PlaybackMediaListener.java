/*
 * Callbacks a playback source uses to report record-list responses, the next SD time part, audio
 * and video frames, and Oss failures.
 */
package com.tg.app.playback;

import com.tg.data.http.entity.AVFrames;

public interface PlaybackMediaListener {
    void onPlaybackRecordListResp(boolean hasError);

    void onPlaybackSDNextTimePart(long nextTimePart);

    void onPlaybackVideoData(AVFrames aVFrames);

    void onPlaybackAudioData(AVFrames aVFrames);

    void onPlaybackOssFailed(long playbackDownloadTime, int errorCount);
}
