/*
 * Downloads pieces of one recording on a single worker thread. The constructor queues init, which
 * fetches a storage token over HTTP, then chooses and configures an ObjectStorage. Downloads
 * queued later run after init on the same thread, and a download task finds no storage if the
 * token request failed. Results and errors reach the callback through the storage Observer or the
 * worker. The cancelled flag mutes the current download's results, and destroyed mutes everything.
 * Callers keep the error counter themselves and check it against a limit of three.
 */
package com.tg.oss;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.brirolin.core.backend.service.http.CoreHttpClient;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.iot.core.cloud.storage.ObjectStorage;
import com.brirolin.iot.core.cloud.storage.Observer;
import com.brirolin.iot.core.cloud.storage.StorageAccessToken;
import com.brirolin.iot.core.cloud.storage.impl.ObjectStorageAWS;
import com.brirolin.iot.core.cloud.storage.impl.ObjectStorageCt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tg.appcommon.android.TGLog;
import com.welveto.custom.oss.OnGetOssResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one cloud recording (device + oss id) from object storage: asks the server for a storage
 * access token, configures the matching ObjectStorage, then downloads the segment of each time
 * asked for. Results go to the callback from the worker thread; a cancelled task reports nothing.
 */
public class OssMgr {
    private static final String TAG = "OssMgr";
    /**
     * Added to the environment's TG host and posted as a form holding device_id and ossid.
     */
    public static final String STORAGE_TOKEN_PATH = "/app/device/storage/token";
    /**
     * Only isMaxErrorCount reads it. The count rises only when callers call addErrorCount.
     */
    private static final int MAX_ERROR_COUNT = 3;

    protected final String deviceId;
    protected final String ossId;
    protected final OnGetOssResultCallback callback;
    /**
     * One thread runs init and every download in the order submitted, so a download queued just
     * after construction waits until the token request has finished.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Volatile: init writes it under the lock, and download tasks and onDestroy read it from other
     * threads.
     */
    private volatile ObjectStorage storage;
    private volatile boolean cancelled;
    private volatile boolean destroyed;
    private volatile long downloadTime;
    /**
     * A plain int, changed without any locking.
     */
    private int errorCount;

    public OssMgr(Context context, String deviceId, String ossId, OnGetOssResultCallback callback) {
        this.deviceId = deviceId;
        this.ossId = ossId;
        this.callback = callback;
        // Only the application context is passed on, so the worker does not hold on to an
        // activity.
        Context app = context == null ? null : context.getApplicationContext();
        worker.execute(() -> init(app));
    }

    private void init(Context context) {
        StorageAccessToken token;
        try {
            token = requestToken();
        } catch (Exception e) {
            TGLog.i(TAG, "[init] token failed: " + e);
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null on.
            if (!destroyed) callback.onOssOtherError(String.valueOf(e.getMessage()));
            return;
        }
        ObjectStorage objectStorage;
        // The lock pairs with onDestroy. Either destroy comes first and no storage is created, or
        // storage is published before destroyed is set, so onDestroy finds it and destroys it.
        synchronized (this) {
            if (destroyed) return;
            // A platform of "ct", or any token that carries a url, selects ObjectStorageCt;
            // anything else selects AWS. Example: platform "aws" with url null gives AWS, while
            // platform "aws" with a url gives Ct.
            objectStorage = "ct".equals(token.getPlatform()) || token.getUrl() != null
                    ? new ObjectStorageCt() : new ObjectStorageAWS();
            storage = objectStorage;
        }
        // configure runs outside the lock, so a slow setup does not hold up onDestroy.
        objectStorage.configure(context, token, new Observer() {
            @Override
            public void onConfiguredSuccess() {
                if (!destroyed) callback.onOssInitSuccess();
            }

            @Override
            public void onConfiguredFailure(int code, @NonNull String message) {
                if (!destroyed) callback.onOssOtherError(message);
            }

            @Override
            public void onDownloadStart(long tag) {
            }

            @Override
            public void onDownloadSuccess(@NonNull byte[] content, long tag) {
                // The tag is the time or image index that was given to download, handed back
                // unchanged so the caller can match the result.
                if (!cancelled && !destroyed) callback.onOssSuccess(content, tag);
            }

            @Override
            public void onDownloadFailure(int code, @NonNull String message, long tag) {
                // The callback takes the message first and the code second, the opposite of the
                // Observer's order.
                if (!cancelled && !destroyed) callback.onOssFailed(message, code);
            }
        });
    }

