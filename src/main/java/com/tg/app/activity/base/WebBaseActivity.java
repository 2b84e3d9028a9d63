/*
 * Hosts a WebView through a WebViewHelper. Subclasses set mWebview and mWebUrl and then call
 * initWeb, which hands the view, the URL and this activity to the helper and starts it.
 * onActivityResult sends file-chooser results back to the helper's pending ValueCallback.
 * removeView tears down the helper's view and drops mWebview.
 */
package com.tg.app.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceSettingsInfo;

import com.tg.app.WebViewHelper;

public class WebBaseActivity extends BaseActivity {


    public final static String KEY_WEBURL = "key_weburl";
    public final static String KEY_WEBTITLE = "key_title";
    protected WebView mWebview;
    protected String mWebUrl;
    protected TextView tvTitle;
    protected WebViewHelper webViewHelper = new WebViewHelper();


    public void initWeb() {
        // The if has no braces, so only setWebView depends on mWebview. The URL, the context and
        // initWeb always run.
        if (mWebview != null)
            webViewHelper.setWebView(mWebview);
        webViewHelper.setWebUrl(mWebUrl);
        webViewHelper.setContext(this);
        webViewHelper.initWeb(true, true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TGLog.d("WebViewHelper", "onActivityResult requestCode = " + requestCode + " resultCode = "
                + resultCode + " data = " + data + " webViewHelper.getValueCallback() = " + webViewHelper.getValueCallback());
        // The helper gets the picked data only when the request code is 10, a callback is pending
        // and the result is RESULT_OK. In every other case a pending callback is answered with
        // null and cleared, so the next request starts with none.
        if (requestCode == 10 && webViewHelper.getValueCallback() != null && resultCode == RESULT_OK) {
            webViewHelper.seleteH5File(data, webViewHelper.getValueCallback());
        } else {
            if (webViewHelper.getValueCallback() != null) {
                webViewHelper.getValueCallback().onReceiveValue(null);
                webViewHelper.setValueCallback(null);
            }
        }
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink while the soft keyboard is open, so page content
        // is not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void removeView() {
        webViewHelper.removeView();
        mWebview = null;
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    public DeviceSettingsInfo getDeviceSettingsInfo() {
        return webViewHelper.getDeviceSettingsInfo();
    }

    /**
     * Hands the view to webViewHelper instead of storing it in the tvTitle field.
     */
    public void setTvTitle(TextView tvTitle) {
        webViewHelper.setTvTitle(tvTitle);
    }

}
