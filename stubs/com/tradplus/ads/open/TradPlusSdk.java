// Stand-in for the TradPlus SDK entry point (com.tradplus.ads), which no registry here serves. Nothing is fetched: init succeeds locally, the region check fails (no region service to ask), and the privacy choices are kept in SharedPreferences.
package com.tradplus.ads.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.common.TPPrivacyManager;

public class TradPlusSdk {

    /** Told when initSdk has finished. */
    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    /** Told the level the user chose in the GDPR dialog. */
    public interface TPGDPRAuthListener {
        void onAuthResult(int level);
    }

    /** Levels passed to TPGDPRAuthListener. */
    public static final int PERSONALIZED = 0;
    public static final int NONPERSONALIZED = 1;

    private static final String PREFS = "tradplus_privacy";
    private static final String KEY_FIRST_SHOW_GDPR = "is_first_show_gdpr";
    private static final String KEY_CCPA_DO_NOT_SELL = "ccpa_do_not_sell";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile TradPlusInitListener initListener;

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    /** The app id selects the account's ad units on the TradPlus server, which is not reached here. */
    public static void initSdk(Context context, String appId) {
        mainHandler.post(() -> {
            TradPlusInitListener listener = initListener;
            if (listener != null) {
                listener.onInitSuccess();
            }
        });
    }

    /** The SDK asks its server where the user is; with no server to ask, it reports failure. */
    public static void checkCurrentArea(Context context, TPPrivacyManager.OnPrivacyRegionListener listener) {
        if (listener != null) {
            mainHandler.post(listener::onFailed);
        }
    }

    public static boolean isFirstShowGDPR(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_SHOW_GDPR, false);
    }

    public static void setIsFirstShowGDPR(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_FIRST_SHOW_GDPR, shown).apply();
    }

    public static void setCCPADoNotSell(Context context, boolean doNotSell) {
        prefs(context).edit().putBoolean(KEY_CCPA_DO_NOT_SELL, doNotSell).apply();
    }

    /**
     * Asks the user whether ads may use their data. The SDK shows the policy page at url; here a
     * plain dialog asks, and needs an activity to show on.
     */
    public static void showUploadDataNotifyDialog(Context context, TPGDPRAuthListener listener, String url) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage("Allow ads to use your data for personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Allow", (dialog, which) -> {
                    if (listener != null) {
                        listener.onAuthResult(PERSONALIZED);
                    }
                })
                .setNegativeButton("Deny", (dialog, which) -> {
                    if (listener != null) {
                        listener.onAuthResult(NONPERSONALIZED);
                    }
                })
                .show();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
