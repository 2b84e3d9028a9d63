/*
 * Shows and edits a camera's push-notification settings: the per-event switches, the master
 * switch, the reminder interval and the do-not-disturb window. onCreate reads the intent, finds
 * the camera, builds the views, then loads the remote configuration. A cached NotifyDataBean from
 * DeviceTypeStorage is rendered first, then replaced by the server copy. Every user change goes
 * through submitSettings and saveNotifySettings, which rebuild the whole payload from
 * notificationSettings and notifyData, cache it locally and send it with
 * DeviceMessageQuery.updateSwitch. Views are shown or hidden from three inputs: notification
 * permission, whether any event is enabled, and the device type.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.DefenceBean;
import com.welveto.custom.base.SettingData;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.message.query.DeviceMessageQuery;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.NotificationSettingAdapter;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.NotifyPermissionHelper;
import com.tg.app.view.OpenNotifyMessageView;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.NotifyItemBean;
import com.tg.data.http.entity.UndisturbedBean;
import com.tg.data.media.OnICameraListener;
import com.tg.message.msg.NotificationSetting;
import com.widget.TGListView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for permission results through NotifyPermissionHelper and for device replies through
 * OnICameraListener, which is registered on the camera while the activity is resumed.
 */
public class NotificationSettingsActivity extends DeviceSettingsBaseActivity implements NotifyPermissionHelper.NotifyPermissionListener, OnICameraListener {
    private static final String logTag = "NotificationSettingsActivityTAG";
    public static final String EXT_SERVER_AI_OPEN = "server_ai_open";
    /**
     * Loaded in initCamera from DeviceFeatureObjectBox; stays null when no camera is found, and
     * then the feature-based filters in refreshSettingsList and the tumble row treat features as
     * unknown.
     */
    private DeviceFeature deviceFeature;
    /**
     * 未开启通知View
     */
    private OpenNotifyMessageView openNotifyView;

    private TGListView settingList;

    private SettingItemSwitchView allMessageSwitch;
    private SettingItemTextView notificationSettingsItem;
    private NotificationSettingAdapter notificationAdapter;
    private TGListView intervalListView;
    private SettingAdapter settingAdapter;
    private SettingItemTextView sensitivityItem;
    private Camera camera;
    /**
     * One SettingData per interval name, in the same order as intervalValues and intervalNames, so
     * one index addresses all three lists.
     */
    private final ArrayList<SettingData> intervalSettingData = new ArrayList<>();
    // 间隔时间
    private List<Integer> intervalValues = new ArrayList<>();
    private DeviceItem deviceItem;

    private DeviceSettingsInfo settingsInfo;
    /**
     * Starts true so the settings container stays hidden until checkNotifyPermission reports the
     * real state in initView.
     */
    private boolean permissionDenied = true;
    private LinearLayout settingsContainer;
    private long deviceId;
    private NotifyDataBean notifyData;
    private boolean loaded = false;
    /**
     * Index of the interval last confirmed by the server; failed or offline changes roll the
     * selection back to this.
     */
    private int savedIntervalIndex = 0;
    /**
     * Index the user picked and is waiting on; it is copied into savedIntervalIndex only when the
     * update request succeeds.
     */
    private int selectedIntervalIndex = 0;
    private String[] intervalNames;
    /**
     * Values read from the "from" intent extra; a missing extra counts as FROM_ACCOUNT.
     */
    public static final int FROM_ACCOUNT = 1;
    public static final int FROM_DEVICE = 0;

    /**
     * Must run before initCamera, which falls back to deviceItem when the uuid extra finds no
     * camera.
     */
    private void getIntentData() {
        int fromType = getIntent().getIntExtra("from", FROM_ACCOUNT);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");

        // Only the device path reads settingsInfo; on the account path it stays null and deviceId
        // stays 0, and that 0 is sent as device_id and passed to the time screen.
        if (fromType == FROM_DEVICE) {
            settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
            deviceId = settingsInfo == null ? 0 : settingsInfo.deviceID;
            if (settingsInfo == null) {
                settingsInfo = new DeviceSettingsInfo();
            }
        }

        // Loads the cached push configuration so initView can draw the last known state before the
        // network answers.
        if (deviceItem != null) {
            notifyData = DeviceTypeStorage.getRemotePushConfigure(this, deviceItem.uuid, NotifyDataBean.class);
        }
    }

