/*
 * Shows MJPEG video: each frame is one JPEG picture, decoded with BitmapFactory and drawn scaled
 * into the TextureView (or into the display size, when one is set).
 */
package com.tg.data.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.TextureView;

import com.tg.data.http.entity.AVFrames;

/**
 * Decodes each frame as one JPEG picture, reports its size, keeps it for getLastFrame and draws it
 * stretched over the TextureView's canvas.
 */
public class MjpegVideoDecoder extends VideoDecoder {
    private volatile int dispWidth;
    private volatile int dispHeight;
    private volatile Bitmap lastFrame;

    @Override
    public void setDispWidth(int width) {
        this.dispWidth = width;
    }

    @Override
    public void setDispHeight(int height) {
        this.dispHeight = height;
    }

    /** The last picture shown, for screenshots. */
    public Bitmap getLastFrame() {
        return lastFrame;
    }

    @Override
    protected boolean decodeFrame(AVFrames frames) {
        byte[] data = frames.getData();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Data BitmapFactory cannot read returns false, which makes the base class ask for a
        // player reset.
        if (bitmap == null) {
            return false;
        }
        onPictureSize(bitmap.getWidth(), bitmap.getHeight());
        lastFrame = bitmap;
        draw(bitmap);
        return true;
    }

    private void draw(Bitmap bitmap) {
        TextureView view = textureView;
        // Nothing is drawn until the view's surface exists, yet the frame still counts as shown.
        if (view == null || !view.isAvailable()) {
            return;
        }
        Canvas canvas = view.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            // A display size of 0 falls back to the canvas size; the whole picture is stretched to
            // fit, ignoring its aspect.
            int w = dispWidth > 0 ? dispWidth : canvas.getWidth();
            int h = dispHeight > 0 ? dispHeight : canvas.getHeight();
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), null);
        } finally {
            // In finally, so the locked canvas is always posted, even if drawing throws.
            view.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    protected void release() {
        lastFrame = null;
    }
}
