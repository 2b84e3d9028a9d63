package com.tg.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tg.app.bean.LocalThumbnail;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The last picture taken of each device on this phone, kept as a JPEG file per key (the device
 * uuid, or uuid with "_CH1", "_CH2", "_CH3" or "_MINI" for its other lenses) and in memory once read.
 */
public class LocalThumbnailUtils {
    private static final String TAG = "LocalThumbnailUtils";
    private static final String DIR = "local_thumbnails";
    private static final String[] CHANNEL_SUFFIXES = {"", "_CH1", "_CH2", "_CH3", "_MINI"};

    private static volatile LocalThumbnailUtils instance;

    private final Map<String, LocalThumbnail> cache = new HashMap<>();

    public static LocalThumbnailUtils getInstance() {
        if (instance == null) {
            synchronized (LocalThumbnailUtils.class) {
                if (instance == null) {
                    instance = new LocalThumbnailUtils();
                }
            }
        }
        return instance;
    }

    private File fileFor(String key) {
        Context context = TGApplicationBase.getApplicationContext();
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            TGLog.e(TAG, "[fileFor] cannot create " + dir);
        }
        return new File(dir, key + ".jpg");
    }

    /** Writes the picture as the key's thumbnail; the bitmap stays in use as the cached copy. */
    public synchronized void saveLocalThumbnail(Bitmap bitmap, String key) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(key)) {
            return;
        }
        File file = fileFor(key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            TGLog.e(TAG, "[saveLocalThumbnail] " + key + ": " + e);
            return;
        }
        cache.put(key, new LocalThumbnail(bitmap, file.lastModified()));
    }

    /** Same as saveLocalThumbnail, on a copy, for a bitmap the caller may recycle. */
    public void saveLocalThumbnailWithCopy(Bitmap bitmap, String key) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        saveLocalThumbnail(bitmap.copy(config, false), key);
    }

    /** The key's thumbnail with the time it was saved (ms), or null when there is none. */
    public synchronized LocalThumbnail getLocalThumbnail(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        LocalThumbnail thumbnail = cache.get(key);
        if (thumbnail != null && thumbnail.bitmap != null && !thumbnail.bitmap.isRecycled()) {
            return thumbnail;
        }
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        thumbnail = new LocalThumbnail(bitmap, file.lastModified());
        cache.put(key, thumbnail);
        return thumbnail;
    }

    /** Forgets every thumbnail of a device, its other lenses' too. */
    public synchronized void deleteBitmap(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        for (String suffix : CHANNEL_SUFFIXES) {
            String key = uuid + suffix;
            cache.remove(key);
            File file = fileFor(key);
            if (file.exists() && !file.delete()) {
                TGLog.e(TAG, "[deleteBitmap] cannot delete " + file);
            }
        }
    }
}
