/*
 * Builds one row for each JSON string in the EXT_SEARCH_RESULT argument. Each string is read as a
 * UDPDevice when the add-type argument is DEVICE_ADD_TYPE_LAN, and as a WifiAp otherwise. A LAN
 * row's button reports that device's uuid to the listener through onDeviceConnecting. A Wi-Fi
 * row's button opens ApSetWifiActivityEx with the phone's current SSID in both uuid extras. The
 * arguments must be set, as newInstance does, before the view is built.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.base.BaseFragment;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.WifiAp;
import com.tg.app.R;
import com.tg.app.databinding.LanWifiListItemBinding;
import com.tg.app.listener.OnAddDeviceListener;
import com.welveto.custom.base.UDPDevice;

import java.util.ArrayList;

/**
 * What a search found, one row each. A camera found on the LAN is bound by its uuid (the progress
 * step); a network the hotspot camera sees leads to the Wi-Fi step, which sets it on that camera.
 */
public class SearchConnectFragment extends BaseFragment {
    /**
     * Argument key for the list of JSON strings, one string per device or network found.
     */
    public static final String EXT_SEARCH_RESULT = "ext_lan_search_result";
    private OnAddDeviceListener listener;

    public static SearchConnectFragment newInstance(Bundle bundle) {
        SearchConnectFragment fragment = new SearchConnectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_connect, container, false);
        LinearLayout list = view.findViewById(R.id.ll_search_result);
        Bundle args = requireArguments();
        // Any add type other than DEVICE_ADD_TYPE_LAN takes the Wi-Fi row path.
        boolean lan = args.getInt(AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE) == AddFragmentTabActivity.DEVICE_ADD_TYPE_LAN;
        ArrayList<String> results = args.getStringArrayList(EXT_SEARCH_RESULT);
        // A missing list yields an empty screen instead of a crash.
        for (String json : results == null ? new ArrayList<String>() : results) {
            // Passing true attaches each row to the list as it is inflated, so rows appear in the
            // order of the results.
            LanWifiListItemBinding row = LanWifiListItemBinding.inflate(inflater, list, true);
            if (lan) {
                UDPDevice device = JSON.parseObject(json, UDPDevice.class);
                row.wifiDeviceIdTextView.setText(device.uuid);
                // Each lambda captures its own device, so every button reports the uuid of its own
                // row.
                row.addWifiDeviceTextView.setOnClickListener(v -> onDeviceChosen(device.uuid));
            } else {
                WifiAp ap = JSON.parseObject(json, WifiAp.class);
                row.wifiDeviceIdTextView.setText(ap.ssid);
                // The signal value is shown as a plain number in the row's resolution field.
                row.itemResolution.setText(String.valueOf(ap.signal));
                // Every Wi-Fi row opens the same screen, and the row's ap is not passed on.
                row.addWifiDeviceTextView.setOnClickListener(v -> openSetWifi());
            }
        }
        return view;
    }

    private void onDeviceChosen(String uuid) {
        if (listener != null) {
            // DEVICE_ADD_TYPE_LAN goes in as the nChn argument.
            listener.onDeviceConnecting(uuid, AddFragmentTabActivity.DEVICE_ADD_TYPE_LAN);
        }
    }

    /** The phone is on the camera's hotspot: its name is the camera's id there. */
    private void openSetWifi() {
        // The SSID is read when the row is clicked, so it is the network the phone is on at that
        // moment.
        String hotspot = NetworkUtil.getConnectWifiSSID(getActivity()).ssid;
        Intent intent = new Intent(getActivity(), ApSetWifiActivityEx.class);
        // Both extras get the same hotspot name.
        intent.putExtra(ApSetWifiActivityEx.EXT_UUID, hotspot);
        intent.putExtra(ApSetWifiActivityEx.EXT_WIFI_UUID, hotspot);
        startActivity(intent);
    }
}
