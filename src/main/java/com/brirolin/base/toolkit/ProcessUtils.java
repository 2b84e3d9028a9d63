package com.brirolin.base.toolkit;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

/** Which of the app's processes the code runs in. */
public class ProcessUtils {

    public static String currentProcessName(Context context) {
        String name = Application.getProcessName();
        if (name != null) {
            return name;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /** The main process carries the package name; the others have a ":name" suffix. */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(currentProcessName(context));
    }
}
