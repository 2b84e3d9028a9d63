/*
 * Shows the user's devices: getCameraList pages them from DeviceQuery by search text, and
 * handleDeviceList merges each page into the inherited deviceList. For each device it caches
 * state, opens connections and starts follow-up requests whose callbacks patch items by uuid or id
 * and refresh mAdapter. onResume checks upgrades through FragmentHandler, opens a device named by
 * a notification and starts the socket service once listLoaded is set. After each load a popup is
 * requested, or a chain of permission, missed-call and lock-password dialogs runs instead. A
 * receiver registered in initViews reloads or patches the list on broadcasts.
 */
package com.tg.app.activity.device.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.AuthCloseBean;
import com.welveto.custom.base.UrgencyNoticeBean;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.PullLoadMore;
import com.zaldefen.view.RecyclerViewOnScroll;
import com.ixdevex.icam.core.common.util.ColorUtils;
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsActivity;
import com.inuker.bluetooth.library.ClientManager;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.core.data.structure.Resp;
import com.brirolin.feature.binding.search.DeviceBindingSearchBluetooth;
import com.brirolin.feature.binding.search.SearchedDevice;
import com.brirolin.feature.device.query.DevicePaginationResp;
import com.brirolin.feature.device.query.DeviceQuery;
import com.brirolin.feature.video.call.configure.DeviceCallSwitch;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.share.ShareCodeManager;
import com.brirolin.module.socket.SocketIoConstants;
import com.brirolin.module.socket.SocketIoManager;
import com.brirolin.module.upgrade.AppUpgradeManager;
import com.tg.app.HomeWatcherReceiver;
import com.tg.app.MultiVersionHelper;
import com.tg.app.R;
import com.tg.app.activity.device.Buy4GServiceReminderActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.add.ScanQrcodeActivity;
import com.tg.app.activity.device.doorlock.DoorLockLaunchHelper;
import com.tg.app.activity.device.settings.DeviceCallSettingsActivity;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.settings.DeviceTumbleSettingsActivity;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.BadgeHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.HomeKeyHelper;
import com.tg.app.helper.LiveTimeHelper;
import com.tg.app.helper.PermissionHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.push.BrirolinMessageReceiver;
import com.tg.app.service.UpgradeService;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ViewUtils;
import com.tg.app.view.MsgCenterToast;
import com.tg.app.widget.ServiceStatusItem;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.SimInfoBean;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.BatteryBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.http.entity.PushEventBean;
import com.tg.data.http.entity.ServiceStatusData;
import com.tg.data.http.entity.WorkOrderBean;
import com.tg.login.helper.EmergencyNoticeManager;
import com.tg.network.socket.http.TGHttp;
import com.widget.MarqueeAlertView;

