/*
 * Reports the timestamp of the frame being shown.
 */
package com.brirolin.feature.media.play.render;

public interface MediaPlayTimestampListener {
    void onTimestampUpdated(long pts);
}
