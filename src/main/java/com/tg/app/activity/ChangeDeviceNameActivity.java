/*
 * Edits a device's name. onCreate reads the device id, inflates the layout and then runs initView,
 * which must come after setContentView because it finds the views. initView fills the field with
 * the current name from the intent. save sends the trimmed name to the device-name service and, on
 * success, finishes with RESULT_OK and the saved name.
 */
package com.tg.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.module.device.info.DeviceInfoServiceManager;
import com.tg.app.R;

/** Renames a device on the server; the new name goes back to the caller as the result. */
public class ChangeDeviceNameActivity extends BaseActivity {

    /** The name in and out, as the device info screen names it. */
    static final String EXT_DEVICE_NAME = "ext_device_name";

    private EditText nameEdit;
    private long deviceId;

    @Override
    protected void initView() {
        nameEdit = findViewById(R.id.change_device_name_edit);
        nameEdit.setText(getIntent().getStringExtra(EXT_DEVICE_NAME));
        findViewById(R.id.change_device_name_save).setOnClickListener(v -> save());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_device_name);
        // A missing extra yields 0, which is sent to the service as "0".
        deviceId = getIntent().getLongExtra("ext_device_id", 0);
        modifyToolBar(R.string.home_change_device_name);
        initView();
    }

    private void save() {
        // Trimming saves "  Cam " as "Cam" and makes a blank-only entry fail the empty check.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.home_device_name_empty);
            return;
        }
        // The device id goes to the service as a string; the subscribe has no error callback.
        DeviceInfoServiceManager.createDeviceNameModifyService().request(String.valueOf(deviceId), name)
                .subscribe(resp -> {
                    if (resp.isSuccess) {
                        setResult(RESULT_OK, new Intent().putExtra(EXT_DEVICE_NAME, name));
                        finish();
                    } else {
                        // On failure the screen stays open with the text still in the field, so
                        // the user can retry.
                        showToast(resp.errorMsg);
                    }
                });
    }
}
