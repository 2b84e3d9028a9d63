/*
 * Shows an ad landing URL full screen in a WebView and reports a single "open" event once the page
 * has finished loading. onCreate reads the URL, request id, pid and payload from the launching
 * intent and closes at once if there is no URL. It then configures the WebView and loads the page.
 * A WebViewClient counts navigations in flight, redirects included, so the event fires only when
 * the last pending load completes. Back presses walk the WebView history before the activity
 * closes.
 */
package com.tp.adx.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tp.adx.sdk.bean.TPPayloadInfo;
import com.tp.adx.sdk.event.InnerSendEventMessage;
import com.tp.adx.sdk.util.InnerLog;
import com.tradplus.ads.common.util.ResourceUtils;

import java.lang.reflect.Method;

public class InnerWebViewActivity extends Activity {

    /**
     * Intent extra keys; the launcher puts the URL, request id, pid and serializable payload under
     * these names.
     */
    public static final String INNER_ACTIVITY_URL_KEY = "inner_adx_url";
    public static final String INNER_ACTIVITY_REQUEST_ID_KEY = "inner_adx_request_id";
    public static final String INNER_ACTIVITY_PID_KEY = "inner_adx_pid";
    public static final String INNER_ACTIVITY_TP_KEY = "inner_adx_tp";
    public static final String TAG = "InnerSDK";

    /**
     * Set the first time the pending-load count reaches zero, so later navigations in the same
     * activity never resend the open event.
     */
    private boolean openEventSent = false;

    /**
     * Comes from the intent and is passed unchanged to the open event; stays null if the extra is
     * absent or cannot be read.
     */
    private TPPayloadInfo payloadInfo;

    @Override
    public void onBackPressed() {
        InnerLog.v("onBackPressed");
        // Back first steps through the WebView's page history and closes the activity only when
        // there is no earlier page.
        WebView webview = (WebView) findViewById(ResourceUtils.getViewIdByName(this, "tp_inner_activity_webview"));
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = this.getWindow();
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtils.getLayoutIdByName(this, "tp_activity_inner_web_view"));

        Intent intent = getIntent();
        String url = null;
        String requestId = null;
        String pid = null;
        if (intent != null) {
            // A failure reading any extra is only logged, leaving the remaining fields null.
            try {
                url = intent.getStringExtra(INNER_ACTIVITY_URL_KEY);
                requestId = intent.getStringExtra(INNER_ACTIVITY_REQUEST_ID_KEY);
                pid = intent.getStringExtra(INNER_ACTIVITY_PID_KEY);
                payloadInfo = (TPPayloadInfo) intent.getSerializableExtra(INNER_ACTIVITY_TP_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Final copies let the anonymous WebViewClient below capture the ids.
        final String pidForEvent = pid;
        final String requestIdForEvent = requestId;
        InnerLog.v("onCreate url:" + url + " requestId:" + requestIdForEvent + " pid:" + pidForEvent);
        // With no URL there is nothing to show, so the activity closes and no event is ever sent.
        if (url == null) {
            finish();
            return;
        }

        WebView webview = (WebView) findViewById(ResourceUtils.getViewIdByName(this, "tp_inner_activity_webview"));
        disableScrollBars(webview);
        configureWebSettings(webview);
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {

            // Navigations started but not yet finished. Example: the initial load starts (count 1)
            // and a redirect is overridden (count 2); the first finish leaves 1 and the second
            // reaches 0, which fires the event.
            private int pendingPageLoads = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                pendingPageLoads++;
                return super.shouldOverrideUrlLoading(view, urlNewString);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Raises the count to at least 1 for a page that starts without a prior override
                // call, such as the initial loadUrl, so its matching finish can reach zero.
                pendingPageLoads = Math.max(pendingPageLoads, 1);
            }

            /**
             * 页面加载完成，如果存在重定向的情况，在跳转之前会调用改类的shouldOverrideUrlLoading方法，其中会添加pendingPageLoads值
             * 所以在onPageFinished中会判断该值，会一直减1直到变成0
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                if (--pendingPageLoads == 0) {
                    if (openEventSent) {
                        return;
                    }
                    openEventSent = true;

                    // The event needs both ids; the flag is already set, so a missing id means no
                    // open event for this activity.
                    if (requestIdForEvent != null && pidForEvent != null) {
                        InnerSendEventMessage.sendOpenAd(getApplicationContext(), requestIdForEvent, pidForEvent, 1, payloadInfo);
                    }
                }
            }

        });
    }


    /**
     * Enables JavaScript, DOM storage and databases, and blocks cross-origin access from file
     * URLs; failures in the optional setters are caught so the remaining setup still runs.
     */
    private void configureWebSettings(WebView webView) {
        WebSettings mSettings = webView.getSettings();
        mSettings.setJavaScriptEnabled(true);  // webView支持执行js
        // The app cache setters were removed from WebSettings in API level 33, so they are only
        // called on older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            mSettings.setAppCacheEnabled(true);    // webView支持app缓存机制: 允许使用缓存机制
            mSettings.setAppCacheMaxSize(1048576L);   // webView支持缓存机制: 缓存大小设置, 这里设置1M
            // 设置缓存路径
            mSettings.setAppCachePath(getCacheDir().getAbsolutePath());
        }
        mSettings.setAllowFileAccess(true);     // webView是否允许访问文件
        mSettings.setBuiltInZoomControls(true); // webView是否使用它的内置变焦机制
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);   // webView是否允许JavaScript通过js打开一个窗口
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置webView的适应内容的布局排版
        mSettings.setDomStorageEnabled(true);   // 设置是否为DOM存储API。如果想要这些API可以设置为True enabled.
        mSettings.setSupportZoom(false);        // APP缩放是否支持
        mSettings.setSavePassword(false);      // 保存密码从不询问
        mSettings.setDatabaseEnabled(true);     // 该参数用于设置是否支持数据库
        mSettings.setUseWideViewPort(true);     // 缩小网页到屏幕的大小
        mSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Removes any JavaScript interfaces registered under these names, so page scripts cannot
        // call objects bound to them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Lets ad media autoplay without a tap.
        mSettings.setMediaPlaybackRequiresUserGesture(false);
        //关闭file域访问
        try {
            mSettings.setAllowUniversalAccessFromFileURLs(false);
            mSettings.setAllowFileAccessFromFileURLs(false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            // Compatibility mode lets an HTTPS page load some HTTP subresources.
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Hides the on-screen zoom buttons through reflection; any failure is ignored and the
            // default stays in place.
            Method method = WebSettings.class.getDeclaredMethod("setDisplayZoomControls", boolean.class);
            method.setAccessible(true);
            method.invoke(mSettings, false);
        } catch (Exception e) {

        }
    }

    /**
     * Hides both scrollbars and gives the WebView input focus.
     */
    private void disableScrollBars(WebView webView) {
        //enable是否显示滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.requestFocus();
    }
}
