/*
 * Lists nearby device access points for the add-device flow. On resume, a Handler polls: message 0
 * asks WifiManager to scan, and refreshWifiList rebuilds scanResults from the latest results,
 * keeping only SSIDs with the configured AP prefix (plus the car prefix for the "from_ui_4g_car"
 * source), sorted by SSID. A delayed MSG_REFRESH_LIST then switches between the list and the empty
 * icon, and Wi-Fi broadcasts also trigger refreshWifiList between polls. When polling runs out
 * with nothing found, or the user taps the not-found link, a dialog offers to retry or open system
 * Wi-Fi settings. Tapping an entry strips the prefix and passes the rest to the
 * OnAddDeviceListener.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.adapter.ApDeviceAdapter;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.appcommon.android.WifiBroadcastReceiver;
import com.tg.appcommon.android.WifiBroadcastReceiverHelper;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.TGLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddSearchDeviceFragment extends Fragment implements View.OnClickListener {

    private static final String LOG_TAG = "AddSearchDeviceFragment";
    /**
     * Message that updates the views; message 0 is the polling tick.
     */
    private static final int MSG_REFRESH_LIST = 3;

    private RecyclerView recyclerView;
    private ImageView emptyIcon;

    private ApDeviceAdapter adapter;
    private OnAddDeviceListener deviceListener;

    /**
     * Registered in onResume and unregistered in onPause, so broadcast callbacks arrive only while
     * the fragment is resumed.
     */
    private WifiBroadcastReceiverHelper wifiReceiverHelper = new WifiBroadcastReceiverHelper();
    /**
     * Shared with ApDeviceAdapter. refreshWifiList clears and refills this same list in place, so
     * the adapter shows the changes only after notifyDataSetChanged.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Counts polling ticks; either settings-dialog button or the re-search button resets it to 0.
     */
    private int scanCount = 0;
    /**
     * Only "from_ui_4g_car", in any case, changes behaviour: it adds the car AP prefix to both the
     * filter and the dialog text.
     */
    private String sourceType = "";

    private void startWifiScan() {
        WifiManager mWifiAdmin = (WifiManager) TGApplicationBase.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, no scan is requested, and refreshWifiList works on whatever
        // getWifiScanResult already returns.
        if (mWifiAdmin.isWifiEnabled()) {
            mWifiAdmin.startScan();
        }
    }

    /**
     * Used when the system re-creates the fragment; onCreate then reads sourceType back from the
     * arguments.
     */
    public AddSearchDeviceFragment() {
    }

    public AddSearchDeviceFragment(String sourceType) {
        this.sourceType = sourceType;
        Bundle args = new Bundle();
        args.putString("source_type", sourceType);
        setArguments(args);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Scan up to 15 times, then offer the settings dialog if nothing was found
                    if (scanCount < 15) {
                        startWifiScan();
                        refreshWifiList();
                        // Ticks repeat every 3 s. Counts 0 to 14 each rescan, so the tick with
                        // count 15 arrives about 45 s after the first and ends the chain, since it
                        // posts no next tick.
                        handler.sendEmptyMessageDelayed(0, 3 * 1000);
                    } else if (scanResults.size() == 0) {
                        showSettingsDialog();
                    }
                    scanCount++;
                    break;
                case MSG_REFRESH_LIST:
                    // Runs 1 s after each refresh; visibility follows the list's size at this
                    // moment, not at posting time.
                    if (scanResults.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyIcon.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyIcon.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    private void showSettingsDialog() {

        Context mContext = getContext();
        if (mContext == null) {
            return;
        }

        // Drops every pending tick and list refresh, so no scan runs and the list stays frozen
        // while the dialog is open.
        handler.removeCallbacksAndMessages(null);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.dialog_search_device_settings, null);

        TextView deivceSettingsTipText = dialogView.findViewById(R.id.deivce_settings_title_mark);
        String title = "";
        ApScanConfiguration scanConfiguration = ApScanConfiguration.INSTANCE;
        // The text is the AP prefix, or "prefix|carPrefix" for the 4g car source, inserted into
        // the string resource's placeholder.
        title = scanConfiguration.apNamePrefix();
        if (StringUtils.equalsIgnoreCase(sourceType, "from_ui_4g_car")) {
            title += "|" + scanConfiguration.apCarNamePrefix();
        }
        // Html.fromHtml without flags is used below API 24 and HtmlCompat in legacy mode
        // otherwise; both render the resource's markup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            deivceSettingsTipText.setText(Html.fromHtml(String.format(getResources().getString(R.string.deivce_settings_title_mark), title)));
        } else {
            deivceSettingsTipText.setText(
                    HtmlCompat.fromHtml(String.format(getResources().getString(R.string.deivce_settings_title_mark), title), HtmlCompat.FROM_HTML_MODE_LEGACY)
            );
        }

        final Dialog dialog = new Dialog(mContext, com.module.appcommon.R.style.alert_dialog);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialogView.findViewById(R.id.btn_dialog_search_settings_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retrying restarts the full 15-tick polling cycle at once.
                scanCount = 0;
                handler.sendEmptyMessage(0);
            }
        });
        dialogView.findViewById(R.id.btn_dialog_search_settings_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No tick is posted here; polling restarts through onResume when the user returns
                // from system settings.
                scanCount = 0;
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The adapter is created here, not in onCreateView, and bound to the shared scanResults
        // list.
        adapter = new ApDeviceAdapter(scanResults, this::onDeviceItemClick);
        recyclerView.setAdapter(adapter);

        // The search tip dialog appears each time the host activity is created. It closes only
        // through its button, since outside touches are ignored.
        showSearchTipDialog();
    }

    private void onDeviceItemClick(int index) {
        // Guards against a stale index after a refresh has shrunk the list.
        if (scanResults.size() <= index) {
            return;
        }
        ScanResult mScanResult = scanResults.get(index);
        String configUUID = mScanResult.SSID;

        ApScanConfiguration scanConfiguration = ApScanConfiguration.INSTANCE;
        // The AP prefix is checked first. String.replace removes every occurrence of the prefix
        // plus "_", e.g. "P_AB12" with prefix "P" becomes "AB12". An SSID with the prefix but no
        // underscore after it is passed whole.
        if (mScanResult.SSID.startsWith(scanConfiguration.apNamePrefix())) {
            configUUID = mScanResult.SSID.replace(scanConfiguration.apNamePrefix() + "_", "");
        } else if (mScanResult.SSID.startsWith(scanConfiguration.apCarNamePrefix())) {
            configUUID = mScanResult.SSID.replace(scanConfiguration.apCarNamePrefix() + "_", "");
        }
        // deviceListener is set through setListener, or taken from the activity in onCreate.
        deviceListener.onDeviceConnecting(configUUID, 18);
    }

    private void showSearchTipDialog() {
        Context mContext = getContext();
        if (mContext == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.dialog_search_device, null);
        TextView tipText = dialogView.findViewById(R.id.text_search_deivce_tip);
        if (tipText != null) {
            tipText.setText(R.string.dialog_search_deivce_tips2);
        }

        final Dialog dialog = new Dialog(mContext, com.module.appcommon.R.style.alert_dialog);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialogView.findViewById(R.id.btn_dialog_search_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The not-found link opens the same settings dialog that polling shows when it runs out
        // with nothing found; the re-search button restarts the full 15-tick polling cycle at once.
        if (id == R.id.tv_add_device_no_found) {
            showSettingsDialog();
        } else if (id == R.id.add_device_research) {
            handler.removeMessages(0);
            scanCount = 0;
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            sourceType = getArguments().getString("source_type", "");
        }
        // A re-created fragment gets no setListener call, so it reports to its activity instead.
        if (deviceListener == null && getActivity() instanceof OnAddDeviceListener) {
            deviceListener = (OnAddDeviceListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_search_device, container, false);
        recyclerView = view.findViewById(R.id.device_add_ap_camera_list);
        view.findViewById(R.id.add_device_research).setOnClickListener(this);
        view.findViewById(R.id.tv_add_device_no_found).setOnClickListener(this);
        emptyIcon = view.findViewById(R.id.icon_device_ap_add_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(container.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        wifiReceiverHelper.unregisterReceiver(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        wifiReceiverHelper.registerReceiver(getActivity());
        wifiReceiverHelper.setReceiverListener(new WifiBroadcastReceiver.WifiBroadcastReceiverListener() {
            @Override
            public void onUnavailable() {

            }

            @Override
            public void onWifiConnected() {
                wifiConnected();
            }

            @Override
            public void onWifiListChanged() {
                onWifiListChanged2();
            }
        });
        // Every resume posts a new polling tick. scanCount is not reset here, so it continues from
        // its previous value.
        handler.sendEmptyMessage(0);
    }

    private void wifiConnected() {
        refreshWifiList();
    }

    private void refreshWifiList() {
        Context mContext = getContext();
        if (mContext == null) {
            return;
        }

        // Scan results come from TGWifiUtil and then pass through noSameName before filtering.
        List<ScanResult> scanList = TGWifiUtil.getWifiScanResult(mContext);

        List<ScanResult> tempWifiInfos = TGWifiUtil.noSameName(scanList);
        // The list is cleared before refilling, so entries no longer reported disappear on the
        // next refresh.
        scanResults.clear();

        for (ScanResult wifiInfo : tempWifiInfos) {
            // Networks with an empty SSID are skipped.
            if (StringUtils.isEmpty(wifiInfo.SSID)) {
                continue;
            }

            if (scanResults.contains(wifiInfo)) {
                continue;
            }

            boolean isSearchPrefix = false;
            ApScanConfiguration scanConfiguration = ApScanConfiguration.INSTANCE;
            if (wifiInfo.SSID.startsWith(scanConfiguration.apNamePrefix())) {
                isSearchPrefix = true;
            } else if (StringUtils.equalsIgnoreCase(sourceType, "from_ui_4g_car")) {
                if (wifiInfo.SSID.startsWith(scanConfiguration.apCarNamePrefix())) {
                    isSearchPrefix = true;
                }
            }

            if (isSearchPrefix) {
                TGLog.d(LOG_TAG, "getWifiList: " + wifiInfo.SSID);
                scanResults.add(wifiInfo);
            }
        }

        // Sorted by SSID in natural String order, so the list order stays stable between
        // refreshes.
        Collections.sort(scanResults, Comparator.comparing(AddSearchDeviceFragment::getSsid));

        // The view update is deferred by 1 s; several refreshes within that time each post their
        // own update message.
        handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 1000);
    }

    private static String getSsid(ScanResult result) {
        return result.SSID;
    }

    private void onWifiListChanged2() {
        refreshWifiList();
    }

    public void setListener(OnAddDeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }
}
