/*
 * Called when the shown picture's scale has to be worked out again.
 */
package com.tg.data.media;

public interface OnMediaScaleChangedListener {
    void onMediaScaleChanged();
}
