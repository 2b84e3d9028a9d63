/*
 * Drives one screen for registering, resetting or changing a password, or binding a phone, chosen
 * by the "start_type" intent extra. The user enters an email or mobile account and requests a
 * six-digit code. Text watchers on both inputs keep the send-code link and the submit button
 * enabled only when the account validates and, for submit, the code has exactly six characters. A
 * code request may first demand a captcha and then repeats with its token; a successful send
 * starts a 60-second countdown and records whether the account already exists. Submitting then
 * either binds the existing account and opens the device list, or verifies the code and opens
 * SetPasswordActivity; codeSent, emailExist, countDownTimer and startType carry the state between
 * these steps.
 */
package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.appcommon.android.AccountValidatorUtil;
import com.tg.appcommon.android.ClickableSpanHelper;
import com.tg.appcommon.android.CountryUtils;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.appcommon.util.ChannelUtil;
import com.tg.data.http.entity.LoginBean;
import com.tg.data.http.entity.VerifyCodeBean;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
import com.tg.login.view.TGSelectLocationView;
import com.tg.login.view.WechatView;
import com.tg.loginex.helper.LoginHelper;
import com.tg.loginex.helper.LoginVerify;
import com.tg.wxapi.WXAPIHelper;
import com.widget.TGButton;

/**
 * One onClick handles the WeChat entry, the send-code link and the submit buttons, telling them
 * apart by view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Verify type sent to the server for the bind_phone flow; getVerifyType picks it.
     */
    public static final String BIND = "BIND";
    private static final String FORGET_TYPE = "FORGET";
    private static final String REGISTER_TYPE = "REGISTER";
    /**
     * Request code for the country picker, matched in onActivityResult; the permission code below
     * only gates logging.
     */
    private static final int REQUEST_SELECT_COUNTRY = 999;
    private static final int REQUEST_PERMISSIONS = 888;

    /**
     * Becomes true after the first successful code send and is never reset, so from then on the
     * back action asks for confirmation.
     */
    private boolean codeSent = false;
    /**
     * Copied from the last VerifyCodeBean.isExist(); on submit, true means bind and false means
     * verify and set a password. Stays false until a code has been sent.
     */
    private boolean emailExist = false;
    private TGEditText accountInput;
    private TextView countryCodeText;
    private TGEditText codeInput;
    private CheckBox protocolCheckBox;
    private TGSelectLocationView locationView;
    /**
     * Null whenever no countdown runs; it is cancelled and cleared before a new one can start.
     */
    private CountDownTimer countDownTimer;
    private TGButton loginButton;
    private TextView orText;
    /**
     * Written by the code watcher from the trimmed account text.
     */
    private String account;
    /**
     * Values compared in this class are register_user, bind_phone, forget_password and
     * modify_password; null or any other value falls into the forget-password flow.
     */
    private String startType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature above has to be requested before content is set. The layout is
        // resolved through TGResources.redirectLayout, keyed by LoginActivity's simple name.
        setContentView(TGResources.redirectLayout(this, R.layout.activity_register, LoginActivity.class.getSimpleName()));
        hideActionBar();
        // Read before initView, because initView branches on it for the title, the protocol
        // checkbox and the layout adjustment.
        startType = this.getIntent().getStringExtra("start_type");
        StatusBarUtil.setStatusBarTransparent(this);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission outcome is only logged; nothing else depends on it.
        if (requestCode == REQUEST_PERMISSIONS) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                TGLog.d(TAG, "onRequestPermissionsResult = false");
            } else {
                TGLog.d(TAG, "onRequestPermissionsResult = true");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String language = LanguageUtils.getLanguage(getBaseContext());
        if (StringUtils.equalsIgnoreCase(language, "ar")) {
            // Posted so the margin is changed after layout, when the view's layout params are in
            // place.
            countryCodeText.post(this::adjustCountryCodeMargin);
        }
        boolean flag = true;
        if (protocolCheckBox != null) {
            PreferenceUtil.getBoolean(this, "pre_protocol_agree");
        }
        // The modify-password flow keeps its hint and location state as initView left them.
        if ("modify_password".equals(startType)) {
            return;
        }
        String country = CountryUtils.getCountry(TGApplicationBase.getBaseContext());
        // Forget-password, or a country containing the escaped marker or "china" in any case, gets
        // the general account hint; e.g. "China" lowercases to "china" and matches. Everything
        // else gets the email-only hint.
        if ("forget_password".equals(startType)
                || (!StringUtils.isEmpty(country)
                && (country.contains("\u4e2d\u56fd\u5927\u9646") || country.toLowerCase().contains("china")))) {
            accountInput.setHint(R.string.login_account_edit_hint);
        } else {
            accountInput.setHint(R.string.input_email);
        }
        View tgSelectWechat = findViewById(R.id.tg_select_wechat);
        View llWechat = findViewById(R.id.ll_6);
        if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {
            tgSelectWechat.setVisibility(View.VISIBLE);
            llWechat.setVisibility(View.VISIBLE);
            if (orText != null) {
                orText.setVisibility(View.VISIBLE);
            }
        } else {
            tgSelectWechat.setVisibility(View.GONE);
            llWechat.setVisibility(View.GONE);
            if (orText != null) {
                orText.setVisibility(View.GONE);
            }
        }
        // Runs after the language branch, so the WeChat row, or-text and rows ll_4 to ll_6 end up
        // gone.
        hideOptionalViews();
        // When the stored country equals the location view's country (ignoring case), the method
        // returns here. The reset below therefore runs only when they differ, e.g. "US" against
        // "JP".
        if (country.equalsIgnoreCase(locationView.getCountry())) {
            flag = false;
        }
        if (!flag) {
            return;
        }
        locationView.init(this);
        // A country change drops any running countdown so a new code can be requested at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (!StringUtils.isEmpty(locationView.getCountry())) {
            codeInput.setText("");
            String user = accountInput.getText();
            // Send-code availability is recomputed from the current account text, as the watcher
            // would do.
            if (AccountValidatorUtil.isEmail(user) || AccountValidatorUtil.isMobile(user)) {
                TGLog.d(TAG, "isEmail = " + AccountValidatorUtil.isEmail(user));
                TGLog.d(TAG, "isMobile = " + AccountValidatorUtil.isMobile(user));
                setSendCodeEnabled(true);
            } else {
                setSendCodeEnabled(false);
            }
        }
        accountInput.getCodeText().setText(R.string.get_validate_code);
        accountInput.refreshSendCodeViewLocation();
    }

    @Override
    protected void initView() {
        orText = findViewById(R.id.text_or_tv);
        loginButton = findViewById(R.id.login);
        locationView = findViewById(R.id.tg_select_location);
        // Back goes through onBackClicked, which may ask for confirmation once a code was sent.
        setClickBack(view -> onBackClicked(view));
        // Starts disabled; only the text watchers below can enable it.
        setLoginButtonEnabled( false);
        loginButton.setOnClickListener(this);
        accountInput = findViewById(R.id.editText);
        accountInput.setCodeTextTypeface(FontUtil.getMedium());
        accountInput.setSendCodeClickListener(this);
        codeInput = findViewById(R.id.editText2);
        TextView protocolTextView = findViewById(R.id.textView);
        try {
            String template = getResources().getString(R.string.user_register_protocol_text);
            String userAgreement = getResources().getString(R.string.user_agreement);
            String privacyPolicy = getResources().getString(R.string.privacy_policy);
            // The template receives the two link labels in order, and ClickableSpanHelper turns
            // them into clickable spans.
            CharSequence register = ClickableSpanHelper.getClickableSpan(String.format(template, userAgreement, privacyPolicy), this);
            protocolTextView.setText(register);
            // Without LinkMovementMethod the spans would show but would not react to taps.
            protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Throwable e) {// ignored.
        }
        // 微信登录器
        WechatView selectWechat = findViewById(R.id.tg_select_wechat);
        selectWechat.setOnClickListener(this);
        selectWechat.setText(R.string.text_wechat_register);
        protocolCheckBox = findViewById(R.id.protocol_checkbox);
        // The click only logs; onClick reads the checked state directly.
        protocolCheckBox.setOnClickListener(RegisterActivity::onProtocolCheckClick);
        TextView titleTv = findViewById(R.id.tv_title);
        if (orText != null) {
            orText.setVisibility(View.GONE);
        }
        // Register starts unchecked, so the user must tick the protocol. The other flows check and
        // hide it, so the protocol gate in onClick always passes for them.
        if ("register_user".equals(startType)) {
            titleTv.setText(R.string.register_user);
            protocolCheckBox.setChecked(false);
            if (orText != null) {
                orText.setVisibility(View.VISIBLE);
            }
        } else if ("bind_phone".equals(startType)) {
            titleTv.setText(R.string.text_bind_phone);
            loginButton.setText(R.string.message_filter_submit);
            protocolCheckBox.setChecked(true);
            protocolCheckBox.setVisibility(View.GONE);
            protocolTextView.setVisibility(View.GONE);
        } else {
            protocolTextView.setVisibility(View.GONE);
            titleTv.setText(R.string.forget_pwd);
            protocolCheckBox.setChecked(true);
            protocolCheckBox.setVisibility(View.GONE);
        }

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty account disables both the submit button and the send-code link.
                if (TextUtils.isEmpty(s.toString())) {
                    setLoginButtonEnabled( false);
                    setSendCodeEnabled(false);
                } else {
                    String user = s.toString().trim();
                    String code = codeInput.getText();
                    TGLog.d(TAG, "user = " + user);
                    // Binds countryCodeText lazily on the first non-empty input; later calls
                    // return at once.
                    initCountryPhoneCode();
                    if (countryCodeText != null) {
                        // The +code prefix shows only for input that validates as mobile.
                        if (AccountValidatorUtil.isMobile(user)) {
                            countryCodeText.setVisibility(View.VISIBLE);
                        } else {
                            countryCodeText.setVisibility(View.GONE);
                        }
                    }
                    if (AccountValidatorUtil.isEmail(user) || AccountValidatorUtil.isMobile(user)) {
                        TGLog.d(TAG, "isEmail = " + AccountValidatorUtil.isEmail(user));
                        TGLog.d(TAG, "isMobile = " + AccountValidatorUtil.isMobile(user));
                        setSendCodeEnabled(true);
                        // Enables submit only when the code already has exactly six characters;
                        // otherwise the button keeps whatever state the code watcher last set.
                        if (code.length() == 6) {
                            setLoginButtonEnabled( true);
                        }
                    } else {
                        setLoginButtonEnabled( false);
                        setSendCodeEnabled(false);
                    }
                }
            }
        });
        /**
         * 过滤字符串中的空格
         */
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
            // Drops a lone typed space, since the source must equal exactly " ". Typing "a b" key
            // by key gives "ab", while a pasted "a b" keeps its space. Returning null keeps the
            // input unchanged.
            if (source.equals(" ")) {
                return "";
            }
            return null;
        };
        accountInput.setTypeface(FontUtil.getMedium());
        accountInput.setFilters(new InputFilter[]{inputFilter});
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    setLoginButtonEnabled( false);
                } else {
                    String code = s.toString();
                    // Re-reads the account on every code edit, so the check below uses the latest
                    // trimmed text.
                    account = accountInput.getText().trim();
                    if (!TextUtils.isEmpty(account)) {
                        if (AccountValidatorUtil.isMobile(account) || AccountValidatorUtil.isEmail(account)) {
                            // With a valid account, "12345" keeps submit disabled and "123456"
                            // enables it.
                            setLoginButtonEnabled( code.length() == 6);
                        } else {
                            setLoginButtonEnabled( false);
                        }
                    } else {
                        setLoginButtonEnabled( false);
                    }
                }
            }
        });
        codeInput.setTypeface(FontUtil.getMedium());
        // A prefilled "account" extra makes the link clickable at once if it already validates.
        String user = this.getIntent().getStringExtra("account");
        if (!StringUtils.isEmpty(user)) {
            accountInput.setText(user);
            if (AccountValidatorUtil.isEmail(user) || AccountValidatorUtil.isMobile(user)) {
                setSendCodeEnabled(true);
            }
        }
        hideOptionalViews();

        // Changing a password works on a fixed account, so the account field is locked and the
        // location picker hidden.
        if ("modify_password".equals(startType)) {
            locationView.setVisibility(View.GONE);
            accountInput.setEnabled(false);
        }
        initCountryPhoneCode();
        // Deferred layout tweak; it only acts in the register flow.
        scheduleLayoutAdjust();
    }

    /**
     * Idempotent: the first call binds the view and shows the last chosen code, or "+86" when none
     * was saved; later calls do nothing.
     */
    public void initCountryPhoneCode() {
        if (countryCodeText != null) {
            return;
        }
        countryCodeText = findViewById(R.id.country_code_tv);
        String lastSelectedCountryCode = PreferenceUtil.getString(TGApplicationBase.getApplicationContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", "86");
        countryCodeText.setText("+" + lastSelectedCountryCode);
        countryCodeText.setOnClickListener(this::onCountryCodeClick);
    }

    private void onCountryCodeClick(View view) {
        // The pick comes back through onActivityResult under REQUEST_SELECT_COUNTRY.
        CountryPhoneCodeActivity.launch(this,REQUEST_SELECT_COUNTRY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick with data is applied. The "code" extra is shown with a "+" and
        // committed to preferences, so initCountryPhoneCode shows it as the default next time.
        if (requestCode == REQUEST_SELECT_COUNTRY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String code = data.getStringExtra("code");
                if (countryCodeText != null) {
                    countryCodeText.setText("+" + code);
                }
                PreferenceUtil.setStringCommit(TGApplicationBase.getApplicationContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", code);
            }
        }
    }

    private void scheduleLayoutAdjust() {
        // Only the register layout is shortened. post() waits until the header has been laid out,
        // so its params carry a real height.
        if ("register_user".equals(startType)) {
            RelativeLayout relativeLayout = findViewById(R.id.rl_bkg);
            TGLog.d(TAG, "relativeLayout  = " + relativeLayout);
            if (relativeLayout != null) {
                relativeLayout.post(() -> checkMinScreenHeight(relativeLayout));
            }
        }
    }

    private void checkMinScreenHeight(RelativeLayout relativeLayout) {
        String language = LanguageUtils.getLanguage(getBaseContext());
        if (TextUtils.isEmpty(language) || language.startsWith("zh")) {
            ChannelUtil.isSupportWxPay();
        }
        DisplayMetrics dm = new DisplayMetrics();
        // 获取分辨率
        getWindowManager().getDefaultDisplay().getRealMetrics(dm); // 这里需要是用getRealMetrics,才能获取到实际的分辨率(因为有导航栏的屏幕,需要加上导航栏的高度)

        float density = getResources().getDisplayMetrics().density;
        // Guards the division below against a zero density.
        if (density != 0) {
            //分辨率高(单位为dp)
            int heightPixels = dm.heightPixels;
            // Converts the real screen height to dp; e.g. 1520 px at density 3.0 is 506 dp, which
            // is under 590 and shrinks the header.
            int h = (int) (heightPixels / density);
            TGLog.d(TAG, "minH h = " + h + ", MIN_DP_HEIGHT = 590");
            if (h < MIN_DP_HEIGHT) {
                int finalH = h;
                // finalH captures the height for the lambda, and the layout change runs on the UI
                // thread.
                TGThreadPool.executeOnUiThread(() -> reduceLayoutHeight(relativeLayout, MIN_DP_HEIGHT, finalH));
            }
        }
    }

    private static final int MIN_DP_HEIGHT = 590;

    /**
     * Shortens the header by the dp shortfall below minDpHeight. If the result falls under 95 dp,
     * it is clamped to 65 dp and the toolbar's top margin is removed.
     */
    private void reduceLayoutHeight(RelativeLayout relativeLayout, int minDpHeight, int h) {
        // 看能否再缩短布局
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        TGLog.d(TAG, "layoutParams.height = " + layoutParams.height);
        // E.g. h 506 takes off 84 dp, so a 200 dp header becomes 116 dp and stays above the 95 dp
        // floor. A negative MATCH_PARENT or WRAP_CONTENT height drops below the floor and is
        // clamped.
        layoutParams.height -= DimenUtil.dp2px(this, (minDpHeight - h));
        if (layoutParams.height < DimenUtil.dp2px(this, 95)) {
            layoutParams.height = DimenUtil.dp2px(this, 65);
            RelativeLayout relativeLayout1 = findViewById(R.id.rl_toolbar);
            TGLog.d(TAG, "relativeLayout1 = " + relativeLayout1);
            if (relativeLayout1 != null) {
                ViewGroup.LayoutParams layoutParams1 = relativeLayout1.getLayoutParams();
                TGLog.d(TAG, "layoutParams1 = " + layoutParams1);
                if (layoutParams1 instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams1).topMargin = 0;
                }
                // Setting the mutated params back makes the view lay out again.
                relativeLayout1.setLayoutParams(layoutParams1);
            }
        }
        TGLog.d(TAG, "layoutParams.height2 = " + layoutParams.height);
        relativeLayout.setLayoutParams(layoutParams);
    }

    /**
     * Enabling while the link is unclickable, as during a countdown, cancels that countdown and
     * restores the default label. Disabling only changes clickability and turns the text gray,
     * leaving the label as it is.
     */
    private void setSendCodeEnabled(boolean enabled) {
        if (enabled) {
            if (!accountInput.getCodeText().isClickable()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
            accountInput.getCodeText().setText(R.string.get_validate_code);
            accountInput.refreshSendCodeViewLocation();
        }
        accountInput.getCodeText().setClickable(enabled);
        accountInput.getCodeText().setTextColor(enabled ?
                ResourcesUtil.getResources().getColor(R.color.global_customize_main_color)
                : ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_gray));
    }

    private void hideOptionalViews() {
        if ("register_user".equals(startType)) {
            ChannelUtil.isSupportWxPay();
        }
        findViewById(R.id.tg_select_wechat).setVisibility(View.GONE);
        if (orText != null) {
            orText.setVisibility(View.GONE);
        }
        findViewById(R.id.ll_4).setVisibility(View.GONE);
        findViewById(R.id.ll_5).setVisibility(View.GONE);
        findViewById(R.id.ll_6).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both values are trimmed before any check, so surrounding spaces never count toward
        // length.
        String user = accountInput.getText().trim();
        String vCode = codeInput.getText().trim();
        int id = v.getId();
        if (id == R.id.tg_select_wechat) {
            // 微信登录
            if (!protocolCheckBox.isChecked()) {
                TGToast.showToast(R.string.protocol_disagree);
                return;
            }
            WXAPIHelper.setLogin(false);
            WXAPIHelper.login();
            TGBusiness.getAppModule().onEventClickByName("user_sign", "register_wechat");
        } else if (id == R.id.tv_get_code) {
            // The first request carries an empty captcha; showCaptcha repeats the request with a
            // token if the server asks for one.
            requestVerifyCode(user, getVerifyType(), "");

        } else if (id == R.id.login
                || id == R.id.button_with_text) {
            // The checks run in order: protocol, empty account, empty code, account format, then
            // code length. The first one that fails shows its toast and nothing is sent.
            if (!protocolCheckBox.isChecked()) {
                TGToast.showToast(R.string.protocol_disagree);
                return;
            }
            if (user.length() <= 0) {
                TGToast.showToast(R.string.please_input_account);
                return;
            }
            if (vCode.length() <= 0) {
                TGToast.showToast(R.string.input_code);
                return;
            }
            if (!AccountValidatorUtil.isEmail(user) && !AccountValidatorUtil.isMobile(user)) {
                TGToast.showToast(R.string.account_format_error);
                return;
            } else if (vCode.length() != 6) {
                TGToast.showToast(R.string.verify_code_error);
            } else {
                // emailExist comes from the last code request. An existing account is bound using
                // the start_bind_info extra as its channel id.
                if (this.emailExist) {
                    //绑定
                    String chanelId = this.getIntent().getStringExtra("start_bind_info");
                    TGLog.d(TAG, "chanelId =" + chanelId);
                    bindAccount(user, vCode, chanelId);
                    TGBusiness.getAppModule().onEventClickByName("user_sign", "register_bind");
                } else {
                    if ("forget_password".equals(startType)) {
                        TGBusiness.getAppModule().onEventClickByName("user_sign", "register_forgetpwd");
                    } else {
                        TGBusiness.getAppModule().onEventClickByName("user_sign", "register");
                    }
                    verifyCode(user, vCode);
                }
            }
        }
    }

    private void adjustCountryCodeMargin() {
        // The cast needs countryCodeText's parent to be a RelativeLayout. The 10 dp end margin
        // applies to the Arabic layout set up in onResume.
        ViewGroup.MarginLayoutParams countryCodeParams = (RelativeLayout.LayoutParams) countryCodeText.getLayoutParams();
        countryCodeParams.setMarginEnd(DimenUtil.dp2px(this, 10));

        countryCodeText.setLayoutParams(countryCodeParams);
    }

    /**
     * 校验账号和验证码
     *
     * @param account
     * @param code
     */
    private void verifyCode(final String account, final String code) {
        // On success the set-password screen opens while this activity stays on the back stack;
        // errors are shown as a toast.
        LoginVerify.verify(account, code, getVerifyType(), new LoginHelper.LoginListener<String>() {
            @Override
            public void onError(int result, String e) {
                hideLoading();
                TGToast.showToast(e);
            }

            @Override
            public void onSuccess(String msg) {
                goToSetPassword(account, code);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    private void requestVerifyCode(String user, String type, String captcha) {
        String chanelId = this.getIntent().getStringExtra("start_bind_info");
        // The channel id from start_bind_info and startType are sent along with the account,
        // verify type and captcha token.
        LoginVerify.getVerNum(user, type, startType, chanelId, captcha, new LoginHelper.LoginListener<VerifyCodeBean>() {
            @Override
            public void onError(int result, String e) {
                // The error dialog cannot be cancelled; only its button closes it.
                TGAlertDialog dialog = new TGAlertDialog(RegisterActivity.this);
                dialog.builder()
                        .setTitle(R.string.dialog_notice)
                        .setCancelable(false)
                        .setMessage(e)
                        .setPositiveButton(R.string.message_filter_submit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }

            @Override
            public void onSuccess(VerifyCodeBean bean) {
                if (bean != null) {
                    // A captcha requirement means no code was sent, so no countdown starts and no
                    // state changes.
                    if (bean.isCaptcha()) {
                        // 获取验证码时，风控策略拦截
                        showCaptcha();
                    } else {
                        codeSent = true;
                        startCountdown();
                        TGToast.showToast(R.string.tips_send_code_success);
                        // Overwritten after every successful send, so a submit uses the answer for
                        // the last account that got a code.
                        emailExist = bean.isExist();
                        if ("bind_phone".equals(startType)) {
                            // In the bind flow an existing account shows a warning unless WeChat
                            // login is active; a null bean changes nothing.
                            if (emailExist && !WXAPIHelper.isLogin()) {
                                TGToast.showToast(R.string.text_account_registered);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    private void showCaptcha() {
        CaptchaConfiguration captchaConfiguration = new CaptchaConfiguration.Builder()
                .mode(CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE) // 无感知验证模式
                .captchaId("YOUR_CAPTCHA_ID")
                .languageType(getCaptchaLanguage())
                .listener(new CaptchaListener() {
                    @Override
                    public void onReady() {
                    }

                    @Override
                    public void onValidate(String result, String validate, String message) {
                        // Only a "true" result re-requests the code. The account is read again at
                        // that moment, so edits made in between are used.
                        if (TextUtils.equals("true", result)) {
                            requestVerifyCode(accountInput.getText().trim(), getVerifyType(), validate);
                        }
                    }

                    @Override
                    public void onClose(Captcha.CloseType closeType) {
                    }

                    @Override
                    public void onError(int errorCode, String s) {
                        TGToast.showToast(s);
                    }
                }).build(this);
        // The captcha is set up with the configuration and then validation starts.
        Captcha.getInstance().init(captchaConfiguration).validate();
    }

    private void startCountdown() {
        // Disabled first, so a later setSendCodeEnabled(true) sees the link unclickable and
        // cancels this timer.
        setSendCodeEnabled(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down; e.g. 42300 ms shows 42.
                long secondsLeft = millisUntilFinished / 1000;
                String time = String.format(getString(R.string.reget_phone_code), secondsLeft + "");
                accountInput.getCodeText().setText(time);
                accountInput.refreshSendCodeViewLocation();
            }

            @Override
            public void onFinish() {
                // After 60 seconds the link turns clickable again with its default label.
                setSendCodeEnabled(true);
                accountInput.getCodeText().setText(R.string.get_validate_code);
                accountInput.refreshSendCodeViewLocation();
            }
        }.start();
    }

    /**
     * 注册或者重置密码后，跳转到设置密码的页面
     *
     * @param account   邮箱或者电话号
     * @param code      验证码
     */
    private void goToSetPassword(String account, String code) {
        // Passes on the account, the code, the flow type and the bind and password extras
        // SetPasswordActivity needs.
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("code", code);
        // Both forget-password and modify-password count as a reset.
        intent.putExtra("isForget", "forget_password".equals(startType) || "modify_password".equals(startType));
        intent.putExtra("pre_user_password", this.getIntent().getStringExtra("pre_user_password"));
        intent.putExtra("start_type", startType);
        intent.putExtra("start_bind_info", getIntent().getStringExtra("start_bind_info"));
        // Forwarded as an int, 0 when the extra is missing.
        intent.putExtra("isModifyPassword", getIntent().getIntExtra("isModifyPassword",0));
        startActivity(intent);
    }

    /**
     * null, forget_password, modify_password or any unknown value gives FORGET; register_user
     * gives REGISTER; bind_phone gives BIND. The initial REGISTER is always overwritten.
     */
    private String getVerifyType() {
        String verifyType = REGISTER_TYPE;
        if (startType == null) {
            verifyType = FORGET_TYPE;
        } else {
            switch (startType) {
                case "register_user":
                    verifyType = REGISTER_TYPE;
                    break;
                case "bind_phone":
                    verifyType = BIND;
                    break;
                default:
                    verifyType = FORGET_TYPE;
                    break;
            }
        }
        return verifyType;
    }

    // 非中国大陆地区的注册或绑定
    private boolean isOutsideMainland(String country) {
        return !StringUtils.isEmpty(country) && !country.contains("\u4e2d\u56fd\u5927\u9646")
                && ("register_user".equals(startType) || "bind_phone".equals(startType));
    }

    private void bindAccount(String account, String code, String openId) {
        // The second argument is passed as null. On success the device list opens and this screen
        // closes.
        LoginHelper.bindUser(account, null, code, openId, new LoginHelper.LoginListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean msg) {
                TGBusiness.getAppModule().goToDeviceListPage(RegisterActivity.this);
                finish();
            }

            @Override
            public void onError(int result, String e) {
                TGToast.showToast(e);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    private static void onProtocolCheckClick(View view) {
        TGLog.d(TAG, "protocolCheckBox onClick");
    }

    /**
     * Once a code was sent, leaving needs confirmation: confirm exits and cancel does nothing.
     * Before that, back exits at once.
     */
    private void onBackClicked(View view) {
        if (codeSent) {
            DialogUtil.openDlalog(this,
                    getString(R.string.register_dialog_tile),
                    null,
                    getString(R.string.brirolin_confirm),
                    getString(R.string.dialog_cancel),
                    this::onDialogConfirm,
                    RegisterActivity::onDialogCancel,
                    ResourcesUtil.getResources().getColor(R.color.drive_btn_record_selected)
            );
        } else {
            exitRegister();
        }
    }

    private static void onDialogCancel(View view) {
    }

    private void onDialogConfirm(View view) {
        exitRegister();
    }

    private CaptchaConfiguration.LangType getCaptchaLanguage() {
        // Builds a LangType constant name: "zh-CN" becomes "LANG_ZH_CN" and "en-us" becomes
        // "LANG_EN". The language must map to an existing constant, since valueOf throws
        // otherwise.
        return CaptchaConfiguration.LangType.valueOf(String.format("LANG_%s", LanguageUtils.getLanguage(this).replace("-us", "").replace("-", "_").toUpperCase()));
    }

    private void exitRegister() {
        // Leaving the bind flow turns off auto login. If WeChat login is active, LoginActivity
        // opens with auto_login_clear; this screen always finishes.
        if ("bind_phone".equals(startType)) {
            PreferenceUtil.setBoolean(getBaseContext(), "pre_auto_login_type", false);
            Intent intent = new Intent();
            if (WXAPIHelper.isLogin()) {
                intent.setClass(this, LoginActivity.class);
                intent.putExtra("auto_login_clear", true);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        TGLog.d("Register onDestroy");
    }

    private void setLoginButtonEnabled(boolean enabled) {
        // Every enable or disable of the submit button goes through LoginHelper.setButtonEnable.
        LoginHelper.setButtonEnable(loginButton, enabled);
    }
}
