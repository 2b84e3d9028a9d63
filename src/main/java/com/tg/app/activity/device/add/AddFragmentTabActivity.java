/*
 * Runs the whole add-device flow as one container activity that swaps fragments in a single frame
 * as the user moves forward. onCreate picks the first guide fragment from the add type in the
 * launching intent. Every step fragment gets this activity as its OnAddDeviceListener and calls
 * back to advance: guide, then search, scan or QR step, then connecting progress, then naming or a
 * failure screen. The add type is read once and drives every later branch, while deviceUuid,
 * succeedDeviceId and nameSetState carry results from the progress and naming callbacks to
 * onFinish. On destroy it resets the device network and restores the phone's Wi-Fi on a background
 * thread.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.brirolin.module.core.wifi.scan.WifiToolkit;
import com.tg.app.R;
import com.tg.app.TGSdk;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.LocalDeviceListActivtiy;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;

import java.util.List;

public class AddFragmentTabActivity extends BaseActivity implements OnAddDeviceListener {
    private static final String TAG = "AddFragmentTabActivity";
    /**
     * Intent extra key for one of the DEVICE_ADD_* values; a missing extra reads as 0, which
     * matches none of them and falls through to the default AddGuideFragment.
     */
    public final static String EXT_DEVICE_ADD_TYPE = "ext_add_device_type";
    public final static String EXT_SIM_FREE_COMBO = "sim_NOTICE";
    /**
     * Types 5, 7 and 8 share the 4G-car path (car guide, CarDeviceProgressFragment,
     * ApSetNameActivity), type 6 gets BatteryGuideFragment, and the rest use AddGuideFragment and
     * DeviceProgressFragment.
     */
    public static final int DEVICE_ADD_TYPE_QRCODE = 1;
    public static final int DEVICE_ADD_TYPE_AP = 2;
    public static final int DEVICE_ADD_TYPE_LAN = 3;
    public static final int DEVICE_ADD_TYPE_AP_LOCAL = 4;
    public static final int DEVICE_ADD_TYPE_QRCODE_SCAN = 5;
    public static final int DEVICE_ADD_TYPE_BATTERY = 6;
    public static final int DEVICE_ADD_4G_CAR = 7;
    public static final int DEVICE_ADD_4G_CAR_SEARCH = 8;
    public static final int TYPE_QR_CODE = 16;
    public static final int TYPE_AP = 17;
    /**
     * Passed as the channel argument when a scanned UUID skips straight to onDeviceConnecting.
     */
    public static final int TYPE_SCAN_QRCODE = 18;
    public final static String EXT_DEVICE_ADD_UUID = "ext_add_device_uuid";
    public final static String EXT_DEVICE_ADD_QRCODE_SUCCEDD_ID="ext_add_device_succeed_ID";

    /**
     * Requested from initView only for battery and scan-QR adds; the outcome is only logged.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.VIBRATE};
    public static final int PERMISSON_REQUESTCODE = 999;
    public static final int ERROR_NORMAL = 0;
    public static final int ERROR_SIM_NONE_DATA = 1;
    public static final int ERROR_SIM_NORMAL = 2;
    private int addType;
    /**
     * Starts at 1 and becomes 0 once onSetDeviceName fires; onFinish adds the success extras only
     * when it is 0.
     */
    private int nameSetState = 1;
    /**
     * Overwritten from the intent and may become null, which is why onClickBtnForDevice checks it
     * with StringUtils.isEmpty before reading its length.
     */
    private String initialUuid = "";
    private long succeedDeviceId;
    private String deviceUuid;
    private String fromUiSource = "";


    private ImageButton backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_fragment_tab);
        hideActionBar();

        addType = getIntent().getIntExtra(EXT_DEVICE_ADD_TYPE, 0);
        initialUuid = getIntent().getStringExtra(EXT_DEVICE_ADD_UUID);
        fromUiSource = getIntent().getStringExtra("from_ui_add_device");
        TGLog.d(TAG, "orginType = " + addType);

        // On recreation the FragmentManager restores the current step itself, so adding the guide
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            if (addType == DEVICE_ADD_TYPE_BATTERY) {
                BatteryGuideFragment fragment = new BatteryGuideFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.fl_lan_add_container, fragment, BatteryGuideFragment.class.getSimpleName()).commit();
            } else if (addType == DEVICE_ADD_4G_CAR || addType == DEVICE_ADD_4G_CAR_SEARCH || addType == DEVICE_ADD_TYPE_QRCODE_SCAN){
                Add4gCarGuideFragment fragment = Add4gCarGuideFragment.newInstance(addType, fromUiSource);
                fragment.setOnAddDeviceListener(this);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_lan_add_container, fragment, BatteryGuideFragment.class.getSimpleName()).commit();
            }else {
                AddGuideFragment fragment = AddGuideFragment.newInstance(addType);
                fragment.setListener(this);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_lan_add_container, fragment, AddGuideFragment.class.getSimpleName()).commit();
            }
        }
        // Runs after the first fragment is committed, so the camera permission prompt for battery
        // and scan-QR types appears over the guide.
        initView();

        LogUtils.matTrackCustomKVEvent(this, "device_add", "ADW");
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.back_toolbar_btn);
        backButton.setOnClickListener(this::onBackClick);
        // Only these two types scan a code, so other flows never prompt for the camera.
        if (addType == DEVICE_ADD_TYPE_BATTERY || addType == DEVICE_ADD_TYPE_QRCODE_SCAN) {
            requestCameraPermissions();
        }
    }

    /**
     * During the car progress step the toolbar back asks for confirmation through
     * showAdd4gCarDialog instead of closing; in every other case it closes the activity.
     */
    private void onBackClick(View view) {
        if ((addType == DEVICE_ADD_4G_CAR || addType == DEVICE_ADD_TYPE_QRCODE_SCAN || addType == DEVICE_ADD_4G_CAR_SEARCH)
                && getVisibleFragment() instanceof CarDeviceProgressFragment ) {
            showAdd4gCarDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The device network is reset on the main thread first, and the Wi-Fi restore is then
        // queued on TGThreadPool.
        WiFiScanManager.scanner().resetDeviceNetWork(this);
        //恢复连接wifi
        TGThreadPool.execute(AddFragmentTabActivity::restoreWifiAfterAdd);
    }

    /**
     * Only acts when CameraHub does not allow local AP connect. The current SSID is read before
     * the device Wi-Fi entry is removed, and that SSID is then added back through the scanner.
     */
    private static void restoreWifiAfterAdd() {
        if (!CameraHub.getInstance().isEnableLocalApConnect()) {
            String curWifi = WifiToolkit.getCurWifi();
            BizWiFiUtil.removeDeviceWifi();
            WiFiScanManager.scanner().addNetworkWifi(curWifi);
        }
    }

    /**
     * Returns the first visible fragment in FragmentManager order, or null. onNoSoundBtnForDevice
     * adds rather than replaces, so more than one fragment can be in the container; the first
     * visible one wins.
     */
    private Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for(Fragment fragment : fragments){
            if(fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        TGLog.d(TAG, "requestCode == " + requestCode + ", resultCode " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 9428, a canceled result (resultCode 0, RESULT_CANCELED) closes the
        // whole flow; any other code only goes to super.
        if (requestCode == 9428) {
            if (resultCode == 0) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        TGLog.d(TAG, "onBackPressed");
        finish();
    }

    @Override
    public void onDeviceConnecting(String nUUID, int nChn) {
        deviceUuid = nUUID;
        if (addType == DEVICE_ADD_4G_CAR || addType == DEVICE_ADD_TYPE_QRCODE_SCAN || addType == DEVICE_ADD_4G_CAR_SEARCH) {
            if (!TextUtils.isEmpty(nUUID)) {
                DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
                // If no report bean exists, the UUID is simply not recorded for the report.
                if (reportBean != null) {
                    reportBean.uuid = nUUID;
                    DeviceAddReport.getInstance().setReportBean(reportBean);
                }
            }
            CarDeviceProgressFragment fragment = CarDeviceProgressFragment.newInstance(deviceUuid, nChn, addType);
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, fragment, CarDeviceProgressFragment.class.getSimpleName()).commitAllowingStateLoss();
        } else {
            backButton.setVisibility(View.VISIBLE);
            DeviceProgressFragment fragment = DeviceProgressFragment.newInstance(deviceUuid, nChn, addType);
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, fragment, DeviceProgressFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onGenerateQRCode(String nSSID, String nPassword, String bindToken) {
        // The QR fragment is built from the SSID, password and bind token, with the mode string
        // "wifi".
        QRCodeImageFragment fragment = QRCodeImageFragment.newInstance(nSSID, nPassword, bindToken, "wifi");
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, fragment, SearchConnectFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public void onSearchDevice(Bundle bundle) {
        // Writes the add type into the caller's bundle so SearchConnectFragment knows the flow. It
        // then hides the loading dialog that onSearchDeviceBegin showed.
        bundle.putInt(EXT_DEVICE_ADD_TYPE, addType);
        SearchConnectFragment fragment = SearchConnectFragment.newInstance(bundle);
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, fragment, SearchConnectFragment.class.getSimpleName()).commitAllowingStateLoss();
        hideLoading();
    }

    @Override
    public void onSearchFailed() {
        // Pairs with onSearchDeviceBegin so the loading dialog never stays up after a failed wired
        // search.
        hideLoading();
        LogUtils.matTrackCustomKVEvent(this, "event_add", "有线添加搜索失败");
    }

    @Override
    public void onSearchDeviceBegin() {
        showLoading(getString(R.string.find_device));
    }

    @Override
    public void onAddDeviceFailed(int reason) {

        // Stamps the connect end time, hides the toolbar back and re-applies the status bar color,
        // then opens the failure screen. deviceUuid is null there if onDeviceConnecting never ran.
        markConnectLoadEnd();
        setToolBarVisibility(View.GONE);
        if (shouldSetStatusBarColor()) {
            // Posting through the button's queue applies the color on a later main-thread message
            // rather than in the middle of this callback.
            backButton.post(this::applyStatusBarColor);
        }
        ActivityHelper.gotoAddFailedActivity(this, null, deviceUuid, false);
    }

    @Override
    public void onSetDeviceName(long deviceID, String deviceUUID, int authStatus, String iccid, int simNotice) {
        // Both success and failure stamp connectLoadEnd, so the report's load end time marks
        // whichever outcome came first.
        markConnectLoadEnd();
        nameSetState = 0;
        // 4G types hand off to ApSetNameActivity and finish here. The other types keep the device
        // id and UUID for onFinish and show SetDeviceNameFragment in the container.
        if (addType == DEVICE_ADD_4G_CAR || addType == DEVICE_ADD_TYPE_QRCODE_SCAN || addType == DEVICE_ADD_4G_CAR_SEARCH) {
            gotoSimNameActivity(deviceID, deviceUUID, authStatus, iccid, simNotice);
            return;
        } else {
            hideLoading();
            setToolBarVisibility(View.GONE);
            deviceUuid = deviceUUID;
            succeedDeviceId = deviceID;
            SetDeviceNameFragment fragment = SetDeviceNameFragment.newInstance(deviceID, deviceUUID, addType == DEVICE_ADD_TYPE_QRCODE_SCAN ? authStatus : 0, iccid);
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, fragment, SearchConnectFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSet4GDeviceName(long deviceID, String deviceUUID, int authStatus, String iccid, int simNotice) {

    }

    //修改设备名称和套餐提示界面
    private void gotoSimNameActivity(long deviceID, String deviceUUID, int authStatus, String IccId, int simNotice) {
        // device_type is always "drsim" here, and the SIM notice goes under the same key as
        // EXT_SIM_FREE_COMBO.
        Intent it = new Intent(getBaseContext(), ApSetNameActivity.class);
        it.putExtra("device_id", deviceID);
        it.putExtra("device_uuid", deviceUUID);
        it.putExtra("authStatus", authStatus);
        it.putExtra("device_type", "drsim");
        it.putExtra("device_iccid", IccId);
        it.putExtra("sim_NOTICE", simNotice);
        startActivity(it);
        // Finishing here keeps back on the naming screen from returning to the finished progress
        // step.
        finish();
    }

    @Override
    public void onFinish(boolean isLocal) {
        Intent it = new Intent();
        if (!isLocal) {
            it.setClass(getBaseContext(), DeviceListActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Success extras are sent only for a scan-QR add that reached the naming step.
            if (addType == DEVICE_ADD_TYPE_QRCODE_SCAN && nameSetState == 0) {
                it.putExtra(EXT_DEVICE_ADD_QRCODE_SUCCEDD_ID, succeedDeviceId);
                it.putExtra("device_uuid", deviceUuid);
                it.putExtra("device_type",  addType == DEVICE_ADD_4G_CAR || addType == DEVICE_ADD_4G_CAR_SEARCH? "drsim" : "sim");
            }
        } else {
            it.setClass(getBaseContext(), LocalDeviceListActivtiy.class);
            sendBroadcast(new Intent("INTENT_action_device_local_add_success"));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }
        startActivity(it);
        finish();
    }

    @Override
    public void onClickTimeout() {

    }

    @Override
    public void onClickBtnForDevice() {
        if (backButton.getVisibility() != View.VISIBLE) {
            backButton.setVisibility(View.VISIBLE);
        }
        if (addType == DEVICE_ADD_TYPE_QRCODE) {
            LogUtils.matTrackCustomKVEvent(this, "device_add", "QR");
            QRCodeAddFragment qrCodeAddFragment = new QRCodeAddFragment();
            qrCodeAddFragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, qrCodeAddFragment, qrCodeAddFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        } else if (addType == DEVICE_ADD_TYPE_AP || addType == DEVICE_ADD_TYPE_AP_LOCAL) {
            LogUtils.matTrackCustomKVEvent(this, "device_add", "ADA");
            ApSearchFragment apSearchFragment = new ApSearchFragment();
            apSearchFragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, apSearchFragment, ApSearchFragment.TAG).commitAllowingStateLoss();
        } else if (addType == DEVICE_ADD_TYPE_LAN) {
            LogUtils.matTrackCustomKVEvent(this, "device_add", "CC");
            LanSearchFragment lanSearchFragment = new LanSearchFragment();
            lanSearchFragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, lanSearchFragment, lanSearchFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        } else if (addType == DEVICE_ADD_TYPE_QRCODE_SCAN && !StringUtils.isEmpty(initialUuid) && initialUuid.length() == 12) {
            onDeviceConnecting(initialUuid, TYPE_SCAN_QRCODE);
        } else if (addType == DEVICE_ADD_4G_CAR || addType == DEVICE_ADD_TYPE_QRCODE_SCAN) {
            LogUtils.matTrackCustomKVEvent(this, "device_add", "4G");
            ScanQrcodeFragment scanQrcodeFragment = ScanQrcodeFragment.newInstance(addType);
            scanQrcodeFragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, scanQrcodeFragment, LanSearchFragment.class.getSimpleName()).commitAllowingStateLoss();
        } else if(addType == DEVICE_ADD_4G_CAR_SEARCH){
            //搜索添加的流程步骤
            AddSearchDeviceFragment searchDeviceFragment = new AddSearchDeviceFragment(fromUiSource);
            searchDeviceFragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container,searchDeviceFragment,"searchDeviceFragment")
                    .commitAllowingStateLoss();

        }
    }

    @Override
    public void onNoSoundBtnForDevice() {
        // Adds the reset guide over the current fragment instead of replacing it, so the earlier
        // fragment stays in the container below it.
        if (addType == DEVICE_ADD_4G_CAR || addType == DEVICE_ADD_TYPE_QRCODE_SCAN || addType == DEVICE_ADD_4G_CAR_SEARCH) {
            Reset4gCarGuideFragment fragment = Reset4gCarGuideFragment.newInstance(addType);
            fragment.setOnAddDeviceListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_lan_add_container, fragment, Reset4gCarGuideFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void onApSearchLoading() {
        // Nothing in this activity enables the toolbar back again; getBackButton exposes the view
        // to other code.
        backButton.setEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both grant and denial are only logged, so a denied camera permission does not stop the
        // flow.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                TGLog.d(TAG, "onRequestPermissionsResult = false");
            } else {
                TGLog.d(TAG, "onRequestPermissionsResult = true");
            }
        }
    }

    private void showAdd4gCarDialog() {
        // Confirm runs cancelAddDevice; the negative button uses the no-op ignoreClick, which
        // keeps the user in the add flow.
        new TGAlertDialog(this).builder().setTitle(getString(R.string.notice_4g_car)).setMessage(R.string.confirm_to_add_4g_car).setPositiveButton(getString(R.string.brirolin_confirm), this::cancelAddDevice).setNegativeButton(getString(R.string.cancle_add_4g_car), AddFragmentTabActivity::ignoreClick).show();
    }

    private static void ignoreClick(View view) {

    }

    private void cancelAddDevice(View v) {
        // For a third-party host it sends JSON with the launching intent's "device_uuid" extra
        // (not the deviceUuid field) and the name "Cancel", and it does not finish in that branch.
        // Otherwise it just finishes.
        if (TGSdk.getInstance().isThirdPartyApp()) {
            JSONObject responseObj = new JSONObject();
            try {
                responseObj.put("uuid", this.getIntent().getStringExtra("device_uuid"));
                responseObj.put("name", "Cancel");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String param = responseObj.toJSONString();
            TGLog.d("param = " + param);
            // 3：已取消绑定
            TGSdk.getInstance().notifyThirdPartyApp(3, param);
        } else {
            finish();
        }
    }

    private void requestCameraPermissions() {
        PermissionUtil permissionUtil = new PermissionUtil(this);
        permissionUtil.checkPermissions(this, PERMISSON_REQUESTCODE, REQUIRED_PERMISSIONS);
    }

    public ImageButton getBackButton() {
        return backButton;
    }

    public void setToolBarVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void applyStatusBarColor() {
        setStatusBarColor();
    }

    private void markConnectLoadEnd() {
        // Updates the shared report bean in place; if none exists, the timestamp is skipped.
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        if (reportBean != null) {
            reportBean.connectLoadEnd = System.currentTimeMillis();
        }
    }
}
