/*
 * Each search opens one UDP socket, broadcasts a device search and collects answers for three
 * seconds on the main thread, dropping duplicates. When the time is up the socket is closed, and
 * the listener gets either a failure or a bundle of the devices found, each as a JSON string. Only
 * one search runs at a time, and leaving the view stops it.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.base.BaseFragment;
import com.tg.app.R;
import com.tg.app.databinding.FragmentLanSearchBinding;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.appcommon.android.TGLog;
import com.tg.network.socket.TGUDPSocket;
import com.tg.network.socket.UDPWifiSocket;
import com.welveto.custom.base.UDPDevice;

import java.util.ArrayList;

/** Adding a wired camera: searches the phone's network for cameras (UDP search on the devices' port) and hands those that answered to the next step. */
public class LanSearchFragment extends BaseFragment {
    private static final String TAG = "LanSearchFragment";
    private static final long SEARCH_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Devices of the current search, kept as JSON strings so that identical answers compare equal.
     */
    private final ArrayList<String> found = new ArrayList<>();
    private OnAddDeviceListener listener;
    private TGUDPSocket udpSocket;

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentLanSearchBinding binding = FragmentLanSearchBinding.inflate(inflater, container, false);
        binding.connectPower.setText(R.string.preparation_before_add_lan_description);
        binding.setDevice.setText(R.string.find_device);
        binding.setDevice.setOnClickListener(v -> search());
        search();
        return binding.getRoot();
    }

    private void search() {
        // A search is still running while the socket is set, so a second tap on the button is
        // ignored.
        if (udpSocket != null) {
            return;
        }
        found.clear();
        if (listener != null) {
            listener.onSearchDeviceBegin();
        }
        udpSocket = new UDPWifiSocket(getActivity());
        udpSocket.setClientPort(7997);
        // Socket callbacks are posted to the main-thread handler, so found is only touched on the
        // main thread.
        udpSocket.setOnReceiveUDPSocketLister(device -> handler.post(() -> onDeviceFound(device)));
        udpSocket.startUDPSocket();
        udpSocket.startSearchDevice();
        handler.postDelayed(this::onSearchEnd, SEARCH_MS);
    }

    private void onDeviceFound(UDPDevice device) {
        String json = JSON.toJSONString(device);
        TGLog.i(TAG, "found " + json);
        // A device that answers more than once gives the same JSON, so it is listed only once.
        if (!found.contains(json)) {
            found.add(json);
        }
    }

    private void onSearchEnd() {
        stopSearch();
        if (listener == null) {
            return;
        }
        if (found.isEmpty()) {
            listener.onSearchFailed();
        } else {
            Bundle bundle = new Bundle();
            // A copy is sent so that the next search's clear does not change the list already
            // handed on.
            bundle.putStringArrayList(SearchConnectFragment.EXT_SEARCH_RESULT, new ArrayList<>(found));
            listener.onSearchDevice(bundle);
        }
    }

    private void stopSearch() {
        // Removes the pending end timer and any found posts not yet run, so onSearchEnd cannot
        // fire twice or after the view is gone.
        handler.removeCallbacksAndMessages(null);
        if (udpSocket != null) {
            udpSocket.stopUDPSocket();
            udpSocket = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopSearch();
    }
}
