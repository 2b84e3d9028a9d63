package com.tg.app.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A device that mimics two lenses sends both pictures in one frame, side by side in a wide frame
 * or one above the other in a tall one. This cuts such a frame into its two pictures.
 */
public class CropVideoCapability {

    /** The two pictures of the frame; the frame itself when it is too small to cut. */
    public static List<Bitmap> getCropBitmaps(Bitmap bitmap) {
        List<Bitmap> out = new ArrayList<>();
        if (bitmap == null) {
            return out;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w < 2 || h < 2) {
            out.add(bitmap);
            return out;
        }
        // wider than one 16:9 picture: side by side (32:9); else one above the other (16:18)
        if (w * 9 > h * 16) {
            int half = w / 2;
            out.add(Bitmap.createBitmap(bitmap, 0, 0, half, h));
            out.add(Bitmap.createBitmap(bitmap, half, 0, w - half, h));
        } else {
            int half = h / 2;
            out.add(Bitmap.createBitmap(bitmap, 0, 0, w, half));
            out.add(Bitmap.createBitmap(bitmap, 0, half, w, h - half));
        }
        return out;
    }
}
