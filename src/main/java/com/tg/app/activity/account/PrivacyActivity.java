/*
 * Privacy screen with rows for the user agreement, the privacy policy and two documents; a single
 * onClick dispatches by view id. The agreement and policy rows go through ActivityHelper, while
 * the two document rows build a viewer URL and open it in CloudServiceActivity. A long press on
 * the app icon opens the HTTP debugging list only when HttpLoggingInterceptor.enableCache is set.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.blankj.utilcode.util.StringUtils;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor;
import com.brirolin.core.trouble.shooting.http.DebuggingHttpListActivity;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.util.GoogleUtils;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    public SettingItemTextView agreementItem;
    public SettingItemTextView policyItem;
    public SettingItemTextView personalInfoItem;
    public SettingItemTextView thirdPartyItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy);
        initView();
        hideActionBar();
    }

    @Override
    public void initView() {
        // The icon is null-checked, so a layout without it simply has no long-press entry.
        View versionRight = findViewById(R.id.app_icon);
        if (versionRight != null) {
            versionRight.setOnLongClickListener(this::onAppIconLongClick);
        }
        findViewById(R.id.back_toolbar).setOnClickListener(this);
        ((TextView) findViewById(R.id.device_name)).setText(com.welveto.custom.R.string.privacy);
        policyItem = findViewById(R.id.policytv);
        policyItem.setOnClickListener(this);
        agreementItem = findViewById(R.id.agreementtv);
        agreementItem.setOnClickListener(this);
        modifyToolBar();

        personalInfoItem =findViewById(R.id.personalInformation);
        personalInfoItem.setOnClickListener(this);

        thirdPartyItem=findViewById(R.id.thirdpartyInfoInventory);
        thirdPartyItem.setOnClickListener(this);

        // On the Google channel the two document rows are hidden, so their click branches cannot
        // be reached there.
        if(GoogleUtils.isGoogleChannel()){
            personalInfoItem.setVisibility(View.GONE);
            thirdPartyItem.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.back_toolbar) {
            finish();
        } else if (id == R.id.agreementtv) {
            ActivityHelper.getAgreementForWebView(this, 1);
        } else if (id == R.id.policytv) {
            ActivityHelper.getAgreementForWebView(this, 0);
        }else if (id == R.id.personalInformation) {
            openDocument("personal-info-collection-list", StringUtils.getString(com.welveto.custom.R.string.about_personal_information));
        }else if (id == R.id.thirdpartyInfoInventory) {
            openDocument("third-party-info-sharing-list", StringUtils.getString(com.welveto.custom.R.string.about_third_party_info_inventory));
        }
    }

    /**
     * Returns true in both branches, so the long press is always consumed; when caching is off, it
     * only logs.
     */
    private boolean onAppIconLongClick(View view) {
        if (!HttpLoggingInterceptor.enableCache) {
            TGLog.i("AboutActivity", "[onLongClick] launch-DebuggingHttpListActivity NOT ENABLE");
        } else {
            TGLog.i("AboutActivity", "[onLongClick] launch-DebuggingHttpListActivity ...");
            startActivity(new Intent(this, DebuggingHttpListActivity.class));
        }
        return true;
    }

    /**
     * Appends code and title as query parameters to the static base plus the configured viewer
     * path. The builder percent-encodes them, so a title containing spaces is sent with each space
     * as %20. For example, the personal-info row passes the code personal-info-collection-list.
     * The same title is also passed as the title of the opened screen.
     */
    public final void openDocument(String code,String title){
        String docsUrl = CoreApiUrl.TG_STATIC + TGGlobalConfigHelper.getInstance().getDocsViewerUrl();
        docsUrl=Uri.parse(docsUrl).buildUpon()
                .appendQueryParameter("code",code)
                .appendQueryParameter("title",title).toString();

        Intent thirdPartyIntent = new Intent();
        thirdPartyIntent.putExtra("key_weburl", docsUrl);
        thirdPartyIntent.putExtra("key_title", title);
        thirdPartyIntent.setClass(this, CloudServiceActivity.class);
        startActivity(thirdPartyIntent);
    }
}
