/*
 * Collects extra key-value data for crash reports. It stores the saved pre_username account under
 * user and a version string read from application metadata under gitVersion. Each step is written
 * to the Android log. get catches any Throwable, so it returns a map even when a step fails,
 * possibly with only some keys filled.
 */
package com.tg.app;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.appcommon.android.TGApplicationBase;

import java.util.HashMap;
import java.util.Map;

public class CrashReportExtraMessageBuilder {
    private static final String TAG = "Crash-Report-Extra";

    public static Map<String, String> get() {
        final Map<String, String> extraMap = new HashMap<>();
        try {
            Log.i(TAG, "get: ...");

            // 自定义部分信息
            final String userAccount = PreferenceUtil.getString(TGApplicationBase.getApplicationContext(), "pre_username");
            Log.i(TAG, "get: account = " + userAccount);
            extraMap.put("user", userAccount);

            // 自定义获取 git 版本信息
            final String gitVersion = gitVersion();
            Log.i(TAG, "get: gitVersion = " + gitVersion);
            extraMap.put("gitVersion", gitVersion);

            Log.i(TAG, "get: extra = " + extraMap.toString());
        } catch (final Throwable throwN) {
            Log.i(TAG, "get: error = " + throwN);
        }

        return extraMap;
    }

    @NonNull
    public static String gitVersion() {
        // Returns the literal text null when the package is not found. Other failures, such as an
        // NPE from a missing metadata key, are not caught here; they propagate to get's catch,
        // which leaves gitVersion out of the map.
        String gitVersion = "null";
        try {
            gitVersion = TGApplicationBase
                    .getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(TGApplicationBase.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData.get("com.brirolin.git.commit.version")
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return gitVersion;
    }
}
