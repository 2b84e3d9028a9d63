/*
 * Where a player's frames come from (a camera, a cloud recording, a local file). The player
 * creates and destroys it, pauses and resumes it, and hands it the listener for the frames.
 */
package com.brirolin.feature.media.source.api;

public interface MediaSource {
    void create();

    void destroy();

    void pause();

    void resume();

    /** The play type given to the decoders (VideoDecoder.setPlayType). */
    int playType();

    void setMediaSourceDataListener(MediaSourceDataListener listener);
}
