package com.tg.app.listener;

/**
 * Touches on a zoomable video view; each owner handles the ones it needs.
 */
public interface OnZoomViewListener {

    default void onScale(float scale) {
    }

    default void onSingleClick(boolean isSingle) {
    }

    /** A double tap on a channel's picture; true when it was handled. */
    default boolean onDoubleClick(int channel) {
        return false;
    }
}
