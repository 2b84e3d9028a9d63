/*
 * What a media player reports about the picture it renders.
 */
package com.brirolin.feature.media.play.render;

public interface MediaPlayRenderListener {
    /** The decoded size changed; reverse when the view is turned by 90 or 270 degrees. */
    void onVideoSizeChanged(int width, int height, boolean reverse);

    void onVideoPlayStateChanged(boolean isStart);

    void onVideoFirstFrameRendered();
}
