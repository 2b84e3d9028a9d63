/*
 * Runs a two-step account check for resetting a password: the user enters an email or mobile
 * number, asks the server for a six-digit code, types it in, and is sent on to
 * LockBellSetPasswordActivity once the server accepts it. Two text watchers keep the send-code
 * link and the login button enabled only for a valid account and a full code. The server's reply
 * to a code request can demand a captcha, and a passed captcha repeats the request with its token.
 * A 60-second countdown locks the send-code link after each successful send, and codeSent makes
 * leaving the screen ask for confirmation.
 */
package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.AccountValidatorUtil;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.VerifyCodeBean;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
import com.tg.loginex.helper.LoginHelper;
import com.tg.loginex.helper.LoginVerify;
import com.tg.wxapi.WXAPIHelper;
import com.widget.TGButton;

public class UserVerifyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = UserVerifyActivity.class.getSimpleName();

    private TGEditText accountEditText;
    private TGEditText codeEditText;
    /**
     * Set only after the server confirms a code was sent; onBackClicked reads it to decide whether
     * to ask before closing.
     */
    private boolean codeSent = false;
    /**
     * Written by the code watcher each time the code changes; onClick and verifyCode read the
     * fields directly instead.
     */
    private String account;
    private TGButton loginButton;
    /**
     * Holds the running send-code countdown; it is cancelled and cleared when the link is
     * re-enabled during a countdown and on every onResume.
     */
    private CountDownTimer countDownTimer;
    /**
     * Read from the launching intent, used to pick the title and passed on unchanged to the
     * set-password screen.
     */
    private String startType;
    private DeviceItem deviceItem;
    /**
     * Taken from the last code response; it only decides whether the "account registered" toast is
     * shown.
     */
    private boolean accountExists = false;
    private TextView countryCodeText;
    private TextView orText;
    private static final int PERMISSION_REQUEST_CODE = 888;
    private static final int COUNTRY_CODE_REQUEST_CODE = 999;

    public static final String BIND = "BIND";

    private static final String REGISTER_TYPE = "REGISTER";
    private static final String FORGET_TYPE = "FORGET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_verify);
        hideActionBar();
        // Both extras are read before initView so the title check and the later forward to the
        // next screen see them.
        startType = getIntent().getStringExtra("start_type");
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        StatusBarUtil.setStatusBarTransparent(this);
        initView();
    }

    /**
     * Builds the captcha enum name from the app language: "en-us" loses "-us" and becomes LANG_EN,
     * "zh-cn" becomes LANG_ZH_CN; a language with no matching constant makes valueOf throw
     * IllegalArgumentException.
     */
    private CaptchaConfiguration.LangType getCaptchaLanguage() {
        String language = LanguageUtils.getLanguage(this);

        return CaptchaConfiguration.LangType.valueOf(String.format("LANG_%s", language.replace("-us", "").replace("-", "_").toUpperCase()));
    }

    /**
     * Called only when a code response asks for a captcha, and opens it in the library's
     * intelligent no-sense mode.
     */
    private void showCaptcha() {
        CaptchaConfiguration captchaConfiguration = new CaptchaConfiguration.Builder()
                .mode(CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
                .captchaId("YOUR_CAPTCHA_ID")
                .languageType(getCaptchaLanguage())
                .listener(new CaptchaListener() {
                    @Override
                    public void onValidate(String result, String validate, String message) {
                        // Only a passed captcha re-requests the code, handing the validate token
                        // in as the device token; errors just toast and a close does nothing.
                        if (TextUtils.equals("true", result)) {
                            String userName = accountEditText.getText().trim();
                            requestVerifyCode(userName, getVerifyType(), validate);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        TGToast.showToast(message);
                    }

                    @Override
                    public void onClose(Captcha.CloseType type) {
                    }

                    @Override
                    public void onReady() {
                    }
                })
                .build(this);

        Captcha.getInstance().init(captchaConfiguration).validate();
    }

    /**
     * The account argument is passed through as the user name; the type is always FORGET_TYPE here
     * and the bind info comes from the launching intent.
     */
    private void requestVerifyCode(String account, String type, String deviceToken) {

        String userName = account;

        LoginVerify.getVerNum(userName, type, "modify_password", getIntent().getStringExtra("start_bind_info"), deviceToken, new LoginHelper.LoginListener<VerifyCodeBean>() {

            @Override
            public void onSuccess(VerifyCodeBean verifyCodeBean) {
                if (verifyCodeBean != null) {

                    // A captcha demand leaves codeSent and the countdown untouched, so the user
                    // must pass the captcha before the timer starts.
                    if (verifyCodeBean.isCaptcha()) {
                        showCaptcha();
                    } else {
                        codeSent = true;

                        startCountDown();
                        TGToast.showToast(R.string.tips_send_code_success);

                        accountExists = verifyCodeBean.isExist();
                        // The toast is skipped when WXAPIHelper reports a login, even if the
                        // account exists.
                        if (accountExists && !WXAPIHelper.isLogin()) {
                            TGToast.showToast(R.string.text_account_registered);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, final String msg) {
                // Request errors show a modal dialog the user must dismiss, while onFinish hides
                // the loading state on either outcome.
                TGAlertDialog tgDialog = new TGAlertDialog(UserVerifyActivity.this);
                tgDialog.builder()
                        .setTitle(R.string.dialog_notice).setCancelable(false)
                        .setMessage(msg)
                        .setPositiveButton(R.string.message_filter_submit,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tgDialog.cancel();
                                    }
                                }).show();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

        });
    }

    private void startCountDown() {
        setSendCodeEnabled(false);
        // Counts 60 seconds in one-second ticks; the link stays unclickable until onFinish
        // re-enables it.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                setSendCodeEnabled(true);
                accountEditText.getCodeText().setText(R.string.get_validate_code);
                accountEditText.refreshSendCodeViewLocation();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows as 59 seconds.
                long second = millisUntilFinished / 1000;
                String mText = String.format(getString(R.string.reget_phone_code), second + "");
                accountEditText.getCodeText().setText(mText);
                accountEditText.refreshSendCodeViewLocation();
            }
        }.start();
    }

    private void setSendCodeEnabled(boolean enabled) {
        if (enabled) {
            // A non-clickable link while enabling means a countdown is running, so it is cancelled
            // to keep a late tick from overwriting the restored label.
            if (!accountEditText.getCodeText().isClickable()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
            accountEditText.getCodeText().setText(R.string.get_validate_code);
            accountEditText.refreshSendCodeViewLocation();
        }

        // Clickability and colour always change together, main colour when enabled and grey when
        // disabled, so the link's look matches whether it reacts to taps.
        accountEditText.getCodeText().setClickable(enabled);
        accountEditText.getCodeText().setTextColor(enabled ?
                ResourcesUtil.getResources().getColor(R.color.global_customize_main_color) :
                ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_gray));
    }

    /**
     * Forwards the verified account and code plus the device, start type and extras from the
     * launching intent, then finishes so Back does not return to this screen.
     */
    private void goToSetPassword(String account, String verifyCode) {
        Intent intent = new Intent(this, LockBellSetPasswordActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("code", verifyCode);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("start_type", startType);
        intent.putExtra("pre_user_password", getIntent().getStringExtra("pre_user_password"));
        intent.putExtra("start_bind_info", getIntent().getStringExtra("start_bind_info"));
        // The modify-password flag defaults to 0 when the launching intent lacks it.
        intent.putExtra("isModifyPassword", getIntent().getIntExtra("isModifyPassword", 0));
        startActivity(intent);
        finish();
    }

    /**
     * Once a code has been sent, leaving needs confirmation in a dialog; before that the screen
     * closes at once.
     */
    private void onBackClicked(View view) {
        if (codeSent) {
            DialogUtil.openDlalog(this,
                    getString(R.string.register_dialog_tile), null
                    , getString(R.string.brirolin_confirm),
                    getString(R.string.dialog_cancel),
                    v -> onDialogConfirm(v),
                    v -> onDialogCancel(v),
                    ResourcesUtil.getResources().getColor(R.color.drive_btn_record_selected));
        } else {
            closeActivity();
        }
    }

    private void onDialogConfirm(View v) {
        closeActivity();
    }

    private static void onDialogCancel(View v) {
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Runs its setup once: a non-null countryCodeText means it already ran, so repeated calls from
     * the account watcher cost nothing.
     */
    public void initCountryPhoneCode() {
        if (countryCodeText != null) {
            return;
        }
        countryCodeText = findViewById(R.id.country_code_tv);
        // Falls back to "86" when no country code has been chosen before.
        final String phoneCode = PreferenceUtil.getString(TGApplicationBase.getApplicationContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", "86");
        countryCodeText.setText("+" + phoneCode);
        countryCodeText.setOnClickListener(this::onCountryCodeClicked);
    }

    private void onCountryCodeClicked(final View view) {
        // The chosen code comes back through onActivityResult under COUNTRY_CODE_REQUEST_CODE.
        CountryPhoneCodeActivity.launch(this, COUNTRY_CODE_REQUEST_CODE);
    }

    @Override
    protected void initView() {
        final TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        if (StringUtils.equalsIgnoreCase("lock_bell_forget_password", startType)) {
            tvTitle.setText(R.string.forget_pwd);
        }

        orText = (TextView) findViewById(R.id.text_or_tv);

        loginButton = (TGButton) findViewById(R.id.login);
        setClickBack(v -> onBackClicked(v));
        // Login starts disabled and is enabled only by the watchers below once both fields are
        // valid.
        setLoginButtonEnabled(false);
        loginButton.setOnClickListener(this);

        accountEditText = (TGEditText) findViewById(R.id.editText);

        accountEditText.setCodeTextTypeface(FontUtil.getMedium());
        accountEditText.setSendCodeClickListener(this);
        // A saved user name is filled in and locked against editing, with send-code enabled
        // straight away.
        String preUserName = PreferenceUtil.getString(this, "pre_username");
        if (!StringUtils.isEmpty(preUserName)) {
            accountEditText.setText(preUserName);
            accountEditText.getEditText().setEnabled(false);
            setSendCodeEnabled(true);
        }

        codeEditText = (TGEditText) findViewById(R.id.editText2);

        if (orText != null) {
            orText.setVisibility(View.GONE);
        }

        if (orText != null)
            orText.setVisibility(View.VISIBLE);

        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty account disables both login and send-code, which also stops any running
                // countdown.
                if (TextUtils.isEmpty(s.toString())) {
                    setLoginButtonEnabled(false);
                    setSendCodeEnabled(false);
                } else {
                    String user = s.toString().trim();

                    String code = codeEditText.getText();

                    TGLog.d(TAG, "user = " + user);

                    initCountryPhoneCode();

                    // The country-code prefix is shown only while the text parses as a mobile
                    // number, so email accounts hide it.
                    if (countryCodeText != null) {
                        if (AccountValidatorUtil.isMobile(user)) {
                            countryCodeText.setVisibility(View.VISIBLE);
                        } else {
                            countryCodeText.setVisibility(View.GONE);
                        }
                    }

                    // Text that is neither email nor mobile disables both controls; a valid
                    // account enables send-code, and login too when the code already has exactly 6
                    // characters.
                    if (!AccountValidatorUtil.isEmail(user) && !AccountValidatorUtil.isMobile(user)) {
                        setLoginButtonEnabled(false);
                        setSendCodeEnabled(false);
                    } else {
                        TGLog.d(TAG, "isEmail = " + AccountValidatorUtil.isEmail(user));
                        TGLog.d(TAG, "isMobile = " + AccountValidatorUtil.isMobile(user));
                        setSendCodeEnabled(true);
                        if (code.length() == 6) {
                            setLoginButtonEnabled(true);
                        }
                    }
                }
            }
        });

        // Installing this filter as the only one replaces any filters the field had before.
        InputFilter filter = (s, start, end, dest, dstart, dend) -> filterSpace(s, start, end, dest, dstart, dend);

        accountEditText.setTypeface(FontUtil.getMedium());
        accountEditText.setFilters(new InputFilter[]{filter});
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login is enabled only when the account is a valid email or mobile and the code
                // is exactly 6 characters; 5 or 7 keep it disabled.
                if (TextUtils.isEmpty(s.toString())) {
                    setLoginButtonEnabled(false);
                } else {
                    String verifyCode = s.toString();
                    // The trimmed account is cached in the account field on every code change.
                    account = accountEditText.getText().trim();
                    boolean isName = !TextUtils.isEmpty(account);
                    if (isName) {
                        boolean validatePhone = AccountValidatorUtil.isMobile(account);
                        boolean validateEmail = AccountValidatorUtil.isEmail(account);
                        if (!validatePhone && !validateEmail) {
                            setLoginButtonEnabled(false);
                            return;
                        }
                        setLoginButtonEnabled(verifyCode.length() == 6);
                    } else {
                        setLoginButtonEnabled(false);
                    }
                }
            }
        });
        codeEditText.setTypeface(FontUtil.getMedium());
        // An account passed in the intent fills the field after the saved name check, so it
        // overwrites that name; send-code is enabled only when it is a valid email or mobile.
        String preAccount = getIntent().getStringExtra("account");
        if (!StringUtils.isEmpty(preAccount)) {
            accountEditText.setText(preAccount);
            if (AccountValidatorUtil.isEmail(preAccount) || AccountValidatorUtil.isMobile(preAccount)) {
                setSendCodeEnabled(true);
            }
        }
        // Runs even when the watchers never fired, so the country code view is set up on every
        // launch.
        initCountryPhoneCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == COUNTRY_CODE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The selected code is shown with a leading "+" and written to preferences
                    // with a commit, so the next launch defaults to it.
                    final String code = data.getStringExtra("code");
                    if (countryCodeText != null) {
                        countryCodeText.setText("+" + code);
                    }
                    PreferenceUtil.setStringCommit(TGApplicationBase.getApplicationContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", code);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Permission results under PERMISSION_REQUEST_CODE are only logged; nothing else
                // depends on them.
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    TGLog.d(TAG, "onRequestPermissionsResult = false");
                } else {
                    TGLog.d(TAG, "onRequestPermissionsResult = true");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        String user = accountEditText.getText().trim();
        String code = codeEditText.getText().trim();

        int viewId = v.getId();

        // Sending a code starts with an empty device token; a captcha token is supplied only on
        // the retry from showCaptcha.
        if (viewId == R.id.tv_get_code) {
            requestVerifyCode(user, getVerifyType(), "");
        } else if (viewId == R.id.login || viewId == R.id.button_with_text) {
            // Checks run in order, empty account, then empty code, then account format, then code
            // length, so the user sees the first problem only.
            if (user.length() <= 0) {
                TGToast.showToast(R.string.please_input_account);
                return;
            }
            if (code.length() <= 0) {
                TGToast.showToast(R.string.input_code);
                return;
            }
            if (AccountValidatorUtil.isEmail(user) || AccountValidatorUtil.isMobile(user)) {
                if (code.length() == 6) {
                    verifyCode(user, code);
                } else {
                    TGToast.showToast(R.string.verify_code_error);
                }
            } else {
                TGToast.showToast(R.string.account_format_error);
            }
        }
    }

    private void verifyCode(String user, String code) {
        // Verification uses the same FORGET_TYPE as the code request; only success moves on to the
        // set-password screen.
        LoginVerify.verify(user, code, getVerifyType(), new LoginHelper.LoginListener<String>() {
            @Override
            public void onSuccess(String s) {
                goToSetPassword(user, code);
            }

            @Override
            public void onError(int code, final String msg) {
                // Errors hide loading and toast the server message; onFinish hides loading again.
                hideLoading();
                TGToast.showToast(msg);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    // Drops typed spaces from the account input
    private static CharSequence filterSpace(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only a single typed space is dropped; pasted text with spaces inside is kept because it
        // never equals " " alone, and returning null keeps the input as typed.
        if (source.equals(" "))
            return "";
        return null;
    }

    /**
     * Always returns FORGET_TYPE, so both the code request and the verification run as a password
     * reset.
     */
    private String getVerifyType() {
        return FORGET_TYPE;
    }

    private void setLoginButtonEnabled(boolean enabled) {
        // Enabling and disabling go through LoginHelper, which keeps the login button in line with
        // the other login screens.
        LoginHelper.setButtonEnable(loginButton, enabled);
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

    @Override
    protected void onResume() {
        super.onResume();

        // The "or" label is shown only for languages starting with "zh"; the null checks guard the
        // case where the layout has no such view.
        String language = LanguageUtils.getLanguage(getBaseContext());
        if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {
            if (orText != null) {
                orText.setVisibility(View.VISIBLE);
            }
        } else {
            if (orText != null) {
                orText.setVisibility(View.GONE);
            }
        }

        // Every resume cancels a running countdown and resets the label to its default text; a
        // cancelled countdown also makes the link clickable again, as its end would have.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            setSendCodeEnabled(true);
        }
        accountEditText.getCodeText().setText(R.string.get_validate_code);
        accountEditText.refreshSendCodeViewLocation();
    }
}
