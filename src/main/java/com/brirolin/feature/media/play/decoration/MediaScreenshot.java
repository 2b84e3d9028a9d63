/*
 * Takes the picture a TextureView shows, at the decoder's video size when it knows one, and can
 * write it to a JPEG file.
 */
package com.brirolin.feature.media.play.decoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import com.tg.appcommon.android.TGLog;
import com.tg.data.media.VideoDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MediaScreenshot {

    private static final String TAG = "MediaScreenshot";

    private MediaScreenshot() {
    }

    public static Bitmap getBitmap(TextureView textureView, VideoDecoder videoDecoder) {
        if (textureView == null || !textureView.isAvailable()) {
            return null;
        }
        if (videoDecoder != null && videoDecoder.getVideoWidth() > 0 && videoDecoder.getVideoHeight() > 0) {
            return textureView.getBitmap(videoDecoder.getVideoWidth(), videoDecoder.getVideoHeight());
        }
        return textureView.getBitmap();
    }

    /** Writes the current picture to path as JPEG; true when the file was written. */
    public static boolean export(Context context, TextureView textureView, VideoDecoder videoDecoder, String path) {
        Bitmap bitmap = getBitmap(textureView, videoDecoder);
        if (bitmap == null || path == null) {
            TGLog.i(TAG, "[export] nothing to export");
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            TGLog.i(TAG, "[export] " + e);
            return false;
        }
    }
}
