/*
 * Offers AP, QR-code and Bluetooth ways to add a device, with the ADD_FROM extra deciding which
 * device family. In lamp mode the AP guide gets type 3 with device type "LampCamWifi", and both
 * scan paths open the code Wi-Fi screen. In every other mode the AP guide gets type 2 with
 * "lockbell", and the scan paths open the lock-bell add screen. Each path sets the title of the
 * shared report bean before leaving.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;

public class AddDoorLockActivity extends BaseActivity implements View.OnClickListener {

    public static final String ADD_FROM = "add_from_device";
    public static final String ADD_FROM_LOCK_BELL = "add_from_device_lockbell";
    public static final String ADD_FROM_LAMP = "add_from_device_lamp";

    public static final String ADD_FROM_BLUETOOTH = "add_from_device_bluetooth";
    private String addFrom;

    @Override
    protected void initView() {
        findViewById(R.id.ap_add_rel).setOnClickListener(this);
        findViewById(R.id.qrcode_add_rel).setOnClickListener(this);
        findViewById(R.id.back_toolbar).setOnClickListener(this);
        findViewById(R.id.bluetooth_add_rel).setOnClickListener(this);
        
        // The next line sets the same view again and overrides this one, so the final visibility
        // depends only on isHibirds: hidden for that app, visible otherwise.
        findViewById(R.id.bluetooth_add_rel).setVisibility(AppHelper.isBuguniao()?View.VISIBLE: View.GONE);

        findViewById(R.id.bluetooth_add_rel).setVisibility(AppHelper.isHibirds() ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.ap_add_rel) {
            goToApGuide();
        } else if (vid == R.id.qrcode_add_rel) {
            openQrCodeScan();
        } else if (vid == R.id.back_toolbar) {
            finish();
        } else if (vid == R.id.bluetooth_add_rel) {
            openDeviceScan(ADD_FROM_BLUETOOTH);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_doorlock_device);
        if (getIntent()!=null){
            // A missing extra leaves addFrom null; it is only read by the lamp comparisons, so
            // null falls through to the lock-bell paths.
            addFrom = getIntent().getStringExtra(ADD_FROM);
        }
        hideActionBar();
        initView();
    }


    private void goToApGuide() {
        DeviceAddReportBean bean = DeviceAddReport.getInstance().getReportBean();
        // The "door_lock_ap" title is only set when local AP connect is disabled; otherwise the
        // bean keeps its earlier title.
        if (!CameraHub.getInstance().isEnableLocalApConnect()) {
            if (bean != null) {
                bean.title = "door_lock_ap";
            }
        }
        Intent itn = new Intent();
        itn.setClass(this, ApGuideActivity.class);
        if (StringUtils.equalsIgnoreCase(addFrom,ADD_FROM_LAMP)){
            itn.putExtra("ap_guide_type", 3);
            itn.putExtra("ApSetWifiActivity_EXT_DEVICE_TYPE","LampCamWifi");
        }else {
            itn.putExtra("ap_guide_type", 2);

            itn.putExtra("ApSetWifiActivity_EXT_DEVICE_TYPE","lockbell");
        }

        startActivity(itn);
        // Stores the same bean back into DeviceAddReport after the guide has been started.
        if (bean != null) {
            DeviceAddReport.getInstance().setReportBean(bean);
        }
    }



    private void openQrCodeScan() {
        openDeviceScan("");
    }

    /**
     * formType is passed to the lock-bell screen as "" for QR code or ADD_FROM_BLUETOOTH for
     * Bluetooth. Lamp mode ignores it and always opens the code Wi-Fi screen with 1.
     */
    private void openDeviceScan(String formType) {
        DeviceAddReportBean bean = DeviceAddReport.getInstance().getReportBean();
        if (bean != null) {
            bean.title = "door_lock_device_scan";
            DeviceAddReport.getInstance().setReportBean(bean);
        }
        if (StringUtils.equalsIgnoreCase(addFrom,ADD_FROM_LAMP)){
            ActivityHelper.goToCodeWifiDeviceActivity(this, 1);
            return;
        }
        ActivityHelper.goToAddLockBellActivity(this, formType);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }


}
