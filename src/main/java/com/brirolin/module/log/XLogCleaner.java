package com.brirolin.module.log;

import com.tg.appcommon.android.TGLog;

import java.io.File;
import java.util.List;

/** Deletes xlog files older than KEEP_DAYS from the given folders (sub-folders included). */
public final class XLogCleaner {

    static final int KEEP_DAYS = 7;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private XLogCleaner() {
    }

    public static void execute(List<File> dirs) {
        execute(dirs, System.currentTimeMillis());
    }

    /** Returns how many files were deleted; files modified at or after now - KEEP_DAYS stay. */
    static int execute(List<File> dirs, long now) {
        if (dirs == null) {
            return 0;
        }
        long limit = now - KEEP_DAYS * DAY_MS;
        int deleted = 0;
        for (File dir : dirs) {
            deleted += clean(dir, limit);
        }
        TGLog.i("XLogCleaner", "[execute] deleted " + deleted + " files");
        return deleted;
    }

    private static int clean(File dir, long limit) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        int deleted = 0;
        for (File f : files) {
            if (f.isDirectory()) {
                deleted += clean(f, limit);
            } else if (f.lastModified() < limit && f.delete()) {
                deleted++;
            }
        }
        return deleted;
    }
}
