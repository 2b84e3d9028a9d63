/*
 * Blurs a picture for Glide by down-sampling it. The source is scaled down by an integer factor
 * with filtering, then drawn back up to full size on a pooled bitmap, where bitmap filtering
 * smooths out the blocks. equals, hashCode and updateDiskCacheKey all depend on the factor, so
 * each factor is cached separately.
 */
package com.tg.appcommon.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation: a blurred picture (e.g. behind a paid event's cover). The picture is
 * shrunk by the sampling factor and drawn back filtered, which smooths it out.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.tg.appcommon.transform.BlurTransformation";
    private final int sampling;

    public BlurTransformation() {
        this(8);
    }

    public BlurTransformation(int sampling) {
        // A factor below 1 is clamped to 1, which keeps transform from dividing by zero and leaves
        // the picture unblurred.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division floored at 1 pixel: a 100x30 picture with the default factor 8 becomes
        // 12x3, and a 5-pixel-wide one becomes 1 wide.
        int w = Math.max(1, toTransform.getWidth() / sampling);
        int h = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        // The output keeps the source size; outWidth and outHeight are not used.
        Bitmap out = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The scale is the exact ratio back to the source, e.g. 100/12 ≈ 8.33 rather than 8, so
        // the small bitmap covers the whole output despite the rounding above.
        canvas.scale((float) toTransform.getWidth() / w, (float) toTransform.getHeight() / h);
        canvas.drawBitmap(small, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key includes sampling, so blurs of different strength never share one
        // cached file.
        messageDigest.update((ID + sampling).getBytes(StandardCharsets.UTF_8));
    }
}