    /**
     * Marks exactly one interval row; a position of -1 or one past the end clears every flag.
     */
    private void setFlag(int position) {
        hideLoading();

        for (int i = 0; i < intervalSettingData.size(); i++) {
            intervalSettingData.get(i).setFlag(i == position ? 1 : 0);
        }
    }

    /**
     * Without a loaded configuration that has push_params, a new interval only changes the local
     * selection and nothing is sent.
     */
    private void applyIntervalIfConfigured(int interval) {
        if (notifyData == null || notifyData.getPush_params() == null) {
            return;
        }
        submitSettings(interval);
    }

    /**
     * Called with true when no event is enabled. It then hides every detail view and unchecks the
     * master switch; otherwise the container still follows permissionDenied.
     */
    private void updateVisibility(boolean isAllClose) {
        if (isAllClose) {
            allMessageSwitch.setChecked(false);
            settingsContainer.setVisibility(View.GONE);
            findViewById(R.id.settings_advanced).setVisibility(View.GONE);
            sensitivityItem.setVisibility(View.GONE);
            notificationSettingsItem.setVisibility(View.GONE);
        } else {
            allMessageSwitch.setChecked(true);
            settingsContainer.setVisibility(permissionDenied ? View.GONE : View.VISIBLE);

            if (!permissionDenied) {
                findViewById(R.id.settings_advanced).setVisibility(View.VISIBLE);
            }
            // Car devices hide the do-not-disturb row but keep the interval row.
            if (settingsInfo != null && settingsInfo.isCar) {
                sensitivityItem.setVisibility(View.GONE);
                notificationSettingsItem.setVisibility(View.VISIBLE);
            } else {
                sensitivityItem.setVisibility(View.VISIBLE);
                sensitivityItem.setVisibility(View.VISIBLE);
                notificationSettingsItem.setVisibility(View.VISIBLE);
            }
            // Runs after the branches above, so a lock bell hides both rows whatever the car flag
            // says.
            if (deviceItem != null && DeviceTypeHelper.isLockBell(deviceItem.device_type)) {
                sensitivityItem.setVisibility(View.GONE);
                notificationSettingsItem.setVisibility(View.GONE);
            }
        }
    }

    private void setSelectedInterval(int index) {
        selectedIntervalIndex = index;
        setFlag(index);
    }

