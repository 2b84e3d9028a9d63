package com.brirolin.module.add.guide;

/** What a hotspot set-up guide tells its screen: the device is reset and ready, or the user asks how to reset it. */
public interface OnApResetFinishListener {
    void onFinishSetting();

    void onHowToResetClick();
}
