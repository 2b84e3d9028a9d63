package com.brirolin.module.add.connect;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGWifiUtil;

import java.util.List;

/**
 * Joins the phone to one device hotspot: looks for it among the scan results, joins it (with the
 * password when one is set) and reports once the phone is on it, or an error when it is not found
 * or not joined within {@link #CONNECT_TIMEOUT_MS}.
 */
public class DeviceApConnect {

    public interface Callback {
        void onScanned(boolean hasApFound);

        void onConnected();

        void onError(int status);
    }

    public static final int ERROR_NOT_FOUND = 1;
    public static final int ERROR_TIMEOUT = 2;
    static final long CONNECT_TIMEOUT_MS = 30_000;
    private static final String TAG = "DeviceApConnect";

    private final Context context;
    private final String ssid;
    private String password;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean waiting;

    private DeviceApConnect(Context context, String ssid, String password, Callback callback) {
        this.context = context;
        this.ssid = ssid;
        this.password = password;
        this.callback = callback;
    }

    public static DeviceApConnect create(Context context, String ssid, String password, Callback callback) {
        return new DeviceApConnect(context, ssid, password, callback);
    }

    public void setApPassword(String password) {
        this.password = password;
    }

    /** Looks for the hotspot; with connect, joins it when found and waits to be on it. */
    public void start(boolean connect) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean found = false;
        List<ScanResult> results = wm == null ? null : wm.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                found |= TextUtils.equals(NetworkUtil.cleanSsid(r.SSID), ssid);
            }
        }
        TGLog.i(TAG, "[start] " + ssid + " found " + found);
        callback.onScanned(found);
        if (!connect) {
            return;
        }
        if (!found) {
            callback.onError(ERROR_NOT_FOUND);
            return;
        }
        WiFiScanManager.scanner().addCameraWifiImpl(ssid, password, context, true,
                TextUtils.isEmpty(password) ? TGWifiUtil.WIFICIPHER_NOPASS : TGWifiUtil.WIFICIPHER_WPA);
        waiting = true;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::onTimeout, CONNECT_TIMEOUT_MS);
        pollConnected();
    }

    private void pollConnected() {
        if (!waiting) {
            return;
        }
        checkApConnected();
        if (waiting) {
            handler.postDelayed(this::pollConnected, 1000);
        }
    }

    private void onTimeout() {
        if (waiting) {
            waiting = false;
            handler.removeCallbacksAndMessages(null);
            callback.onError(ERROR_TIMEOUT);
        }
    }

    /** Reports onConnected when the phone is on the hotspot now (e.g. joined by hand in the settings). */
    public void checkApConnected() {
        if (TextUtils.equals(NetworkUtil.getConnectWifiSSID(context).ssid, ssid)) {
            waiting = false;
            handler.removeCallbacksAndMessages(null);
            callback.onConnected();
        }
    }

    /** The user joins the hotspot by hand in the system's Wi-Fi settings; checkApConnected notices on return. */
    public void connectByManual() {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public void destroy() {
        waiting = false;
        handler.removeCallbacksAndMessages(null);
    }
}
