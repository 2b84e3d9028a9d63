/*
 * Entry screen of the add-device flow, where the user chooses between a 4G camera and a Wi-Fi
 * camera. onCreate starts a fresh DeviceAddReportBean with the start time and stored user id and
 * registers it with the DeviceAddReport singleton. The 4G choice then tags that same bean before
 * opening the tabbed add screen. Both choices close this screen, so going back from the next step
 * skips it.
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
import com.tg.app.R;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;

public class AddWifiChooseActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Fine and coarse location are requested together under request code 999.
     */
    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_wifi_choose);
        hideActionBar();
        initView();

        // Tracks entry into the add flow with a fixed key and value.
        LogUtils.matTrackCustomKVEvent(this, "device_add", "AD1");
        DeviceAddReportBean reportBean = new DeviceAddReportBean();
        reportBean.startTime = System.currentTimeMillis();
        // The user id is stored as an int in preferences and converted to text for the report.
        reportBean.userID = String.valueOf(PreferenceUtil.getInt(this, "pre_user_id"));
        // Replaces any report bean from an earlier add attempt, so each visit starts timing anew.
        DeviceAddReport.getInstance().setReportBean(reportBean);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void open4gAddActivity() {
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        // If no bean is registered, the tag is skipped and the screen still opens.
        if (reportBean != null) {
            reportBean.title = "4g_qrcode";
            DeviceAddReport.getInstance().setReportBean(reportBean);
        }
        // Unlike the Wi-Fi path, the 4G path passes an add type and updates the report bean before
        // leaving.
        Intent intent = new Intent(this, AddFragmentTabActivity.class);
        intent.putExtra("ext_add_device_type", 5);
        startActivity(intent);
        finish();
    }

    private void openWifiAddActivity() {
        startActivity(new Intent(this, AddWifiDeviceActivity.class));
        finish();
    }

    @Override
    protected void initView() {
        RelativeLayout add4gRel = (RelativeLayout) findViewById(R.id.rel_add_4g);
        RelativeLayout addWifiRel = (RelativeLayout) findViewById(R.id.rel_add_wifi);
        // Both options are made visible whatever the layout's defaults are.
        addWifiRel.setVisibility(View.VISIBLE);
        add4gRel.setVisibility(View.VISIBLE);
        Button backBtn = (Button) findViewById(R.id.add_choose_btn_back);
        add4gRel.setOnClickListener(this);
        addWifiRel.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    public void onClick(View paramView) {
        int i = paramView.getId();
        if (i == R.id.rel_add_4g) {
            open4gAddActivity();
        } else if (i == R.id.rel_add_wifi) {
            openWifiAddActivity();
        } else if (i == R.id.add_choose_btn_back) {
            finish();
        }
    }

    private boolean checkLocationPermission() {
        // Returns what PermissionUtil.checkPermissions reports for the two location permissions.
        // It uses the same code 999 that onRequestPermissionsResult filters on.
        return new PermissionUtil(this).checkPermissions(this, 999, locationPermissions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored. For 999 the outcome is only logged; nothing
        // here retries or blocks on denial.
        if (requestCode == 999) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                TGLog.d("onRequestPermissionsResult = false");
            } else {
                TGLog.d("onRequestPermissionsResult = true");
            }
        }
    }

}
