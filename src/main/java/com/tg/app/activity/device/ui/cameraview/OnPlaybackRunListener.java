/*
 * Told when a playback fragment starts playing (jump: started by a jump to a time or event) and
 * when it stops.
 */
package com.tg.app.activity.device.ui.cameraview;

public interface OnPlaybackRunListener {
    void onPlaybackRun(boolean jump);

    void onStopPlayback();
}
