/*
 * Shows the add-method choices for a 4G device. Both option rows are hidden in initView, leaving
 * the back control as the visible action, although their click listeners stay attached. The AP row
 * opens AddFragmentTabActivity with type 8 and passes on the 4G car marker from its own intent,
 * and the QR row opens the same screen with type 7. Every click stores the current report bean
 * back into the DeviceAddReport singleton.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;

public class Add4gCarDeviceActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "Add4gCarDeviceActivity";

	@Override
	protected void initView() {
		findViewById(R.id.ap_add_rel).setOnClickListener(this);
		findViewById(R.id.qrcode_add_rel).setOnClickListener(this);
		findViewById(R.id.back_toolbar).setOnClickListener(this);
		// The rows are hidden after their listeners are set, so they respond only if made visible
		// again.
		findViewById(R.id.ap_add_rel).setVisibility(View.GONE);
		findViewById(R.id.qrcode_add_rel).setVisibility(View.GONE);
	}

	public static final String FROM_UI = "from_ui_add_device";
	public static final String FROM_CAR = "from_ui_4g_car";

	@Override
	public void onClick(View v) {
		Intent intent;
		DeviceAddReportBean bean = DeviceAddReport.getInstance().getReportBean();
		int id = v.getId();
		if (id == R.id.ap_add_rel) {

			intent = new Intent(this, AddFragmentTabActivity.class);
			intent.putExtra("ext_add_device_type", 8);
			Intent localIntent = this.getIntent();
			// A missing intent gives an empty string, which never matches FROM_CAR, so the marker
			// is not forwarded.
			String fromUi = (localIntent == null) ? "" : localIntent.getStringExtra(FROM_UI);
			if (StringUtils.equalsIgnoreCase(fromUi, FROM_CAR)) {
				// 标记来自4g卡直通车
				intent.putExtra(FROM_UI, FROM_CAR);
			}
			startActivity(intent);
		} else if (id == R.id.qrcode_add_rel) {
			intent = new Intent(this, AddFragmentTabActivity.class);
			intent.putExtra("ext_add_device_type", 7);
			startActivity(intent);
		} else if (id == R.id.back_toolbar) {
			finish();
		}
		// The bean read at the start of the click is stored again. A null bean leaves the
		// singleton untouched.
		if (bean != null) {

			DeviceAddReport.getInstance().setReportBean(bean);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The pan mode keeps the focused field visible by shifting the window instead of resizing
		// it when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_add_4g_device);
		hideActionBar();
		initView();
	}

	@Override
	public boolean shouldSetStatusBarColor() {
		return true;
	}
}
