/*
 * Turns a picture grey for Glide. The source is drawn onto a pooled bitmap of the same size
 * through a colour matrix with saturation 0, so only luminance is left. The transformation has no
 * parameters, so every instance is equal and all share one cache key.
 */
package com.tg.appcommon.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Glide transformation: the picture in grey (e.g. a feature that is switched off). */
public class GrayscaleTransformation extends BitmapTransformation {

    private static final String ID = "com.tg.appcommon.transform.GrayscaleTransformation";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap out = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 puts the same weighted luminance into all three colour channels; alpha is
        // kept.
        cm.setSaturation(0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(toTransform, 0, 0, paint);
        return out;
    }

    @Override
    public boolean equals(Object o) {
        // Every instance gives the same output, so all compare equal, which lets Glide reuse
        // cached results.
        return o instanceof GrayscaleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The constant id alone makes the disk cache key, matching hashCode.
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
