/*
 * Runs the account-and-password login screen: it validates what is typed, keeps the login button
 * in step with it, and passes credentials to LoginHelper, which reports back through a listener
 * that opens the device list on success. onCreate loads LoginHelper's saved state before the views
 * are wired, so the inputs can be pre-filled, and then may start an automatic login. Network state
 * reaches the screen through NetStateChangeReceiver callbacks between onResume and onPause, and
 * drives two bottom popups: one for no network, and one for a Wi-Fi whose SSID matches the device
 * access-point prefix. Preferences hold the chosen phone country code (stored without "+") and
 * whether the user protocol was agreed.
 */
package com.tg.login.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.zaldefen.view.MoreClickView;
import com.zaldefen.view.PopupWindowHelper;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.NetworkType;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.feature.development.toolkit.HttpInterceptNotification;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.share.ShareCodeManager;
import com.tg.appcommon.android.AccountValidatorUtil;
import com.tg.appcommon.android.ClickableSpanHelper;
import com.tg.appcommon.android.FixAndroidMemoryLeakUtils;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.broadcast.NetStateChangeReceiver;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.business.ILoginModule;
import com.tg.appcommon.helper.LogoutDialogHelper;
import com.tg.appcommon.listener.NetStateChangeObserver;
import com.tg.appcommon.router.TGBusiness;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.appcommon.util.ChannelUtil;
import com.tg.data.http.entity.LoginBean;
import com.tg.login.R;
import com.tg.app.helper.AppHelper;
import com.tg.login.view.TGEditText;
import com.tg.login.view.TGSelectLocationView;
import com.tg.loginex.helper.LoginHelper;
import com.tg.loginex.helper.UserProtocolHelper;
import com.tg.push.TGPushUtils;
import com.tg.wxapi.WXAPIHelper;
import com.widget.MarqueeAlertView;
import com.widget.TGButton;

public class LoginActivity extends BaseActivity implements View.OnClickListener, NetStateChangeObserver {

    private static final String TAG = "LoginActivity";
    /**
     * Request codes are matched in onActivityResult, so each must stay distinct from any other
     * request this activity starts.
     */
    private static final int OVERSEA_LOGIN_REQUEST = 5858;
    private static final int COUNTRY_PHONE_CODE_REQUEST = 1020;

    private NetStateChangeReceiver netStateReceiver;

    private TGEditText accountEdit;
    private TGEditText passwordEdit;

    private View loginButton;
    private CheckBox protocolCheckBox;

    private MarqueeAlertView alertView;
    private TGSelectLocationView selectLocationView;
    private TextView countryCodeView;

