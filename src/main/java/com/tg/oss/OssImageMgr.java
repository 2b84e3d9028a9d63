package com.tg.oss;

import android.content.Context;

import com.tg.appcommon.android.TGLog;
import com.welveto.custom.oss.OnGetOssResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the images of one event, one after another: the event's folder (device + oss id) holds
 * each image under its name. getFile(i) downloads image i; the callback gets it with i as its time.
 * getIndex() is -1 once the last image has been asked for.
 */
public class OssImageMgr extends OssMgr {
    private static final String TAG = "OssImageMgr";
    private final long startTime;
    private final List<String> imagePaths;
    private int index = 0;

    public OssImageMgr(Context context, long startTime, List<String> imagePaths, String deviceId, String ossId,
                       OnGetOssResultCallback callback) {
        super(context, deviceId, ossId, callback);
        this.startTime = startTime;
        this.imagePaths = imagePaths == null ? new ArrayList<>() : new ArrayList<>(imagePaths);
    }

    @Override
    public void getFile(long imageIndex) {
        if (imageIndex < 0 || imageIndex >= imagePaths.size()) {
            index = -1;
            return;
        }
        index = (int) imageIndex;
        download(objectPath(imagePaths.get(index)), imageIndex);
    }

    /** The image after the current one, or -1 when there is none (the list is done). */
    public int getNextIndex() {
        if (index < 0 || index + 1 >= imagePaths.size()) {
            index = -1;
            return -1;
        }
        return index + 1;
    }

    public int getIndex() {
        return index;
    }

    /** Writes the image to the app's cache and returns its path ("" when writing fails). */
    public String getSaveImageFile(Context context, int i, byte[] bytes) {
        File dir = new File(context.getCacheDir(), "oss_image");
        if (!dir.exists() && !dir.mkdirs()) return "";
        File file = new File(dir, deviceId + "_" + startTime + "_" + i + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file.getAbsolutePath();
        } catch (Exception e) {
            TGLog.i(TAG, "[getSaveImageFile] " + e);
            return "";
        }
    }
}
