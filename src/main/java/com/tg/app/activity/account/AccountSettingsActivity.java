/*
 * Account settings screen with rows that open the account-and-safety screen and the toolbox, and a
 * switch for the AI audio decoder. The switch state lives in the SETTINGS_ai_sound preference,
 * which defaults to false. Each click both saves that state and pushes it to MediaDecoderConfig,
 * keeping the two in step.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.media.MediaDecoderConfig;
import com.tg.loginex.helper.LoginHelper;

public class AccountSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_settings);
        hideActionBar();
        initView();
    }

    @Override
    protected void initView() {
        View account_user = findViewById(R.id.account_user);
        // Facebook, Google and Line logins hide the account row; any other channel value,
        // including null, leaves it visible.
        String loginChannel = LoginHelper.getLastLoginChannel();
        if( "LOGIN_CHANNEL_FACEBOOK".equals(loginChannel) ){
            account_user.setVisibility(View.GONE);
        }
        else if( "LOGIN_CHANNEL_GOOGLE".equals(loginChannel) ){
            account_user.setVisibility(View.GONE);
        }
        else if( "LOGIN_CHANNEL_LINE".equals(loginChannel) ){
            account_user.setVisibility(View.GONE);
        }

        findViewById(R.id.account_user).setOnClickListener(this::openAccountSafe);
        findViewById(R.id.account_toolbox).setOnClickListener(this::openToolBox);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);

        boolean aiSoundSwitch = PreferenceUtil.getBoolean(TGApplicationBase.getApplicationContext(),
                                                          "SETTINGS_ai_sound",
                                                          false);
        Switch switch_ai_sound = findViewById(R.id.sw_settings_ai_sound);
        switch_ai_sound.setChecked(aiSoundSwitch);
        // A click listener is used rather than a checked-change listener, so the setChecked call
        // above triggers no write. By the time this runs, isChecked already holds the toggled
        // value.
        switch_ai_sound.setOnClickListener( (View v) ->{
            PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), "SETTINGS_ai_sound", switch_ai_sound.isChecked());
            MediaDecoderConfig.getInstance().setUseAudioAIDecoder(switch_ai_sound.isChecked());
        });
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void openToolBox(View view) {
        startActivity(new Intent(getBaseContext(), ToolBoxActivity.class));
    }

    private void openAccountSafe(View view) {
        startActivity(new Intent(getBaseContext(), AccountAndSafeActivity.class));
    }

    private void onBackClick(View view) {
        finish();
    }

}
