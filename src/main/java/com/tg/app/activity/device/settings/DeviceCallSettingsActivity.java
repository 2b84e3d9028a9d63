/*
 * Shows and edits one device's call settings, centred on the push tag that decides whether calls
 * are accepted, with shortcuts to the system permissions that call delivery relies on. onCreate
 * reads the device from the intent, binds a camera from CameraHub, wires the views and then
 * fetches the device's push configuration. The fetched NotifyDataBean is kept in notifyData and
 * drives the call switch. Tapping the switch rebuilds the full push-parameter list from
 * notifyData, sends it back, and reverts the switch if the server rejects it. onResume re-reads
 * the battery, floating-window, banner and lock-screen states so the rows are current after
 * returning from system or web settings pages.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PhoneUtils;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.message.query.DeviceMessageQuery;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.doorlock.DoorLockLaunchHelper;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.PermissionHelper;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.NotifyItemBean;
import com.tg.data.media.OnICameraListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera listener is attached in bindCamera and onResume and removed in onPause; both listener
 * callbacks do nothing here.
 */
public class DeviceCallSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private Camera camera;
    private View notifyLayout;
    private View notifyTitleLayout;
    private DeviceItem deviceItem;
    private DeviceSettingsInfo settingsInfo;
    private SettingItemSwitchView callSwitch;

    /**
     * Last push configuration read from the server, null until loadNotifySwitch succeeds; while it
     * is null, a save sends only the doorbell tag with no interval or do-not-disturb fields.
     */
    private NotifyDataBean notifyData;
    /**
     * Sent as device_id on save; 0 when neither device extra was passed.
     */
    private long deviceId;
    private SettingItemSwitchView batteryOptimizeSwitch;
    /**
     * Push tag whose status is shown by callSwitch; every other tag is carried through unchanged
     * when saving.
     */
    private final static String DOORBELL_TAG = "doorbell";
    private SettingItemTextView wechatItem;
    private SettingItemTextViewEx floatingWindowItem;
    private SettingItemTextViewEx bannerItem;
    private SettingItemTextViewEx lockScreenItem;
    /**
     * Intent extra key whose values are the same preference keys that refreshBannerStatus and
     * refreshLockScreenStatus read.
     */
    public final static String NOTIFICAION_TYPE = "notificaion_type";


    private void getIntentData() {
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // The settingsInfo id is only a fallback: if deviceItem is present, its id overwrites it
        // on the next line.
        deviceId = (settingsInfo == null) ? 0 : settingsInfo.deviceID;
        if (deviceItem != null) {
            deviceId = deviceItem.id;
        }
        DoorLockLaunchHelper.setHasLaunchCallSetting(this, deviceItem); // 记录执行该页的标志位
    }

    private void bindCamera() {
        String uuid = getIntent().getStringExtra("camera_ext_uuid");
        // Looks the camera up by the uuid extra first; if CameraHub has none, falls back to one
        // built from deviceItem through createBasicDevice.
        camera = CameraHub.getInstance().getCamera(uuid);
        if (camera == null) {
            camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem));
        }
        camera.registerICameraListener(this);
        CameraHelper.getDefenceAudio(camera);
    }

    /**
     * Builds the complete push state rather than a change: every non-doorbell tag whose status is
     * true is copied from notifyData, then the doorbell tag is appended only when isCheck is true.
     * Example: items A=true, B=false, doorbell=false with isCheck true gives push_params [A,
     * doorbell].
     */
    private void saveNotifySwitch(boolean isCheck) {
        List<String> params = new ArrayList<>();
        if (notifyData != null) {
            for (NotifyItemBean item : notifyData.getItem()) {
                String tag = item.getTag();
                boolean checked = item.isStatus();
                if (!DOORBELL_TAG.equals(tag)) {
                    if (checked) {
                        params.add(tag);
                    }
                }
            }
        }
        if (isCheck) {
            params.add(DOORBELL_TAG);
        }

        Map<String, String> map = new HashMap<>();
        map.put("device_id", String.valueOf(deviceId));
        // is_push is "0" only when no tag at all is enabled, so turning calls off while another
        // tag stays on still sends "1".
        map.put("is_push", params.size() == 0 ? "0" : "1");
        if (null != notifyData) {
            map.put("push_interval", String.valueOf(notifyData.getInterval()));
        }
        // The string map is turned into a JSONObject so that the list and the nested object, which
        // a Map<String, String> cannot hold, can be added with put.
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(map));
        jsonObject.put("push_params", params);
        if (null != notifyData) {
            // The do-not-disturb block is copied from the loaded configuration so a save keeps it;
            // it is left out when nothing was loaded.
            jsonObject.put("undisturbed", JSON.parseObject(JSON.toJSONString(notifyData.getUndisturbed())));
        }

        DeviceMessageQuery.updateSwitch(jsonObject)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<ChangeNotifyBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RxResponse<ChangeNotifyBean> changeNotifyBeanRxResponse) {
                        // On success only push_params is copied back into notifyData, so the next
                        // save starts from the server's list.
                        if (changeNotifyBeanRxResponse.isSuccess) {
                            ChangeNotifyBean data = changeNotifyBeanRxResponse.content;
                            if (data != null && notifyData != null) {
                                notifyData.setPush_params(data.getPush_params());
                            }
                        } else {
                            showToast(R.string.setting_fail);
                            if (callSwitch != null) {
                                // The user's tap already flipped the switch, so inverting it
                                // restores the state it had before the failed save.
                                callSwitch.setChecked(!callSwitch.isChecked());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(R.string.setting_fail);
                        if (callSwitch != null) {
                            callSwitch.setChecked(!callSwitch.isChecked());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

    @Override
    protected void initView() {
        notifyLayout = findViewById(R.id.ll_nofification_settings);
        notifyTitleLayout = findViewById(R.id.ll_nofification_settings_title);
        callSwitch = findViewById(R.id.rl_switch_call);
        wechatItem = findViewById(R.id.rl_wechat);
        batteryOptimizeSwitch = findViewById(R.id.rl_message_ignore_battery_optimized);
        floatingWindowItem = findViewById(R.id.rl_message_floating_window);
        // Starts hidden; the checked-change listener, or the pre-M branch below, sets its
        // visibility later.
        notifyTitleLayout.setVisibility(View.GONE);

        // Stores the accept-call choice locally, and shows the notification-permission section
        // only while calls are accepted and only on Android M or later, matching the M checks in
        // refreshBatteryOptimizationStatus and requestFloatingWindowPermission.
        callSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DoorLockLaunchHelper.setAcceptCall(buttonView.getContext(), deviceItem, isChecked);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                notifyLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                notifyTitleLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            } else {
                notifyLayout.setVisibility(View.GONE);
                notifyTitleLayout.setVisibility(View.GONE);
            }
        });
        // Before M the section stays hidden whatever the switch state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyLayout.setVisibility(View.GONE);
            notifyTitleLayout.setVisibility(View.GONE);
        }

        // The click handler, not the checked-change listener, is where the network check and the
        // server save happen.
        callSwitch.setSwitchOnClickListener(this::onCallSwitchViewClick);
        floatingWindowItem.setOnClickListener(this::onFloatingWindowClick);
        batteryOptimizeSwitch.setSwitchOnClickListener(this::onBatteryItemClick);
        findViewById(R.id.web_setting_guide).setOnClickListener(this::onGuideClick);
        findViewById(R.id.rl_text_bkg_right_arrow).setOnClickListener(this::onArrowClick);

        bannerItem = findViewById(R.id.rl_message_banner_notification);
        lockScreenItem = findViewById(R.id.rl_message_lock_screen_notification);
        // Banner and lock-screen rows are shown only when isChinesePhoneWithNotifySupport holds.
        bannerItem.setVisibility(isChinesePhoneWithNotifySupport() ? View.VISIBLE : View.GONE);
        lockScreenItem.setVisibility(isChinesePhoneWithNotifySupport() ? View.VISIBLE : View.GONE);
        bannerItem.setOnClickListener(this::onBannerClick);
        lockScreenItem.setOnClickListener(this::onLockScreenClick);
        wechatItem.setOnClickListener(this::onWechatClick);

        wechatItem.setVisibility(DeviceHelper.isSuportWechat(deviceItem) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so it runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_lock_call_setting);
        // Order matters: getIntentData fills deviceItem, which bindCamera and initView use, and
        // initView must create callSwitch before loadNotifyData's response reaches
        // applyNotifyData.
        getIntentData();
        bindCamera();
        initView();
        backClickEvent();
        loadNotifyData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is attached only while the page is visible; onResume attaches it again.
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }
        // These states can change in system settings while the page is in the background, so all
        // four rows are re-read on every resume.
        refreshBatteryOptimizationStatus();
        refreshFloatingWindowStatus();
        refreshBannerStatus();
        refreshLockScreenStatus();
    }

    private void onArrowClick(View view) {
        openPermissionSetting();
    }

    private void onLockScreenClick(View view) {
        openLockScreenNotificationSettings(view);
    }

    private void onCallSwitchViewClick(View view) {
        onCallSwitchClick(view);
    }

    private void onWechatClick(View view) {
        DeviceHelper.openDeviceWechat(deviceItem, this);
    }

    private void onBatteryItemClick(View view) {
        onBatteryOptimizationClick(view);
    }

    private boolean isChinesePhoneWithNotifySupport() {
        // True only for a Chinese UI language combined with one of the PhoneUtils checks isMi,
        // isHW, isVivo or isOppo.
        return LanguageUtils.isChinese(this) && (PhoneUtils.isMi() || PhoneUtils.isHW() || PhoneUtils.isVivo() || PhoneUtils.isOppo());
    }

    private void onFloatingWindowClick(View view) {
        requestFloatingWindowPermission(view);
    }

    private void onBannerClick(View view) {
        openBannerNotificationSettings(view);
    }

    private void onGuideClick(View view) {
        openSetupGuide();
    }


    private void openSetupGuide() {
        String lang = "";
        String url = "/webview/docs/door-lock-with-camera/android-call-setup-guide";
        UriUtil.openServePlayImpl(this, new Intent(), url, lang, 0);
    }

    private void openPermissionSetting() {
        PermissionUtil permissionUtil = new PermissionUtil(this);
        permissionUtil.openPermission();
    }

    /**
     * Fetches the push configuration by uuid. A successful non-null result replaces notifyData and
     * updates the call switch; a failed response shows a toast and leaves the switch as it was.
     */
    private void loadNotifySwitch(String uuid) {
        DeviceMessageQuery.readSwitch(uuid).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<NotifyDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(RxResponse<NotifyDataBean> notifyDataBeanRxResponse) {
                if (notifyDataBeanRxResponse.isSuccess) {
                    NotifyDataBean data = notifyDataBeanRxResponse.content;
                    if (data != null) {
                        notifyData = data;
                        setNotifyData(data);
                    }
                } else {
                    showToast(R.string.setting_fail);
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(R.string.setting_fail);
            }

            @Override
            public void onComplete() {
            }


        });
    }

    private void loadNotifyData() {
        // Without deviceItem there is no uuid, so nothing is fetched and notifyData stays null.
        if (deviceItem != null) {
            String uuid = deviceItem.uuid;
            loadNotifySwitch(uuid);
        }
    }

    private void setNotifyData(NotifyDataBean bean) {
        // A null bean is ignored, so any configuration already held is kept.
        if (bean != null) {
            notifyData = bean;
            applyNotifyData();
        }
    }

    /**
     * Only the doorbell item is applied: its status goes both to the local accept-call flag and to
     * callSwitch. If no doorbell item exists, the switch keeps its current state.
     */
    private void applyNotifyData() {
        if (notifyData != null) {
            for (NotifyItemBean item : notifyData.getItem()) {
                String tag = item.getTag();
                boolean status = item.isStatus();
                if (DOORBELL_TAG.equals(tag)) {
                    DoorLockLaunchHelper.setAcceptCall(this, deviceItem, status);
                    callSwitch.setChecked(status);
                }
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int sessionId, byte[] data) {

    }

    @Override
    public void receiveUpdateConnectStates(int sessionState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void refreshBatteryOptimizationStatus() {
        if (batteryOptimizeSwitch == null) {
            return;
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isIgnored = false;
        // Before M there is no per-app exemption query, so the switch shows off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断是否已经打开了白名单
            isIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        batteryOptimizeSwitch.setChecked(isIgnored);
    }

    private void refreshFloatingWindowStatus() {
        if (floatingWindowItem == null) {
            return;
        }
        // Enabled is shown in dark gray and not enabled in the error color, the same scheme the
        // banner and lock-screen rows use.
        if (PermissionHelper.isFloatingWindowsPermissionGranted(this)) {
            floatingWindowItem.setContent(getString(R.string.is_enabled));
            floatingWindowItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            floatingWindowItem.setContent(getString(R.string.is_not_enabled));
            floatingWindowItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_error));
        }
    }

    private void refreshBannerStatus() {
        if (bannerItem == null) {
            return;
        }

        // Uses the same key that openBannerNotificationSettings passes as the NOTIFICAION_TYPE
        // extra, and is read again each time the page resumes.
        boolean bannerEnabled = PreferenceUtil.getBoolean(this, "SETTINGS_notification_banner");
        if (bannerEnabled) {
            bannerItem.setContent(getString(R.string.permission_request_is_set));
            bannerItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            bannerItem.setContent(getString(R.string.permission_request_go_settings));
            bannerItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_error));
        }
    }

    private void refreshLockScreenStatus() {
        if (lockScreenItem == null) {
            return;
        }
        boolean lockScreenEnabled = PreferenceUtil.getBoolean(this, "SETTINGS_notification_lock_screen");
        if (lockScreenEnabled) {
            lockScreenItem.setContent(getString(R.string.permission_request_is_set));
            lockScreenItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            lockScreenItem.setContent(getString(R.string.permission_request_go_settings));
            lockScreenItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_error));
        }
    }

    /**
     * Runs after the Switch has toggled, so checked is the new state. Turning it on asks the
     * system to exempt this package. Turning it off cannot be done from the app, so the switch is
     * forced back on and the general battery-optimization list is opened instead; onResume then
     * shows the real state.
     */
    private void onBatteryOptimizationClick(View view) {
        if (!(view instanceof Switch)) {
            return;
        }
        Switch batterySwitch = (Switch) view;
        boolean checked = batterySwitch.isChecked();

        if (checked) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else {
            batterySwitch.setChecked(true); // 锁死开关
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            final PackageManager pm = getPackageManager();
            // resolveActivity guards against devices without this settings screen, where
            // startActivity would throw ActivityNotFoundException.
            if (pm.resolveActivity(intent, 0) != null) {
                startActivity(intent);
            }
        }
    }

    private void onCallSwitchClick(View view) {
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication());
        // The switch has already changed before this handler runs, so when offline the tap is
        // undone and nothing is sent.
        if (!isNetworkConnected) {
            if (view instanceof Switch) {
                Switch s = (Switch) view;
                s.setChecked(!s.isChecked()); //还原
            }
            showToast(R.string.txt_network_anomaly);
            return;
        }
        if (view instanceof Switch) {
            Switch s = (Switch) view;
            boolean checked = s.isChecked();
            // checked is the new state the user chose, which becomes the doorbell entry in
            // saveNotifySwitch.
            saveNotifySwitch(checked);

        }
    }

    private void requestFloatingWindowPermission(View view) {
        // Below M the tap does nothing, and the row keeps the state refreshFloatingWindowStatus
        // showed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestFloatingWindowPermission(view.getContext());
        }
    }

    private void openBannerNotificationSettings(View view) {
        // Opens the web guide page for banner notifications; on return, refreshBannerStatus reads
        // the preference key passed here as NOTIFICAION_TYPE.
        Intent intent = new Intent(this.getBaseContext(), DeviceCallNotificationSettingsWebActivity.class);

        String url = BannerUrlHelper.getBannerUrl();
        intent.putExtra("key_weburl", url);
        intent.putExtra(NOTIFICAION_TYPE, "SETTINGS_notification_banner");
        intent.putExtra("key_title", getResources().getString(R.string.door_lock_permission_request_setting_banner_notification));
        startActivity(intent);
    }

    private void openLockScreenNotificationSettings(View view) {
        Intent intent = new Intent(this.getBaseContext(), DeviceCallNotificationSettingsWebActivity.class);
        // Same pattern as the banner row, but with the lock-screen URL and the key that
        // refreshLockScreenStatus reads.
        String url = BannerUrlHelper.getLockScreenUrl();
        intent.putExtra("key_weburl", url);
        intent.putExtra(NOTIFICAION_TYPE, "SETTINGS_notification_lock_screen");
        intent.putExtra("key_title", getResources().getString(R.string.door_lock_permission_request_setting_lock_screen_notification));
        startActivity(intent);
    }


}
