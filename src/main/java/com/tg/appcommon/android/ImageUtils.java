/*
 * Puts pictures into views, reshapes bitmaps and writes pictures into the public album. The
 * loadImage overloads check the context first, then either hand a missing picture to the default
 * cover or listener, or fetch it with Glide and pass the bitmap through the same grey, crop and
 * blur helpers before it reaches the view or listener. Saving always names the file with
 * getScreenFileName, writes or downloads it, and then registers it in MediaStore through
 * addToAlbum. saveImage runs the blocking paths on a pool thread and toasts the outcome.
 */
package com.tg.appcommon.android;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirolin.base.toolkit.GlobalApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loading images into views (Glide), cropping and rotating snapshots, and saving pictures to the
 * phone's album. An offline device's picture is shown in grey; a view without a picture shows the
 * default cover (the car one for car devices).
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";
    /**
     * Subfolder of the public Pictures directory that every saved or downloaded picture goes into.
     */
    private static final String ALBUM_DIR = "Camera";

    /** Told the loaded bitmap, or null when the load failed. */
    public interface ImageLoadListener {
        void onLoaded(Bitmap bitmap);
    }

    /**
     * Glide.with on a finishing or destroyed activity throws, so such activities are refused; any
     * other non-null context passes.
     */
    private static boolean canLoad(Context context) {
        if (context instanceof android.app.Activity) {
            android.app.Activity a = (android.app.Activity) context;
            return !a.isFinishing() && !a.isDestroyed();
        }
        return context != null;
    }

    public static void setDefaultImage(boolean isCar, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(defaultImage(isCar));
        }
    }

    private static int defaultImage(boolean isCar) {
        return isCar ? com.module.appcommon.R.drawable.core_default_car_preview : com.module.appcommon.R.drawable.core_default_preview;
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, false, false, null);
    }

    public static void loadImage(Context context, ImageView imageView, String url, boolean isOffline, boolean isCar) {
        loadImage(context, imageView, url, isOffline, isCar, null);
    }

    /**
     * Loads url (a link or a file path). Without a listener the picture goes into the view; with one
     * the listener gets it and decides (the view may have been rebound meanwhile).
     */
    public static void loadImage(Context context, ImageView imageView, String url, boolean isOffline, boolean isCar, ImageLoadListener listener) {
        // Nothing happens at all, not even a listener call, when the context cannot load or the
        // view is null.
        if (!canLoad(context) || imageView == null) {
            return;
        }
        // An empty url counts as a failed load: the listener gets null, or the view gets the
        // default cover.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onLoaded(null);
            } else {
                setDefaultImage(isCar, imageView);
            }
            return;
        }
        // A leading "/" marks a local path, passed as a File so Glide reads it from disk; anything
        // else goes to Glide as a link string.
        Object model = url.startsWith("/") ? new File(url) : url;
        Glide.with(context).asBitmap().load(model).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The grey copy is a new bitmap; the one Glide handed over is not changed.
                deliver(imageView, isOffline ? toGray(resource) : resource, listener);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoaded(null);
                } else {
                    setDefaultImage(isCar, imageView);
                }
            }

            // Nothing is done when Glide clears the target; the view keeps the last bitmap set on
            // it.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void loadImage(Context context, ImageView imageView, Bitmap bitmap, boolean isOffline, boolean isCar) {
        loadImage(context, imageView, bitmap, isOffline, isCar, null);
    }

    public static void loadImage(Context context, ImageView imageView, Bitmap bitmap, boolean isOffline, boolean isCar, ImageLoadListener listener) {
        if (!canLoad(context) || imageView == null) {
            return;
        }
        // A recycled bitmap throws when drawn, so it is handled like a missing one.
        if (bitmap == null || bitmap.isRecycled()) {
            if (listener != null) {
                listener.onLoaded(null);
            } else {
                setDefaultImage(isCar, imageView);
            }
            return;
        }
        deliver(imageView, isOffline ? toGray(bitmap) : bitmap, listener);
    }

    /**
     * A snapshot as a view's background: blurred when blur is set, a fish-eye picture cut to its
     * centre square. defaultRes (when not 0) is shown when there is no picture.
     */
    public static void loadImage(Context context, View view, Bitmap bitmap, boolean blur, int defaultRes, boolean isFish, boolean isOffline, ImageLoadListener listener) {
        if (!canLoad(context) || view == null) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            // A defaultRes of 0 leaves the current background as it is; the listener still learns
            // there is no picture.
            if (defaultRes != 0) {
                view.setBackgroundResource(defaultRes);
            }
            if (listener != null) {
                listener.onLoaded(null);
            }
            return;
        }
        // The steps run in a fixed order: crop, then blur, then grey. A 1920x1080 fish-eye frame
        // becomes the 1080x1080 square starting at x = 420 before blurring.
        Bitmap out = isFish ? cropCenterSquare(bitmap) : bitmap;
        if (blur) {
            out = blur(out);
        }
        if (isOffline) {
            out = toGray(out);
        }
        setOnView(view, out);
        if (listener != null) {
            listener.onLoaded(out);
        }
    }

    /** A picture from a link as a view's background (blurred, like the live snapshot). */
    public static void loadImage(Context context, View view, String url, boolean isFish) {
        if (!canLoad(context) || view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Object model = url.startsWith("/") ? new File(url) : url;
        Glide.with(context).asBitmap().load(model).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Links always come out blurred, with no default background and never grey.
                loadImage(context, view, resource, true, 0, isFish, false, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static void deliver(ImageView imageView, Bitmap bitmap, ImageLoadListener listener) {
        if (listener != null) {
            listener.onLoaded(bitmap);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Image views get the picture as their content; any other view gets it as a background
     * drawable scaled with the view's resources.
     */
    private static void setOnView(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    /**
     * Draws the source through a colour matrix with saturation 0 into a new ARGB_8888 bitmap of
     * the same size.
     */
    public static Bitmap toGray(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /** A cheap blur: shrink to 1/8 and scale back up with filtering. */
    public static Bitmap blur(Bitmap src) {
        // Math.max keeps each side at least 1 px, since scaling to 0 is rejected; 1920x1080 goes
        // down to 240x135 and back up, and images under 8 px become 1 px wide before scaling back.
        int w = Math.max(1, src.getWidth() / 8);
        int h = Math.max(1, src.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
    }

    private static Bitmap cropCenterSquare(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        // Integer halves centre the square: 1080x1920 gives size 1080 taken from y = 420.
        return Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
    }

    /** The picture turned by rotation degrees. */
    public static Bitmap adjustPhotoRotation(Bitmap bitmap, int rotation) {
        // Any multiple of 360, including 0 and -360, returns the same bitmap object rather than a
        // copy.
        if (bitmap == null || rotation % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        // The result takes the rotated bounds, so 90 degrees on 1920x1080 yields 1080x1920.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** The largest centred part of the picture with the aspect w:h, keeping the full width if it can. */
    public static Bitmap ImageCropByW(Bitmap bitmap, boolean recycle, int w, int h) {
        if (bitmap == null || w <= 0 || h <= 0) {
            return bitmap;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int cropW = bw;
        // Integer maths truncates: 1920 wide at 16:9 gives 1080 high. If the full width needs more
        // height than exists, the full height is kept instead: 1920x1080 at 1:1 gives 1080x1080.
        int cropH = bw * h / w;
        if (cropH > bh) {
            cropH = bh;
            cropW = bh * w / h;
        }
        Bitmap out = Bitmap.createBitmap(bitmap, (bw - cropW) / 2, (bh - cropH) / 2, cropW, cropH);
        // createBitmap can hand back the source itself when the crop is the whole picture, and
        // recycling it then would destroy the result.
        if (recycle && out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }

    /** Like ImageCropByW, for a picture that may stand upright (rotated): the aspect follows it. */
    public static Bitmap ImageCropFromRotation(Bitmap bitmap, boolean recycle, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        boolean portrait = bitmap.getHeight() > bitmap.getWidth();
        // An upright picture swaps the ratio, so 16:9 on 1080x1920 crops at 9:16 and keeps the
        // whole frame.
        return portrait ? ImageCropByW(bitmap, recycle, h, w) : ImageCropByW(bitmap, recycle, w, h);
    }

    /** The centred square of the picture. */
    public static Bitmap ImageCrop(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = cropCenterSquare(bitmap);
        if (recycle && out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }

    /** File name for a new screenshot in the album folder, e.g. ".../IMG_20240101_120000.jpg". */
    public static String getScreenFileName() {
        File dir = albumDir();
        // Milliseconds in the stamp keep two saves in the same second from sharing a file.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name).getAbsolutePath();
    }

    private static File albumDir() {
        File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(base, ALBUM_DIR);
        // The folder is created on first use; if it already exists mkdirs just returns false.
        dir.mkdirs();
        return dir;
    }

    /** Saves the picture to the album. 0 on success, -1 without a picture, -2 when writing failed. */
    public static int saveFile(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        File file = new File(getScreenFileName());
        try (OutputStream os = new FileOutputStream(file)) {
            // JPEG at quality 95; the album entry is only added once writing has succeeded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
        } catch (Exception e) {
            TGLog.i(TAG, "saveFile: " + e);
            return -2;
        }
        addToAlbum(context, file);
        return 0;
    }

    private static void addToAlbum(Context context, File file) {
        // Without a context the application context is used, which is how downloadImage registers
        // files.
        Context ctx = context != null ? context : GlobalApplicationContext.application();
        if (ctx == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // DATA points the media entry at the file already written rather than at a copy.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            TGLog.i(TAG, "addToAlbum: " + e);
        }
    }

    /** Downloads url into a new album file; its path, or "" when the download failed. Blocking. */
    public static String getDownloadPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        File file = new File(getScreenFileName());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status outside 2xx returns "" before the output file is opened, so no empty file
            // is left behind.
            if (conn.getResponseCode() / 100 != 2) {
                return "";
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            TGLog.i(TAG, "download " + url + ": " + e);
            // A partly written file is deleted so a failed download leaves nothing in the album
            // folder.
            file.delete();
            return "";
        } finally {
            // The connection is closed on every path, including the early return for a bad status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Downloads url into the album. Blocking; true on success. */
    public static boolean downloadImage(String url) {
        String path = getDownloadPath(url);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only a path that downloaded successfully is registered in MediaStore.
        addToAlbum(null, new File(path));
        return true;
    }

    /** Saves a picture (a link or a local file) to the album on a pool thread and toasts the result. */
    public static void saveImage(Context context, String pathOrUrl) {
        // Decoding and downloading block, so both run off the calling thread.
        com.brirolin.base.toolkit.TGThreadPool.execute(() -> {
            boolean ok;
            if (!TextUtils.isEmpty(pathOrUrl) && pathOrUrl.startsWith("/")) {
                // An unreadable file decodes to null, which saveFile reports as -1 and which ends
                // in the failure toast.
                Bitmap bitmap = BitmapFactory.decodeFile(pathOrUrl);
                ok = saveFile(context, bitmap) == 0;
            } else {
                ok = downloadImage(pathOrUrl);
            }
            TGToast.showToast(ok ? com.module.appcommon.R.string.core_picture_saved : com.module.appcommon.R.string.core_picture_save_failed);
        });
    }

    /** One entry per page of a banner indicator (the page numbers 0..count-1). */
    public static List<Integer> getPicList(int count) {
        // A count of 0 or less gives an empty list.
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            pages.add(i);
        }
        return pages;
    }
}
