/*
 * Lists the Wi-Fi access points that nearby devices broadcast in setup mode, so the user can pick
 * one and go on to the Wi-Fi setup screen. A DeviceApScanner created in onCreate pushes each fresh
 * match list into scanResults, which the adapter shows. Scanning and the spoken prompt run only
 * between onResume and onPause. The single dialog field holds whichever prompt dialog was shown
 * last: a delayed "searching" prompt at start, or a settings prompt on a scanner error or on the
 * "not found" link. Picking an entry forwards its SSID and the incoming device type to
 * ApSetWifiActivity.
 */
package com.tg.app.activity.device.add;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.add.ap.DefaultApMatchRule;
import com.brirolin.module.add.ap.DeviceApScanner;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.adapter.ApDeviceAdapter;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.data.helper.DeviceTypeHelper;

import java.util.ArrayList;
import java.util.List;

public class ApDeviceListActivity extends ApBaseActivity implements View.OnClickListener {

    private DeviceApScanner apScanner;
    private ApDeviceAdapter apAdapter;
    private RecyclerView recyclerView;
    private ImageView searchIcon;
    private SoundPlayerManager soundPlayer;
    /**
     * Owned by this activity and handed by reference to the adapter in initView, so it must be
     * refilled in place and never replaced, or the list would stop showing updates.
     */
    private final List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Set to false for lock-bell device types, which turns off both the delayed voice prompt and
     * its cleanup in stopWifiSound.
     */
    private boolean soundEnabled = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog = null;
    public static final String TAG = "ApDeviceListActivity";

