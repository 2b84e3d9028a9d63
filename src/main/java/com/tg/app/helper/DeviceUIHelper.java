package com.tg.app.helper;

import com.tg.data.bean.DeviceItem;

/**
 * UI state a camera screen shares with its player and playback views: which playback display is
 * up (0 none/live, 1 playback, 2 the other playback mode), whether the user has scrolled the
 * timeline, and whether the open-device button was clicked.
 */
public class DeviceUIHelper {

    private int playbackDisplay = 0;
    private boolean isScrolled = false;
    private boolean clickOpenDeviceBtn = false;

    /** The cloud timeline may be scrolled only with a cloud service (bought or prestored) in force. */
    public static boolean canScrolled(DeviceItem item) {
        return item != null && (DeviceHelper.hasCloudeService(item) || DeviceHelper.hasPrestore(item));
    }

    public int getPlaybackDisplay() {
        return playbackDisplay;
    }

    public void setPlaybackDisplay(int playbackDisplay) {
        this.playbackDisplay = playbackDisplay;
    }

    public boolean isScrolled() {
        return isScrolled;
    }

    public void setIsScrolled(boolean scrolled) {
        isScrolled = scrolled;
    }

    public boolean isClickOpenDeviceBtn() {
        return clickOpenDeviceBtn;
    }

    public void setClickOpenDeviceBtn(boolean click) {
        clickOpenDeviceBtn = click;
    }
}
