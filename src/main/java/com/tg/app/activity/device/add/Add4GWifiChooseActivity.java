/*
 * Lets the user retry adding a 4G device or switch to Wi-Fi setup. Retrying over 4G starts a
 * 150-second countdown that ticks every second. Every tenth tick calls bindDevice, which binds by
 * wifi_uuid. On success it queries device info, and onDeviceListResult stops the timer once the
 * returned list contains the uuid, or once the response is null, and then opens ApSetNameActivity.
 * An expired login sets loginStatusOutOfDate and stops the timer, and any other bind error stops
 * it and opens the failure page.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.util.Consumer;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.data.structure.Ret;
import com.brirolin.feature.binding.query.DeviceBindingDirectly;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.QueryDeviceInfo;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceListResp;
import com.tg.network.http.TimeZoneUtils;

import java.util.ArrayList;
import java.util.List;

public class Add4GWifiChooseActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "Add4GWifiChooseActivity";
	/**
	 * Counts ticks since the last startTimer, which resets it to 0. A bind is tried whenever it is
	 * a multiple of 10.
	 */
	private int doMatchCount = 0;
	private String wifiUuid;

	private String iccid;

	private CountDownTimer countDownTimer;

	/**
	 * With 1-second ticks this gives roughly 150 ticks, so bindDevice runs about 15 times, at
	 * ticks 0, 10, … 140.
	 */
	private static final int TIMER_TOTAL_MS = 150 * 1000;
	private static final int TIMER_TICK_MS = 1 * 1000;

	/**
	 * Set in startTimer and subtracted from the current time to report how long binding took.
	 */
	private long startTimeMillis = 0; // 绑定开始时间

	/**
	 * Sent as device_id. It is assigned only when a listed device's uuid matches, so the
	 * null-response path sends whatever it held, which is 0 at first.
	 */
	private long deviceId;
	/**
	 * Passed to the next screen as authStatus. This class never changes it from 0.
	 */
	private int authStatus = 0;

	/**
	 * Once set by an expired-login reply, every later bindDevice call returns at once.
	 */
	private boolean loginStatusOutOfDate = false;

	@Override
	protected void initView() {
		View abtn_back = findViewById(R.id.add_choose_btn_back);
		View btn_4g_again = findViewById(R.id.device_4g_add_again);
		View btn_wifi_again = findViewById(R.id.device_wifi_add_again);
		abtn_back.setOnClickListener(this);
		btn_4g_again.setOnClickListener(this);
		btn_wifi_again.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The 4G retry only starts the timer. The first bind request comes from the first tick,
		// when doMatchCount is 0.
		if (id == R.id.device_4g_add_again) {
			// 用户点击后,立即开启4g绑定定时器,立即去执行http绑定动作
			startTimer();
		} else if (id == R.id.device_wifi_add_again) {
			// The Wi-Fi path leaves the 4G flow entirely, tags where it came from, and closes this
			// screen.
			Intent intent = new Intent(this, AddWifiDeviceActivity.class);
			intent.putExtra("add_device_from", "add_device_from_4GWifiChoose");
			startActivity(intent);
			finish();
		} else if (id == R.id.add_choose_btn_back) {
			finish();
		}

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_4g_wifi_choose);

		hideActionBar();
		initView();
		LogUtils.matTrackCustomKVEvent(this, "device_add", "AD1");
		// 首次上报时间
		DeviceAddReportBean bean = new DeviceAddReportBean();
		bean.startTime = System.currentTimeMillis();
		bean.userID = String.valueOf(PreferenceUtil.getInt(this, "pre_user_id"));
		// If this extra is absent or empty, bindDevice does nothing, so the countdown runs out and
		// only the full 150000 ms is reported.
		wifiUuid = getIntent().getStringExtra("wifi_uuid");
		DeviceAddReport.getInstance().setReportBean(bean);
		// 更新Timezone 数据
		TimeZoneUtils.setUserTimezone();
	}

	/**
	 * 绑定最终结果
	 *
	 * @param timerOrNet 为 true 时提示等待设备上线
	 * @param from       作为 sim_NOTICE 传给下一页
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void onBindResult(boolean timerOrNet, int from) {
		// Every caller in this class passes false and 1, so the wait-online toast is not shown
		// from here.
		if (timerOrNet) {
			Toast.makeText(Add4GWifiChooseActivity.this, R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG)
					.show();
		}

		navigateToApSetName(deviceId, wifiUuid, authStatus, iccid, from);
	}

	private void navigateToApSetName(long deviceId, String wifiUuid, int bindStatus, String iccid, int sim_NOTICE) {
		ApScanConfiguration apScanConfiguration = ApScanConfiguration.INSTANCE;
		// The AP-style Wi-Fi name is built only for the log line that follows.
		String wifiName = apScanConfiguration.apNamePrefix() + "_" + wifiUuid;
		TGLog.d(TAG + " wifi = " + wifiName);
		// 显示绑定结果
		BizWiFiUtil.removeDeviceWifi();
		Intent intent = new Intent(getBaseContext(), ApSetNameActivity.class);
		intent.putExtra("device_id", deviceId);
		intent.putExtra("device_uuid", wifiUuid);
		intent.putExtra("authStatus", bindStatus);
		intent.putExtra("device_type", "sim");
		intent.putExtra("device_iccid", iccid);
		intent.putExtra("sim_NOTICE", sim_NOTICE);
		startActivity(intent);
		// Finishing means back from the name screen does not return to this page.
		this.finish();

	}

	private void onDeviceListResult(String wifiUuid, DeviceListResp deviceResponse) {
		// A null query result is still treated as a finished bind. The timer stops, the elapsed
		// time is reported and the flow moves on with the current deviceId.
		if (deviceResponse == null) {
			stopTimer();
			AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", System.currentTimeMillis() - startTimeMillis);
			onBindResult(false, 1);
			return;
		}

		List<DeviceListResp.Device> deviceList = deviceResponse.getList();
		TGLog.i(TAG, "CloudServiceActivity: " + deviceList);
		// A null list returns without stopping the timer, so polling carries on at the next tenth
		// tick.
		if (deviceList == null) {
			return;
		}
		TGLog.i(TAG, "CloudServiceActivity: size =" + deviceList.size());
		for (DeviceListResp.Device device : deviceList) {
			if (device == null)
				continue;

			// The first device whose uuid matches supplies deviceId. The loop then breaks, so
			// later duplicates are ignored.
			if (StringUtils.equals(device.getUuid(), wifiUuid)) {
				TGLog.i(TAG, "CloudServiceActivity: device =" + device);
				deviceId = device.getId();
				stopTimer();
				AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", System.currentTimeMillis() - startTimeMillis);
				onBindResult(false, 1);
				break;
			}
		}
	}

	private void onBindFailed(String msg) {
		stopTimer();
		TGToast.showToast(msg);
		// Failure stops polling before showing the message and opening the failure page for a
		// "sim" device.
		ActivityHelper.gotoAddFailedActivity(this, "sim", wifiUuid, false);
	}

	/** 轮询绑定设备 */
	private void bindDevice() {
		if (loginStatusOutOfDate) {
			TGLog.i(TAG, "bindDevice: loginStatusOutOfDate , skip");
			return;
		}

		if (!StringUtils.isEmpty(wifiUuid)) {
			DeviceBindingDirectly.requireEx(wifiUuid, DeviceBindingDirectly.BindingMode.MODE_SCAN, false, false, "", "",
					new Consumer<Ret>() {
						@Override
						public void accept(Ret ret) {
							if (ret.getSuccess()) {
								requestDeviceVersionInfo(wifiUuid);
							} else if (ret.getCode() == -200) {
								// token过期 停止定时器
								String msg = TGApplicationBase.getApplicationContext().getResources()
										.getString(R.string.login_error_tips_need_login);
								// A -200 code counts as expired login only when its message equals
								// the localized need-login text. Any other -200 just hides loading
								// and leaves the timer to retry.
								if (null != ret.getMessage() && ret.getMessage().equals(msg)) {
									loginStatusOutOfDate = true;
									stopTimer();
								} else {
									hideLoading();
								}
							} else {
								// Every other failure code ends polling for good through
								// onBindFailed.
								onBindFailed(ret.getMessage());
							}
						}
					});
		}
	}

	private void stopTimer() {
		TGLog.d(TAG, "onFinish === ");
		if (countDownTimer != null) {
			// Clearing the field after cancel means repeated stopTimer calls, for example from
			// both onFinish and a result, do nothing more.
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	private void startTimer() {
		stopTimer();
		doMatchCount = 0;

		startTimeMillis = System.currentTimeMillis();

		countDownTimer = new CountDownTimer(TIMER_TOTAL_MS, TIMER_TICK_MS) {
			@SuppressLint("DefaultLocale")
			@Override
			public void onTick(long millisUntilFinished) {
				// The cast applies to the remaining-time difference before dividing. For example,
				// 140000 ms left gives (150000 − 140000) / 1000 = 10 seconds elapsed.
				int process = (int) (TIMER_TOTAL_MS - millisUntilFinished) / 1000;
				TGLog.d("start4GTimer result.doMatch = " + doMatchCount);
				TGLog.d(TAG, "process = " + process + "millisUntilFinished = " + millisUntilFinished);

				// 1、每隔10次计时尝试绑定一次设备，成功后查询设备信息
				// 2、就算获取设备信息失败，看做没有影响，让定时器继续执行
				// 3、如果设备已经激活，则停止定时器，Activity 跳转
				if (doMatchCount % 10 == 0) {
					bindDevice();
				}

				++doMatchCount;
			}

			@Override
			public void onFinish() {
				// On timeout the full 150000 ms is reported as the binding time, whatever state
				// the bind is in.
				AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", TIMER_TOTAL_MS);
				stopTimer();
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		stopTimer();
		super.onDestroy();
		// 清除目标WiFi的信息
		WiFiScanManager.scanner().resetDeviceNetWork(this);
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Handles request code 999. A grant or a denial is only logged.
		if (requestCode == 999) {
			if (!PermissionUtil.verifyPermissions(grantResults)) {
				TGLog.d("onRequestPermissionsResult = false");
			} else {
				TGLog.d("onRequestPermissionsResult = true");
			}
		}
	}

    /**
     * 查询设备信息
     */
    public void requestDeviceVersionInfo(String devUUid) {
        List<String> queryList = new ArrayList<>();
        queryList.add(devUUid);
        // The uuid is captured in the lambda so the result is matched against the same uuid that
        // was bound.
        QueryDeviceInfo.queryDeviceInfo(queryList, (ret) -> onDeviceListResult(devUUid, ret));
    }

	@Override
	public boolean shouldSetStatusBarColor() {
		return true;
	}

}
