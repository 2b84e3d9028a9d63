/*
 * Collects the Wi-Fi name and password that a camera should join and hands them to the host so it
 * can build the QR code. The SSID box starts with the phone's current network, a link opens the
 * system Wi-Fi settings, and the next button checks the name before calling the listener given
 * through setListener.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirolin.module.core.wifi.scan.WifiToolkit;
import com.tg.app.R;
import com.tg.app.databinding.FragmentBatteryConfigWifiBinding;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.appcommon.android.TGToast;

/** The QR-code way's Wi-Fi step: the network the camera is to join and its password, then the code. */
public class QRCodeAddFragment extends Fragment {
    /**
     * Set by the host through setListener; while it is null, a next click with a valid SSID does
     * nothing.
     */
    private OnAddDeviceListener listener;
    private FragmentBatteryConfigWifiBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBatteryConfigWifiBinding.inflate(inflater, container, false);
        // The current network is only a starting value; the user can edit it before pressing next.
        binding.edtBatteryConfigWifiSsid.setText(WifiToolkit.getCurWifi());
        binding.tvBatteryConfigWifiChanged.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        binding.btnBatteryAddNext.setOnClickListener(this::onNextClick);
        return binding.getRoot();
    }

    private void onNextClick(View view) {
        // Only the SSID is trimmed, so "  Home " becomes "Home"; the password is passed exactly as
        // typed, including any leading or trailing spaces.
        String ssid = binding.edtBatteryConfigWifiSsid.getText().toString().trim();
        // A blank or spaces-only name stops here with a toast, and the listener is never called.
        if (TextUtils.isEmpty(ssid)) {
            TGToast.showToast(R.string.qrcode_add_wifi_empty);
        } else if (listener != null) {
            // This step has no bind token, so null is passed as the third argument.
            listener.onGenerateQRCode(ssid, binding.edtBatteryConfigWifiPassword.getText().toString(), null);
        }
    }

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }
}
