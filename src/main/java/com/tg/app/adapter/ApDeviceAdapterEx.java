package com.tg.app.adapter;

import android.net.wifi.ScanResult;

import java.util.List;

/** The camera hotspots of a scan as the hotspot search list shows them: the rows of ApDeviceAdapter. */
public class ApDeviceAdapterEx extends ApDeviceAdapter {

    public ApDeviceAdapterEx(List<ScanResult> results, OnItemClickListener listener) {
        super(results, listener);
    }
}