    /**
     * Result handling: a failure shows a toast and changes nothing. A success overwrites the local
     * cache even when the content is null, but only a non-null body is applied to the screen.
     * Errors are ignored.
     */
    private void loadRemoteSettings(String uuid) {
        DeviceMessageQuery.readSwitch(uuid).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<NotifyDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(RxResponse<NotifyDataBean> response) {
                if (!response.isSuccess) {
                    showToast(R.string.setting_fail);
                    return;
                }

                NotifyDataBean remoteNotify = response.content;
                DeviceTypeStorage.saveRemotePushConfigure(NotificationSettingsActivity.this, deviceItem.uuid, remoteNotify);

                if (remoteNotify != null) {
                    notifyData = remoteNotify;
                    updateUndisturbedText();
                    applyNotifyData(remoteNotify);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Maps the server interval back to a row. With intervalValues 60, 180, 300, 600, 1800 and a
     * server value of 300, indexOf gives 2, and row 2 is flagged and its name shown. A value not
     * in the list gives -1, which clears all flags and leaves the shown text as it was.
     */
    private void applyNotifyData(NotifyDataBean remoteNotify) {
        if (remoteNotify == null) {
            return;
        }
        notifyData = remoteNotify;
        int serverInterval = remoteNotify.getInterval();
        int index = intervalValues.indexOf(serverInterval);
        savedIntervalIndex = index;
        selectedIntervalIndex = index;
        setFlag(index);

        // When called from initView, intervalValues is still the empty list, so index is -1 and
        // this check stops intervalNames, not yet loaded, from being read.
        if (index >= 0 && index < intervalNames.length) {
            notificationSettingsItem.setContent(intervalNames[index]);
        }

        refreshSettingsList();
    }

    /**
     * Adds the tag only for a switch that exists, is checked and is on screen.
     */
    private void addIfEnabled(List<String> list, SettingItemSwitchView view, String tag) {
        if (view != null && view.isChecked() && view.getVisibility() == View.VISIBLE) {
            list.add(tag);
        }
    }

    /**
     * Offline, the selection returns to the last saved interval and the dialog stays open. Online,
     * the tapped row becomes selected, is shown on the settings row and is submitted, and then the
     * dialog closes.
     */
    private void onIntervalItemClick(BottomFullDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            showToast(R.string.txt_network_anomaly);
            setSelectedInterval(savedIntervalIndex);
            return;
        }
        // The list position counts header rows, so they are subtracted to get the index into
        // intervalValues.
        int index = position - intervalListView.getHeaderViewsCount();
        if (index < intervalValues.size()) {
            setSelectedInterval(index);
            String name = intervalNames[index];
            notificationSettingsItem.setContent(name);
            settingAdapter.notifyDataSetChanged();
            applyIntervalIfConfigured(intervalValues.get(index));
        }
        dismissDialog(dialog);
    }

    /**
     * Must run after initView, because the adapter and interval arrays it creates are used by the
     * dialog and by applyNotifyData.
     */
    private void initData() {
        //提醒间隔时间
        intervalValues = Arrays.asList(60, 180, 300, 600, 1800);
        intervalNames = getResources().getStringArray(R.array.notification_intervals);

        for (String intervalName : intervalNames) {
            SettingData settingData = new SettingData(intervalName, 0);
            intervalSettingData.add(settingData);
        }
        settingAdapter = new SettingAdapter(intervalSettingData, this);
        // Without a camera the remote configuration is never fetched, so the screen keeps only the
        // cached copy.
        if (camera == null) {
            return;
        }
        if (deviceItem != null) {
            loadRemoteSettings(deviceItem.uuid);
        }
    }

    private void setOpenHeaderText() {
        // Removes both the ASCII and the full-width question mark from the header string before it
        // is used as the master switch label.
        String headerTxt = ResourcesUtil.getString(R.string.nofification_settings_open_header).replace("?", "").replace("？", "");
        allMessageSwitch.setText(headerTxt);
    }

    /**
     * Wires the views. checkNotifyPermission must come after openNotifyView and settingsContainer
     * are found, because its callbacks change their visibility.
     */
    @Override
    protected void initView() {

        openNotifyView = findViewById(R.id.rel_nofification_settings);
        settingsContainer = findViewById(R.id.ll_nofification_settings);
        checkNotifyPermission(false);

        settingList = findViewById(R.id.setting_list);
        notificationAdapter = new NotificationSettingAdapter(this);
        notificationAdapter.setOnSwitchListener(this::onItemSwitchChanged);
        settingList.setAdapter(notificationAdapter);

        allMessageSwitch = this.findViewById(R.id.rl_all_message_body);
        notificationSettingsItem = this.findViewById(R.id.rl_settings_notification_settings);
        sensitivityItem = this.findViewById(R.id.rl_settings_sensitivity);

        allMessageSwitch.setSwitchOnClickListener(this::onAllSwitchClick);
        notificationSettingsItem.setOnClickListener(this::onNotifySettingsClick);
        openNotifyView.getButton().setOnClickListener(this::onOpenNotifyClick);
        setOpenHeaderText();

        sensitivityItem.setOnClickListener(this::openTimeSettings);

        findViewById(R.id.settings_tumble).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceSettingHelper.doJump(NotificationSettingsActivity.this, 317, settingsInfo, deviceItem, ResourcesUtil.getString(R.string.background_permission_setting));
            }
        });
        // Depends on deviceFeature, which is why initCamera runs before initView.
        int tumbleVisibility = DeviceFeatureHelper.isSupportTumble(deviceFeature) ? View.VISIBLE : View.GONE;
        findViewById(R.id.settings_tumble).setVisibility(tumbleVisibility);
        hideLineView();

