/*
 * Shows an event's cover picture in an ImageView before its video plays. The picture is turned by
 * the device's video rotation; the callback hears the bitmap and whether width and height swapped
 * (a 90 or 270 degree turn). The loaded picture can be written to a JPEG file.
 */
package com.brirolin.feature.media.play.decoration;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.core.data.structure.Device;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tg.appcommon.android.TGLog;

import java.io.FileOutputStream;
import java.io.IOException;

public class MediaCoverDisplay {

    private static final String TAG = "MediaCoverDisplay";

    public interface Callback {
        void onFailed();

        void onSuccess(Bitmap bitmap, boolean reverse);
    }

    private final Activity activity;
    private final ImageView coverView;
    private final Device device;
    private final String imagePath;
    private Callback callback;
    private Bitmap bitmap;

    public MediaCoverDisplay(Activity activity, ImageView coverView, Device device, String imagePath) {
        this.activity = activity;
        this.coverView = coverView;
        this.device = device;
        this.imagePath = imagePath;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Loads the picture and shows it turned by the device's rotation. */
    public void load() {
        if (activity == null || activity.isFinishing() || imagePath == null) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        Glide.with(activity).asBitmap().load(imagePath).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int rotation = device == null ? 0 : VideoRotation.getRotation(device.getAbilities());
                Bitmap shown = resource;
                if (rotation % 360 != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    shown = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                }
                bitmap = shown;
                coverView.setImageBitmap(shown);
                if (callback != null) {
                    // The callback gets the picture as loaded; reverse tells that it is shown turned.
                    callback.onSuccess(resource, rotation == 90 || rotation == 270);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                TGLog.i(TAG, "[load] failed " + imagePath);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public void hideCover() {
        coverView.setVisibility(View.GONE);
    }

    /** Lays the cover out again after its box changed size. */
    public void resize() {
        coverView.requestLayout();
    }

    public boolean downloaded() {
        return bitmap != null;
    }

    /** Writes the shown picture as a JPEG; false when none is loaded or the file cannot be written. */
    public boolean export(String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            TGLog.i(TAG, "[export] " + e);
            return false;
        }
    }
}
