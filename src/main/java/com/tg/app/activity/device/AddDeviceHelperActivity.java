/*
 * Shows a web page in a RoundWebview in a full-window activity, set up entirely from intent
 * extras. If the KEY_FROM_DEVICE_TIP extra equals that key, it uses the tip layout, with an
 * optional web height and a margin that also rounds the corners. Otherwise it uses the add-device
 * layout with square corners, and tapping the business layout closes the screen. The close
 * button's visibility comes from an extra and can be changed later. onDestroy removes the helper's
 * view.
 */
package com.tg.app.activity.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.app.activity.base.WebBaseActivity;
import com.tg.app.view.RoundWebview;

import com.tg.app.WebViewHelper;

public class AddDeviceHelperActivity extends Activity {

    public static final String KEY_WEB_HEIGHT = "key_web_height";
    public static final String KEY_WEB_MARGIN = "key_web_margin";
    /**
     * The mode is chosen when this extra's value equals this same string, ignoring case, so the
     * key also serves as the marker value.
     */
    public static final String KEY_FROM_DEVICE_TIP = "key_from_device_tip";

    public static final String KEY_SHOW_CLOSE = "key_show_close_btn";

    private String webUrl;
    /**
     * A height of 0 keeps the height from the layout.
     */
    private int webHeight = 0;
    private boolean showCloseButton = true;
    private int webMargin = 0;

    private String fromDeviceTip;

    private final WebViewHelper webViewHelper = new WebViewHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fromDeviceTip = getIntent().getStringExtra(KEY_FROM_DEVICE_TIP);
        if (StringUtils.equalsIgnoreCase(this.fromDeviceTip, KEY_FROM_DEVICE_TIP)) {
            setContentView(R.layout.activity_device_tip_helper);
        } else {
            setContentView(R.layout.activity_device_add_helper);
        }
        // Makes the window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.webUrl = getIntent().getStringExtra(WebBaseActivity.KEY_WEBURL);
        this.webHeight = getIntent().getIntExtra(KEY_WEB_HEIGHT, 0);
        this.webMargin = getIntent().getIntExtra(KEY_WEB_MARGIN, 0);
        this.showCloseButton = getIntent().getBooleanExtra(KEY_SHOW_CLOSE, true);
        // initView reads webUrl, webHeight, webMargin and fromDeviceTip, so it has to run after
        // the extras are read.
        initView();

        if (!StringUtils.equalsIgnoreCase(this.fromDeviceTip, KEY_FROM_DEVICE_TIP)) {
            // Only the add-device mode wires this listener.
            findViewById(R.id.device_business_layout).setOnClickListener(this::onBusinessLayoutClicked);
        }
        findViewById(R.id.iv_view_cancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.iv_view_cancel).setVisibility(this.showCloseButton ? View.VISIBLE : View.GONE);
    }


    private void onCancelClicked(View v) {
        finish();
    }

    private void onBusinessLayoutClicked(View v) {
        finish();
    }

    private void setLayoutMargins(RelativeLayout layout) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // The same margin is applied on all four sides.
        layoutParams.topMargin = webMargin;
        layoutParams.leftMargin = webMargin;
        layoutParams.bottomMargin = webMargin;
        layoutParams.rightMargin = webMargin;
        layout.setLayoutParams(layoutParams);
    }

    private void setWebHeight(RoundWebview webView) {
        // A height of 0 is skipped. Any other value replaces the layout height in pixels.
        if (this.webHeight != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.height = this.webHeight;
            webView.setLayoutParams(layoutParams);
        }
    }

    public void initView() {
        RoundWebview webView = findViewById(R.id.webview);
        webViewHelper.setContext(this);
        webViewHelper.setWebView(webView);
        webViewHelper.setWebUrl(this.webUrl);
        webViewHelper.initWeb(true, true);
        if (StringUtils.equalsIgnoreCase(this.fromDeviceTip, KEY_FROM_DEVICE_TIP)) {
            // Posting defers the resize until the view's message queue runs, after it has been
            // attached.
            webView.post(() -> setWebHeight(webView));
            if (this.webMargin != 0) {
                RelativeLayout llLayout = findViewById(R.id.ll_layout);
                llLayout.post(() -> setLayoutMargins(llLayout));
                // The corner radius comes from the same margin, passed through DimenUtil.px2dp.
                webView.setRadius(DimenUtil.px2dp(this, this.webMargin));
            }
        } else {
            // The add-device mode always uses square corners.
            webView.setRadius(0);
        }
    }

    @Override
    public void onDestroy() {
        // The helper's view is removed before the activity finishes its own teardown.
        webViewHelper.removeView();
        super.onDestroy();
    }

    /**
     * Lets callers show or hide the close button after onCreate, overriding the KEY_SHOW_CLOSE
     * extra.
     */
    public void setCloseButton(boolean showCloseButton) {
        findViewById(R.id.iv_view_cancel).setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
    }
}
