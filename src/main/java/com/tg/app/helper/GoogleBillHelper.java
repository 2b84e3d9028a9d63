/*
 * Wraps the Play Billing client held by GoogleBillingManager to query products, launch purchase
 * flows and settle finished purchases, reporting back through a GoogleBillingListener. A query
 * method records subscription product IDs in skus, and when Play answers, a notify helper hands
 * the result to the listener. That listener then calls onOpenGooglePlay, which registers it on the
 * manager so that purchase updates reach it. onPurchasesUpdated later uses skus to decide, per
 * purchase, whether to acknowledge it as a subscription or consume it. The manager's client must
 * be connected through createClient first; the query and consume methods return silently while it
 * is not ready.
 */
package com.tg.app.helper;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.tg.appcommon.android.TGLog;
import com.brirolin.base.toolkit.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillHelper {

    /**
     * Product IDs treated as subscriptions, read by isSku. SUBS product queries append to it
     * without duplicates, while both onQuerySkuDetailsAsync overloads reset it to a single entry,
     * so its content depends on which query ran last. It belongs to this helper instance only.
     */
    private final List<String> skus = new ArrayList<>();

    /**
     * On OK it logs and forwards the list, which may be null or empty, with empty orderId and sku.
     * On any other code, or with a null listener, the listener hears nothing; a non-OK result only
     * logs its code and debug message.
     */
    private static void notifyProductDetails(GoogleBillingListener listener,
                                             String productId, @NonNull BillingResult billingResult,
                                             @Nullable List<ProductDetails> productDetails) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (listener != null) {
                TGLog.i(GoogleBillingManager.TAG, "查询成功");
                listener.onProductDetailsSus(productDetails, productId, "", "");
            }
        } else {
            TGLog.i(GoogleBillingManager.TAG,
                    "code : " + billingResult.getResponseCode()
                            + " message : " + billingResult.getDebugMessage());
        }
    }

    /**
     * Only an OK acknowledgement reaches the listener, carrying the purchase's token. Unlike the
     * other notify helpers, it does not test the listener for null.
     */
    private static void notifySubscriptionPurchase(GoogleBillingListener listener,
                                                   @NonNull Purchase purchase,
                                                   @NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            //处理订阅确认成功后的业务
            TGLog.i(GoogleBillingManager.TAG, "订阅确认成功");
            listener.onHandleSubscriptionPurchase(purchase.getPurchaseToken());
        } else {
            //处理订阅确认失败后的业务
            TGLog.i(GoogleBillingManager.TAG, "订阅确认失败");
        }
    }

    /**
     * Same OK-only forwarding as notifyProductDetails, but for the older SkuDetails query.
     */
    private static void notifySkuDetails(@Nullable GoogleBillingListener billingListener,
                                         @NonNull BillingResult billingResult,
                                         @Nullable List<SkuDetails> skuDetails) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (billingListener != null) {
                TGLog.i(GoogleBillingManager.TAG, "查询成功");
                billingListener.onSkuDetailsSus(skuDetails);
            }
        } else {
            TGLog.i(GoogleBillingManager.TAG,
                    "code : " + billingResult.getResponseCode()
                            + " message : " + billingResult.getDebugMessage());
        }
    }

    /**
     * Logs every consume result first; the listener hears only about OK results and receives the
     * token that consumeAsync hands back.
     */
    private static void notifyConsume(GoogleBillingListener billingListener,
                                      @NonNull BillingResult billingResult, final String purchaseToken) {
        TGLog.i(GoogleBillingManager.TAG,
                "消费结果 code："
                        + billingResult.getResponseCode()
                        + " message : " + billingResult.getDebugMessage());

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (billingListener != null) {
                billingListener.onConsumeSus(purchaseToken);
            } else {
                TGLog.i(GoogleBillingManager.TAG,
                        "消费失败 code : " + billingResult.getResponseCode()
                                + " message : " + billingResult.getDebugMessage());
            }
        }
    }

    private static void notifyProductDetailsWithOrder(GoogleBillingListener listener,
                                                      String productId, String orderId, String sku,
                                                      @NonNull BillingResult billingResult,
                                                      @Nullable List<ProductDetails> productDetails) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (listener != null) {
                TGLog.i(GoogleBillingManager.TAG, "查询成功");
                listener.onProductDetailsSus(productDetails, productId, orderId, sku);
            }
        } else {
            TGLog.i(GoogleBillingManager.TAG,
                    "code : " + billingResult.getResponseCode()
                            + " message : " + billingResult.getDebugMessage());
        }
    }

    /**
     * 消耗产品
     *
     * @param purchase 消耗型项目才能消耗，一次性项目只能确认  2、订阅项目 只能确认，不需要消耗
     */
    public void  onConsumeAsync(final GoogleBillingListener billingListener, @NonNull final Purchase purchase) {
        // Without a ready client, the purchase stays unconsumed and the listener gets no callback.
        if (!GoogleBillingManager.getInstance().isReady()) {
            return;
        }

        // 消费之前，请确认收到商品，并且可以发货给用户~~~
        final ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // The lambda captures billingListener, so the asynchronous result goes back to the
        // caller's listener and not to the one registered on the manager.
        ConsumeResponseListener listener = (billingResult, purchaseToken) ->
                notifyConsume(billingListener, billingResult, purchaseToken);

        GoogleBillingManager.getInstance().getBillingClient().consumeAsync(consumeParams, listener);
    }


    /**
     * 处理订阅消息
     */
    public void onHandleSubscriptionPurchase(GoogleBillingListener billingListener, @NonNull final Purchase purchase) {
        // 尚未确认的订阅需要确认
        if (!purchase.isAcknowledged()) {
            // Only purchases not yet acknowledged are sent to Play; an already acknowledged one is
            // just logged and the listener hears nothing.
            final AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            TGLog.i(GoogleBillingManager.TAG, "PurchaseToken : " + purchase.getPurchaseToken());
            // The purchase is captured so that its token reaches the listener once the
            // acknowledgement returns.
            GoogleBillingManager.getInstance().getBillingClient().acknowledgePurchase(
                    acknowledgePurchaseParams, result -> notifySubscriptionPurchase(billingListener, purchase, result));
        } else {
            TGLog.i(GoogleBillingManager.TAG, "订阅已确认");
        }
    }

    /**
     * Launches the purchase screen for one ProductDetails. The returned BillingResult only says
     * whether the flow started; the purchase outcome arrives later through the manager's
     * purchases-updated listener.
     */
    public void onOpenGooglePlay(GoogleBillingListener billingListener,
                                  Activity activity,
                                  ProductDetails productDetails,
                                  String offerToken,
                                  String orderId,
                                  String obfuscatedAccountId) {

        // With no product details, no flow starts and no listener is registered.
        if (productDetails == null) {
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        //对于没有包含任何优惠但仍然使用一次性产品的应用，
        // 请不要设置 offerToken。在没有优惠令牌的情况下调用 setOfferToken() 会导致异常。
        BillingFlowParams.ProductDetailsParams productDetailsParams;
        // An empty offerToken, which BillingListenerImpl passes when no base plan matched, leaves
        // the token unset.
        if (StringUtils.isEmpty(offerToken)) {
            productDetailsParams =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // fetch it or use the one from the list of ProductDetails.
                            .setProductDetails(productDetails)
                            .build();
        } else {
            productDetailsParams =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // fetch it or use the one from the list of ProductDetails.
                            .setProductDetails(productDetails)
                            // For subscriptions, fetch it or use the one from the list of ProductDetails.
                            .setOfferToken(offerToken)
                            .build();
        }

        productDetailsParamsList.add(productDetailsParams);

        String obfuscatedId = obfuscatedAccountId;
        if (StringUtils.isEmpty(obfuscatedAccountId)) {
            obfuscatedId = orderId;
        }
        // 构建有效负载
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(obfuscatedId)
                .setObfuscatedProfileId(orderId)
                .build();
        // Launch the billing flow
        BillingResult billingResult = GoogleBillingManager.getInstance()
                .getBillingClient()
                .launchBillingFlow(activity, billingFlowParams);

        int responseCode = billingResult.getResponseCode();
        // The listener is registered with the manager only when the flow actually launched; on any
        // other code, whatever listener was registered before stays in place.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            GoogleBillingManager.getInstance().setBillingListener(billingListener);
        }
    }

    /**
     * 处理购买结果：订阅项目进行确认，其他项目进行消耗
     */
    public void onPurchasesUpdated(GoogleBillingListener billingListener, List<Purchase> purchases) {
        // purchases must not be null, since the for-each would throw; BillingListenerImpl checks
        // this before calling. Null purchases and those with an empty first sku are skipped, and
        // only the first entry of getSkus() is inspected. With skus = ["vip_month"], a "vip_month"
        // purchase is acknowledged and a "coins_100" purchase is consumed.
        for (Purchase purchase : purchases) {
            if (purchase == null) {
                continue;
            }
            String sku = purchase.getSkus().get(0);
            if (StringUtils.isEmpty(sku)) {
                continue;
            }
            if (isSku(sku)) {
                onHandleSubscriptionPurchase(billingListener, purchase);
                continue;
            }
            onConsumeAsync(billingListener, purchase);
        }
    }

    /**
     * 按商品类型查询商品详情，商品id中 "|" 之前的部分作为查询id
     */
    public void onQueryProductDetailsAsync(final GoogleBillingListener billingListener,
                                           final String productType,
                                           String... productIds) {
        // Null or empty productIds, or a client that is not ready, means no query and no callback.
        if (productIds != null && productIds.length != 0 && GoogleBillingManager.getInstance().isReady()) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String productId : productIds) {
                // Only SUBS queries, compared case-insensitively, record IDs; INAPP queries leave
                // skus untouched, so their purchases are later consumed. The whole productId,
                // including anything after "|", is what gets recorded.
                if (StringUtils.equalsIgnoreCase(productType, BillingClient.ProductType.SUBS)
                        && !skus.contains(productId)) {
                    skus.add(productId);
                }
                String queryId;
                // Only the part before the first "|" is sent to Play, so "vip_month|p1m" queries
                // "vip_month". split takes a regex, which is why the pipe is escaped.
                if (productId.contains("|")) {
                    queryId = productId.split("\\|")[0];
                } else {
                    queryId = productId;
                }
                TGLog.i(GoogleBillingManager.TAG, "productId : " + productId + " id : " + queryId);
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(queryId)
                        .setProductType(productType)
                        .build());
            }
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(products)
                            .build();
            // The callback passes productType in the productId argument of notifyProductDetails.
            GoogleBillingManager.getInstance().getBillingClient().queryProductDetailsAsync(queryProductDetailsParams,
                    (billingResult, productDetailsList) ->
                            notifyProductDetails(billingListener, productType, billingResult, productDetailsList));
        }
    }

    /**
     * 通过商品管理中创建的商品的PruductId和SkuId在谷歌查询对应商品的价格
     */
    public void onQuerySkuDetailsAsync(final GoogleBillingListener billingListener,
                                        final String productType,
                                        final String productId,
                                        final String orderId,
                                        final String basePlanAndOfferId) {

        // All three strings must be non-empty and the client ready; otherwise only "isEmpty" is
        // logged, whichever check failed.
        if (StringUtils.isEmpty(productId)
                || StringUtils.isEmpty(basePlanAndOfferId)
                || StringUtils.isEmpty(orderId)
                || !GoogleBillingManager.getInstance().isReady()) {

            TGLog.i(GoogleBillingManager.TAG, "isEmpty");
            return;
        }

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();

        TGLog.i(GoogleBillingManager.TAG, "productId : " + productId);
        products.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build());
        // skus is replaced by this single productId, so a later purchase counts as a subscription
        // only if its first sku equals it.
        skus.clear();
        skus.add(productId);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();

        // orderId and basePlanAndOfferId travel through as the orderId and sku arguments, and
        // productType fills the productId argument. BillingListenerImpl compares that sku with
        // each offer's base plan ID to choose the offer token.
        GoogleBillingManager.getInstance().getBillingClient().queryProductDetailsAsync(queryProductDetailsParams,
                (billingResult, productDetailsList) ->
                        notifyProductDetailsWithOrder(billingListener, productType,
                                orderId, basePlanAndOfferId, billingResult, productDetailsList));

    }

    /**
     * 查询数据是否是有效的sku
     */
    public boolean isSku(String sku) {
        // True only for an ID recorded by the latest query path, and false on a helper that has
        // run no query.
        return skus.size() > 0 && skus.contains(sku);
    }

    /**
     * @param purchaseType
     *                      用于区分一次性商品和订阅型商品
     *                      1、商品类型: 一次性项目 对应 BillingClient.SkuType.INAPP
     *                      2、商品类型: 订阅项目 对应 BillingClient.SkuType.SUBS
     * @param querySkuId
     *                      从商品管理中创建的商品的SkuId查询即可
     */
    public void onQuerySkuDetailsAsync(final GoogleBillingListener billingListener, final String purchaseType, final String querySkuId) {
        // An empty ID or a client that is not ready returns without any callback.
        if (StringUtils.isEmpty(querySkuId)) {
            return;
        }

        if (!GoogleBillingManager.getInstance().isReady()) {
            return;
        }

        // The same skus list is handed to SkuDetailsParams as the query list, so the query and
        // isSku both see exactly querySkuId.
        skus.clear();
        skus.add(querySkuId);
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skus).setType(purchaseType);

        GoogleBillingManager.getInstance().getBillingClient().querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                (billingResult, skuDetailsList) -> notifySkuDetails(billingListener, billingResult, skuDetailsList));
    }

    /**
     * 选择SKU，拉起GooglePlay
     */
    public void onOpenGooglePlay(GoogleBillingListener billingListener, @NonNull Activity activity, @NonNull SkuDetails skuDetails) {
        if (skuDetails == null) {
            return;
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        int responseCode = GoogleBillingManager.getInstance()
                .getBillingClient()
                .launchBillingFlow(activity, billingFlowParams)
                .getResponseCode();

        TGLog.i(GoogleBillingManager.TAG, "消费结果 code：" + responseCode);

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            GoogleBillingManager.getInstance().setBillingListener(billingListener);
        }
    }
}
