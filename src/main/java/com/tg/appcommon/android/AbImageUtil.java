package com.tg.appcommon.android;

import android.graphics.Bitmap;

/** Bitmap scaling. */
public final class AbImageUtil {

    private AbImageUtil() {
    }

    /**
     * The bitmap scaled to width x height (the same bitmap when it already has that size or a size
     * is not positive); recycle frees the source once a new bitmap was made.
     */
    public static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height, boolean recycle) {
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (recycle && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
