/*
 * Lets the user enter and confirm a lock-bell password on an on-screen virtual keyboard, then
 * sends a hash of it to the server for one device. onCreate reads the intent extras and picks a
 * layout from start_type, and initView wires the two TGEditText fields, the keyboard helper and
 * two text watchers. Each edit runs through a watcher, which sets the right/error icons and calls
 * checkInputsAndEnableButton. The button is therefore enabled only when both fields hold the same
 * text of at least passwordMinLength characters. onClick passes the trimmed password to
 * submitPassword, which hashes it with calcPasswordHash and on success hands off to
 * onPasswordSetSuccess.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welveto.custom.R;
import com.base.BaseActivity;
import com.zaldefen.view.VirtualKeyboardView;
import com.zaldefen.view.VirtualKeyboardViewHelper;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.appcommon.android.EcKey;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EmptyBean;
import com.tg.login.view.TGEditText;
import com.tg.loginex.helper.LockBellUserHelper;
import com.tg.loginex.helper.LoginHelper;
import com.widget.TGButton;

public class LockBellSetPasswordActivity extends BaseActivity implements View.OnClickListener {
    public TGEditText passwordEdit;
    public TGEditText confirmPasswordEdit;
    public TGButton loginButton;
    /**
     * Whether the passwords are shown as plain text; togglePasswordVisibility flips it on each
     * checkbox tap.
     */
    public boolean isCheckBox = false;
    VirtualKeyboardViewHelper virtualKeyboardViewHelper;

    public String account;
    public String startType;
    public String verifyCode;
    public String wifiUuid;
    /**
     * Non-null after onCreate, because a missing extra is replaced by an empty string.
     */
    public String startBindInfo = "";
    public DeviceItem deviceItem;

    public static final String TAG = "LockBellSetPasswordActivity";
    /**
     * Minimum length used by both watchers, the focus handler and checkInputsAndEnableButton;
     * initView overwrites the initial 8 with MIN_PWD_LENGTH, so 6 is the value those checks see.
     */
    public int passwordMinLength = 8;
    public static final int MIN_PWD_LENGTH = 6;
    /**
     * Passed to setLetterOrDigitFilterSymbolsLength for both fields.
     */
    public static final int MAX_PWD_LENGTH = 8;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        // start_type chooses the layout here, the title in initView, and where
        // onPasswordSetSuccess and finishSettingPassword navigate; lock_bell_add_device_password
        // selects the add-device layout and any other value selects the register layout.
        startType = getIntent().getStringExtra("start_type");
        if (StringUtils.equalsIgnoreCase("lock_bell_add_device_password", startType)) {
            setContentView(TGResources.redirectLayout(this, com.tg.login.R.layout.activity_add_loclbell_setpwd,
                    LoginActivity.class.getSimpleName()));
        } else {
            setContentView(TGResources.redirectLayout(this, com.tg.login.R.layout.activity_loclbell_setpwd_register,
                    LoginActivity.class.getSimpleName()));
        }

        hideActionBar();
        StatusBarUtil.setStatusBarTransparent(this);
        account = intent.getStringExtra("account");
        verifyCode = intent.getStringExtra("code");
        wifiUuid = intent.getStringExtra("wifi_uuid");
        startBindInfo = intent.getStringExtra("start_bind_info");
        if (startBindInfo == null) {
            startBindInfo = "";
        }

        // When present, its uuid is used in submitPassword instead of wifiUuid.
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        initView();
    }

    @Override
    public void initView() {
        // The forget-password flow reuses the register layout and only changes its title.
        if (StringUtils.equalsIgnoreCase("lock_bell_forget_password", startType)) {
            TextView titleView = findViewById(com.tg.login.R.id.tv_title);
            titleView.setText(R.string.forget_pwd);
        }

        setClickBack((view -> onBackClicked(view)));
        loginButton = findViewById(com.tg.login.R.id.login);
        passwordEdit = findViewById(com.tg.login.R.id.editText);
        confirmPasswordEdit = findViewById(com.tg.login.R.id.editText2);
        passwordEdit.setTypeface(FontUtil.getMedium());
        confirmPasswordEdit.setTypeface(FontUtil.getMedium());
        confirmPasswordEdit.setCheckBoxClickListener(view -> onCheckBoxClicked(view));
        // Set before any watcher is attached, so every length check that follows compares against
        // 6.
        passwordMinLength = MIN_PWD_LENGTH;
        passwordEdit.setHint(R.string.txt_input_num6);

        passwordEdit.setInputType(16);
        confirmPasswordEdit.setInputType(16);

        passwordEdit.setLetterOrDigitFilterSymbolsLength(MAX_PWD_LENGTH);
        confirmPasswordEdit.setLetterOrDigitFilterSymbolsLength(MAX_PWD_LENGTH);
        // Created only once, so a repeated initView call reuses the existing helper and its state.
        if (virtualKeyboardViewHelper == null) {
            virtualKeyboardViewHelper = new VirtualKeyboardViewHelper();
        }
        // Keystrokes come back through onKeyboardInput with the id of the field being edited; the
        // click and focus handlers set that id through showVirtualKeyboardView.
        virtualKeyboardViewHelper.initVirtualKeyboardView(this,
                (VirtualKeyboardView) findViewById(com.tg.login.R.id.virtual_keyboardView),
                (id, text) -> onKeyboardInput(id, text));

        virtualKeyboardViewHelper.showLayoutBack();
        // Applied to the inner edit text of both fields, so input goes through the virtual
        // keyboard.
        virtualKeyboardViewHelper.hideSoftInputMode(this, passwordEdit.getEditText());
        virtualKeyboardViewHelper.hideSoftInputMode(this, confirmPasswordEdit.getEditText());

        passwordEdit.setOnFocusChangeListener((view, hasFocus) -> onPasswordFocusChanged(view, hasFocus));
        passwordEdit.setOnClickListener(view -> onPasswordEditClicked(view));
        loginButton.setOnClickListener(this);

        // Run once before the watchers exist, so the button starts in the state that matches the
        // initial (normally empty) fields.
        checkInputsAndEnableButton();
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String confirmText = confirmPasswordEdit.getText();
                TGLog.d(TAG, "s.length = " + text.length() + ",.text.length = " + confirmText.length());
                passwordEdit.setImageVisibility(text.length() >= passwordMinLength ? View.VISIBLE : View.GONE);
                // When both fields are empty, both icons are cleared and the comparisons below are
                // skipped.
                if (StringUtils.isEmpty(text) && StringUtils.isEmpty(confirmText)) {
                    passwordEdit.setImageVisibility(View.GONE);
                    confirmPasswordEdit.setImageVisibility(View.GONE);
                    checkInputsAndEnableButton();
                    return;
                }
                if (text.length() >= passwordMinLength) {
                    passwordEdit.setImageResource(com.tg.login.R.mipmap.right);
                    passwordEdit.setImageVisibility(View.VISIBLE);
                    if (text.equals(confirmText)) {
                        confirmPasswordEdit.setImageResource(com.tg.login.R.mipmap.right);
                    } else {
                        confirmPasswordEdit.setImageResource(com.tg.login.R.mipmap.error);
                    }
                    confirmPasswordEdit.setImageVisibility(View.VISIBLE);
                    checkInputsAndEnableButton();
                } else {
                    // Password too short: the password icon was already hidden above, and the
                    // confirm icon becomes error only when confirm text exists, while its
                    // visibility is left as it was.
                    if (!StringUtils.isEmpty(confirmText)) {
                        confirmPasswordEdit.setImageResource(com.tg.login.R.mipmap.error);
                    }
                    checkInputsAndEnableButton();
                }


            }
        });

        confirmPasswordEdit.setOnFocusChangeListener((view, hasFocus) -> onConfirmFocusChanged(view, hasFocus));
        confirmPasswordEdit.setOnClickListener(view -> onConfirmEditClicked(view));
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String pwdText = passwordEdit.getText();
                TGLog.d(TAG, "s.length = " + text.length() + ",.text.length = " + pwdText.length());
                if (pwdText.length() < passwordMinLength) {
                    passwordEdit.setImageResource(com.tg.login.R.mipmap.error);
                }
                if (StringUtils.isEmpty(text) && StringUtils.isEmpty(pwdText)) {
                    passwordEdit.setImageVisibility(View.GONE);
                    confirmPasswordEdit.setImageVisibility(View.GONE);
                    checkInputsAndEnableButton();
                    return;
                }
                // Unlike the password watcher, any non-empty pair makes both icons visible.
                passwordEdit.setImageVisibility(View.VISIBLE);
                confirmPasswordEdit.setImageVisibility(View.VISIBLE);
                if (pwdText.length() < passwordMinLength) {
                    passwordEdit.setImageResource(com.tg.login.R.mipmap.error);
                } else if (pwdText.equals(text)) {
                    passwordEdit.setImageResource(com.tg.login.R.mipmap.right);
                    confirmPasswordEdit.setImageResource(com.tg.login.R.mipmap.right);
                } else {
                    confirmPasswordEdit.setImageResource(com.tg.login.R.mipmap.error);
                }

                // Runs after the match check, so a short confirm text shows error even when it
                // equals an equally short password.
                if (text.length() < passwordMinLength) {
                    confirmPasswordEdit.setImageResource(com.tg.login.R.mipmap.error);
                }
                checkInputsAndEnableButton();

            }
        });
        // Hidden last, so the screen opens with no icons whatever the setup above displayed.
        passwordEdit.setImageVisibility(View.GONE);
        confirmPasswordEdit.setImageVisibility(View.GONE);

    }

    /**
     * Points the virtual keyboard at this field and seeds it with the current text, so the next
     * keystrokes continue from what is already there.
     */
    private void onPasswordEditClicked(View view) {
        String text = passwordEdit.getText();
        if (virtualKeyboardViewHelper != null) {
            virtualKeyboardViewHelper.showVirtualKeyboardView(passwordEdit.getId());
            virtualKeyboardViewHelper.setCurEditText(text);
        }
    }

    /**
     * The helper delivers the whole text, not one key: it replaces the field content and moves the
     * cursor to the end. Ids that match neither field are ignored.
     */
    public final void onKeyboardInput(int id, String text) {
        if (id == passwordEdit.getId()) {
            passwordEdit.setText(text);
            passwordEdit.setSelection(text.length());
        } else if (id == confirmPasswordEdit.getId()) {
            confirmPasswordEdit.setText(text);
            confirmPasswordEdit.setSelection(text.length());
        }
    }

    private void onConfirmEditClicked(View view) {
        String text = confirmPasswordEdit.getText();
        if (virtualKeyboardViewHelper != null) {
            virtualKeyboardViewHelper.showVirtualKeyboardView(confirmPasswordEdit.getId());
            virtualKeyboardViewHelper.setCurEditText(text);
        }
    }

    private void onBackClicked(View view) {
        finishSettingPassword();
    }

    private void onCheckBoxClicked(View view) {
        togglePasswordVisibility();
    }

    /**
     * On gaining focus, switches the keyboard to the confirm field and marks with a visible error
     * icon a password that is too short or a confirm text that differs from it; losing focus
     * changes nothing.
     */
    public final void onConfirmFocusChanged(View view, boolean hasFocus) {
        TGLog.d(TAG, "hasFocus = " + hasFocus);
        if (hasFocus) {
            String text = confirmPasswordEdit.getText();
            if (virtualKeyboardViewHelper != null) {
                virtualKeyboardViewHelper.showVirtualKeyboardView(confirmPasswordEdit.getId());
                virtualKeyboardViewHelper.setCurEditText(text);
            }
            String pwdText = passwordEdit.getText();
            String confirmText = confirmPasswordEdit.getText();
            if (pwdText.length() < passwordMinLength) {
                passwordEdit.setImageResource(com.tg.login.R.mipmap.error);
                passwordEdit.setImageVisibility(View.VISIBLE);
            }
            if (!confirmText.equals(pwdText)) {
                confirmPasswordEdit.setImageResource(com.tg.login.R.mipmap.error);
                confirmPasswordEdit.setImageVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Relies on virtualKeyboardViewHelper having been created in initView before this listener was
     * attached.
     */
    public final void onPasswordFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            String text = passwordEdit.getText();
            virtualKeyboardViewHelper.showVirtualKeyboardView(passwordEdit.getId());
            virtualKeyboardViewHelper.setCurEditText(text);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.tg.login.R.id.login || id == com.module.commonui.R.id.button_with_text) {
            // The password is trimmed before hashing, and the keyboard is hidden before the
            // request starts.
            String password = passwordEdit.getText().trim();
            if (virtualKeyboardViewHelper != null) {
                virtualKeyboardViewHelper.hideVirtualKeyboardView();
            }
            submitPassword(password);
        }
    }

    /**
     * Checks trimmed texts, unlike the watchers' icon logic; e.g. with minimum 6,
     * "abc123"/"abc123" enables the button, while "abc12"/"abc12" and "abc123"/"abc124" disable
     * it.
     */
    public final void checkInputsAndEnableButton() {
        String pwdText = passwordEdit.getText().trim();
        String confirmText = confirmPasswordEdit.getText().trim();
        if (TextUtils.isEmpty(pwdText) || TextUtils.isEmpty(confirmText)
                || pwdText.length() < passwordMinLength || confirmText.length() < passwordMinLength || !pwdText.equals(confirmText)) {
            LoginHelper.setButtonEnable(loginButton, false);
        } else {
            LoginHelper.setButtonEnable(loginButton, true);
        }
    }

    /**
     * Driven only by the confirm field's checkbox, but both fields switch between plain and masked
     * text together; afterwards the cursor of each non-empty field is placed at the length of its
     * trimmed text.
     */
    public final void togglePasswordVisibility() {
        isCheckBox = !isCheckBox;
        TGLog.d(TAG + "-log", "isCheckBox =" + isCheckBox);
        confirmPasswordEdit.getCheckBox().setBackgroundResource(isCheckBox ? R.drawable.ic_brirolin_global_icon_password_visible : R.drawable.ic_brirolin_global_icon_password_invisible);
        if (isCheckBox) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (passwordEdit.getText().trim().length() > 0) {
            passwordEdit.setSelection(passwordEdit.getText().trim().length());
        }
        if (confirmPasswordEdit.getText().trim().length() > 0) {
            confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().trim().length());
        }
    }

    /**
     * The target is deviceItem's uuid when a device was passed, otherwise wifi_uuid; with an empty
     * uuid nothing is sent and no message is shown. An error shows a send-failed toast, and
     * success goes on to onPasswordSetSuccess.
     */
    public final void submitPassword(String password) {
        String uuid = (deviceItem != null) ? deviceItem.uuid : wifiUuid;
        if (!StringUtils.isEmpty(uuid)) {
            LockBellUserHelper.lockBellSetPwd(uuid, calcPasswordHash(uuid, password), new LoginHelper.LoginListener<EmptyBean>() {
                @Override
                public void onError(int errorCode, String errorInfo) {
                    TGLog.d("errorCode = " + errorCode + ", errorInfo = " + errorInfo);
                    TGToast.showToast(R.string.camera_send_failed);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(EmptyBean content) {
                    TGLog.d("content = " + content);
                    onPasswordSetSuccess();
                }
            });
        }
    }

    public final void onPasswordSetSuccess() {
        // Posted to the UI thread because it navigates and shows a toast. The add-device flow
        // opens the device list page; other flows close this screen and confirm the change with a
        // toast.
        TGThreadPool.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.equalsIgnoreCase("lock_bell_add_device_password", startType)) {
                    TGBusiness.getAppModule().goToDeviceListPage(LockBellSetPasswordActivity.this);
                } else {
                    finish();
                    TGToast.showToast(R.string.modify_password_success);
                }
            }
        });
    }

    /**
     * Back handling: the add-device flow also opens the device list page before this screen
     * finishes, while other flows only finish.
     */
    public final void finishSettingPassword() {
        if (StringUtils.equalsIgnoreCase("lock_bell_add_device_password", startType)) {
            TGBusiness.getAppModule().goToDeviceListPage(LockBellSetPasswordActivity.this);
        }
        finish();
    }

    /**
     * Combines the password, the stored pre_user_id preference as a decimal string and the device
     * uuid through EcKey.calcH1. Any exception yields an empty string, which submitPassword sends
     * on as the hash.
     */
    public final String calcPasswordHash(String uuid, String passwordEdit) {
        int interDomainUserId = PreferenceUtil.getInt(this, "pre_user_id");
        try {
            return EcKey.calcH1(passwordEdit, String.valueOf(interDomainUserId), uuid);
        } catch (Exception e) {
            // ignore exception
        }
        return "";
    }

    /**
     * Forwards the account, the device and several extras of the current intent to
     * LockBellSetPasswordSuccessActivity with start_type lock_bell_setting_password, then finishes
     * so back does not return here; isModifyPassword defaults to 0.
     */
    public final void gotoSuccessPage() {
        Intent successPageIntent = new Intent(this, LockBellSetPasswordSuccessActivity.class);
        successPageIntent.putExtra("account", account);
        successPageIntent.putExtra("ext_device_info", deviceItem);
        successPageIntent.putExtra("start_type", "lock_bell_setting_password");
        successPageIntent.putExtra("pre_user_password", getIntent().getStringExtra("pre_user_password"));
        successPageIntent.putExtra("start_bind_info", getIntent().getStringExtra("start_bind_info"));
        successPageIntent.putExtra("isModifyPassword", getIntent().getIntExtra("isModifyPassword", 0));
        startActivity(successPageIntent);
        finish();
    }
}
