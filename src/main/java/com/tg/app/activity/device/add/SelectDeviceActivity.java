/*
 * Offers ways forward when a device was not found: searching for it over Wi-Fi, opening the
 * bind-history list, or typing its id into a help dialog. The dialog's view is wired up by
 * bindViews through the fragment's listener. The next button is enabled only while the trimmed
 * text is exactly 12 characters long, and a tap sends that text to the bind screen tagged
 * "device_from_histroy".
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.fragment.BlurDialogFragment;
import com.tg.app.helper.ActivityHelper;

public class SelectDeviceActivity extends BaseActivity {
    private static final String LOG_TAG = "SelectDeviceActivity";

    /**
     * The exact length the typed id must have before next is enabled.
     */
    private static final int UUID_LENGTH = 12;

    private EditText uuidEdit;
    private Button nextButton;


    /**
     * Binds with the trimmed text, the same text whose length afterTextChanged checks.
     */
    private void bindDevice() {
        ActivityHelper.goToBindActivity(this, uuidEdit.getText().toString().trim(), "device_from_histroy");
    }

    private void onNextClick(View v) {
        // Reports the click before binding.
        AddDeviceReportHelper.onEventClickByName(LOG_TAG, "btn_scan_qrcode_next");
        bindDevice();
    }

    /**
     * Receives the dialog's root view; the button starts disabled until the text reaches the
     * required length.
     */
    private void bindViews(View view) {
        nextButton = view.findViewById(R.id.btn_scan_qrcode_next);
        ActivityHelper.setButtonEnable(nextButton, false);
        uuidEdit = view.findViewById(R.id.edt_scan_qrcode_uuid);
        uuidEdit.setTextIsSelectable(true);
        nextButton.setOnClickListener(this::onNextClick);
        uuidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String uuid = s.toString().trim();
                // Enables next only at exactly 12 characters; 11 or 13 characters leave it
                // disabled.
                ActivityHelper.setButtonEnable(nextButton, uuid.length() == UUID_LENGTH);
            }
        });
    }

    private void showHelpDialog() {
        BlurDialogFragment fragment = BlurDialogFragment.newInstance();
        // uuidEdit and nextButton stay null until the fragment calls this listener with its view.
        fragment.setBlurDialogListener(this::bindViews);
        fragment.show(getFragmentManager(), SelectDeviceActivity.class.getSimpleName());
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.txt_scan_no_result);
        setClickBack(null);
        findViewById(R.id.rl_new_device).setOnClickListener(this::onSearchWifiClick);
        findViewById(R.id.tv_textview).setOnClickListener(this::onHelpClick);
        findViewById(R.id.rel_device_info_id).setOnClickListener(this::onHistoryClick);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_type);
        hideActionBar();
        initView();
    }

    private void onHelpClick(View v) {
        showHelpDialog();
    }

    private void onSearchWifiClick(View v) {
        ActivityHelper.goToSearchWifi(this);
    }

    private void onHistoryClick(View v) {
        ActivityHelper.goToBindHistroyDeviceListActivity(this);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
