/*
 * Called when a decoder learns the picture size of a stream (first frame or size change).
 */
package com.tg.data.media;

public interface OnMediaFormatChangedListener {
    void onMediaFormatChanged();
}
