/*
 * Entry point a product page uses for Google Play purchases. createClient connects the shared
 * billing client, and a query method starts a product lookup. The inner BillingListenerImpl then
 * drives the rest: on query results it picks an offer and opens the purchase screen, and on
 * purchase updates it hands purchases back to the helper for acknowledging or consuming. At each
 * step it also forwards the event to GoogleBillingCallbacks. endConn must pair with createClient,
 * and the activity and deviceTag fields are read when the purchase screen opens.
 */
package com.tg.app.helper;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.GetSystemMsgUtil;
import com.tg.appcommon.android.TGLog;

import java.util.List;

/**
 * Description:谷歌内购支付对接
 */
public class GoogleBillPayer {

    /**
     * The helper owns the skus list, so all queries and purchase handling through this payer share
     * one record of subscription IDs.
     */
    private final GoogleBillHelper helper = new GoogleBillHelper();
    private final BillingListenerImpl listener = new BillingListenerImpl();
    /**
     * Used to launch the billing flow and set only by createClient.
     */
    private Activity activity;
    private String deviceTag;

    /**
     * 请注意, 每次进入商品页面前都必须要先调用该方法, 这个方法里面开启了连接.
     * 一定要配对结束, 可以再商品页面 onBackPress 或者 onDestroy 中调用{@link #endConn}
     */
    public void createClient(Activity activity) {
        this.activity = activity;
        GoogleBillingManager.getInstance().createClient(activity);
    }


    /**
     * 断开连接, 与{@link #createClient}配对. 在关闭商品页面的时候, 一定要调用该方法
     */
    public void endConn() {
        TGLog.i(GoogleBillingManager.TAG, "endConn ~~~~");
        GoogleBillingManager.getInstance().endConn();
    }

    public void onQuerySkuDetailsAsync(String productId, String orderId) {
        helper.onQuerySkuDetailsAsync(listener, productId, orderId);
    }

    public void onQuerySkuDetailsAsync(String productId, String orderId, String skuId) {
        // Built from system version, brand and model: version 13, brand X and model Y give
        // "Brirolin-Android:13-X-Y".
        deviceTag = String.format("Brirolin-Android:%s-%s-%s", GetSystemMsgUtil.getSystemVersion(),
                GetSystemMsgUtil.getDeviceBrand(), GetSystemMsgUtil.getSystemModel());
        TGLog.i(GoogleBillingManager.TAG,
                "onQuerySkuDetailsAsync:productId "
                        + productId + " orderId = "
                        + orderId + " sku = "
                        + skuId + " obfuscatedAccountId = " + deviceTag);
        // With no skuId, a plain SUBS lookup by productId runs, with any "|" suffix stripped. With
        // a skuId, the order-aware query runs so that skuId later selects the base plan.
        if (StringUtils.isEmpty(skuId)) {
            helper.onQueryProductDetailsAsync(listener, BillingClient.ProductType.SUBS, productId);
        } else {
            helper.onQuerySkuDetailsAsync(listener, BillingClient.ProductType.SUBS, productId, orderId, skuId);
        }
    }

    public void onQueryProductDetailsAsync(String productType, String... productIds) {
        helper.onQueryProductDetailsAsync(listener, productType, productIds);
    }

    /**
     * 谷歌内购支付结果监听
     */
    private class BillingListenerImpl implements GoogleBillingListener {

        @Override
        public void onConsumeSus(final String purchaseToken) {
            TGLog.i(GoogleBillingManager.TAG, "onConsumeSus 消费开始，处理自己的业务逻辑~~~" + purchaseToken);
            // 消费成功，处理自己的业务逻辑

            GoogleBillingCallbacks.notifyFailure(this, purchaseToken);

            TGLog.i(GoogleBillingManager.TAG, "onConsumeSus 消费结束，处理自己的业务逻辑~~~" + purchaseToken);
        }

        @Override
        public void onHandleSubscriptionPurchase(String purchaseToken) {
            TGLog.i(GoogleBillingManager.TAG, "onHandleSubscriptionPurchase 处理自己的业务逻辑~~~" + purchaseToken);
            // 订阅成功，处理自己的业务逻辑

            GoogleBillingCallbacks.notifyCancelled(this, purchaseToken);
        }

        @Override
        public void onProductDetailsSus(List<ProductDetails> productDetailsList, String productId, String orderId, String sku) {
            // The event reaches GoogleBillingCallbacks before the empty check, so it is passed on
            // even when Play found nothing.
            GoogleBillingCallbacks.notifyPurchaseResult(this, productDetailsList, productId, orderId, sku);

            if (productDetailsList == null || productDetailsList.size() == 0) {
                TGLog.i(GoogleBillingManager.TAG, "没有查询到相关产品~~~~");
                return;
            }
            TGLog.i(GoogleBillingManager.TAG, "ProductDetails size = "
                    + productDetailsList.size()
                    + " orderId = " + orderId
                    + " sku = " + sku);

            // Ends as the token of the last offer, across all products, whose base plan ID equals
            // sku case-insensitively, and stays empty if none match. For example, base plans
            // "monthly" and "yearly" with sku "Yearly" give yearly's token.
            String offerToken = "";
            for (ProductDetails productDetails : productDetailsList) {
                TGLog.i(GoogleBillingManager.TAG, "ProductDetails : " + productDetails
                        + " productId : " + productDetails.getProductId());
                for (ProductDetails.SubscriptionOfferDetails offerDetails : productDetails.getSubscriptionOfferDetails()) {
                    String BasePlanId = offerDetails.getBasePlanId();
                    if (StringUtils.equalsIgnoreCase(BasePlanId, sku)) {
                        offerToken = offerDetails.getOfferToken();
                    }
                    TGLog.i(GoogleBillingManager.TAG, "BasePlanId : " + BasePlanId
                            + " offerToken : " + offerDetails.getOfferToken()
                            + " OfferId : " + offerDetails.getOfferId()
                            + " getOfferTags : " + offerDetails.getOfferTags());
                }
            }

            TGLog.i(GoogleBillingManager.TAG, "offerToken : " + offerToken);

            // Only the first returned product is purchased, even when several came back.
            helper.onOpenGooglePlay(this, activity, productDetailsList.get(0),
                    offerToken, orderId, deviceTag);
        }

        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            TGLog.i(GoogleBillingManager.TAG, "onPurchasesUpdated ~~~");
            // Forwarded before the list is checked, so an empty update is still passed on.
            GoogleBillingCallbacks.notifyBillingResult(this, billingResult, purchases);

            if (purchases == null || purchases.size() == 0) {
                return;
            }

            // Each purchase is acknowledged or consumed depending on whether the helper's skus
            // holds its first sku.
            helper.onPurchasesUpdated(this, purchases);
        }

        @Override
        public void onSkuDetailsSus(List<SkuDetails> skuDetails) {
            GoogleBillingCallbacks.notifyPurchasesRestored(this, skuDetails);


            if (skuDetails == null || skuDetails.size() == 0) {
                TGLog.i(GoogleBillingManager.TAG, "没有查询到相关产品~~~~");
                return;
            }
            TGLog.i(GoogleBillingManager.TAG, "size = " + skuDetails.size());
            for (SkuDetails skuDetail : skuDetails) {
                TGLog.i(GoogleBillingManager.TAG, "skuDetails : " + skuDetail + " sku : " + skuDetail.getSku());
            }

            helper.onOpenGooglePlay(this, activity, skuDetails.get(0));
        }

        @Override
        public void onBillingSetupFinished() {
            GoogleBillingCallbacks.notifyBillingReady(this);
        }

    }
}
