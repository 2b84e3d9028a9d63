/*
 * Sets up the Mars xlog appender for the current process and provides static logging, flushing,
 * sizing and zip export for the files/tg_log folder. init must run first in each process. It loads
 * the native libraries, derives a file name prefix from the process name, opens the appender,
 * schedules cleanup of old files from the main process only, and registers a broadcast receiver.
 * notifyFlush reaches every registered process, while flush works on the calling process alone.
 * export flushes, then packs every .xlog file under tg_log into one zip.
 */
package com.brirolin.module.log;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brirolin.base.toolkit.TGThreadPool;
import com.tencent.mars.xlog.Xlog;
import com.tg.appcommon.android.TGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class XLogProxy {

    /**
     * Process-derived file name prefix such as "main_" or "push_". It stays empty until init
     * computes it, and the cleanup check relies on it.
     */
    public static String logPrefix = "";

    public static void init(Context context) {
        if (context == null) {
            return;
        }

        try {
            // The shared C++ runtime is loaded before marsxlog. Without them (the xlog here
            // needs no native library) the appender is still opened.
            try {
                System.loadLibrary("c++_shared");
                System.loadLibrary("marsxlog");
            } catch (UnsatisfiedLinkError e) {
                Log.i("XLogProxy_", "[init] no native xlog: " + e.getMessage());
            }
            logPrefix = getProcessPrefix(context);

            File logFileDir = new File(context.getFilesDir(), "tg_log");
            if (!logFileDir.exists()) {
                logFileDir.mkdirs();
            }

            // Despite their names, xlog and xlog_cache are both directories inside tg_log. The
            // first receives the log files and the second the appender's cache.
            File logFile = new File(logFileDir, "xlog");
            logFile.mkdirs();

            File cacheFileDir = new File(context.getFilesDir(), "tg_log");
            if (!cacheFileDir.exists()) {
                cacheFileDir.mkdirs();
            }

            File cacheFile = new File(cacheFileDir, "xlog_cache");
            cacheFile.mkdirs();

            com.tencent.mars.xlog.Log.setLogImp(new Xlog());
            com.tencent.mars.xlog.Log.setConsoleLogOpen(false);
            // The prefix goes into the file names, so each process writes to its own files.
            com.tencent.mars.xlog.Log.appenderOpen(1, 0, cacheFile.getAbsolutePath(), logFile.getAbsolutePath(), logPrefix, 3);

            // Only the main process cleans up, after a 5000 ms delay, so several processes never
            // clean the same folders. Errors from XLogCleaner are caught and logged.
            if ("main_".equals(logPrefix)) {
                TGThreadPool.executeDelay(() -> {
                    TGLog.i("XLogProxy_", "[init] clean expired logging files ...");
                    List<File> cleanDirs = new ArrayList<>();
                    cleanDirs.add(logFile);
                    cleanDirs.add(cacheFile);
                    try {
                        XLogCleaner.execute(cleanDirs);
                    } catch (Throwable th) {
                        TGLog.i("XLogProxy_", "[init] clean error: " + th);
                    }
                    TGLog.i("XLogProxy_", "[init] clean done.");
                }, 5000L);
            }

        } catch (Throwable th) {
            com.tencent.mars.xlog.Log.e("XLogProxy_", "init x_log error : " + Log.getStackTraceString(th));
        }

        // This runs even when the setup above failed, so the process can still receive flush
        // broadcasts.
        registerFlushReceiver(context);
    }

    private static void registerFlushReceiver(Context context) {
        TGLog.i("XLogProxy_", "[registerFlushReceiver] context = " + context);
        TGLog.i("XLogProxy_", "[registerFlushReceiver] process = " + logPrefix);
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brirolin.socket.io.SOCKET_FLUSH_LOG_ACTION");
            FlushLogReceiver receiver = new FlushLogReceiver();
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                // the receiver is registered as not exported
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }else {
                context.registerReceiver(receiver, filter);
            }
            TGLog.i("XLogProxy_", "[registerFlushReceiver] done.");
        } catch (Throwable th) {
            TGLog.i("XLogProxy_", "[registerFlushReceiver] error: " + th);
        }
    }


    /**
     * Sends the action that every process registers for in init, including the caller. The send
     * does not wait for receivers, which is why callers wait afterwards. Any exception, including
     * one from a null context, is only logged.
     */
    public static void notifyFlush(Context context) {
        try {
            TGLog.i("XLogProxy_", "[notifyFlush] context = " + context);
            Intent intent = new Intent("com.brirolin.socket.io.SOCKET_FLUSH_LOG_ACTION");
            context.sendBroadcast(intent);
            TGLog.i("XLogProxy_", "[notifyFlush] process = " + logPrefix);
            TGLog.i("XLogProxy_", "notifyFlush: done");
        } catch (Throwable th) {
            TGLog.i("XLogProxy_", "notifyFlush: error = " + th);
        }
    }

    /**
     * Turns the process name into a prefix by removing the package name and colons, then adding a
     * trailing underscore. With package com.example.app, the process com.example.app:push gives
     * ":push", then "push", then "push_". The main process gives an empty string, which becomes
     * "main_". A null name gives "undefined_".
     */
    public static String getProcessPrefix(Context context) {
        String processName = "";
        // 1st means
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }

        // 2nd means
        if (TextUtils.isEmpty(processName)) {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
            // falls back to the package name when the current process is not listed
            processName = context.getPackageName();
            if (processInfoList != null && processInfoList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
                    if (appProcess != null && appProcess.pid == pid) {
                        processName = appProcess.processName;
                        break;
                    }
                }
            }
        }

        Log.i("XLogProxy_", "getSimpleProcessName: processName = " + processName);

        if (null == processName) {
            return "undefined_";
        }
        String logNamePrefix = processName.replace(context.getPackageName(), "").replace(":", "");
        Log.i("XLogProxy_", "getSimpleProcessName: logNamePrefix = " + logNamePrefix);
        if (TextUtils.isEmpty(logNamePrefix)) {
            logNamePrefix = "main_";
        }

        if (!logNamePrefix.endsWith("_")) {
            logNamePrefix += "_";
        }
        Log.i("XLogProxy_", "getSimpleProcessName: final prefix = " + logNamePrefix);
        return logNamePrefix;
    }

    /**
     * The level methods forward straight to the Mars Log facade, which writes through the appender
     * opened in init.
     */
    public static void d(String tag, String msg) {
        com.tencent.mars.xlog.Log.d(tag, msg);
    }


    public static void i(String tag, String msg) {
        com.tencent.mars.xlog.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        com.tencent.mars.xlog.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.tencent.mars.xlog.Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        com.tencent.mars.xlog.Log.v(tag, msg);
    }

    /**
     * Waits until buffered entries of this process's appender are written to file. flushAll is
     * passed on unchanged.
     */
    public static void flush(boolean flushAll) {
        TGLog.i("XLogProxy_", "[export] log flush");
        com.tencent.mars.xlog.Log.appenderFlushSync(flushAll);
    }

    /**
     * Returns the size of tg_log in thousands of bytes, rounded down: 2,500,900 bytes gives 2500.
     * Any exception makes the result -1000.
     */
    public static long getLogDirSize(Context context) {
        try {
            File logFileDir = new File(context.getFilesDir(), "tg_log");
            if (!logFileDir.exists()) {
                logFileDir.mkdirs();
            }
            return getFileSize(logFileDir) / 1000;
        } catch (Throwable th) {

        }
        return -1000;
    }

    /**
     * Rebuilds x_log_temp.zip from scratch each time, deleting the previous export first. The zip
     * sits outside tg_log, so it is never packed into itself.
     */
    public static File export(Context context) {

        flush(true);

        File file = new File(context.getFilesDir(), "x_log_temp.zip");
        if (file.exists()) {
            file.delete();
        }

        File logFileDir = new File(context.getFilesDir(), "tg_log");
        if (!logFileDir.exists()) {
            logFileDir.mkdirs();
        }

        String tmpFilePath = file.getAbsolutePath();
        String logDirPath = logFileDir.getAbsolutePath();
        ZipOutputStream zipOut = null;
        File zipFile = null;

        try {
            zipFile = new File(tmpFilePath);
            File logDir = new File(logDirPath);
            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
            // Children of tg_log are added with an empty path, so entries come out as
            // xlog/name.xlog and xlog_cache/name.xlog. If listFiles returns null, the resulting
            // exception lands in the catch, which deletes the partial zip.
            if (logDir.isFile()) {
                addToZip(zipOut, logDir, "");
            } else {
                File[] files = logDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    addToZip(zipOut, files[i], "");
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            TGLog.e("XLogProxy_", "error while zip = " + Log.getStackTraceString(th));
            if (null != zipFile && zipFile.exists()) {
                zipFile.delete();
            }
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Returns null both when zipping failed and the file was removed, and when the file is
        // empty or one byte long.
        if (!file.exists() || file.length() <= 1) {
            return null;
        }

        return file;
    }

    /**
     * Walks directories depth-first, adding each folder name to the entry path, and copies only
     * files ending in .xlog in 4096-byte chunks. An IOException on one file is printed and
     * skipped, so the rest of the tree is still added. The input stream is closed in every case.
     */
    public static void addToZip(ZipOutputStream zos, File file, String path) {
        FileInputStream fis = null;
        try {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : children) {
                    addToZip(zos, child, path + file.getName() + "/");
                }
            } else {
                String fileName = file.getName();
                if (!fileName.endsWith(".xlog")) {
                    return;
                }
                byte[] buffer = new byte[4096];
                int length;
                fis = new FileInputStream(file);
                zos.putNextEntry(new ZipEntry(path + file.getName()));
                while ((length = fis.read(buffer)) != -1) {
                    zos.write(buffer, 0, length);
                }
                zos.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sums file lengths recursively. A null or missing file counts as -1, and a directory whose
     * listFiles returns null counts as 0.
     */
    public static long getFileSize(File f) {
        if (null == f || !f.exists()) {
            return -1;
        }

        long size = 0;
        if (!f.isDirectory()) {
            size = f.length();
        } else {
            File flist[] = f.listFiles();
            if (null != flist) {
                for (File fl : flist) {
                    size += getFileSize(fl);
                }
            }
        }
        return size;
    }

}
