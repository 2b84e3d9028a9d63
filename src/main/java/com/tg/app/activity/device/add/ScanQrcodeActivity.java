/*
 * Builds on the qrcode module's scanner and acts as the OnAddDeviceListener of each step fragment
 * it shows, swapping every step into the scanner's fl_lan_add_container. A scan result or a
 * connecting event records the uuid and shows DeviceProgressFragment. Its naming callback opens
 * ApSetNameActivity and closes this screen, while its failure callback opens the add-failed page
 * with the recorded uuid. Only the listener methods on these paths do anything; the rest are
 * empty.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirolin.module.qrcode.scan.QrcodeScanActivity;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.listener.OnAddDeviceListener;

/**
 * The device list's add button opens the QR scanner of the qrcode module under this name; a scanned
 * code goes on to DeviceProgressFragment in the same screen. Started by ApSetWifiActivityEx with the
 * Wi-Fi extras, it shows the camera the Wi-Fi code (QRCodeImageFragment) instead.
 */
public class ScanQrcodeActivity extends QrcodeScanActivity implements OnAddDeviceListener {
    /**
     * Last uuid passed to onDeviceConnecting, read by onAddDeviceFailed; it stays null if a
     * failure arrives before any device was chosen.
     */
    private String deviceUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        // The savedInstanceState check keeps a recreated activity from adding the QR image step a
        // second time, because the fragment manager restores its own fragments. Only the
        // "device_from_scan_ex" value of the device_from_histroy extra takes this path; otherwise
        // the scanner view stays.
        if (savedInstanceState == null && "device_from_scan_ex".equals(it.getStringExtra("device_from_histroy"))) {
            QRCodeImageFragment fragment = QRCodeImageFragment.newInstance(it.getStringExtra(ApSetWifiActivityEx.EXT_WIFI_NETWORD),
                    it.getStringExtra(ApSetWifiActivityEx.EXT_WIFI_PWD), it.getStringExtra("bind_token"), it.getStringExtra(ApSetWifiActivityEx.EXT_DEVICE_TYPE));
            fragment.setListener(this);
            showStep(fragment);
        }
    }

    private void showStep(Fragment fragment) {
        // replace drops whatever step was showing. commitAllowingStateLoss lets the swap happen
        // even after state has been saved, for example when a callback lands while the activity is
        // stopping, at the cost of that change being lost on restore.
        getSupportFragmentManager().beginTransaction().replace(com.brirolin.module.qrcode.biz.R.id.fl_lan_add_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onSuccess(String qrCodeContent) {
        // The scanned text itself is taken as the device uuid, and TYPE_SCAN_QRCODE is passed as
        // the nChn value.
        onDeviceConnecting(qrCodeContent, AddFragmentTabActivity.TYPE_SCAN_QRCODE);
    }

    @Override
    public void onDeviceConnecting(String uuid, int nChn) {
        deviceUuid = uuid;
        // Whatever nChn came in, the progress step is told that this is the QR-scan add route.
        DeviceProgressFragment fragment = DeviceProgressFragment.newInstance(uuid, nChn, AddFragmentTabActivity.DEVICE_ADD_TYPE_QRCODE_SCAN);
        fragment.setListener(this);
        showStep(fragment);
    }

    @Override
    public void onSetDeviceName(long deviceId, String uuid, int authStatus, String iccid, int simNotice) {
        startActivity(new Intent(this, ApSetNameActivity.class).putExtra("device_id", deviceId).putExtra("device_uuid", uuid)
                .putExtra("authStatus", authStatus).putExtra("device_iccid", iccid).putExtra("sim_NOTICE", simNotice));
        // Finishing removes the scanner from the back stack, so pressing back on the naming screen
        // does not return to it.
        finish();
    }

    @Override
    public void onAddDeviceFailed(int reason) {
        ActivityHelper.gotoAddFailedActivity(this, null, deviceUuid, false);
    }

    /**
     * These callbacks belong to the other add routes, and this screen ignores them.
     */
    @Override public void onGenerateQRCode(String ssid, String password, String bindToken) { }
    @Override public void onSearchDevice(Bundle bundle) { }
    @Override public void onSearchFailed() { }
    @Override public void onSearchDeviceBegin() { }
    @Override public void onSet4GDeviceName(long deviceId, String uuid, int authStatus, String iccid, int simNotice) { }
    @Override public void onFinish(boolean nameChanged) { }
    @Override public void onClickTimeout() { }
    @Override public void onClickBtnForDevice() { }
    @Override public void onNoSoundBtnForDevice() { }
    @Override public void onApSearchLoading() { }

    /** The toolbar's right button; the scanner's layout has none, so this is null there. */
    public View getRightButton() {
        return findViewById(R.id.iv_toolbar_right);
    }

    public void showRightOfToolbar(boolean show) {
        View right = getRightButton();
        // Without this check showRightOfToolbar would throw on a layout that has no right button.
        if (right != null) {
            right.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackButtonTop(int top) {
        // The cast assumes the back button's parent gives it margin-capable layout params; any
        // other kind throws ClassCastException. Setting the params again makes the view lay out
        // anew, so setBackButtonTop(48) moves the button to 48 px below its parent's top.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBackButton().getLayoutParams();
        params.topMargin = top;
        getBackButton().setLayoutParams(params);
    }
}
