/*
 * Called when the cloud decoder has no more data to unpack.
 */
package com.tg.data.media;

public interface OnCloudDecodeEmptyListener {
    void onCloudDecodeEmpty();
}
