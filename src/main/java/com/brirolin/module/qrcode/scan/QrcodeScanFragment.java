/*
 * Shows the camera recognition view and hands each decoded string to the registered
 * OnQrCodeScanListener after a short vibration. Extra links open the add-device, device-selection,
 * help and share-code screens. The fragment casts getActivity() to QrcodeScanActivity to adjust
 * the back button and status bar: onCreate and onResume apply the white back icon, and onStop puts
 * back the normal icon and a light, colored status bar.
 */
package com.brirolin.module.qrcode.scan;

import android.app.Service;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.module.qrcode.biz.R;
import com.tg.appcommon.router.TGBusiness;

public class QrcodeScanFragment extends Fragment {

    /**
     * Set by the host after newInstance; while it is null, a result only triggers the vibration.
     */
    private OnQrCodeScanListener scanListener;
    private QrCodeRecognitionView recognitionView;

    private void onAddDeviceClick(View view) {
        TGBusiness.getAppModule().gotoAddDeviceHomePage(getActivity());
    }

    private void onHowAddDeviceClick(View view) {
        TGBusiness.getAppModule().gotoHowAddDeviceByWeb(getActivity());
    }

    private void onSelectDeviceClick(View view) {
        TGBusiness.getAppModule().gotoSelectDevicePage(getActivity());
    }

    private void setToolbarStyle() {
        // The cast throws ClassCastException if this fragment is placed in any other activity.
        QrcodeScanActivity parentActivity = (QrcodeScanActivity) getActivity();
        if (parentActivity != null) {
            parentActivity.setToolbar(R.drawable.ic_back_btn_white, null);
        }
    }

    private void vibrate2() {
        // requireActivity throws if the fragment is not attached at this point.
        Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Service.VIBRATOR_SERVICE);
        // 震动200ms
        vibrator.vibrate(200);
    }

    public static QrcodeScanFragment newInstance() {
        final QrcodeScanFragment fragment =  new QrcodeScanFragment();
        Bundle args = new Bundle();
        // The arguments bundle is empty and the listener lives only in a field, so every new
        // instance must have its listener set again.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_qrcode_fragment_qrcode_scan, container, false);
        recognitionView = (QrCodeRecognitionView) view.findViewById(R.id.zxingview);
        // recognitionView is assigned only here, and onStart, onResume, onStop and onDetach call
        // it without a null check, so they rely on the view having been created.
        recognitionView.setOnQrCodeScanListener(this::onScanQRCodeSuccess);

        view.findViewById(R.id.text_nofind_uuid).setOnClickListener(v -> onSelectDeviceClick(v));
        view.findViewById(R.id.tv_add_device_type).setOnClickListener(v -> onAddDeviceClick(v));
        view.findViewById(R.id.tv_add_share_code).setOnClickListener(v -> onShareCodeClick(v));
        view.findViewById(R.id.howDeviceHint).setOnClickListener(v -> onHowAddDeviceClick(v));
        view.findViewById(R.id.tv_add_share_code).setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        recognitionView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplied on every resume because onStop replaced the back icon and the status bar look.
        setToolbarStyle();

        recognitionView.onStart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onScanQRCodeSuccess(String result) {
        vibrate2();

        // Read into a local once, so the null check and the call see the same listener.
        OnQrCodeScanListener listener = scanListener;
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        recognitionView.onStart();
    }

    /**
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onStop() {
        super.onStop();

        // The camera opened by onStart is closed while stopped; onStart opens it again.
        recognitionView.onStop();

        QrcodeScanActivity parentActivity = (QrcodeScanActivity) getActivity();
        if (parentActivity != null) {
            parentActivity.getBackButton().setImageResource(R.mipmap.back_up);

            Window window = parentActivity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            // getResources throws once the fragment is no longer attached, so the color is only
            // applied while a context is present.
            if (getContext() != null) {
                StatusNavUtils.setStatusBarColor(parentActivity, getResources().getColor(R.color.device_add_background));
            }
        }
    }

    private void onShareCodeClick(View v) {
        AddShareCodeActivity.launch(getActivity());
    }

    public void setOnQrCodeScanListener(OnQrCodeScanListener scanListener) {
        this.scanListener = scanListener;
    }
}
