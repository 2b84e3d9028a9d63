/*
 * Confirms that a sharing invitation was sent by email, showing the owner info from the SHARE_TEXT
 * extra inside the txt_sent_mail_success template. The next button goes to the device list and the
 * toolbar back button closes the screen. The text is filled in during initView and again on every
 * resume.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.ResourcesUtil;

public class ShareEmailResultActivity extends BaseActivity {

    /**
     * Intent extra key whose string value is placed into the success message.
     */
    public static final String SHARE_TEXT = "share_owner_info";

    private TextView mailSuccessView;
    private String ownerInfo;

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // The view with id app_icon is the one that receives the success text.
        mailSuccessView = findViewById(R.id.app_icon);

        updateSentMailText();

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.gotoDeviceListPage(ShareEmailResultActivity.this);
            }
        });
        modifyToolBar(ResourcesUtil.getString(R.string.device_function_share), true);
        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView; Android rejects the request
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_email_result);

        Intent intent = getIntent();
        // Read before initView so the first text update already has the owner info. A missing
        // extra is formatted as "null".
        ownerInfo = intent.getStringExtra(SHARE_TEXT);
        hideActionBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSentMailText();
    }

    private void updateSentMailText() {
        // The format result is built even when the view is not yet found, but it is only applied
        // once the view exists.
        String mailAddressText = String.format(getString(R.string.txt_sent_mail_success), ownerInfo);
        if (mailSuccessView != null) {
            mailSuccessView.setText(mailAddressText);
        }
    }
}
