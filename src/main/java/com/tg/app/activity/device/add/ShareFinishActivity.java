/*
 * Closing screen of the share flow. Next goes to the device list and the toolbar back button
 * finishes the activity.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;

public class ShareFinishActivity extends BaseActivity {

    @Override
    protected void initView() {
        findViewById(R.id.next).setOnClickListener(this::onNextClicked);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClicked);
        modifyToolBar(null, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_finish_device);

        // initView runs after the layout is set, since its findViewById lookups need the inflated
        // views.
        initView();
        hideActionBar();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onNextClicked(View view) {
        ActivityHelper.gotoDeviceListPage(this);
    }
}
