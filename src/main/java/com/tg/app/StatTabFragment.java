/*
 * Shows a web page in a WebView set up through WebViewHelper, with the URL passed in the arguments
 * under key_weburl. newInstance and newBundle store the URL, onCreate reads it back, and
 * onCreateView inflates lamp_web and hands the helper the context, WebView and URL. onDestroy has
 * the helper remove its view.
 */
package com.tg.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.base.BaseFragment;
import com.tg.app.R;

public class StatTabFragment extends BaseFragment {

    private String webUrl;
    private final WebViewHelper webViewHelper = new WebViewHelper();

    public static Bundle newBundle(String webUrl) {
        Bundle args = new Bundle();
        args.putString("key_weburl", webUrl);
        return args;
    }

    public static StatTabFragment newInstance(String webUrl) {
        StatTabFragment fragment = new StatTabFragment();
        Bundle args = newBundle(webUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This must run after onCreate so webUrl has already been read; if no arguments were set,
     * setWebUrl receives null.
     */
    public void initView(View view) {
        WebView webView = view.findViewById(R.id.webview);
        view.findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClicked);
        webViewHelper.setContext(mActivity);
        webViewHelper.setWebView(webView);
        webViewHelper.setWebUrl(webUrl);
        webViewHelper.initWeb(true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            webUrl = getArguments().getString("key_weburl");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.lamp_web, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The helper removes its view before the base fragment is torn down.
        removeView();
        super.onDestroy();
    }

    public void removeView() {
        webViewHelper.removeView();
    }

    private void onBackClicked(View v) {
        getActivity().finish();
    }

    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
