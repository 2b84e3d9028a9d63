package com.tg.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;

import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.tg.app.R;
import com.tg.app.activity.base.WebBaseActivity;

/**
 * Shows one web page (key_weburl: a full link, or a "#/pages/..." route or path on the static
 * host) with a title bar (key_title: text or a string id). Back goes back in the page first.
 */
public class WebActivity extends WebBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);
        hideActionBar();
        tvTitle = findViewById(R.id.device_name);
        setTvTitle(tvTitle);
        Object title = getIntent().getExtras() == null ? null : getIntent().getExtras().get(KEY_WEBTITLE);
        tvTitle.setText(title instanceof Integer ? getString((Integer) title) : title == null ? "" : title.toString());
        findViewById(R.id.back_toolbar).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.close_toolbar).setOnClickListener(v -> finish());
        mWebview = findViewById(R.id.cloud_service_webview);
        mWebUrl = pageUrl();
        if (!TextUtils.isEmpty(mWebUrl) && !mWebUrl.startsWith("http")) {
            mWebUrl = CoreApiUrl.TG_STATIC + "/" + mWebUrl;
        }
        initWeb();
    }

    /** The page to show. */
    protected String pageUrl() {
        return getIntent().getStringExtra(KEY_WEBURL);
    }

    @Override
    public void onBackPressed() {
        if (mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        removeView();
        super.onDestroy();
    }
}
