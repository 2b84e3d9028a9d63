/*
 * Drives the progress screen shown after a device QR code is scanned, until the device is bound to
 * the account or the attempt fails. loadDeviceType routes special uuid suffixes to other screens,
 * or resolves the device type and picks a flow. The flows are server-side bind polling
 * (start4GBindTimer), a scan for the device's own Wi-Fi access point (startWifiTimer), or a single
 * bind attempt with a visual countdown. The timers share one progress bar and the connectedWifi
 * and camera fields. cancelAllTimers runs before every navigation or result so that no timer keeps
 * firing afterwards. Results go to the OnAddDeviceListener, or the host activity is replaced by
 * the next setup page.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.util.Consumer;

import com.base.BaseFragment;
import com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceActivity;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.data.structure.Ret;
import com.brirolin.feature.binding.query.DeviceBindingDirectly;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.brirolin.module.add.bind.DeviceBinding;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.brirolin.module.core.wifi.scan.WifiToolkit;
import com.tg.app.R;
import com.tg.app.activity.device.add.activate4g.Activate4gDeviceActivity;
import com.tg.app.activity.device.binding.DeviceTypeQuery;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.QueryDeviceInfo;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.helper.WiFiUtilWrapper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.appcommon.android.WifiBroadcastReceiver;
import com.tg.appcommon.android.WifiBroadcastReceiverHelper;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.bean.DeviceListResp;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceProgressFragment extends BaseFragment implements OnICameraListener{
    private static final String ARG_PARAM_TYPE = "param_type";
    public static final String ARG_PARAM_UUID = "param1";
    /**
     * uuid suffixes that loadDeviceType recognises, matched case-insensitively, only at the exact
     * total lengths checked there.
     */
    public static final String FLAG_AP_PARAM_UUID = "&ap";
    public static final String FLAG_4G_PARAM_UUID = "&4g";
    public static final String FLAG_BLUE_PARAM_UUID = "&bt";
    public static final String FLAG_4G_WIFI_PARAM_UUID = "&4g&wifi";
    private static final String ARG_PARAM_EXTRA_INT = "param2";
    private static final String ARG_PARAM_DEVICE_TYPE_BEAN = "param3";
    public static final String TAG = DeviceProgressFragment.class.getSimpleName();
    /**
     * Every countdown runs 150 s with one tick per second, so the bar moves in whole-second steps
     * from 0 to 150.
     */
    private static final int TIMEOUT_MS = 150_000;
    private static final int TICK_INTERVAL_MS = 1_000;
    private static final int ERROR_CODE_UNUSED = 51027;
    /**
     * Working uuid. It starts equal to initialUuid, but loadDeviceType may strip a suffix from it.
     * It is the value sent to the bind requests and matched against scanned SSIDs.
     */
    private String uuid;
    private CustomCircleProgressBar progressBar;
    private TextView progressText;
    /**
     * At most one instance of each timer exists: each cancel method nulls its field, and
     * cancelAllTimers stops all three.
     */
    private CountDownTimer wifiTimer;
    private CountDownTimer progressTimer;
    private CountDownTimer fourGTimer;
    private OnAddDeviceListener listener;
    private String deviceType;
    private AddDeviceReceiver receiver;
    /**
     * Tick counters of the bind polling and Wi-Fi timers. A counter that is a multiple of 10 marks
     * a check, so a check runs about every 10 s, starting on the first tick.
     */
    private int fourGCheckCount = 0;
    private int wifiCheckCount = 0;
    private long deviceId;
    private String iccid;
    private int authStatus = 0;
    private DeviceTypeBean deviceTypeBean;
    /**
     * Nearby networks that are not device access points, collected by scanApWifi and passed to
     * ApSetWifiActivityEx as the list the user can pick from.
     */
    private final ArrayList<ScanResult> wifiScanResults = new ArrayList<>();
    private Camera camera;
    /**
     * The uuid exactly as passed in the arguments, suffix included. It is reported to the listener
     * when the device has been added.
     */
    private String initialUuid;
    /**
     * Once set by a bind response asking for login, every later bind request is skipped. It is
     * never cleared within this fragment.
     */
    private boolean loginOutOfDate = false;
    /**
     * SSID of the device access point found by the Wi-Fi scan. While it is null or empty the Wi-Fi
     * timer keeps scanning; once set, it switches to watching the camera connection.
     */
    private String connectedWifi = null;
    private final WifiBroadcastReceiverHelper wifiReceiverHelper = new WifiBroadcastReceiverHelper();
    private long wifiStartTime = 0L;
    private long fourGStartTime = 0L;
    /**
     * Counts retries after error 10003 in the one-shot bind. The field is never reset, so the
     * limit applies over the fragment's whole lifetime.
     */
    private int bindRetryCount = 0;

    private void initView(View view) {
        progressBar = view.findViewById(R.id.loading_progress);
        progressText = view.findViewById(R.id.tv_progress);
    }

    /**
     * Factory that leaves the DeviceTypeBean argument unset, so loadDeviceType must resolve the
     * type itself.
     */
    public static DeviceProgressFragment newInstance(String uuid, int code, int type) {
        DeviceProgressFragment fragment = new DeviceProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_UUID, uuid);
        args.putInt(ARG_PARAM_EXTRA_INT, code);
        args.putInt(ARG_PARAM_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Back press abandons the whole flow. It drops the device network, detaches and unregisters
     * any camera, and returns to the device list.
     */
    private void onBackClicked(View view) {
        TGLog.d("onActivityCreated addFragmentTabActivity.getBackButton().setOnClickListene");
        AddDeviceReportHelper.onEventClickByName(TAG, "back_left_btn");
        BizWiFiUtil.removeDeviceWifi();
        if (null != camera) {
            camera.unregisterICameraListener(null);
            CameraHub.getInstance().removeCamera(camera);
        }
        ActivityHelper.gotoDeviceListPage(getActivity());
    }

    /**
     * Looks for the device's access point while bind polling may run in parallel. Finding it stops
     * the 4G timer. The timer's own timeout ends the attempt through onWifiTimeout.
     */
    private void startWifiTimer() {
        wifiCheckCount = 0;
        wifiStartTime = System.currentTimeMillis();
        wifiTimer = new CountDownTimer(TIMEOUT_MS, TICK_INTERVAL_MS) {
            @Override
            public void onFinish() {
                AddDeviceReportHelper.onEventLongTimeByName(TAG, "wifi", TIMEOUT_MS);
                onWifiTimeout();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long l) {
                // The cast binds to the difference before the division. With 120000 ms left,
                // (150000 - 120000) / 1000 = 30 steps, and the text shows 120.
                int process = (int) (TIMEOUT_MS - l) / TICK_INTERVAL_MS;
                // Both timers can tick the same bar at once, so the bar only moves forward and the
                // second timer's tick changes nothing.
                if (process > progressBar.getProgress()) {
                    progressBar.setProgress(process);
                    progressText.setText(String.format("%d", l / 1000));
                }
                TGLog.d("ApDeviceListActivity", "startWifiTimer result.doMatch2 = " + wifiCheckCount);
                // Checks run on ticks 0, 10, 20 and so on. Without an access point yet, each check
                // reads the last scan results and then requests a new scan, so the next check sees
                // fresh data.
                if (wifiCheckCount % 10 == 0) {
                    if (StringUtils.isEmpty(connectedWifi)) {
                        String wifi = scanApWifi();
                        TGLog.d("ApDeviceListActivity", "result.wifi = " + wifi);
                        if (!StringUtils.isEmpty(wifi)) {
                            cancel4GTimer();
                            connectedWifi = wifi;
                            // In scan-AP mode the phone joins the device network and the flow
                            // continues on camera connect. Otherwise it jumps straight to the
                            // Wi-Fi setup page with the scan list.
                            if (TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
                                ensureWifiConnected(connectedWifi);
                            } else {
                                gotoApSetWifiActivityEx();
                            }
                        } else {
                            WiFiScanManager.scanner().startScan(getActivity());
                        }
                    } else {
                        // After the access point is known, every 30th tick re-joins it, but only
                        // if the camera is still not connected, on the Google channel, and with no
                        // global object stored under that SSID.
                        if (wifiCheckCount % 30 == 0 && null != camera && camera.isNotConnected2()) {
                            TGLog.d("ApDeviceListActivity", "mCamera.isNotConnected");
                            if (GoogleUtils.isGoogleChannel()) {
                                Object object = TGApplicationBase.getInstance().getGlobalObject(connectedWifi);
                                TGLog.d("mCurWifimCurWifimCurWifimCurWifi object" + object);
                                if (object == null) {
                                    TGLog.d("mCurWifimCurWifimCurWifimCurWifi");
                                    ensureWifiConnected(connectedWifi);
                                }
                            }
                        }
                    }
                }
                wifiCheckCount++;
            }
        }.start();
    }

    /**
     * 重新连接相机
     */
    private void reconnectCamera() {
        camera.connect();
    }

    /**
     * Joins the camera over the device access point. The camera id is the SSID with the access
     * point prefix added when it is missing. An existing CameraHub entry is reused, otherwise a
     * new Cs2Camera is created and registered in the hub. Connection states come back through
     * receiveUpdateConnectStates.
     */
    private void connectCamera(String connectWifi){
        WiFiScanManager.scanner().setCameraUseWifiData(getContext());
        if (null == camera){
            String uuid = connectWifi;
            if (!StringUtils.isEmpty(connectWifi)&&!connectWifi.startsWith(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine())) {
                uuid = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + connectWifi;
            }
            TGLog.d("ApDeviceListActivity", "getWifiListFormCS uuid = " + uuid+", wifi = "+connectWifi);
            if (null != CameraHub.getInstance().getCamera(uuid)){
                camera = CameraHub.getInstance().getCamera(uuid);
                TGLog.d("ApDeviceListActivity", "gmCamera = " + camera);
            }else {
                TGLog.d("ApDeviceListActivity", "p2pId = " + "BRIROLIN-000500-CYEEJ");
                camera = new Cs2Camera(uuid,"BRIROLIN-000500-CYEEJ", "icam365", "12345");
                CameraHub.getInstance().addCamera(camera);
            }
        }
        camera.registerICameraListener(this);
        camera.enableLanSearch();
        TGLog.d("ApDeviceListActivity", "getWifiListFormCS connect");
        camera.connect();
    }

    /**
     * Leaves for ApSetWifiActivityEx. It stops every timer and reports the time since the Wi-Fi
     * timer started. Outside scan-AP mode it takes the camera out of the hub, and it clears the
     * Wi-Fi listener so that late network events cannot start a new connection. It then replaces
     * the host activity.
     */
    private void gotoApSetWifiActivityEx() {
        Activity activity = getActivity();
        cancelAllTimers();
        long interval = System.currentTimeMillis() - wifiStartTime;
        AddDeviceReportHelper.onEventLongTimeByName(TAG, "wifi", interval);
        if (null == camera) {
            camera = CameraHub.getInstance().getCamera(uuid);
        }
        if (!TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
            CameraHub.getInstance().removeCamera(uuid);
        }
        wifiReceiverHelper.setReceiverListener(null);
        if (!AppUtil.isActivityFinishingOrDestroyed(activity)) {
            Intent intent = new Intent(activity, ApSetWifiActivityEx.class);
            TGLog.d("list size  ===== " + wifiScanResults.size());
            intent.putExtra("uuid", uuid);
            intent.putExtra("wifi_list", wifiScanResults);
            intent.putExtra("wifi_uuid", uuid);
            startActivityForResult(intent, 0);
            activity.finish();
        }
    }

    /**
     * Sends one scan-mode bind request for uuid. isRepeat true is the one-shot path, whose
     * failures send the user to an access point setup page. isRepeat false is the polling path
     * from start4GBindTimer, where most errors are left for the next tick.
     */
    private void bindDevice(boolean isRepeat)
    {
        if(loginOutOfDate){
            TGLog.i(TAG,"bindDevice: loginStatusOutOfDate , skip");
            return;
        }
        TGLog.i(TAG,"bindDevice: checkBindDevice = "+isRepeat);
        DeviceBinding.create().request(uuid, "scan", new DeviceBinding.Callback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                TGLog.i(TAG,"bindDevice: onError errorCode ="+errorCode+" , errorMsg = " + errorMsg);
                // A -200 response ends the flow silently only when its message equals the
                // localized need-login text. Any other -200 just hides the loading view and leaves
                // the timers running.
                if(errorCode == -200){ //未登录
                    String needLogin = TGApplicationBase.getApplicationContext().getResources().getString(R.string.login_error_tips_need_login);
                    if(null!=errorMsg && errorMsg.equals(needLogin)) {
                        loginOutOfDate = true;
                        cancelAllTimers();
                    }else{
                        hideLoading();
                    }
                } else {
                    if (isRepeat) {
                        TGLog.i(TAG, "onResponseError " + errorCode);
                        if (errorCode == 51934) {
                            gotoReAddFailed(errorMsg);
                        } else {
                            // Error 10003 is retried after 11 s. bindRetryCount goes 1 and then 2,
                            // giving two retries; the third failure reaches 3 and falls through to
                            // the setup pages below.
                            if (errorCode == 10003) {
                                bindRetryCount = bindRetryCount + 1;
                                if (bindRetryCount < 3) {
                                    TGThreadPool.executeOnUiThreadDelayed(() -> retryBindDevice(), 11 * 1000);
                                    return;
                                }
                            }
                            if (addWifiDeviceByApAfterScanQRCode()) {
                                if (DeviceTypeHelper.isDoorBell(deviceType)) {
                                    gotoApGuide();
                                } else {
                                    gotoApSetWifiActivity();
                                }
                            } else {
                                if (DeviceTypeHelper.isDoorBell(deviceType)) {
                                    gotoApGuide();
                                } else if (DeviceTypeHelper.isLockBell(deviceType)) {
                                    gotoAddLockBell();
                                } else {
                                    gotoApSetWifiActivityEx();
                                }
                            }
                        }
                    } else {
                        TGLog.d("ApDeviceListActivity", "errorCode" + errorCode + ", errorInfo = " + errorMsg);
                        // Polling errors: 52000 and 50932 end on the failure page. 51934 opens the
                        // re-add page while the tick count is under 150. 51933 is ignored in that
                        // window, so the next poll tries again. Anything else ends the attempt
                        // with type 2, and its message is toasted unless the code is 51933.
                        if (errorCode == 52000 || errorCode == 50932) {
                            onAddFailedWithMessage(errorMsg);
                        } else if ((errorCode == 51933 || errorCode == 51934) && fourGCheckCount < 150) {
                            if (errorCode == 51934) {
                                gotoReAddFailed(errorMsg);
                            }
                        } else {
                            if (errorCode != 51933) {
                                TGToast.showToast(errorMsg);
                            }
                            onAddFailed(2);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(BindDeviceBean bind)                         {
                TGLog.i(TAG,"bindDevice: onSuccess content ="+bind);
                deviceId = bind.getId();
                iccid = bind.getIccid();
                authStatus = bind.getAuth_status();
                cancelAllTimers();
                AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", System.currentTimeMillis() - fourGStartTime);
                notifyDeviceAdded(false,bind.getIs_notice_free_combo());
            }

            private void retryBindDevice() {
                // The user may have left the screen during the wait; a detached step binds no more.
                if (isAdded()) {
                    bindDevice(true);
                }
            }
        });
    }

    /**
     * Returns the first SSID that contains uuid, or an empty string if none does. Along the way it
     * refills wifiScanResults with the de-duplicated networks whose names lack the access point
     * prefix, in the order of the scan results.
     */
    private String scanApWifi() {
        String wifi = "";
        List<ScanResult> list = TGWifiUtil.noSameName(TGWifiUtil.getWifiScanResult(getContext()));
        wifiScanResults.clear();
        for (ScanResult result : list) {
            TGLog.d("ApDeviceListActivity", "result.SSID = " + result.SSID + ", mUUID = " + uuid);
            if (StringUtils.isEmpty(wifi) && !TextUtils.isEmpty(result.SSID) && result.SSID.contains(uuid)) {
                wifi = result.SSID;
            }
            if (!result.SSID.startsWith(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine())) {
                if (!wifiScanResults.contains(result)) {
                    wifiScanResults.add(result);
                }
            }
        }
        return wifi;
    }

    /**
     * Shows the server message, then replaces the host activity with ReAddFaildActivity for this
     * uuid.
     */
    private void gotoReAddFailed(String info) {
        cancelAllTimers();
        TGToast.showToast(info);
        Intent intent = new Intent(mActivity, ReAddFaildActivity.class);
        intent.putExtra("wifi_uuid", uuid);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * Chooses the flow. A DeviceTypeBean from the arguments is used directly. Suffixed uuids of
     * the checked lengths go to their own screens. The server type query runs only when the length
     * is not 20, 15 or 33.
     */
    private void loadDeviceType() {
        if (null != deviceTypeBean) {
            onDeviceTypeLoaded(deviceTypeBean);
            return;
        }
        TGLog.i(TAG, "getDeviceType mUUID = " + uuid);

        // A 20-character uuid ending in the 8-character 4G+Wi-Fi flag keeps its first 12
        // characters before the device choice screen opens.
        if (!StringUtils.isEmpty(uuid) && uuid.length() == 20) {
            if (uuid.toLowerCase().endsWith(FLAG_4G_WIFI_PARAM_UUID)) {
                uuid = uuid.substring(0, uuid.length() - 8);
                TGLog.i(TAG, "getDeviceType mUUID = " + uuid);
                // uuid含&4g&wifi标志
                ActivityHelper.goChoose4GDeviceActivity(getActivity(), uuid);
                return;
            }
        } else if (!StringUtils.isEmpty(uuid) && (uuid.length() == 15 || uuid.length() == 33)) {
            // A 4G uuid of 15 or 33 characters is handed to Activate4gDeviceActivity with the
            // suffix still attached. The AP and Bluetooth flags are honoured only at 15
            // characters.
            if (uuid.toLowerCase().endsWith(FLAG_4G_PARAM_UUID) && (uuid.length() == 15 || uuid.length() == 33)) {
                // use as 4g
                Activate4gDeviceActivity.start(requireContext(), uuid);
                requireActivity().finish();
                return;
            } else if (uuid.toLowerCase().endsWith(FLAG_AP_PARAM_UUID) && uuid.length() == 15) {
                // use as ap
                gotoWifiHotspot();
                requireActivity().finish();
                return;
            } else if (uuid.toLowerCase().endsWith(FLAG_BLUE_PARAM_UUID) && uuid.length() == 15) {
                // use as bt
                BluetoothSanDeviceActivity.start(requireContext());
                requireActivity().finish();
                return;
            }
        } else {
            DeviceTypeQuery.create().request(uuid, new DeviceTypeQuery.Callback() {
                @Override
                public void onUuidNotFound() {
                    cancelAllTimers();
                    ActivityHelper.goToDisScanDeviceActivity(getActivity());
                }

                @Override
                public void onError(int code, String msg) {
                    // When the type query fails, the type is unknown, so both bind polling and the
                    // access point scan are started.
                    start4GBindTimer();
                    startWifiTimer();
                }

                @Override
                public void onSuccess(@NonNull DeviceTypeBean deviceTypeBean) {
                    // Devices the server marks for reset go to the reset screen with their type
                    // data; nothing else is started here.
                    if (deviceTypeBean.isShouldReset()) {
                        Intent intent = new Intent(getContext(), ResetErrorDeviceActivity.class);
                        intent.putExtra("device_type_bean", deviceTypeBean);
                        ActivityHelper.jump2ResetDeviceActivity(getActivity(), uuid, intent);
                    } else {
                        onDeviceTypeLoaded(deviceTypeBean);
                    }
                }
            });
        }
    }

    /**
     * Shared timeout for the Wi-Fi and 4G timers. It fills the bar and tears down any camera
     * connection, then reports failure type 0.
     */
    private void onWifiTimeout() {
        TGLog.d(TAG, "onFinish === ");
        progressBar.setProgress(TIMEOUT_MS);
        progressText.setText("0");
        if (null != camera) {
            camera.disconnect();
            camera.unregisterICameraListener(this);
            CameraHub.getInstance().removeCamera(camera);
        }
        onAddFailed(0);
    }

    private void cancelWifiTimer() {
        if (null != wifiTimer) {
            wifiTimer.cancel();
            wifiTimer = null;
        }
    }

    /**
     * Active doorbells go to an access point Wi-Fi page, other doorbells to ApGuideActivity. Both
     * carry uuid and deviceType.
     */
    private void gotoApGuide() {
        cancelAllTimers();
        if (DeviceTypeHelper.isActiveDoorBellDevice(deviceType)) {
            if (addWifiDeviceByApAfterScanQRCode()) {
                gotoApSetWifiActivity();
            } else {
                Intent intent = new Intent(getContext(), ApSetWifiActivityEx.class);
                intent.putExtra("device_type", deviceType);
                intent.putExtra("wifi_uuid", uuid);
                startActivity(intent);
                getActivity().finish();
            }
        } else {
            Intent intent = new Intent(getContext(), ApGuideActivity.class);
            intent.putExtra("wifi_uuid", uuid);
            intent.putExtra("device_type", deviceType);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void cancelProgressTimer() {
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Takes over the host's toolbar back button when the host is a ScanQrcodeActivity; in
     * AddFragmentTabActivity the hub's own back button stays.
     */
    private void setupBackButton() {
        if (getActivity() instanceof ScanQrcodeActivity) {
            ScanQrcodeActivity activity = (ScanQrcodeActivity) getActivity();
            activity.showRightOfToolbar(false);
            activity.setBackButtonTop(0);
            activity.getBackButton().setImageResource(R.drawable.ic_back_btn);
            activity.getBackButton().setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void startDirectBindingTimer() {
        fourGCheckCount = 0;
        fourGStartTime = System.currentTimeMillis();
        fourGTimer = new CountDownTimer(TIMEOUT_MS, TICK_INTERVAL_MS) {
            @Override
            public void onFinish() {
                AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", TIMEOUT_MS);
                onWifiTimeout();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long l) {
                int process = (int) (TIMEOUT_MS - l) / TICK_INTERVAL_MS;
                if (process > progressBar.getProgress()) {
                    progressBar.setProgress(process);
                    progressText.setText(String.format("%d", l / 1000));
                }
                TGLog.d("start4GTimer result.doMatch = " + fourGCheckCount);
                TGLog.d(TAG, "process = " + process + "millisUntilFinished = " + l);
                if (fourGCheckCount % 10 == 0) {
                    checkBindingDirectly();
                }
                fourGCheckCount++;
            }
        }.start();
    }

    /**
     * Same cleanup as gotoApSetWifiActivityEx, but it opens ApSetWifiActivity and passes only the
     * uuid, with the access point prefix added when it is missing.
     */
    private void gotoApSetWifiActivity() {
        Activity activity = getActivity();
        cancelAllTimers();
        long interval = System.currentTimeMillis() - wifiStartTime;
        AddDeviceReportHelper.onEventLongTimeByName(TAG, "wifi", interval);
        if (null == camera) camera = CameraHub.getInstance().getCamera(uuid);
        if (!TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
            CameraHub.getInstance().removeCamera(uuid);
        }
        wifiReceiverHelper.setReceiverListener(null);
        if (!AppUtil.isActivityFinishingOrDestroyed(activity)) {
            Intent intent = new Intent(activity, ApSetWifiActivity.class);
            String connectWifi = uuid;
            if (!connectWifi.startsWith(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine())) {
                connectWifi = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + connectWifi;
            }
            intent.putExtra("ApSetWifiActivity_uuid", connectWifi);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Chooses the flow by type. 4G devices only poll the bind API. Car devices only get a toast
     * and no timer. In scan-AP mode other devices, except lock bells and doorbells, poll and scan
     * in parallel. The rest get a visual countdown and a single bind attempt.
     */
    private void onDeviceTypeLoaded(DeviceTypeBean deviceTypeBean) {
        deviceType = deviceTypeBean.getDevice_type();
        BizWiFiUtil.saveNetworkWifi();
        TGLog.d("getDevice_type = " + deviceType);
        if (DeviceTypeHelper.is4GDevice(deviceType)) {
            start4GBindTimer();
        } else if (DeviceTypeHelper.isCar(deviceType)) {
            TGToast.showToast(R.string.message_fail_no_car);
        } else if (TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp() && !DeviceTypeHelper.isLockBell(deviceType) && !DeviceTypeHelper.isDoorBell(deviceType)) {
            start4GBindTimer();
            startWifiTimer();
        } else {
            startProgressTimer();
            bindDevice(true);
        }
    }

    /**
     * Direct binding check. On success it queries the device info and finishes through
     * onDeviceListLoaded; other failures set the type to sim before the failure page.
     */
    private void checkBindingDirectly(){
        if(loginOutOfDate){
            TGLog.i(TAG,"bindDevice: loginStatusOutOfDate , skip");
            return;
        }
       DeviceBindingDirectly.requireEx(uuid, DeviceBindingDirectly.BindingMode.MODE_SCAN, false, false, "", "", new Consumer<Ret>() {
           @Override
           public void accept(Ret ret) {
               if (ret.getSuccess()) {
                  requestDeviceVersionInfo(uuid);
               } else {
                   if(ret.getCode() == -200){ //未登录
                       String needLogin = TGApplicationBase.getApplicationContext().getResources().getString(R.string.login_error_tips_need_login);
                       if(null!=ret.getMessage() && ret.getMessage().equals(needLogin)) {
                           loginOutOfDate = true;
                           cancelAllTimers();
                       }else{
                           hideLoading();
                       }
                   } else {
                       deviceType = "sim";
                       onAddFailedWithMessage(ret.getMessage());
                   }
               }
           }
       });
    }

    /**
     * Polls the bind API every 10 ticks through bindDevice(false), starting at once. It ends on
     * success, on a terminal error, when the access point is found, or after 150 s through
     * onWifiTimeout.
     */
    private void start4GBindTimer() {
        fourGCheckCount = 0;
        fourGStartTime = System.currentTimeMillis();
        fourGTimer = new CountDownTimer(TIMEOUT_MS, TICK_INTERVAL_MS) {
            @Override
            public void onFinish() {
                AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", TIMEOUT_MS);
                onWifiTimeout();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long l) {
                int process = (int) (TIMEOUT_MS - l) / TICK_INTERVAL_MS;
                if (process > progressBar.getProgress()) {
                    progressBar.setProgress(process);
                    progressText.setText(String.format("%d", l / 1000));
                }
                TGLog.d("start4GTimer result.doMatch = " + fourGCheckCount);
                TGLog.d(TAG, "process = " + process + "millisUntilFinished = " + l);
                if (fourGCheckCount % 10 == 0) {
                    bindDevice(false);
                }
                fourGCheckCount++;
            }
        }.start();
    }

    /**
     * Every failure path stops all timers before the listener hears of it, so no tick can run
     * after the result.
     */
    private void onAddFailed(int type) {
        cancelAllTimers();
        if (null != listener)
            listener.onAddDeviceFailed(type);
    }

    /**
     * Connects the camera directly when the phone is already on connectWifi. Otherwise it asks the
     * scanner to join that network, and the join is picked up later by the Wi-Fi receiver's
     * onWifiConnected in wifiConnected.
     */
    private void ensureWifiConnected(String connectWifi) {
        String curWifi = WifiToolkit.getCurWifi();
        TGLog.d("ApDeviceListActivity", "getWifiListFormCS2 curWifi = " + curWifi+", wifi "+connectWifi);
        if (!TextUtils.isEmpty(curWifi)&&TextUtils.equals(curWifi, connectWifi)){
            connectCamera(connectWifi);
        }else {
            TGLog.d("ApDeviceListActivity", "addCameraWifi curWifi = " + curWifi+", wifi "+connectWifi);
            WiFiScanManager.scanner().addCameraWifi(connectWifi,getContext());
        }
    }

    private void gotoAddLockBell() {
        cancelAllTimers();
        Intent intent = new Intent(getContext(), AddLockBellActivity.class);
        intent.putExtra("wifi_uuid", uuid);
        intent.putExtra("device_type", deviceType);
        startActivity(intent);
    }

    /**
     * In the report, the title becomes wifi_ap only when local access point connect is disabled.
     * The report bean is written back after the hotspot screen is launched.
     */
    private void gotoWifiHotspot() {
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        if (!CameraHub.getInstance().isEnableLocalApConnect() && null != reportBean) {
            reportBean.title = "wifi_ap";
        }
        ActivityHelper.goToWifiDeviceByHotspot(requireContext());
        if (null != reportBean)
            DeviceAddReport.getInstance().setReportBean(reportBean);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void notifyDeviceAdded(boolean show, int noticeFreeCombo) {
        if (show)
            Toast.makeText(getContext(), R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG).show();
        if (!StringUtils.isEmpty(connectedWifi) && connectedWifi.contains(uuid) && connectedWifi.startsWith(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine())) {
            BizWiFiUtil.removeDeviceNetwork(getActivity(), connectedWifi);
            if (null != camera) {
                camera.unregisterICameraListener(this);
                CameraHub.getInstance().removeCamera(camera);
            }
        }
        if (null != listener) {
            listener.onSetDeviceName(deviceId, initialUuid, authStatus, iccid,noticeFreeCombo);
        }
    }

    private void cancel4GTimer() {
        if (null != fourGTimer) {
            fourGTimer.cancel();
            fourGTimer = null;
        }
    }

    /**
     * Purely visual countdown for the one-shot bind. It makes no checks and does nothing when it
     * finishes.
     */
    private void startProgressTimer() {
        progressTimer = new CountDownTimer(TIMEOUT_MS, TICK_INTERVAL_MS) {
            @Override
            public void onFinish() {

            }

            @Override
            public void onTick(long l) {
                int process = (int) (TIMEOUT_MS - l) / TICK_INTERVAL_MS;
                if (process > progressBar.getProgress()) {
                    progressBar.setProgress(process);
                    progressText.setText(String.format("%d", l / 1000));
                }
            }
        }.start();
    }

    private void cancelAllTimers() {
        TGLog.d("ApDeviceListActivity", "cancelTimer");
        cancel4GTimer();
        cancelWifiTimer();
        cancelProgressTimer();
    }

    private void onAddFailedWithMessage(String message) {
        cancelAllTimers();
        TGToast.showToast(message);
        TGLog.i("DeviceProgressFragment", "mDeviceType = " + deviceType);
        ActivityHelper.gotoAddFailedActivity(getActivity(), deviceType, uuid, false);
    }

    /**
     * A null response is treated as added with notice flag 1. Otherwise only a list entry whose
     * uuid matches completes the add. With no match nothing happens and polling continues.
     */
    private void onDeviceListLoaded(String uuid, DeviceListResp resp) {
        if (null == resp) {
            cancelAllTimers();
            AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", System.currentTimeMillis() - fourGStartTime);
            notifyDeviceAdded(false,1);
            return;
        }

        List<DeviceListResp.Device> list = resp.getList();
        TGLog.i(TAG, "CloudServiceActivity: " + list);
        if(null!=list) {
            TGLog.i(TAG, "CloudServiceActivity: size =" + list.size());
        }
        for (DeviceListResp.Device l : list) {
            if (l != null && StringUtils.equals(l.getUuid(), uuid)) {
                TGLog.i(TAG, "CloudServiceActivity: device =" + l);
                deviceId = l.getId();
                cancelAllTimers();
                AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", System.currentTimeMillis() - fourGStartTime);
                notifyDeviceAdded(false,1);
                return;
            }
        }
    }

    /**
     * 连接上Camera
     */
    private void onCameraConnected() {
        // The Wi-Fi timer stops first so its next tick cannot trigger a second navigation.
        cancelWifiTimer();
        TGLog.d("receiveUpdateConnectStates ====");
        gotoApSetWifiActivityEx();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        TGLog.d("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_device");
        receiver = new AddDeviceReceiver();
        // Above API 33 a receiver registered at runtime must state whether it is exported. Here it
        // is not, so only this app can deliver add_device.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, intentFilter);
        }
        progressBar.setProgress(0);
        setupBackButton();
        loadDeviceType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both fields start from the same argument; only uuid is changed later.
            this.initialUuid = uuid = getArguments().getString(ARG_PARAM_UUID);
            deviceTypeBean = getArguments().getParcelable(ARG_PARAM_DEVICE_TYPE_BEAN);
        }
        // A re-created step gets no setListener call, so it reports to its activity instead.
        if (listener == null && getActivity() instanceof OnAddDeviceListener) {
            listener = (OnAddDeviceListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is captured here because onDetach still needs it to unregister receivers after
        // the fragment is detached.
        mActivity = getActivity();
        View inflate = inflater.inflate(R.layout.fragment_device_connect, container, false);
        initView(inflate);
        return inflate;
    }

    /**
     * Undoes what the flows set up: timers, the camera listener, the add_device receiver and the
     * Wi-Fi receiver.
     */
    @Override
    public void onDetach() {
        TGLog.d("onDetach");
        super.onDetach();
        cancelAllTimers();
        if (null != camera)
            camera.unregisterICameraListener(this);
        if (null != receiver)
            mActivity.unregisterReceiver(receiver);
        wifiReceiverHelper.setReceiverListener(null);
        wifiReceiverHelper.unregisterReceiver(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.d("onPauseonPauseonPauseonPause===");
    }

    @Override
    public void onResume() {
        TGLog.d("onResume");
        // In scan-AP mode, the Wi-Fi and location check runs on every resume, because both are
        // needed to scan and join the device network.
        if (TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
            WiFiUtilWrapper.checkWifiAndLocation(ActivityHelper.getActivityContext(mActivity));
        }
        super.onResume();
        // Returning with the camera already connected to the found access point goes straight on
        // to Wi-Fi setup.
        if (null != camera && camera.isConnected() && !StringUtils.isEmpty(connectedWifi)) {
            TGLog.d("isConnected===");
            gotoApSetWifiActivityEx();
            return;
        } else {
            // The Wi-Fi receiver is registered only once across resumes; the null check avoids
            // duplicate registrations.
            if (wifiReceiverHelper.getWifiBroadcastReceiver() == null) {
                TGLog.d("isNotConnected===");
                wifiReceiverHelper.registerReceiver(mActivity);
                wifiReceiverHelper.setReceiverListener(new WifiBroadcastReceiver.WifiBroadcastReceiverListener() {
                    @Override
                    public void onUnavailable() {

                    }

                    @Override
                    public void onWifiConnected() {
                        TGLog.d("onWifiConnected");
                        wifiConnected();
                    }

                    @Override
                    public void onWifiListChanged() {

                    }
                });
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
    }

    /**
     * State 2, with a camera present, finishes the access point step on the UI thread. States 8
     * and 3 schedule camera.connect again after 5 s. All other states are ignored.
     */
    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("DeviceProgressFragment receiveUpdateConnectStates ====" + "state \uff1a " + state);
        if (null != camera && state == Camera.CONNECTION_STATE_CONNECTED) {
            TGThreadPool.executeOnUiThread(() -> onCameraConnected());
        } else {
            if (state == Camera.CONNECTION_STATE_CONNECT_FAILED || state == Camera.CONNECTION_STATE_DISCONNECTED) {
                TGLog.d("receiveUpdateConnectStates   === " + state);
                TGThreadPool.executeOnUiThreadDelayed(() -> reconnectCamera(), 5000);
            }
        }
    }

    /**
     * Queries device info for this one uuid; the answer is handled in onDeviceListLoaded.
     */
    public void requestDeviceVersionInfo(String uuid) {
        List<String> uuidList = new ArrayList<>();
        uuidList.add(uuid);
        QueryDeviceInfo.queryDeviceInfo(uuidList, (resp) -> onDeviceListLoaded(uuid,resp));
    }

    /**
     * Completes the add when a broadcast with a positive ext_device_id arrives. The default of 0
     * means a missing id is ignored.
     */
    private class AddDeviceReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!StringUtils.isEmpty(action) && action.equals("add_device")) {
                deviceId = intent.getLongExtra("ext_device_id", 0L);
                if (deviceId > 0) {
                    notifyDeviceAdded(true,1);
                }
            }
        }
    }

    /**
     * Called when the phone joins a network. The SSID is unquoted when longer than 2 characters,
     * so "name" with its quotes becomes name. If it contains the access point prefix, the camera
     * connection starts on that network.
     */
    public void wifiConnected() {
        String ssid = "";
        WifiManager wifiManager = (WifiManager) TGApplicationBase.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        ssid = wifiInfo.getSSID();
        if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        TGLog.d("ApDeviceListActivity", "wifiConnected wifi ==== " + " " + ssid);
        if (!StringUtils.isEmpty(ssid) && ssid.contains(ApScanConfiguration.INSTANCE.apNamePrefix())) {
           connectCamera(ssid);
        }
    }

    /**
     * Factory used when the type is already known, so loadDeviceType skips the server query.
     */
    public static DeviceProgressFragment newInstance(String uuid, int extraInt, DeviceTypeBean deviceTypeBean) {
        DeviceProgressFragment fragment = new DeviceProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_UUID, uuid);
        args.putInt(ARG_PARAM_EXTRA_INT, extraInt);
        args.putParcelable(ARG_PARAM_DEVICE_TYPE_BEAN, deviceTypeBean);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }

    public static boolean addWifiDeviceByApAfterScanQRCode() {
        boolean ret = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "ADD_WIFI_DEVICE_BY_AP_AFTER_SCAN_QR_CODE");
        if (true == ret)
            return true;
        else
            return false;
    }
}
