/*
 * Runs user-triggered log uploads behind a blocking loading dialog, plus background uploads that
 * only log their outcome. Both go through RuntimeLogging.upload, whose callback arrives on the
 * main thread. The interactive path dismisses the loading dialog, then shows either a success
 * dialog with the upload label or a failure dialog with code and message. Either dialog's button
 * finishes the activity.
 */
package com.brirolin.module.log.collection;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zaldefen.view.LoadingDialog;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;

public class AppLogManager {

    private static final String TAG = "AppLogManager";
    /**
     * Lazily created singleton. The volatile field plus the locked second null check keep two
     * threads from each building an instance.
     */
    private static volatile AppLogManager instance;
    private LoadingDialog loadingDialog;
    private Handler mainHandler;


    public static AppLogManager getInstance() {
        if (instance == null) {
            synchronized (AppLogManager.class) {
                if (instance == null) {
                    instance = new AppLogManager();
                }
            }
        }
        return instance;
    }

    private AppLogManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Hands the upload to the thread pool. from is only echoed in the log next to the response,
     * which also covers the too-frequently rejection.
     */
    public void uploadSilence(final String from) {
        TGThreadPool.execute(() -> {
            doUploadSilence(from);
        });
    }


    /**
     * Shows a dialog, so it belongs on the main thread. The activity is captured by the callback
     * and later hosts the result dialog.
     */
    public void upload(Activity activity) {
        TGLog.i(TAG, "[upload] show loading");
        showLoading(activity);
        RuntimeLogging.upload(resp -> {
            onUploadResponse(activity, resp);
        });
    }


    private void onUploadResponse(Activity activity, Resp<String> resp) {
        dismissLoading();
        if (resp.isSuccess()) {
            showUploadSuccess(activity, resp.getData());
        } else {
            showError(activity, "Failed: " + resp.getCode() + ", " + resp.getMessage());
        }
    }


    private static void doUploadSilence(final String from) {
        RuntimeLogging.upload(resp -> {
            logSilentResult(from, resp);
        });
    }


    private static void logSilentResult(final String from, Resp<String> resp) {
        TGLog.i(TAG, "[uploadSilence] from = " + from);
        TGLog.i(TAG, "[uploadSilence] resp = " + resp);
    }


    private void showUploadSuccess(Activity activity, String label) {
        // The hint line is prepended only when the configured host string contains "test".
        boolean isTestEnv = CoreApiUrl.TG_HOST.contains("test");
        String testEnvHint = isTestEnv ? "<测试环境>\n\n" : "";
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                showSuccessDialog(activity, testEnvHint, label);
            }
        });
    }


    private void showError(Activity activity, String errorMsg) {
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                showFailureDialog(activity, errorMsg);
            }
        });
    }


    /**
     * Any previous dialog is dismissed and dropped first, so a new one is always built for the
     * current activity. show is skipped when that activity is finishing or destroyed, since its
     * window is gone.
     */
    private void showLoading(Activity activity) {
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMsg(com.module.commonui.R.string.uploading);
            loadingDialog.setCancelable(false);
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            loadingDialog.show();
        }
    }


    /**
     * Nulls the field even when the dialog was not showing, so this singleton never keeps a dialog
     * tied to an old activity.
     */
    private void dismissLoading() {
        Dialog dialog = loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            loadingDialog.cancel();
        }
        loadingDialog = null;
    }


    private static void showSuccessDialog(Activity activity, String testEnvHint, String label) {
        new TGAlertDialog(activity).builder().setCancelable(false)
                .setTitle(ResourcesUtil.getString(R.string.uploading_ok))
                .setMessage(testEnvHint
                        + ResourcesUtil.getString(R.string.upload_application_log_tag)
                        + "[" + label + "]\n\n "
                        + ResourcesUtil.getString(R.string.provide_curren_page_screenshot_for_developer))
                .setPositiveButton(ResourcesUtil.getString(R.string.sure), v -> {
                    closeAfterSuccess(activity, v);
                }).show();
    }


    private static void showFailureDialog(Activity activity, String errorMsg) {
        new TGAlertDialog(activity).builder().setCancelable(false)
                .setTitle(ResourcesUtil.getString(R.string.uploading_failed))
                .setMessage(errorMsg)
                .setPositiveButton(ResourcesUtil.getString(R.string.sure), v -> {
                    closeAfterFailure(activity, v);
                }).show();
    }


    /**
     * Both result buttons close the activity that started the upload.
     */
    private static void closeAfterSuccess(Activity activity, View v) {
        activity.finish();
    }


    private static void closeAfterFailure(Activity activity, View v) {
        activity.finish();
    }
}
