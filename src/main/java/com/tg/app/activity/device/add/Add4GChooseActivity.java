/*
 * Entry screen for adding a 4G device that immediately passes the user on to
 * Add4gCarDeviceActivity. onCreate builds the views, logs an analytics event and stores a fresh
 * DeviceAddReportBean in the DeviceAddReport singleton for later steps. It then starts the next
 * screen marked as the 4G car flow and finishes itself, so the chooser closes right away. The
 * location-permission helper and the permission callback share request code 999.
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

public class Add4GChooseActivity extends BaseActivity implements View.OnClickListener {
	// 权限列表
	private static final String LOCATION_PERMISSIONS[] = new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };

	private boolean checkLocationPermissions() {
		// Request code 999 is the value onRequestPermissionsResult checks for.
		return new PermissionUtil(this).checkPermissions(this, 999, LOCATION_PERMISSIONS);
	}

	@Override
	protected void initView() {
		RelativeLayout rel_add_4g = findViewById(R.id.rel_add_4g);
		Button btn_back = findViewById(R.id.add_choose_btn_back);
		rel_add_4g.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rel_add_4g) {
			Intent intent_4 = new Intent(this, Add4gCarDeviceActivity.class);
			startActivity(intent_4);
		} else if (id == R.id.add_choose_btn_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_4g_choose);
		hideActionBar();
		initView();

		// Records an analytics key-value event, "device_add" with value "AD1", each time this
		// screen is created.
		LogUtils.matTrackCustomKVEvent(this, "device_add", "AD1");
		// 首次上报时间
		DeviceAddReportBean bean = new DeviceAddReportBean();
		bean.startTime = System.currentTimeMillis();
		// The user id is read from preferences as an int and stored as text in the report bean.
		bean.userID = String.valueOf(PreferenceUtil.getInt(this, "pre_user_id"));
		// The singleton keeps this bean so later screens can add to the same report, which starts
		// at this screen's creation time.
		DeviceAddReport.getInstance().setReportBean(bean);

		Intent intent_4 = new Intent(this, Add4gCarDeviceActivity.class);
		// Add4gCarDeviceActivity compares this extra case-insensitively and passes it on when the
		// AP option is chosen.
		intent_4.putExtra("from_ui_add_device", "from_ui_4g_car");
		startActivity(intent_4);
		// Finishing here means a back press from the next screen skips this chooser.
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the result for request code 999 is handled. A grant or a denial is only logged, and
		// the flow carries on either way.
		if (requestCode == 999) {
			if (!PermissionUtil.verifyPermissions(grantResults)) {
				TGLog.d("onRequestPermissionsResult = false");
			} else {
				TGLog.d("onRequestPermissionsResult = true");
			}
		}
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
