/*
 * Uploads the app's log files to object storage on demand. upload throttles calls, then a worker
 * thread broadcasts a flush to all processes and waits five seconds on the main looper. After that
 * it asks the backend for temporary storage credentials, and a worker thread zips the logs and
 * puts the zip into the given bucket. Every outcome reaches the caller's consumer through
 * postResult on the main thread. A successful upload records its time in shared preferences for
 * the throttle.
 */
package com.brirolin.module.log.collection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.feature.data.structure.CloudStorageToken;
import com.brirolin.module.log.XLogProxy;
import com.tg.appcommon.android.TGLog;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RuntimeLogging {

    private static final String TAG = "RuntimeLogging_";
    /**
     * Minimum gap after a successful upload: 120 seconds, in milliseconds.
     */
    private static final long UPLOAD_INTERVAL = 120 * 1000;
    private static final String PREFERENCE_NAME = "com_brirolin_core_trouble_shooting_logging";
    private static final String LAST_UPLOAD_TIME = "last_upload_time";
    private static final String TOKEN_PATH_ENDPOINT = "/app/user/oss/token-for-app-log";
    private static final int HTTP_SUCCESS_CODE = 200;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Time given to other processes to finish flushing after the broadcast, since the send does
     * not wait for them.
     */
    private static final long WAIT_FLUSH_TIME = 5000L;

    /**
     * Switches TGLog debug output and its log level together. The xlog appender set up by
     * XLogProxy is not touched.
     */
    public static void enableDebugMode(boolean enable) {
        TGLog.i(TAG, "[enableDebugMode] enable = " + enable);
        TGLog.setDebug(enable);

        if (enable) {
            TGLog.setLogLevel(GlobalApplicationContext.application(), 1);
        } else {
            TGLog.setLogLevel(GlobalApplicationContext.application(), 3);
        }
    }


    public static void upload(Consumer<Resp<String>> consumer) {
        TGLog.i(TAG, "[upload] ...");
        Context context = GlobalApplicationContext.application();
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Only successful uploads write this time, so failures never start the cooldown. Example:
        // a last success 90 s ago gives 90000 < 120000 and a "too frequently" error with code -1.
        // After 130 s the upload goes ahead.
        long lastUploadTime = sp.getLong(LAST_UPLOAD_TIME, 0);
        if (System.currentTimeMillis() - lastUploadTime < UPLOAD_INTERVAL) {
            TGLog.i(TAG, "[upload] too frequently");
            postResult(Resp.error(-1, "too frequently"), consumer);
            return;
        }
        // Work leaves the caller's thread at once, so this returns before anything is uploaded.
        TGThreadPool.execute(() -> {
            flushThenUpload(context, consumer);
        });
    }

    private static void flushThenUpload(Context context, Consumer<Resp<String>> consumer) {
        flushAndWait(context, consumer);
    }

    private static void flushAndWait(Context context, Consumer<Resp<String>> consumer) {
        TGLog.i(TAG, "[flush] ...");
        XLogProxy.notifyFlush(context);
        TGLog.i(TAG, "[flush] wait (" + WAIT_FLUSH_TIME + " ms) ...");
        // Each call schedules its own step on the shared main handler, so a second upload within
        // the wait and any result still queued by postResult are left in place.
        mainHandler.postDelayed(() -> {
            onFlushDone(context, consumer);
        }, WAIT_FLUSH_TIME);
    }

    private static void onFlushDone(Context context, Consumer<Resp<String>> consumer) {
        TGLog.i(TAG, "[flush] done.");
        requestToken(context, consumer);
    }

    private static void requestToken(Context context,  Consumer<Resp<String>> consumer) {
        TGLog.i(TAG, "[requireToken] ...");
        HashMap<String, String> params = new HashMap<>();

        // The token request runs on the io scheduler and its callbacks on the main thread. The
        // params map is sent empty.
        TGHttp.getInstance().requireToken(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<CloudStorageToken>() {
                    @Override
                    public void onSuccess(CloudStorageToken storageToken) {

                        if (null != storageToken) {
                            TGLog.i(TAG, "[requireToken] success.");
                            uploadWithToken(context, storageToken, consumer);
                        } else {
                            TGLog.i(TAG, "[requireToken] failed to parse token");
                            postResult(Resp.error(-1, "failed to parse"), consumer);
                        }
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(TAG, "onOtherError: error = " + error);
                        postResult(Resp.error(-1, "token error: " + error), consumer);
                    }

                    @Override
                    public void onResponseError(int code, String errorInfo) {
                        TGLog.i(TAG, "onOtherError: errorInfo = " + errorInfo);
                        postResult(Resp.error(code, "token error: " + errorInfo), consumer);
                    }
                });
    }



    /**
     * Zipping and the storage put are blocking work, so they move off the main thread where the
     * token callback runs.
     */
    private static void uploadWithToken(Context context, CloudStorageToken token, Consumer<Resp<String>> consumer) {
        TGThreadPool.execute(() -> {
            uploadLogFile(context, consumer, token);
        });
    }



    private static void uploadLogFile(Context context, Consumer<Resp<String>> consumer, CloudStorageToken storageToken) {
        TGLog.i(TAG, "[uploadInternal] ...");

        // Flushes this process's appender and builds the zip. A null result or a missing file ends
        // with a -1 zip error.
        File zipFile = XLogProxy.export(context);
        if (null != zipFile) {
            if (zipFile.exists()) {
                TGLog.i(TAG, "[uploadInternal] zip success, file size = " + (zipFile.length() / 1024) + " KB");

                try {
                    // The key id, secret and security token all come from the backend response and
                    // serve only this client.
                    OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                            storageToken.getAccessKeyId(), storageToken.getAccessKeySecret(), storageToken.getSecurityToken());
                    OSSClient client = new OSSClient(context, storageToken.getEndPoint(),
                            provider);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    String label = sdf.format(new Date());
                    // The object key is the token's root path plus the local time. For example,
                    // root app-log/u1 gives app-log/u1/yyyy-MM-dd_HH-mm-ss.zip.
                    String rootPath = storageToken.getRootPath() + "/" + label;
                    PutObjectRequest request = new PutObjectRequest(storageToken.getBucket(),
                            rootPath + ".zip",
                            zipFile.getAbsolutePath());
                    // putObject returns after the upload finishes or throws. Any throw becomes a
                    // -1 error below.
                    PutObjectResult result = client.putObject(request);

                    TGLog.i(TAG, "[uploadInternal] upload result: ");
                    TGLog.i(TAG, "[uploadInternal]         statusCode: " + result.getStatusCode());
                    TGLog.i(TAG, "[uploadInternal]         e-tag: " + result.getETag());
                    TGLog.i(TAG, "[uploadInternal]         requestId: " + result.getRequestId());
                    TGLog.i(TAG, "[uploadInternal]         header: " + result.getResponseHeader());

                    // Only status 200 counts as success, and any other status becomes the error
                    // code. The label drops every "app-log/" from the path, so app-log/u1/time
                    // becomes u1/time, which the user is shown.
                    if (HTTP_SUCCESS_CODE == result.getStatusCode()) {
                        label = rootPath.replace("app-log/", "");
                        postResult(Resp.success(label), consumer);
                        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putLong(LAST_UPLOAD_TIME, System.currentTimeMillis());
                        editor.apply();
                        TGLog.i(TAG, "[uploadInternal] label = " + label);
                        TGLog.i(TAG, "[uploadInternal] SUCCESS.");
                    } else {
                        postResult(Resp.error(result.getStatusCode(), "upload error: " + result.getStatusCode()), consumer);
                        TGLog.i(TAG, "[uploadInternal] FAILED.");
                    }
                } catch (Throwable th) {
                    TGLog.i(TAG, "[uploadInternal] upload error: " + th);
                    postResult(Resp.error(-1, "upload error: " + th), consumer);
                }
            } else {
                TGLog.i(TAG, "[uploadInternal] zip error: file not exist");
                postResult(Resp.error(-1, "zip error: file not exist"), consumer);
            }
        } else {
            TGLog.i(TAG, "[uploadInternal] zip error: file null");
            postResult(Resp.error(-1, "zip error: file null"), consumer);
        }
    }

    private static void deliverResult(Consumer<Resp<String>> consumer, Resp<String> resp) {
        consumer.accept(resp);
    }


    /**
     * Delivers on the main thread whichever thread produced the result, so consumers may update UI
     * directly.
     */
    private static void postResult(Resp<String> resp, Consumer<Resp<String>> consumer) {
        mainHandler.post(() -> {
            deliverResult(consumer, resp);
        });
    }
}