    /**
     * True until onAttachedToWindow first runs. While it is true, onResume skips its network
     * check, because the window is not ready for popups and onAttachedToWindow does the check
     * itself.
     */
    private boolean hasAttachedToWindow = true;
    private final UserProtocolHelper userProtocolHelper = new UserProtocolHelper();
    /**
     * Counts onResume calls. The first resume after onCreate makes it 1, so a value of 2 marks the
     * first return to this screen.
     */
    private int resumeCount = 0;
    /**
     * 判断自动登录
     */
    public boolean isFirstRun = true;
    /**
     * Owns the saved account, the decrypted password and the auto-login flags. initParam must run
     * before initView reads them.
     */
    private final LoginHelper loginHelper = new LoginHelper();
    private boolean autoLoginStarted = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initView() {
        alertView = findViewById(R.id.alert_view);

        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is taken exactly as typed, so spaces in
                // a password are kept.
                String account = accountEdit.getText().trim();
                String password = passwordEdit.getText();
                Intent intent = new Intent();
                // Only a mobile number with the visible code prefix updates the stored code. For
                // example, the view shows "+44" and the preference holds "86": "+86" differs, so
                // "44" is committed.
                if (AccountValidatorUtil.isMobile(account) && countryCodeView.getVisibility() == View.VISIBLE) {
                    // 保存最后一次选择的国别码以供显示；
                    String phoneCode = countryCodeView.getText().toString();
                    String lastSelectedCountryCode = "+" + PreferenceUtil.getString(TGApplicationBase.getApplicationContext(),
                            "LAST_SELECTED_COUNTRY_PHONE_CODE", "86");
                    if (!StringUtils.equalsIgnoreCase(phoneCode, lastSelectedCountryCode)) {
                        // Drops the leading "+" so the stored value matches what
                        // initCountryPhoneCode and onActivityResult put back behind a "+".
                        phoneCode = phoneCode.substring(1);
                        if (!StringUtils.isEmpty(phoneCode)) {
                            PreferenceUtil.setStringCommit(TGApplicationBase.getApplicationContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", phoneCode);
                        }
                    }
                }

                // Login is refused until the protocol box is ticked. Agreement is then persisted
                // so that onResume re-ticks the box later.
                if (!protocolCheckBox.isChecked()) {
                    TGToast.showToast(R.string.protocol_disagree);
                    return;
                }

                saveProtocolAgreed();

                doLogin(account, password, false);
            }
        });

        selectLocationView = findViewById(R.id.tg_select_location);
        // Starts disabled; only the account and password watchers turn it on.
        setLoginButtonEnabled(false);

        findViewById(R.id.forgetpw).setOnClickListener(this);
        findViewById(R.id.register_user).setOnClickListener(this);
        findViewById(R.id.tg_select_wechat).setOnClickListener(this);

        accountEdit = findViewById(R.id.editText);
        passwordEdit = findViewById(R.id.editText2);

        TextView textView = findViewById(R.id.textView);
        textView.setText(ClickableSpanHelper.getClickableSpan(getString(R.string.user_login_protocol_text), this));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        protocolCheckBox = findViewById(R.id.protocol_checkbox);
        protocolCheckBox.setOnClickListener(this::onProtocolCheckClick);

        initAccountInput();

        initPasswordInput();

        // The overseas back button opens OverSeaLoginActivity. initBackButton may later replace
        // this listener, because a view keeps only its last click listener.
        if (isOverseasBuild()) {
            findViewById(R.id.back_toolbar_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.back_toolbar_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OverSeaLoginActivity.launch(LoginActivity.this, OVERSEA_LOGIN_REQUEST);
                }
            });
        }

        initBackButton();
        ((MoreClickView) findViewById(R.id.toolbar_dev_tools)).setOnMoreClickListener(this::onMoreClick);

        initCountryPhoneCode();
    }

    /**
     * For a third-party app, routes the back button to onClick, which notifies the app module and
     * finishes instead of opening the overseas login.
     */
    private void initBackButton() {
        // 第三方应用显示返回键；
        final IAppModule appModule = TGBusiness.getAppModule();
        if (appModule.isThirdPartyApp()) {
            findViewById(R.id.back_toolbar_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.back_toolbar_btn).setOnClickListener(this);
        }
    }
    /**
     * Idempotent: once the view is bound it returns at once, so the account watcher can call it on
     * every edit. It shows the last stored code, or the default, behind a "+".
     */
    public void initCountryPhoneCode() {
        if (countryCodeView != null) {
            return;
        }
        countryCodeView = (TextView) findViewById(R.id.country_code_tv);
        String countryCode = PreferenceUtil.getString(TGApplicationBase.getApplicationContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", "86");
        countryCodeView.setText("+" + countryCode);
        countryCodeView.setOnClickListener(this::onCountryCodeClick);
    }

    /**
     * Ignores clicks that MoreClickView does not report as valid. Otherwise it opens the developer
     * tools only when a login module is registered with the router.
     */
    private void onMoreClick(int index, boolean validate) {
        if (!validate) {
            return;
        }

        ILoginModule loginModule = TGModuleRouter.getInstance().getBusinessModule(ILoginModule.class);
        if (loginModule != null) {
            loginModule.startDevToolsActivity(this);
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed, or when the message is empty. It
     * pushes the banner below the status bar before showing it.
     */
    private void showAlertMessage(String message) {
        if (!isDestroyed() && !isFinishing() && alertView != null && !StringUtils.isEmpty(message)) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight();
            alertView.updateTopMargin(statusBarHeight);
            alertView.updateContent(message);
            alertView.setVisibility(View.VISIBLE);
        }
    }

    private void postAlertMessage(String message) {
        // Defers the banner by one second on the alert view's own message queue.
        alertView.postDelayed(() -> showAlertMessage(message), 1000L);
    }

    /**
     * Only a manual login shows the loading dialog, but onFinish always calls hideLoading. Errors
     * show the normal login layout again, which matters after an auto-login has hidden it.
     */
    private void doLogin(String account, String password, boolean isAutoLogin) {
        if (!isAutoLogin) {
            showLoading(getString(R.string.loging));
        }

        loginHelper.login(account, password, new LoginHelper.LoginListener<LoginBean>() {
            @Override
            public void onError(int code, String message) {
                findViewById(R.id.login_new).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(message)) {
                    // Messages tagged "[Error]" get the generic tip and the code in front. For
                    // example, code 1001 with "[Error] x" shows "<tip> [1001]" and then "[Error]
                    // x" on the next line.
                    if (message.startsWith("[Error]")) {
                        TGToast.showToast(LoginActivity.this.getString(R.string.login_error_tips_all) + " [" + code + "]\n" + message);
                    } else {
                        TGToast.showToast(message);
                    }
                } else {
                    TGToast.showToast(LoginActivity.this.getString(R.string.login_error_tips_all) + " [" + code + "]");
                }
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                final IAppModule appModule = TGBusiness.getAppModule();
                // When the launch intent carries a push message, its extras are forwarded to the
                // device list so the message can be handled there. Either way the bundle gets
                // from_ui_page set to this class name.
                if (TGPushUtils.isIntentContainsVivoMessage(getIntent())) {
                    Log.i(TAG, "[login] onSuccess: go with extra");
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        bundle.putString("from_ui_page", TAG);
                    } else {
                        bundle = new Bundle();
                        bundle.putString("from_ui_page", TAG);
                    }
                    appModule.goToDeviceListPage(LoginActivity.this, bundle);
                } else {
                    Log.i(TAG, "[login] onSuccess: go ");
                    Bundle bundle = new Bundle();
                    bundle.putString("from_ui_page", TAG);
                    appModule.goToDeviceListPage(LoginActivity.this, bundle);
                }

                // Finishing removes the login screen from the back stack once the device list is
                // open.
                finish();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logVersionInfo();
        TGLog.i(TAG, "onCreate google-play = true");

        //设置状态栏为透明
        hideActionBar();
        StatusBarUtil.setStatusBarTransparent(this);
        // The auto-login flags must be set and loaded before setContentView and initView, because
        // the input setup and autoLoginIfNeeded read them.
        loginHelper.setMustClearAutoLoginFlag(getIntent().getBooleanExtra("auto_login_clear", false));
        loginHelper.initParam();

        int layoutId = R.layout.activity_login;
        // TGResources may swap in another layout for this screen. Every view looked up later is
        // expected to exist in whichever layout is used.
        layoutId = TGResources.redirectLayout(this, layoutId, LoginActivity.class.getSimpleName());
        setContentView(layoutId);
        updateLogoVisibility();
        // 更新登录时间
        PreferenceUtil.setLong(getBaseContext(), "pre_user_login_updated_at", System.currentTimeMillis());
        FixAndroidMemoryLeakUtils.flushStackLocalLeaks(Looper.getMainLooper());
        initView();
        logPushData(getIntent());

        netStateReceiver = new NetStateChangeReceiver();
        // The receiver is created here, but callbacks only reach this screen between onResume's
        // registerObserver and onPause's unRegisterObserver.
        netStateReceiver.registerReceiver(this);
        // Must follow initView, because it toggles login_new and may call doLogin.
        autoLoginIfNeeded();
        printDisplayInfo(this);

        TGApplicationBase.getInstance().setAppLoginStatusChangeListener(LogoutDialogHelper.getInstance());

        if (!isOverseasBuild()) {
            userProtocolHelper.userProtocol(this, this::initDeviceAndShareCode);
        }
        postMinHeightCheck();
    }

    /**
     * Logs every extra of the launch intent, one line per key.
     */
    private void logPushData(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            for (String key : bundle.keySet()) {
                Log.i(TAG, "getHmsData data from push, key = " + key + ", content = " + bundle.get(key));
            }
        }
    }

    /**
     * 先检测手机的宽高是否可以显示微信按钮，
     */
    private void postMinHeightCheck() {
        // The check is posted so that it runs after the first layout pass, when the view hierarchy
        // is attached.
        RelativeLayout relativeLayout = findViewById(R.id.rl_bkg);
        TGLog.d(TAG, "relativeLayout  = " + relativeLayout);
        if (relativeLayout != null) {
            relativeLayout.post(() -> checkMinHeight(relativeLayout));
        }
    }

    /**
     * Converts the real screen height to dp by dividing by density. For example, 1920 px at
     * density 3.0 is 640 dp, which is below 680, so the background is shrunk by 40 dp; 2160 px
     * gives 720 dp and nothing changes.
     */
    private void checkMinHeight(RelativeLayout relativeLayout) {
        String language = LanguageUtils.getLanguage(getBaseContext());

        int showWeChatMinHeight = 680;
        if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {
            ChannelUtil.isSupportWxPay();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        float pxToDp = getResources().getDisplayMetrics().density;

        // Guards the division; with a density of 0 the layout is left as it is.
        if (pxToDp != 0) {
            int currentHeight = (int) (displayHeight / pxToDp);
            TGLog.d(TAG, "minH h = " + currentHeight);
            if (currentHeight < showWeChatMinHeight) {
                TGThreadPool.executeOnUiThread(() -> adjustLayoutHeight(relativeLayout, showWeChatMinHeight, currentHeight));
            }
        }
    }

    /**
     * Runs as the callback from UserProtocolHelper.userProtocol. It fetches device ids and then
     * reads any share code through ShareCodeManager.
     */
    private void initDeviceAndShareCode() {
        IAppModule appModule = TGBusiness.getAppModule();
        appModule.getDeviceIds();
        recognizeShareCode();
    }

    private void recognizeShareCode() {
        ShareCodeManager.getInstance().recognize(this);
    }

    /**
     * Shows exactly one of the two logo views, based on AppsHelper's check. A view missing from
     * the chosen layout is skipped.
     */
    private void updateLogoVisibility() {
        boolean isHibirds = AppHelper.isHibirds();
        View hibirdsLogo = findViewById(R.id.hibirdLogo);
        View brirolinLogo = findViewById(R.id.welcome);
        if (hibirdsLogo != null) {
            hibirdsLogo.setVisibility(isHibirds ? View.VISIBLE : View.GONE);
        }
        if (brirolinLogo != null) {
            brirolinLogo.setVisibility(isHibirds ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Subtracts the dp shortfall, converted to px, from the current height. If the result is below
     * zero, the height is set to 80 dp. A height given as MATCH_PARENT or WRAP_CONTENT is
     * negative, so it always ends up at 80 dp.
     */
    private void adjustLayoutHeight(RelativeLayout relativeLayout, int showTopHeight, int currentHeight) {
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        TGLog.d(TAG, "layoutParams.height = " + layoutParams.height);
        layoutParams.height -= DimenUtil.dp2px(this, showTopHeight - currentHeight);
        if (layoutParams.height < 0) {
            layoutParams.height = DimenUtil.dp2px(this, 80.0F);
        }
        relativeLayout.setLayoutParams(layoutParams);
    }

    /**
     * Logs only: it compares real and app-visible screen sizes, density values and the player's
     * maximum height dimension, in px and dp.
     */
    public static void printDisplayInfo(Activity activity) {
        DisplayMetrics realMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
        int width450 = DimenUtil.dp2px(activity, 450.0F);
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        int densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
        float scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
        float density = activity.getResources().getDisplayMetrics().density;
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();

        float maxHeight = activity.getResources().getDimension(R.dimen.camera_view_player_height_max);

        TGLog.i(TAG, "UIUtil.getScreenHeight = " + UIUtil.getScreenHeight(activity) + "barHeight = " + statusBarHeight +
                ", w " + widthPixels + " h:" + heightPixels + " rel h:" + realMetrics.heightPixels + " w450: " + width450 + " density " + density + " densityDpi:" + densityDpi + " h dp " + DimenUtil.px2dp(activity, widthPixels) + " scaledDensity: " + scaledDensity);
        TGLog.i(TAG, "playerMaxHeight = " + maxHeight + " h dp " + DimenUtil.px2dp(activity, (int) maxHeight) + " : " + DimenUtil.px2dp(activity, heightPixels));
    }

    private void onCountryCodeClick(View view) {
        CountryPhoneCodeActivity.launch(this, COUNTRY_PHONE_CODE_REQUEST);
    }

    /**
     * Both checks run on every result. A successful overseas login finishes this screen too, and a
     * country pick updates the view and commits the code without a "+".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OVERSEA_LOGIN_REQUEST && resultCode == Activity.RESULT_OK) {
            finish();
        }

        if (requestCode == COUNTRY_PHONE_CODE_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            String code = data.getStringExtra("code");
            if (countryCodeView != null) {
                countryCodeView.setText("+" + code);
            }

            PreferenceUtil.setStringCommit(TGApplicationBase.getApplicationContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", code);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TGLog.d(TAG, "onAttachedToWindow");
        hasAttachedToWindow = false;

        // 检测网络
        if (!NetworkUtil.isNetworkConnected(this)) { // 断网
            showNoNetworkPopup();
        } else { // 联网
            showLocalApIfNeeded();
        }
    }

    @Override
    public void onClick(View v) {
        // The account and password are read for every click, though only some branches use them.
        String account = accountEdit.getText().trim();
        String password = passwordEdit.getText();
        Intent intent = new Intent();

        int id = v.getId();
        if (id == R.id.tg_select_wechat) {
            // The WXAPIHelper login has the same protocol gate as the account login, and also
            // saves the agreement.
            if (!protocolCheckBox.isChecked()) {
                TGToast.showToast(R.string.protocol_disagree);
                return;
            }

            saveProtocolAgreed();

            TGBusiness.getAppModule().onEventClickByName("user_sign", "login_wechat");
            WXAPIHelper.setLogin(true);
            WXAPIHelper.login();
        } else if (id == R.id.register_user) {
            TGBusiness.getAppModule().onEventClickByName("user_sign", "login_register");
            intent.setClass(this, RegisterActivity.class);
            intent.putExtra("start_type", "register_user");
            startActivity(intent);
        } else if (id == R.id.forgetpw) {
            TGBusiness.getAppModule().onEventClickByName("user_sign", "login_forget");
            intent.setClass(this, RegisterActivity.class);
            intent.putExtra("start_type", "forget_password");
            // Passes the untrimmed account text, so the register screen can pre-fill it for the
            // reset.
            intent.putExtra("account", accountEdit.getText());
            startActivity(intent);
        } else if (id == R.id.back_toolbar_btn) {
            final IAppModule appModule = TGBusiness.getAppModule();
            appModule.notifyMessage(4, "login");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            AppUtil.goToHome(this);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // On an overseas build, back is consumed and opens the overseas login. Otherwise super
        // handles it, which ends in onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            TGLog.i(TAG, "ignore KEYCODE_BACK");
            if (isOverseasBuild()) {
                OverSeaLoginActivity.launch(this, OVERSEA_LOGIN_REQUEST);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Popups and the alert dialog are closed before the window goes away, and the receiver is
        // unregistered to balance registerReceiver in onCreate.
        if (alertView != null) {
            alertView.dismissDialogIfNeeded();
        }

        dismissPopups();

        if (netStateReceiver != null) {
            netStateReceiver.unRegisterReceiver();
        }
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        TGLog.d("onNetConnected");
        networkPopup.dismissPopupWindow();

        if (networkType == NetworkType.NETWORK_WIFI && showLocalApIfNeeded()) {
            return;
        }
        localApPopup.dismissPopupWindow();
    }

    @Override
    public void onNetDisconnected() {
        TGLog.d("onNetDisconnected");
        showNoNetworkPopup();
    }

    @Override
    protected void onPause() {
        TGLog.d(TAG, "XXX onPause");
        super.onPause();
        // Stops network callbacks while the screen is in the background. onResume registers the
        // observer again.
        netStateReceiver.unRegisterObserver(this);
    }

    @Override
    protected void onResume() {
        TGLog.d("TG_", "XXX onResume:" + resumeCount);
        super.onResume();
        TGApplicationBase.getInstance().printActivity();
        HttpInterceptNotification.showNotification(this);
        onResumeHook();
        if (protocolCheckBox != null) {
            // Re-syncs the box with the stored agreement, which saveProtocolAgreed or
            // onProtocolCheckClick may have changed.
            boolean isChecked = PreferenceUtil.getBoolean(this, "pre_protocol_agree");
            protocolCheckBox.setChecked(isChecked);
        }

        resumeCount++;

        netStateReceiver.registerObserver(this);

        // On the first return to this screen with the isAutoLoginByWchar flag set, the normal
        // login layout is shown.
        if (resumeCount == 2 && loginHelper.isAutoLoginByWchar()) {
            findViewById(R.id.login_new).setVisibility(View.VISIBLE);
        }

        if (selectLocationView != null) {
            selectLocationView.init(this);
        }

        String language = LanguageUtils.getLanguage(getBaseContext());
        TGLog.i(TAG, "onResume google-c = " + language);

        if (StringUtils.equalsIgnoreCase(language, "ar")) {
            // For Arabic, the margin is adjusted after layout, once the view's RelativeLayout
            // params exist.
            countryCodeView.post(this::adjustCountryCodeMargin);
        }

        View view = findViewById(R.id.tg_select_wechat);
        View space = findViewById(R.id.tg_select_wechat_space);

        if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {
            ChannelUtil.isSupportWxPay();
        }
        // The tg_select_wechat button and its spacer are hidden on every resume, whatever the
        // language.
        view.setVisibility(View.GONE);
        space.setVisibility(View.GONE);


        // The first resume comes before the window is attached, so the network check is left to
        // onAttachedToWindow.
        if (hasAttachedToWindow) { // 交由 onAttachedToWindow 处理；
            return;
        }

        // 检测网络
        if (!NetworkUtil.isNetworkConnected(this)) { // 断网
            showNoNetworkPopup();
        } else { // 联网
            // When connected but not on the device AP, any leftover popup from an earlier state is
            // closed.
            if (!showLocalApIfNeeded()) { // 非ap
                dismissPopups();
            }
        }
    }

    private void adjustCountryCodeMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countryCodeView.getLayoutParams();
        // Uses an end margin, so under right-to-left layout the 10 dp gap lands on the correct
        // side.
        params.setMarginEnd(DimenUtil.dp2px(this, 10.0F));
        countryCodeView.setLayoutParams(params);
    }

    /**
     * A bottom sheet shown while offline. It offers closing, the system settings, or the local
     * device list, which works without internet. It is shown only through showNoNetworkPopup.
     */
    private final PopupWindowHelper networkPopup = new PopupWindowHelper(1.0f) {

        @Override
        protected void setTouchable() {
            setTouchableImpl(true, false, false);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        protected void setPopupWindowListener(@NonNull View popUpView) {
            // The interceptor returns false, so touches are not consumed by it and go on to the
            // popup's normal handling.
            getPopupWindow().setTouchInterceptor(LoginActivity.this::onTouchIntercept);

            popUpView.findViewById(R.id.no_network_pop_close_btn).setOnClickListener(this::onCloseClick);
            popUpView.findViewById(R.id.check_network_pop_btn).setOnClickListener(this::onSettingsClick);
            popUpView.findViewById(R.id.lan_preview_pop_brn).setOnClickListener(this::onLanLayoutClick);
        }

        private void onLanLayoutClick(View v) {
            TGBusiness.getAppModule().jump2LocalDeviceListActivity(LoginActivity.this);
            dismissPopupWindow();
        }

        private void onCloseClick(View v) {
            dismissPopupWindow();
        }

        private void onSettingsClick(View v) {
            // android.settings.SETTINGS
            dismissPopupWindow();
            // Dismisses first so the popup is not left over this window when the settings screen
            // returns.
            LoginActivity.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    };

    /**
     * A bottom sheet shown when the phone's Wi-Fi SSID starts with the device AP prefix. It leads
     * to the local device list, or closes.
     */
    private final PopupWindowHelper localApPopup = new PopupWindowHelper(1.0f) {

        @Override
        protected void setTouchable() {
            setTouchableImpl(true, false, false);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void setPopupWindowListener(@NonNull View popUpView) {
            getPopupWindow().setTouchInterceptor(LoginActivity.this::onTouchIntercept);

            ImageButton closeButton = popUpView.findViewById(R.id.local_ap_pop_close_btn);
            Button wifiButton = popUpView.findViewById(R.id.btn_network_ap);

            closeButton.setOnClickListener(this::onCloseClick);
            wifiButton.setOnClickListener(this::onNetworkApClick);
        }

        private void onNetworkApClick(View v) {
            dismissPopupWindow();
            TGBusiness.getAppModule().jump2LocalDeviceListActivity(LoginActivity.this);
        }

        private void onCloseClick(View v) {
            dismissPopupWindow();
        }
    };

    private void onResumeHook() {
    }

    /**
     * Stores the box's state after the click has toggled it, so unticking also clears the
     * agreement.
     */
    private void onProtocolCheckClick(View v) {
        TGLog.d(TAG, "protocolCheckBox onClick");
        PreferenceUtil.setBoolean(this, "pre_protocol_agree", protocolCheckBox.isChecked());
    }

    /**
     * Stores agreement unconditionally. It is called only after the gate has confirmed the box is
     * ticked.
     */
    private void saveProtocolAgreed() {
        PreferenceUtil.setBoolean(this, "pre_protocol_agree", true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showLocalApPopup() {
        localApPopup.showPopupWindow(this, R.layout.pop_launcher_local_ap, null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    /**
     * Returns true only when both location permissions are granted and the connected SSID starts
     * with ApScanConfiguration's prefix. The popup is shown only if it is not already showing. A
     * failure reading the SSID is caught and gives false.
     */
    private boolean showLocalApIfNeeded() {
        PermissionUtil util = new PermissionUtil(this);
        if (util.check(Manifest.permission.ACCESS_FINE_LOCATION) && util.check(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            try {
                WifiAp wifiAp = NetworkUtil.getConnectWifiSSID(this);
                TGLog.d("wifi SSID: " + wifiAp.ssid);
                if (wifiAp.ssid.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix())) {
                    if (!localApPopup.isShowing()) {
                        showLocalApPopup();
                    } else if (localApPopup.isShowing()) {

                    }
                    return true;
                }
            } catch (Exception e) {
                TGLog.d("canShowWifiAp ----- 没有权限");
            }
        }

        return false;
    }

    private boolean onTouchIntercept(View v, MotionEvent event) {
        return false;
    }

    /**
     * Skips a dying activity, since a popup cannot be attached to its window. The isShowing check
     * stops a second copy from stacking.
     */
    private void showNoNetworkPopup() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (networkPopup != null && !networkPopup.isShowing()) {
            networkPopup.showPopupWindow(this, R.layout.pop_launcher_not_network, null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
    }

    /**
     * Closes both sheets; used when the network is fine and not on the device AP, and on destroy.
     */
    private void dismissPopups() {
        networkPopup.dismissPopupWindow();
        localApPopup.dismissPopupWindow();
    }

    /**
     * Writes one block of build and device information to the log at startup.
     */
    private void logVersionInfo() {
        String verName = AppUtil.getVersionName(this);
        int verCode = AppUtil.getVersionCode(this);
        String commitHash = AppUtil.commitVersionCode(this);

        TGLog.i(TAG, "====================================");
        TGLog.i(TAG, "Version Name:    " + verName);
        TGLog.i(TAG, "Core Version:    2025.0228.0301.21139");
        TGLog.i(TAG, "Version Code:    " + verCode);
        TGLog.i(TAG, "Version No:    " + AppUtil.sdkVersion());
        TGLog.i(TAG, "Commit Version:    " + commitHash);
        TGLog.i(TAG, "Google Play:    true");
        TGLog.i(TAG, "Debug:    false");
        TGLog.i(TAG, "手机品牌:    " + Build.MANUFACTURER);
        TGLog.i(TAG, "手机型号:    " + Build.MODEL);

        TGLog.i(TAG, "====================================");
    }

    // 初始化帐号输入框；
    private void initAccountInput() {
        // An empty account disables login. Otherwise the country code shows only for mobile
        // numbers, and login is enabled for a valid email or mobile number with a password of
        // at least 8 characters.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s.toString())) {
                    setLoginButtonEnabled(false);
                } else {
                    String account = s.toString().trim();
                    String password = passwordEdit.getText();
                    initCountryPhoneCode();
                    if (countryCodeView != null) {
                        if (AccountValidatorUtil.isMobile(account)) {
                            countryCodeView.setVisibility(View.VISIBLE);
                        } else {
                            countryCodeView.setVisibility(View.GONE);
                        }
                    }

                    if (AccountValidatorUtil.isEmail(account) || AccountValidatorUtil.isMobile(account)) {
                        setLoginButtonEnabled(password.length() > 7);
                    } else {
                        setLoginButtonEnabled(false);
                    }
                }
            }
        });

        // 过滤空格
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
            if (source.equals(" "))
                return "";
            return null;
        };

        TGEditText editUsername = accountEdit;
        editUsername.setFilters(new InputFilter[]{inputFilter});
        editUsername.setTypeface(FontUtil.getMedium());

        // Pre-fills the saved account. setText fires the watcher, so the button and country code
        // update at once.
        if (!TextUtils.isEmpty(loginHelper.getAccount())) {
            if (editUsername != null) {
                editUsername.setText(loginHelper.getAccount());
            }
        }
    }

    // 初始化密码输入框；
    private void initPasswordInput() {
        // Login is enabled only for a valid email or mobile account and a password of at least 8
        // characters; length 7 fails the > 7 test. The trimmed account is also copied into
        // loginHelper on each edit.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s.toString())) {
                    setLoginButtonEnabled(false);
                } else {
                    String password = s.toString();
                    loginHelper.setAccount(accountEdit.getText().trim());

                    if (TextUtils.isEmpty(loginHelper.getAccount())) {
                        setLoginButtonEnabled(false);
                    } else if (AccountValidatorUtil.isMobile(loginHelper.getAccount()) || AccountValidatorUtil.isEmail(loginHelper.getAccount())) {
                        setLoginButtonEnabled(password.length() > 7);
                    } else {
                        setLoginButtonEnabled(false);
                    }
                }

            }
        });

        TGEditText editPassword = passwordEdit;
        editPassword.setTypeface(FontUtil.getMedium());
        // TGEditText applies its own character filter to the password field.
        editPassword.setLetterOrDigitFilterSymbolsLength();

        // With a saved account, the stored password is decrypted into loginHelper and pre-filled,
        // masked.
        if (!TextUtils.isEmpty(loginHelper.getAccount()) && editPassword != null) {
            loginHelper.decryptPassword();
            editPassword.setText(loginHelper.getPassword());
            editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * loginButton is held as a plain View. The style is applied through the matching LoginHelper
     * overload, checking Button first, and a view of any other type is left as it is.
     */
    private void setLoginButtonEnabled(boolean isEnabled) {
        if (loginButton instanceof Button) {
            LoginHelper.setButtonEnable((Button) loginButton, isEnabled);
        } else if (loginButton instanceof TGButton) {
            LoginHelper.setButtonEnable((TGButton) loginButton, isEnabled);
        }
    }

    /**
     * Returns a constant true, so every caller takes its overseas branch.
     */
    private boolean isOverseasBuild() {
        return true;
    }

    /**
     * Runs its decision only while isFirstRun is true, then clears it. A later call just shows the
     * normal login layout. The overseas path always shows the layout and opens
     * OverSeaLoginActivity for a result.
     */
    private void autoLoginIfNeeded() {
        if (isFirstRun) {
            if (isOverseasBuild()) {
                findViewById(R.id.login_new).setVisibility(View.VISIBLE);
                OverSeaLoginActivity.launch(LoginActivity.this, OVERSEA_LOGIN_REQUEST);
            } else if (loginHelper.isAutoLoginByWchar() && loginHelper.isMustClearAutoLoginFlag()) { // 微信登录
                WXAPIHelper.setLogin(true);
                WXAPIHelper.login();
                autoLoginStarted = true;
            } else if (!TextUtils.isEmpty(loginHelper.getAccount()) && !TextUtils.isEmpty(loginHelper.getPassword()) &&
                    loginHelper.isAutoLogin() && loginHelper.isMustClearAutoLoginFlag() && !loginHelper.isAutoLoginByWchar()) { //如果用户名密码不为空，并且有自动登录标志，使用标准方式登录
                // Hidden while an automatic login runs; onError makes it visible again if that
                // login fails.
                findViewById(R.id.login_new).setVisibility(View.INVISIBLE);
                doLogin(loginHelper.getAccount(), loginHelper.getPassword(), true);
                autoLoginStarted = true;
            } else {
                findViewById(R.id.login_new).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.login_new).setVisibility(View.VISIBLE);
        }

        TGLog.d(TAG, "account = " + loginHelper.getAccount());

        // Cleared last, so a second call cannot start another automatic login.
        isFirstRun = false;
    }
}
