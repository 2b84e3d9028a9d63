/*
 * A bottom sheet of shortcut tiles for one device, shown over a full-window layout. onCreate reads
 * the device, the related event devices and the list-mode flag from the launching intent. It then
 * fills a list of DataItem tiles based on the device's type, its share state and server-supplied
 * service entries, and shows them in a three-column grid. A tap goes to handleItemClick, which
 * maps the tile's numeric tag to a destination screen, web service or browser link. Most taps also
 * upload a click event, and every tap except a server-supplied tile closes this screen.
 */
package com.tg.app.activity.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.feature.video.call.configure.DeviceCallSwitch;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.DeviceUpdateActivity;
import com.tg.app.activity.PassiveDeviceActivity;
import com.tg.app.activity.device.settings.DeviceSettingHelper;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.adapter.DeviceBusinessAdapter;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.data.http.entity.ServiceStatusData;
import com.tg.message.msg.MessageActivity;

import com.tg.app.LampTabActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备业务界面Activity
 *
 */
public class DeviceBusinessActivity extends FragmentActivity {

    /**
     * Grid that shows the tiles. It is assigned in initView, which must run before anything
     * touches the adapter.
     */
    private RecyclerView recyclerView;

    private DeviceItem deviceItem;

    /**
     * Passed through unchanged to MessageActivity under "ext_event_devices". It may be null if the
     * launcher did not supply it.
     */
    private ArrayList<DeviceItem> eventDevices;

    /**
     * Backing list shared by reference with the adapter. onCreate clears and refills it after the
     * adapter exists, then calls notifyDataSetChanged so the grid picks up the new items.
     */
    private List<DataItem> dataItems = new ArrayList<>();
    /**
     * Result code set by openCarVideo when fine location is not granted, so the launching screen
     * can react after this one finishes.
     */
    public static final int RESULT_PERMISSION = 10;

    /**
     * Selects which analytics event names cases 1 and 3 report. It also lets low-power GPS cars
     * show the electric-fence tile.
     */
    private boolean listMode = false;
    public static final String ARGS_LIST_MODE = "args_list_mode";

    private DeviceBusinessAdapter adapter = null;

    /**
     * Must run after deviceItem is read in onCreate, because the adapter receives deviceItem here
     * and holds whatever value the field has at this point.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recyclerview_device_business);
        // GridLayoutManager is a LinearLayoutManager subclass. This gives three columns that
        // scroll vertically.
        final LinearLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        adapter = new DeviceBusinessAdapter(dataItems);
        recyclerView.setAdapter(adapter);

        adapter.setDeviceItem(deviceItem);

        adapter.setOnItemClickListener((item) -> {
            handleItemClick(item);
        });
    }


    /**
     * Opens the camera only when fine location is already granted. Otherwise it asks for fine and
     * coarse location and opens nothing on this tap.
     */
    private void openCameraWithLocationPermission() {
        boolean hasPermissionLocation = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            hasPermissionLocation = false;
        }
        if (!hasPermissionLocation) {
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.checkPermissionFirst(
                    null,
                    null,
                    true,
                    null,
                    null,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
            );
            return;
        }

