package com.tg.appcommon.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;

/** Bitmap helpers for views. */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Shows a grey copy of the image resId in the view (an unselected option). The view keeps no
     * filter, so a later setImageResource shows colours again.
     */
    public static void setGrayViewBg(Context context, ImageView view, int resId) {
        if (context == null || view == null) {
            return;
        }
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        if (src == null) {
            view.setImageResource(resId);
            return;
        }
        view.setImageBitmap(toGray(src));
    }

    public static Bitmap toGray(Bitmap src) {
        Bitmap gray = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(src, 0, 0, paint);
        return gray;
    }
}
