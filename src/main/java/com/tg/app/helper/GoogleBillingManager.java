/*
 * Process-wide holder of the single BillingClient. createClient builds it on the application
 * context and starts the connection, isReady gates the helper's operations, and endConn tears it
 * down and drops it so that the next createClient builds a fresh one. Purchase updates from Play
 * arrive in handlePurchases, which forwards successful ones to whichever listener the helper last
 * registered after launching a billing flow.
 */
package com.tg.app.helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.tg.appcommon.android.TGLog;

import java.util.List;

public class GoogleBillingManager {

    public static final String TAG = "GoogleBillingManager";

    private static GoogleBillingManager instance;

    private GoogleBillingManager() {
    }

    /**
     * Created lazily, with the null check repeated inside the class lock so that only one instance
     * is built.
     */
    public static GoogleBillingManager getInstance() {
        if (instance == null) {
            synchronized (GoogleBillingManager.class) {
                if (instance == null) {
                    instance = new GoogleBillingManager();
                }
            }
        }
        return instance;
    }

    private BillingClient billingClient;
    private GoogleBillingListener billingListener;

    /**
     * Only an OK result with a non-null list reaches the listener; cancellations and failures are
     * only logged, so the listener is not told of them.
     */
    private void handlePurchases(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // 购买成功，处理购买逻辑
            if (billingListener != null) {
                billingListener.onPurchasesUpdated(billingResult, purchases);
            }
            for (Purchase purchase : purchases) {
                TGLog.i(TAG, "购买成功: " + purchase.getOriginalJson());
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 取消购买
            TGLog.i(TAG, "用户取消购买");
        } else {
            // 购买失败
            TGLog.i(TAG, "购买失败: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Skips the connection when already ready. The setup result is only logged and no listener is
     * notified, and a disconnect is not retried; calls made before setup finishes see isReady as
     * false.
     */
    private void connect() {
        if (isReady()) {
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    TGLog.i(TAG, "连接成功，可以开始操作了~~~");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                TGLog.i(TAG, "连接失败");
            }
        });
    }

    public void createClient(Context context) {
        // 创建 BillingClient
        TGLog.i(TAG, "createClient：" + billingClient);
        // A non-null client is reused, so a repeated createClient only reconnects it; building on
        // the application context avoids holding the activity.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context.getApplicationContext())
                    .enablePendingPurchases()
                    .setListener(this::handlePurchases)
                    .build();
        }
        connect();
    }

    public void endConn() {
        if (billingClient != null) {
            if (billingClient.isReady()) {
                TGLog.i(TAG, "endConnection~~~~");
                billingClient.endConnection();
            }
        }
        // Cleared even when the client was not ready, so a client still connecting is dropped as
        // well.
        billingClient = null;
    }

    public boolean isReady() {
        // Logs on every call, and is false both when no client exists and while it is connecting.
        boolean isReady = (billingClient != null && billingClient.isReady());
        TGLog.i(TAG, "isReady = " + isReady);
        return isReady;
    }

    ///////////////////////getter setter ///////////////////////////////////////////////////////////////////
    public BillingClient getBillingClient() {
        return billingClient;
    }

    public void setBillingListener(GoogleBillingListener listener) {
        this.billingListener = listener;
    }
}
