/*
 * Lists nearby device access points from Wi-Fi scan results and opens the bind flow for the one
 * the user picks. Each onResume makes sure Wi-Fi and location are available and starts a scan.
 * refreshWifiList then fills the shared scanResults list, which the adapter displays, with SSIDs
 * that start with the configured AP prefix, and reposts itself through the handler every second.
 * If fine location is not granted, a guide screen is launched, since Android withholds scan
 * results without it.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.adapter.ApDeviceAdapterEx;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApSearchDeviceListActivity extends BaseActivity {

    public static final String TAG = "ApBindHistroyDeviceListActivity";

    private final List<ScanResult> scanResults = new ArrayList<>();

    private ApDeviceAdapterEx adapter;

    private RecyclerView recyclerView;

    /**
     * Works on scan results already deduplicated by noSameName. With a prefix, keeps only SSIDs
     * that start with it; with an empty prefix, keeps any non-empty SSID. The optional sort uses
     * case-sensitive String.compareTo, so "B_x" sorts before "a_x".
     */
    public static List<ScanResult> getWifiList(Context context , String prefix , boolean needOrder){
        List<ScanResult> wifiNameList = new ArrayList<>();
        List<ScanResult> wifiScanResult = TGWifiUtil.noSameName(TGWifiUtil.getWifiScanResult(context));
        for (ScanResult wifi : wifiScanResult) {
            TGLog.d("result.SSID = " + wifi.SSID);
            if (!StringUtils.isEmpty(prefix)){
                if (TextUtils.isEmpty(wifi.SSID) || !wifi.SSID.startsWith(prefix)) continue;
                if (!wifiNameList.contains(wifi)) {
                    wifiNameList.add(wifi);
                }
            }else {
                if (!TextUtils.isEmpty(wifi.SSID) && !wifiNameList.contains(wifi)) {
                    wifiNameList.add(wifi);
                }
            }
        }
        if (needOrder){
            Collections.sort(wifiNameList, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult o1, ScanResult o2) {
                    return o1.SSID.compareTo(o2.SSID);
                }
            });
        }
        return wifiNameList;
    }

    /**
     * Uses the configured AP prefix that ends with an underscore, so only the device access points
     * are kept.
     */
    public static List<ScanResult> getIPCWifiList(Context context , boolean needOrder){
        return getWifiList(context,ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine(),needOrder);
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.txt_nearby_device);
        findViewById(R.id.tv_scan_no_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // A settings object with deviceID 0 is passed, because the help page is opened
                // without any specific device.
                DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
                deviceSettingsInfo.deviceID= 0;
                intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
                UriUtil.openServePlayImpl(ApSearchDeviceListActivity.this, intent, "#/pages/help/device-not-found", "", 0);
            }
        });

        ImageView iv_auto_track = (ImageView) findViewById(R.id.iv_auto_track);
        Glide.with(this).asGif().load(R.mipmap.lark).into(iv_auto_track);

        recyclerView = findViewById(R.id.device_add_ap_camera_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter holds this same list instance, so refreshWifiList updates it in place and
        // only needs to notify the adapter.
        adapter = new ApDeviceAdapterEx(scanResults, itemIndex -> onDeviceItemClick(itemIndex));
        recyclerView.setAdapter(adapter);
        
        setClickBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddDeviceReportHelper.onEventClickByName(TAG, "back_toolbar");
                finish();
            }
        });
    }

    private void onDeviceItemClick(int index) {
        AddDeviceReportHelper.onEventClickByName(TAG, "item_" + index);
        // Guards against an index from a row that a refresh has since removed.
        if (scanResults.size() > index) {
            ScanResult scanResult = scanResults.get(index);
            String ssid = scanResult.SSID;
            if (!StringUtils.isEmpty(ssid) && ssid.startsWith(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine())){
                // Strips the prefix to leave the device id, e.g. "X_abc" becomes "abc" for prefix
                // "X_"; replace removes every occurrence, not only the leading one.
                ssid=ssid.replace(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine(), "");
            }

            ActivityHelper.goToBindActivity(this, ssid, "device_from_histroy");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for this request code closes the list as well.
        if (requestCode == 9428 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_device_search_list);
        hideActionBar();
        initView();
        boolean isLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!isLocationGranted) {
            LocationGrantGuideActivity.launch(this);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Created on the main thread during construction, so refreshes posted through it run on the UI
     * thread and can touch the views.
     */
    Handler handler = new Handler();
    Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            refreshWifiList();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending refresh so the loop stops and never touches views after destroy.
        handler.removeCallbacks(timeRunable);
        timeRunable = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        WiFiScanManager.scanner().checkWifiEnableAndStartScan(ActivityHelper.getActivityContext(this),
                () -> openWifiSettings(), () -> openGpsSettings());
        // Also starts the one-second polling loop through scheduleNextRefresh.
        refreshWifiList();
    }

    private void openGpsSettings() {
        DialogUtil.openGpsService(this);
    }

    private void openWifiSettings() {
        DialogUtil.openWifi(this);
    }

    private void refreshWifiList() {
        // Requests a new scan but reads whatever results are cached now; newer results appear on a
        // later tick.
        WiFiScanManager.scanner().startScan(this);
        List<ScanResult> nameList = getIPCWifiList(getApplicationContext() , false);
        scanResults.clear();
        scanResults.addAll(nameList);
        // An empty result hides the list instead of notifying the adapter.
        recyclerView.setVisibility(scanResults.size() == 0 ? View.GONE : View.VISIBLE);
        TGLog.d("size = " + scanResults.size());
        if (scanResults.size() > 0){
            adapter.notifyDataSetChanged();
        }
        scheduleNextRefresh();
    }


    private void scheduleNextRefresh(){
        // Re-arms the loop one second later; it runs until onDestroy removes the callback.
        handler.postDelayed(timeRunable,1000);
    }
}
