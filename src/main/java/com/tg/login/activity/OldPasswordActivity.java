/*
 * Takes the current password and, if it is not blank after trimming, opens SetPasswordActivity
 * with it and closes itself. Nothing is checked against the server on this screen.
 */
package com.tg.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.login.R;

/**
 * Changing the password, first step: the current password; the new one is then set on the
 * password page, which sends both (modify_password).
 */
public class OldPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_old_password);
        hideActionBar();
        initView();
    }

    @Override
    protected void initView() {
        setClickBack(null);
        EditText oldPassword = findViewById(R.id.et_old_password);
        findViewById(R.id.login).setOnClickListener(v -> {
            String old = oldPassword.getText().toString().trim();
            // A blank entry just ignores the tap and shows no message.
            if (StringUtils.isEmpty(old)) {
                return;
            }
            Intent intent = new Intent(this, SetPasswordActivity.class);
            // These extras select SetPasswordActivity's modify flow, and pre_user_password hands
            // the typed old password on to it.
            intent.putExtra("start_type", "modify_password");
            intent.putExtra("isForget", true);
            intent.putExtra("isModifyPassword", 1);
            intent.putExtra("pre_user_password", old);
            startActivity(intent);
            // finish() drops this step from the back stack, so pressing Back on the next page
            // skips it.
            finish();
        });
    }
}
