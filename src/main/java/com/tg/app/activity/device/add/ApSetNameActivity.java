/*
 * Collects a name for a newly added device, submits it, then routes the user onward. onCreate
 * reads the device id, uuid, type and flags from the launching intent and strips a suffix from the
 * uuid. It then starts separate requests for the device type (which then loads suggested names),
 * the timezone and the service status. Tapping a suggestion fills the edit box and marks that row,
 * and the finish button sends the typed name. The result returns through a Handler, which reports
 * the add and then picks a third-party callback, an install guide or gotoNextPage.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.SettingData;
import com.base.BaseActivity;
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.brirolin.feature.device.query.DeviceAdditionalQuery;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WifiToolkit;
import com.brirolin.module.device.info.DeviceInfoServiceManager;
import com.tg.app.R;
import com.tg.app.TGSdk;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.binding.DeviceTypeQuery;
import com.tg.app.activity.device.squeal.SquealConfig;
import com.tg.app.adapter.SetNameAdapter;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.ChangeDeviceNameBean;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.login.activity.LockBellSetPasswordActivity;
import com.tg.network.http.TimeZoneUtils;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApSetNameActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ApSetNameActivityTAG";
    /**
     * Suggested names backing the adapter; setFlag and onNameItemSelected index into it, so it is
     * cleared and refilled in place rather than replaced.
     */
    private final ArrayList<SettingData> nameList = new ArrayList<>();
    private ListView nameListView;
    /**
     * Starts as the intent's device_type and is overwritten when loadDeviceType succeeds;
     * gotoNextPage and the handler read it, so their branch depends on whether that query has
     * finished.
     */
    private String deviceType;
    /**
     * Uuid used for every request after onCreate strips the suffix; originalUuid keeps the value
     * as received.
     */
    private String deviceUuid;
    private String originalUuid;
    private String iccid;
    private int authStatus;
    /**
     * Stays 0 when the intent carries no device_id, and that 0 is still sent as the device id in
     * the name requests.
     */
    private long deviceId = 0;
    private SetNameAdapter nameAdapter;
    private EditText nameEdit;
    private Button finishButton;
    /**
     * Name of the last suggestion picked through setFlag; the TextWatcher compares the typed text
     * with it to decide whether to clear the highlight.
     */
    private String name;
    /**
     * Defaults to 1; only when the intent passes 0 does gotoNextPage hand the id, type and uuid to
     * the device list.
     */
    private int simNotice = 1;
    /**
     * Null until onServiceStatusResponse stores a matching entry; hasFreeReceiveService treats
     * null as no free service.
     */
    private DeviceServiceStatusBean serviceStatus;
    /**
     * Message code posted by submitDeviceName; arg1 is 1 on success and 0 on failure, arg2 carries
     * the server error code or 0.
     */
    private static final int MSG_SET_NAME = 0;

    /**
     * Looks up the device type by uuid and calls loadNameList on success, error and unknown uuid
     * alike, so suggestions load even if the type comes only from the intent. An empty uuid stops
     * here and no names are requested.
     */
    private void loadDeviceType() {
        if (StringUtils.isEmpty(deviceUuid)) return;
        DeviceTypeQuery.create().request(deviceUuid, new DeviceTypeQuery.Callback() {
            @Override
            public void onSuccess(@NonNull DeviceTypeBean info) {
                // Only the success path replaces deviceType, before loadNameList sends it.
                deviceType = info.getDevice_type();
                loadNameList();
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                loadNameList();
            }

            @Override
            public void onUuidNotFound() {
                loadNameList();
            }
        });
    }

    /**
     * Passes password, bind info and isModifyPassword (default 0) through from this activity's own
     * intent; this activity is not finished here.
     */
    private void gotoLockBellPassword() {
        Intent intent = new Intent(ApSetNameActivity.this, LockBellSetPasswordActivity.class);
        intent.putExtra("wifi_uuid", deviceUuid);
        intent.putExtra("start_type", "lock_bell_add_device_password");
        intent.putExtra("pre_user_password", getIntent().getStringExtra("pre_user_password"));
        intent.putExtra("start_bind_info", getIntent().getStringExtra("start_bind_info"));
        intent.putExtra("isModifyPassword", getIntent().getIntExtra("isModifyPassword", 0));
        startActivity(intent);
    }

    /**
     * Holds only the service-status request, which onDestroy disposes.
     */
    private Disposable subscription;

    /**
     * Requests service status for the single uuid, showing loading on subscribe; the result is
     * handled on the main thread by onServiceStatusResponse.
     */
    private void queryServiceStatus() {
        if (TextUtils.isEmpty(deviceUuid)) return;

        // skip devices added over the mobile network ("&4g" suffix)
        if (!StringUtils.isEmpty(originalUuid) && originalUuid.length() == 15 &&
                originalUuid.toLowerCase().endsWith("&4g")) return;

        // The query takes a list, so the one uuid is wrapped.
        List<String> uuids = new ArrayList<>();
        uuids.add(deviceUuid);
        subscription = DeviceAdditionalQuery.queryService(uuids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onSubscribeLoading)
                .subscribe(this::onServiceStatusResponse);
    }

    /**
     * Runs when loading names fails for a reason other than needing login: removes the device
     * Wi-Fi, then after 1000 ms on the UI thread runs loadDeviceType, which loads the names again,
     * so each further failure schedules another round.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void removeWifiAndReload() {
        BizWiFiUtil.removeDeviceWifi();
        TGThreadPool.executeOnUiThreadDelayed(this::loadDeviceType, 1000L);
    }

    /**
     * Routes after naming: a lock bell goes to the password page; otherwise a free-receive service
     * opens the cloud service page; otherwise authStatus 1 opens TipDialogActivity; otherwise the
     * device list opens with clear-top and new-task flags. Only that last branch finishes this
     * activity.
     */
    private void gotoNextPage() {
        Intent intent = new Intent();
        TGLog.i(TAG, "gotoActivity :" + DeviceTypeHelper.isLockBell(deviceType));
        if (DeviceTypeHelper.isLockBell(deviceType)) { //门铃，跳转到密码输入界面
            gotoLockBellPassword();
        } else {
            // Reads serviceStatus, so if the status query has not returned yet this branch is
            // skipped.
            if (hasFreeReceiveService()) {   // 有免费接收服务，跳转服务试用
                DeviceItem item = new DeviceItem();
                item.uuid = deviceUuid;
                item.id = deviceId;
                ActivityHelper.openCloudServicePage(this, item, true, TGGlobalConfigHelper.getInstance().config().getServiceStorageFreeReceive());
            } else {
                if (authStatus == 1) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("device_id", deviceId);
                    intent.putExtra("authStatus", iccid);
                    intent.setClass(getBaseContext(), TipDialogActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getBaseContext(), DeviceListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With sim_NOTICE 0 the list receives the new device's id, type and uuid; with
                    // the default 1 it opens without them.
                    if (simNotice == 0) {
                        intent.putExtra("ext_add_device_succeed_ID", deviceId);
                        intent.putExtra("device_type", deviceType);
                        intent.putExtra("device_uuid", deviceUuid);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Requests suggestions for the current id, type and uuid. Success replaces the list; a login
     * error is only logged; any other failure triggers removeWifiAndReload; response errors are
     * only logged.
     */
    private void loadNameList() {
        TGLog.i(TAG, "getNameList wifi = " + WifiToolkit.getCurWifi());
        Map<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        params.put("device_type", deviceType);
        params.put("uuid", deviceUuid);
        TGLog.i(TAG, "deviceid:" + deviceId + ", type=" + deviceType + " uuid=" + deviceUuid);
        TGHttp.getInstance().getNameList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<String>>(){

                    @Override
                    public void onOtherError(String errorTips) {
                        TGLog.d(TAG, "onOtherError = " + errorTips);
                        // A match with the localized need-login text means no Wi-Fi removal or
                        // retry.
                        String error = TGApplicationBase.getApplicationContext().getResources().getString(R.string.login_error_tips_need_login);
                        if (errorTips != null && errorTips.equals(error)){
                            TGLog.e(TAG, "onOtherError need login !!!!! ");
                        } else {
                            removeWifiAndReload();
                        }

                    }

                    @Override
                    public void onSuccess(List<String> all) {
                        // Cleared first so a reload after removeWifiAndReload does not duplicate
                        // entries.
                        nameList.clear();
                        for (String s : all) {
                            TGLog.d(TAG, "s = " + s);
                            // Every suggestion starts with flag 0, unselected.
                            SettingData st = new SettingData(s, 0);
                            nameList.add(st);
                        }
                        // With no names the list stays hidden, as initView left it.
                        if (nameList.size() > 0) {
                            nameListView.setVisibility(View.VISIBLE);
                        }
                        nameAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorTips) {
                        TGLog.d(TAG, "errorCode " + errorCode + ", onResponseError" + errorTips);
                    }
                });
    }

    /**
     * Order matters: setText fires the TextWatcher, which calls setFlag(-1) when the text differs
     * from the stored name; calling setFlag(position) afterwards re-marks the row and stores its
     * name.
     */
    private void onNameItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String name = nameList.get(position).getName();
        nameEdit.setText(name);
        if (!StringUtils.isEmpty(name)) {
            nameEdit.setSelection(name.length());
        }
        setFlag(position);
    }

    /**
     * True only when a status was stored and at least one entry reports free receive; a null or
     * empty list gives false.
     */
    private boolean hasFreeReceiveService() {
        DeviceServiceStatusBean statusBean = serviceStatus;
        if (statusBean == null) return false;

        List<ServiceStatusBean> beans = statusBean.serviceStatusBeans;
        if (beans == null || beans.isEmpty()) return  false;

        for (ServiceStatusBean bean : beans) { // free receive
            if (bean.isFreeReceive()) return true;
        }

        return  false;
    }

    /**
     * Sends the trimmed name for deviceId and posts the outcome to handler. It returns silently
     * when local AP connect is enabled or the trimmed name is empty, so the finish button then
     * does nothing.
     */
    private void submitDeviceName() {
        if (CameraHub.getInstance().isEnableLocalApConnect()) return;
        String deviceName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(deviceName)) return;
        DeviceInfoServiceManager.createDeviceNameModifyService()
                .request(String.valueOf(deviceId), deviceName)
                .subscribe(new Observer<RxResponse<ChangeDeviceNameBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RxResponse<ChangeDeviceNameBean> rxResponse) {
                        if (rxResponse != null && rxResponse.isSuccess) {
                            // arg1 1 marks success; arg2 is unused here.
                            handler.sendMessage(handler.obtainMessage(MSG_SET_NAME, 1, 0));
                        } else {
                            // A null response counts as failure with error code 0.
                            int errCode = rxResponse != null ? rxResponse.errorCode : 0;
                            handler.sendMessage(handler.obtainMessage(MSG_SET_NAME, 0, errCode));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown error is reported the same way as a failed response, with code
                        // 0.
                        handler.sendMessage(handler.obtainMessage(MSG_SET_NAME, 0, 0));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Hides loading first so every return path clears it. serviceStatus is set only when the
     * response succeeded, its map is non-empty and holds a non-null entry for the stripped uuid;
     * otherwise it keeps its previous value.
     */
    private void onServiceStatusResponse(RxResponse response) throws Exception {
        hideLoading();
        if (!response.isSuccess) return;

        // The content is cast to a map keyed by uuid; a different shape would fail here at
        // runtime.
        Map<String, DeviceServiceStatusBean> map = (Map<String, DeviceServiceStatusBean>) response.content;
        if (map == null || map.isEmpty()) return;

        if (!map.containsKey(deviceUuid)) return;
        DeviceServiceStatusBean statusBean = map.get(deviceUuid);
        if (statusBean == null) return;

        this.serviceStatus = statusBean;
    }

    /**
     * Finds the views, hides the list until names arrive and dims the finish button. The button
     * stays clickable when dimmed; emptiness is checked in submitDeviceName.
     */
    @Override
    protected void initView() {
        nameListView = (ListView) findViewById(R.id.device_ap_add_name_list);
        nameListView.setVisibility(View.GONE);
        nameEdit = (EditText) findViewById(R.id.device_ap_add_set_device_name);
        finishButton = (Button) findViewById(R.id.btn_add_finish);
        finishButton.setOnClickListener(this);
        finishButton.setAlpha(0.4f);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Alpha reflects only emptiness, so whitespace-only text shows full alpha but is
                // rejected after trim.
                if (TextUtils.isEmpty(s)) {
                    finishButton.setAlpha(0.4f);
                } else {
                    finishButton.setAlpha(1.0f);
                }

                // Typing anything other than the selected suggestion clears the highlight; name
                // itself is not reset, so returning to that exact text does not re-highlight.
                if (!TextUtils.equals(name, s)) {
                    setFlag(-1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only an OK result with arg_tap_completed true continues to gotoNextPage; any other result
     * leaves the screen as is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            boolean tapCompleted = data.getBooleanExtra("arg_tap_completed", false);
            if (tapCompleted) {
                gotoNextPage();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the finish button is handled.
        if (v.getId() == R.id.btn_add_finish) {
            submitDeviceName();
        }
    }

    /**
     * initView must run before the intent is read and the adapter attached, because both use the
     * views it finds.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_set_name);
        hideActionBar();
        initView();

        deviceId = getIntent().getLongExtra("device_id", 0);
        authStatus = getIntent().getIntExtra("authStatus", 0);
        iccid = getIntent().getStringExtra("device_iccid");
        simNotice = getIntent().getIntExtra("sim_NOTICE", 1);
        deviceUuid = getIntent().getStringExtra("device_uuid");
        originalUuid = deviceUuid;
        // Example: a 15-character uuid ending in "&4G" or "&4g" loses its last 3 characters,
        // leaving 12; any other length is kept unchanged.
        if (!StringUtils.isEmpty(deviceUuid)
                && deviceUuid.length() == 15
                && deviceUuid.toLowerCase().endsWith("&4g")) {
            deviceUuid = deviceUuid.substring(0, deviceUuid.length() - 3);
            TGLog.i(TAG, "getDeviceType mUUID = " + deviceUuid);
        }
        // Used until loadDeviceType replaces it.
        deviceType = getIntent().getStringExtra("device_type");
        nameAdapter = new SetNameAdapter(nameList, this);
        nameListView.setAdapter(nameAdapter);
        nameListView.setOnItemClickListener(this::onNameItemSelected);
        // These requests run after stripping, so they send the shortened uuid; queryServiceStatus
        // checks originalUuid and skips suffixed ids.
        loadDeviceType();
        syncTimezone();
        // Registers the new device id as a string.
        SquealConfig.addNewDeviceId(String.valueOf(deviceId));
        queryServiceStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending service-status request so its callback does not run after
        // destruction.
        if (subscription != null) subscription.dispose();
    }

    /**
     * Sets flag 1 on the row at pos and stores its name, 0 on the rest; -1 or any out-of-range
     * value clears every row and leaves name unchanged.
     */
    public void setFlag(int pos) {
        for (int i = 0; i < nameList.size(); i++) {
            if (i == pos) {
                nameList.get(i).setFlag(1);
                name = nameList.get(i).getName();
            } else {
                nameList.get(i).setFlag(0);
            }
        }
        nameAdapter.notifyDataSetChanged();
    }

    private void syncTimezone() {
        // The device id is passed as a string.
        TimeZoneUtils.setTimezone(String.valueOf(deviceId));
    }

    /**
     * Matches the doOnSubscribe consumer signature, so the loading indicator appears when the
     * request starts.
     */
    private void onSubscribeLoading(Disposable disposable) throws Exception {
        showLoading();
    }

    /**
     * Built on the thread that creates the activity, so rename results are handled there. It shows
     * a toast, updates and uploads the add report if one exists, then routes by app mode and
     * device type.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SET_NAME) {
                int result = msg.arg1;
                String name = nameEdit.getText().toString().trim();
                if (result == 1) {
                    TGToast.showToast(R.string.setting_success);
                } else {
                    TGToast.showToast(R.string.setting_fail);
                    // On failure the third-party payload carries an empty name.
                    name = "";
                }
                DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
                if (reportBean != null) {
                    reportBean.endTime = System.currentTimeMillis();
                    DeviceAddReport.getInstance().setReportBean(reportBean);
                    reportBean.isSucceed = true;
                    DeviceAddReport.getInstance().upload();
                }
                TGLog.i(TAG, "SET_NAME_SUCCESS :");

                boolean isThirdApp = TGSdk.getInstance().isThirdPartyApp();
                TGLog.i(TAG, "handleMessage: isThirdApp = " + isThirdApp);
                // In third-party mode it sends the intent's unstripped uuid and the name as JSON
                // with code 1, then finishes instead of routing further.
                if (isThirdApp) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uuid", getIntent().getStringExtra("device_uuid"));
                        object.put("name", name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String param = object.toJSONString();
                    TGLog.i(TAG, "param = " + param);
                    TGSdk.getInstance().notifyThirdPartyApp(1, param);
                    finish();
                } else if (DeviceTypeHelper.isBatteryDevice(deviceType)) {
                    DeviceItem item = new DeviceItem();
                    item.uuid = deviceUuid;
                    item.id = deviceId;
                    InstallGuideActivity.start(ApSetNameActivity.this, item, 0);
                } else {
                    gotoNextPage();
                }
            }
            // Returning false reports the message as not consumed.
            return false;
        }
    });

    /**
     * Left empty, so the back key is swallowed and the user leaves only through the routing above.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returns true, so the status bar color is applied for this screen.
     */
    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
