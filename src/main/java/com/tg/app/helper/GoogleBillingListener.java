/*
 * Callbacks the billing helper and manager invoke as each step succeeds: product lookups (older
 * SkuDetails and newer ProductDetails), purchase updates, and consume or acknowledge success.
 * Failures are only logged by the callers and never reach these methods.
 */
package com.tg.app.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Description:这里回调的东西都是各种状态. 详情见方法注释
 */
public interface GoogleBillingListener {

    // 查询商品成功(旧版接口)
    void onSkuDetailsSus(List<SkuDetails> skuDetails);

    // 查询商品成功(新版接口)
    void onProductDetailsSus(List<ProductDetails> productDetails, String productId, String orderId, String sku);

    // 购买结果更新回调
    void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases);

    // 消耗型商品消耗成功回调
    void onConsumeSus(String purchaseToken);

    // 订阅型商品订阅确认成功回调
    void onHandleSubscriptionPurchase(String purchaseToken);

    void onBillingSetupFinished();
}
