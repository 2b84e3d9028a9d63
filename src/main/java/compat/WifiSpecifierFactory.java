package compat;

import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import androidx.annotation.RequiresApi;

/** Builders of the network specifiers that ask Android (10 and later) to join a Wi-Fi network. */
public final class WifiSpecifierFactory {
    private WifiSpecifierFactory() {
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    public static WifiNetworkSpecifier.Builder newBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
