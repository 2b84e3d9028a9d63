/*
 * Reads facts about the app's package, the screen and the Android version from the platform, and
 * starts a few system screens. Every method is static and keeps no state. packageInfo and
 * isInstalled turn a missing package into null or false instead of an exception, and the getters
 * built on them fall back to defaults. The Context overload of isActivityFinishingOrDestroyed
 * unwraps context wrappers until it reaches the Activity check.
 */
package com.brirolin.base.toolkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * App and device facts: version, screen size and orientation, installed payment apps, and a few
 * navigation helpers.
 */
public class AppUtil {

    private static final String GIT_COMMIT_META = "com.brirolin.git.commit.version";

    /**
     * A null activity counts as finishing, so callers need only this one check before touching its
     * UI.
     */
    public static boolean isActivityFinishingOrDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Pixels as the context's resources report them.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Looks up this app's own package. NameNotFoundException becomes null, so the version getters
     * below fall back to "" or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // getLongVersionCode keeps the major version in its high 32 bits. The int cast keeps only
        // the low 32 bits, which is the versionCode. A missing package info gives 0.
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    /** The git commit the build was made from, from the manifest meta-data; "" when absent. */
    public static String commitVersionCode(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            // Manifest meta-data values can be stored as numbers or booleans rather than strings,
            // so get followed by toString returns any of those forms as text.
            Object value = meta == null ? null : meta.get(GIT_COMMIT_META);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Android version of the phone, e.g. "14 (API 34)". */
    public static String sdkVersion() {
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * True when the package manager finds the name, false when it throws NameNotFoundException.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkWeiXinInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /** Opens this app's store page: the Play Store app if present, else the web page. */
    public static void launchGooglePlay(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Pinning the package makes startActivity throw ActivityNotFoundException when the Play
        // Store app is absent, and that exception sends control to the web fallback.
        intent.setPackage("com.android.vending");
        // NEW_TASK lets this start from a context that is not an Activity, such as the
        // Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    /** Sends the app to the background by showing the home screen, as the home key does. */
    public static void goToHome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }

    /** The same for the activity behind a context; a context with no activity is never finishing. */
    public static boolean isActivityFinishingOrDestroyed(android.content.Context context) {
        // Follows getBaseContext links until an Activity is found. A context that is not a
        // ContextWrapper ends the loop and gives false. For example, a ContextThemeWrapper around
        // an Activity unwraps once and then checks that Activity.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return isActivityFinishingOrDestroyed((Activity) context);
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
