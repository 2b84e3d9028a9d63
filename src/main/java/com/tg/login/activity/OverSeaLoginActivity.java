package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.base.BaseActivity;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.http.entity.LoginBean;
import com.tg.login.R;
import com.tg.loginex.helper.LoginHelper;
import com.tg.stub.signin.SignInService;
import com.welveto.custom.config.ApiUrl;

import java.util.Locale;

/**
 * The sign-in choice of the overseas build: Google, Facebook or LINE, or the account login
 * behind it. A sign-in the user grants hands its code to the cloud (/app/user/openid/...): a bound
 * account opens the device list and closes this screen (RESULT_OK), an unbound one goes on to
 * binding a phone or e-mail; a cancelled one leaves the user here. "log in with account" closes
 * this screen (RESULT_CANCELED) and shows the account login.
 */
public class OverSeaLoginActivity extends BaseActivity {

    private static final String TAG = "OverSeaLoginActivity";

    private LinearLayout root;

    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, OverSeaLoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        setContentView(root);
        initView();
    }

    @Override
    protected void initView() {
        addButton(R.string.account_sign_in_google, "google", ApiUrl.APP_GOOGLE_TOKEN);
        addButton(R.string.account_sign_in_facebook, "facebook", ApiUrl.APP_FACEBOOK_TOKEN);
        addButton(R.string.account_sign_in_line, "line", ApiUrl.APP_LINE_TOKEN);
        Button account = new Button(this);
        account.setId(R.id.account_login_with_account);
        account.setText(R.string.account_login_with_account);
        account.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        root.addView(account);
    }

    private void addButton(int textId, String platform, String path) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(v -> SignInService.authorize(platform, new SignInService.Callback() {
            @Override
            public void onGranted(String code) {
                LoginHelper.loginByOpenId(path, "LOGIN_CHANNEL_" + platform.toUpperCase(Locale.ROOT), code, signedIn);
            }

            @Override
            public void onCancelled() {
                TGLog.i(TAG, "sign-in with " + platform + " cancelled");
                TGToast.showToast(R.string.account_sign_in_cancelled);
            }
        }));
        root.addView(button);
    }

    private final LoginHelper.LoginListener<LoginBean> signedIn = new LoginHelper.LoginListener<LoginBean>() {
        @Override
        public void onError(int code, String message) {
            TGToast.showToast(message);
        }

        @Override
        public void onSuccess(LoginBean content) {
            if (TextUtils.isEmpty(content.access_token)) {
                startActivity(new Intent(OverSeaLoginActivity.this, RegisterActivity.class)
                        .putExtra("start_type", "bind_phone").putExtra("start_bind_info", content.bind_info));
                return;
            }
            TGBusiness.getAppModule().goToDeviceListPage(OverSeaLoginActivity.this);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFinish() {
        }
    };
}
