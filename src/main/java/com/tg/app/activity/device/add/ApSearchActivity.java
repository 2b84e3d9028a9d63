/*
 * Guides the user onto the device's own Wi-Fi access point and then opens CameraViewActivity,
 * reusing the launching intent that carries the device item under "ext_device_info". On the first
 * resume with DRIVE_LOCAL_CONNECT set, it goes straight to the band check. On later resumes, such
 * as returning from the system Wi-Fi picker, it compares the connected SSID with the names from
 * getDeviceWifi and either shows a setup popup or checks the band. On 2.4 GHz it runs a UDP search
 * on client port 7997 for up to five seconds to learn the device's p2p id, and initSearchStatus
 * lets only the first of reply or timeout finish the screen.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welveto.custom.base.UDPDevice;
import com.base.BaseActivity;
import com.zaldefen.view.PopupWindowHelper;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.base.toolkit.WifiAp;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.network.socket.TGUDPSocket;
import com.tg.network.socket.UDPWifiSocket;

import java.util.ArrayList;
import java.util.List;

public class ApSearchActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "ApSearchActivityTAG";
    public static final String DRIVE_LOCAL_CONNECT = "ApSearchActivity_drive_local_connect";

    public static final String PREFIX = "Dashcam";
    public static final String PREFIX_AICAM = "AICAM";
    public static final String FROM_CAR_AP_SEARCH = "from_car_ap_search";
    boolean isFirst = true;
    protected DeviceItem mDevice;
    private Intent intent;
    private TGUDPSocket udpSocket;

    private boolean initSearchStatus = true;

    /**
     * Returns a uuid that already starts with either prefix on its own; otherwise, including an
     * empty uuid, builds both candidates, e.g. "1234" gives ["Dashcam_1234", "AICAM_1234"].
     */
    public static List<String> getDeviceWifi(@NonNull String uuid) {
        List<String> wifiList = new ArrayList<>();
        if (TextUtils.isEmpty(uuid) || !(uuid.startsWith(PREFIX) || uuid.startsWith(PREFIX_AICAM))) {
            wifiList.add(PREFIX + "_" + uuid);
            wifiList.add(PREFIX_AICAM + "_" + uuid);
        } else {
            wifiList.add(uuid);
        }
        return wifiList;
    }

    /**
     * Reuses the launching intent so all its extras, including an ext_device_info refreshed by a
     * UDP reply, reach CameraViewActivity; finishing removes this screen from the back stack.
     */
    private void openCameraViewAndFinish() {
        intent.setClass(this, CameraViewActivity.class);
        intent.putExtra(FROM_CAR_AP_SEARCH, true);
        startActivity(intent);
        finish();
    }

    /**
     * The delayed timeout always fires after 5000 ms; if a device replied first or the screen was
     * destroyed, initSearchStatus is already false and onSearchTimeout does nothing.
     */
    private void search() {
        showLoading();
        udpSocket.startUDPSocket();
        udpSocket.startSearchDevice();
        TGThreadPool.executeOnUiThreadDelayed(this::onSearchTimeout, 5 * 1000);
    }

    /**
     * Held so showSetupTipPopup can skip creating a second popup while one is still showing.
     */
    private PopupWindowHelper popupWindowHelper;

    private void showSetupTipPopup() {
        if (popupWindowHelper != null && popupWindowHelper.isShowing()) {
            return;
        }
        if (AppUtil.isActivityFinishingOrDestroyed(this)) {
            return;
        }
        popupWindowHelper = new PopupWindowHelper() {
            @Override
            protected void initView(@NonNull View contentView) {
                TextView setupTwo = contentView.findViewById(R.id.tv_ap_tips_setup_two_content);
                // Fills the format argument with PREFIX, then swaps the literal "XXXXX" in the
                // result for the device uuid.
                setupTwo.setText(String.format(ApSearchActivity.this.getResources().getString(R.string.ap_tips_setup_two_description), PREFIX).replace("XXXXX", mDevice.uuid));
                TextView setupThree = contentView.findViewById(R.id.tv_ap_tips_setup_three_title);
                if (setupThree != null) {
                    setupThree.setText(R.string.wifi_connect_returnapp);
                }
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            protected void setPopupWindowListener(@NonNull View contentView) {
                contentView.findViewById(R.id.add_close).setOnClickListener(v -> onCloseClick(v));

                // Returning false lets every touch reach the popup's normal handling.
                popupWindowHelper.getPopupWindow().setTouchInterceptor((v, event) -> onTouchIntercept(v, event));

                // Puts the activity window attributes back once the popup closes.
                popupWindowHelper.setOnDismissListener(() -> restoreWindowAttributes());
            }

            private boolean onTouchIntercept(View v, MotionEvent event) {
                return false;
            }

            @Override
            protected void setTouchable() {
                popupWindowHelper.setTouchableImpl(true, false, false);
            }

            private void restoreWindowAttributes() {
                popupWindowHelper.setOldAttributes(ApSearchActivity.this);
            }

            private void onCloseClick(View v) {
                popupWindowHelper.dismissPopupWindow();
            }
        };
        popupWindowHelper.showPopupWindow(this, R.layout.ap_add_tip_pop, null, Gravity.CENTER);

    }

    /**
     * Case-insensitive match against every candidate name; a match moves on to the band check,
     * otherwise loading is hidden and the setup instructions are shown.
     */
    private void checkDeviceWifiConnected(List<String> names, WifiAp connectWifiSSID) {
        boolean containsDeviceWifi = false;
        for (int i = 0; i < names.size(); i++) {
            if (StringUtils.equalsIgnoreCase(connectWifiSSID.ssid, names.get(i))) {
                containsDeviceWifi = true;
                break;
            }
        }
        if (containsDeviceWifi) {
            checkWifiFrequency();
        } else {
            hideLoading();
            showSetupTipPopup();
        }
    }

    /**
     * Reads the current SSID on the calling thread, then runs the comparison on the UI thread.
     */
    private void checkConnectedWifiSsid() {
        WifiAp connectedWiFi = NetworkUtil.getConnectWifiSSID(this);
        List<String> names = getDeviceWifi(mDevice.uuid);
        TGThreadPool.executeOnUiThread(() -> {
            checkDeviceWifiConnected(names, connectedWiFi);
        });
    }

    /**
     * Runs on the UI thread, so only the first reply passes the flag check. A non-empty p2pid
     * replaces mDevice.p2p_id and is written back into the intent; an empty one keeps the old id,
     * but the search still finishes.
     */
    private void onUdpDeviceFound(UDPDevice device) {
        if (initSearchStatus) {
            initSearchStatus = false;
            TGLog.i(TAG, "setOnReceiveUDPSocketLister device.p2pid:" + device.p2pid + "， mDevice.p2p_id = " + mDevice.p2p_id);
            if (!StringUtils.isEmpty(device.p2pid)) {
                mDevice.p2p_id = device.p2pid;
                if (intent != null) {
                    intent.putExtra("ext_device_info", mDevice);
                }
            }
            onSearchFinished();
        }
    }

    /**
     * Resets the flag and stops any earlier socket before creating a new one, so a repeated band
     * check never leaves two sockets listening.
     */
    private void startUdpSearch() {
        initSearchStatus = true;
        if (udpSocket != null) {
            udpSocket.stopUDPSocket();
        }
        udpSocket = new UDPWifiSocket(this);
        udpSocket.setClientPort(7997);
        udpSocket.setOnReceiveUDPSocketLister(device -> {
            handleReceivedUdpDevice(device);
        });
        search();
    }

    /**
     * Stops the socket before leaving, because the activity finishes right after the next screen
     * starts.
     */
    private void onSearchFinished() {
        udpSocket.stopUDPSocket();
        hideLoading();
        openCameraViewAndFinish();
    }

    /**
     * Moves handling onto the UI thread, so initSearchStatus and the intent are changed from one
     * thread only.
     */
    private void handleReceivedUdpDevice(UDPDevice device) {
        TGLog.i(TAG, "setOnReceiveUDPSocketLister:" + device.p2pid + ", INIT_SEARCH_STATUS = " + initSearchStatus);
        TGThreadPool.executeOnUiThread(() -> {
            onUdpDeviceFound(device);
        });
    }


    private void checkWifiFrequency() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The frequency is in MHz: 2437 falls in the 2400–2500 window and starts the UDP search,
        // while 5180 skips it and opens the camera view directly.
        int frequency = wifiInfo.getFrequency();
        TGLog.i(TAG, "frequency:" + frequency);
        // 2.4 GHz band: search the device over UDP first
        if (frequency > 2400 && frequency < 2500) {
            startUdpSearch();
        } else {
            openCameraViewAndFinish();
        }
    }

    /**
     * Without any reply, finishes with whatever p2p_id the device item already had.
     */
    private void onSearchTimeout() {
        TGLog.i(TAG, "executeOnUiThreadDelayed device.p2pid:" + mDevice.p2p_id + ", INIT_SEARCH_STATUS = " + initSearchStatus + "， mDevice.p2p_id = " + mDevice.p2p_id);
        if (initSearchStatus) {
            initSearchStatus = false;
            onSearchFinished();
        }
    }

    @Override
    protected void initView() {
        RelativeLayout topbarLayout = (RelativeLayout) findViewById(R.id.toolbar);
        topbarLayout.findViewById(R.id.back_toolbar).setOnClickListener(v -> onBackClick(v));
        ((TextView) topbarLayout.findViewById(R.id.device_name)).setText(R.string.car_local_connect_title);
        modifyToolBar();
        findViewById(R.id.btn_ap_search_set_wifi).setOnClickListener(this);
        TextView connectWifi = findViewById(R.id.connect_wifi);
        // Only the Dashcam name is displayed, even though getDeviceWifi also accepts the AICAM
        // name.
        String uuid = PREFIX + "_" + mDevice.uuid;
        String wifiConnectDeviceuuid = getString(R.string.wifi_connect_deviceuuid);
        String wifiName = wifiConnectDeviceuuid + ":" + uuid;
        SpannableString spannableStringWifi = new SpannableString(wifiName);
        // Colours only the text after the colon, e.g. label "Wi-Fi" gives "Wi-Fi:Dashcam_1234",
        // with the span starting at index 6.
        spannableStringWifi.setSpan(new ForegroundColorSpan(ResourcesUtil.getResources().getColor(com.module.appcommon.R.color.car_local_connect_color))
                , wifiConnectDeviceuuid.length() + 1, wifiName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        connectWifi.setText(spannableStringWifi);

        TextView connectWifiDesc = findViewById(R.id.connect_wifi_desc);
        String descText = connectWifiDesc.getText().toString();
        SpannableString spannableDesc = new SpannableString(descText);
        // Colours the text after the first colon; index > 0 skips the span when there is no colon
        // or it is the first character.
        int index = descText.indexOf(":");
        if (index > 0)
            spannableDesc.setSpan(new ForegroundColorSpan(ResourcesUtil.getResources().getColor(com.module.appcommon.R.color.car_local_connect_color))
                    , index + 1, descText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        connectWifiDesc.setText(spannableDesc);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ap_search_set_wifi) {
            Intent intent = new Intent();
            // Opens the system Wi-Fi picker; on return, onResume takes the non-first branch and
            // checks the connected SSID.
            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ap_search);
        // Stored before initView, which reads mDevice.uuid, and reused later as the intent for the
        // next screen.
        intent = getIntent();
        mDevice = intent.getParcelableExtra("ext_device_info");
        hideActionBar();
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreate; every later resume is treated as a return from Wi-Fi
        // settings.
        if (isFirst) {
            isFirst = false;
            if (intent == null) {
                intent = getIntent();
            }
            boolean isDriveLocalConnect = intent.getBooleanExtra(DRIVE_LOCAL_CONNECT, false);
            TGLog.i(TAG, "isDriveLocalConnect:" + isDriveLocalConnect);
            if (isDriveLocalConnect) {
                checkWifiFrequency();
            }
        } else {
            checkConnectedWifiSsid();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends a search still running, so its pending timeout or a late reply no longer opens the
        // camera view after the user has left.
        initSearchStatus = false;
        if (udpSocket != null) {
            udpSocket.stopUDPSocket();
        }
    }


}
