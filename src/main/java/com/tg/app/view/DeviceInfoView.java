/*
 * Displays a device's summary card: its name, type or battery and signal readings, and a set of
 * service rows (cloud, AI, 4G, car) or a server-driven service list, each of which opens a
 * settings or service page when tapped. Callers first hand in the device and its settings bundle
 * through setDeviceInfo, which stores them in deviceItem and mDeviceSettingsInfo, then call
 * setDeviceState to build the service area. Every click handler reads those two fields, so they
 * must be set before any tap. When CameraHub reports local AP connection, service entries are kept
 * hidden throughout.
 */
package com.tg.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaldefen.helper.BatteryHelper;
import com.ixdevex.icam.core.common.util.ColorUtils;
import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.settings.DeviceSettingHelper;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.UriUtil;
import com.tg.app.widget.ServiceStatusItem;
import com.tg.app.widget.VerticalServiceStatusList;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.ServiceStatusData;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoView extends LinearLayout {

    /**
     * Event keys passed to LogUtils.onEventClickByName by jumpToSettings to tag which service row
     * was tapped.
     */
    private static final String CLOUD_SERVICE = "cloud_service";
    private static final String AI_SERVICE = "ai_service";
    private static final String SIM_SERVICE = "sim_service";
    private static final String DEVICE_SETTINGS = "device_settings";
    private static final String CAR_SERVICE = "car_service";
    private DeviceItem deviceItem;
    /**
     * Public settings bundle forwarded unchanged to every DeviceSettingHelper.doJump call; it
     * stays null until setDeviceInfo runs.
     */
    public DeviceSettingsInfo mDeviceSettingsInfo;

    private View rootView;
    private TextView settingDeviceInfoText;
    private TextView signalText;
    private TextView electricQuantityText;
    private TextView deviceNameType;
    private View cloudServiceLayout;
    private ImageView cloudServiceIcon;
    private TextView cloudServiceTv;
    private TextView cloudServiceSub;
    private View aiServiceLayout;
    private ImageView aiServiceIcon;
    private TextView aiServiceTv;
    private TextView aiServiceSub;
    private View s4gServiceLayout;
    private ImageView s4gServiceIcon;
    private TextView s4gServiceTv;
    private TextView s4gServiceSub;
    private View carServiceLayout;
    private ImageView carServiceIcon;
    private TextView carServiceTv;
    private TextView carServiceSub;
    private View serviceAllLayout;
    private VerticalServiceStatusList serviceStatusList;

    public DeviceInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public DeviceInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Hides both the fixed service rows and the server-driven list, whichever setDeviceState would
     * have shown.
     */
    public void hideFunction() {
        serviceAllLayout.setVisibility(GONE);
        serviceStatusList.setVisibility(GONE);
    }

    /**
     * Builds an intent carrying a new DeviceSettingsInfo with only the device id and uuid, then
     * opens the learning-assistant page. The view's context is cast to Activity, so this view must
     * live inside an Activity or the call throws ClassCastException.
     */
    public void openStudyAssistantService(DeviceItem dev) {
        Intent intent = new Intent();
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = dev.id;
        settingsInfo.uuid = dev.uuid;
        intent.putExtra("settings_ext_device_info", settingsInfo);
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            s4gServiceLayout.setVisibility(GONE);
        }
        // A globally configured URL wins; an empty or null value falls back to the relative path
        // below.
        String url = TGGlobalConfigHelper.getInstance().getLearning_assistance_service();
        if (StringUtils.isEmpty(url)) {
            url = "/webview/services/ai/learning-assistant";
        }

        UriUtil.openServePlayImpl((Activity) getContext(), intent, url, "", 0);
    }

    public void setDeviceBatteryInfo(BatteryStatusInfo statusInfo) {
        // A null status, or -1 in either the mode or the charge field, is treated as a failed
        // reading and shows the failure text instead of a battery value.
        if (statusInfo == null || statusInfo.getMode() == -1 || statusInfo.getElectricQuantity() == -1) {
            electricQuantityText.setText(R.string.device_info_battery_fail);
        } else {
            BatteryHelper.setBattery(false, electricQuantityText, statusInfo.getMode(), statusInfo.getElectricQuantity(), true);
        }
    }

    /**
     * Stores the device and its settings for later calls and picks which header texts show.
     * Battery devices show signal and battery readings and hide the type name; all other devices
     * show the type name only.
     */
    public void setDeviceInfo(final DeviceItem deviceInfo, final DeviceSettingsInfo settingsInfo) {
        this.deviceItem = deviceInfo;
        this.mDeviceSettingsInfo = settingsInfo;

        updateDeviceTypeName();

        if (DeviceHelper.isBatteryDevice(deviceInfo)) {
            deviceNameType.setVisibility(GONE);
            signalText.setVisibility(VISIBLE);
            electricQuantityText.setVisibility(VISIBLE);

        } else {
            deviceNameType.setVisibility(VISIBLE);
            signalText.setVisibility(GONE);
            electricQuantityText.setVisibility(GONE);
        }
    }

    /**
     * A null level shows the failure text; otherwise the level value is formatted into the prefix
     * string resource.
     */
    public void setDeviceSignalInfo(DeviceSignalLevel signalLevel) {
        if (signalLevel == null) {
            signalText.setText(R.string.device_info_wifi_strength_fail);
        } else {
            signalText.setText(com.blankj.utilcode.util.StringUtils.getString(R.string.device_info_wifi_strength_prefix, signalLevel.getSignalLevel()));
        }
    }

    /**
     * Builds the service area from deviceItem, so setDeviceInfo must run first; with no device it
     * does nothing. Devices flagged useServiceIcon get the server-driven list and skip the fixed
     * rows entirely; all others get the fixed rows chosen by device kind.
     */
    public void setDeviceState(final Activity activity) {
        if (deviceItem == null) {
            return;
        }
        if (deviceItem.useServiceIcon) {
            List<ServiceStatusData> serviceStatusDatas = deviceItem.getServiceStatusDataCompat(DeviceItem.ServiceStatusSource.DEVICE_SETTING);
            // An empty or null list leaves serviceStatusList unchanged and still returns, so no
            // fixed rows are shown either.
            if (serviceStatusDatas != null && !serviceStatusDatas.isEmpty()) {
                List<ServiceStatusItem> serviceStatusItems = new ArrayList<>();
                for (ServiceStatusData data:serviceStatusDatas) {

                    ServiceStatusItem item = new ServiceStatusItem(data.getIcon(),data.getMsg(),ColorUtils.parseColor(data.getMsgColor())
                            ,ColorUtils.parseColor(data.getBgColor()),data.isRightArrowShowing());
                    serviceStatusItems.add(item);
                }
                serviceStatusList.setServiceStatusData(serviceStatusItems);
                // The click callback keeps the original data list, so a position maps back to the
                // same entry whose URL and type are used on tap.
                serviceStatusList.setOnServiceStatusClickListener(position -> onServiceStatusClick(serviceStatusDatas,activity,position));
                serviceStatusList.setVisibility(CameraHub.getInstance().isEnableLocalApConnect() ? GONE : VISIBLE);
            }
            return;
        }

        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            serviceAllLayout.setVisibility(GONE);
        } else {
            serviceAllLayout.setVisibility(VISIBLE);
        }
        // All four rows are reset to hidden first so a repeated call for a different device leaves
        // no stale row; each branch below re-shows only its own rows.
        cloudServiceLayout.setVisibility(GONE);
        aiServiceLayout.setVisibility(GONE);
        s4gServiceLayout.setVisibility(GONE);
        carServiceLayout.setVisibility(GONE);

        if (DeviceHelper.isCar(deviceItem)) {
            setCarDeviceState(activity);
        } else if (DeviceHelper.is4GDevice(deviceItem) || DeviceHelper.is4GBirdFeederDevice(deviceItem) || (DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
            // A 4G device gets its row only when actived equals 2 or it has an ICCID; otherwise
            // the row stays hidden.
            if (deviceItem.actived == 2 || !StringUtils.isEmpty(deviceItem.iccid)) {
                set4GDeviceState(activity);
            } else {
                s4gServiceLayout.setVisibility(GONE);
            }
        } else if (DeviceHelper.isPicLockBell(deviceItem)) {
            // picture lock bells show no service entries
        } else {
            setAIDeviceState(activity);
            // Simple feeders end with no visible rows, while other feeders keep only the cloud
            // row, overriding what setAIDeviceState chose.
            if (DeviceHelper.isSimpleFeedDevice(deviceItem)) {
                cloudServiceLayout.setVisibility(GONE);
                aiServiceLayout.setVisibility(GONE);
            } else if (DeviceHelper.isFeedDevice(deviceItem)) {
                aiServiceLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Fills the 4G row from sim_server_data: present means enabled in the main colour, absent
     * means not enabled in dark gray. The row is shown first and then hidden again in local AP
     * mode, so the final state depends on that flag alone.
     */
    private void set4GDeviceState(final Activity activity) {
        s4gServiceLayout.setVisibility(VISIBLE);
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            s4gServiceLayout.setVisibility(GONE);
        }
        String serviceTxt;
        Drawable serviceIcon;
        int color;
        if (deviceItem.sim_server_data != null) {
            serviceTxt = ResourcesUtil.getString(R.string.service_enabled);
            color = getResources().getColor(R.color.global_customize_main_color);
            serviceIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_4g_vip_main_color);
            // Lifetime-traffic devices swap to the cloud-video icon; if they also lack 4G cloud
            // support, the enabled state is downgraded to not enabled, for example sim data
            // present without cloud support gives gray text and gray icon.
            if (DeviceHelper.isLifetimeTraffic(deviceItem)) {
                if (DeviceHelper.is4GSupportCloud(deviceItem)) {
                    serviceIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_main_color);
                } else {
                    serviceTxt = ResourcesUtil.getString(R.string.service_not_enabled);
                    color = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
                    serviceIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_dark_gray);
                }
            }
        } else {
            serviceTxt = ResourcesUtil.getString(R.string.service_not_enabled);
            color = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
            serviceIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_4g_vip_dark_gray);
            if (DeviceHelper.isLifetimeTraffic(deviceItem)) {
                serviceIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_dark_gray);
            }
        }
        s4gServiceIcon.setImageDrawable(serviceIcon);
        s4gServiceTv.setTextColor(color);
        // Only lifetime-traffic and bird-feeder devices get a label here; other 4G devices keep
        // the label already in the layout.
        if (DeviceHelper.isLifetimeTraffic(deviceItem)) {
            s4gServiceTv.setText(R.string.device_card_label_cloud_video);
        } else if (DeviceHelper.is4GBirdFeederDevice(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
            s4gServiceTv.setText(R.string.device_4g_birdfeede);
        }
        s4gServiceSub.setText(serviceTxt);
        s4gServiceLayout.setOnClickListener(view -> on4gServiceClick(activity, view));
    }

    /**
     * Fills the cloud row and the AI row. The cloud row shows unless in local AP mode; the AI row
     * shows only for devices that are not battery, lock bell, lamp or bird feeder, and also never
     * in local AP mode.
     */
    private void setAIDeviceState(final Activity activity) {
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            cloudServiceLayout.setVisibility(GONE);
        } else {
            cloudServiceLayout.setVisibility(VISIBLE);
        }

        if (!DeviceHelper.isBatteryDevice(deviceItem) && !DeviceHelper.isLockBell(deviceItem) && !DeviceHelper.isLamp(deviceItem) && !DeviceHelper.isBirdFeeder(deviceItem)) {
            aiServiceLayout.setVisibility(VISIBLE);
            if (CameraHub.getInstance().isEnableLocalApConnect()) {
                aiServiceLayout.setVisibility(GONE);
            }
        } else {
            aiServiceLayout.setVisibility(GONE);
        }

        String serviceTxt;
        Drawable serverIcon;
        int color;
        // Lamps and bird feeders are judged by their own server checks rather than server_bought
        // or server_data.
        if (DeviceHelper.isLamp(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
            if (DeviceHelper.hasLampServer(deviceItem) || DeviceHelper.hasBirdFeederServer(deviceItem)) {
                serviceTxt = ResourcesUtil.getString(R.string.service_enabled);
                color = getResources().getColor(R.color.global_customize_main_color);
                serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_vip_server);
                if (DeviceHelper.isLamp(deviceItem)) {
                    serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_global_study_assistant_service_flag);
                }
            } else {
                serviceTxt = ResourcesUtil.getString(R.string.service_not_enabled);
                color = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
                serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_vip_no_server);
                if (DeviceHelper.isLamp(deviceItem)) {
                    serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_global_study_assistant_service_dark_gray);
                }
            }
        } else if ((deviceItem.server_bought != null && deviceItem.server_bought.server == 0) || deviceItem.server_data == null || DeviceItemHelper.isNoScardServer(deviceItem)) {
            serviceTxt = ResourcesUtil.getString(R.string.service_not_enabled);
            // Within the not-enabled case, server_bought.server equal to 1 switches the text to
            // the extended-use string; for example server_bought.server == 1 with server_data ==
            // null lands here and shows extended use with the gray icon.
            if (deviceItem.server_bought != null && deviceItem.server_bought.server == 1) {
                serviceTxt = ResourcesUtil.getString(R.string.extended_use);
            }
            color = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
            serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_dark_gray);

            if (DeviceHelper.isLamp(deviceItem)) {
                serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_global_study_assistant_service_dark_gray);
            } else if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem)) {
                // Lock bells and doorbells that count as active doorbells keep the cloud-video
                // icon; the rest use the VIP icon.
                if (DeviceHelper.isActiveDoorBellDevice(deviceItem)) {
                    serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_dark_gray);
                } else {
                    serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_vip_no_server);
                }
            }
        } else {
            serviceTxt = ResourcesUtil.getString(R.string.service_enabled);
            color = getResources().getColor(R.color.global_customize_main_color);
            serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_main_color);

            if (DeviceHelper.isLamp(deviceItem)) {
                serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_global_study_assistant_service_flag);
            } else if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem)) {
                if (DeviceHelper.isActiveDoorBellDevice(deviceItem)) {
                    serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_main_color);
                } else {
                    serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_vip_server);
                }
            }
        }

        cloudServiceIcon.setImageDrawable(serverIcon);
        cloudServiceTv.setTextColor(color);
        cloudServiceSub.setText(serviceTxt);

        // The default cloud handler is set first and then replaced below for lamps and bell-type
        // devices, since a later setOnClickListener call overrides the earlier one.
        cloudServiceLayout.setOnClickListener(view -> onCloudServiceClick(activity, view));

        if (DeviceHelper.isLamp(deviceItem)) {
            cloudServiceTv.setText(R.string.txt_study_assistant_service);
            cloudServiceLayout.setOnClickListener(this::onStudyAssistantClick);
        } else if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
            cloudServiceTv.setText(R.string.txt_vip);
            // Active doorbells relabel the VIP row as cloud video, but tapping still goes to the
            // VIP service page.
            if (DeviceHelper.isActiveDoorBellDevice(deviceItem)) {
                cloudServiceTv.setText(R.string.text_label_cloud_video);
            }
            cloudServiceLayout.setOnClickListener(this::onVipServiceClick);
        }

        // The AI row is filled even when hidden above; it reads not enabled when
        // server_bought.ai_server is 0 or ai_server_data is missing.
        if ((deviceItem.server_bought != null && deviceItem.server_bought.ai_server == 0) || deviceItem.ai_server_data == null) {
            serviceTxt = ResourcesUtil.getString(R.string.service_not_enabled);
            color = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
            serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_ai_service_dark_gray);
        } else {
            serviceTxt = ResourcesUtil.getString(R.string.service_enabled);
            color = getResources().getColor(R.color.global_customize_main_color);
            serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_ai_service_main_color);
        }
        aiServiceIcon.setImageDrawable(serverIcon);
        aiServiceTv.setTextColor(color);
        aiServiceSub.setText(serviceTxt);
        aiServiceLayout.setOnClickListener(view -> onAiServiceClick(activity, view));
    }

    /**
     * Shows the car row and colours it by whether car_server_data is present; unlike the other
     * rows it is not hidden in local AP mode here, although the enclosing serviceAllLayout may be.
     */
    private void setCarDeviceState(final Activity activity) {
        carServiceLayout.setVisibility(VISIBLE);
        String serviceTxt;
        Drawable serverIcon;
        int color;
        if (deviceItem.car_server_data != null) {
            serviceTxt = ResourcesUtil.getString(R.string.service_enabled);
            color = getResources().getColor(R.color.global_customize_main_color);
            serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_car_vip_main_color);
        } else {
            color = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
            serviceTxt = ResourcesUtil.getString(R.string.service_not_enabled);
            serverIcon = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_car_vip_dark_gray);
        }

        carServiceIcon.setImageDrawable(serverIcon);
        carServiceTv.setTextColor(color);
        carServiceSub.setText(serviceTxt);
        carServiceLayout.setOnClickListener(view -> onCarServiceClick(activity, view));
    }

    private void updateDeviceTypeName() {
        if (deviceItem != null) {
            String type;
            // Lifetime-traffic devices always show the smart-camera string instead of the helper's
            // type name; with no device the type text is hidden.
            if (DeviceHelper.isLifetimeTraffic(deviceItem)) {
                type = ResourcesUtil.getString(R.string.device_smart_camera);
            } else {
                type = DeviceHelper.getDeviceTypeName(deviceItem);
            }
            deviceNameType.setText(type);
        } else {
            deviceNameType.setVisibility(GONE);
        }
    }

    private void initViews(Context context) {
        // Inflating with attachToRoot true adds the layout under this view, so findViewById on
        // this and on rootView reach the same children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_device_info, this, true);

        serviceStatusList = rootView.findViewById(R.id.serverList);
        serviceAllLayout = findViewById(R.id.service_all_layout);
        cloudServiceLayout = findViewById(R.id.cloud_service_layout);
        cloudServiceIcon = findViewById(R.id.cloud_service_icon);
        cloudServiceTv = findViewById(R.id.cloud_service_tv);
        cloudServiceSub = findViewById(R.id.cloud_service_tv_sub);
        aiServiceLayout = findViewById(R.id.ai_service_layout);
        aiServiceIcon = findViewById(R.id.ai_service_icon);
        aiServiceTv = findViewById(R.id.ai_service_tv);
        aiServiceSub = findViewById(R.id.ai_service_tv_sub);
        s4gServiceLayout = findViewById(R.id.s4G_service_layout);
        s4gServiceIcon = findViewById(R.id.s4G_service_icon);
        s4gServiceTv = findViewById(R.id.s4G_ervice_tv);
        s4gServiceSub = findViewById(R.id.s4G_service_tv_sub);
        carServiceLayout = findViewById(R.id.car_service_layout);
        carServiceIcon = findViewById(R.id.car_service_icon);
        carServiceTv = findViewById(R.id.car_service_tv);
        carServiceSub = findViewById(R.id.car_service_tv_sub);

        settingDeviceInfoText = rootView.findViewById(R.id.text_setting_device_info);
        deviceNameType = findViewById(R.id.device_name_type);
        signalText = findViewById(R.id.signal);
        electricQuantityText = findViewById(R.id.electricQuantity);

        // Both the settings row and the device name text open device settings.
        findViewById(R.id.rl_settings_device_info).setOnClickListener(this::onSettingsClick);
        settingDeviceInfoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeviceSettings();
            }
        });
    }

    public void setDeviceName(String name) {
        settingDeviceInfoText.setText(name);
    }

    private void onSettingsClick(View view) {
        openDeviceSettings();
    }

    private void openDeviceSettings() {
        // Prefers an existing DeviceSettingsActivity as the launch context and falls back to the
        // app's current unfinished activity when none is open.
        Activity activity = TGApplicationBase.getInstance().getActivity(DeviceSettingsActivity.class.getSimpleName());
        if (activity == null) {
            activity = TGApplicationBase.getInstance().getNoFinishActivity();
        }
        DeviceSettingHelper.doJump(activity, 0, mDeviceSettingsInfo, deviceItem);
        LogUtils.onEventClickByName("device_settings", "device_info");
    }

    private void onStudyAssistantClick(View view) {
        openStudyAssistantService(deviceItem);
    }

    private void onVipServiceClick(View view) {
        ActivityHelper.openVIPService(getContext(), deviceItem);
    }

    private void onCloudServiceClick(Activity activity, View view) {
        LogUtils.onEvent("Statistics_Cloudstorage_set");
        jumpToSettings(activity, 7, CLOUD_SERVICE);
    }

    /**
     * A non-empty foreignServiceHook overrides every entry: the hook URL opens in a browser
     * whatever position was tapped.
     */
    private void onServiceStatusClick(List<ServiceStatusData> datas, Activity activity, int position) {
        ServiceStatusData data = datas.get(position);
        if(!StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
            AbAppUtil.openServeByBrowser(activity,deviceItem.foreignServiceHook);
            return;
        }
        DeviceHelper.UIServiceType serviceType = DeviceHelper.getServiceType(deviceItem,data.getType());
        String url = data.getUrl();
        // Entries the helper maps to the cloud type get the cloud-storage tracking parameter
        // appended to their URL before opening.
        if(serviceType == DeviceHelper.UIServiceType.CLOUD) {
            url = url+ (url.contains("?") ? "&" : "?") + "spm=set.main.cloudstorage";
        }
        ActivityHelper.openCloudServicePage(activity, deviceItem, url);
    }

    private void onAiServiceClick(Activity activity, View view) {
        jumpToSettings(activity, 12, AI_SERVICE);
    }

    private void onCarServiceClick(Activity activity, View view) {
        jumpToSettings(activity, 23, CAR_SERVICE);
    }

    private void on4gServiceClick(Activity activity, View view) {
        LogUtils.onEvent("Statistics_4G_set");
        jumpToSettings(activity, 18, SIM_SERVICE);
    }

    /**
     * Shared path for the fixed service rows: marks the intent as coming from the settings page,
     * passes the action code on to DeviceSettingHelper.doJump with the stored device and settings,
     * then logs the tap under eventKey.
     */
    private void jumpToSettings(Activity activity, int settingsAction, String eventKey) {
        Intent intent = new Intent();
        intent.putExtra("cloud_service_from", "cloud_service_from_setting_page");
        // the cloud service page (action 7) also gets a tracking spm
        if (settingsAction == 7) {
            intent.putExtra("arg_spm", "set.main.cloudstorage");
        }
        DeviceSettingHelper.doJump(intent, activity, settingsAction, mDeviceSettingsInfo, deviceItem, null);
        LogUtils.onEventClickByName(DEVICE_SETTINGS, eventKey);
    }
}