import io.objectbox.Box;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import com.tg.app.helper.InterstitialAdHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceListFragment extends DeviceListBaseFragment {

	public static final String TAG = "DeviceListFragmentTAG";

	// 显示通知Dialog
	private boolean hasBellDevice = false;
	//  显示跌倒报警Dialog
	private boolean hasTumbleDevice = false;
	/**
	 * Set only after a page with at least one device has been processed in handleDeviceList;
	 * onResume launches the socket service only once this is true, so a first resume before the
	 * list arrives skips it.
	 */
	private boolean listLoaded = false;

	/**
	 * Filled by handleDeviceList with the last device in the list that has calls (callDevice) or
	 * tumble support (tumbleDevice); they are reset to null on each non-empty page and are the
	 * device passed to the call or tumble settings screens.
	 */
	private DeviceItem callDevice = null;
	private DeviceItem tumbleDevice = null;

	/**
	 * Holds the floating-permission or missed-call dialog most recently shown;
	 * showFloatingPermissionDialog dismisses it before opening another, and onDestroy dismisses it
	 * if still showing.
	 */
	private TGAlertDialog dialog;

	/**
	 * Created in initViews, so onResume, which posts MSG_CHECK_UPGRADE and the delayed socket
	 * launch to it, depends on onCreateView having run first.
	 */
	private FragmentHandler fragmentHandler;

	private final HomeKeyHelper homeKeyHelper = new HomeKeyHelper();
	/**
	 * On a home key press every camera held by CameraHub is removed; the receiver is registered in
	 * onResume and unregistered in onStop.
	 */
	private final HomeWatcherReceiver.HomeKeyHelperListener homeKeyListener = DeviceListFragment::onHomeKeyDown;

	/**
	 * USER_BIND, the string actions and keys below, DEVICE_LIST_ACTIVITY_REQUEST_CODE and the
	 * preference keys are public so other classes can send or read them; ACTION_UPDATE_LIST is one
	 * of the cases handled by DeviceStatusReceiver.
	 */
	public static final int USER_BIND = 1;
	public static final String ACTION_UPDATE_LIST = "action_update_list";
	public static final String PRE_REQUESTNOTIFICATION = "tg_notification";
	public static final String WINDOW_POP = "get_app_startup_window_pop";
	public static final String WINDOW_POP_FROM_LAUNCH = "launch";
	/**
	 * Passed as the status to showPopupForStatus from onStatusChange, while WINDOW_POP_FROM_LAUNCH
	 * is passed after every list response; WINDOW_POP is the global flag that marks the launch
	 * popup as already shown.
	 */
	public static final String WINDOW_POP_FROM_FOREGROUND = "foreground";//APP 从 BACKGROUND 切换到 foreground，此时需要获取弹窗数据

	private static final String LOG_TAG_FILTER = "DeviceListFilter";

	public static final int DEVICE_LIST_ACTIVITY_REQUEST_CODE = 100;

	/**
	 * 检查固件升级
	 */
	private static final int MSG_CHECK_UPGRADE = 3;

	/**
	 * Copies every entry of the caller's bundle into fresh arguments and adds PARAM_SHOW_TOP_BAR,
	 * so getArguments is never null for instances built here; initViews later replays these
	 * arguments as an intent through getIntentData.
	 */
	public static DeviceListFragment newInstance(boolean showTopBar, Bundle bundle) {
		TGLog.i(TAG, "[newInstance] bundle = " + bundle);
		DeviceListFragment IMTabPage = new DeviceListFragment();
		Bundle args = new Bundle();
		if (bundle != null) {
			args.putAll(bundle);
		}
		args.putBoolean("PARAM_SHOW_TOP_BAR", showTopBar);
		IMTabPage.setArguments(args);
		return IMTabPage;
	}

	/**
	 * 消息广播，接收socket传回来的消息
	 */
	private DeviceStatusReceiver deviceStatusReceiver;
	/**
	 * Guards unregisterReceiver in onDestroy, which would otherwise be called for a receiver that
	 * registerDeviceReceiver never registered.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Uuid of a device to open, taken from a notification intent; openNotificationDevice clears it
	 * after the first match so the device is opened only once.
	 */
	private String notificationUuid = "";
	public static final String EXT_NOTIFICATION_UUID = "ext_notification_uuid";
	public static final String DEVICE_LIST_COUNT = "tg_device_list_count";
	private PullLoadMore pullLoadMore;
	public static final String LIST_ATTR_LIMIT = "limit";
	public static final String LIST_ATTR_PAGE = "page";

	public static final int CODE_NOT_LOGON = 16;
	/**
	 * Page size for message queries; loadMessageList also uses it to turn a stored offset into the
	 * next page number.
	 */
	private static final int PAGE_LIMIT = 30;
	/**
	 * Page size for device queries; handleDeviceList treats a page of fewer than 100 items as the
	 * last page, so the two numbers must stay equal.
	 */
	private static final int QUERY_PAGE_SIZE = 100;
	/**
	 * Minimum gap between two accepted item clicks in onItemClick.
	 */
	private static final int ONE_SECOND_MS = 1000;
	private MarqueeAlertView marqueeAlertView;

	@Override
	protected void buildAdpater() {
		// The display mode is read from the saved preference, falling back to the app-level
		// hide-card flag; without a top bar the list mode is forced regardless of the stored
		// choice.
		boolean hide4GDeviceList = AppHelper.isHideCardListApp();
		isListDisplay = PreferenceUtil.getBoolean(getActivity(), "pre_device_list_show", hide4GDeviceList);
		if (!shouldShowTopBar) {
			isListDisplay = true;
		}
		listDisplay(isListDisplay);
	}

	/**
	 * 按搜索关键字分页获取设备列表，下拉刷新和加载更多都会调用
	 */
	@Override
	public void getCameraList() {
		// Reads the current devicePage and search text at call time, so pull-to-refresh,
		// loadNextPage and every broadcast-driven reload share this one request path.
		Log.i(TAG, "getCameraList: ...");
		String searchString = searchEdt.getText().toString().trim();
		DeviceQuery.INSTANCE.queryMultipleFull(devicePage, QUERY_PAGE_SIZE, searchString)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<RxResponse<DevicePaginationResp>>() {

					@Override
					public void onSubscribe(Disposable disposable) {

					}

					// Errors only end the refresh spinner and load-more state; the list, popups
					// and listLoaded stay as they were.
					@Override
					public void onError(Throwable throwable) {
						final String logTag = "[getCameraList][onError] ";
						TGLog.i(TAG, logTag + Log.getStackTraceString(throwable));
						TGToast.showToast("Failed to request devices: " + throwable);

						finishRefresh();
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onNext(RxResponse<DevicePaginationResp> devicePaginationRespRxResponse) {
						// A response counts as success only when it is non-null, flagged isSuccess
						// and carries content; deviceCount takes the server total, not the size of
						// this page.
						if (devicePaginationRespRxResponse != null && devicePaginationRespRxResponse.isSuccess && devicePaginationRespRxResponse.content != null) {
							final String logTag = "[getCameraList][onNext] ";
							TGLog.i(TAG, logTag + "success");
							deviceCount = devicePaginationRespRxResponse.content.getTotal();
							handleDeviceList(devicePaginationRespRxResponse.content.getDevices());
						} else {
							String error = devicePaginationRespRxResponse == null ? "no-detail" : devicePaginationRespRxResponse.errorMsg;
							TGLog.i(TAG, "error = " + error);
							TGToast.showToast("Failed to request devices: " + error);
							if (devicePaginationRespRxResponse != null) {
								TGLog.i(TAG, "errorCode = " + devicePaginationRespRxResponse.errorCode + "devicePaginationRespRxResponse = " + devicePaginationRespRxResponse);
							}
						}
						// Runs after both success and server failure, but showPopupForStatus
						// itself does nothing while deviceList is empty.
						showPopupForStatus(WINDOW_POP_FROM_LAUNCH);
						finishRefresh();
					}
				});
	}

	/**
	 * Called from initViews with the fragment arguments and from onNewIntent with the activity's
	 * new intent; it first hands the extras to handleHmsPushIntent, then reads the notification
	 * uuid and the id of a freshly added device.
	 */
	public void getIntentData(Intent intent) {
		TGLog.i("MessagePush_BrirolinMessageReceiver", "getIntentData: intent = " + intent);
		if (intent != null) {
			TGLog.i("MessagePush_BrirolinMessageReceiver", "getIntentData: intent.getExtra = " + intent.getExtras());
		}

		handleHmsPushIntent(intent);

		/**
		 * 点击通知启动的activity获取通知的uuid，连接设备
		 */
		notificationUuid = intent.getStringExtra(EXT_NOTIFICATION_UUID);
		// The uuid is only stored here; it is acted on later by openNotificationDevice from
		// onResume or updateUI, once deviceList holds the matching device.
		TGLog.i("MessagePush_BrirolinMessageReceiver", "onCreate notificationUUID " + notificationUuid);
		/**
		 * added device id
		 */
		long addNewDeviceId = intent.getLongExtra("ext_add_device_succeed_ID", 0);
		TGLog.i("MessagePush_BrirolinMessageReceiver", "onCreate addNewDeviceId " + addNewDeviceId);
		// A positive id means the launching screen reported a newly added device, and the 4G
		// service reminder is opened for it with its type and uuid from the same intent.
		if (addNewDeviceId > 0) {
			openBuy4GReminder(addNewDeviceId, intent.getStringExtra("device_type"), intent.getStringExtra("device_uuid"));
		}

	}

	/**
	 * Lock bells, lamps and doorbells all count as bell devices; handleDeviceList refreshes the
	 * call-message switch status for each of them.
	 */
	public boolean isBellDevice(DeviceItem deviceItem) {
		if (DeviceHelper.isLockBell(deviceItem)) {
			return true;
		}
		if (DeviceHelper.isLamp(deviceItem)) {
			return true;
		}
		if (DeviceHelper.isDoorBell(deviceItem)) {
			return true;
		}
		return false;
	}

	@Override
	public void onActivityRestart() {
		TGLog.i(TAG, "onActivityRestart: ");
		super.onActivityRestart();
		// A restarted activity always reloads the current page from the server.
		getCameraList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		TGLog.i(TAG, "onActivityResult");
		// Only an OK result that carries a positive ext_device_id leads to the SIM auth close
		// dialog; every other result is ignored.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		long deviceId = data.getLongExtra("ext_device_id", 0);
		if (deviceId <= 0) {
			return;
		}
		showCloseSimAuthDialog(deviceId);
	}

	@Override
	public boolean onBackKeyClicked() {
		uploadLog("account_menu");
		// Back first closes an open drawer; only when it is already closed does back finish the
		// activity, and it always reports the event as consumed.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else {
			getActivity().finish();
		}
		return true;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initViews runs after the base class has inflated the layout because it looks up the
		// alert view and builds load-more around recyclerView and swipeRefreshLayout.
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		initViews();

		return contentView;
	}

	/**
	 * 页面销毁
	 */
	@Override
	public void onDestroy() {
		TGLog.i(TAG, "onDestroy");
		super.onDestroy();
		// The activity can already be gone here, so unregistering is skipped without it.
		if (getActivity() != null && receiverRegistered) {
			getActivity().unregisterReceiver(deviceStatusReceiver);
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (marqueeAlertView != null) {
			marqueeAlertView.dismissDialogIfNeeded();
		}
	}

	/**
	 * Null-safe wrapper over the item's own check, returning false for a missing item.
	 */
	public static boolean isPassiveDoorBellDevice(DeviceItem item) {
		if (item == null) {
			return false;
		}
		return item.isPassiveDoorBellDevice();
	}

	/**
	 * Passive lock bells and passive doorbell types get their latest messages fetched in
	 * handleDeviceList, and loadMessageList keeps at most two messages for them.
	 */
	public static boolean shouldRequestMessageForDevice(DeviceItem deviceItem) {
		if (DeviceHelper.isPassiveLockBell(deviceItem)) {
			return true;
		}
		if (DeviceTypeHelper.isPassiveDoorBellDevice(deviceItem.device_type)) {
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(int operate, int operateDeviceType) {
		// check time interval
		if (System.currentTimeMillis() - lastItemClickTime < ONE_SECOND_MS) {
			// Clicks within ONE_SECOND_MS of the last accepted click are dropped, so a double tap
			// opens only one screen.
			Log.i(LOG_TAG_FILTER, "onItemClick: click filter ! ");
			return;
		}
		Log.i(LOG_TAG_FILTER, "onItemClick: real-click");
		// The time is recorded only for accepted clicks, so a stream of fast taps is measured from
		// the first one.
		lastItemClickTime = System.currentTimeMillis();

		// operate is the adapter position used as an index into deviceList.
		DeviceItem deviceItem = deviceList.get(operate);

		// 4 为设备升级操作
		if (operateDeviceType != 4) {
			// The upload tag records which layout the live view was opened from, for example
			// "listlive" or "cardlive".
			String uploadTag = isListDisplay ? "list" : "card";
			uploadTag += "live";
			uploadLog(uploadTag);
			// A simple feeder opened with operation type 1 goes to its own details screen; every
			// other device and type goes through DeviceHelper.openCameraDevice.
			if (DeviceHelper.isSimpleFeedDevice(deviceItem) && operateDeviceType == 1) {
				SimpleFeederDetailsActivity.start(requireContext(), deviceItem);
			} else {
				DeviceHelper.openCameraDevice(getActivity(), operateDeviceType, deviceItem);
			}
		} else {
			// Upgrading needs the device online (is_online equal to 1); otherwise only a toast is
			// shown.
			if (deviceItem.is_online != 1) {
				MsgCenterToast.show(TGApplicationBase.getApplication(), R.string.tips_device_offline);
			} else {
				ActivityHelper.startDeviceUpdateActivityForResult(getActivity(), deviceItem);
			}
		}
	}

	public void onNewIntent(Intent intent) {
		TGLog.i(TAG, "[onNewIntent] intent = " + intent);
		getIntentData(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		TGLog.i(TAG, "onPause: ");
		// Reset so that a later resume not caused by a notification checks for a new door-lock
		// call again.
		fromNotification = false;

		// The scan and the Bluetooth state listener are both released while the fragment is not
		// visible.
		stopBluetoothSearch();
		ClientManager.getClient().unregisterBluetoothStateListener(bluetoothStateListener);
	}

	/**
	 * notificationDialogShowing is set while the notification prompt from
	 * checkNotificationPermission is up and suppresses the floating-permission dialog;
	 * floatingDialogShown makes that dialog appear at most once per fragment instance.
	 */
	private boolean notificationDialogShowing = false;
	private boolean floatingDialogShown = false;
	/**
	 * Set by handleHmsPushIntent when a push payload was opened, read by onResume and cleared in
	 * onPause.
	 */
	private boolean fromNotification = false;
	private long lastItemClickTime = 0;

	@Override
	public void onResume() {
		super.onResume();
		TGLog.i(TAG, "onResume: ");

		// Each resume first checks for an already downloaded app install file before any other
		// work.
		AppUpgradeManager.checkPendingInstallFileIfNeeded();

		/*
		 * start home key helper
		 */

		homeKeyHelper.registerHomeKeyReceiver(getActivity(), homeKeyListener);

		TGLog.d(DeviceListFragment.class.getSimpleName() + "onResume");

		// Starts the firmware upgrade polling loop in FragmentHandler, which keeps rescheduling
		// itself while pending upgrades exist.
		fragmentHandler.sendEmptyMessage(MSG_CHECK_UPGRADE);
		openNotificationDevice();

		// The app badge is updated only when the badge request succeeds and notification
		// permission has been requested before.
		BadgeHelper.getInstance().getBadgeNum(this::onBadgeResult);

		// When the screen was opened from a notification the new-call check is skipped, since the
		// notification target has already been opened.
		if (!fromNotification) {
			DoorLockLaunchHelper.checkIfExistNewCall(getActivity());
		} else {
			TGLog.i(TAG, "onResume: come from notification !");
		}

		// 设备列表加载完成后才启动 SocketIO 服务
		if (listLoaded) {
			// Values are read now on the main thread and the launch is delayed by 2000 ms; an
			// earlier launch happens directly inside handleDeviceList.
			TGLog.i("_Persistent_DeviceListFragmentTAG", "onResume:  launch socket io service in 2 seconds");
			final int userId = PreferenceUtil.getInt(getActivity(), "pre_user_id");
			final String contentTitle = safetyGetResources().getString(R.string.app_is_under_stand_by);
			final String contentText = safetyGetResources().getString(R.string.app_is_under_stand_by_sub_title);

			fragmentHandler.postDelayed(() -> launchSocketService(userId, contentTitle, contentText), 2000);
		} else {
			TGLog.i("_Persistent_DeviceListFragmentTAG", "onResume: not launch socket io service");
		}

		refreshEmergencyNotice();
	}

	private void launchSocketService(int userId, String contentTitle, String contentText) {
		SocketIoManager.launchService(getActivity(), userId, R.mipmap.ic_launcher_round, contentTitle, contentText);
	}

	/**
	 * setAppBadgeNum runs only when the badge request succeeded and the notification preference
	 * flag is true; either condition alone is not enough.
	 */
	private void onBadgeResult(boolean result) {
		boolean isRequestNotification = PreferenceUtil.getBoolean(getActivity(), PRE_REQUESTNOTIFICATION, false);
		TGLog.i(TAG, "onResult: result = " + result + ", isRequestNotification = " + isRequestNotification);
		if (!result || !isRequestNotification) {
			return;
		}
		setAppBadgeNum();
	}

	/**
	 * 搜索条件字符串变换，需要刷新重置数据
	 */
	@Override
	protected void onSearchTextChanged() {
		// A new search may return more pages, so the load-more state that a short page turned off
		// is switched back on.
		if (pullLoadMore != null) {
			pullLoadMore.setHasMore(true);
		}
	}

	@Override
	public void onStatusChange(Activity activity, int activityNumber, int status) {
		super.onStatusChange(activity, activityNumber, status);
		TGLog.d("SplashAdvertLog", "status = " + status + ", activityNumber" + activityNumber);
		// Only status 2 for a DeviceListActivity requests the foreground popup; every other status
		// or activity is left to the base class.
		if (status == 2) {
			if (activity instanceof DeviceListActivity) {
				showPopupForStatus(WINDOW_POP_FROM_FOREGROUND);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onResume.
		homeKeyHelper.unregisterHomeKeyReceiver(requireActivity());
		TGLog.i(TAG, "onStop");
	}

	public void onTabReShow() {
		TGLog.i(TAG, "onTabReShow: ");
		// Reloads whatever page devicePage currently points at.
		getCameraList();
	}

	@Override
	public void onViewClick() {
		startActivity(new Intent(getActivity(), ScanQrcodeActivity.class));
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// With devices present the message button is shown and a pending notification device is
		// opened; with none, the empty view is drawn in the stored display mode.
		if (deviceList.size() > 0) {
			btnMessage.setVisibility(View.VISIBLE);
			openNotificationDevice();
		} else {
			boolean hide4GDeviceList = AppHelper.isHideCardListApp();
			isListDisplay = PreferenceUtil.getBoolean(getActivity(), "pre_device_list_show", hide4GDeviceList);
			emptyDisplay(isListDisplay);
		}
	}

	/**
	 * needLoadMore true makes loadMessageList request the page after the stored offset instead of
	 * page 1.
	 */
	@Override
	public void onLoadMore(DeviceItem item) {
		loadMessageList(item, true);
	}

	private static void onHomeKeyDown() {
		TGLog.i(TAG, "[HomeWatcherReceiver] home key down");
		// Static so it can serve as a method reference in the field initializer; it releases every
		// camera held by CameraHub.
		CameraHub.getInstance().removeAll();
	}

	/**
	 * 打开通知对应的设备
	 */
	private void openNotificationDevice() {
		// Does nothing until the list is loaded and a uuid is pending; the uuid is cleared only on
		// a match, so an unmatched uuid waits for a later list.
		if (deviceList.size() > 0 && !TextUtils.isEmpty(notificationUuid)) {
			for (DeviceItem deviceItem : deviceList) {
				if (TextUtils.equals(deviceItem.uuid, notificationUuid)) {
					openDevice(deviceItem, 1);
					notificationUuid = "";
					return;
				}
			}
		}
	}

	/**
	 * 获取列表数据
	 */
	private void handleDeviceList(List<DeviceItem> items) {
		// Responses that arrive after the fragment has detached are dropped.
		if (getActivity() == null) {
			return;
		}

		BizWiFiUtil.saveNetworkWifi();

		// Page 1 replaces the list and later pages append, so devicePage must be reset to 1 by
		// whoever starts a fresh load.
		if (devicePage == 1) {
			deviceList.clear();
		}

		if (items != null) {
			for (DeviceItem deviceItem : items) {
				TGLog.i("设备列表数据", "name " + deviceItem.name + ",服务数据 " + deviceItem.serviceStatusBeans.toString());
			}
		}

		if (items != null && items.size() > 0) {
			TGLog.i(TAG, "items.size() =  " + items.size());
			// A page shorter than QUERY_PAGE_SIZE is the last one, for example 37 items turns
			// load-more off while 100 leaves it on.
			if (items.size() < 100) {
				pullLoadMore.setHasMore(false);
			}
			// The whole accumulated list, not just this page, is stored through the helpers below
			// after each page.
			deviceList.addAll(items);
			DoorLockLaunchHelper.saveAllLockBellDevice(getActivity(), deviceList);
			DoorLockLaunchHelper.saveAllTumbleDevice(getActivity(), deviceList);
			DeviceTypeStorage.saveAllDevice(getActivity(), deviceList);

			// Bell and tumble flags and devices are rebuilt from the full list on every page, so a
			// device removed on the server no longer counts.
			hasBellDevice = false;
			hasTumbleDevice = false;
			callDevice = null;
			tumbleDevice = null;
			// uuids collects every device, passiveDevices the passive lock bells and doorbells,
			// and batteryDevices the battery or solar ones, for the batch requests after the loop.
			ArrayList<String> uuids = new ArrayList<>();
			ArrayList<String> passiveDevices = new ArrayList<>();
			ArrayList<String> batteryDevices = new ArrayList<>();

			// Will hold the first device whose serviceStatusOfDeviceListTop is non-empty;
			// updateServiceStatusList shows that device's status bar.
			DeviceItem deviceServiceStatusBean = null;
			for (DeviceItem deviceItem : deviceList) {
				uuids.add(deviceItem.uuid);
				// A device with no iccid and an actived value other than 2 gets its device_type
				// overwritten with "sim" on the item itself.
				if (StringUtils.isEmpty(deviceItem.iccid) && deviceItem.actived != 2) {
					TGLog.i(TAG, "devicename = " + deviceItem.name
							+ ", uuid = " + deviceItem.uuid);

					deviceItem.device_type = "sim";
				}
				// Car devices get their GPS model from local storage; loadDevicePassword later
				// overwrites it with the server value.
				if (DeviceHelper.isCar(deviceItem)) {
					deviceItem.gps_model = DeviceTypeStorage.readDeviceGpsModel(getActivity(), deviceItem.uuid);
				}
				// Cached battery state is stored as qoe_charging_low_battery, for example "80_1_0"
				// gives qoe 80, charging 1 and low_battery 0; values with any other number of
				// parts are ignored.
				String battery = PreferenceUtil.getString(getContext(), "device_battery_uuid_" + deviceItem.uuid);
				if (!StringUtils.isEmpty(battery)) {
					String[] batterys = battery.split("_");
					if (batterys.length == 3) {
						deviceItem.qoe = Integer.parseInt(batterys[0]);
						deviceItem.charging = Integer.parseInt(batterys[1]);
						deviceItem.low_battery = Integer.parseInt(batterys[2]);
					}
				}
				TGLog.i(TAG, "deviceItem.device_type "
						+ deviceItem.device_type + " devicename = " + deviceItem.name + ", preconnect = " + deviceItem.getPreconnect() + ", uuid = " + deviceItem.uuid);
				TGLog.i(TAG, "deviceItem.attrs =  " + deviceItem.attrs);
				TGLog.i(TAG, "deviceItem.show_card_video =  " + deviceItem.disable_card_video);
				TGLog.i(TAG, "deviceItem.ai_server_data =  " + deviceItem.ai_server_data);
				TGLog.i(TAG, "deviceItem.is_life_long_device =  " + deviceItem.is_life_long_device);
				TGLog.i(TAG, "deviceItem.ext_attrs =  " + deviceItem.ext_attrs);
				TGLog.i(TAG, "deviceItem.timezone =  " + deviceItem.timezone);
				TGLog.i(TAG, "deviceItem.isShare =  " + deviceItem.isShare());
				TGLog.i(TAG, "deviceItem.abilities =  " + deviceItem.abilities
						+ ", deviceItem.ai_abilities = " + deviceItem.deviceBasicResp.getAiAbilities());
				TGLog.i(TAG, "deviceItem.is_online =  " + deviceItem.is_online
						+ ", deviceItem.is_open =  " + deviceItem.is_open);
				TGLog.i(TAG, "deviceItem.image_path =  " + deviceItem.image_path);
				// Device data, rotation and image attributes are written to storage for every item
				// on every load.
				DeviceTypeStorage.saveDevice(getActivity(), deviceItem);
				DeviceTypeStorage.saveDeviceRotation(getActivity(), deviceItem, DeviceHelper.getRotation(deviceItem));
				DeviceTypeStorage.saveDeviceImageAttrs(getActivity(), deviceItem);

				if (isBellDevice(deviceItem)) {
					DeviceCallSwitch.create(deviceItem.uuid).updateCallMessageSwitchStatus(getActivity());
				}

				// With several matching devices the last one in list order becomes callDevice or
				// tumbleDevice.
				if (DeviceHelper.hasCalls(deviceItem)) {
					hasBellDevice = true;
					callDevice = deviceItem;
				}

				if (DeviceHelper.isSupportTumble(deviceItem)) {
					hasTumbleDevice = true;
					tumbleDevice = deviceItem;
				}

				// Lock bells and cars get their password and relay data from a separate request,
				// which then reconnects them.
				if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isCar(deviceItem)) {
					loadDevicePassword(deviceItem);
				}

				// Lock bells and lamps are not connected here; all others connect with their own
				// preconnect setting.
				if (!DeviceHelper.isLockBell(deviceItem) && !DeviceHelper.isLamp(deviceItem)) {
					boolean isDevicePreconnect = deviceItem.isPreconnect();
					DeviceHelper.connect(deviceItem, isDevicePreconnect);
				}

				// 门铃、被动门锁要获取最新的一次消息
				if (shouldRequestMessageForDevice(deviceItem)) {
					loadMessageList(deviceItem, false);
					loadMissedCallMessages();
				}

				// Battery and solar devices are gathered for one batched loadBatteryInfo call
				// after the loop.
				if (DeviceHelper.isBatteryDevice(deviceItem) || DeviceHelper.isSolar(deviceItem)) {
					batteryDevices.add(deviceItem.uuid);
				}

				if (DeviceHelper.isPassiveLockBell(deviceItem) || DeviceHelper.isPassiveDoorBellDevice(deviceItem)) {
					passiveDevices.add(deviceItem.uuid);
				}

				// 4G 终身流量设备获取运营商
				if (DeviceHelper.is4GDevice(deviceItem)) {
					// Only 4G devices on lifetime traffic plans ask for their carrier name.
					if (DeviceHelper.isLifetimeTraffic(deviceItem)) {
						loadDeviceOperator(deviceItem);
					}
				}

				// Resolution tagging and the default battery, signal and bitrate preferences are
				// applied to every device.
				initDeviceBatteryPrefs(deviceItem);
				deviceItem.setResolutionFullTag();

				// 取第一个带服务状态的设备
				if (deviceServiceStatusBean == null && deviceItem.serviceStatusOfDeviceListTop != null) {
					// The first device in list order with a non-empty status list wins; later ones
					// are ignored.
					if (deviceItem.serviceStatusOfDeviceListTop.size() > 0) {
						deviceServiceStatusBean = deviceItem;
					}
				}
 			}

			TGLog.i("TGAdvertLog_NativeAdHelper", "deviceList.size() = " + deviceList.size() + ", isListDisplay= " + isListDisplay);
			// Native ads are inserted only after the list is complete for this page.
			addDeviceListNativeAd();

			// socket-io 启动连接服务
			listLoaded = true;
			TGLog.i("_Persistent_DeviceListFragmentTAG", "[on-device-list-got]]:  hasBellDevice = " + hasBellDevice);
			// The socket service's foreground mode depends on whether any device supports calls.
			SocketIoManager.setForeground(getActivity(), hasBellDevice);

			final int userId = PreferenceUtil.getInt(getActivity(), "pre_user_id");
			final String contentTitle = safetyGetResources().getString(R.string.app_is_under_stand_by);
			final String contentText = safetyGetResources().getString(R.string.app_is_under_stand_by_sub_title);
			// Started directly here so the socket connects as soon as the list arrives, without
			// waiting for the next resume.
			SocketIoManager.launchService(getActivity(), userId, R.mipmap.ic_launcher_round, contentTitle, contentText);

			// These batch requests use the lists built above and update items asynchronously when
			// their responses come back.
			loadWorkOrders(uuids);
			loadLiveTime(passiveDevices);
			fetchThirdPartyPush(uuids);
			loadBatteryInfo(batteryDevices);
			updateServiceStatusList(deviceServiceStatusBean);
			// The stored count is the server total from getCameraList, not the number of loaded
			// items.
			PreferenceUtil.setInt(getActivity(), DEVICE_LIST_COUNT, deviceCount);
		} else {
			// An empty page also ends load-more and clears all locally stored devices, even when
			// it is a later page.
			pullLoadMore.setHasMore(false);
			DeviceTypeStorage.clearAllDevice(getActivity());
		}

		// The VoIP flag, UI refresh and share-code check run for both empty and non-empty pages.
		updateVoipPreference();

		updateUI();

		recognizeShareCode();
	}

	private void updateVoipPreference() {
		boolean hasVoipDevice = false;
		for (DeviceItem deviceItem : deviceList) {
			// Shared devices never count, so the flag is true only when an owned device supports
			// wxvoip.
			if (deviceItem.support_wxvoip && !deviceItem.isShare()) {
				hasVoipDevice = true;
			}
		}
		// Stored as a global object rather than a preference, so it lasts only while the process
		// lives.
		TGApplicationBase.getInstance().putGlobalObject("pre_has_voip_device", hasVoipDevice);
	}

	/**
	 * Ends both the pull-to-refresh spinner and the load-more footer, and is called on every
	 * outcome of getCameraList.
	 */
	private void finishRefresh() {
		swipeRefreshLayout.setRefreshing(false);
		pullLoadMore.setLoadMoreCompleted();
	}

	private void initLoadMore() {
		pullLoadMore = new PullLoadMore(recyclerView, swipeRefreshLayout);
		recyclerView.addOnScrollListener(new RecyclerViewOnScroll(pullLoadMore));
		// Reaching the end of the list triggers loadNextPage.
		pullLoadMore.setOnLoadMoreListener(this::loadNextPage);
	}

	/**
	 * Bumps the page before loading so handleDeviceList appends instead of replacing.
	 */
	private void loadNextPage() {
		devicePage++;
		getCameraList();
	}

	/**
	 * share code check
	 */
	private void recognizeShareCode() {
		// Skipped once the activity is finishing or destroyed.
		if (!isActivityAlive()) {
			return;
		}

		// Uses the devices saved to storage by handleDeviceList; if a share code is recognized the
		// callback reloads the list with the refresh spinner showing.
		ShareCodeManager.getInstance().recognize(getActivity(), DeviceTypeStorage.readAllDevices(getActivity()), true, false, new Runnable() {
			@Override
			public void run() {
				if (isActivityAlive()) {
					swipeRefreshLayout.setRefreshing(true);
					getCameraList();
				}
			}
		});
	}

	/**
	 * 门铃、被动门锁获取最新的一次消息
	 */
	private void loadMessageList(DeviceItem deviceItem, boolean needLoadMore) {
		// Builds a query for one device's doorbell and lock messages and merges the result into
		// mDoorbellMaps, keyed by the device id as a string.
		if (deviceItem == null) {
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		final String deviceId = String.valueOf(deviceItem.id);
		params.put("device_id", deviceId);
		// The cached entry decides the next page; with no entry the first response is stored as
		// the entry.
		MessageDataBean messageDataBean = mDoorbellMaps.get(deviceId);

		// 默认从昨天开始查询，有云存储时按保存天数
		String lastDate = DateUtil.getYesterdayDate();

		// Devices with a cloud server look back save_days days instead of from yesterday.
		if (deviceItem.getServer() != null) {
			lastDate = DateUtil.getLastSomeDate(deviceItem.getServer().save_days);
		}

		int page = 1;
		// Passive lock bells always stay on page 1; others with a cached entry go to offset /
		// PAGE_LIMIT + 2, for example offset 60 gives 60 / 30 + 2 = 4.
		if (messageDataBean != null && needLoadMore) {
			if (!DeviceHelper.isPassiveLockBell(deviceItem)) {
				page = messageDataBean.getOffset() / PAGE_LIMIT + 2;
			}
		}
		// Only later pages show the refresh spinner, and onFinish hides it again for those pages.
		if (page > 1) {
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setRefreshing(true);
		}
		// Start is midnight of lastDate and end is now, both in seconds since the epoch.
		final long startTime = DateUtil.get2MillisYMDHHMMSS(lastDate + " 00:00:00") / 1000;
		final long endTime = System.currentTimeMillis() / 1000;

		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(PAGE_LIMIT));
		params.put("start_timestamp", String.valueOf(startTime));
		params.put("end_timestamp", String.valueOf(endTime));

		// The string map is turned into a JSON object so that message_type can be added as a list
		// rather than a string.
		JSONObject requestData = JSON.parseObject(JSON.toJSONString(params));

		// Lock bells ask for three types; every other device also asks for passby, stay, answered
		// and missed.
		if (DeviceHelper.isLockBell(deviceItem)) {
			String[] types = {"doorbell", "lock_alarm", "lock_abnormal"};
			requestData.put("message_type", new ArrayList<>(Arrays.asList(types)));
		} else {
			String[] types = {"doorbell", "lock_alarm", "lock_abnormal", "passby", "stay", "answered", "missed"};
			requestData.put("message_type", new ArrayList<>(Arrays.asList(types)));
		}
		// Captured as a final copy so the callbacks see the page this request asked for.
		final int requestPage = page;

		TGHttp.getInstance().getMessageList(requestData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<MessageDataBean>() {
			@Override
			public void onSuccess(MessageDataBean content) {
				if (content != null) {
					// The map is read again in the callback because it may have changed while the
					// request ran.
					MessageDataBean bean = mDoorbellMaps.get(deviceId);
					if (bean != null) {
						bean.setTotal_items(content.getTotal_items());
						bean.setOffset(content.getOffset());
						bean.setCurrent(requestPage);

						List<MessageDataBean.ItemsBean> items = content.getItems();
						// 清空以前的缓存记录
						if (requestPage == 1) {
							// A page 1 response replaces the cached items instead of appending to
							// them.
							bean.getItems().clear();
						}
						if (items != null && items.size() > 0) {
							// 被动设备回来的数据只需要放2条就行了
							if (shouldRequestMessageForDevice(deviceItem)) {
								// Devices for which shouldRequestMessageForDevice is true keep at
								// most the first two items of the latest response, replacing any
								// earlier ones.
								bean.getItems().clear();
								bean.getItems().add(items.get(0));
								if (items.size() > 1) {
									bean.getItems().add(items.get(1));
								}
							} else {
								bean.getItems().addAll(items);
							}
						} else {
							// An empty page is taken as the last one and records its number as the
							// total page count.
							bean.setTotal_pages(requestPage);
						}
					} else {
						// A first response for this device is stored whole and marked as page 1.
						content.setCurrent(1);
						mDoorbellMaps.put(deviceId, content);
					}
				}
			}

			@SuppressLint("NotifyDataSetChanged")
			@Override
			public void onFinish() {
				if (requestPage > 1) {
					swipeRefreshLayout.setRefreshing(false);
				}
				// The adapter is redrawn after both success and failure.
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 获取被动设备的剩余时间 HashMap<String, Long>
	 */
	private void loadLiveTime(List<String> list) {
		// Fetches, for the passive devices, an end time per uuid and turns it into remaining
		// seconds on the matching items.
		LiveTimeHelper.getLiveTime(list, new LiveTimeHelper.LiveTimeListener<HashMap<String, Long>>() {
			@Override
			public void onSuccess(HashMap<String, Long> timeHashMap) {
				if (timeHashMap != null) {
					for (Map.Entry<String, Long> entry : timeHashMap.entrySet()) {
						if (entry == null) {
							continue;
						}
						String uuid = entry.getKey();
						long time = entry.getValue();
						TGLog.i(TAG, "[query][uuid] " + uuid);
						TGLog.i(TAG, "[query][time] " + time);
						updateCallTime(uuid, time);
					}
					// The whole range is refreshed with a false payload instead of a full data-set
					// change.
					mAdapter.notifyItemRangeChanged(0, deviceList.size(), false);
				}
			}

			@Override
			public void onError(int errorCode, String errorInfo) {
				TGLog.i(TAG, "[query][errorCode] " + errorCode + ", errorInfo = " + errorInfo);
			}
		});
	}

	/**
	 * 刷新设备列表剩余时间
	 */
	private void updateCallTime(String uuid, long time) {
		for (DeviceItem deviceItem : deviceList) {
			if (!StringUtils.equalsIgnoreCase(uuid, deviceItem.uuid)) {
				continue;
			}
			long curTime = System.currentTimeMillis() / 1000;
			// Remaining time is the end time minus now in seconds, for example end 1090 and now
			// 1000 gives 90; an end time in the past is clamped to 0.
			deviceItem.callTime = (time - curTime);
			TGLog.d("curTime = " + curTime + ", time = " + time + ", callTime =" + deviceItem.callTime);
			if (deviceItem.callTime < 0) {
				deviceItem.callTime = 0;
			}
			break;
		}
	}

	/**
	 * 获取设备密码
	 */
	private void loadDevicePassword(final DeviceItem deviceItem) {
		// A null item sends device id 0.
		HashMap<String, String> params = new HashMap<>();
		params.put("device_id", String.valueOf(deviceItem == null ? 0 : deviceItem.id));
		Log.i(TAG, "getPassword: " + params);
		TGHttp.getInstance().getDevicePassword(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<DeviceItem>() {
			@Override
			public void onSuccess(DeviceItem content) {
				// The response is matched to the list by device id, and only the first matching
				// item is updated.
				for (DeviceItem item : deviceList) {
					if (item.id != content.id) {
						continue;
					}
					// Relay, password, GPS model and WebRTC settings come from this response;
					// other item fields are kept.
					item.tg_relay = content.tg_relay;
					item.password = content.password;
					item.gps_model = content.gps_model;
					item.tgwebrtc2 = content.tgwebrtc2;

					TGLog.i(TAG, "getPassword:  onSuccess content.id = " + content.id);
					TGLog.i(TAG, "getPassword:  content.attrs = " + content.attrs);
					TGLog.i(TAG, "getPassword:  content.abilities = " + content.abilities);
					TGLog.i(TAG, "getPassword:  lock_bell_relay = " + item.tg_relay);
					// Battery devices are reconnected without preconnect even when the item asks
					// for it.
					boolean isItemPreconnect = item.isPreconnect() && !DeviceHelper.isBatteryDevice(item);
					DeviceHelper.connect(item, isItemPreconnect);
					DeviceTypeStorage.saveDeviceGpsModel(getActivity(), item, item.gps_model);
					break;
				}
			}
		});
	}

	/**
	 * fetch third party push 标记微信推送的设置情况
	 */
	private void fetchThirdPartyPush(List<String> uuids) {
		HashMap<String, String> params = new HashMap<>();
		// All uuids go in one comma-separated request.
		params.put("uuids", StringUtils.join(uuids, ","));
		// Each returned topic list is applied to its device, then the UI is redrawn once.
		TGHttp.getInstance().getThirdPartyPush(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<HashMap<String, List<String>>>() {

			@Override
			public void onSuccess(HashMap<String, List<String>> content) {
				if (content != null) {
					for (Map.Entry<String, List<String>> entry : content.entrySet()) {
						if (entry == null) {
							continue;
						}
						String uuid = entry.getKey();
						List<String> topics = entry.getValue();
						applyWechatSupport(uuid, topics);
					}
					updateUI();
				}
			}
		});
	}

	/**
	 * 根据uuid加载工单数据
	 *
	 * @param uuids
	 */
	private void loadWorkOrders(List<String> uuids) {
		HashMap<String, String> params = new HashMap<>();

		// All uuids are sent as one comma-separated uuid parameter, and each entry of the response
		// is applied to its device.
		params.put("uuid", StringUtils.join(uuids, ","));

		TGHttp.getInstance().getWorkOrder(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<HashMap<String, WorkOrderBean>>() {
			@Override
			public void onSuccess(HashMap<String, WorkOrderBean> content) {
				if (content != null) {
					for (Map.Entry<String, WorkOrderBean> entry : content.entrySet()) {
						if (entry == null) {
							continue;
						}
						String uuid = entry.getKey();
						WorkOrderBean workOrderBean = entry.getValue();

						updateWorkOrder(uuid, workOrderBean);

						TGLog.d("CustomerService", "workOrderBean.uuid = " + uuid + ", workOrderBean.id = " + workOrderBean.id);
					}
					// Redrawn once after all work orders have been applied.
					updateUI();
				}
			}

		});
	}

	/**
	 * 刷新设备列表工单数据
	 */
	private void updateWorkOrder(String uuid, WorkOrderBean workOrderBean) {
		for (DeviceItem deviceItem : deviceList) {
			if (StringUtils.equalsIgnoreCase(uuid, deviceItem.uuid)) {
				deviceItem.orderUrl = workOrderBean.url;
				deviceItem.orderId = workOrderBean.id;
				deviceItem.unReadCount = workOrderBean.count;
				deviceItem.showUnRead = workOrderBean.enabled;
				// Customer service data is also written to storage for each updated device.
				DeviceTypeStorage.saveCustomerInfo(getActivity(), deviceItem);
				break;
			}
		}
	}

	/**
	 * 弹窗
	 */
	private void loadPopupWindow(final String status) {
		// The same status string fills click_page and scene, and the timestamp is in seconds.
		HashMap<String, Object> params = new HashMap<>();
		params.put("from", "device_list");
		params.put("timestamp", System.currentTimeMillis() / 1000); // 时间戳(单位秒)
		params.put("click_page", status);// launch 或 foreground
		params.put("scene", status);

		TGHttp.getInstance().getPopups(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<PopWindowBean>() {
			@Override
			public void onSuccess(PopWindowBean content) {
				// A popup shown for a launch sets the global WINDOW_POP flag, so later launch
				// requests in the same process go straight to the lock-bell check.
				if (content != null && content.show) {
					if (StringUtils.equalsIgnoreCase(status, WINDOW_POP_FROM_LAUNCH)) {
						TGApplicationBase.getInstance().putGlobalObject(WINDOW_POP, true);
					}
					// A shown popup with an empty content_url opens nothing and also skips the
					// follow-up dialogs.
					if (!StringUtils.isEmpty(content.content_url)) {
						int popHeight = 0;

						// Height suffixes decide the unit: "300px" gives 300 pixels, "120dp" gives
						// 120 converted from dp to pixels, and any other suffix leaves the height
						// at 0.
						String popupHeightText = content.popup_height;
						if (!StringUtils.isEmpty(popupHeightText)) {
							if (popupHeightText.endsWith("px") || popupHeightText.endsWith("dp")) {
								popupHeightText = popupHeightText.substring(0, popupHeightText.length() - 2);
								popHeight = Integer.parseInt(popupHeightText);
							}
							if (content.popup_height.endsWith("dp")) {
								popHeight = DimenUtil.dp2px(getContext(), popHeight);
							}
						}
						// A fixed 10 dp margin is converted to pixels for the popup page.
						final int margin = DimenUtil.dp2px(requireActivity(), 10f);
						openAddDeviceHelperPage(content.content_url, content.can_close, popHeight, margin);
					}
				} else {
					// With no popup, or on any error, the call, tumble and lock-bell dialogs run
					// instead.
					showDialogsAfterLoad();
				}
			}

			@Override
			public void onOtherError(String msg) {
				showDialogsAfterLoad();
			}

			@Override
			public void onResponseError(int code, String message) {
				showDialogsAfterLoad();
			}
		});
	}

	private void openAddDeviceHelperPage(String url, boolean showCloseBtn, int height, int margin) {
		Object hotSplash = TGApplicationBase.getInstance().getGlobalObject("hot_splash_ad");
		TGLog.i("SplashAdvertLog", "gotoAddDeviceHelperPage: " + hotSplash + ", url = " + url + ", showCloseBtn = " + showCloseBtn + ", height = " + height + ", margin = " + margin);
		// When the global hot_splash_ad flag is true the page is not opened and only an activity
		// destroy listener is set.
		if (hotSplash != null && (boolean) hotSplash) {// 展示了热启动启动页时不打开
			TGApplicationBase.getAppLifecycleCallbacks().setActivityDestroyListener(DeviceListFragment::onActivityDestroyed);
		} else {
			ActivityHelper.gotoAddDeviceHelperPage(getActivity(), url, showCloseBtn, height, margin, "key_from_device_tip");
		}
	}

	private static void onActivityDestroyed(Activity activity) {
	}

	private void showPopupForStatus(final String status) {
		// Nothing happens while the list is empty.
		if (deviceList != null && deviceList.size() > 0) {
			if (StringUtils.equalsIgnoreCase(status, WINDOW_POP_FROM_LAUNCH)) {
				Object popHasLoad = TGApplicationBase.getInstance().getGlobalObject(WINDOW_POP);
				// Only the first launch request in the process asks the server; after a launch
				// popup has been shown, launch requests go straight to the lock-bell check, while
				// foreground requests always ask the server.
				if (popHasLoad == null) {//APP 第一次加载弹窗数据
					loadPopupWindow(status);
				} else {
					checkLockBellDialogs();
				}
			} else {
				loadPopupWindow(status);
			}
		}
	}

	private void checkLockBellDialogs() {
		for (DeviceItem deviceItem : deviceList) {
			if (!DeviceHelper.isLockBell(deviceItem)) {
				continue;
			}
			// Shared lock bells are skipped; for each owned one the dialog is scheduled only while
			// the global shown flag is still false.
			if (deviceItem.isShare()) {
				continue;
			}
			// 该弹窗仅弹一次
			final boolean isShowed = TGGlobalConfigHelper.getInstance().isShowLockBellDialog();
			if (!isShowed) {
				showLockBellDialogLater(deviceItem);
			}
		}
	}

	/**
	 * Runs when no popup is shown: first the call or tumble permission prompt, then the lock-bell
	 * password check.
	 */
	private void showDialogsAfterLoad() {
		TGLog.d("showDialogTips", "showDialogTips");
		showCallOrTumbleDialog();
		checkLockBellDialogs();
	}

	private void showCallOrTumbleDialog() {
		// With no call or tumble device, or while the notification prompt is up, only missed calls
		// are checked; otherwise the floating-window prompt is shown for calls when hasBellDevice
		// is true, else for tumble.
		if ((!hasBellDevice && !hasTumbleDevice) || notificationDialogShowing) {
			loadMissedCallMessages();
		} else {
			showFloatingPermission(getActivity(), hasBellDevice);
		}
	}

	private void showLockBellDialogLater(@NonNull DeviceItem deviceItem) {
		// Devices that already have a lock password never get the dialog.
		if (DeviceHelper.isSetLockPWD(deviceItem)) {
			return;
		}
		// Delayed by 500 ms on the UI thread; showLockBellDialogOnce checks the shown flag again
		// because several lock bells may have been scheduled.
		TGThreadPool.executeOnUiThreadDelayed(() -> {
			showLockBellDialogOnce(deviceItem);
		}, 500);
	}

	/**
	 * The notification dialog's set button checks for an app upgrade and requests the notification
	 * permission.
	 */
	private void onNotificationSetClick(View v) {
		AppUpgradeManager.checkUpgrade(getActivity());
		checkAppUpgradePermission();
	}

	private void onNotificationDialogDismiss(DialogInterface v) {
		notificationDialogShowing = false;
		// Once the notification prompt closes, the floating-window prompt that was held back is
		// shown if a call device exists and the activity is still alive.
		if (hasBellDevice && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
			showFloatingPermission(getActivity(), true);
		}
	}

	/**
	 * Confirming closes SIM authorization for the device and reloads the list on success;
	 * cancelling does nothing.
	 */
	private void showCloseSimAuthDialog(long deviceId) {
		TGAlertDialog dialog = new TGAlertDialog(getActivity()).builder();
		dialog.setMessage(R.string.sim_auth_alert_close).setPositiveButton(R.string.sim_auth_alert_close_sure, v -> {
			closeSimAuth(deviceId, v);
		}).setNegativeButton(R.string.brirolin_cancel, DeviceListFragment::onCancelClick);
		dialog.show();
	}

	private void closeSimAuth(long deviceId, View v) {
		HashMap<String, String> params = new HashMap<>();
		params.put("device_id", String.valueOf(deviceId));
		TGHttp.getInstance().appAuthClose(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<AuthCloseBean>() {
			@Override
			public void onSuccess(AuthCloseBean content) {
				getCameraList();
			}
		});
	}

	private static void onCancelClick(View view) {
	}

	/**
	 * Returns without a dialog when the matching call or tumble device was not found in the last
	 * list load.
	 */
	private void showFloatingPermission(final Activity activity, final boolean isCallDevice) {
		if (isCallDevice) {
			if (activity == null || callDevice == null) {
				return;
			}
		} else {
			if (activity == null || tumbleDevice == null) {
				return;
			}
		}

		activity.runOnUiThread(() -> showFloatingPermissionDialog(activity, isCallDevice));
	}

	private void showFloatingPermissionDialog(final Activity context, boolean isCallDevice) {
		if (context == null || context.isFinishing() || context.isDestroyed()) {
			return;
		}

		// Only one of these dialogs stays on screen; the old one is dismissed before any new
		// checks.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// No prompt when floating-window permission is already granted, and at most one prompt per
		// fragment instance.
		boolean granted = PermissionHelper.isFloatingWindowsPermissionGranted(context);
		if (granted) {
			return;
		}

		if (floatingDialogShown) {
			return;
		}
		floatingDialogShown = true;
		String message = ResourcesUtil.getString(R.string.door_permission_request_setting_page_tip);
		String cancelText = ResourcesUtil.getString(R.string.set_device_name_later);
		String goSettings = ResourcesUtil.getString(R.string.permission_request_allow);
		dialog = showBottomDialog(context, message, cancelText, goSettings, view -> onCallSettingsClick(isCallDevice, view));
	}

	private static TGAlertDialog showBottomDialog(Context context, String message, String cancelText, String confirmText, View.OnClickListener confirmListener) {
		if (context == null) {
			return null;
		}
		// The positive slot carries the cancel text with no listener, and the negative slot
		// carries the confirm text and the settings action.
		TGAlertDialog bottomDialog = new TGAlertDialog(context)
				.builder(R.layout.dialog_custom_device_list_bottom, true)
				.setCancelable(false)
				.setPositiveButton(cancelText, null)
				.setMessage(message)
				.setNegativeButton(confirmText, confirmListener);
		bottomDialog.show();
		return bottomDialog;
	}

	private void onCallSettingsClick(boolean isCallDevice, View v) {
		openCallOrTumbleSettings(isCallDevice);
	}

	/**
	 * Cancel does nothing, and the settings button opens call settings for callDevice.
	 */
	private void showMissedCallDialog(Activity activity) {
		dialog = showNotificationMissedDialog(activity, DeviceListFragment::onTouchIgnored, this::openCallSettings);
	}

	private static TGAlertDialog showNotificationMissedDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener settingsListener) {
		if (context == null) {
			return null;
		}
		String message = ResourcesUtil.getString(R.string.door_lock_permission_request_setting_notification_missed);
		String cancelText = ResourcesUtil.getString(R.string.dialog_cancel);
		String goSettings = ResourcesUtil.getString(R.string.permission_request_go_settings_2);
		TGAlertDialog missedDialog = new TGAlertDialog(context)
				.builder(R.layout.dialog_custom_device_list_notification_missed, true)
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(cancelText, cancelListener)
				.setNegativeButton(goSettings, settingsListener);
		missedDialog.show();
		return missedDialog;
	}

	private static void onTouchIgnored(View v) {
	}

	/**
	 * Sends the current callDevice, which may be null when no call device was found.
	 */
	private void openCallSettings(View v) {
		Intent intent = new Intent(getActivity(), DeviceCallSettingsActivity.class);
		intent.putExtra("ext_device_info", callDevice);
		startActivity(intent);
	}

	/**
	 * Null-safe, because clearSearchedDevices sets the list to null.
	 */
	private boolean hasSearchedDevices() {
		return searchedDevices != null && searchedDevices.size() > 0;
	}

	private void loadMissedCallMessages() {
		// Limited to once per day: today's date is stored before the request, so a failed request
		// is not retried until the next day.
		if (TextUtils.equals(PreferenceUtil.getString(getContext(), "SETTINGS_notification_missed_updated_at"), DateUtil.getTodayDate())) {
			return;// 每天只读取一次
		}
		PreferenceUtil.setString(getContext(), "SETTINGS_notification_missed_updated_at", DateUtil.getTodayDate());

		// read from start-day-today
		final long startTime = DateUtil.get2MillisYMDHHMMSS(DateUtil.getTodayDate() + " 00:00:00") / 1000;
		final long endTime = System.currentTimeMillis() / 1000;

		HashMap<String, String> params = new HashMap<>();
		int page = 1;
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(PAGE_LIMIT));
		params.put("start_timestamp", String.valueOf(startTime));
		params.put("end_timestamp", String.valueOf(endTime));

		JSONObject requestData = JSON.parseObject(JSON.toJSONString(params));
		// Only missed-call messages are asked for; any item returned opens the missed-call dialog
		// on the UI thread.
		requestData.put("message_type", new ArrayList<>(Arrays.asList("missed")));

		TGHttp.getInstance().getMessageList(requestData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<MessageDataBean>() {
			@Override
			public void onSuccess(MessageDataBean content) {
				if (content != null && content.getItems() != null && content.getItems().size() > 0) {
					TGThreadPool.executeOnUiThread(this::showMissedCallDialogFromCallback);
				}
			}

			@SuppressLint("NotifyDataSetChanged")
			@Override
			public void onFinish() {
			}

			private void showMissedCallDialogFromCallback() {
				showMissedCallDialog(getActivity());
			}
		});
	}

	/**
	 * Opens call settings for callDevice or tumble settings for tumbleDevice, depending on which
	 * prompt was clicked.
	 */
	private void openCallOrTumbleSettings(boolean isCallDevice) {
		Intent intent = new Intent();
		if (isCallDevice) {
			intent.setClass(requireActivity(), DeviceCallSettingsActivity.class);
			intent.putExtra("ext_device_info", callDevice);
		} else {
			intent.setClass(requireActivity(), DeviceTumbleSettingsActivity.class);
			intent.putExtra("ext_device_info", tumbleDevice);
		}
		startActivity(intent);
	}

	private void updateBatteryInfo(String uuid, BatteryBean batteryBean) {
		for (DeviceItem deviceItem : deviceList) {
			if (!StringUtils.equalsIgnoreCase(uuid, deviceItem.uuid)) {
				continue;
			}
			// Only changes are written; the cached string uses the same qoe_charging_low_battery
			// format that handleDeviceList parses.
			if (deviceItem.qoe != batteryBean.qoe || deviceItem.low_battery != batteryBean.low_battery || batteryBean.charging != deviceItem.charging) {
				deviceItem.qoe = batteryBean.qoe;
				deviceItem.charging = batteryBean.charging;
				deviceItem.low_battery = batteryBean.low_battery;
				String deviceBattery = deviceItem.qoe + "_" + deviceItem.charging + "_" + deviceItem.low_battery;
				PreferenceUtil.setString(getContext(), "device_battery_uuid_" + deviceItem.uuid, deviceBattery);
				TGLog.d("BatteryInfo", "=== item.uuid === " + deviceItem.uuid);
				TGLog.d("item.qoe = " + deviceItem.qoe);
				TGLog.d("item.charging = " + deviceItem.charging);
				TGLog.d("item.low_battery = " + deviceItem.low_battery);
			}
			break;
		}
	}

	/**
	 * The top service status bar is hidden when no device has statuses or when the list has 20 or
	 * more devices.
	 */
	private void updateServiceStatusList(DeviceItem item) {
		if (item == null) {
			ViewUtils.setVisibleOrGone(mHorServiceStatusList, false);
			return;
		}

		// Each status becomes a view item with parsed colors, and a click passes the item and
		// position to onServiceStatusClick.
		if (deviceList.size() < 20) {
			List<ServiceStatusItem> data = new ArrayList<>();
			for (ServiceStatusData bean : item.serviceStatusOfDeviceListTop) {
				data.add(new ServiceStatusItem(bean.getIcon(), bean.getMsg(), ColorUtils.parseColor(bean.getMsgColor()), ColorUtils.parseColor(bean.getBgColor()), bean.isRightArrowShowing()));
			}
			ViewUtils.setVisibleOrGone(mHorServiceStatusList, true);
			mHorServiceStatusList.setServiceStatusData(data);
			mHorServiceStatusList.setOnServiceStatusClickListener(position -> onServiceStatusClick(item, position));
			return;
		}
		ViewUtils.setVisibleOrGone(mHorServiceStatusList, false);
	}

	/**
	 * A non-empty foreignServiceHook opens that link in the browser and ignores the clicked
	 * position.
	 */
	private void onServiceStatusClick(DeviceItem item, int position) {
		// 外部服务链接直接用浏览器打开
		if (!StringUtils.isEmpty(item.foreignServiceHook)) {
			AbAppUtil.openServeByBrowser(requireActivity(), item.foreignServiceHook);
			return;
		}

		ServiceStatusData data = item.serviceStatusOfDeviceListTop.get(position);
		DeviceHelper.UIServiceType type = DeviceHelper.getServiceType(item, data.getType());
		String url = data.getUrl();
		// Cloud storage links get a tracking query string appended before the service page is
		// opened.
		if (type == DeviceHelper.UIServiceType.CLOUD) {
			url = url + (url.contains("?") ? "&" : "?") + "spm=home.preview.cloudstorage";
		}
		ActivityHelper.openCloudServicePage(requireActivity(), item, url);
	}

	/**
	 * Does nothing until initViews has found the alert view.
	 */
	private void refreshEmergencyNotice() {
		if (marqueeAlertView == null) {
			return;
		}
		TGHttp.getInstance().getEmergencyAlert(new HashMap<>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<UrgencyNoticeBean>() {
			@Override
			public void onSuccess(UrgencyNoticeBean content) {
				TGLog.i(TAG, "updateEmergencyNotice content = " + content);
				if (getActivity() == null) {
					return;
				}
				// A non-empty urgency notice shows the marquee and an empty one hides it; both
				// changes are posted to the view.
				if (content != null && !TextUtils.isEmpty(content.getUrgency_notice())) {
					marqueeAlertView.post(() -> showUrgencyNotice(content));
				} else {
					marqueeAlertView.post(this::hideUrgencyNotice);
				}
			}

			// Both error paths fall back to EmergencyNoticeManager's global notice.
			@Override
			public void onOtherError(String msg) {
				super.onOtherError(msg);
				requestEmergencyNotice();
			}

			@Override
			public void onResponseError(int code, String message) {
				super.onResponseError(code, message);
				requestEmergencyNotice();
			}

			private void showUrgencyNotice(UrgencyNoticeBean content) {
				if (getActivity() == null) {
					return;
				}
				marqueeAlertView.setVisibility(View.VISIBLE);
				marqueeAlertView.updateContent(content.getUrgency_notice());
			}

			private void hideUrgencyNotice() {
				marqueeAlertView.setVisibility(View.GONE);
			}
		});
	}

	private void onEmergencyNoticeReceived(String content) {
		final String logTag = "requestEmergencyNotice ";
		TGLog.i(TAG, logTag + "content = " + content);
		// Shown 500 ms later, and only if the fragment is still attached, the view exists and the
		// text is non-empty; otherwise the marquee is hidden.
		marqueeAlertView.postDelayed(() -> showEmergencyNoticeIfReady(content), 500);
	}

	private void requestEmergencyNotice() {
		final String logTag = "requestEmergencyNotice";
		TGLog.i(TAG, logTag);
		if (marqueeAlertView == null) {
			return;
		}
		EmergencyNoticeManager.requestGlobalNotice(getActivity(), DeviceListFragment.this::onEmergencyNoticeReceived);
	}

	private void loadBatteryInfo(List<String> list) {
		// An empty list sends no request.
		if (list.size() <= 0) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();

		params.put("uuid", StringUtils.join(list, ","));

		// Each returned battery entry is applied to its device by uuid; the adapter is not redrawn
		// here.
		TGHttp.getInstance().getBattery(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<HashMap<String, BatteryBean>>() {
			@Override
			public void onSuccess(HashMap<String, BatteryBean> content) {
				TGLog.d("content = " + content);
				if (content != null) {
					for (Map.Entry<String, BatteryBean> entry : content.entrySet()) {
						if (entry == null) {
							continue;
						}
						String uuid = entry.getKey();
						BatteryBean batteryBean = entry.getValue();
						/*
						 * 刷新电池电量
						 */
						updateBatteryInfo(uuid, batteryBean);
					}

				}
			}
		});
	}

	private void initDeviceBatteryPrefs(@NonNull DeviceItem deviceItem) {
		// Only special firmware ids and bird feeders get defaults; keys combine the uuid with the
		// user id, and each flag is set to true only when absent, so a stored choice is never
		// overwritten.
		if (AppHelper.isSpecialFirmwareId(deviceItem.firmware_id) || DeviceHelper.isBirdFeeder(deviceItem)) {
			int userId = PreferenceUtil.getInt(getContext(), "pre_user_id");
			if (!PreferenceUtil.contains(getContext(), "pre_settings_battery_uuid_" + deviceItem.uuid + userId)) {
				PreferenceUtil.setBoolean(getContext(), "pre_settings_battery_uuid_" + deviceItem.uuid + userId, true);
			}
			if (!PreferenceUtil.contains(getContext(), "pre_settings_signal_uuid_" + deviceItem.uuid + userId)) {
				PreferenceUtil.setBoolean(getContext(), "pre_settings_signal_uuid_" + deviceItem.uuid + userId, true);
			}
			if (!PreferenceUtil.contains(getContext(), "pre_settings_bitrate_uuid_" + deviceItem.uuid + userId)) {
				PreferenceUtil.setBoolean(getContext(), "pre_settings_bitrate_uuid_" + deviceItem.uuid + userId, true);
			}
		}
	}

	private boolean isBluetoothOpened() {
		return ClientManager.getClient().isBluetoothOpened();
	}

	private void initViews() {
		/*
		解析推送服务透传的消息
		*/
		Intent intent = new Intent();
		// The arguments from newInstance are replayed as if they were a launch intent.
		Bundle args = getArguments();
		intent.putExtras(args);
		TGLog.i(TAG, "[onCreateViewInternal] bundle = " + args);
		getIntentData(intent);

		// Order matters: the handler must exist before onResume posts to it, and the receiver
		// before broadcasts arrive.
		fragmentHandler = new FragmentHandler(DeviceListFragment.this);
		startSocketService();
		registerDeviceReceiver();
		checkNotificationPermission();

		// Local AP connections are turned off for the camera hub while this screen is in use.
		CameraHub.getInstance().setEnableLocalApConnect(false);

		MultiVersionHelper.finishLoginActivity();
		// The callback only logs.
		TGGlobalConfigHelper.getInstance().getGlobalConfigFromServer(this::onTabReShowInternal);
		initLoadMore();
        // Downloads all device-adding sound files at view creation.
        DeviceAddSoundConstants.downloadAllAudio(getActivity());
		// 展示紧急通知
		marqueeAlertView = (MarqueeAlertView) findViewById(R.id.alert_view);

	}

	private void registerDeviceReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_device");
		filter.addAction("unbind");
		filter.addAction("device_status");
		filter.addAction("INTENT_action_device_share");
		filter.addAction(ACTION_UPDATE_LIST);
		deviceStatusReceiver = new DeviceStatusReceiver();

		final String logTag = "MessagePush_BrirolinMessageReceiver";
		TGLog.i(logTag, "Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
		// Above API 33 the receiver is registered as not exported.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(deviceStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(deviceStatusReceiver, filter);
		}
		receiverRegistered = true;
	}

	private void onTabReShowInternal() {
		TGLog.i(TAG, "getWorkOrderFromList");
	}

	private void loadDeviceOperator(DeviceItem deviceItem) {
		HashMap<String, String> params = new HashMap<>();
		params.put("device_id", String.valueOf(deviceItem == null ? 0 : deviceItem.id));
		Log.i(TAG, "getDeviceOperator: " + params);
		TGHttp.getInstance().getDeviceOperator(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<SimInfoBean>() {

			@Override
			public void onSuccess(SimInfoBean simInfoBean) {
				// The carrier name goes to the first item whose iccid matches and that is still a
				// 4G lifetime-traffic device.
				for (DeviceItem item : deviceList) {
					if (StringUtils.equalsIgnoreCase(item.iccid, simInfoBean.iccid)
							&& DeviceHelper.is4GDevice(item) && DeviceHelper.isLifetimeTraffic(item)) {
						item.spName = simInfoBean.sp_name;
						break;
					}
				}
			}
		});

	}

	private void openBuy4GReminder(final long addNewDeviceId, String type, String uuid) {
		Buy4GServiceReminderActivity.launch(getActivity(), addNewDeviceId, type, uuid);
	}

	private void hideEmergencyNotice() {
		if (getActivity() == null) {
			return;
		}
		marqueeAlertView.post(this::hideEmergencyNoticeView);
	}

	private void hideEmergencyNoticeView() {
		marqueeAlertView.setVisibility(View.GONE);
	}

	private void handleHmsPushIntent(Intent intent) {
		/*
		 * 标记非回调
		 */
		fromNotification = false;
		// The early return leaves fromNotification false.
		if (intent == null) {
			return;
		}
		final String logTag = "MessagePush_BrirolinMessageReceiver";
		TGLog.i(logTag, "getHmsData: intent = " + intent);
		Bundle bundle = intent.getExtras();
		TGLog.i(logTag, "getHmsData: bundle = " + bundle);
		if (bundle != null) {
			// All bundle extras are copied into JSON so they can be parsed as a PushEventBean.
			JSONObject extraMap = new JSONObject();
			for (String key : bundle.keySet()) {
				TGLog.i(logTag, "getHmsData: found bundle key = " + key);
				extraMap.put(key, bundle.get(key));
			}
			// A message_type_google value is copied into message_type so the bean sees it under
			// that name.
			final String googleMsgType = "message_type_google";
			final String msgType = extraMap.getString(googleMsgType);
			if (!TextUtils.isEmpty(msgType)) {
				extraMap.put("message_type", msgType);
			}
			String extraMapStr = JSON.toJSONString(extraMap);
			TGLog.i(logTag, "getHmsData: extraMap = " + extraMapStr);
			PushEventBean eventBean = JSON.parseObject(extraMapStr, PushEventBean.class);
			TGLog.i(logTag, "getHmsData: eventBean = " + eventBean);
			// Without a message type the intent is treated as a normal launch.
			if (eventBean == null || TextUtils.isEmpty(eventBean.message_type)) {
				TGLog.i(logTag, "getHmsData: PushEventBean is empty !");
			} else {// 找到对应的设备
				DeviceItem deviceItem = null;
				// During initViews the list is usually still empty, so the device passed on may be
				// null.
				for (DeviceItem item : deviceList) {
					if (!TextUtils.equals(item.uuid, eventBean.uuid)) {
						continue;
					}
					deviceItem = item;
					break;
				}
				TGLog.i(logTag, "getHmsData: deviceItem = " + deviceItem);

				/*
				 * 标记发生回调
				 */
				fromNotification = true;
				// fromNotification is now true, so the next onResume skips the door-lock new-call
				// check.
				BrirolinMessageReceiver.openNotificationActivity(getActivity(), eventBean, deviceItem, true, extraMapStr);
			}
		}
	}

	private void startSocketService() {
		// Exceptions from starting the service are caught and printed so view creation continues.
		try {
			Intent socketIntent = new Intent(getActivity(), SocketIoConstants.class);
			getActivity().startService(socketIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyWechatSupport(String uuid, List<String> ids) {
		for (DeviceItem deviceItem : deviceList) {
			if (!StringUtils.equalsIgnoreCase(uuid, deviceItem.uuid)) {
				continue;
			}
			// Support is set to true when any topic equals "wechat" ignoring case; it is never
			// reset to false here.
			if (ids != null && ids.size() > 0) {
				for (String id : ids) {
					if (StringUtils.equalsIgnoreCase(id, "wechat")) {
						deviceItem.suportWechat = true;
						break;
					}
				}
			}
			break;
		}
	}

	private void showEmergencyNotice(String content) {
		marqueeAlertView.setVisibility(View.VISIBLE);
		marqueeAlertView.updateContent(content);
	}

	/**
	 * Hides the marquee when the fragment is detached, the view is missing or the notice text is
	 * empty.
	 */
	private void showEmergencyNoticeIfReady(String content) {
		if (getActivity() != null && marqueeAlertView != null && !StringUtils.isEmpty(content)) {
			marqueeAlertView.post(() -> showEmergencyNotice(content));
		} else {
			hideEmergencyNotice();
		}
	}

	private static final String BLUETOOTH_SCAN_TAG = "bluetooth_san";

	private static final String AICAM_KEYWORD = "AICAM";

	/**
	 * The largest 32-bit int, used as the scan duration; the scan is ended by stopBluetoothSearch.
	 */
	private static final long SEARCH_DURATION_FOREVER = 2147483647L;

	/**
	 * 蓝牙扫描结果的展示控件
	 */
	private View searchResultView;

	/**
	 * Scan results; null after clearSearchedDevices, so readers go through hasSearchedDevices.
	 */
	private List<SearchedDevice> searchedDevices = new ArrayList<>();

	private final BluetoothStateListener bluetoothStateListener = new BluetoothStateListener() {
		@Override
		public void onBluetoothStateChanged(boolean opened) {
			// Any Bluetooth state change drops old results, then scans again if Bluetooth is on or
			// stops the scan if it is off.
			clearSearchedDevices();
			if (opened) {
				startBluetoothSearchIfPermitted();
			} else {
				stopBluetoothSearch();
			}
		}
	};

	private static boolean matchesAicamName(String name) {
		TGLog.i(BLUETOOTH_SCAN_TAG, "扫描过滤 " + name);
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		// Case-insensitive match on the advertised name, for example "aicam_01" matches; empty
		// names never match.
		return name.toUpperCase(Locale.ROOT).contains(AICAM_KEYWORD);
	}

	private void clearSearchedDevices() {
		searchedDevices = null;
		updateSearchResultVisibility();
	}

	private void startBluetoothSearchIfPermitted() {
		if (!isBluetoothOpened()) {
			return;
		}
		// From API 31 the Bluetooth scan and connect permissions are also required; the scan
		// starts only when all are granted, and none are requested here.
		String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				? new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}
				: new String[]{"android.permission.ACCESS_FINE_LOCATION"};
		if (!checkAllPermissionsGranted(permissions)) {
			return;
		}
		startBluetoothSearch();
	}

	private void startBluetoothSearch() {
		initBluetoothSearch();
		TGLog.i(BLUETOOTH_SCAN_TAG, "启动扫描 ");
		// Results from a previous scan are cleared before the new one starts.
		clearSearchedDevices();
		bluetoothSearch.start();
	}

	private void stopBluetoothSearch() {
		TGLog.i(BLUETOOTH_SCAN_TAG, "结束扫描 ");
		if (bluetoothSearch != null) {
			bluetoothSearch.stop();
		}
	}

	private DeviceBindingSearchBluetooth bluetoothSearch;

	private void initBluetoothSearch() {
		// Any running scan is stopped before a new search object replaces it.
		stopBluetoothSearch();
		bluetoothSearch = new DeviceBindingSearchBluetooth(requireContext(), this::onBluetoothSearchResult);
		// The scan gets the maximum duration and the AICAM name filter.
		bluetoothSearch.setDuration(SEARCH_DURATION_FOREVER);
		bluetoothSearch.setMatchingRule(DeviceListFragment::matchesAicamName);
	}

	private void onBluetoothSearchResult(Resp resp) {
		TGLog.i(BLUETOOTH_SCAN_TAG, "扫描结果: " + resp);
		if (!resp.getSuccess()) {
			return;
		}
		// Each successful result replaces the whole list, then visibility is updated; failed
		// results are ignored.
		searchedDevices = (List<SearchedDevice>) resp.getData();
		updateSearchResultVisibility();
	}

	/**
	 * The result view is shown only while Bluetooth is on and at least one device was found.
	 */
	private void updateSearchResultVisibility() {
		final boolean show = isBluetoothOpened() && hasSearchedDevices();
		ViewUtils.setVisibleOrGone(searchResultView, show);
	}

	/**
	 * Returns false at the first permission that is denied.
	 */
	private boolean checkAllPermissionsGranted(String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True only while the activity is attached and neither finishing nor destroyed.
	 */
	private boolean isActivityAlive() {
		return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
	}

	private void openDeviceSettings(DeviceItem deviceItem) {
		Intent intent = new Intent();
		intent.setClass(requireActivity(), DeviceSettingsActivity.class);
		intent.putExtra("ext_device_info", deviceItem);
		// Opens device settings with push origin 3 for the given device.
		intent.putExtra("ext_push_origin", 3);
		startActivity(intent);
	}

	/**
	 * Sets the global flag before showing, so the dialog appears at most once even when several
	 * lock bells were scheduled.
	 */
	private void showLockBellDialogOnce(DeviceItem deviceItem) {
		final boolean isShowed = TGGlobalConfigHelper.getInstance().isShowLockBellDialog();
		if (!isShowed) {
			TGGlobalConfigHelper.getInstance().setShowLockBellDialog(true);
			showSetLockPasswordDialog(deviceItem);
		}

	}

	/**
	 * Cancel only closes the dialog, and the settings button opens that device's settings.
	 */
	private void showSetLockPasswordDialog(DeviceItem deviceItem) {
		new TGAlertDialog(requireContext())
				.builder()
				.setTitle(R.string.no_setting_lock_password)
				.setMessage(R.string.check_no_setting_lock_password_tip)
				.setNegativeButton(R.string.brirolin_cancel, view -> {

				})
				.setPositiveButton(R.string.permission_settings, view -> onLockPasswordSettingsClick(deviceItem, view))
				.show();
	}

	private void onLockPasswordSettingsClick(DeviceItem device, View view) {
		openDeviceSettings(device);
	}

	private void checkNotificationPermission() {

		if (getActivity() == null) {
			return;
		}
		// Without notification permission the prompt is shown at most once, guarded by the
		// PRE_REQUESTNOTIFICATION preference; with permission an upgrade check follows the
		// permission request.
		if (!XXPermissions.isGranted(getActivity(), "android.permission.NOTIFICATION_SERVICE")) {
			if (!PreferenceUtil.getBoolean(getActivity(), PRE_REQUESTNOTIFICATION, false)) {
				TGAlertDialog notificationDialog = new TGAlertDialog(getActivity()).builder();
				notificationDialog.setTitle(R.string.notification_tilte)
						.setMessage(R.string.notification_content)
						.setPositiveButton(R.string.notification_set, v -> {
							onNotificationSetClick(v);
						})
						.setNegativeButton(R.string.brirolin_cancel, null);
				notificationDialog.setOnDismissListener(v -> {
					onNotificationDialogDismiss(v);
				});
				notificationDialog.show();
				// Marking the prompt as showing holds back the floating-window prompt until
				// onNotificationDialogDismiss.
				notificationDialogShowing = true;
				PreferenceUtil.setBoolean(getActivity(), PRE_REQUESTNOTIFICATION, true);
			}
		} else {
			checkAppUpgradePermission();
		}

	}

	/**
	 * The upgrade check runs only after the notification permission is granted.
	 */
	private void checkAppUpgradePermission() {
		XXPermissions.with(getActivity()).permission("android.permission.NOTIFICATION_SERVICE").request(new OnPermissionCallback() {
			@Override
			public void onDenied(List<String> permissions, boolean never) {

			}

			@Override
			public void onGranted(List<String> permissions, boolean never) {
				AppUpgradeManager.checkUpgrade(getActivity());
			}
		});
	}

	private void requestPhoneAndLocationPermission() {
		XXPermissions.with(getActivity()).permission("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").request(new OnPermissionCallback() {
			@Override
			public void onGranted(List<String> permissions, boolean all) {

			}

			@Override
			public void onDenied(List<String> permissions, boolean never) {

			}
		});
	}

	/**
	 * Static handler that holds the fragment through a weak reference, so pending messages do not
	 * keep a destroyed fragment alive.
	 */
	static class FragmentHandler extends Handler {

		private final WeakReference<DeviceListFragment> fragmentRef;

		private FragmentHandler(DeviceListFragment DeviceListFragment) {
			fragmentRef = new WeakReference<>(DeviceListFragment);
		}

		/**
		 * Returns null once the fragment is gone or detached.
		 */
		private Activity getFragmentActivity() {
			if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().getActivity() == null) {
				return null;
			}
			return fragmentRef.get().getActivity();
		}

		@SuppressLint("NotifyDataSetChanged")
		@Override
		public void handleMessage(Message msg) {
			// CODE_NOT_LOGON opens login and finishes the activity, and MSG_CHECK_UPGRADE runs the
			// upgrade poll.
			switch (msg.what) {
				case CODE_NOT_LOGON: // 没有登录
					TGLog.d("TG_", "msg ==========" + msg);
					if (getFragmentActivity() != null) {
						MultiVersionHelper.startLoginActivity(getFragmentActivity());
						getFragmentActivity().finish();
					}
					break;
				case MSG_CHECK_UPGRADE:
					if (getFragmentActivity() == null) {
						return;
					}
					Box<FirmwareUpgrade> firmwareUpgradeBox = ObjectBoxUtil.getFirmwareUpgrade();
					// The poll stops when no firmware upgrade records are stored or the fragment
					// is gone.
					if (firmwareUpgradeBox == null || firmwareUpgradeBox.count() <= 0 || fragmentRef.get() == null) {
						return;
					}

					Intent intent = new Intent(getFragmentActivity(), UpgradeService.class);
					UpgradeService.enqueueWork(getFragmentActivity(), intent);

					Message next = Message.obtain();

					// arg1 counts polls and wraps after 60: a message with 61 is reset to 0 and
					// the next one carries 1.
					if (msg.arg1 > 60) {
						msg.arg1 = 0;
					}
					// A new message is scheduled one second later, so the loop goes on until the
					// early-return checks stop it.
					next.arg1 = msg.arg1 + 1;
					next.what = MSG_CHECK_UPGRADE;
					sendMessageDelayed(next, 1000);

					// Each poll redraws the whole list.
					fragmentRef.get().mAdapter.notifyDataSetChanged();
					break;
				default:
					break;

			}
		}

	}

	private class DeviceStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Add, share and unbind broadcasts reload the list; device_status only changes is_open
			// on the matching item.
			switch (action) {
				case "device_status":
					String deviceStatus = intent.getStringExtra("key_data");
					TGLog.d(TAG, "receive devices status : " + deviceStatus);
					if (!StringUtils.isEmpty(deviceStatus)) {
						JSONObject jsonObject = JSON.parseObject(deviceStatus);
						if (jsonObject != null) {
							// The payload carries device_id and type; a type of DEVICE_SHUTDOWN
							// sets is_open to 0 and any other type sets it to 1.
							Long deviceId = jsonObject.getLong("device_id");
							/**
							 * DEVICE_SHUTDOWN 为关闭，其余为开启
							 */
							String statusType = jsonObject.getString("type");
							//查找设备是否存在本地list中
							for (int i = 0; i < deviceList.size(); i++) {
								DeviceItem deviceItem = deviceList.get(i);
								if (deviceId == deviceItem.id) {
									//如果是关闭设备
									if (StringUtils.equals("DEVICE_SHUTDOWN", statusType)) {
										deviceItem.is_open = 0;
									} else {
										deviceItem.is_open = 1;
									}
									// Only the changed row is redrawn.
									mAdapter.notifyItemChanged(i);
									break;
								}

							}
						}
					}

					break;
				case ACTION_UPDATE_LIST:
					TGLog.d("receive devices status : " + action);
					devicePage = 1;
					getCameraList();
					break;
				case "INTENT_action_device_share":
				case "add_device":
					TGLog.e("SocketIoService", "receive add");
					devicePage = 1;
					getCameraList();
					break;
				case "unbind":
					Log.e("SocketIoService", "receive unbind");
					devicePage = 1;
					getCameraList();
					break;
				default:
					break;
			}
		}
	}

	private InterstitialAdHelper.AdShowListener adShowListener;

	/** The listener told when an interstitial ad is to show as a floating button. */
	public void addAdShowListener(InterstitialAdHelper.AdShowListener listener) {
		adShowListener = listener;
	}

	/** The window of the dialog shown over the list, or null. */
	public View getDialogView() {
		if (dialog == null || dialog.getDialog() == null || dialog.getDialog().getWindow() == null) {
			return null;
		}
		return dialog.getDialog().getWindow().getDecorView();
	}
}
