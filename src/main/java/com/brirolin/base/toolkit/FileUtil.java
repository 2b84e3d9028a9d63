package com.brirolin.base.toolkit;

import android.content.Context;

import com.tg.appcommon.android.TGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for recordings, sounds and pictures kept by the app.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /** The app's cache folder on external storage (internal when there is none). */
    public static File getDiskFileDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** A file of that name in the cache folder. */
    public static File getDiskFileDir(Context context, String name) {
        return new File(getDiskFileDir(context), name);
    }

    /** Adds data at the end of the file; false when writing failed. */
    public static boolean wirteFile(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            TGLog.i(TAG, "write " + file + ": " + e);
            return false;
        }
    }

    /** The whole file; null when it cannot be read. */
    public static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            TGLog.i(TAG, "read " + file + ": " + e);
            return null;
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** Copies src to dst (replacing it); with deleteSource the source is removed afterwards. */
    public static boolean moveData(File src, File dst, boolean deleteSource) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            TGLog.i(TAG, "move " + src + " -> " + dst + ": " + e);
            return false;
        }
        if (deleteSource) {
            src.delete();
        }
        return true;
    }
}
