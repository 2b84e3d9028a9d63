package com.tg.appcommon.listener;

import android.view.View;

/**
 * Hears the switches of a lamp view; a switch is forwarded only while the lamp is connected.
 */
public interface LampViewClickListener {
    boolean isConnected();

    void onClick(View view);

    /** The lamp's study service page (from the sitting panel's dialog). */
    default void openService() {
    }
}