    /**
     * Blocks on OkHttp's execute, which is allowed because it runs on the worker thread.
     */
    private StorageAccessToken requestToken() throws Exception {
        String url = EnvironmentProxy.host(CoreApiUrl.TG_HOST) + STORAGE_TOKEN_PATH;
        Request request = new Request.Builder().url(url)
                .headers(HttpConfigurations.getInstance().createHttpHeader(false))
                .post(new FormBody.Builder().add("device_id", deviceId).add("ossid", ossId == null ? "" : ossId).build())
                .build();
        // Try-with-resources closes the response, and its body with it, on every path.
        try (Response response = CoreHttpClient.okHttpClient.newCall(request).execute()) {
            // A status outside 2xx, or a missing body, becomes an exception that init reports
            // through onOssOtherError.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("token http " + response.code());
            }
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // A reply without an object under "data" counts as a refusal. Its msg becomes the
            // error text if there is one, otherwise "no token".
            if (!answer.has("data") || !answer.get("data").isJsonObject()) {
                throw new IllegalStateException(answer.has("msg") ? answer.get("msg").getAsString() : "no token");
            }
            JsonObject d = answer.getAsJsonObject("data");
            // Missing or JSON-null fields become null through str. Expiration is read as a number
            // only when present and is null otherwise.
            return new StorageAccessToken(str(d, "platform"), str(d, "access_key_id"), str(d, "access_key_secret"),
                    str(d, "security_token"), str(d, "end_point"), str(d, "region"), str(d, "bucket"), str(d, "url"),
                    d.has("expiration") ? d.get("expiration").getAsLong() : null);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Numbers and booleans are returned as their text.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The object key of one piece: the recording's folder and the piece's time (or name). */
    protected String objectPath(String name) {
        // A null ossId becomes the literal path segment "null" through string concatenation.
        return deviceId + "/" + ossId + "/" + name;
    }

    /** Downloads the segment that starts at this time (ms); the callback gets it with the time. */
    public void getFile(long time) {
        // Example: device dev1, oss id abc and time 5000 download "dev1/abc/5000" and report tag
        // 5000.
        download(objectPath(String.valueOf(time)), time);
    }

    protected void download(String path, long tag) {
        // Checked first because the worker is shut down after destroy and would reject a new task
        // with RejectedExecutionException.
        if (destroyed) return;
        // A new download clears an earlier cancel, so a cancel only mutes results that arrive
        // before the next download call.
        cancelled = false;
        downloadTime = tag;
        worker.execute(() -> {
            ObjectStorage objectStorage = storage;
            // When the token request failed, storage is null and the task ends without calling
            // back.
            if (objectStorage == null || destroyed) return;
            try {
                objectStorage.download(path, tag);
            } catch (Exception e) {
                TGLog.i(TAG, "[download] " + path + " failed: " + e);
                if (!cancelled && !destroyed) callback.onOssOtherError(String.valueOf(e.getMessage()));
            }
        });
    }

    /** Drops the result of the download under way. */
    public void onCancelTask() {
        cancelled = true;
    }

    public void onDestroy() {
        synchronized (this) {
            // Set under the same lock that init uses to publish storage.
            destroyed = true;
        }
        ObjectStorage objectStorage = storage;
        if (objectStorage != null) objectStorage.destroy();
        // shutdownNow interrupts a token request or download that is running and drops the tasks
        // still queued.
        worker.shutdownNow();
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void addErrorCount() {
        errorCount++;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public boolean isMaxErrorCount() {
        // True from the third addErrorCount call onward, until initErrorCount resets the count to
        // zero.
        return errorCount >= MAX_ERROR_COUNT;
    }

    public void initErrorCount() {
        errorCount = 0;
    }
}
