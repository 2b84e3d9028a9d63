/*
 * Checks the server for a newer app version, offers it in a dialog, and downloads the package with
 * the system DownloadManager. The download id is kept in preferences under KEY_DOWNLOAD_ID.
 * checkUpgrade asks through requestUpgrade and shows the dialog only for a higher version number,
 * and the dialog's Update button enqueues the download, replacing any earlier one.
 * checkPendingInstallFileIfNeeded later reads that id back and leaves a download still in progress
 * alone. It opens the installer for a finished package that is newer, and otherwise removes the
 * download and the stored id.
 */
package com.brirolin.module.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.base.AppVersionBean;
import com.welveto.custom.config.ApiUrl;

import java.io.File;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * App self-update off the Google channel: asks the server for the newest version, offers it in a
 * dialog and downloads the package with the system DownloadManager. A finished download that is
 * newer than the installed app is offered for install on the next check; one that is not is removed.
 */
public final class AppUpgradeManager {

    private static final String TAG = "AppUpgradeManager";
    /**
     * Preference key of the single tracked download id; -1 means none is tracked.
     */
    static final String KEY_DOWNLOAD_ID = "app_upgrade_download_id";
    /**
     * Subfolder of the app's external downloads directory that the package is saved in.
     */
    static final String APK_DIR = "upgrade";

    private AppUpgradeManager() {
    }

    public static void requestUpgrade(AppUpgradeRequestListener listener) {
        Context context = TGApplicationBase.getApplicationContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        if (context != null) {
            // Without a context the request goes out with only the platform.
            params.put("version_no", String.valueOf(AppUtil.getVersionCode(context)));
        }
        TGHttp.getInstance().post(ApiUrl.APP_VERSION, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<AppVersionBean>() {
                    @Override
                    public void onSuccess(AppVersionBean content) {
                        if (listener != null) {
                            listener.onSuccess(content);
                        }
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        TGLog.i(TAG, "[requestUpgrade] error " + errorCode + " " + errorInfo);
                        if (listener != null) {
                            listener.onFailed(errorInfo);
                        }
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(TAG, "[requestUpgrade] " + error);
                        if (listener != null) {
                            listener.onFailed(error);
                        }
                    }
                });
    }

    /** Offers the newest version when it is newer than the installed one (never on the Google channel). */
    public static void checkUpgrade(Activity activity) {
        if (activity == null || GoogleUtils.isGoogleChannel()) {
            return;
        }
        requestUpgrade(new AppUpgradeRequestListener() {
            @Override
            public void onFailed(String errorMsg) {
            }

            @Override
            public void onSuccess(AppVersionBean bean) {
                // Compares the server's version number with the installed version code: server 42
                // over installed 41 shows the dialog, while 41 or lower shows nothing, and
                // failures are ignored.
                if (bean != null && bean.getVersion_no() > AppUtil.getVersionCode(activity)) {
                    showUpgradeDialog(activity, bean);
                }
            }
        });
    }

    public static void showUpgradeDialog(Activity activity, AppVersionBean bean) {
        if (activity == null || activity.isFinishing() || bean == null) {
            return;
        }
        // With force 1 the dialog cannot be cancelled with back or a touch outside, and it gets no
        // Later button, so Update is the only choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(bean.getVersion_name()) ? "New version" : "New version " + bean.getVersion_name())
                .setMessage(bean.getContent())
                .setCancelable(bean.getForce() != 1)
                .setPositiveButton("Update", (d, w) -> download(activity, bean));
        if (bean.getForce() != 1) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }

    /** Offers a finished download for install, or removes it when it is no newer than the app. */
    public static void checkPendingInstallFileIfNeeded() {
        Context context = TGApplicationBase.getApplicationContext();
        if (context == null) {
            return;
        }
        long id = PreferenceUtil.getLong(context, KEY_DOWNLOAD_ID, -1L);
        // A negative id means no download is tracked.
        if (id < 0) {
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return;
        }
        int status = -1;
        String localUri = null;
        try (Cursor c = dm.query(new DownloadManager.Query().setFilterById(id))) {
            // An unknown id leaves status at -1 and localUri null, which falls through to the
            // removal below.
            if (c != null && c.moveToFirst()) {
                status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                localUri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            }
        } catch (Exception e) {
            TGLog.i(TAG, "[checkPendingInstallFileIfNeeded] " + e.getMessage());
        }
        // A download still in progress is kept for a later check.
        if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING
                || status == DownloadManager.STATUS_PAUSED) {
            return;
        }
        String path = localUri == null ? null : Uri.parse(localUri).getPath();
        // Reads the package info from the downloaded file; a file that cannot be parsed gives null
        // and is removed below.
        PackageInfo info = path == null ? null : context.getPackageManager().getPackageArchiveInfo(path, 0);
        // Installs only a successful download of this app's own package with a higher version
        // code. For example, a file of 42 over installed 41 opens the installer, and once 42 is
        // installed the next check finds 42 not above 42 and removes the file.
        if (status == DownloadManager.STATUS_SUCCESSFUL && info != null
                && context.getPackageName().equals(info.packageName)
                && info.versionCode > AppUtil.getVersionCode(context)) {
            Uri uri = dm.getUriForDownloadedFile(id);
            if (uri != null) {
                TGLog.i(TAG, "[checkPendingInstallFileIfNeeded] install " + path);
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(install);
                    // The id stays stored after the installer opens, so a later check can remove
                    // the file once the new version is installed.
                    return;
                } catch (Exception e) {
                    TGLog.i(TAG, "[checkPendingInstallFileIfNeeded] " + e.getMessage());
                }
            }
        }
        // failed, unknown or already installed: drop it
        dm.remove(id);
        PreferenceUtil.remove(context, KEY_DOWNLOAD_ID);
    }

    private static void download(Activity activity, AppVersionBean bean) {
        if (TextUtils.isEmpty(bean.getUrl())) {
            return;
        }
        Context context = activity.getApplicationContext();
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return;
        }
        // Any earlier download is removed before the new one, so only one id is ever tracked.
        long old = PreferenceUtil.getLong(context, KEY_DOWNLOAD_ID, -1L);
        if (old >= 0) {
            dm.remove(old);
        }
        // This is null when external storage is unavailable; then no destination is set and
        // DownloadManager uses its default location.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // For example, version 42 is saved as app-42.apk in the upgrade subfolder.
        String name = "app-" + bean.getVersion_no() + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.getUrl()))
                .setMimeType("application/vnd.android.package-archive")
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (dir != null) {
            request.setDestinationUri(Uri.fromFile(new File(new File(dir, APK_DIR), name)));
        }
        long id = dm.enqueue(request);
        // The new id replaces the old one, so checkPendingInstallFileIfNeeded looks at this
        // download.
        PreferenceUtil.setLong(context, KEY_DOWNLOAD_ID, id);
        TGLog.i(TAG, "[download] " + bean.getUrl() + " id = " + id);
    }
}
