/*
 * What the playback timeline (ACPlayBackView) reports to its fragment.
 */
package com.tg.app.activity.device.ui.cameraview;

public interface PlaybackViewListener {
    void onPlaybackPause();

    /** The ruler is being dragged; playTime is the time under the cursor as text. */
    void onTimeScrolled(String playTime);

    /** Play from time (seconds of the day); isAuto: moved by playback, not by the user. */
    void onPlayTime(int time, boolean isAuto, boolean isRunning);
}
