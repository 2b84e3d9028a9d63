/*
 * Lets the user name a newly added camera and then moves them to the next step. onCreate reads the
 * device arguments, registers the device id with SquealConfig and starts a background query of the
 * device's cloud service status, which fills serviceStatus. onActivityCreated prefills the name
 * field with the camera string plus the next device count. On submit the name is saved either in
 * the local ObjectBox store (local AP mode) or through the backend rename service. Both paths post
 * MSG_SET_NAME_RESULT to the main-thread handler, which shows a toast, navigates onward and opens
 * the cloud service page when a free service can be claimed.
 */
package com.tg.app.activity.device.add;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldefen.view.LoadingDialog;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.feature.device.query.DeviceAdditionalQuery;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.info.DeviceInfoServiceManager;
import com.tg.app.R;
import com.tg.app.activity.device.squeal.SquealConfig;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceItem_;
import com.tg.data.http.entity.ChangeDeviceNameBean;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.network.http.TimeZoneUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetDeviceNameFragment extends Fragment {

    public static final String TAG = "SetDeviceNameFragment";
    private static final String DEVICE_ID_EXTRA = "device_id";
    private static final String DEVICE_UUID_EXTRA = "device_uuid";
    private static final String DEVICE_ICCID_EXTRA = "device_iccid";
    private static final String DEVICE_AUTH_EXTRA = "device_auth";

    /**
     * What the handler receives from both save paths: arg1 is 1 for success and 0 for failure, and
     * the backend path puts the error code in arg2, which the handler never reads.
     */
    private static final int MSG_SET_NAME_RESULT = 1;

    private long deviceId;
    private String deviceUuid;
    private String deviceIccid;
    /**
     * Set to true only by the local ObjectBox path and passed to listener.onFinish, so a
     * successful backend rename still reports false.
     */
    private boolean nameChanged = false;
    private OnAddDeviceListener listener;

    private EditText nameEditText;
    private ImageView clearIcon;
    private Button submitButton;
    private TextView howToConnectView;
    private LoadingDialog loadingDialog;

    /**
     * When this is 1, the result handler starts TipDialogActivity instead of calling the listener.
     */
    private int authType = 0;
    private Disposable serviceQueryDisposable;
    private Disposable renameDisposable;
    /**
     * Stays null until the service query returns a usable entry for deviceUuid, so a submit made
     * before then never opens the free cloud service page.
     */
    private DeviceServiceStatusBean serviceStatus;

    /**
     * Returns true as soon as any service entry reports isFreeReceive; a missing status or an
     * empty or null list gives false.
     */
    private boolean hasFreeReceiveService() {
        if (serviceStatus == null) {
            return false;
        }
        if (serviceStatus.serviceStatusBeans == null || serviceStatus.serviceStatusBeans.isEmpty()) {
            return false;
        }
        for (ServiceStatusBean serviceStatusBean : serviceStatus.serviceStatusBeans) {
            if (serviceStatusBean.isFreeReceive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the stored device by uuid, writes the new name, drops the cached thumbnail and posts a
     * success result. If the ObjectBox box is unavailable, nothing is posted, so the handler never
     * runs and no navigation happens.
     */
    private void updateLocalDeviceName(String deviceName) {
        if (ObjectBoxUtil.getDeviceItem() != null) {
            DeviceItem item = ObjectBoxUtil.getDeviceItem().query().equal(DeviceItem_.uuid, deviceUuid).build().findFirst();
            item.name = deviceName;
            ObjectBoxUtil.getDeviceItem().put(item);
            nameChanged = true;
            //设备名称变化后，删除本地缩略图缓存
            LocalThumbnailUtils.getInstance().deleteBitmap(deviceUuid);
            handler.sendMessage(handler.obtainMessage(MSG_SET_NAME_RESULT,1,0));
        }
    }

    /**
     * The authStatus argument is stored under the iccid key, read back into deviceIccid and later
     * forwarded to TipDialogActivity as the "authStatus" extra.
     */
    public static SetDeviceNameFragment newInstance(long deviceId, String deviceUuid, int authType, String authStatus) {
        SetDeviceNameFragment fragment = new SetDeviceNameFragment();
        Bundle args = new Bundle();
        args.putLong(DEVICE_ID_EXTRA, deviceId);
        args.putString(DEVICE_UUID_EXTRA, deviceUuid);
        args.putString(DEVICE_ICCID_EXTRA, authStatus);
        args.putInt(DEVICE_AUTH_EXTRA, authType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments deviceId stays 0 and deviceUuid stays null, and queryServiceStatus
        // then returns without querying.
        if (getArguments() != null) {
            deviceId = getArguments().getLong(DEVICE_ID_EXTRA);
            deviceUuid = getArguments().getString(DEVICE_UUID_EXTRA);
            deviceIccid = getArguments().getString(DEVICE_ICCID_EXTRA);
            authType = getArguments().getInt(DEVICE_AUTH_EXTRA);
        }
        //添加新设备默认打开锐语
        SquealConfig.addNewDeviceId(String.valueOf(deviceId));
        // Started here rather than on submit so the status is usually known by the time the user
        // presses the button.
        queryServiceStatus();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_device_name, container, false);
        nameEditText = view.findViewById(R.id.edt_set_device_name);
        clearIcon = view.findViewById(R.id.iv_set_name_clear);
        submitButton = view.findViewById(R.id.btn_set_device_name_submit);
        howToConnectView = view.findViewById(R.id.how_to_connect_device);
        howToConnectView.setOnClickListener(SetDeviceNameFragment::onHowToConnectClicked);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the clear icon in step with the field: it is hidden while the text is empty and
        // shown otherwise.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        clearIcon.setOnClickListener(this::onClearClicked);
        submitButton.setOnClickListener(this::onSubmitClicked);

        // Suggests a default name one above the stored count. For example, a stored count of 2
        // gives the camera string followed by 3. Local AP mode uses the separate local counter and
        // skips the timezone sync.
        int deviceNum = 0;
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            //不查询配置，直接更改设备名称为local 数量
            deviceNum = PreferenceUtil.getInt(getContext(), "pre_device_local_num", 0);
            deviceNum += 1;
        } else {
            deviceNum = PreferenceUtil.getInt(getContext(), "pre_device_num", 0);
            deviceNum += 1;
            syncTimezone();
        }
        // Setting the text fires afterTextChanged, so the clear icon becomes visible without any
        // extra call.
        nameEditText.setText(getString(R.string.camera) + deviceNum);
    }

    private static void onHowToConnectClicked(View view) {

    }

    private void submitDeviceName() {
        // Input is trimmed, so a name of only spaces falls back to "Camera".
        String deviceName = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "Camera";
        }
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            //独立更改设备名称
            updateLocalDeviceName(deviceName);
        } else {
            // Results go through the handler, so the toast and navigation run on the handler's
            // thread whichever thread delivers the response.
            DeviceInfoServiceManager
                    .createDeviceNameModifyService()
                    .request(String.valueOf(deviceId), deviceName)
                    .subscribe(new Observer<RxResponse<ChangeDeviceNameBean>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            renameDisposable = disposable;
                        }

                        @Override
                        public void onNext(RxResponse<ChangeDeviceNameBean> rxResponse) {

                            if (rxResponse != null && rxResponse.isSuccess) {
                                handler.sendMessage(handler.obtainMessage(MSG_SET_NAME_RESULT, 1, 0));
                            } else { //失败提示信息
                                // A failed response sends arg1 0 with the server error code as
                                // arg2.
                                handler.sendMessage(handler.obtainMessage(MSG_SET_NAME_RESULT, 0, rxResponse.errorCode));
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A transport or parsing error is reported as a failure with error
                            // code 0.
                            handler.sendMessage(handler.obtainMessage(MSG_SET_NAME_RESULT, 0, 0));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Built with no explicit Looper, so it is bound to the thread that constructs the fragment.
     * Every result, success or failure, leads to navigation.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_SET_NAME_RESULT) {
                if (msg.arg1 == 1) {
                    TGToast.showToast(R.string.setting_success);
                } else {
                    TGToast.showToast(R.string.setting_fail);
                }
                // With authType 1 the next step is the auth tip dialog, started in a new task with
                // clear-top, and it carries the device id and the auth value. Otherwise the host
                // is notified through the listener.
                if (authType == 1) {
                    Intent webActivity = new Intent();
                    webActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    webActivity.putExtra(DEVICE_ID_EXTRA, deviceId);
                    webActivity.putExtra("authStatus", deviceIccid);
                    webActivity.setClass(getContext(), TipDialogActivity.class);
                    startActivity(webActivity);
                } else {
                    if (listener != null) {
                        listener.onFinish(nameChanged);
                    }
                }

                //有可免费领取的云服务时打开云服务页面
                if (hasFreeReceiveService()) {
                    // Only the uuid and id are filled in, because the cloud service page is opened
                    // from this bare item rather than from the stored record.
                    DeviceItem deviceItem = new DeviceItem();
                    deviceItem.uuid = deviceUuid;
                    deviceItem.id = deviceId;
                    ActivityHelper.openCloudServicePage(
                            requireContext(),
                            deviceItem,
                            true,
                            TGGlobalConfigHelper.getInstance().config().getServiceStorageFreeReceive()
                    );
                }
            }
            // Returning false also lets Handler.handleMessage run after the callback.
            return false;
        }
    });

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops any pending result message so that no toast or navigation (which calls
        // requireContext) runs after the fragment leaves its activity.
        if (renameDisposable != null) {
            renameDisposable.dispose();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the dialog once, on first use, and reuses it for later calls.
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
            loadingDialog.setMsg(com.module.commonui.R.string.loading);
        }
        loadingDialog.show();
    }

    /**
     * Cancels only a dialog that exists and is showing, so calling it when nothing was shown does
     * nothing.
     */
    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    private void syncTimezone() {
        // The device id is passed as a decimal string.
        TimeZoneUtils.setTimezone(String.valueOf(deviceId));
    }

    private void onSubmitClicked(View view) {
        submitDeviceName();
    }

    /**
     * Sends a one-element uuid list. The request runs on the io scheduler and the result is
     * delivered on the main thread, and doOnSubscribe shows the loading dialog at subscription
     * time.
     */
    private void queryServiceStatus() {
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }

        List<String> dev_id = new ArrayList<>();
        dev_id.add(deviceUuid);
        serviceQueryDisposable = DeviceAdditionalQuery.queryService(dev_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onQueryStarted)
                .subscribe(this::handleServiceQueryResponse, throwable -> hideLoading());
    }

    private void onQueryStarted(Disposable disposable) throws Exception {
        showLoading();
    }

    private void handleServiceQueryResponse(RxResponse response) throws Exception {
        // Hides the loading dialog before any early return, so every delivered response clears it.
        // Each failed or empty case leaves serviceStatus as it was.
        hideLoading();
        if (!response.isSuccess) {
            return;
        }
        // The content is cast without a check to a map keyed by device uuid.
        Map<String, DeviceServiceStatusBean> serviceStatusMap = (Map<String, DeviceServiceStatusBean>) response.content;
        if (serviceStatusMap == null || serviceStatusMap.isEmpty()) {
            return;
        }
        if (!serviceStatusMap.containsKey(deviceUuid)) {
            return;
        }
        DeviceServiceStatusBean serviceStatusBean = serviceStatusMap.get(deviceUuid);
        //设备服务为空
        if (serviceStatusBean == null) {
            return;
        }
        serviceStatus = serviceStatusBean;
    }

    private void onClearClicked(View view) {
        nameEditText.setText("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops delivery of a query still in flight once the view is gone, so the response handler
        // never runs against a destroyed view.
        if (serviceQueryDisposable != null) {
            serviceQueryDisposable.dispose();
        }
    }
}
