/*
 * Collects a new password twice and submits it through one of several account flows, chosen by
 * intent extras that onCreate reads. initView attaches text watchers and focus listeners to two
 * TGEditText fields. These show right or error icons and, through refreshConfirmButton, enable the
 * submit button only when both entries match and reach minLength. For the
 * lock_bell_setting_password start type, minLength drops to six, a VirtualKeyboardView feeds text
 * into the field it was opened for via inputToEdit, and onClick encrypts the password for the
 * device and sends it with LockBellUserHelper. Other start types go through submitPassword to
 * bind, change, reset or register calls, whose listeners show a dialog or a toast and hide loading
 * on finish.
 */
package com.tg.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.zaldefen.view.VirtualKeyboardView;
import com.zaldefen.view.VirtualKeyboardViewHelper;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.EcKey;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.LoginBean;
import com.tg.data.http.entity.SetPasswordBean;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
import com.tg.loginex.helper.LockBellUserHelper;
import com.tg.loginex.helper.LoginHelper;
import com.tg.loginex.helper.LoginVerify;
import com.widget.TGButton;

/**
 * Acts as the click listener only for the submit button set up in initView, though onClick also
 * accepts R.id.button_with_text.
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SetPasswordActivity.class.getSimpleName();
    /**
     * Flipped by togglePasswordVisible; true means both fields use
     * HideReturnsTransformationMethod, false means PasswordTransformationMethod.
     */
    private boolean passwordVisible = false;
    private TGEditText passwordEdit;
    private TGEditText confirmPasswordEdit;

    private String account;
    private String verifyCode;

    private TGButton loginButton;
    /**
     * Read from the isForget extra with default false; submitPassword checks it only after the
     * bind_phone start type.
     */
    private boolean isForget;
    private String startType;
    /**
     * Read from the isModifyPassword extra; only the value 1, together with isForget, selects
     * changePassword.
     */
    private int modifyPasswordFlag = 0;
    /**
     * Kept non-null: onCreate replaces a missing start_bind_info extra with an empty string before
     * bindAccount can receive it.
     */
    private String bindInfo = "";

    /**
     * Threshold for every icon and button check; stays at PASSWORD_MIN_LENGTH's 8 unless initView
     * lowers it to LOCK_BELL_PASSWORD_MIN_LENGTH for the lock bell flow.
     */
    private int minLength = 8;
    private static final int PASSWORD_MIN_LENGTH = 8;
    private static final int LOCK_BELL_PASSWORD_MIN_LENGTH = 6;

    /**
     * Filled only for the lock bell start type; setLockBellPassword does nothing while it is null.
     */
    private DeviceItem deviceItem;
    /**
     * Created only in initView's lock bell branch, so other flows leave it null and most callers
     * check for that first.
     */
    VirtualKeyboardViewHelper virtualKeyboardViewHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView installs the content, so this
        // call cannot move below it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layResId = TGResources.redirectLayout(this, R.layout.activity_setpwd_register, LoginActivity.class.getSimpleName());
        setContentView(layResId);
        Intent intent = getIntent();
        hideActionBar();
        StatusBarUtil.setStatusBarTransparent(this);
        this.startType = getIntent().getStringExtra("start_type");
        this.account = intent.getStringExtra("account");
        this.verifyCode = intent.getStringExtra("code");
        this.bindInfo = intent.getStringExtra("start_bind_info");
        if (bindInfo == null) {
            bindInfo = "";
        }
        // Device info is read only for the lock bell flow, which is the only path that uses
        // deviceItem.
        if (StringUtils.equalsIgnoreCase("lock_bell_setting_password", startType)) {
            deviceItem = getIntent().getParcelableExtra("ext_device_info");
        }
        this.modifyPasswordFlag = intent.getIntExtra("isModifyPassword", 0);
        this.isForget = intent.getBooleanExtra("isForget", false);
        // initView runs last because it branches on startType and minLength, so the extras must
        // already be read.
        initView();
    }

    @Override
    protected void initView() {
        // The toolbar back action shares handleBackPressed: the lock bell flow closes at once, and
        // the other flows ask first.
        setClickBack(this::onBackClicked);
        loginButton = (TGButton) findViewById(R.id.login);
        passwordEdit = (TGEditText) findViewById(R.id.editText);
        confirmPasswordEdit = (TGEditText) findViewById(R.id.editText2);
        passwordEdit.setTypeface(FontUtil.getMedium());
        confirmPasswordEdit.setTypeface(FontUtil.getMedium());

        // Only the confirm field's check box is wired; togglePasswordVisible changes the masking
        // of both fields together.
        confirmPasswordEdit.setCheckBoxClickListener(this::onVisibilityToggleClick);

        if (StringUtils.equalsIgnoreCase("lock_bell_setting_password", startType)) {
            minLength = LOCK_BELL_PASSWORD_MIN_LENGTH;
            passwordEdit.setHint(R.string.txt_input_num6);
            passwordEdit.setInputType(16);
            confirmPasswordEdit.setInputType(16);
            passwordEdit.setLetterOrDigitFilterSymbolsLength(PASSWORD_MIN_LENGTH);
            confirmPasswordEdit.setLetterOrDigitFilterSymbolsLength(PASSWORD_MIN_LENGTH);
            // An existing helper is reused, so calling initView a second time would not replace
            // it.
            if (virtualKeyboardViewHelper == null)
                virtualKeyboardViewHelper = new VirtualKeyboardViewHelper();
            VirtualKeyboardView virtualKeyboardView =
                    (VirtualKeyboardView) findViewById(R.id.virtual_keyboardView);
            //传递虚拟键盘需要控制的editText
            virtualKeyboardViewHelper.initVirtualKeyboardView(this, virtualKeyboardView,
                    this::inputToEdit);
            virtualKeyboardViewHelper.showLayoutBack();
            virtualKeyboardViewHelper.hideSoftInputMode(this, passwordEdit.getEditText());
            virtualKeyboardViewHelper.hideSoftInputMode(this, confirmPasswordEdit.getEditText());
            // Focus and click both open the virtual keyboard for the password field and hand its
            // current text to setCurEditText.
            passwordEdit.setOnFocusChangeListener(this::showKeyboardOnPasswordFocus);

            passwordEdit.setOnClickListener(this::showKeyboardForPasswordEdit);
        } else {
            passwordEdit.setLetterOrDigitFilterSymbolsLength();
            confirmPasswordEdit.setLetterOrDigitFilterSymbolsLength();
        }
        loginButton.setOnClickListener(this);
        // Runs once while both fields are empty, so the button starts disabled.
        refreshConfirmButton();
        passwordEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // With minLength 8, typing "abcd123" while confirm holds "x" hides the password icon
            // and sets confirm's icon to error. One more character, "abcd1234", shows right on the
            // password and error on confirm until confirm also reads "abcd1234".
            public void afterTextChanged(Editable s) {
                String passwdText = s.toString(), confirmText = confirmPasswordEdit.getText();
                TGLog.d(TAG, "s = " + passwdText.length() + ",.text = " + confirmText.length());
                passwordEdit.setImageVisibility(
                        passwdText.length() >= minLength ? View.VISIBLE : View.GONE);

                // When both fields are cleared, both icons are hidden and the method returns
                // early, so no stale error mark is left.
                if (StringUtils.isEmpty(passwdText) && StringUtils.isEmpty(confirmText)) {
                    passwordEdit.setImageVisibility(View.GONE);
                    confirmPasswordEdit.setImageVisibility(View.GONE);
                    refreshConfirmButton();
                    return;
                }
                if (passwdText.length() >= minLength) {
                    passwordEdit.setImageResource(R.mipmap.right);
                    passwordEdit.setImageVisibility(View.VISIBLE);
                    if (passwdText.equals(confirmText)) {
                        confirmPasswordEdit.setImageResource(R.mipmap.right);
                    } else {
                        confirmPasswordEdit.setImageResource(R.mipmap.error);
                    }
                    confirmPasswordEdit.setImageVisibility(View.VISIBLE);
                    refreshConfirmButton();
                } else {
                    // Only the confirm icon's image changes here; its visibility stays as it was.
                    if (!StringUtils.isEmpty(confirmText)) {
                        confirmPasswordEdit.setImageResource(R.mipmap.error);
                    }
                    refreshConfirmButton();
                }
            }
        });
        // The focus listener is set for every flow, but it opens the virtual keyboard only for the
        // lock bell start type.
        confirmPasswordEdit.setOnFocusChangeListener(this::onConfirmFocusChange);
        if (StringUtils.equalsIgnoreCase("lock_bell_setting_password", startType)) {
            confirmPasswordEdit.setOnClickListener(this::showKeyboardForConfirmEdit);
        }

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // With minLength 8 and password "abcd1234", confirm "abcd123" shows both icons with
            // error on confirm, and confirm "abcd1234" turns both to right. The password icon
            // keeps its previous image whenever the password is long enough but the entries
            // differ.
            public void afterTextChanged(Editable s) {
                String confirmText = s.toString(), passwdText = passwordEdit.getText();
                TGLog.d(TAG, "s = " + confirmText.length() + ",.text = " + passwdText.length());
                if (passwdText.length() < minLength) {
                    passwordEdit.setImageResource(R.mipmap.error);
                }
                if (StringUtils.isEmpty(confirmText) && StringUtils.isEmpty(passwdText)) {
                    passwordEdit.setImageVisibility(View.GONE);
                    confirmPasswordEdit.setImageVisibility(View.GONE);
                    refreshConfirmButton();
                    return;
                }
                // Once either field has text, both icons are shown; the password watcher, by
                // contrast, hides the password icon below minLength.
                passwordEdit.setImageVisibility(View.VISIBLE);
                confirmPasswordEdit.setImageVisibility(View.VISIBLE);
                if (passwdText.length() < minLength) {
                    passwordEdit.setImageResource(R.mipmap.error);
                } else if (passwdText.equals(confirmText)) {
                    passwordEdit.setImageResource(R.mipmap.right);
                    confirmPasswordEdit.setImageResource(R.mipmap.right);
                } else {
                    confirmPasswordEdit.setImageResource(R.mipmap.error);
                }
                // A short confirm entry is marked as an error even after the branch above.
                if (confirmText.length() < minLength) {
                    confirmPasswordEdit.setImageResource(R.mipmap.error);
                }
                refreshConfirmButton();

            }
        });
        // Both icons start hidden; the watchers and onConfirmFocusChange reveal them later.
        passwordEdit.setImageVisibility(View.GONE);
        confirmPasswordEdit.setImageVisibility(View.GONE);
    }

    /**
     * Opens the virtual keyboard keyed by this field's view id, the same id inputToEdit matches
     * on, and seeds it with the current text.
     */
    private void showKeyboardForPasswordEdit(View v) {
        String password = passwordEdit.getText();
        if (virtualKeyboardViewHelper != null) {
            virtualKeyboardViewHelper.showVirtualKeyboardView(passwordEdit.getId());
            virtualKeyboardViewHelper.setCurEditText(password);
        }
    }

    private void showKeyboardForConfirmEdit(View v) {
        String confirm = confirmPasswordEdit.getText();
        if (virtualKeyboardViewHelper != null) {
            virtualKeyboardViewHelper.showVirtualKeyboardView(confirmPasswordEdit.getId());
            virtualKeyboardViewHelper.setCurEditText(confirm);
        }
    }

    /**
     * Callback given to the virtual keyboard. It writes the whole value into the field whose id
     * matches, moves the cursor to the end, and ignores any other id.
     */
    private void inputToEdit(int viewId, String value) {
        if (viewId == passwordEdit.getId()) {
            passwordEdit.setText(value);
            passwordEdit.setSelection(value.length());
        } else if (viewId == confirmPasswordEdit.getId()) {
            confirmPasswordEdit.setText(value);
            confirmPasswordEdit.setSelection(value.length());
        }
    }

    /**
     * Lock bell submit: encrypts, then sends the value for deviceItem's uuid. On success a dialog
     * is posted to the UI thread; errors are only logged, with no toast.
     */
    private void setLockBellPassword(String password) {
        if (deviceItem != null) {
            String encryptPwd = encryptPassword(deviceItem.uuid, password);
            LoginHelper.LoginListener<EmptyBean> loginListener =
                    new LoginHelper.LoginListener<EmptyBean>() {
                        @Override
                        public void onSuccess(EmptyBean content) {
                            TGLog.d("content = " + content);
                            runSuccessDialogOnUi();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            TGLog.d("errorCode = " + code + ", errorInfo = " + msg);
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
            LockBellUserHelper.lockBellSetPwd(deviceItem.uuid, encryptPwd, loginListener);
        }
    }

    /**
     * Combines the password, the stored pre_user_id preference as a decimal string, and the device
     * uuid through EcKey.calcH1. Any exception yields an empty string, which setLockBellPassword
     * sends unchanged.
     */
    private String encryptPassword(String uuid, String password) {
        int userId = PreferenceUtil.getInt(this, "pre_user_id");
        try {
            return EcKey.calcH1(password, String.valueOf(userId), uuid);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Cancel in the exit dialog does nothing, so the user stays on this screen.
     */
    private static void onCancelClick(View v) {}

    /**
     * Confirm in the exit dialog closes this screen without sending anything.
     */
    private void onExitConfirmClick(View v) {
        finish();
    }

    private void onVisibilityToggleClick(View v) {
        this.togglePasswordVisible();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login || id == R.id.button_with_text) {
            // Only the trimmed first field is sent. The confirm text is not compared here; a match
            // shows only through the button state that refreshConfirmButton sets.
            final String passwd = passwordEdit.getText().trim();
            // Hides the virtual keyboard before submitting; it exists only in the lock bell flow.
            if (virtualKeyboardViewHelper != null) {
                virtualKeyboardViewHelper.hideVirtualKeyboardView();
            }

            if (StringUtils.equalsIgnoreCase("lock_bell_setting_password", startType)) {
                setLockBellPassword(passwd);
            } else {
                // The letters-or-digits check, with its toast, applies only to the non lock bell
                // flows.
                if (!StringUtils.isEnOrNum(passwd)) {
                    TGToast.showToast(R.string.pwd_isenandnum);
                    return;
                }
                submitPassword(passwd);
            }
        }
    }

    /**
     * Order matters: bind_phone wins over isForget, so startType "bind_phone" with isForget true
     * still calls bindAccount. Otherwise, isForget with modifyPasswordFlag 1 calls changePassword
     * with the pre_user_password extra, other isForget cases call resetPassword, and the rest call
     * registerPassword.
     */
    private void submitPassword(String passwd) {
        if (!StringUtils.isEmpty(startType) && startType.equals("bind_phone")) {
            this.bindAccount(this.account, passwd, verifyCode, bindInfo);
        } else if (isForget) {

            if (1 == modifyPasswordFlag) {
                String oldPwd = getIntent().getStringExtra("pre_user_password");
                this.changePassword(oldPwd, passwd);
            } else {
                this.resetPassword(this.account, passwd, this.verifyCode);
            }
        } else {
            this.registerPassword(this.account, passwd, this.verifyCode);
        }
    }

    private void onBackClicked(View v) {
        handleBackPressed();
    }

    /**
     * The lock bell flow leaves immediately. Other flows open a confirm dialog whose confirm
     * finishes this screen and whose cancel does nothing.
     */
    private void handleBackPressed() {
        if (StringUtils.equalsIgnoreCase("lock_bell_setting_password", startType)) {
            finish();
        } else {
            DialogUtil.openDlalog(SetPasswordActivity.this, getString(R.string.register_dialog_tile),
                    null, getString(R.string.brirolin_confirm), getString(R.string.dialog_cancel),
                    this::onExitConfirmClick, SetPasswordActivity::onCancelClick,
                    ResourcesUtil.getResources().getColor(R.color.drive_btn_record_selected));
        }
    }

    /**
     * Flips passwordVisible, swaps the check box drawable, then applies the matching
     * transformation to both fields so they always mask the same way.
     */
    private void togglePasswordVisible() {
        passwordVisible = !passwordVisible;
        TGLog.d(TAG + "-log", "isCheckBox =" + passwordVisible);
        confirmPasswordEdit.getCheckBox()
                .setBackgroundResource(passwordVisible ? R.drawable.ic_brirolin_global_icon_password_visible
                        : R.drawable.ic_brirolin_global_icon_password_invisible);
        if (passwordVisible) {
            // 明文
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmPasswordEdit
                    .setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            // 暗文
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordEdit
                    .setTransformationMethod(PasswordTransformationMethod.getInstance());

        }
        // Puts the cursor at the trimmed text's length in each field and skips fields that are
        // blank after trimming.
        if (passwordEdit.getText().trim().length() > 0) {
            passwordEdit.setSelection(passwordEdit.getText().trim().length());
        }
        if (confirmPasswordEdit.getText().trim().length() > 0) {
            confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().trim().length());
        }
    }


    /**
     * On success opens the device list and finishes this screen; on error shows the message from
     * the listener as a toast; onFinish hides the loading indicator.
     */
    private void bindAccount(final String loginName, final String password, String code,
            String bindInfo) {
        LoginHelper.LoginListener<LoginBean> loginListener =
                new LoginHelper.LoginListener<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean content) {
                        TGBusiness.getAppModule().goToDeviceListPage(SetPasswordActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                };
        LoginHelper.bindUser(loginName, password, code, bindInfo, loginListener);
    }

    /**
     * Success depends on startType. "modify_password" stores the new trimmed password with
     * LoginHelper.setPassword and shows a dialog leading to the device list. Any other start type
     * shows a dialog leading to LoginActivity.
     */
    private void resetPassword(String loginName, String password, String code) {
        LoginHelper.LoginListener<String> loginListener = new LoginHelper.LoginListener<String>() {
            @Override
            public void onSuccess(String content) {
                Intent i = new Intent();
                // NEW_TASK with CLEAR_TASK makes starting i replace the whole task with
                // LoginActivity, so back cannot return here; the flags matter only in the else
                // branch.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if ("modify_password".equals(startType)) {
                    LoginHelper.setPassword(passwordEdit.getText().trim());
                    showMessageDialog(R.string.modify_password_success);
                } else {
                    i.setClass(SetPasswordActivity.this, LoginActivity.class);
                    showResultDialog(R.string.change_password_success, i);
                }
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        };
        LoginVerify.forgetPwd(loginName, password, code, loginListener);
    }

    /**
     * After registration succeeds, a dialog leads to LoginActivity in a cleared task; errors
     * appear as toasts, and onFinish hides loading.
     */
    private void registerPassword(String account, String password, String code) {
        LoginHelper.LoginListener<SetPasswordBean> loginListener =
                new LoginHelper.LoginListener<SetPasswordBean>() {
                    @Override
                    public void onSuccess(SetPasswordBean content) {
                        Intent i = new Intent();
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.setClass(SetPasswordActivity.this, LoginActivity.class);
                        showResultDialog(R.string.register_success, i);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                };
        LoginVerify.setPasswordByRegister(account, password, code, loginListener);
    }

    /**
     * The old password comes from the pre_user_password extra, as submitPassword passes it;
     * success shows a dialog leading to the device list.
     */
    private void changePassword(String oldPass, String newPass) {
        LoginHelper.LoginListener<EmptyBean> loginListener =
                new LoginHelper.LoginListener<EmptyBean>() {
                    @Override
                    public void onError(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyBean content) {
                        showMessageDialog(R.string.modify_password_success);
                    }
                };
        LoginVerify.changePwd(oldPass, newPass, loginListener);
    }

    /**
     * The screen stays open until the dialog's confirm button starts i and then finishes this
     * activity.
     */
    private void showResultDialog(int msgId, final Intent i) {
        new TGAlertDialog(this).builder().setMessage(msgId).setPositiveButton(R.string.brirolin_confirm,
                v -> openIntentAndFinish(i, v)).show();
    }

    private void openIntentAndFinish(final Intent i, View v) {
        startActivity(i);
        finish();
    }

    /**
     * Confirm opens the device list and finishes this activity.
     */
    private void showMessageDialog(int msgId) {
        new TGAlertDialog(this).builder().setMessage(msgId)
                .setPositiveButton(R.string.brirolin_confirm, this::goToDeviceList).show();
    }

    private void goToDeviceList(View v) {
        TGBusiness.getAppModule().goToDeviceListPage(this);
        finish();
    }

    /**
     * Posts the dialog to the UI thread, so it is built there whatever thread the lock bell
     * listener runs on.
     */
    private void runSuccessDialogOnUi() {
        TGThreadPool.executeOnUiThread(this::showPasswordSuccessDialog);
    }

    /**
     * Confirm clears both fields instead of leaving, so the user remains on this screen.
     */
    private void showPasswordSuccessDialog() {
        new TGAlertDialog(this).builder(R.layout.dialog_custom_style2)
                .setMessage(R.string.txt_password_success)
                .setPositiveButton(R.string.sure, this::onClearClick).show();
    }

    private void onClearClick(View v) {
        clearInputs();
    }

    /**
     * With both fields empty, refreshConfirmButton always disables the button afterwards.
     */
    private void clearInputs() {
        confirmPasswordEdit.setText("");
        passwordEdit.setText("");
        refreshConfirmButton();
    }

    /**
     * Has no null check on the helper; it is registered only in initView's lock bell branch, after
     * the helper is created.
     */
    private void showKeyboardOnPasswordFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            String passwd = passwordEdit.getText();
            virtualKeyboardViewHelper.showVirtualKeyboardView(passwordEdit.getId());
            virtualKeyboardViewHelper.setCurEditText(passwd);
        }
    }

    /**
     * When the confirm field gains focus, the lock bell flow opens the virtual keyboard for it,
     * and every flow then marks both fields' current state.
     */
    private void onConfirmFocusChange(View v, boolean hasFocus) {
        TGLog.d(TAG, "hasFocus = " + hasFocus);
        if (hasFocus) {
            if (StringUtils.equalsIgnoreCase("lock_bell_setting_password", startType)) {
                String confirm = confirmPasswordEdit.getText();
                if (virtualKeyboardViewHelper != null) {
                    virtualKeyboardViewHelper.showVirtualKeyboardView(confirmPasswordEdit.getId());
                    virtualKeyboardViewHelper.setCurEditText(confirm);
                }
            }
            String passwd = passwordEdit.getText(), confirm = confirmPasswordEdit.getText();
            if (passwd.length() < minLength) {
                passwordEdit.setImageResource(R.mipmap.error);
                passwordEdit.setImageVisibility(View.VISIBLE);
            }
            // The mismatch is flagged as soon as focus arrives, even when confirm is empty:
            // password "abcd1234" with an empty confirm shows an error on confirm.
            if (!confirm.equals(passwd)) {
                confirmPasswordEdit.setImageResource(R.mipmap.error);
                confirmPasswordEdit.setImageVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Enables the button only when both trimmed entries are at least minLength long and equal.
     * With minLength 8, "abcd1234" twice enables it, and "abcd123" twice does not. A leading or
     * trailing space is trimmed before the check.
     */
    private void refreshConfirmButton() {
        String first = passwordEdit.getText().trim();
        String last = confirmPasswordEdit.getText().trim();
        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(last) && first.length() >= minLength
                && last.length() >= minLength && first.equals(last)) {
            LoginHelper.setButtonEnable(loginButton, true);
        } else {
            LoginHelper.setButtonEnable(loginButton, false);
        }
    }
}
