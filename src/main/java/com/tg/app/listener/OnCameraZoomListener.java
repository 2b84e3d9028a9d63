package com.tg.app.listener;

/**
 * Zoom gestures on a camera picture, for the player's owner (index: which picture).
 */
public interface OnCameraZoomListener {

    void onZoom(int zoomMode, float scale, boolean isPosition, int index);

    /** Zoomed far enough to switch to the other lens (isLeft: towards the wide one). */
    void onZoomCameraChanged(boolean isLeft, float currentZoom, int index);

    void onZoomChanging(float scale, int index);

    void onZoomChangeState(float startScale, float endScale, int index);
}
