/*
 * Drives an Android WebView that shows app web pages and routes their payment, share and
 * navigation requests into native code. The host sets the activity, WebView, URL, title view and
 * listeners through the setters, then calls initWeb. initWeb configures the view, installs the
 * chrome and page clients, registers a JavaScript bridge named "android" and loads the URL with
 * the stored token added. The page client decides per URL whether to hand off to an external app,
 * reload with headers or let the WebView continue, and it keeps pay-redirect, WeChat-pay and
 * history state in fields between page loads. The bridge turns JSON calls from the page into UI,
 * payment and activity actions, and removeView tears everything down.
 */
package com.tg.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.hjq.permissions.XXPermissions;
import com.module.appcommon.R;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.activity.base.JsFunctionWhitelist;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.add.ResetDeviceActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.GoogleBillPayer;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.GetSystemMsgUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.wxapi.WXAPIHelper;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewHelper {

    public static final String TAG = "WebViewHelper";

    /**
     * Request code for the media picker that chooseFile starts; the host's activity result for
     * this code is what seleteH5File expects to receive.
     */
    private static final int FILE_REQUEST_CODE = 10;

    private TextView titleView;
    private OnPermissionListener permissionListener;
    private OnWebViewClickListener webViewClickListener;

    private Activity activity;

    private WebView webView;

    private String webUrl;

    /**
     * The file chooser callback from the page that is still waiting for an answer. chooseFile
     * stores it only when the picker is really launched.
     */
    private ValueCallback valueCallback;

    private final String alipayScheme = "alipays://platformapi/startApp?";

    /**
     * Set when a loaded URL contains "service/pay_redirect" and cleared again by
     * clearHistoryIfNeeded; the host reads it through isPayRedirectUrl.
     */
    private boolean isPayRedirect = false;

    private  final String weixinScheme = "weixin://";

    private final String lineScheme = "line://app";

    /**
     * Set once the WeChat scheme was requested without WeChat installed. Nothing in this class
     * sets it back to false, so from then on onPageFinished skips WeChat-pay tracking and clears
     * history on every page.
     */
    private boolean isUninstallWechat = false;

    private final String wechatPayUrl = "https://payapp.weixin.qq.com/papay";

    private final String alipayGatewayUrl = "https://openapi.alipay.com/gateway";

    private final String payssionHost = "www.payssion.com";

    private final String intentScheme = "intent://";

    private PayerMaxSchemeHelper payerMaxSchemeHelper;

    /**
     * True after a page on the WeChat pay URL has finished once. A second consecutive finish on
     * that URL triggers checkWechatPayResult, and any other finished URL resets it.
     */
    private boolean wechatPayPageLoaded = false;

    /**
     * The redirect_url query value taken from the last WeChat pay URL; empty until such a URL is
     * seen, and null if that URL had no redirect_url.
     */
    private String redirectUrl = "";

    /** 一旦设置了标题，就不再接收h5传过来的title */
    private boolean titleLocked = false;

    protected DeviceSettingsInfo info;
    /**
     * URL of the last page that finished loading; it is updated in onPageFinished only.
     */
    protected String currentUrl = "";

    /**
     * Billing client whose connection is created in setContext and ended in removeView.
     */
    protected final GoogleBillPayer googleBillPayer = new GoogleBillPayer();

    /**
     * Returns true when the lower-cased URL contains any whitelist entry as a substring. Entries
     * are not lower-cased, so an entry with capitals never matches; an empty list gives false.
     */
    private boolean isInWhitelist(String url) {
        List<String> whitelist = TGGlobalConfigHelper.getInstance().getWhitelist();
        if (whitelist.size() == 0) {
            return false;
        }

        for (int i = 0; i < whitelist.size(); i++) {
            String ql = whitelist.get(i);
            TGLog.i(TAG, "url = " + ql);
            if (url.toLowerCase().contains(ql)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the back history when the current URL and the start URL share a base path before the
     * query. Both must contain "?" after their first character, or the base stays empty and
     * nothing happens. Example: webUrl "h/pay?t=1" and url "h/pay?step=2" both give "h/pay", so
     * history is cleared and isPayRedirect is reset. URLs on the payssion host are left alone so
     * their steps stay in history. webUrl must be non-null when this runs.
     */
    private void clearHistoryIfNeeded(String url) {
        String url1 = "";

        int index1 = url.indexOf("?");
        if (index1 > 0) {
            url1 = url.substring(0, index1);
        }

        String url2 = "";
        int index2 = webUrl.indexOf("?");
        if (index2 > 0) {
            url2 = webUrl.substring(0, index2);
        }

        if (!StringUtils.isEmpty(url2) && !StringUtils.isEmpty(url1)
                && url2.contains(url1)) {
            if (!url.toLowerCase().contains(payssionHost)) {
                TGLog.d(TAG, "clearHistory");
                webView.clearHistory();
                isPayRedirect = false;
            }
        }
    }

    /**
     * Returns true only when the intent URL was consumed by an app, a fallback page or the market.
     * A plain VIEW intent for the whole URI is tried first and does not stop the method, so the
     * parsed intent below may also be started.
     */
    private boolean handleIntentScheme(WebView view, String url) {
        TGLog.d(TAG, "intentSchme url = " + url);
        Uri uri = Uri.parse(url);
        PackageManager packageManager = TGApplicationBase.getApplicationContext().getPackageManager();

        Intent selfIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
        if (selfIntent.resolveActivity(packageManager) != null) {
            activity.startActivity(selfIntent);
        }

        if (url.startsWith("intent:")) {
            try {
                // 判断是否成功匹配到可以跳转的应用，如果匹配成功，就跳转到指定的app
                Intent intent = Intent.parseUri(url,
                        Intent.URI_INTENT_SCHEME);
                // The parsed intent is limited to browsable activities, and its component and
                // selector are removed, so the URL cannot name a specific component and only
                // normal resolution is used.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(packageManager) != null) {
                    TGLog.d(TAG, "startActivity intentSchme url = " + url);
                    activity.startActivity(intent);
                    return true;
                }
                // 获取重定向URL
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                if (fallbackUrl != null) {
                    view.loadUrl(fallbackUrl);
                    return true;
                }

                // Last resort: open the market page for the package that the intent names. When
                // the intent has no package the id becomes "null" and the intent usually resolves
                // to nothing.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + intent.getPackage()));
                if (marketIntent.resolveActivity(packageManager) != null) {
                    activity.startActivity(marketIntent);
                    return true;
                }
            } catch (URISyntaxException e) {

                Log.e("Payssion","e:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Answers a page's file request. Without the media-images permission it reports false to the
     * listener, asks for the image and video permissions with a no-op result, and answers the
     * callback with null at once so the page is not left waiting. With the permission it keeps the
     * callback and opens a local image or MP4 picker; seleteH5File later delivers the picked
     * result to it.
     */
    private void chooseFile(ValueCallback valueCallback) {
        TGLog.i(TAG, "webveiw valueCallback: " + valueCallback);
        if (!XXPermissions.isGranted(activity, "android.permission.READ_MEDIA_IMAGES")) {
            String tips = ResourcesUtil.getString(R.string.no_storage_permission_to_finish);
            String confirm = ResourcesUtil.getString(R.string.enable_permission_storage);
            if (permissionListener != null) {
                permissionListener.onPermission(false);
            }
            new PermissionUtil(activity).checkPermissionFirst(WebViewHelper::doNothing, tips, confirm,
                    new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"});
            valueCallback.onReceiveValue(null);
            TGLog.i(TAG, "webveiw getfile: no permission");
            return;
        }
        if (permissionListener != null) {
            permissionListener.onPermission(true);
        }
        this.valueCallback = valueCallback;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*,video/mp4");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        TGLog.i(TAG, "startActivityForResult");
        activity.startActivityForResult(intent, FILE_REQUEST_CODE);
    }

    /**
     * Opens a URL in any app that handles VIEW; nothing happens once the activity has been
     * cleared.
     */
    private void startViewIntent(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        Activity activity1= activity;
        if (activity1 != null){
            activity1.startActivityForResult(intent, 100);
        }
    }

    /**
     * Requires setWebView, setContext and setWebUrl beforehand, and returns without loading
     * anything when the URL is empty. The two flags choose whether this helper installs its own
     * chrome client and page client; without them title, file chooser and URL routing are left to
     * the WebView's current clients.
     */
    public void initWeb(boolean customChromeClient, boolean  customWebViewiewClient) {
        if (StringUtils.isEmpty(webUrl)) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取数据.

        //数据加载调整至自适应显示
        webSettings.setUseWideViewPort(true);
        //扩大比例的缩放，保证能够放大最大；
        webSettings.setLoadWithOverviewMode(true);

        //初始化的就应该是标准字体
        webSettings.setTextZoom(100);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        WebView.setWebContentsDebuggingEnabled(false);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);

        // 加载https和http混合内容问题
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are accepted so that pages from other hosts, such as payment pages,
        // can keep their sessions inside this view.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        if (customChromeClient) {
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    TGLog.d(TAG, "onReceivedTitle : title = " + title);

                    // Titles sent by the page are ignored once setTitleText has locked the title.
                    if (!StringUtils.isEmpty(title) && !titleLocked) {
                        if (titleView != null) {
                            titleView.setText(title);
                        }
                    }
                }

                public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                    chooseFile(valueCallback);
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    chooseFile(valueCallback);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    chooseFile(filePathCallback);
                    // Returning true tells the WebView that this helper will answer
                    // filePathCallback, which chooseFile does either at once with null or later
                    // through seleteH5File.
                    return true;
                }

            });
        }

        // Created on each initWeb call and used as the last special-case check in
        // shouldOverrideUrlLoading.
        payerMaxSchemeHelper = new PayerMaxSchemeHelper(activity);

        if (customWebViewiewClient) {
            webView.setWebViewClient(new WebViewClient() {

                private void updateTitle(String title) {

                    if (titleView != null
                            && !TextUtils.isEmpty(title)
                            && !StringUtils.equalsIgnoreCase("about:blank", title)
                            && !titleLocked) {
                        TGLog.i(TAG, "===== title = %s", title);
                        titleView.setText(title);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // WeChat-pay tracking: the first finish on the pay URL only marks it loaded,
                    // and a second consecutive finish reads the result from the page.
                    if (!isUninstallWechat) {
                        super.onPageFinished(view, url);
                        if (url.toLowerCase().contains(wechatPayUrl.toLowerCase())) {
                            if (wechatPayPageLoaded) {
                                checkWechatPayResult();
                            }
                            wechatPayPageLoaded = true;
                        } else {
                            wechatPayPageLoaded = false;
                        }
                    }
                    TGLog.i(TAG, "onPageFinished isUninstallWechat = %d, url  :%s，" + " title = %s", isUninstallWechat, url, view.getTitle());
                    if (isUninstallWechat) {
                        view.clearHistory();
                    }
                    clearHistoryIfNeeded(url);
                    TGLog.i(TAG, "onPageFinished url  :%s，" + " title = %s", url, view.getTitle());
                    final String title = view.getTitle();
                    currentUrl = url;
                    // The title is read now and applied a second later on the UI thread, so a
                    // title that is locked in the meantime is not overwritten.
                    TGThreadPool.executeOnUiThreadDelayed(()-> updateTitle(title), 1000);

                    if (url.toLowerCase().startsWith(intentScheme)) {
                        handleIntentScheme(view, url);
                    }
                    TGLog.i(TAG, "onPageFinished url end");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    TGLog.i(TAG, "url  :%s", url);
                    clearHistoryIfNeeded(url);

                    if (url.contains("service/pay_redirect")) {
                        isPayRedirect = true;
                        TGLog.i(TAG, "isPayRedirectUrl 1");
                    }

                    if (url.toLowerCase().contains(alipayScheme.toLowerCase()) || url.toLowerCase().contains(weixinScheme.toLowerCase())) {

                        // With Alipay installed the URL is left to the default handling; otherwise
                        // it falls through and is opened with a VIEW intent.
                        if (url.toLowerCase().contains(alipayScheme.toLowerCase())) {
                            if (AppUtil.checkAliPayInstalled(TGApplicationBase.getApplicationContext())) {
                                return super.shouldOverrideUrlLoading(view, url);
                            }
                        }

                        if (url.toLowerCase().contains(weixinScheme.toLowerCase())) {
                            if (!AppUtil.checkWeiXinInstalled(TGApplicationBase.getApplicationContext())) {
                                TGToast.showToast(com.tg.app.R.string.uninstall_wechat);
                                // Remembering the missing app makes later page loads clear history
                                // instead of tracking the WeChat pay page.
                                isUninstallWechat = true;
                                view.goBack();
                                return false;
                            }
                        }

                        startViewIntent(url);
                        view.goBack();
                        TGLog.i(TAG, "iview.goBack()");
                        return false;
                    }

                    if (isInWhitelist(url)) {
                        // Whitelisted URLs open in an external app; LINE links are opened only
                        // when the LINE package is found, and otherwise a notice dialog is shown.
                        if (url.toLowerCase().contains(lineScheme)) {
                            if (!checkLineInstalled()) {
                                view.goBack();
                                showToast(activity, com.tg.app.R.string.line_app_not_installed);
                                return false;
                            }
                        }

                        startViewIntent(url);
                        view.goBack();
                        TGLog.i(TAG, "iview.goBack()");
                        return false;
                    }

                    //点击微信支付
                    if (url.toLowerCase().contains(wechatPayUrl.toLowerCase())) {
                        // The WeChat pay URL is reloaded with a fixed Referer header, and its
                        // redirect_url query value is kept for getRedirecUrl.
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "http://app-vendor.example");

                        Uri uri = Uri.parse(url);
                        String redirectUrl = uri.getQueryParameter("redirect_url");
                        WebViewHelper.this.redirectUrl = redirectUrl;

                        webView.loadUrl(url, extraHeaders);
                        return false;
                    }

                    if (StringUtils.isDownloadUrl(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (activity != null) {
                            activity.startActivity(intent);
                        }
                        return false;
                    }

                    if (url.toLowerCase().startsWith(intentScheme)) {
                        return handleIntentScheme(view, url);
                    }

                    // The PayerMax helper gets the URL only after every other check has passed;
                    // true means it handled the URL.
                    if (payerMaxSchemeHelper.shouldOverrideUrlLoadingInner(view, url)) {
                        return true;
                    }

                    TGLog.i(TAG, "url =  :%s", url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }


        // Token saved under "pre_token"; the log shows only whether it is present.
        String token = PreferenceUtil.getString(TGApplicationBase.getApplicationContext(), "pre_token");

        TGLog.i(TAG, "web token present :" + !StringUtils.isEmpty(token));
        webView.addJavascriptInterface(new JavascriptBridge(activity, webViewClickListener), "android");

        HttpConfigurations.getInstance().setLanguage(LanguageUtils.getLanguage(null));
        // The language is set on HttpConfigurations before the URL is built with the token, so the
        // builder sees the current language.
        Uri.Builder builder = HttpConfigurations.getInstance().builderWithQueryParameter(webUrl, token);
        webUrl = builder.toString();

        webUrl = uriBuilderToString(builder);
        webUrl = webUrl.replace("//", "/");
        webUrl = webUrl.replace("https:/", "https://");
        webUrl = webUrl.replace("http:/", "http://");
        webView.loadUrl(webUrl);
        TGLog.i(TAG, "mWebUrl : " + webUrl);
    }

    /**
     * Moves a fragment in front of the query, so pages that route by fragment see the query inside
     * it. Example: "h/a?x=1#/p" becomes "h/a#/p?x=1", and "h/a?x=1#/p?y=2" becomes
     * "h/a#/p?y=2&x=1". Every "?" left in the URL is replaced, not only the first; URLs without a
     * fragment are returned unchanged.
     */
    protected String uriBuilderToString(Uri.Builder builder) {
        Uri uri = builder.build();
        String url = uri.toString();

        if (!TextUtils.isEmpty(uri.getEncodedFragment())) {
            String fragmentPart = "#" + uri.getEncodedFragment();
            url = url.replace(fragmentPart, "").replace("?", fragmentPart.contains("?") ? fragmentPart.concat("&") : fragmentPart.concat("?"));
        }

        return url;
    }

    private class JavascriptBridge {

        Activity activity;
        WebViewHelper.OnWebViewClickListener listener;

        public JavascriptBridge(Activity activity, OnWebViewClickListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        /**
         * Sets titleLocked, which both title paths check, so page titles can no longer replace a
         * title set here; an empty value changes nothing.
         */
        private void setTitleText(String params) {
            if (!activity.isFinishing()) {
                if (titleView != null && !TextUtils.isEmpty(params)) {
                    titleView.setText(params);
                    titleLocked = true;
                }
            }
        }

        /**
         * Expects JSON {"url": ...}; an empty url is ignored.
         */
        private void openInBrowser(String params) {
            JSONObject jsonObject = JSON.parseObject(params);
            String url = jsonObject.getString("url");
            if (!StringUtils.isEmpty(url)) {
                AbAppUtil.openServeByBrowser(activity, url);
            }
        }

        /**
         * Finishes with result code 1; nothing happens if the activity is already finishing.
         */
        private void finishActivity() {
            if (!activity.isFinishing()) {
                TGLog.d(TAG, "setResult");
                activity.setResult(1);
                activity.finish();
            }
        }

        /**
         * Opens the reset screen for the current device's uuid, and does nothing until
         * setDeviceSettingsInfo has supplied an info.
         */
        private void deviceReset() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(activity, ResetDeviceActivity.class);
            if (info != null) {
                ActivityHelper.jump2ResetDeviceActivity(activity, info.uuid, intent);
            }
        }

        private void updateStatusBarBackground(String value) {
            if (!TextUtils.isEmpty(value)) {
                if (onUploadUIListener != null) {
                    onUploadUIListener.updateStatusBarColor(value);
                }
            }
        }

        /**
         * Unlike the other UI updates, this one has no empty check: only "true" gives white text,
         * and null or any other value gives false.
         */
        private void updateStatusBarTextWhite(String value) {
            if (onUploadUIListener != null) {
                onUploadUIListener.updateStatusBarTextColor("true".equals(value));
            }
        }

        private void updateBackBtnWhite(String value) {
            if (!TextUtils.isEmpty(value)) {
                if (onUploadUIListener != null) {
                    onUploadUIListener.updateBackBtnColor("true".equals(value));
                }
            }
        }

        private void updateToolBarTextColor(String value) {
            if (!TextUtils.isEmpty(value)) {
                if (onUploadUIListener != null) {
                    onUploadUIListener.updateToolBarTextColor(value);
                }
            }
        }

        private void updateToolBarBackground(String value) {
            if (!TextUtils.isEmpty(value)) {
                if (onUploadUIListener != null) {
                    onUploadUIListener.updateToolBarBackgroundColor(value);
                }
            }
        }

        private void setContentFullScreen(String value) {
            if (!TextUtils.isEmpty(value)) {
                if (onUploadUIListener != null) {
                    onUploadUIListener.setContentFullScreen("true".equals(value));
                }
            }
        }

        /**
         * Expects JSON with "text" and an optional "title". Bad JSON, null or an empty text shares
         * nothing; the chooser gets a null title, so the system default is used.
         */
        private void shareText(String params) {
            String title = "";
            String text = "";

            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(params);
                if (jsonObject == null) {
                    return;
                }
            } catch (Throwable e) {
                return;
            }

            if (jsonObject.containsKey("title")) {
                title = jsonObject.getString("title");
            }
            if (jsonObject.containsKey("text")) {
                text = jsonObject.getString("text");
            }

            if (!TextUtils.isEmpty(text)) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                // 设置分享标题。不是所有接收方都有用
                if (!TextUtils.isEmpty(title))
                    shareIntent.putExtra(Intent.EXTRA_TITLE, title);

                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setType("text/plain");

                // 系统默认标题
                Intent chooserIntent = Intent.createChooser(shareIntent, null);
                activity.startActivity(chooserIntent);
            }
        }

        /**
         * Expects JSON with "url" and "autoCloseCurrentWebview"; fastjson's getBooleanValue turns
         * a missing flag into false.
         */
        private void openWebview(String params) {
            JSONObject jsonObject = JSON.parseObject(params);
            boolean autoCloseCurrentWebview = jsonObject.getBooleanValue("autoCloseCurrentWebview");
            String url = jsonObject.getString("url");
            ActivityHelper.showWebPopWindow(activity, autoCloseCurrentWebview, url);
        }

        /**
         * Logs the user out: finishes this activity, clears the auto-login flags and the saved
         * username and password, then opens the login screen.
         */
        private void unregistration() {
            if (!activity.isFinishing()) {
                activity.finish();

                Context context = TGApplicationBase.getApplicationContext();
                PreferenceUtil.setBoolean(context, "pre_auto_login", false);
                PreferenceUtil.setBoolean(context, "pre_auto_login_type", false);
                PreferenceUtil.setString(context, "pre_user_password", "");
                PreferenceUtil.setString(context, "pre_username", "");
                TGLog.d("TG_", "jsCallFuncImpl");
                ActivityHelper.startLoginActivity(activity);
            }
        }

        /**
         * Expects JSON with a boolean "visible", which is passed on as given. type is matched
         * without case: "setBackButton" targets the back button and any other value targets the
         * close button.
         */
        private void setBackOrCloseButton(String params, String type) {
            JSONObject jsonObject = JSON.parseObject(params);
            boolean isGone = jsonObject.getBoolean("visible");
            if (StringUtils.equalsIgnoreCase("setBackButton", type)) {
                ActivityHelper.setBackButton(activity, isGone);
            } else {
                ActivityHelper.setCloseButton(activity, isGone);
            }
        }

        /**
         * Expects JSON such as {"payType":"AliPay","url":{"url":"<order string>"}}; other pay
         * types are ignored. payV2 returns its result map synchronously, so this runs on a pool
         * thread. The code counts resultStatus "9000" as success and only logs the outcome.
         */
        private void handlePurchaseNavigation(String params) {
            JSONObject paramsObject = JSON.parseObject(params);
            String payType = paramsObject.getString("payType");
            TGLog.i(TAG, "payType = " + payType);
            if (StringUtils.equals(payType, "AliPay")) {
                JSONObject paramObject = paramsObject.getObject("url", JSONObject.class);
                if (paramObject != null) {
                    String url = paramObject.getString("url");
                    TGLog.i(TAG, "url = " + url);
                    if (!StringUtils.isEmpty(url)) {
                        PayTask alipay = new PayTask(activity);
                        Map<String, String> result = alipay.payV2(url, true);
                        if (result != null) {
                            String resultStatus = result.get("resultStatus");
                            TGLog.i(TAG, "resultStatus = " + resultStatus);
                            if (StringUtils.equals(resultStatus, "9000")) {
                                TGLog.i(TAG, "resultStatus = suc");
                            } else {
                                TGLog.i(TAG, "resultStatus = fail");
                            }
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        public String jsCallFunc(String params) {
            TGLog.i(TAG, "params = " + params);
            if (StringUtils.isEmpty(params)) {
                return null;
            }
            JSONObject jsonObject = JSON.parseObject(params);
            if (jsonObject == null) {
                return null;
            }
            String funcName = jsonObject.getString("funcName");
            if (StringUtils.isEmpty(funcName)) {
                return null;
            }
            String callback = jsonObject.getString("callback");
            String paramsStr = jsonObject.getString("param");
            return jsCallFuncImpl(funcName, callback, paramsStr);
        }

        /**
         * Names are compared with case ignored for most functions but exactly for unregistration,
         * wxShare, shareText, getUserInfo and deviceReset. Only funcImplemented ("1" or "0") and
         * getUserInfo return a value; every other branch returns null at once and does its work
         * later or on another thread.
         */
        private String jsCallFuncImpl(String func, String callback, String params) {
            TGLog.i(TAG, "func = " + func + ", param = " + params);
            if (StringUtils.equalsIgnoreCase("funcImplemented", func)) {
                return JsFunctionWhitelist.isSupportedJsFunction(params) ? "1" : "0";
            }

            if (StringUtils.equalsIgnoreCase("inAppPurchase", func)) {
                JSONObject jsonObject = JSON.parseObject(params);
                String payType = jsonObject.getString("pay_type");
                // Google billing is used only for pay_type GooglePay on the Google channel; any
                // other pay type is just logged.
                if (StringUtils.equalsIgnoreCase(payType, "GooglePay") && GoogleUtils.isGoogleChannel()) {
                    String merchant_number = jsonObject.getString("merchant_number");
                    String contract_plan_id = jsonObject.getString("contract_plan_id");

                    String price = "";
                    if (!StringUtils.isEmpty(contract_plan_id)) {
                        // An id of the form "plan|price" is split, so "plan_a|9.99" queries
                        // "plan_a" with price "9.99"; without "|" the price stays empty.
                        if (contract_plan_id.contains("|")) {
                            String[] arrays = contract_plan_id.split("\\|");
                            contract_plan_id = arrays[0];
                            price = arrays[1];
                        }
                    }
                    googleBillPayer.onQuerySkuDetailsAsync(contract_plan_id, merchant_number, price);
                } else {
                    TGLog.i(TAG, "payType = " + payType);
                }
            } else if (StringUtils.equalsIgnoreCase("openWeChatMiniProgram", func)) {
                WXAPIHelper.openWeChatMiniProgram(params);
            } else if (StringUtils.equalsIgnoreCase("wechatPay", func)) {
                WXAPIHelper.launchMiniProgram(params);
            } else if (StringUtils.equalsIgnoreCase("throughAppNavigatePurchase", func)) {
                TGThreadPool.execute(()-> handlePurchaseNavigation(params));
            } else if (StringUtils.equalsIgnoreCase("openPageInBrowser", func)) {
                TGThreadPool.executeOnUiThread(()-> openInBrowser(params));
            } else if (StringUtils.equalsIgnoreCase("openWebview", func)) {
                TGThreadPool.executeOnUiThread(()-> openWebview(params));
            } else if (StringUtils.equalsIgnoreCase("setBackButton", func) || StringUtils.equalsIgnoreCase("setCloseButton", func)) {
                TGThreadPool.executeOnUiThread(()-> setBackOrCloseButton(params, func));
            } else if ("unregistration".equals(func)) {
                activity.runOnUiThread(this::unregistration);
            } else if ("setTitle".equalsIgnoreCase(func)) {
                activity.runOnUiThread(()-> setTitleText(params));
            } else if ("wxShare".equals(func)) {
                TGLog.d(TAG, "wxShare param = " + params);
                WXAPIHelper.shareImg(params, false);
            } else if ("shareText".equals(func)) {
                activity.runOnUiThread(()-> shareText(params));
            } else if ("closeWebview".equalsIgnoreCase(func)) {
                TGLog.d(TAG, "closeWebview");
                // A close listener set by the host takes precedence over finishing the activity.
                if (listener != null) {
                    listener.closeWebview();
                } else {
                    activity.runOnUiThread(this::finishActivity);
                }
            } else if ("getUserInfo".equals(func)) {
                UserInfo userInfo = new UserInfo();
                // Returns a JSON object whose systemVersion is "Android " plus the system version
                // and whose deviceModel is the brand and model joined by a space.
                userInfo.systemVersion = String.format("Android %s", GetSystemMsgUtil.getSystemVersion());
                userInfo.deviceModel = String.format("%s %s",GetSystemMsgUtil.getDeviceBrand(), GetSystemMsgUtil.getSystemModel());
                String userStr = JSON.toJSONString(userInfo);
                TGLog.i(TAG, "getUserInfo = " + userStr);
                return userStr;
            } else if ("deviceReset".equals(func)) {
                activity.runOnUiThread(this::deviceReset);
            } else if ("updateStatusBarBackgroundColor".equalsIgnoreCase(func)) {
                activity.runOnUiThread(()-> updateStatusBarBackground(params));
            } else if ("updateStatusBarTextWhite".equalsIgnoreCase(func)) {
                activity.runOnUiThread(()-> updateStatusBarTextWhite(params));
            } else if ("updateToolBarBackgroundColor".equalsIgnoreCase(func)) {
                activity.runOnUiThread(()-> updateToolBarBackground(params));
            } else if ("updateToolBarTextColor".equalsIgnoreCase(func)) {
                activity.runOnUiThread(()-> updateToolBarTextColor(params));
            } else if ("updateBackBtnWhite".equalsIgnoreCase(func)) {
                activity.runOnUiThread(()-> updateBackBtnWhite(params));
            } else if ("setContentFullScreen".equalsIgnoreCase(func)) {
                activity.runOnUiThread(()-> setContentFullScreen(params));
            }
            return null;
        }

        @JavascriptInterface
        public void jumpDeviceList() {
            TGLog.i(TAG, "jumpDeviceList");
            if (!activity.isFinishing()) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(TGApplicationBase.getApplicationContext(), DeviceListActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }

        @JavascriptInterface
        public void jumpAddDevice() {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }

    }

    /**
     * Implemented by the host to apply look changes requested by the page. Color strings are
     * passed on as the page sent them, without parsing.
     */
    public interface OnUploadUIListener {
        void updateStatusBarColor(String colorStr);

        void updateStatusBarTextColor(boolean isTextWhite);

        void updateBackBtnColor(boolean isTextWhite);

        void updateToolBarTextColor(String colorStr);

        void updateToolBarBackgroundColor(String colorStr);

        void setContentFullScreen(boolean fullScreen);
    }
    protected OnUploadUIListener onUploadUIListener;
    public void setOnUploadUIListener(OnUploadUIListener onUploadUIListener) {
        this.onUploadUIListener = onUploadUIListener;
    }

    private static class UserInfo {
        //系统
        public String systemVersion;
        //设备
        public String deviceModel;
    }

    /**
     * Shows a notice dialog with one confirm button that has no action; a null context shows
     * nothing.
     */
    private static void showNoticeDialog(Context context, int stringId) {
        if (context != null) {
            new TGAlertDialog(context).builder()
                    .setTitle(R.string.dialog_notice)
                    .setMessage(stringId)
                    .setPositiveButton(R.string.message_filter_submit, null)
                    .show();
        }
    }

    /**
     * Looks for the LINE package among installed packages. A missing package manager or any error
     * while listing gives false.
     */
    public boolean checkLineInstalled() {
        PackageManager pm = activity.getPackageManager();
        if (pm == null)
            return false;

        try {
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            if (packageInfos != null) {
                for (PackageInfo pkgInfo : packageInfos) {
                    String pkgName = pkgInfo.packageName;
                    if (TextUtils.equals("jp.naver.line.android", pkgName)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            TGLog.i(TAG, "checkLineInstalled: e = " + e);
        }

        return false;
    }

    /**
     * Ends the billing connection, detaches the WebView, stops it, disables scripts, blanks and
     * destroys it, then drops the reference. Returns true only if a WebView was present;
     * afterwards the webView field is null, so paths that use it, such as the WeChat-pay reload or
     * checkWechatPayResult, need a new setWebView.
     */
    public boolean removeView() {
        TGLog.d(TAG, "removeView" + webView);
        googleBillPayer.endConn();
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.addJavascriptInterface(null, "");
            webView.clearHistory();
            webView.clearView();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();

            webView = null;
            TGLog.d(TAG, "destroy");
            return true;
        }

        return false;
    }

    /**
     * Shape of the pay result read from the page: errcode 0 is the only value acted on, and
     * openlink is the app link to open.
     */
    public static class SignPay{
        public int errcode;
        public String openlink;
    }

    /**
     * Acts only when the result parses, errcode is 0 and openlink is not empty. A WeChat link
     * shows a toast if WeChat is missing and is opened otherwise; in either case the WebView then
     * goes back one page.
     */
    private void handleJsPayResult(String result) {
        TGLog.i(TAG, "evaluateJavascript:" + result);
        SignPay signPay = JSON.parseObject(result, SignPay.class);
        if (signPay != null && signPay.errcode == 0) {
            if (!TextUtils.isEmpty(signPay.openlink)) {
                if (signPay.openlink.contains(alipayScheme)) {
                    if (AppUtil.checkAliPayInstalled(TGApplicationBase.getApplicationContext())) {
                        TGToast.showToast(com.tg.app.R.string.uninstall_alipay);
                    } else {
                        startViewIntent(signPay.openlink);
                    }
                }

                if (signPay.openlink.contains(weixinScheme)) {
                    if (!AppUtil.checkWeiXinInstalled(TGApplicationBase.getApplicationContext())) {
                        TGToast.showToast(com.tg.app.R.string.uninstall_wechat);
                    } else {
                        startViewIntent(signPay.openlink);
                    }
                }
                webView.goBack();
            }
        }
    }

    /**
     * Reads server.content from the current page; the WebView calls handleJsPayResult with that
     * value as JSON text on the UI thread.
     */
    private void checkWechatPayResult() {
        String JsFunctionName = "javascript:(function() { return server.content; })();";
        webView.evaluateJavascript(JsFunctionName, this::handleJsPayResult);
    }

    /**
     * Delivers a picker result to the given callback: every ClipData URI when several items were
     * picked, otherwise the single data URI, otherwise null. A null callback returns at once;
     * exceptions are printed and the callback is then not answered. The return value is null in
     * every case.
     */
    public String seleteH5File(Intent data, ValueCallback filePathCallback) {
        TGLog.d(TAG, "data = " + data + ", valueCallback = " + filePathCallback);
        if (filePathCallback == null) {
            return null;
        }
        Uri[] results = null;
        try {
            String dataString = data.getDataString();
            TGLog.d(TAG, "dataString = " + dataString);
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (results != null) {
                filePathCallback.onReceiveValue(results);
            } else if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
                TGLog.d(TAG, "results = " + results);
                filePathCallback.onReceiveValue(results);
            } else {
                filePathCallback.onReceiveValue(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface OnPermissionListener {
        void onPermission(boolean usePermission);
    }

    /**
     * No-op result callback for the permission request in chooseFile; the chooser has already been
     * answered with null there.
     */
    private static void doNothing() {

    }

    public interface OnWebViewClickListener {
        void closeWebview();
    }

    public void setOnWebViewClickListener(OnWebViewClickListener listener) {
        webViewClickListener = listener;
    }

    public void setOnPermissionListener(OnPermissionListener listener) {
        permissionListener = listener;
    }

    /**
     * Despite the name, shows a notice dialog half a second later on the UI thread.
     */
    public void showToast(Context context, int stringId) {
        TGThreadPool.executeOnUiThreadDelayed(()-> showNoticeDialog(context, stringId), 500);
    }

    public void setDeviceSettingsInfo(DeviceSettingsInfo info) {
        this.info = info;
    }

    public ValueCallback getValueCallback() {
        return valueCallback;
    }

    public boolean isPayRedirectUrl() {
        return isPayRedirect;
    }

    public String getRedirecUrl() {
        return redirectUrl;
    }

    public void setRedirecUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public DeviceSettingsInfo getDeviceSettingsInfo() {
        return info;
    }

    public void setValueCallback(ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
    }

    public void setTvTitle(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * Must come before initWeb, because the bridge, the page client and the billing client all use
     * this activity.
     */
    public void setContext(Activity activity) {
        this.activity = activity;
        googleBillPayer.createClient(activity);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Read by initWeb and by clearHistoryIfNeeded; initWeb then replaces it with the
     * token-bearing, normalised URL.
     */
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }
}
