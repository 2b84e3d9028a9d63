package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.base.BaseActivity;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.login.R;

/**
 * The sign-in choice of the overseas build: Google, Facebook or LINE, or the account login
 * behind it. The sign-in services are not part of this build, so each of them comes back
 * cancelled and the user stays here; "log in with account" closes this screen (RESULT_CANCELED)
 * and shows the account login. RESULT_OK would tell the caller a sign-in finished.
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
        addButton(R.string.account_sign_in_google, "google");
        addButton(R.string.account_sign_in_facebook, "facebook");
        addButton(R.string.account_sign_in_line, "line");
        Button account = new Button(this);
        account.setId(R.id.account_login_with_account);
        account.setText(R.string.account_login_with_account);
        account.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        root.addView(account);
    }

    private void addButton(int textId, String platform) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(v -> onSignInCancelled(platform));
        root.addView(button);
    }

    /** What each sign-in answers here: the user did not grant access. */
    private void onSignInCancelled(String platform) {
        TGLog.i(TAG, "sign-in with " + platform + " cancelled");
        TGToast.showToast(R.string.account_sign_in_cancelled);
    }
}
