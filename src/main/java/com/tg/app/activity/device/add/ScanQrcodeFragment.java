/*
 * Runs the QR-code step of adding a device. A QrCodeRecognitionView hands each decoded string to
 * handleScanResult, and a 12-character result goes to the OnAddDeviceListener as a device to
 * connect. A popup lets the user type the 12-character UUID instead; submitUuid sends it to
 * DeviceBinding and routes success or each error code back to the same listener. Camera permission
 * is checked when the view is created, and a grant replays any code already scanned. onCreate
 * restyles the host AddFragmentTabActivity's back button and status bar, and onStop puts them
 * back.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaldefen.view.PopupWindowHelper;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.module.add.bind.DeviceBinding;
import com.brirolin.module.qrcode.scan.QrCodeRecognitionView;
import com.tg.app.R;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.view.button.LoadingButton;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.BindDeviceBean;
import com.brirolin.base.toolkit.StringUtils;

@Deprecated
public class ScanQrcodeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ScanQrcodeFragment";

    /**
     * Checked with findDeniedPermissions in onCreateView to decide whether the permission notice
     * starts out visible.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    private QrCodeRecognitionView qrCodeView;
    /**
     * The UUID entry popup. initView fills uuidEditText, uuidErrorText and nextButton, so those
     * fields stay null until showUuidPopup has shown the popup at least once.
     */
    private final PopupWindowHelper popupHelper = new PopupWindowHelper() {
        @Override
        protected void initView(@NonNull View contentView) {
            uuidEditText = (EditText) contentView.findViewById(R.id.edt_scan_qrcode_uuid);
            uuidErrorText = (TextView) contentView.findViewById(R.id.tv_scan_qrcode_uuid_error);
            nextButton = contentView.findViewById(R.id.btn_scan_qrcode_next);
            // For addDeviceType 7, a LoadingButton next button is reset and given its animation
            // settings, so start, complete and fail in submitUuid animate it; every end state puts
            // the next_step label back.
            if (addDeviceType == 7 && nextButton instanceof LoadingButton) {
                LoadingButton loadingButton = (LoadingButton) nextButton;
                loadingButton.cancel();
                loadingButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                loadingButton.setEnableShrink(true)//是否启用变形动画
                        .setDisableClickOnLoading(true)//是否设置为不可点击
                        .setShrinkDuration(450)//变形、变化动画的时长
                        .setLoadingColor(loadingButton.getTextColors().getDefaultColor())//加载动画颜色
                        .setLoadingStrokeWidth((int) (loadingButton.getTextSize() * 0.14f))//加载图标的画笔宽度（圆形加载）
                        .setLoadingPosition(0)//加载方式
                        .setEndDrawableKeepDuration(900)//成功/失败图标保持时长
                        .setCompleteDrawable(R.drawable.ic_successful)//加载成功背景
                        .setFailDrawable(R.drawable.ic_fail)//加载失败背景
                        .setLoadingEndDrawableSize((int) (loadingButton.getTextSize() * 2.0f))//成功/失败图标的可视宽/高的设置
                        .setOnLoadingListener(new LoadingButton.OnLoadingListenerAdapter() {
                            @Override
                            public void onEndDrawableAppear(boolean isCompleted, LoadingButton.EndDrawable appearedDrawable) {
                                Log.d("LoadingButton", "onEndDrawableAppear");
                                loadingButton.setText(R.string.next_step);
                            }

                            @Override
                            public void onCompleted() {
                                loadingButton.setText(R.string.next_step);
                            }

                            @Override
                            public void onFailed() {
                                loadingButton.setText(R.string.next_step);
                            }
                        });
            }

        }

        @Override
        protected void setPopupWindowListener(@NonNull View contentView) {
            contentView.findViewById(R.id.btn_scan_qrcode_next).setOnClickListener(ScanQrcodeFragment.this);
            contentView.findViewById(R.id.ll_scan_qrcode_layout).setOnClickListener(ScanQrcodeFragment.this);

            // On every dismissal setOldAttributes is called with the host activity, restoring its
            // window attributes to their state before the popup opened.
            popupHelper.setOnDismissListener(this::restoreAttributes);
        }

        /**
         * 恢复相关属性为初始化状态
         */
        private void restoreAttributes() {
            popupHelper.setOldAttributes(ScanQrcodeFragment.this.getActivity());
        }
    };
    /**
     * Holds the last scanner result so onPermissionGranted can replay it. The shown code never
     * clears it, so each later grant replays the same code.
     */
    private String scannedCode = null;
    private LinearLayout cameraPermissionLayout;

    private OnAddDeviceListener addDeviceListener;
    /**
     * Read from the "ext_add_device_type" argument in onCreate and left at 0 when there are no
     * arguments. The value 7 picks the car popup layout and the loading-button setup.
     */
    private int addDeviceType;
    private TextView uuidErrorText;
    private EditText uuidEditText;

    private View nextButton;

    public void setListener(OnAddDeviceListener listener) {
        addDeviceListener = listener;
    }

    /**
     * Stores the type in the arguments Bundle, so it is still there when the fragment is
     * recreated, and onCreate reads it back.
     */
    public static ScanQrcodeFragment newInstance(int addDeviceType) {
        ScanQrcodeFragment fragment = new ScanQrcodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ext_add_device_type", addDeviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void completeLoading() {
        if (nextButton instanceof LoadingButton) {
            ((LoadingButton) nextButton).complete();
        }
    }

    /**
     * Gives a 200 ms vibration when a scan is accepted. requireActivity throws if the fragment is
     * no longer attached.
     */
    private void vibrate3() {
        Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Activity.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Picks the layout from addDeviceType and centres the popup over getView(), so it only works
     * after onCreateView has run.
     */
    private void showUuidPopup() {
        int layoutId = R.layout.scan_qrcode_uuid_pop;
        if (addDeviceType == 7) {
            layoutId = R.layout.scan_qrcode_car_uuid_pop;
        }
        popupHelper.showPopupWindow(getActivity(), layoutId, getView(), Gravity.CENTER);
    }

    private void showPermissionSettingDialog() {
        FragmentActivity activity = getActivity();
        // The dialog appears only while the camera permission is still denied; its cancel action
        // does nothing.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String title = getString(com.module.appcommon.R.string.no_permission_to_work_with_qrcode);
            String message = getString(com.module.appcommon.R.string.enable_permission_camera);
            new PermissionUtil(activity).showSettingAlertDialog(
                    title,
                    message,
                    getString(com.module.appcommon.R.string.permission_settings),
                    getString(com.module.appcommon.R.string.brirolin_cancel),
                    () -> doNothing());
        }
    }

    /**
     * Rejection callback from checkPermissionFirst: it shows the in-page notice and offers the
     * settings dialog.
     */
    private void onPermissionRejected() {
        cameraPermissionLayout.setVisibility(View.VISIBLE);
        showPermissionSettingDialog();
        TGLog.i(TAG, "requestPermission: REJECT");
    }

    /**
     * Grant callback: it hides the notice and replays a code the scanner may have reported before
     * the grant arrived.
     */
    private void onPermissionGranted() {
        TGLog.i(TAG, "requestPermission:");
        cameraPermissionLayout.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(scannedCode)) {
            onScanQRCodeSuccess(scannedCode);
        }
    }

    @Override
    public void onClick(View v) {
        // Resetting the loading button before any click clears a spinner or end icon left over
        // from an earlier submit; submitUuid starts it again when needed.
        cancelLoading();
        int id = v.getId();
        if (id == R.id.tv_scan_qrcode_uuid_tips) {
            showUuidPopup();
        } else if (id == R.id.btn_scan_qrcode_next) {
            submitUuid();
        } else if (id == R.id.camera_changed) {
        } else if (id == R.id.ll_scan_qrcode_layout) {
            // Tapping the popup's outer layout closes it.
            dismissPopup();
        }
    }

    private void cancelLoading() {
        if (nextButton instanceof LoadingButton) {
            ((LoadingButton) nextButton).cancel();
        }
    }

    private void dismissPopup() {
        if (popupHelper.isShowing()) {
            popupHelper.dismissPopupWindow();
        }
    }

    /**
     * Checks the typed UUID and asks DeviceBinding to bind it. The outcome arrives later through
     * the callback, which updates the button, the popup and the listener.
     */
    private void submitUuid() {
        if (uuidEditText == null) {
            uuidErrorText.setText(R.string.scan_qrcode_uuid_error);
            return;
        }
        String uuid = uuidEditText.getText().toString().trim();
        // The trimmed text must be exactly 12 characters. For example, "  ABCDEF123456 " trims to
        // 12 and passes, while an 11-character entry only shows the error text and sends no
        // request.
        if (TextUtils.isEmpty(uuid) || uuid.length() != 12) {
            uuidErrorText.setText(R.string.scan_qrcode_uuid_error);
            return;
        }

        if (nextButton instanceof LoadingButton) {
            ((LoadingButton) nextButton).start();
        }

        // When a shared report bean exists, it records that the UUID came from manual input, and
        // which UUID it was.
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        if (reportBean != null) {
            reportBean.title = "scan_input";
            reportBean.uuid = uuid;
            DeviceAddReport.getInstance().setReportBean(reportBean);
        }

        // 请求设备
        TGLog.i(TAG, "bindDevice: uuid = " + uuid);
        DeviceBinding.create().request(uuid, "scan", new DeviceBinding.Callback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                failLoading();
                if (uuidErrorText == null) return;
                // For -200 the server message is shown and for 50932 the generic error is shown;
                // in both cases the popup stays open so the user can correct the entry.
                if (errorCode == -200) {
                    uuidErrorText.setText(errorMessage);
                    return;
                }
                if (errorCode == 50932) {
                    uuidErrorText.setText(R.string.scan_qrcode_uuid_error);
                    return;
                }
                // Any other code closes the popup. 51933 and 51934 still go to onDeviceConnecting
                // with the same 18 used for scanned codes, and every other code reports
                // onAddDeviceFailed(0).
                dismissPopup();
                if (addDeviceListener != null) {
                    if (errorCode == 51933 ||
                            errorCode == 51934) {
                        addDeviceListener.onDeviceConnecting(uuid, 18);
                    } else {
                        addDeviceListener.onAddDeviceFailed(0);
                    }
                }
                // Setting the text after dismissal means the error is already shown if the popup
                // is opened again, because the popup view keeps its fields.
                uuidErrorText.setText(R.string.scan_qrcode_uuid_error);
            }

            @Override
            public void onSuccess(BindDeviceBean bean) {
                // On success the animation completes and the popup closes. The listener then gets
                // the bound id, the uuid, the auth status, the iccid and the notice-free flag
                // through onSetDeviceName.
                long deviceId = bean.getId();
                completeLoading();
                dismissPopup();
                if (addDeviceListener != null) {
                    addDeviceListener.onSetDeviceName(deviceId, uuid, bean.getAuth_status(), bean.getIccid(), bean.getIs_notice_free_combo());
                }
            }
        });
    }

    private void failLoading() {
        if (nextButton instanceof LoadingButton) {
            ((LoadingButton) nextButton).fail();
        }
    }

    /**
     * Scanner callback: the code is stored first, so a later permission grant can replay it.
     */
    private void handleScanResult(String code) {
        scannedCode = code;
        onScanQRCodeSuccess(code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            addDeviceType = getArguments().getInt("ext_add_device_type", 0);
        }

        applyScanStyle();
    }

    private void applyScanStyle() {
        // The cast requires the host to be AddFragmentTabActivity. The gray back icon and the 30
        // dp top margin keep the button clear of the translucent status bar; onStop reverses both
        // with a 10 dp margin.
        AddFragmentTabActivity addActivity = (AddFragmentTabActivity) getActivity();
        if (addActivity != null) {
            if (addActivity.getBackButton() != null) {
                addActivity.getBackButton().setImageResource(R.mipmap.icon_back_up_gray);
            }
            StatusNavUtils.setTranslucentStatus(addActivity);
            if (addActivity.getBackButton() != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addActivity.getBackButton().getLayoutParams();
                layoutParams.topMargin = DimenUtil.dp2px(addActivity, 30);
                addActivity.getBackButton().setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mContentView = inflater.inflate(R.layout.fragment_scan_qrcode, container, false);

        scannedCode = null;
        if (qrCodeView != null) {
            qrCodeView.onDestroy();
        }
        qrCodeView = (QrCodeRecognitionView) mContentView.findViewById(R.id.zxingview);
        qrCodeView.setOnQrCodeScanListener(this::handleScanResult);

        mContentView.findViewById(R.id.tv_scan_qrcode_uuid_tips).setOnClickListener(this);
        View switchCameraButton = mContentView.findViewById(R.id.camera_changed);
        cameraPermissionLayout = (LinearLayout) mContentView.findViewById(R.id.ll_camera_permission);
        switchCameraButton.setOnClickListener(this);
        // 权限检测
        PermissionUtil permissionUtil = new PermissionUtil(getActivity());
        // The initial visibility comes from the current denial state; the asynchronous grant or
        // reject callbacks adjust it afterwards.
        if (permissionUtil.findDeniedPermissions(getActivity(), CAMERA_PERMISSIONS).size() > 0) {
            cameraPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            cameraPermissionLayout.setVisibility(View.GONE);
        }
        // checkPermissionFirst sends the result to onPermissionGranted or onPermissionRejected,
        // which toggle the same notice layout.
        permissionUtil.checkPermissionFirst(this::onPermissionGranted,
                this::onPermissionRejected, true, null, null,
                new String[]{Manifest.permission.CAMERA});

        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the scanner view that onCreateView created.
        qrCodeView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner is started from both onStart and onResume, so a normal return to the screen
        // calls qrCodeView.onStart twice in a row.
        qrCodeView.onStart();
    }

    public void onScanQRCodeSuccess(String result) {
        TGLog.i(TAG, "[onScanQRCodeSuccess] result :%s", result);
        // Only 12-character results are accepted; any other result is only logged. For example, a
        // 12-character code triggers the vibration and, when a listener is set, the connecting
        // hand-off with 18.
        if (!TextUtils.isEmpty(result) && result.length() == 12) {
            vibrate3();
            // Without a listener an accepted scan only vibrates, and the popup stays as it is.
            if (addDeviceListener != null) {
                dismissPopup();
                addDeviceListener.onDeviceConnecting(result, 18);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        applyScanStyle();
        qrCodeView.onStart();
    }

    /**
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, set below, needs API 23 (M), hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onStop() {
        super.onStop();
        // Stops the scanner, then undoes onCreate's styling: the normal back icon, a 10 dp margin,
        // no translucent bars, dark status-bar icons and the device_add_background color.
        qrCodeView.onStop();
        AddFragmentTabActivity addActivity = (AddFragmentTabActivity) getActivity();
        if (addActivity != null) {
            addActivity.getBackButton().setImageResource(R.mipmap.back_up);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addActivity.getBackButton().getLayoutParams();
            layoutParams.topMargin = DimenUtil.dp2px(addActivity, 10F);
            addActivity.getBackButton().setLayoutParams(layoutParams);

            Window window = addActivity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            StatusNavUtils.setStatusBarColor(addActivity, getResources().getColor(R.color.device_add_background));
        }
    }

    /**
     * Used as the cancel action of the permission settings dialog.
     */
    private static void doNothing() {
    }

}
