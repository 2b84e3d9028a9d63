/*
 * Finds a camera through its own access point. Once the phone has joined a 2.4 GHz network whose
 * name starts with the configured AP prefix, a UDP search on client port 7997 looks for the
 * device's peer id, and a camera connection is then opened with the SSID and that id. All timing
 * runs through the single handler. A 2-second UDP timeout falls back to connecting with the
 * current id, and a 60-second timer reports failure unless the connection comes up first. On
 * connect, the flow either stores a local device record and hands off to naming, or asks the
 * camera for its Wi-Fi list and passes the parsed entries on as JSON strings.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.UDPDevice;
import com.base.BaseFragment;
import com.zaldefen.view.PopupWindowHelper;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.CustomInputStream;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceItem_;
import com.tg.data.media.OnICameraListener;
import com.tg.network.socket.TGUDPSocket;
import com.tg.network.socket.UDPWifiSocket;

import io.objectbox.Box;

import java.util.ArrayList;

public class ApSearchFragment extends BaseFragment implements OnICameraListener, View.OnClickListener {

    private static final int MSG_SEARCH_SUCCESS = 3;
    private static final int MSG_SEARCH_FAILED = 2;
    private static final int MSG_CONNECTED = 1;
    private static final int MSG_UDP_TIMEOUT = 4;
    public final static String TAG = ApSearchFragment.class.getSimpleName();

    private OnAddDeviceListener listener;

    private String ssid;

    /**
     * Makes the first onResume do nothing, so the Wi-Fi check only runs when the user comes back
     * to this screen, for example from the Wi-Fi picker.
     */
    boolean isFirst = true;

    private Camera camera;
    /**
     * Rebuilt on every 833 reply and holding one JSON string per entry with a non-empty SSID; the
     * same list object is put into the bundle handed to the listener.
     */
    private final ArrayList<String> searchResults = new ArrayList<>();
    private PopupWindowHelper popupHelper;
    private TGUDPSocket udpSocket;
    /**
     * Read by connectCamera and saveDeviceItem; it is overwritten only by a UDP reply, so if none
     * arrives within 2 seconds the connection uses this initial value.
     */
    private String p2pId = "BRIROLIN-000500-CYEEJ";

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTED:
                    // Cancels the 60-second failure timer armed in connectCamera, so a successful
                    // connection is not later reported as a failure.
                    handler.removeMessages(MSG_SEARCH_FAILED);
                    if (!CameraHub.getInstance().isEnableLocalApConnect()) {
                        requestWifiList();
                    } else {
                        saveDeviceItem();
                        hideLoading();
                        if (listener != null) {
                            listener.onSetDeviceName(camera.deviceId, camera.uid, 0, "", 1);
                        }
                    }
                    break;
                case MSG_SEARCH_SUCCESS:
                    hideLoading();
                    if (searchResults.size() > 0) {
                        if (listener != null) {
                            // Unregistered before the hand-off so later IO data and state changes
                            // from this camera no longer reach this fragment.
                            camera.unregisterICameraListener(ApSearchFragment.this);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("ext_lan_search_result", searchResults);
                            listener.onSearchDevice(bundle);
                        }
                    }
                    break;
                case MSG_SEARCH_FAILED:
                    hideLoading();
                    if (listener != null) {
                        listener.onSearchFailed();
                    }
                    showSetupTipPopup();
                    LogUtils.uploadLogN("ApSearch", String.format("用户ID：%d，进行一次有线搜索，未搜索到设备", PreferenceUtil.getInt(getContext(), "pre_user_id")));
                    break;
                case MSG_UDP_TIMEOUT:
                    // The timeout is only posted from startSearch after the socket exists; it
                    // stops the search and connects anyway with whatever p2pId holds.
                    if (udpSocket != null) {
                        udpSocket.stopUDPSocket();
                    }
                    connectCamera();
                    break;
            }
        }
    };

    private void onDeviceFound(UDPDevice device) {
        p2pId = device.p2pid;
        TGLog.i(TAG, "OnReceiveUDPSocketLister = " + JSON.toJSONString(device));
        // Stopping the socket and removing the pending timeout keeps connectCamera from running a
        // second time when the 2-second timer fires.
        udpSocket.stopUDPSocket();
        handler.removeMessages(MSG_UDP_TIMEOUT);
        connectCamera();
    }

    /**
     * 检查是否已经连接了设备名称的Wi-Fi
     */
    private void checkConnectedWifi() {
        WifiManager wifiMgr = (WifiManager) requireContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

        WifiAp wifiAp = NetworkUtil.getConnectWifiSSID(getContext());
        // An empty SSID or one without the AP prefix fails at once, which also shows the setup tip
        // popup through the handler.
        if (TextUtils.isEmpty(wifiAp.ssid) || !wifiAp.ssid.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix())) {
            handler.sendEmptyMessage(MSG_SEARCH_FAILED);
            return;
        }
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            Box<DeviceItem> deviceItemBox = ObjectBoxUtil.getDeviceItem();
            if (deviceItemBox != null) {
                Box<DeviceItem> deviceBox = ObjectBoxUtil.getDeviceItem();
                // The AP's SSID is stored as a device's uuid, so a match means this camera was
                // already added; the dialog is shown and no search starts.
                long count = deviceBox.query().equal(DeviceItem_.uuid, wifiAp.ssid).build().count();
                if (count > 0) {
                    new TGAlertDialog(mActivity).builder().setTitle(R.string.ap_add_deivce_error)
                            .setMessage(R.string.ap_add_deivce_exist)
                            .setPositiveButton(R.string.brirolin_confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onSearchFailed();
                                    }
                                }
                            }).show();
                    return;
                }
            }
        }
        int frequency = wifiInfo.getFrequency();

        // Only the 2.4 GHz band is accepted: 2437 MHz passes, while 5180 MHz reports failure
        // directly to the listener, without the handler and so without the tip popup.
        if (frequency > 2400 && frequency < 2500) {
            this.ssid = wifiAp.ssid;
            createUdpSocket();
        } else {
            if (listener != null) {
                listener.onSearchFailed();
            }
        }
    }

    private void createUdpSocket() {
        udpSocket = new UDPWifiSocket(getActivity());
        // UDP replies arrive through the listener set on the next line, which forwards them to
        // onDeviceFound.
        udpSocket.setClientPort(7997);
        udpSocket.setOnReceiveUDPSocketLister(device -> ApSearchFragment.this.onDeviceFound(device));
        startSearch();
    }

    private void startSearch() {
        showLoading();
        udpSocket.startUDPSocket();
        udpSocket.startSearchDevice();
        // If no device answers within 2 seconds, MSG_UDP_TIMEOUT connects with the current p2pId
        // anyway.
        handler.sendEmptyMessageDelayed(MSG_UDP_TIMEOUT, 2000);
    }

    private void connectCamera() {
        WiFiScanManager.scanner().setCameraUseWifiData(mActivity);
        camera = new Cs2Camera(ssid, p2pId, "icam365", "12345");
        // The listener is registered before connect so state changes reach
        // receiveUpdateConnectStates, and the failure timer is armed first so a connection that
        // never comes up ends the search after 60 seconds.
        camera.registerICameraListener(this);
        camera.enableLanSearch();
        handler.sendEmptyMessageDelayed(MSG_SEARCH_FAILED, 60 * 1000);
        camera.connect();
    }

    private void requestWifiList() {
        if (camera != null) {
            // Sends command 832 with a 4-byte zeroed payload; the reply comes back through
            // receiveIOCtrlData as type 833.
            camera.sendIOCtrl(832, new byte[4]);
        }
    }

    private void saveDeviceItem() {
        // The name suffix is the stored local-device count plus one: a stored value of 2 gives the
        // camera string followed by 3.
        int num = PreferenceUtil.getInt(mActivity, "pre_device_local_num", 0) + 1;
        DeviceItem deviceItem = new DeviceItem();
        deviceItem.name = getString(R.string.camera) + num;
        deviceItem.p2p_id = p2pId;
        deviceItem.uuid = camera.uid;
        deviceItem.password = "12345";
        deviceItem.device_type = "wifi";
        if (ObjectBoxUtil.getDeviceItem() != null) {
            ObjectBoxUtil.getDeviceItem().put(deviceItem);
        }
    }

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }

    private void showSetupTipPopup() {
        // Returns early if a tip popup is already showing or the activity is going away, so
        // repeated failures or taps never stack popups or show one on a dead window.
        if (popupHelper != null && popupHelper.isShowing()) {
            return;
        }
        if (AppUtil.isActivityFinishingOrDestroyed(getActivity())) {
            return;
        }
        (popupHelper = new PopupWindowHelper() {
            @Override
            protected void initView(@NonNull View contentView) {
                TextView tv_ap_tips_setup_two_content = contentView.findViewById(R.id.tv_ap_tips_setup_two_content);
                tv_ap_tips_setup_two_content.setText(String.format(ApSearchFragment.this.getResources().getString(R.string.ap_tips_setup_two_description), ApScanConfiguration.INSTANCE.apNamePrefix()));
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            protected void setPopupWindowListener(@NonNull View contentView) {
                ImageButton imgClose = contentView.findViewById(R.id.add_close);
                imgClose.setOnClickListener(v -> onCloseClick(v));
                // The interceptor always returns false, so touches are never consumed here and go
                // on to the popup as usual.
                popupHelper.getPopupWindow().setTouchInterceptor((v, event) -> onTouch(v, event));
                popupHelper.setOnDismissListener(() -> onDismiss());

            }

            private void onDismiss() {
                // Restores the activity window attributes that the popup helper changed while it
                // was shown.
                popupHelper.setOldAttributes(ApSearchFragment.this.getActivity());
            }

            private boolean onTouch(View v, MotionEvent event) {
                return false;
            }

            private void onCloseClick(View v) {
                popupHelper.dismissPopupWindow();
            }

            @Override
            protected void setTouchable() {
                popupHelper.setTouchableImpl(true, false, false);
            }
        }).showPopupWindow(ApSearchFragment.this.getActivity(), R.layout.ap_add_tip_pop, getView(), Gravity.CENTER);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.how_to_connect_device) {
            showSetupTipPopup();
        } else if (id == R.id.btn_ap_search_set_wifi) {
            Intent intent = new Intent();
            // Opens the system Wi-Fi picker; when the user returns, onResume runs the
            // connected-Wi-Fi check.
            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ap_search, container, false);
        view.findViewById(R.id.btn_ap_search_set_wifi).setOnClickListener(ApSearchFragment.this);
        view.findViewById(R.id.how_to_connect_device).setOnClickListener(ApSearchFragment.this);
        TextView textView = view.findViewById(R.id.connect_power);
        if (textView != null) {
            String format = String.format(getString(R.string.open_device_wifi), ApScanConfiguration.INSTANCE.apNamePrefix());
            textView.setText(format);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag; every later resume notifies the listener and
        // checks the current Wi-Fi.
        if (isFirst) {
            isFirst = false;
        } else {
            if (listener != null) {
                listener.onSearchDeviceBegin();
            }
            checkConnectedWifi();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (camera != null) {
            camera.unregisterICameraListener(ApSearchFragment.this);
            camera.disconnect();
        }
        if (udpSocket != null) {
            udpSocket.stopUDPSocket();
        }
        // Removing every pending message cancels the UDP and 60-second timers, so none of them
        // fires after the fragment stops.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (camera != null) {
            // 833: response carrying the device's Wi-Fi list
            if (type == 833) {
                searchResults.clear();
                if (data == null || data.length < 4) {
                    handler.sendEmptyMessage(MSG_SEARCH_FAILED);
                    return;
                }
                CustomInputStream.InputStream stream = new CustomInputStream.InputStream(data);
                // The leading count is byte-swapped after it is read, and each entry then takes 36
                // bytes.
                int num = Integer.reverseBytes(stream.getInt());
                // each entry: 32-byte ssid followed by mode, enctype, signal and status bytes
                int available = (data.length - 4) / (32 + 4);
                // Caps the count to what the buffer can hold: with 76 bytes, (76 - 4) / 36 = 2, so
                // a header claiming 5 entries reads only 2.
                if (num > available) {
                    num = available;
                }
                if (num > 0) {
                    for (int i = 0; i < num; i++) {
                        WifiAp ap = new WifiAp();
                        ap.ssid = stream.getString(32);
                        ap.mode = stream.getByte();
                        ap.enctype = stream.getByte();
                        ap.signal = stream.getByte();
                        ap.status = stream.getByte();
                        if (!TextUtils.isEmpty(ap.ssid)) {
                            searchResults.add(JSON.toJSONString(ap));
                        }
                    }
                    // Sent whenever the count is positive, even if every SSID was empty; in that
                    // case the handler only hides the loading view.
                    handler.sendEmptyMessage(MSG_SEARCH_SUCCESS);
                } else {
                    handler.sendEmptyMessage(MSG_SEARCH_FAILED);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void receiveUpdateConnectStates(int status) {
        // Status 2 is the only value acted on here; it moves the flow on to MSG_CONNECTED.
        if (status == Camera.CONNECTION_STATE_CONNECTED) {
            handler.sendEmptyMessage(MSG_CONNECTED);
        }
    }
}
