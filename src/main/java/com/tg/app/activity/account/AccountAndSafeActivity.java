/*
 * Shows the account screen: the stored nickname, plus rows that open nickname editing, password
 * change and an account page loaded through UriUtil. initView reads the nickname from the
 * pre_user_nick_name preference, and onResume reads it again, so a name saved by
 * ChangeNickNameActivity appears on return. Every click goes through onClick, which switches on
 * the view id.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.UriUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.login.activity.OldPasswordActivity;

public class AccountAndSafeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so onResume can refresh the text after initView has found the view.
     */
    private TextView accountNameView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_safe);
        hideActionBar();
        initView();
    }

    private void openGoogleBill(View view) {
        Intent intent = new Intent(this, GoogleBillActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        RelativeLayout toolBar = (RelativeLayout) findViewById(R.id.toolbar);
        ImageButton btn_back = (ImageButton) toolBar.findViewById(R.id.back_toolbar);
        TextView toolbat_title = (TextView) toolBar.findViewById(R.id.device_name);

        RelativeLayout account = (RelativeLayout) findViewById(R.id.account);
        RelativeLayout change_password = (RelativeLayout) findViewById(R.id.change_password);

        accountNameView = (TextView) account.findViewById(R.id.account_text);
        String nickName= PreferenceUtil.getString(this, "pre_user_nick_name");
        accountNameView.setText(nickName);

        toolbat_title.setText(R.string.account_info);
        btn_back.setOnClickListener(this);
        change_password.setOnClickListener(this);
        account.setOnClickListener(this);
        findViewById(R.id.other_account).setOnClickListener(this);

        modifyToolBar();
        // The billing row is always hidden on this screen.
        findViewById(R.id.rl_billing).setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account:
                Intent changeNickNameIntent = new Intent(this, ChangeNickNameActivity.class);
                startActivity(changeNickNameIntent);
                break;
            case R.id.change_password:
                Intent updatePasswordIntent= new Intent(this, OldPasswordActivity.class);
                startActivity(updatePasswordIntent);
                break;
            case R.id.other_account:
                Intent cloudService = new Intent(this, CloudServiceActivity.class);
                // The intent carries a fresh DeviceSettingsInfo with deviceID 0L under
                // settings_ext_device_info, alongside the URL that openServePlayImpl is given.
                DeviceSettingsInfo devInfo = new DeviceSettingsInfo();
                devInfo.deviceID = 0L;
                cloudService.putExtra("settings_ext_device_info", devInfo);

                String accountUrl = TGGlobalConfigHelper.getInstance().getSettingsAccount();
                // A null or empty configured link falls back to the built-in account route, so the
                // row always has a target.
                accountUrl = StringUtils.isEmpty(accountUrl) ? "#/pages/settings/account?" : accountUrl;

                UriUtil.openServePlayImpl(
                        this,
                        cloudService,
                        accountUrl,
                        getResources().getString(R.string.other_account),
                        0
                );
                break;
            case R.id.back_toolbar:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Read again on every resume, including the first right after initView, so the label
        // matches the preference after returning from nickname editing.
        String nickName= PreferenceUtil.getString(this, "pre_user_nick_name");
        accountNameView.setText(nickName);
        super.onResume();
    }
}
