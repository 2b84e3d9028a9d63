package com.tg.app.bean;

import android.graphics.Bitmap;

/**
 * The last picture taken of a device on this phone and when (ms); newer than the device's
 * start_time it is shown instead of the server's picture.
 */
public class LocalThumbnail {
    public Bitmap bitmap;
    public long updatedAt;

    public LocalThumbnail() {
    }

    public LocalThumbnail(Bitmap bitmap, long updatedAt) {
        this.bitmap = bitmap;
        this.updatedAt = updatedAt;
    }
}