        DeviceHelper.openCameraDevice(this, 7, deviceItem);
    }

    /**
     * Opens the share web page for this device, with its id and uuid packed into a
     * DeviceSettingsInfo extra.
     */
    private void openShare() {
        Intent intent = new Intent();
        DeviceSettingsInfo deviceInfo = new DeviceSettingsInfo();
        deviceInfo.deviceID = deviceItem.id;
        deviceInfo.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", deviceInfo);
        String url = TGGlobalConfigHelper.getInstance().getShareUrl();
        // Falls back to the built-in path when the global config has no share URL, for example
        // when it is null or empty.
        if (StringUtils.isEmpty(url)) {
            url = "/webview/share-device";
        }
        UriUtil.openServePlayImpl(this, intent, url, "", 0);
    }

    /**
     * Starts the upgrade screen only when is_online is exactly 1. Any other value shows the
     * offline toast instead.
     */
    private void openUpgrade() {
        if (deviceItem.is_online != 1) {
            TGToast.showToast(R.string.tips_device_offline);
        } else {
            DeviceSettingsInfo deviceInfo = new DeviceSettingsInfo();
            deviceInfo.deviceID = deviceItem.id;
            deviceInfo.uuid = deviceItem.uuid;
            // Converts the integer flag to a boolean: is_upgrade 1 gives true, and any other value
            // gives false.
            deviceInfo.hasDeviceUpdate = deviceItem.is_upgrade == 1;
            deviceInfo.version = deviceItem.current_version;

            Intent update_intent = new Intent(getBaseContext(), DeviceUpdateActivity.class);
            update_intent.putExtra("settings_ext_device_info", deviceInfo);
            startActivityForResult(update_intent, 100);
        }
    }

    /**
     * A non-empty foreignServiceHook takes precedence and is opened in the external browser.
     * Otherwise the in-app cloud service page opens with the given type and origin node.
     */
    private void openCloudService(int cloudServiceType, String originNodeID) {
        if (deviceItem != null && !StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
            AbAppUtil.openServeByBrowser(this, deviceItem.foreignServiceHook);
        } else {
            ActivityHelper.openCloudService(this, deviceItem, cloudServiceType, originNodeID);
        }
    }

    private void openCarService() {
        Intent intent = new Intent();
        DeviceSettingsInfo deviceInfo = new DeviceSettingsInfo();
        deviceInfo.deviceID = deviceItem.id;
        deviceInfo.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", deviceInfo);
        intent.putExtra("key_weburl", "#/pages/car/detail");
        intent.putExtra("key_title", getString(R.string.settings_device_car));
        intent.putExtra("ext_cloud_service_type", 0);
        intent.setClass(this, CloudServiceActivity.class);
        startActivity(intent);
    }

    /**
     * Without fine location it only records RESULT_PERMISSION and opens nothing. handleItemClick
     * still finishes this screen afterwards.
     */
    private void openCarVideo() {
        boolean hasPermissionLocation = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            hasPermissionLocation = false;
        }

        if (!hasPermissionLocation) {
            setResult(RESULT_PERMISSION);
            return;
        }

        // Prefers to launch the car screen from the running DeviceListActivity. It falls back to
        // this activity when that one is finishing or destroyed.
        Activity activity = TGApplicationBase.getInstance().getActivity(DeviceListActivity.class.getSimpleName());
        if (!AppUtil.isActivityFinishingOrDestroyed(activity)) {
            ActivityHelper.openCarDevice(activity, deviceItem);
        } else {
            ActivityHelper.openCarDevice(this, deviceItem);
        }
    }

    /**
     * 进入设置.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setClass(this, DeviceSettingsActivity.class);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("ext_push_origin", 3);
        startActivity(intent);
    }

    /**
     * Dispatches a tile tap. Server-supplied tiles open the device's foreign hook or their own
     * URL, then return before the log upload and finish(), so this screen stays open. Built-in
     * tiles switch on tag, and most set a log name. Tags 11, 12, 16, 17, 19 and 21–23 leave the
     * name empty, so nothing is uploaded for them. An unmatched tag opens nothing but still
     * finishes this screen.
     */
    private void handleItemClick(DataItem dataItem) {
        String log = "";
        if (dataItem.isServerData) {
            if (!StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
                AbAppUtil.openServeByBrowser(this, deviceItem.foreignServiceHook);
            } else {
                // A server tile without status data opens nothing.
                if (dataItem.serviceStatusData != null) {
                    ActivityHelper.openCloudServicePage(this, deviceItem, dataItem.serviceStatusData.getUrl());
                }
            }
            return;
        } else {
            switch (dataItem.tag) {
                case 0:
                    // Passive lock bells and passive doorbells go to their own screen. All other
                    // devices get the message list with device switching disabled.
                    if (DeviceHelper.isPassiveLockBell(deviceItem) || DeviceHelper.isPassiveDoorBellDevice(deviceItem)) {
                        openPassiveDeviceActivity();
                        log = "doorbell_message";
                    } else {
                        Intent intent = new Intent(getBaseContext(), MessageActivity.class);
                        intent.putExtra("ext_message_device", deviceItem);
                        intent.putExtra("ext_message_device_enable", false);
                        intent.putExtra("ext_event_devices", eventDevices);
                        startActivity(intent);
                        log = "alert_message";
                    }
                    break;

                case 1:
                    if (DeviceHelper.isBirdFeeder(deviceItem)) {
                        // Picks web service type 3 for 4G bird feeders and type 7 for other bird
                        // feeders. Doorbells pick 1 or 5 depending on whether they are active,
                        // lock bells pick 6, and everything else falls back to cloud storage.
                        if (DeviceHelper.is4GBirdFeederDevice(deviceItem) || (DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
                            openWebService(3);
                        } else {
                            openWebService(7);
                        }

                    } else if (DeviceHelper.isDoorBell(deviceItem)) {
                        if (DeviceHelper.isActiveDoorBellDevice(deviceItem)) {
                            openWebService(1);
                        } else {
                            openWebService(5);
                        }

                    } else if (DeviceHelper.isLockBell(deviceItem)) {
                        openWebService(6);
                    } else {
                        openCloudService(1, "home.more.cloudstorage");
                    }
                    // Reports one event that depends on where the sheet was opened from, then
                    // reuses the variable for the generic "cloud_service" click upload. For
                    // example, in list mode two events are sent:
                    // Statistics_Cloudstorage_homelist_more and, after this switch, cloud_service.
                    if (listMode) {
                        log = "Statistics_Cloudstorage_homelist_more";
                    } else {
                        log = "Statistics_Cloudstorage_homecard_more";
                    }
                    LogUtils.onEvent(log);
                    log = "cloud_service";
                    break;

                case 2:
                    // Super-AI devices use web service type 4, and all others use type 2.
                    if (DeviceItemHelper.isSuperAiService(deviceItem)) {
                        openWebService(4);
                    } else {
                        openWebService(2);
                    }
                    log = "ai_service";
                    break;

                case 3:
                    // Bird feeders use web service type 8 for the data plan, and other 4G devices
                    // use type 3.
                    if (DeviceHelper.isBirdFeeder(deviceItem)) {
                        openWebService(8);
                    } else {
                        openWebService(3);
                    }
                    if (listMode) {
                        log = "Statistics_4G_homelist_more";
                    } else {
                        log = "Statistics_4G_homecard_more";
                    }
                    LogUtils.onEvent(log);
                    log = "4g_service";
                    break;

                case 4:
                    openSettings();
                    log = "settings";
                    break;

                case 5:
                    openShare();
                    log = "share";
                    break;

                case 6:
                    // Overseas cars open the configured EU car-detail page. Other cars open the
                    // in-app car service web page.
                    if (DeviceHelper.isCar(deviceItem) && deviceItem.isOversea()) {
                        ActivityHelper.openCloudServicePage(this, deviceItem, TGGlobalConfigHelper.getInstance().config().getServiceEyePlusEuCarDetail());
                    } else {
                        openCarService();
                    }

                    log = "car_service";
                    break;

                case 7:
                    openCarTrack2();
                    log = "car_track";
                    break;

                case 8:
                    openUpgrade();
                    log = "upgrade";
                    break;

                case 9:
                    openCarVideo();
                    log = "car_video";
                    break;
                case 10:
                    openElectricFence2();
                    log = "electric_fence";
                    break;
                case 11:
                    ActivityHelper.goToLockDellLogActivity(this, deviceItem);
                    break;
                case 12:
                    // Packs only the id and uuid before delegating to DeviceSettingHelper.doJump.
                    DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
                    settingsInfo.deviceID = deviceItem.id;
                    settingsInfo.uuid = deviceItem.uuid;
                    DeviceSettingHelper.doJump(this, 305, settingsInfo, deviceItem, "");
                    break;
                case 13:
                    openLampTab();
                    log = "study";
                    break;
                case 14:
                    openStudyService();
                    log = "study_service";
                    break;
                case 15:
                    openCustomerService();
                    log = "CustomerService";
                    break;
                case 16:
                    openPicBirdService();
                    break;
                case 17:
                    openStatisticsService();
                    break;
                case 18: {
                    //消息
                    Intent intent = new Intent(getBaseContext(), MessageActivity.class);
                    intent.putExtra("ext_message_device", deviceItem);
                    intent.putExtra("ext_message_device_enable", false);
                    intent.putExtra("ext_event_devices", eventDevices);
                    startActivity(intent);
                    log = "alert_message";
                }
                break;
                case 19:
                    openDeviceWechat();
                    break;
                case 21:
                    openCameraWithLocationPermission();
                    break;
                case 22:
                    ActivityHelper.openCloudServicePage(this, deviceItem, TGGlobalConfigHelper.getInstance().config().getFeedingRecordsUrl());
                    break;
                case 23:
                    // Uses the field filled by the CLOUD_SERVICE_STORAGE search in onCreate. Tag
                    // 23 is added only when that field is non-null.
                    ActivityHelper.openCloudServicePage(this, deviceItem, serviceStatusData.getUrl());
                    break;
            }
        }
        if (!TextUtils.isEmpty(log)) {
            //上传log
            uploadLog(log);
        }
        // Closes the sheet after every built-in tile. This includes taps that only requested a
        // permission or showed a toast.
        finish();
    }

    /**
     * Same hook-first rule as openCloudService. Otherwise it opens the learning-assistant page
     * from config, or the built-in fallback path when the config value is empty.
     */
    private void openStudyService() {
        if (deviceItem != null && !StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
            AbAppUtil.openServeByBrowser(this, deviceItem.foreignServiceHook);
        } else {
            Intent intent = new Intent();
            DeviceSettingsInfo deviceInfo = new DeviceSettingsInfo();
            deviceInfo.deviceID = deviceItem.id;
            deviceInfo.uuid = deviceItem.uuid;
            intent.putExtra("settings_ext_device_info", deviceInfo);
            String url = TGGlobalConfigHelper.getInstance().getLearning_assistance_service();
            if (StringUtils.isEmpty(url)) {
                url = "/webview/services/ai/learning-assistant";
            }
            UriUtil.openServePlayImpl(this, intent, url, "", 0);
        }
    }

    /**
     * Hook-first like openCloudService. Without a foreign hook it delegates the numeric service
     * type to ActivityHelper.openWebService.
     */
    private void openWebService(int serviceType) {
        if (deviceItem != null && !StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
            AbAppUtil.openServeByBrowser(this, deviceItem.foreignServiceHook);
        } else {
            ActivityHelper.openWebService(this, deviceItem, serviceType);
        }
    }

    /**
     * The first matching CLOUD_SERVICE_STORAGE entry found in onCreate, kept for tag 23 taps. It
     * stays null if none matches.
     */
    private ServiceStatusData serviceStatusData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_business);
        // Stretches the window to full size so the whole background layout can catch the outside
        // taps that close the sheet.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        eventDevices = getIntent().getParcelableArrayListExtra("ext_event_devices");
        // Keeps the field's default of false when the extra is absent.
        listMode = getIntent().getBooleanExtra(ARGS_LIST_MODE, listMode);
        initView();

        // Starts from an empty list so tiles are never added twice to the list the adapter already
        // holds.
        dataItems.clear();

        // With a null device the list stays empty and only the close-on-tap listener is set.
        if (deviceItem != null) {
            // When local AP connection is enabled, this whole block is skipped. The device then
            // gets only settings, upgrade, customer service, WeChat, feeding records and server
            // tiles.
            if (!CameraHub.getInstance().isEnableLocalApConnect()) {
                if (DeviceHelper.isPassiveLockBell(deviceItem)) {
                    dataItems.add(new DataItem(18));//消息
                }
                dataItems.add(new DataItem(0));

                if (!DeviceHelper.isSimpleFeedDevice(deviceItem)) {
                    //车载视频独有的item
                    if (DeviceTypeHelper.isCar(deviceItem.device_type)) {
                        // The electric fence needs a GPS car. Low-power GPS cars get it only in
                        // list mode.
                        if (DeviceHelper.isGPSCar(deviceItem) && (!DeviceHelper.isLowPowerCar(deviceItem) || listMode)) {
                            dataItems.add(new DataItem(10));//电子围栏
                        }

                        if (!deviceItem.useServiceIcon) {
                            dataItems.add(new DataItem(6));
                        }

                        // Low-power cars get tile 21 (camera after location permission). Other
                        // cars get track (GPS only) and car video.
                        if (DeviceHelper.isLowPowerCar(deviceItem)) {
                            dataItems.add(new DataItem(21));
                        } else {
                            if (DeviceHelper.isGPSCar(deviceItem)) {
                                dataItems.add(new DataItem(7));
                            }
                            dataItems.add(new DataItem(9));
                        }
                    } else if (DeviceTypeHelper.is4GDevice(deviceItem.device_type) && !DeviceHelper.is4GBirdFeederDevice(deviceItem)) {
                        //4G设备
                        if ((deviceItem.actived == 2 || !StringUtils.isEmpty(deviceItem.iccid)) && !deviceItem.useServiceIcon) {
                            dataItems.add(new DataItem(3));//流量服务
                        }
                    } else {
                        //云存界面
                        if (!DeviceHelper.isLockBell(deviceItem) && !DeviceHelper.isLamp(deviceItem) && !deviceItem.useServiceIcon) {
                            dataItems.add(new DataItem(1));
                        }

                        //智能服务
                        if ((DeviceHelper.isOnlyWifiDevice(deviceItem) || DeviceHelper.isCarWifiDevice(deviceItem)) && !deviceItem.useServiceIcon) {
                            dataItems.add(new DataItem(2));//智能服务
                        }

                        // Lock bells add their share tile here, so the share check near the end
                        // excludes them and each device gets at most one share tile.
                        if (DeviceHelper.isLockBell(deviceItem)) {
                            if (!deviceItem.isShare()) {
                                dataItems.add(new DataItem(5));
                            }
                            dataItems.add(new DataItem(11));
                            // The call-settings tile is added only when the per-uuid call switch
                            // asks for the tip and calls are not disabled. Lamps and doorbells
                            // repeat the same check below.
                            if (DeviceCallSwitch.create(deviceItem.uuid).shouldShowCallSettingTips(this)
                                    && !DeviceHelper.disableCalls(deviceItem)) {
                                dataItems.add(new DataItem(12));
                            }
                            if (DeviceHelper.isVideoLockBell(deviceItem) && !deviceItem.useServiceIcon) {
                                dataItems.add(new DataItem(1));//云服务
                            }
                        }

                        if (DeviceHelper.isLamp(deviceItem)) {
                            if (DeviceCallSwitch.create(deviceItem.uuid).shouldShowCallSettingTips(this)
                                    && !DeviceHelper.disableCalls(deviceItem)) {
                                dataItems.add(new DataItem(12));
                            }
                        }
                        if (DeviceHelper.isDoorBell(deviceItem)) {
                            if (DeviceCallSwitch.create(deviceItem.uuid).shouldShowCallSettingTips(this)
                                    && !DeviceHelper.disableCalls(deviceItem)) {
                                dataItems.add(new DataItem(12));
                            }
                        }
                    }
                }

                if (DeviceHelper.isLamp(deviceItem)) {
                    dataItems.add(new DataItem(13));
                }

                if (DeviceHelper.isBirdFeeder(deviceItem)) {
                    //设备图鉴
                    dataItems.add(new DataItem(16));
                }
                if (DeviceHelper.isBirdFeeder(deviceItem)) {
                    //设备统计
                    dataItems.add(new DataItem(17));
                }

                // The share tile for every non-shared device except lock bells.
                if (!deviceItem.isShare() && !DeviceHelper.isLockBell(deviceItem)) {
                    dataItems.add(new DataItem(5));//分享
                }
            }
            // Settings is always added for a non-null device. The list therefore has at least one
            // element, which keeps addAll at index 1 below within bounds.
            dataItems.add(new DataItem(4));

            //固件升级
            if (!deviceItem.isShare() && deviceItem.is_upgrade == 1) {
                dataItems.add(new DataItem(8));
            }

            //客服支持,

            if (DeviceHelper.showCustomerServer(deviceItem)) {
                dataItems.add(new DataItem(15));
            }

            if (DeviceHelper.isSuportWechat(deviceItem)) {
                dataItems.add(new DataItem(19));
            }

            if (DeviceHelper.isFeedDevice(deviceItem)) {
                dataItems.add(new DataItem(22));
            }

            //WiFi设备,来自接口
            if (deviceItem.useWifiActivityServiceIcon && DeviceHelper.isWifiDevice(deviceItem)) {

                // Searches the service beans for the first CLOUD-type bean whose config holds an
                // entry flagged for the device-more sheet with type CLOUD_SERVICE_STORAGE,
                // compared case-insensitively. The flag ends the outer loop once the inner loop
                // finds one.
                boolean wasFindServiceStatusData = false;
                List<ServiceStatusBean> beans = deviceItem.serviceStatusBeans;
                if (beans != null && beans.size() > 0) {

                    for (ServiceStatusBean bean : beans) {
                        DeviceHelper.UIServiceType serviceType = DeviceHelper.getServiceType(deviceItem, bean.getType());
                        if (wasFindServiceStatusData) break;
                        if (serviceType != null && serviceType == DeviceHelper.UIServiceType.CLOUD &&
                                bean.getConfig() != null) {
                            for (ServiceStatusData data : bean.getConfig()) {
                                if (data.isDeviceMore() &&
                                        StringUtils.equalsIgnoreCase(data.getType(), "CLOUD_SERVICE_STORAGE")
                                ) {
                                    serviceStatusData = data;
                                    wasFindServiceStatusData = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (serviceStatusData != null) {
                    // The adapter gets the found entry so it can draw tile 23 from the server
                    // data.
                    adapter.setServiceStatusDataForMore(serviceStatusData);
                    dataItems.add(new DataItem(23));
                }
            }

            //服务导航
            if (deviceItem.useServiceIcon) {
                // This local list has the same name as the field, so the field set above is left
                // unchanged here.
                List<ServiceStatusData> serviceStatusData = deviceItem.getServiceStatusDataCompat(DeviceItem.ServiceStatusSource.DEVICE_MORE);
                if (serviceStatusData != null && !serviceStatusData.isEmpty()) {
                    List<DataItem> list = new ArrayList<>();
                    for (ServiceStatusData item : serviceStatusData) {
                        list.add(new DataItem(item));
                    }
                    // Server tiles go right after the first tile. For example, with [0, 5, 4] and
                    // server entries A and B, the list becomes [0, A, B, 5, 4].
                    dataItems.addAll(1, list);//插入到索引1处
                }
            }
        }

        // A tap on the background layout outside the grid closes the sheet.
        findViewById(R.id.device_business_layout).setOnClickListener(this::onBackClick);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends a click event under the "device_list" page with the given item name.
     */
    private void uploadLog(String itemName) {
        LogUtils.onEventClickByName("device_list", itemName);
    }

    private void openElectricFence2() {
        TGBusiness.getCarModule().openElectricFence(this, deviceItem);
    }

    private void openPassiveDeviceActivity() {
        PassiveDeviceActivity.openSelf(this, deviceItem);
    }

    private void openLampTab() {
        LampTabActivity.openSelf(this, deviceItem);
    }

    private void openCarTrack2() {
        TGBusiness.getCarModule().openCarTrack(this, deviceItem);
    }

    private void onBackClick(View view) {
        finish();
    }

    public void openCustomerService() {
        DeviceHelper.openCustomerService(deviceItem, this);
    }

    public void openDeviceWechat() {
        DeviceHelper.openDeviceWechat(deviceItem, this);
    }


    public void openPicBirdService() {
        DeviceHelper.openPicBirdService(deviceItem, this);
    }

    public void openStatisticsService() {
        DeviceHelper.openBirdStatService(deviceItem, this);
    }

    /**
     * One tile. Built-in tiles carry a numeric tag that handleItemClick switches on. Server tiles
     * carry tag -1 with isServerData set, and handleItemClick handles them before the switch, so
     * -1 never reaches it.
     */
    public static class DataItem {
        public int tag;
        public boolean isServerData;
        public ServiceStatusData serviceStatusData;

        DataItem(int tag) {
            this.tag = tag;
            this.isServerData = false;
        }

        DataItem(ServiceStatusData serviceStatusData) {
            this.tag = -1;
            this.serviceStatusData = serviceStatusData;
            this.isServerData = true;
        }
    }

}
