/*
 * Shows a countdown while a newly provisioned device is expected to come online, and ends the add
 * flow once a poll or a broadcast reports it bound. onActivityCreated sets a 150-second span and,
 * for modes 17 and 18, registers a receiver for the add_device action. It then starts a one-second
 * CountDownTimer whose every tenth tick polls the server: mode 18 calls the bind request directly,
 * and the other modes query the match endpoint. Each success path stores the device id and calls
 * onDeviceBound, which sets isBind so later polls stop and hands the result to the listener. If
 * the timer runs out, the listener gets failure code 0.
 */
package com.tg.app.activity.device.add;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.base.BaseFragment;
import com.brirolin.module.add.bind.DeviceBinding;
import com.brirolin.module.add.match.DeviceMatchQuery;
import com.tg.app.R;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.http.entity.DeviceMatchBean;

public class CarDeviceProgressFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String uuid;
    private int deviceType;
    private int extraArg;
    private CountDownTimer mCountDownTimer;
    private TextView mTvProgress;
    private CustomCircleProgressBar mLoadingProgress;
    private long mDeviceId;
    private OnAddDeviceListener listener;
    /**
     * Becomes true on the first reported binding; bindDevice and queryDeviceMatch return early
     * while it is set, so polls after that point send no more requests.
     */
    private boolean isBind = false;
    private String iccid;
    /**
     * Total countdown length; it stays 0 unless deviceType is 16, 17 or 18.
     */
    private int timeOutMillis;
    private int stepMillis;
    private AddDeviceReceiver mReceiver;
    public static final String TAG = "CarDeviceProgressFragment";
    /**
     * Counts onTick calls since the timer started. Ticks are about one second apart, so it serves
     * as elapsed seconds for the ten-tick polling cadence and the 120 cutoff in bindDevice's error
     * handling.
     */
    private int tickCount = 0;
    /**
     * Stays 0 unless a bind response supplies a value, so match and broadcast successes report 0.
     */
    private int authStatus = 0;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
           return false;
        }
    });

    /**
     * Must run from onCreateView before onActivityCreated, which writes to both views straight
     * away.
     */
    private void initView(View view) {
        mLoadingProgress = view.findViewById(R.id.loading_progress);
        mTvProgress = view.findViewById(R.id.tv_progress);
    }

    /**
     * Packs the values into the fragment arguments so they survive re-creation; onCreate reads
     * them back, and botId lands in extraArg.
     */
    public static CarDeviceProgressFragment newInstance(String uuid, int deviceType, int botId) {

        CarDeviceProgressFragment fragment = new CarDeviceProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, uuid);
        args.putInt(ARG_PARAM2, deviceType);
        args.putInt(ARG_PARAM3, botId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * isOnline only decides whether the toast appears. Every call marks the device bound and
     * forwards the id, uuid, auth status and iccid to the listener.
     */
    private void onDeviceBound(boolean isOnline, int isNoticeFreeCombo) {
        if (isOnline) {
            Toast.makeText(getContext(), R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG).show();
        }
        isBind = true;
        // Each known mode logs its own success key; any other deviceType logs no event.
        if (deviceType == 16) {
            LogUtils.matTrackCustomKVEvent(getContext(), "device_add", "QRS");//二维码配网成功
        }else if (deviceType == 17) {
            LogUtils.matTrackCustomKVEvent(getContext(), "device_add", "ADS");//AP配网成功
        } else if (deviceType == 18) {
            LogUtils.matTrackCustomKVEvent(getContext(), "device_add", "4GS");//4G配网成功
        }
        if (listener != null) {
            listener.onSetDeviceName(mDeviceId, uuid, authStatus, iccid, isNoticeFreeCombo);
        }
    }

    /**
     * Sends a bind request for uuid with the source "scan". On success it stores id, iccid and
     * auth status, stops the countdown and finishes. On error the code chooses the outcome:
     * failure codes 1 and 2 go to the listener, and some codes are ignored so the next poll can
     * retry.
     */
    private void bindDevice() {
        if (isBind) return;
        TGLog.i(TAG, "bindDevice: mUUID = " + uuid);
        DeviceBinding deviceBinding = DeviceBinding.create();
        deviceBinding.request(uuid, "scan", new DeviceBinding.Callback() {
            @Override
            public void onSuccess(BindDeviceBean content) {
                TGLog.i(TAG, "bindDevice: onSuccess content = " + content);
                mDeviceId = content.getId();
                iccid = content.getIccid();
                authStatus = content.getAuth_status();
                mCountDownTimer.cancel();
                onDeviceBound(false, content.getIs_notice_free_combo());
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                TGLog.i(TAG, "bindDevice: onError errorCode = " + errorCode + " , errorInfo = " + errorInfo);
                if (errorCode == -200) {
                    hideLoading();
                } else if(errorCode == 52000){
                    mCountDownTimer.cancel();
                    if (listener != null) {
                        listener.onAddDeviceFailed(1);
                    }
                } else if((errorCode == 51933 || errorCode == 51934) && tickCount < 120) {
                    //未到120s, 不处理
                } else {
                    // Reached by any code not handled above, or by 51933/51934 once tickCount is
                    // 120 or more. For example, a 51934 that arrives at tick 120 toasts and fails
                    // with code 2, while a 51933 at that point fails without a toast.
                    if (errorCode != 51933) {
                        TGToast.showToast(errorInfo);
                    }
                    mCountDownTimer.cancel();
                    if (listener != null) {
                        listener.onAddDeviceFailed(2);
                    }
                }
            }
        });
    }

    /**
     * Only runs while nothing is bound yet. A match stores the id, stops the countdown and
     * finishes with isNoticeFreeCombo fixed at 1. Errors are dropped, so the poll ten ticks later
     * simply tries again.
     */
    private void queryDeviceMatch() {
        if (!isBind) {
            DeviceMatchQuery deviceMatchQuery = DeviceMatchQuery.create();
            deviceMatchQuery.request(uuid, new DeviceMatchQuery.Callback() {
                @Override
                public void onSuccess(DeviceMatchBean deviceMatchBean) {
                    mDeviceId = deviceMatchBean.getId();
                    mCountDownTimer.cancel();
                    onDeviceBound(deviceMatchBean.getIs_online() == 0, 1);
                }

                @Override
                public void onError(int errorCode, String errorInfo) {

                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records when the connecting stage began, but only if a report is in progress; a null
        // bean skips it.
        DeviceAddReportBean bean = DeviceAddReport.getInstance().getReportBean();
        if (bean != null) {
            bean.connectLoadStart = System.currentTimeMillis();
        }
        // Only modes 17 and 18 register the receiver; for other modes mReceiver stays null, and
        // onDetach checks that before unregistering.
        if (deviceType == 16) {
            //二维码配网 设置2.5分钟进度
            timeOutMillis = 150000;
        } else if(deviceType == 17 || deviceType == 18) { //AP or 4G
            //AP配网 设置2.5分钟进度
            timeOutMillis = 150000;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AddDeviceReceiver.ACTION);
            mReceiver = new AddDeviceReceiver();
            // The flagged overload marks the receiver as not exported, so broadcasts from other
            // apps do not reach it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mActivity.registerReceiver(mReceiver, intentFilter);
            }
        }
        stepMillis = 1000;
        // The bar counts in seconds, since onTick passes process / 1000.
        mLoadingProgress.setProgress(0);
        mCountDownTimer = new CountDownTimer(timeOutMillis, stepMillis) {
            @Override
            public void onTick(long l) {
                // Elapsed time. For example, with 150000 total and l = 140000, process is 10000,
                // so the bar shows 10 and the text shows 140.
                int process = (int) (timeOutMillis - l);
                mLoadingProgress.setProgress(process / 1000);
                mTvProgress.setText(String.format("%d", (l / 1000)));
                TGLog.d(TAG, "process = " + process + "millisUntilFinished = " + l);
                // Fires at tickCount 0, 10, 20 and so on, so the first poll runs on the first
                // tick, right after start.
                if(tickCount % 10 == 0) {
                    //10s检测一次设备是否在线
                    if (deviceType == 18) {
                        //4G 直接拉一次绑定接口
                        bindDevice();
                    } else {
                        queryDeviceMatch();
                    }
                }
                // Incremented after the check, so the first tick is tick 0.
                tickCount++;
            }

            @Override
            public void onFinish() {
                // Runs only if the timer was not cancelled. The bind and match success paths
                // cancel it, so reaching this point means no success stopped it.
                TGLog.d(TAG, "onFinish === ");
                mLoadingProgress.setProgress(timeOutMillis / 1000);
                mTvProgress.setText("0");
                if (deviceType == 16) {
                    LogUtils.matTrackCustomKVEvent(getContext(), "device_add", "QRF");//二维码配网失败
                } else if (deviceType == 17) {
                    LogUtils.matTrackCustomKVEvent(getContext(), "device_add", "ADF");//AP配网失败
                } else if (deviceType == 18) {
                    LogUtils.matTrackCustomKVEvent(getContext(), "device_add", "4GF");//4G配网失败
                }
                if (listener != null) {
                    listener.onAddDeviceFailed(0);
                }
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, uuid stays null and deviceType 0, so no mode branch applies.
            uuid = getArguments().getString(ARG_PARAM1);
            deviceType = getArguments().getInt(ARG_PARAM2);
            extraArg = getArguments().getInt(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored for onActivityCreated, which registers the receiver on it, and for onDetach,
        // which unregisters it.
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_car_connect, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling stops any further onTick or onFinish from touching the detached fragment and
        // its listener.
        mCountDownTimer.cancel();
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Every outcome is delivered through this listener; while it is null, results are dropped.
     */
    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }

    private class AddDeviceReceiver extends BroadcastReceiver {

        private static final String ACTION = "add_device";
        private static final String EXT_DEVICE_ID = "ext_device_id";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION)) {
                // A missing extra reads as 0, and only a positive id counts as bound.
                mDeviceId = intent.getLongExtra(EXT_DEVICE_ID, 0);
                if (mDeviceId > 0) {
                    mCountDownTimer.cancel();
                    onDeviceBound(true, 1);
                }
            }
        }
    }
}
