/*
 * Shows the about screen: app name, installed version, two ad toggles, links to the agreement, the
 * policy, the info lists and the configured about and contact pages, and an update check. The
 * update check runs once on creation and again when the version row is tapped. initView sends
 * every clickable view to the single onClick dispatcher, which routes by view id.
 * requestAppUpgrade passes its result to showVersionInfo, which compares the installed version
 * code with the server's and restyles versionTipsView. On the Google channel the info-list rows
 * are hidden, the version row opens Google Play instead of rechecking, and no upgrade dialog
 * appears.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welveto.custom.base.AppVersionBean;
import com.base.BaseActivity;
import com.blankj.utilcode.util.StringUtils;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor;
import com.brirolin.core.trouble.shooting.http.DebuggingHttpListActivity;
import com.brirolin.module.upgrade.AppUpgradeManager;
import com.brirolin.module.upgrade.AppUpgradeRequestListener;
import com.tg.app.R;
import com.tg.app.activity.WebActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.icam.core.feat.advert.AdvertConfig;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Version name read from AppUtil in initView and formatted into the version row.
     */
    private String versionName;
    private SettingItemSwitchView adSwitch;
    private SettingItemSwitchView individuationAdSwitch;
    private SettingItemTextView aboutMeItem;
    private SettingItemTextView contactUsItem;
    private SettingItemTextView policyItem;
    private SettingItemTextView agreementItem;
    private SettingItemTextView personalInfoItem;
    private SettingItemTextView thirdPartyInfoItem;
    /**
     * Badge beside the version; it keeps its layout text until showVersionInfo restyles it after a
     * successful upgrade request.
     */
    private TextView versionTipsView;

    private long lastClickTime = 0;
    private static final long MIN_CLICK_INTERVAL = 500;

    private int tapCount = 0;
    private static final int TAP_THRESHOLD = 5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        // initView must run before requestAppUpgrade, because showVersionInfo writes into
        // versionTipsView, which initView assigns.
        initView();
        hideActionBar();
        requestAppUpgrade();
    }

    @Override
    protected void initView() {
        // The null check lets the screen load with a layout that has no icon; the long press here
        // is the only way into the HTTP debug list.
        View appIcon = this.findViewById(R.id.app_icon);
        if (appIcon != null) {
            appIcon.setOnLongClickListener(this::onIconLongClick);
        }

        versionTipsView = findViewById(R.id.tv_about_version_tips);

        findViewById(R.id.back_toolbar).setOnClickListener(this);
        TextView textView = findViewById(R.id.device_name);
        findViewById(R.id.rl_about_layout).setOnClickListener(this);
        String topTip = getString(R.string.about_title);
        String appName = getString(R.string.app_name);
        // about_title is a format string, and the app name is substituted into it.
        textView.setText( String.format(topTip,appName));

        TextView versionView = findViewById(R.id.tv_about_version);
        versionName = AppUtil.getVersionName(this);
        versionView.setText( String.format(getString(R.string.about_version),versionName));


        adSwitch = findViewById(R.id.adMenu);
        // Each switch starts from its stored ad flag, and each toggle writes straight back through
        // its listener, so there is no separate save step.
        adSwitch.setChecked(AdvertConfig.getLocalEnable());
        adSwitch.setOnCheckedChangeListener(AboutActivity::onAdSwitchChanged);

        individuationAdSwitch = findViewById(R.id.individuationAdMenu);
        individuationAdSwitch.setChecked(AdvertConfig.getIndividuationEnabled());
        individuationAdSwitch.setOnCheckedChangeListener(AboutActivity::onIndividuationAdChanged);

        contactUsItem = findViewById(R.id.contact_us);
        contactUsItem.setOnClickListener(this);
        aboutMeItem = findViewById(R.id.about_me);
        aboutMeItem.setOnClickListener(this);

        policyItem = findViewById(R.id.policytv);
        policyItem.setOnClickListener(this);
        agreementItem = findViewById(R.id.agreementtv);
        agreementItem.setOnClickListener(this);

        findViewById(R.id.logoRoot).setOnClickListener(this);

        // About-us and contact-us rows are shown only when the global config enables them and the
        // build is on the Google channel; if either is false, the row is set to GONE.
        setAboutUsVisible(TGGlobalConfigHelper.getInstance().isShow_about_us() && GoogleUtils.isGoogleChannel());
        setContactUsVisible(TGGlobalConfigHelper.getInstance().isShow_contact_us() && GoogleUtils.isGoogleChannel());
        modifyToolBar();

        personalInfoItem = findViewById(R.id.personalInformation);
        personalInfoItem.setOnClickListener(this);
        thirdPartyInfoItem = findViewById(R.id.thirdpartyInfoInventory);
        thirdPartyInfoItem.setOnClickListener(this);

        // Google channel builds hide both info-list rows, so their onClick cases are reached only
        // on other channels.
        if (GoogleUtils.isGoogleChannel()) {
            personalInfoItem.setVisibility(View.GONE);
            thirdPartyInfoItem.setVisibility(View.GONE);
        }
    }

    private static void onAdSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        AdvertConfig.setLocalEnable(isChecked);
    }

    private static void onIndividuationAdChanged(CompoundButton buttonView, boolean isChecked) {
        AdvertConfig.setIndividuationEnabled(isChecked);
    }

    private void setContactUsVisible(boolean visible) {
        contactUsItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setAboutUsVisible(boolean visible) {
        aboutMeItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Single dispatcher for every view that initView registers with this; ids not listed, such as
     * logoRoot, fall to default and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_toolbar:
                finish();
                break;
            case R.id.rl_about_layout:
                // Off the Google channel, tapping the version row repeats the upgrade request; on
                // it, the store listing opens instead.
                if (!GoogleUtils.isGoogleChannel()) {
                    requestAppUpgrade();
                } else {
                    AppUtil.launchGooglePlay(getBaseContext());
                }
                break;
            case R.id.agreementtv:
                // The integer picks the document: 1 here for the agreement, 0 below for the
                // policy.
                ActivityHelper.getAgreementForWebView(AboutActivity.this,1);
                break;
            case R.id.policytv:
                ActivityHelper.getAgreementForWebView(AboutActivity.this,0);
                break;
            case R.id.personalInformation:
                // The first argument is sent as the code query parameter that selects the document
                // in the viewer.
                openWebPage("personal-info-collection-list", StringUtils.getString(R.string.about_personal_information));
                break;
            case R.id.thirdpartyInfoInventory:
                openWebPage("third-party-info-sharing-list", StringUtils.getString(R.string.about_thirdparty_info_inventory));
                break;
            case R.id.about_me:
                openAboutPage();
                break;
            case R.id.contact_us:
                openContactUs();
                break;
            default:
                break;
        }
    }

    private void requestAppUpgrade() {
        // The result arrives through the listener: a failure shows its message as a toast, and a
        // null bean on success is ignored, leaving versionTipsView unchanged.
        AppUpgradeManager.requestUpgrade(new AppUpgradeRequestListener() {
            @Override
            public void onFailed(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(AppVersionBean bean) {
                if (bean != null) {
                    showVersionInfo(bean);
                }
            }

        });
    }

    private void showVersionInfo(AppVersionBean versionInfo) {

        // Compares integer version codes, not the name string. For example, installed 120 against
        // server 121 takes the new-version branch, while 121 against 121 or any lower server value
        // shows the latest-version text.
        int baseVersion = AppUtil.getVersionCode(getBaseContext());
        if (baseVersion < versionInfo.getVersion_no()) {
            versionTipsView.setText(R.string.newtip);
            versionTipsView.setTextColor(getResources().getColor(R.color.white));
            versionTipsView.setBackgroundResource(R.drawable.shape_about_version_new);

            // The upgrade dialog appears only off the Google channel; on it, the badge alone marks
            // the update.
            if (!GoogleUtils.isGoogleChannel()) {
                AppUpgradeManager.showUpgradeDialog(AboutActivity.this, versionInfo);
            }
        } else {
            String versionLastest = getString(R.string.about_version_lastest);
            versionTipsView.setTextColor(getResources().getColor(R.color.about_version_normal_color));
            versionTipsView.setBackgroundColor(getResources().getColor(R.color.white));
            versionTipsView.setText(versionLastest);
            // The latest-version case also shows a toast, so each recheck from the version row
            // gives visible feedback.
            showToast(versionLastest);
        }
    }

    private void openContactUs() {
        // Same call shape as openAboutPage; only the configured link and the title differ.
        UriUtil.openServePlayImpl(
                this,
                new Intent(),
                TGGlobalConfigHelper.getInstance().getContact_us_link(),
                ResourcesUtil.getString(R.string.about_contactus),
                0
        );
    }

    private void openAboutPage() {
        UriUtil.openServePlayImpl(
                this,
                new Intent(),
                TGGlobalConfigHelper.getInstance().getAbout_us_link(),
                ResourcesUtil.getString(R.string.about_icam),
                0
        );
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Returns true on both paths, so the long press is consumed even when debugging is off and
     * nothing opens.
     */
    private boolean onIconLongClick(View v) {

        if (!HttpLoggingInterceptor.enableCache) {
            TGLog.i("AboutActivity", "[onLongClick] launch-DebuggingHttpListActivity NOT ENABLE");
            return true;
        }

        TGLog.i("AboutActivity", "[onLongClick] launch-DebuggingHttpListActivity ...");
        startActivity(new Intent(this, DebuggingHttpListActivity.class));
        return true;
    }

    private void openWebPage(String docName, String title) {
        // Joins the static base with the configured viewer path, then appends code and title as
        // encoded query parameters, e.g. code=personal-info-collection-list.
        String fileUrl = Uri.parse(CoreApiUrl.TG_STATIC + TGGlobalConfigHelper.getInstance().getDocsViewerUrl())
                               .buildUpon()
                               .appendQueryParameter("code", docName)
                               .appendQueryParameter("title", title)
                               .toString();
        // The built URL reaches WebActivity under key_weburl.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("key_weburl", fileUrl);
        intent.putExtra("key_title", title);
        startActivity(intent);
    }
    


}
