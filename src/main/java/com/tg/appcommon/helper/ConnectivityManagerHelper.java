/*
 * Clears the process's bound default network when the system reports a new default network, unless
 * Wi-Fi is joined to an access point whose SSID starts with the configured prefix. A lazily
 * created singleton holds one ConnectivityManager and one callback. register builds and registers
 * them, skipping activities whose class names contain ".device.add", and unregister releases them
 * and clears both fields. Both the SSID read and the registration require fine and coarse location
 * permission.
 */
package com.tg.appcommon.helper;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.appcommon.android.AbLogUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;

public class ConnectivityManagerHelper {
    private static final String TAG = "ConnectivityManagerHelper";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ConnectivityManagerHelper instance = null;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    public static ConnectivityManagerHelper getInstance() {
        if (instance == null) {
            synchronized (ConnectivityManagerHelper.class) {
                if (instance == null) {
                    instance = new ConnectivityManagerHelper();
                }
            }
        }
        return instance;
    }

    private boolean hasLocationPermission() {
        PermissionUtil permissionUtil = new PermissionUtil(TGApplicationBase.getApplication());
        // Both fine and coarse location must be granted; either one alone returns false.
        if (permissionUtil.check("android.permission.ACCESS_FINE_LOCATION") && permissionUtil.check("android.permission.ACCESS_COARSE_LOCATION")) {
            return true;
        }
        return false;
    }

    private void initNetworkCallback() {
        // Below API 23 both fields stay null, so register and unregister do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.connectivityManager = TGApplicationBase.getApplication().getSystemService(ConnectivityManager.class);
            this.networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Read before the SSID check so it can be logged and tested against null.
                    Network processDefaultNetwork = ConnectivityManager.getProcessDefaultNetwork();
                    AbLogUtil.d(ConnectivityManagerHelper.TAG, "The getProcessDefaultNetwork   is now: " + processDefaultNetwork);
                    if (ConnectivityManagerHelper.this.hasLocationPermission()) {
                        WifiAp connectWifiSSID = NetworkUtil.getConnectWifiSSID(TGApplicationBase.getApplication());
                        // Keep the bound network while connected to a device access point
                        if (TextUtils.isEmpty(connectWifiSSID.ssid) || !connectWifiSSID.ssid.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix())) {
                            // The binding is reset only when one exists.
                            if (processDefaultNetwork != null) {
                                ConnectivityManager.setProcessDefaultNetwork(null);
                            }
                        }
                    }
                }
            };
        }
    }

    public void register() {
        Activity currentActivity = TGApplicationBase.getAppLifecycleCallbacks().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        // For these activities no callback is created or registered at all.
        if (!currentActivity.getComponentName().getClassName().contains(".device.add")) {
            initNetworkCallback();
            try {
                // Registration needs API 24 as well, so on API 23 the callback is built but never
                // registered.
                if (this.connectivityManager != null && this.networkCallback != null && hasLocationPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this.connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
                }
            } catch (Exception e) {
                // Failures are only logged; the fields stay set.
                TGLog.i(TAG, "register: error " + e);
            }
        }
    }

    public void unregister() {
        try {
            // Without location permission at this point, nothing is unregistered and both fields
            // keep their values.
            if (this.connectivityManager != null && this.networkCallback != null && hasLocationPermission()) {
                try {
                    this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
                } catch (Throwable th) {
                    TGLog.i(TAG, "unregister: error " + th);
                }
                // Cleared even if unregistering threw, so a second unregister is a no-op.
                this.connectivityManager = null;
                this.networkCallback = null;
            }
        } catch (Exception e) {
            TGLog.i(TAG, "unregister: error " + e);
        }
    }
}
