/*
 * Shows a list of bird sightings for one device, but only when the device has the needed
 * bird-feeder service. Devices are split into two groups by the same 4G bird-feeder test: for 4G
 * units the service must not be expired, and for the rest hasBirdFeederServer must hold. When the
 * check passes, a 15-day statistics request fills a list shared with BirdStatisticsAdapter;
 * otherwise an error view offers a service purchase. Each onResume fetches fresh service status
 * into deviceItem and re-runs the check on the UI thread, which can load the statistics again.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welveto.custom.base.ServiceBought;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.adapter.BirdStatisticsAdapter;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.BirdDataBean;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.SimilarityBean;
import com.tg.message.msg.ServiceInfoHelper;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class StatisticsBirdActivity extends BaseActivity {

    private TextView emptyView;
    private ListView listView;

    private BirdStatisticsAdapter adapter;

    /**
     * The adapter holds this same instance, so clearing or filling it and then calling
     * notifyDataSetChanged is how the list refreshes; the field is final so that link never
     * breaks.
     */
    private final ArrayList<SimilarityBean> similarityList = new ArrayList<>();
    private DeviceSettingsInfo settingsInfo;
    private ACCameraShowErrorView errorView;
    private DeviceItem deviceItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature comes before super.onCreate and setContentView, since Android
        // rejects window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        Intent intent = getIntent();
        settingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        deviceItem = intent.getParcelableExtra("ext_device_info");
        // initView must come first because updateBirdView uses errorView and the list views it
        // looks up.
        initView();
        updateBirdView();
    }

    private void onServiceButtonClick(View view) {
        // 4G bird feeders go to the web service page with type 3; all other devices go to the VIP
        // service page.
        if (DeviceHelper.is4GBirdFeederDevice(deviceItem) || (DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
            ActivityHelper.openWebService(this, deviceItem, 3);
            return;
        }
        ActivityHelper.openVIPService(this, deviceItem);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void updateBirdView() {
        boolean showView;
        if (DeviceHelper.is4GBirdFeederDevice(deviceItem) || (DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
            // The expiry check receives true as its second argument; for non-4G feeders only
            // hasBirdFeederServer decides.
            showView = !DeviceHelper.is4GBirdFeederExpired(deviceItem, true);
        } else {
            showView = DeviceHelper.hasBirdFeederServer(deviceItem);
        }
        if (showView) {
            errorView.setVisibility(View.GONE);
            findViewById(R.id.rl_statistics).setVisibility(View.VISIBLE);
            // Statistics are requested only on the visible path, so a device without service never
            // calls the bird-statistics endpoint.
            loadBirdStatistics();
        } else {
            errorView.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_statistics).setVisibility(View.GONE);
        }

    }

    private void loadBirdStatistics() {
        HashMap<String, String> params = new HashMap<>();
        // The request uses the numeric deviceID from settingsInfo, not the uuid that the service
        // lookup uses.
        params.put("device_id", String.valueOf(settingsInfo.deviceID));
        params.put("days", "15");
        // The network call runs on the io scheduler and its callbacks on the Android main thread,
        // so the view updates below need no extra thread switch.
        TGHttp.getInstance().getAiBirdStat(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<BirdDataBean>() {
            @Override
            public void onSuccess(BirdDataBean bean) {
                // The list is cleared before anything else, so a null or empty result leaves no
                // old rows; the notify call runs on both paths for the same reason.
                similarityList.clear();
                if (bean == null || bean.result == null || bean.result.size() <= 0) {
                    showEmptyView();
                } else {
                    similarityList.addAll(bean.result);
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onOtherError(String errorMsg) {
                // Any request failure shows the empty text, the same as a successful reply with no
                // results.
                showEmptyView();
            }

            @Override
            public void onResponseError(int code, String errorMsg) {
                showEmptyView();
            }
        });
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.statistics_birds);
        setClickBack(null);
        adapter = new BirdStatisticsAdapter(similarityList, this);
        emptyView = findViewById(R.id.tv_empty);
        listView = findViewById(R.id.double_light_list);
        listView.setAdapter(adapter);
        errorView = findViewById(R.id.ll_playback_view_cloud_service_none);
        if (DeviceHelper.is4GBirdFeederDevice(deviceItem) || (DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
            // The error view's text follows the same 4G bird-feeder test that onServiceButtonClick
            // uses for routing.
            errorView.setBird4GDeviceErrorInfo();
        } else {
            errorView.setBirdDeviceErrorInfo();
        }
        errorView.getButton().setOnClickListener(this::onServiceButtonClick);
        listView.setOnItemClickListener(this::onBirdItemClick);
    }

    private void onBirdItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is range-checked against the shared list, and a row is opened only when its
        // wikipedia link is non-empty, through an ACTION_VIEW intent for that URI.
        if (position > -1 && position < similarityList.size()) {
            SimilarityBean bean = similarityList.get(position);
            if (bean != null) {
                if (!StringUtils.isEmpty(bean.getWikipedia())) {
                    Uri uri = Uri.parse(bean.getWikipedia());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The deviceItem uuid is preferred, settingsInfo's uuid is the fallback, and with neither
        // there is no lookup.
        String id = deviceItem == null ? "" : deviceItem.uuid;
        if (StringUtils.isEmpty(id)) {
            id = settingsInfo == null ? "" : settingsInfo.uuid;
        }
        if (!StringUtils.isEmpty(id)) {
            loadServiceStatus(id);
        }
    }

    private void loadServiceStatus(String id) {
        ServiceInfoHelper.getServiceInfo(id, new ServiceInfoHelper.ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>>() {
            @Override
            public void onSuccess(HashMap<String, DeviceServiceStatusBean> data) {
                if (data != null) {
                    // The result map is keyed by the same id that was requested; with no entry for
                    // it, nothing changes.
                    DeviceServiceStatusBean statusBean = data.get(id);
                    if (statusBean == null) {
                        return;
                    }
                    // Service fields are copied only into an existing deviceItem; without one, the
                    // view is not refreshed either.
                    if (deviceItem != null) {
                        deviceItem.server_data = statusBean.storage;
                        deviceItem.sim_server_data = statusBean.sim;
                        deviceItem.car_server_data = statusBean.car;
                        deviceItem.ai_server_data = statusBean.ai;
                        deviceItem.foreignServiceHook = statusBean.foreign_service_hook;
                        if (deviceItem.server_bought == null) {
                            // server_bought is created when missing, then each bought flag becomes
                            // 1 or 0 for the later service checks.
                            deviceItem.server_bought = new ServiceBought();
                        }
                        deviceItem.server_bought.ai_server = statusBean.bought.ai ? 1 : 0;
                        deviceItem.server_bought.car_server = statusBean.bought.car ? 1 : 0;
                        deviceItem.server_bought.sim_server = statusBean.bought.sim ? 1 : 0;
                        deviceItem.server_bought.server = statusBean.bought.storage ? 1 : 0;
                        updateServiceUI();
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
    }

    public void updateServiceUI() {
        // The refresh is posted to the UI thread because this method runs from the service-info
        // callback. When the device still qualifies, updateBirdView requests the statistics again,
        // so the first open can load them twice.
        TGThreadPool.executeOnUiThread(this::updateBirdView);
    }
}
