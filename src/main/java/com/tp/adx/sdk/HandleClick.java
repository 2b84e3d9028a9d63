package com.tp.adx.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tp.adx.sdk.ui.InnerWebViewActivity;
import com.tp.adx.sdk.util.InnerLog;
import com.tradplus.ads.base.TradPlus;
import com.tradplus.ads.base.common.TPDataManager;
import com.tradplus.ads.base.common.TPTaskManager;

public class HandleClick {
    private static final String TAG = "ADX";
    /**
     * These values are used only as switch keys in openByType; TYPE_OTHER would fall to its
     * default branch.
     */
    private final int TYPE_OTHER = 10;
    private final int TYPE_MARKET = 1;
    private final int TYPE_BROWSER = 2;
    private final int TYPE_APK = 3;
    public static final String SCHEME_MARKET = "market";
    public static final String HOST_GOOGLE_PLAY = "play.google.com";
    public static final String HOST_ANDROID_MARKET = "market.android.com";
    public static final String PATH_DETAILS = "details?";
    public static final String PROTOCOL_MARKET = "market://";

    /**
     * Holds the application context from the constructor, so no activity is retained. Starting an
     * activity from it needs FLAG_ACTIVITY_NEW_TASK, which openMarket, openDeepLink and
     * openInnerWebView set.
     */
    Context mContext;
    /**
     * Set by onClick to drop repeat clicks while one is being handled. It is cleared by openByType,
     * by dispatchUrl for a null address, or after a successful deep link.
     */
    boolean mIsClicking;
    /**
     * When true, openByType returns before opening anything. onClick resets it to false for each
     * new click.
     */
    boolean mIsCancel;

    public HandleClick(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Returns false when startActivity throws, for example when no app handles the URI. The toast
     * is posted to the main thread because callers run on a background task.
     */
    private boolean openMarket(String googleMarketUrl) {
        try {
            Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(googleMarketUrl));
            marketIntent.setData(Uri.parse(googleMarketUrl));
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(marketIntent);
            return true;
        } catch (Throwable e) {
            TPTaskManager.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "Detect that the App Market is not installed and cannot be opened through the App Market.", Toast.LENGTH_LONG).show();
                }
            });
        }
        return false;
    }


    /**
     * True only when the parsed host is exactly one of the two market hosts. Scheme and path are
     * not checked, and any parse error yields false.
     */
    private boolean isMarketUrl(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getHost() != null) {
                if (uri.getHost().equals(HOST_GOOGLE_PLAY) || uri.getHost().equals(HOST_ANDROID_MARKET)) {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Throwable th) {

        }
        return false;
    }

    /**
     * Launches the string as an ACTION_VIEW URI. It returns false when the string is empty or no
     * activity accepts it, so onClick can fall through to dispatchUrl.
     */
    private boolean openDeepLink(Context context, String deeplinkUrl) {
        try {
            if (!TextUtils.isEmpty(deeplinkUrl)) {
                Uri uri = Uri.parse(deeplinkUrl);
                Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, uri);
                deeplinkIntent.setData(uri);
                deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(deeplinkIntent);
                return true;
            }
        } catch (Throwable e) {
            InnerLog.v(e.getMessage());
        }
        return false;
    }

    private void downloadApkOrOpenBrowser(final String finalUrl) {
        InnerLog.i(TAG, "downloadApkOrOpenBrowser: "+TradPlus.invoker().getChinaHandler());
        // A direct download is attempted only for URLs ending in .apk while a China handler is
        // present. Every other case opens the in-app web view.
        if (TradPlus.invoker().getChinaHandler() != null && !TextUtils.isEmpty(finalUrl) && finalUrl.endsWith(".apk")) {
            realStartDownloadApp(finalUrl);
        } else {
            openInnerWebView(finalUrl);
        }
    }

    private void dispatchUrl(String packageUrl) {
        if (packageUrl == null) {
            mIsClicking = false;
            return;
        }
        if (packageUrl.contains("mark")) {
            openByType(TYPE_MARKET, packageUrl);
        } else {
            if (packageUrl.endsWith(".apk")) {
                openByType(TYPE_APK, packageUrl);
            } else {
                openByType(TYPE_BROWSER, packageUrl);
            }

        }
    }

    private void openInnerWebView(final String packageUrl) {

        try {
            Intent intent = new Intent(mContext, InnerWebViewActivity.class);
            intent.putExtra("inner_adx_url", packageUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // A failure to start the activity is only printed.
            e.printStackTrace();
        }
    }

    private void openByType(int type, String packageUrl) {
        if (mIsCancel) {
            return;
        }

        String finalUrl = packageUrl;
        // A null URL becomes empty so the startsWith calls below cannot throw.
        if (TextUtils.isEmpty(packageUrl)) {
            finalUrl = "";
        }
        switch (type) {
            case TYPE_MARKET:
                if (!finalUrl.startsWith("http")) {
                    if (!openMarket(finalUrl)) {
                        openInnerWebView(finalUrl);
                    }
                } else {
                    String marketUrl = toMarketUrl(finalUrl);
                    if (!TextUtils.isEmpty(marketUrl)) {
                        if (!openMarket(marketUrl)) {
                            openInnerWebView(finalUrl);
                        }
                    } else {
                        openInnerWebView(finalUrl);
                    }
                }

                break;

            case TYPE_BROWSER:
                openInnerWebView(finalUrl);
                break;
            case TYPE_APK:
                downloadApkOrOpenBrowser(finalUrl);
                break;
            default:
                openInnerWebView(finalUrl);
                break;
        }
        // Clears the click guard so the next onClick is accepted.
        mIsClicking = false;
    }

    private String toMarketUrl(String url) {
        try {
            if (isMarketUrl(url)) {
                String id = url.substring(url.indexOf(PATH_DETAILS));
                return PROTOCOL_MARKET + id;
            }
        } catch (Throwable th) {
            if (TPDataManager.getInstance().isDebugMode()) {
                th.printStackTrace();
            }
        }
        return null;
    }

    public boolean isApkInstalled(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            // Only NameNotFoundException means the package is absent. GET_UNINSTALLED_PACKAGES
            // also accepts packages whose data was kept after uninstall.
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public void onClick(final String url) {
        if (mIsClicking) {
            return;
        }

        mIsClicking = true;
        mIsCancel = false;
        // onClick returns at once; all lookups and launches happen on this task.
        TPTaskManager.getInstance().runNormalTask(new Runnable() {
            @Override
            public void run() {
                InnerLog.i(TAG, "run: deepLinkUrl ： " + url);
                if (!TextUtils.isEmpty(url)) {
                    // The click string itself is looked up as a package name. Only when that
                    // package exists is it tried as a deep link, and a successful launch ends the
                    // click without calling dispatchUrl.
                    if (isApkInstalled(mContext, url)) {
                        InnerLog.i(TAG, "run: replace url ： " + url);
                        if (openDeepLink(mContext, url)) {
                            InnerLog.i(TAG, "run: openDeepLink ：");
                            mIsClicking = false;
                            return;
                        } else {
                            InnerLog.i(TAG, "run: openDeepLink else ：");
                        }

                    }
                }
                dispatchUrl(url);
            }
        });
    }

    public void realStartDownloadApp(final String url) {
        InnerLog.i("servicedownload", "realStartDownloadApp: ");
    }


}
