package com.brirolin.module.add.guide;

/** Hears an add-device guide view: the user is done with the guide, or asked how to reset the device. */
public interface OnApResetFinishListener {
    void onFinishSetting();

    void onHowToResetClick();
}