        // Renders the cached configuration, if any; the remote load in initData replaces it later.
        if (notifyData != null) {
            updateUndisturbedText();
            applyNotifyData(notifyData);
        }
    }

    /**
     * The window feature must be requested before super.onCreate and setContentView. The call
     * order after that is required by how the helpers use each other's fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        getIntentData();
        initCamera();
        initView();
        backClickEvent();
        initData();
    }

    /**
     * First looks the camera up by the uuid extra, then falls back to one built from deviceItem;
     * the listener and feature lookup need a camera.
     */
    private void initCamera() {
        String uuid = getIntent().getStringExtra("camera_ext_uuid");
        camera = CameraHub.getInstance().getCamera(uuid);
        if (camera == null) {
            camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem));
        }
        if (camera != null) {
            camera.registerICameraListener(this);
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
        }
        // Devices with the defence capability are asked for their defence state; the reply arrives
        // in receiveIOCtrlData.
        if (deviceFeature != null && deviceFeature.supportCapDefence) {
            CameraHelper.getDefenceAudio(camera);
        }
    }

    /**
     * Without permission only the prompt view stays visible; the master switch row and the
     * advanced section are hidden too.
     */
    @Override
    public void onNotifictaionDenied() {
        permissionDenied = true;
        openNotifyView.setVisibility(View.VISIBLE);
        settingsContainer.setVisibility(View.GONE);

        findViewById(R.id.settings_advanced).setVisibility(View.GONE);
        findViewById(R.id.rl_all_message_body).setVisibility(View.GONE);
    }

    @Override
    public void onNotifictaionGranted() {
        permissionDenied = false;
        openNotifyView.setVisibility(View.GONE);
        settingsContainer.setVisibility(View.VISIBLE);

        // Lock bells never show the advanced section, even with permission.
        if (DeviceHelper.isLockBell(deviceItem)) {
            findViewById(R.id.settings_advanced).setVisibility(View.GONE);
        } else {
            findViewById(R.id.settings_advanced).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.rl_all_message_body).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSetupFailed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    /**
     * The listener removed in onPause is added back here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }
        // The first resume is skipped because initData has already started a load; later resumes
        // reload, for example after returning from the do-not-disturb screen.
        if (hasResumed && deviceItem != null) {
            loadRemoteSettings(deviceItem.uuid);
        }
        hasResumed = true;
    }

    private boolean hasResumed = false;

    @Override
    public void receiveUpdateConnectStates(int oldConnectStates) {
    }

    /**
     * Displayed rows, shared by the adapter, the switch handlers and submitSettings; items in it
     * are changed in place when a switch flips.
     */
    private final List<NotificationSetting> notificationSettings = new ArrayList<>();

    /**
     * Only reply type 811 with event mask 8 is handled, and it is passed to the UI thread.
     */
    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 811) {
            DefenceBean defenceBean = CameraHelper.getDefencResp(data);
            TGLog.i(logTag, "MotionDetectionActivity defenceBean " + JSON.toJSONString(defenceBean));
            if (defenceBean.getEventMask() == 8) {
                runOnUiThread(() -> handleDefenceEvent(defenceBean));
            }
        }
    }

    /**
     * Builds a fresh bottom dialog listing the intervals on every call. Without a camera the list
     * is shown but taps do nothing.
     */
    public void showSettingWifiDialog() {
        View exitView = LayoutInflater.from(this).inflate(R.layout.notify_time_list, null);
        intervalListView = exitView.findViewById(R.id.interval_list);
        intervalListView.setAdapter(settingAdapter);
        settingAdapter.notifyDataSetChanged();
        BottomFullDialog exitDialog = new BottomFullDialog(this, exitView);
        exitDialog.setCancelable(true);
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.show();

        if (camera == null) {
            return;
        }

        intervalListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            onIntervalItemClick(exitDialog, parent, view, position, id);
        });
    }

    /**
     * Posted to the UI thread; after the helper adjusts the last divider it sets the container
     * visibility again from permissionDenied.
     */
    private void hideLineView() {
        TGThreadPool.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout rootLayout = findViewById(R.id.ll_nofification_settings);
                int lastVisibleChild = 2;
                DeviceSettingHelper.hideLineViewOfLastItem(rootLayout, lastVisibleChild);
                settingsContainer.setVisibility(permissionDenied || (notifyData != null && !allMessageSwitch.isChecked()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void onNotifySettingsClick(View view) {
        showSettingWifiDialog();
    }

    /**
     * Passes deviceId and the current notifyData, which may be null, to the do-not-disturb time
     * screen.
     */
    private void openTimeSettings(View view) {
        Intent intent = new Intent(this, NotifyMessageTimeSettingsActivity.class);
        intent.putExtra("notify_device_id", deviceId);
        intent.putExtra("notify_time_object", notifyData);
        startActivity(intent);
    }

    private void requestNotifyPermission() {
        NotifyPermissionHelper.openNotifyPermission(this, this);
    }

    private void onOpenNotifyClick(View v) {
        checkNotifyPermission(true);
    }

    /**
     * Rebuilds the rows from notifyData. Doorbell items are never shown, sound is dropped when the
     * feature record says there is no microphone, and motion is dropped for simple feed devices.
     * The master switch is on when any shown item is on: with motion on and sound off it is
     * checked and the details are shown.
     */
    private void refreshSettingsList() {
        boolean anyEnabled = false;
        if (notifyData != null) {
            notificationSettings.clear();
            List<NotifyItemBean> items = notifyData.getItem();
            for (NotifyItemBean item : items) {
                String tag = item.getTag();
                if (StringUtils.equalsIgnoreCase("doorbell", tag)) {
                    TGLog.i(logTag, "[get-server-notification] item.name = " + tag + ", ignore it");
                    continue;
                }
                if (StringUtils.equalsIgnoreCase("sound", tag)) {
                    if (deviceFeature != null && !deviceFeature.supportMicrophone) {
                        TGLog.i(logTag, "[get-server-notification] item.name = " + tag + ", ignore it because device not support mic");
                        continue;
                    }
                }
                if (StringUtils.equalsIgnoreCase("motion", tag)) {
                    if (DeviceHelper.isSimpleFeedDevice(deviceItem)) {
                        continue;
                    }
                }
                boolean isChecked = item.isStatus();
                TGLog.i(logTag, "[get-server-notification] item.name = " + tag + ", isCheck = " + isChecked);
                if (isChecked) {
                    anyEnabled = true;
                }
                NotificationSetting setting = new NotificationSetting();
                setting.tag = tag;
                setting.enabled = isChecked;
                setting.mainLabel = item.getTag_name();
                setting.subLabel = "";
                notificationSettings.add(setting);
            }
        }
        notificationAdapter.update(notificationSettings);
        allMessageSwitch.setChecked(anyEnabled);
        updateVisibility(!allMessageSwitch.isChecked());
    }

    /**
     * Builds the full update request. An empty list sends is_push "0". An interval of 0 means keep
     * the current one: with notifyData holding 600, push_interval is "600".
     */
    private void saveNotifySettings(List<String> checkedList, int localIntervalSelect) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        params.put("is_push", checkedList.size() == 0 ? "0" : "1");
        int saveInterval = localIntervalSelect;
        if (notifyData != null && localIntervalSelect == 0) {
            saveInterval = notifyData.getInterval();
        }
        params.put("push_interval", String.valueOf(saveInterval));
        if (notifyData != null) {
            notifyData.setInterval(saveInterval);
            notifyData.getPush_params();
        }

        // Doorbell items are hidden from the list, so an enabled one is added back here to keep it
        // enabled on the server.
        if (notifyData != null) {
            List<NotifyItemBean> items = notifyData.getItem();
            for (NotifyItemBean item : items) {
                String tagName = item.getTag();
                boolean statusOn = item.isStatus();
                if ("doorbell".equals(tagName) && statusOn) {
                    checkedList.add("doorbell");
                }
            }
        }

        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(params));
        jsonObject.put("push_params", checkedList);

        if (notifyData != null && notifyData.getItem() != null) {
            TGLog.i(logTag, "[set-server-notification][update-local-bean] final settingLists = " + checkedList);
            List<NotifyItemBean> iterator = notifyData.getItem();
            for (NotifyItemBean item : iterator) {
                TGLog.i(logTag, "[set-server-notification][update-local-bean] before update = " + item);
            }

            TGLog.i(logTag, "[set-server-notification][update-local-bean] ---------------------------");
            // Syncs every item status in the local bean to the final list before the request; the
            // bean is cached right after, before the server answers.
            for (NotifyItemBean item : notifyData.getItem()) {
                if (checkedList.contains(item.getTag())) {
                    item.setStatus(true);
                } else {
                    item.setStatus(false);
                }
            }

            iterator = notifyData.getItem();
            for (NotifyItemBean item : iterator) {
                TGLog.i(logTag, "[set-server-notification][update-local-bean] after update = " + item);
            }
        }
        // The do-not-disturb window is sent unchanged with every update.
        if (notifyData != null) {
            jsonObject.put("undisturbed", JSON.parseObject(JSON.toJSONString(notifyData.getUndisturbed())));
        }

        TGLog.i(logTag, "[set-server-notification] object = " + jsonObject);
        DeviceTypeStorage.saveRemotePushConfigure(this, deviceItem.uuid, notifyData);

        DeviceMessageQuery.updateSwitch(jsonObject).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<ChangeNotifyBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(RxResponse<ChangeNotifyBean> response) {
                if (!response.isSuccess) {
                    showToast(R.string.setting_fail);
                    setSelectedInterval(savedIntervalIndex);
                    loadRemoteSettings(deviceItem.uuid);
                } else {
                    savedIntervalIndex = selectedIntervalIndex;
                    ChangeNotifyBean bean = response.content;
                    if (bean != null && notifyData != null) {
                        notifyData.setPush_params(bean.getPush_params());
                    }
                    DeviceTypeStorage.saveRemotePushConfigure(NotificationSettingsActivity.this, deviceItem.uuid, notifyData);
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(R.string.setting_fail);
                setSelectedInterval(savedIntervalIndex);
                loadRemoteSettings(deviceItem.uuid);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Collects the tags of enabled rows, updates the visibility as if they were the final state,
     * and sends them with the given interval; 0 keeps the current interval.
     */
    private void submitSettings(int intervalValue) {
        List<String> checkedList = new ArrayList<>();
        for (NotificationSetting cfg : notificationSettings) {
            if (cfg.enabled) {
                checkedList.add(cfg.tag);
            }
        }
        updateVisibility(checkedList.size() == 0);
        notificationAdapter.update(notificationSettings);
        saveNotifySettings(checkedList, intervalValue);
    }

    /**
     * Offline, the switch is flipped back and the item is left unchanged; otherwise the item takes
     * the new state and everything is submitted with the current interval.
     */
    private void onItemSwitchChanged(boolean isChecked, NotificationSetting item, int pos, SettingItemSwitchView switchView) {
        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            switchView.setChecked(!switchView.isChecked());
            showToast(R.string.txt_network_anomaly);
            return;
        }

        item.enabled = isChecked;
        submitSettings(0);
    }

    /**
     * false only reads the current grant and updates the views; true asks the user through
     * NotifyPermissionHelper, passing this activity as the listener.
     */
    private void checkNotifyPermission(boolean isDialog) {
        if (!isDialog) {
            if (XXPermissions.isGranted(this, "android.permission.NOTIFICATION_SERVICE")) {
                onNotifictaionGranted();
            } else {
                onNotifictaionDenied();
            }
        } else {
            requestNotifyPermission();
        }
    }

    private void onAllSwitchClick(View view) {
        toggleAllNotifications();
    }

    /**
     * Reads the master switch after the click has changed it. Offline, it is flipped back;
     * otherwise every row takes its state and all are submitted together.
     */
    private void toggleAllNotifications() {
        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            allMessageSwitch.setChecked(!allMessageSwitch.isChecked());
            showToast(R.string.txt_network_anomaly);
            return;
        }

        for (NotificationSetting cfg : notificationSettings) {
            cfg.enabled = allMessageSwitch.isChecked();
        }

        submitSettings(0);
    }

    private static void handleDefenceEvent(DefenceBean defenceBean) {
        defenceBean.isClosed();
    }

    /**
     * Shows the do-not-disturb window, or the closed text when there is no window, it is switched
     * "off", or start or end is empty.
     */
    @SuppressLint("SetTextI18n")
    private void updateUndisturbedText() {
        if (notifyData == null) {
            return;
        }
        UndisturbedBean bean = notifyData.getUndisturbed();
        if (bean == null || (!StringUtils.isEmpty(bean.getOn_off()) && bean.getOn_off().equals("off")) || StringUtils.isEmpty(bean.getEnd()) || StringUtils.isEmpty(bean.getStart())) {
            sensitivityItem.setContent(R.string.settings_sensitivity_close);
        } else {
            String start = bean.getStart();
            String end = bean.getEnd();
            int startPeriod = DateUtil.getSecondDayHHMM(start);
            int endPeriod = DateUtil.getSecondDayHHMM(end);
            // A start later than the end means the window crosses midnight, as with 22:00 to
            // 07:00, so the end time is wrapped in the next-day text.
            if (startPeriod > endPeriod) {
                end = String.format(getString(R.string.txt_next_day_time), end);
            }
            sensitivityItem.setContent(start + "-" + end);
        }
    }

    private void dismissDialog(BottomFullDialog dialogFull) {
        if (dialogFull != null) {
            dialogFull.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