    /**
     * Only the dialog currently held in the field is closed; once closed the field is cleared, so
     * repeated calls, including from onDestroy, do nothing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void openWifiSettings(View view) {
        dismissDialog();
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        // When a device-add report is in progress, it is flagged as having gone through the Wi-Fi
        // settings screen; with no report the flag is skipped.
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        if (reportBean != null) {
            reportBean.isConfingWifi = 1;
        }
    }

    private void openSetWifi(String wifiUUID) {
        Intent intent = new Intent(getBaseContext(), ApSetWifiActivity.class);
        intent.putExtra("ApSetWifiActivity_uuid", wifiUUID);
        // The device type passes straight through from the intent that opened this screen, so the
        // next screen gets the same value, or null if it was absent.
        intent.putExtra("ApSetWifiActivity_EXT_DEVICE_TYPE", getIntent().getStringExtra("ApSetWifiActivity_EXT_DEVICE_TYPE"));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String deviceType = getIntent().getStringExtra("ApSetWifiActivity_EXT_DEVICE_TYPE");
        // A lock-bell type keeps the screen silent, since soundEnabled gates playWifiSoundDelayed
        // and stopWifiSound.
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            soundEnabled = false;
        }

        // AP扫描
        apScanner = DeviceApScanner.create(this, new DefaultApMatchRule(ApScanConfiguration.INSTANCE.apNamePrefix()), new DeviceApScanner.Callback() {
            @Override
            public void onDeviceApRefresh(List<ScanResult> wifis) {
                // A null list leaves the current entries and views unchanged, while an empty list
                // clears them and shows the search icon.
                if (wifis == null) {
                    return;
                }
                TGLog.i(TAG, "[DeviceApScanner] onDeviceApRefresh: " + wifis);
                scanResults.clear();
                scanResults.addAll(wifis);
                // With results the list replaces the search icon; with none the icon comes back,
                // e.g. 2 matches show two rows and 0 show only the icon.
                if (scanResults.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                }
                apAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int error) {
                TGLog.i(TAG, "[DeviceApScanner] onError: " + error);
                // Only error code 1 stops the loading state and opens the settings prompt; other
                // codes are just logged.
                if (error == 1) {
                    hideLoading();
                    showSearchSettingsDialog();
                }
            }

            @Override
            public void onWiFiRefresh(List<ScanResult> wifis) {
            }

            @Override
            public void onFinish() {
                TGLog.i(TAG, "[onFinish] ");
            }
        });
        // The layout is set after the scanner is created, but scanning only begins in onResume,
        // which runs after initView, so the callbacks find the views ready.
        setContentView(R.layout.fragment_ap_device_list);
        hideActionBar();
        initView();

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.device_add_ap_camera_list);
        findViewById(R.id.add_device_research).setOnClickListener(this);
        findViewById(R.id.tv_add_device_no_found).setOnClickListener(this);
        searchIcon = (ImageView) findViewById(R.id.icon_device_ap_add_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shares scanResults and reports taps by position, which onApItemClick checks
        // against the list size.
        apAdapter = new ApDeviceAdapter(scanResults, position -> onApItemClick(position));
        recyclerView.setAdapter(apAdapter);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        //延迟500毫秒弹出搜索设备提示
        TGThreadPool.executeOnUiThreadDelayed(this::showSearchDeviceDialog, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void wifiUnavailable() {
        hideLoading();
    }

    @Override
    public void wifiListChanged() {
        // do nothing
    }

    @Override
    public void wifiConnected() {
        // do nothing
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending sound posts are dropped and scanning stops while the screen is not in front;
        // onResume starts both again.
        stopWifiSound();
        apScanner.stopScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // wifiConnected does nothing here, so this call has no effect.
        wifiConnected();
        apScanner.startScan();
        playWifiSoundDelayed();
    }

    private void playWifiSoundDelayed() {
        if (!soundEnabled) {
            return;
        }
        // Any earlier player is destroyed before a new one is made, so a resume never leaves two
        // players running.
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
        soundPlayer = SoundPlayerManager.create(this);
        // The prompt starts 1000 ms after resume; a pause within that time cancels it through
        // removeCallbacksAndMessages.
        handler.postDelayed(this::playWifiListSound, 1000);
    }

    private void playWifiListSound() {
        if (soundPlayer != null) {
            soundPlayer.download(DeviceAddSoundConstants.WifiList(this), true);
        }
    }

    private void stopWifiSound() {
        if (!soundEnabled) {
            return;
        }
        handler.removeCallbacksAndMessages(null);

        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
    }

    private void showSearchSettingsDialog() {
        // Scanning stops while the prompt is up, so the list does not change under it; cancelling
        // restarts it, while opening Wi-Fi settings leaves it to onResume.
        apScanner.stopScan();

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_search_device_settings, null);
        TextView markText = dialogView.findViewById(R.id.deivce_settings_title_mark);
        // Both branches build the same text from the AP name prefix and render it as HTML, using
        // the older Html call below Android N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String s = String.format(getResources().getString(R.string.deivce_settings_title_mark), ApScanConfiguration.INSTANCE.apNamePrefix());
            markText.setText(Html.fromHtml(s));
        } else {
            String s = String.format(getResources().getString(R.string.deivce_settings_title_mark), ApScanConfiguration.INSTANCE.apNamePrefix());
            markText.setText(HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
        // This replaces the dialog field, so a searching prompt still open at this point is
        // closed first.
        dismissDialog();
        dialog = new Dialog(this, com.module.appcommon.R.style.alert_dialog);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialogView.findViewById(R.id.btn_dialog_search_settings_cancel).setOnClickListener(v -> onSettingsCancelClick(v));
        dialogView.findViewById(R.id.btn_dialog_search_settings_submit).setOnClickListener(v -> openWifiSettings(v));
    }

    private void onSettingsCancelClick(View v) {
        dismissDialog();
        apScanner.restartScan();
    }

    private void showSearchDeviceDialog() {
        if (!AppUtil.isActivityFinishingOrDestroyed(this)) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_search_device, null);
            dialog = new Dialog(this, com.module.appcommon.R.style.alert_dialog);
            dialog.setContentView(dialogView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialogView.findViewById(R.id.btn_dialog_search_device).setOnClickListener(this::onSearchDeviceClick);
        }
    }

    private void onSearchDeviceClick(View v) {
        dismissDialog();
    }

    private void onApItemClick(int position) {
        LogUtils.trackCustomBeginKVEvent(this, "bind_ap_new", "connect_get_wifi");
        // A tap on a position beyond the current list, e.g. after a refresh shrank it, is ignored.
        if (scanResults.size() > position) {
            ScanResult item = scanResults.get(position);
            // Secured and open access points both pass the raw SSID to openSetWifi unchanged.
            if (TGWifiUtil.isWiFiSecurity(item)) {
                String apName = item.SSID.replace("\"", "");
                openSetWifi(item.SSID);
            } else {
                openSetWifi(item.SSID);
            }
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // The "not found" link opens the settings prompt and the re-search button restarts the
        // scan; other views that register this listener produce no action.
        if (view.getId() == R.id.tv_add_device_no_found) {
            showSearchSettingsDialog();
        } else if (view.getId() == R.id.add_device_research) {
            apScanner.restartScan();
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
