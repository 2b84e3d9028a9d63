/*
 * Static notify methods, each taking a GoogleBillingListener plus purchase, restore, failure or
 * billing-result data. Every body is empty, so these calls have no effect and the listener is
 * never invoked.
 */
package com.tg.app.helper;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class GoogleBillingCallbacks {

    public static void notifyBillingReady(GoogleBillingListener listener) {
    }

    public static void notifyPurchaseResult(GoogleBillingListener listener, List list, String message, String orderId, String purchaseToken) {
    }

    public static void notifyPurchasesRestored(GoogleBillingListener listener, List records) {
    }

    public static void notifyFailure(GoogleBillingListener listener, String message) {
    }

    public static void notifyCancelled(GoogleBillingListener listener, String message) {
    }

    public static void notifyBillingResult(GoogleBillingListener listener, BillingResult result, List list) {
    }
}
