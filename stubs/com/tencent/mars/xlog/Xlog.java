// Stand-in for Tencent Mars xlog's Xlog appender (com.tencent.mars:mars-xlog): no native library; entries go to android.util.Log and to plain-text .xlog files.
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each entry at or above the appender level to android.util.Log and, once appenderOpen has
 * named a log directory, to "prefix_yyyyMMdd.xlog" there (plain text, not the library's packed
 * format). With the console log open the entry is also printed to standard output, the JVM's
 * console. Entries are buffered until a flush or until the next appenderOpen.
 */
public class Xlog implements Log.LogImp {

    private int level = Log.LEVEL_VERBOSE;
    private boolean consoleOpen;
    private File logDir;
    private String namePrefix = "";
    private String openFileName;
    private BufferedWriter writer;

    static int toAndroidPriority(int level) {
        switch (level) {
            case Log.LEVEL_VERBOSE:
                return android.util.Log.VERBOSE;
            case Log.LEVEL_DEBUG:
                return android.util.Log.DEBUG;
            case Log.LEVEL_INFO:
                return android.util.Log.INFO;
            case Log.LEVEL_WARNING:
                return android.util.Log.WARN;
            default:
                return android.util.Log.ERROR;
        }
    }

    private static final String LEVEL_LETTERS = "VDIWEF";

    @Override
    public synchronized void log(int level, String tag, String msg) {
        if (level < this.level) {
            return;
        }
        String text = msg == null ? "null" : msg;
        android.util.Log.println(toAndroidPriority(level), tag, text);
        Date now = new Date();
        String line = "[" + LEVEL_LETTERS.charAt(Math.min(Math.max(level, 0), 5)) + "]["
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "]["
                + tag + "] " + text;
        if (consoleOpen) {
            System.out.println(line);
        }
        if (logDir == null) {
            return;
        }
        try {
            String fileName = namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog";
            if (writer == null || !fileName.equals(openFileName)) {
                closeWriter();
                logDir.mkdirs();
                writer = new BufferedWriter(new FileWriter(new File(logDir, fileName), true));
                openFileName = fileName;
            }
            writer.write(line);
            writer.newLine();
        } catch (IOException e) {
            android.util.Log.w("Xlog", "write failed: " + e);
            closeWriter();
        }
    }

    /** mode (sync or async) and cacheDays are accepted; this appender writes to logDir only. */
    @Override
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        closeWriter();
        this.level = level;
        this.logDir = logDir == null ? null : new File(logDir);
        this.namePrefix = namePrefix == null ? "" : namePrefix;
    }

    @Override
    public synchronized void appenderFlush(boolean isSync) {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                android.util.Log.w("Xlog", "flush failed: " + e);
            }
        }
    }

    @Override
    public synchronized void setConsoleLogOpen(boolean isOpen) {
        consoleOpen = isOpen;
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // the file is left as written so far
            }
            writer = null;
            openFileName = null;
        }
    }
}
