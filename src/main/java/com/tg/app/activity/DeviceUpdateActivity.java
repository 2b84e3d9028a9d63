/*
 * Shows a device's firmware version and, when an update is available, lets the user start it.
 * upgrade posts the device id; on success it stores a FirmwareUpgrade row stamped with the current
 * time, enqueues UpgradeService and closes with RESULT_OK. onCreate must have the settings extra
 * before initView runs, because the views and the request all read info.
 */
package com.tg.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.service.UpgradeService;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.config.ApiUrl;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Firmware upgrade of a device: asks the server to upgrade it, records the upgrade for
 * UpgradeService (which the device list polls for progress) and goes back.
 */
public class DeviceUpdateActivity extends BaseActivity {

    /**
     * Set once in onCreate and then read by initView and by the request callbacks.
     */
    private DeviceSettingsInfo info;

    @Override
    protected void initView() {
        findViewById(R.id.back_toolbar).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.device_update_version)).setText(getString(R.string.hard_now_version, info.version));
        // Without hasDeviceUpdate the start button is disabled, so its click listener never fires.
        findViewById(R.id.device_update_start).setEnabled(info.hasDeviceUpdate);
        findViewById(R.id.device_update_start).setOnClickListener(v -> upgrade());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_update);
        info = getIntent().getParcelableExtra("settings_ext_device_info");
        // Returning before initView keeps a missing extra from dereferencing a null info.
        if (info == null) {
            finish();
            return;
        }
        modifyToolBar(R.string.device_function_upgrade);
        initView();
    }

    private void upgrade() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", info.deviceID);
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // can show toasts and finish the activity.
        TGHttp.getInstance().post(ApiUrl.DEVICE_VERSION_UPDATE, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<Object>() {
                    @Override
                    public void onSuccess(Object content) {
                        FirmwareUpgrade upgrade = new FirmwareUpgrade();
                        upgrade.deviceId = info.deviceID;
                        // The timestamp is in epoch milliseconds, from System.currentTimeMillis.
                        upgrade.created_at = System.currentTimeMillis();
                        // If the box is null the row is skipped, but the service is still enqueued
                        // and the screen still closes.
                        if (ObjectBoxUtil.getFirmwareUpgrade() != null) {
                            ObjectBoxUtil.getFirmwareUpgrade().put(upgrade);
                        }
                        UpgradeService.enqueueWork(DeviceUpdateActivity.this, new Intent(DeviceUpdateActivity.this, UpgradeService.class));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        // Both error paths only show a toast and leave the screen open, so the
                        // user can try again.
                        showToast(errorInfo);
                    }

                    @Override
                    public void onOtherError(String error) {
                        showToast(error);
                    }
                });
    }
}
