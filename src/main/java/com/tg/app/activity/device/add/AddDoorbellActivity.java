/*
 * Doorbell chooser with a single Wi-Fi entry and a back button; like the other entry screens,
 * onCreate seeds a fresh add-report bean with the start time and user id. When local AP connect is
 * enabled, the Wi-Fi entry opens the tabbed add screen with device type 2. Otherwise it opens
 * AddDoorLockActivity in doorbell mode and sets the bean title to "wifi_ap". The permission
 * callback with code 999 only logs whether the location permissions were granted.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;

public class AddDoorbellActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initView() {
        RelativeLayout rel_add_wifi = (RelativeLayout) findViewById(R.id.rel_add_wifi);
        Button btn_back = (Button) findViewById(R.id.add_choose_btn_back);
        rel_add_wifi.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.rel_add_wifi) {
            DeviceAddReportBean bean = DeviceAddReport.getInstance().getReportBean();

            Intent itn = new Intent();
            if (CameraHub.getInstance().isEnableLocalApConnect()) {
                itn.setClass(this, AddFragmentTabActivity.class);
                itn.putExtra("ext_add_device_type", 2);
            } else {
                itn.setClass(this, AddDoorLockActivity.class);
                // Inside this branch vid is always rel_add_wifi, so the comparison is false and
                // the extra is always "", which is doorbell mode in AddDoorLockActivity.
                itn.putExtra("add_from_device", vid == R.id.rel_add_4g_lamp ? "add_from_device_lamp" : "");
                if (bean != null) {
                    // The title is only set on this fallback path; the tabbed-screen path leaves
                    // the bean unchanged.
                    bean.title = "wifi_ap";
                }
            }
            startActivity(itn);
        } else if (vid == R.id.add_choose_btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_doorbell_choose);
        hideActionBar();
        initView();
        LogUtils.matTrackCustomKVEvent(this, "device_add", "AD1");
        DeviceAddReportBean bean = new DeviceAddReportBean();
        bean.startTime = System.currentTimeMillis();
        bean.userID = String.valueOf(PreferenceUtil.getInt(this, "pre_user_id"));
        DeviceAddReport.getInstance().setReportBean(bean);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 999) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                TGLog.d("onRequestPermissionsResult = false");
            } else {
                TGLog.d("onRequestPermissionsResult = true");
            }
        }
    }

    /**
     * Checked with request code 999, the same code onRequestPermissionsResult matches before
     * logging the outcome.
     */
    private static final String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private boolean checkLocationPermissions() {
        return new PermissionUtil(this).checkPermissions(this, 999, locationPermissions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

}
