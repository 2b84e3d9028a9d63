/*
 * Shows a camera's picture settings (rotation, channel exchange, tracking close-up, data entry and
 * a watermark entry) and opens a sub-screen for each on click. Setup runs in onCreate: intent
 * data, camera lookup and feature query first, then views, then the settings broadcast receiver.
 * The watermark entry depends on osdConfig, which is filled from a type 887 camera reply, decoded
 * by parseOsdConfig and saved through ObjectBoxUtil. It can also be replaced by the copy the
 * watermark screen returns in onActivityResult. Camera replies reach receiveIOCtrlData and
 * receiveUpdateConnectStates while the listener is registered, between onResume and onPause.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.GetOsdRespBean;
import com.tg.data.http.entity.GetOsdRespBean_;
import com.tg.data.http.entity.OsdItem;
import com.tg.data.http.entity.OsdItem_;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;

import java.util.List;

public class PictureSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    private static final String TAG = "PictureSettingsActivity";

    /**
     * Passed unchanged to every sub-screen; initCamera looks the camera up by its uuid, and
     * is_open is copied from it on some connection states.
     */
    private DeviceItem deviceItem;
    private Camera camera;
    private DeviceSettingHelper.DeviceSettingsBroadcastReceiver settingsReceiver;

    private DeviceFeature deviceFeature;

    private SettingItemTextView changeDataEntryItem;
    private SettingItemTextView networkServiceItem;

    private SettingItemTextView rotateSetting;
    private SettingItemTextView exchangeItem;

    private SettingItemTextView humanoidEnlargementItem;

    /**
     * Null until a camera reply is parsed or the watermark screen returns a config; showWatermark
     * treats null as "hide".
     */
    private GetOsdRespBean osdConfig;
    private DeviceFeature deviceFeatureAlt;

    private DeviceSettingsInfo settingsInfo;

    @Override
    protected void initView() {
        backClickEvent();

        humanoidEnlargementItem = (SettingItemTextView) findViewById(R.id.rl_humanoid_enlargement);
        networkServiceItem = (SettingItemTextView) findViewById(R.id.rl_settings_network_service);
        changeDataEntryItem = (SettingItemTextView) findViewById(R.id.rl_settings_change_data_entry);
        rotateSetting = (SettingItemTextView) findViewById(R.id.rl_settings_rotate);
        exchangeItem = (SettingItemTextView) findViewById(R.id.rl_settings_exchange);
        updateItemVisibility();
        bindClickListeners();

        // Uses the feature record queried in getIntentData to decide whether the tracking close-up
        // row appears.
        if (!DeviceFeatureHelper.supportTrackingCloseup(deviceFeature)) {
            humanoidEnlargementItem.setVisibility(View.GONE);
        } else {
            humanoidEnlargementItem.setVisibility(View.VISIBLE);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        settingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        if (settingsInfo != null) {
            // A first lookup by the settings uuid; initCamera replaces it when a deviceItem was
            // passed.
            camera = CameraHub.getInstance().getCamera(settingsInfo.uuid);
        } else {
            camera = null;
        }
        deviceItem = intent.getParcelableExtra("ext_device_info");

        Box<DeviceFeature> featureBox = DeviceFeatureObjectBox.getDeviceFeature();

        if (featureBox != null) {
            // The first stored feature record whose uuid matches this device; it stays null when
            // the box is unavailable or has no match.
            deviceFeature = featureBox.query().equal(DeviceFeature_.uuid, settingsInfo.uuid).build().findFirst();
        }
        initCamera();
    }

    /**
     * A missing feature record hides rotation, but a record with an empty rotateVideo shows it.
     * Any other value shows it unless it equals "no", ignoring case.
     */
    private boolean hasRotate() {
        if (deviceFeature == null) {
            return false;
        }


        if (StringUtils.isEmpty(deviceFeature.rotateVideo)) {
            return true;
        }

        return !StringUtils.equalsIgnoreCase("no", deviceFeature.rotateVideo);
    }

    private void showWaterMarkSetting() {
        // The row's text is set only when it is shown; it is hidden otherwise.
        boolean show = showWatermark();

        if (show) {
            int desc;
            // open holds the index of the last enabled text item, or -1 when parseOsdConfig found
            // none.
            if (osdConfig.open != -1) {
                desc = R.string.txt_open_water_mark;
            } else {
                desc = R.string.txt_close_water_mark;
            }

            networkServiceItem.setContent(desc);
        }

        findViewById(R.id.rl_settings_network_service).setVisibility(show ? View.VISIBLE : View.GONE);

        LinearLayout layout = (LinearLayout) findViewById(R.id.settings_base);
        DeviceSettingHelper.hideLineViewOfLastItem(layout, 1);

    }

    /**
     * Uses the config's character encoding and the app language. Encoding 1 always shows the row,
     * and 2 or 3 show it for "zh-cn" or any language starting with "en". Encoding 0 shows it only
     * for "en…", and any other encoding hides it. Example: encoding 0 with language "zh-cn"
     * returns false.
     */
    private boolean showWatermark() {
        if (osdConfig == null) {
            return false;
        }

        if (osdConfig.eCharEncoding == 1) {
            return true;
        } else if (osdConfig.eCharEncoding == 2 || osdConfig.eCharEncoding == 3) {
            String language = LanguageUtils.getLanguage(getBaseContext());
            TGLog.d("language ===== " + language);

            if (StringUtils.isEmpty(language)) {
                return false;
            }

            return language.equalsIgnoreCase("zh-cn") || language.startsWith("en");
        } else if (osdConfig.eCharEncoding == 0) {
            String language = LanguageUtils.getLanguage(getBaseContext());

            TGLog.d("languagexxx ===== " + language);

            if (StringUtils.isEmpty(language)) {
                return false;
            }

            return language.startsWith("en");
        }
        return false;
    }

    private void onRotateClick(View view) {
        DeviceSettingHelper.doJump(this, 5, settingsInfo, deviceItem, rotateSetting.getName());

        LogUtils.onEventClickByName("device_settings", "rotate");
    }

    private void initCamera() {
        // Looks the camera up by uuid, then falls back to asking the hub for one built from a
        // basic copy of the device item.
        if (deviceItem != null) {
            camera = CameraHub.getInstance().getCamera(deviceItem.uuid);

            if (camera == null) {
                camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem));
            }
        }

        if (camera != null) {
            // The activity receives camera replies through this listener; onPause removes it and
            // onResume adds it again.
            camera.registerICameraListener(this);
        }

        if (camera != null && NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            // Shared cameras are never queried here. A connected camera gets the watermark request
            // at once, and an unconnected one is told to connect. The request then goes out from
            // receiveUpdateConnectStates when state 2 arrives.
            if (!camera.isShared) {
                if (camera.isConnected()) {
                    if (camera != null) {
                        CameraHelper.getWaterMask(camera);
                    }
                } else {
                    camera.connect();
                }
            }
        }
    }

    private void loadOsdConfig() {
        Box<GetOsdRespBean> osdBox = ObjectBoxUtil.getGetOsdRespBean();

        if (osdBox != null) {
            osdConfig = osdBox.query().equal(GetOsdRespBean_.uuid, settingsInfo.uuid).build().findFirst();
        }

        if (osdConfig == null) {
            return;
        }

        Box<OsdItem> osdItemBox = ObjectBoxUtil.getOsdItem();

        if (osdItemBox == null) {
            return;
        }

        if (osdConfig.nItems > 0) {
            List<OsdItem> osdItems = osdItemBox.query().equal(OsdItem_.uuid, settingsInfo.uuid).build().find();

            if (osdItems.size() > 0) {
                osdConfig.nItems = osdItems.size();
                osdConfig.items.clear();

                osdConfig.items.addAll(osdItems);
            }
        }

        for (OsdItem item : osdConfig.items) {
            item.data = StringUtils.toByte(item.text, osdConfig.eCharEncoding);
        }

    }

    private void bindClickListeners() {
        rotateSetting.setOnClickListener((v) -> onRotateClick(v));

        networkServiceItem.setOnClickListener((v ) -> onNetworkServiceClick(v));
        changeDataEntryItem.setOnClickListener((v) -> onDataEntryClick(v));

        exchangeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                DeviceSettingHelper.doJump(intent, PictureSettingsActivity.this, 318, settingsInfo, deviceItem, exchangeItem.getName());
                LogUtils.onEventClickByName("device_settings", "rotate");
            }
        });

        humanoidEnlargementItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                DeviceSettingHelper.doJump(intent, PictureSettingsActivity.this, 319, settingsInfo, deviceItem, humanoidEnlargementItem.getName());
                LogUtils.onEventClickByName("device_settings", "rotate");
            }
        });
    }

    private void refreshDirectionSetting() {
        int contentResId = 0;

        // Only videoMode 0 and 3 have a label; any other mode leaves contentResId at 0.
        if (settingsInfo.videoMode == 0) {
            contentResId = R.string.forward_direction;
        } else if (settingsInfo.videoMode == 3) {
            contentResId = R.string.opposite_direction;
        }
        rotateSetting.setContent(contentResId);
    }


    private void onDataEntryClick(View view) {
        Intent intent = new Intent();
        DeviceSettingHelper.doJump(intent, this, 301, settingsInfo, deviceItem, changeDataEntryItem.getName());

        LogUtils.onEventClickByName("device_settings", "rotate");
    }

    /**
     * Chooses the uuid from settingsInfo first, then the feature record, then deviceItem; the uuid
     * stays unset when all three are null. parseOsdConfig calls this before building items so each
     * item can copy the config's uuid.
     */
    private void applyOsdUuid() {
        if (settingsInfo != null) {
            osdConfig.setUuid(settingsInfo.uuid);
        } else if (deviceFeature != null) {

            osdConfig.setUuid(deviceFeature.uuid);
        } else if (deviceItem != null) {
            osdConfig.setUuid(deviceItem.uuid);
        }
    }

    private void onNetworkServiceClick(View view) {
        Intent intent = new Intent();
        // The watermark screen gets the current config under this key and returns an edited one
        // under the same key, which onActivityResult reads.
        intent.putExtra("osd_config_data", osdConfig);
        DeviceSettingHelper.doJump(intent, this, 32, settingsInfo, deviceItem, networkServiceItem.getName());

        LogUtils.onEventClickByName("device_settings", "rotate");
    }

    /**
     * Decodes a little-endian reply. The header is 16 bytes: supported types int at 0, encoding
     * short at 4, max text length short at 6, max items int at 8 and item count int at 12. Each
     * item is a 20-byte header followed by a payload. Replies shorter than the header are ignored
     * and the old config kept.
     */
    private void parseOsdConfig(byte[] data) {
        if (data == null || data.length < 16) {
            return;
        }
        osdConfig = new GetOsdRespBean();
        applyOsdUuid();
        osdConfig.fSupportedTypes = Packet.byteArrayToInt_Little(data, 0);
        osdConfig.eCharEncoding = Packet.byteArrayToShort_Little(data, 4);
        osdConfig.nMaxTextLength = Packet.byteArrayToShort_Little(data, 6);
        // A reported maximum text length of 0 is replaced by 32.
        if (osdConfig.nMaxTextLength == 0) {
            osdConfig.nMaxTextLength = 32;
        }
        osdConfig.nMaxOsdItems = Packet.byteArrayToInt_Little(data, 8);
        osdConfig.nItems = Packet.byteArrayToInt_Little(data, 12);
        int offset = 16;
        // Both indexes start at -1, meaning no text item; the loop overwrites them with the index
        // of the last matching item.
        osdConfig.open = -1;
        osdConfig.txtIndex = -1;

        // The loop stops early when fewer than 20 bytes remain, so a count larger than the data
        // holds only yields the items that fit.
        for (int i = 0; i < osdConfig.nItems; i++) {
            // each item header takes 20 bytes before its payload
            if (data.length - offset < 20) {
                break;
            }
            OsdItem osdItem = new OsdItem();
            osdItem.setUuid(osdConfig.getUuid());
            osdItem.itemId = Packet.byteArrayToShort_Little(data, offset);
            TGLog.d("osdItem.id = " + osdItem.itemId);

            offset += 2;

            osdItem.flags = Packet.byteArrayToShort_Little(data, offset);
            offset += 2;
            osdItem.type = Packet.byteArrayToInt_Little(data, offset);
            offset += 4;

            // Flags 1 stores x and y shorts, one alignment byte and 3 reserved bytes. Any other
            // flags value reads one int as pos and skips 8 bytes. Both branches consume 8 bytes.
            if (osdItem.flags == 1) {
                osdItem.x = Packet.byteArrayToShort_Little(data, offset);
                offset += 2;
                osdItem.y = Packet.byteArrayToShort_Little(data, offset);
                offset += 2;

                osdItem.alignment = data[offset];
                offset++;

                System.arraycopy(data, offset, osdItem.reserved, 0, 3);
                offset += 3;
            } else {
                osdItem.pos = Packet.byteArrayToInt_Little(data, offset);
                offset += 8;
            }

            int len = Packet.byteArrayToInt_Little(data, offset);
            osdItem.len = len;

            // A text item (type 1) counts as enabled unless its flags are 2 or 4.
            if (osdItem.type == 1 && osdItem.flags != 2 && osdItem.flags != 4) {
                osdConfig.open = i;
            }

            offset += 4;

            // Bytes are copied and decoded only when the length is positive and fits in what is
            // left; otherwise data and text stay unset.
            if (len > 0 && len <= data.length - offset) {
                osdItem.data = new byte[len];

                System.arraycopy(data, offset, osdItem.data, 0, len);
                osdItem.text = StringUtils.toString(osdItem.data, osdConfig.eCharEncoding);
            }

            if (osdItem.type == 1) {
                osdConfig.txtIndex = i;
                // Only the first text item with a non-empty decoded text sets the config's text;
                // later ones leave it.
                if (osdItem.len > 0 && StringUtils.isEmpty(osdConfig.text)) {
                    osdConfig.text = StringUtils.toString(osdItem.data, osdConfig.eCharEncoding);
                    TGLog.d(" === code = " + StringUtils.GuessEncoding(osdItem.data) + ", mGetOsdRespBean.eCharEncoding = " + osdConfig.eCharEncoding);
                }
            }
            TGLog.d("mGetOsdRespBean.eCharEncoding = " + osdConfig.eCharEncoding + ",data === " + osdConfig.text + ", osdItem.type = " + osdItem.type);

            // A negative or overlong length moves offset to the end, so the next pass stops at the
            // 20-byte check.
            if (len < 0 || len > data.length - offset) {
                offset = data.length;
            } else {
                // item payload is padded to a multiple of 4 bytes
                if (len % 4 != 0) {
                    // Example: len 5 gives (5/4)*4+4 = 8, while len 8 is already aligned and stays
                    // 8.
                    len = (len / 4) * 4 + 4;
                }

                offset += len;
            }
            osdConfig.items.add(osdItem);
        }
        // Each parsed reply is written to the ObjectBox store right away.
        saveOsdConfig();
    }

    private void loadPreferenceState() {
        PreferenceUtil.getBoolean(this, "pre_settings_picture_uuid_" + settingsInfo.uuid);

        changeDataEntryItem.setContent("");
    }

    private void updateItemVisibility() {
        // Rotation is hidden for shared cameras, car devices, passive doorbells and devices where
        // hasRotate is false.
        if (isSharedCamera() || DeviceHelper.isCar(deviceItem) || !hasRotate()
                || DeviceHelper.isPassiveDoorBellDevice(deviceItem)) {
            rotateSetting.setVisibility(View.GONE);
        } else {
            rotateSetting.setVisibility(View.VISIBLE);
        }

        if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) {
            exchangeItem.setVisibility(View.VISIBLE);
        } else {
            exchangeItem.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TGLog.i(TAG, "onActivityResult");

        // Cancelled results and results without data leave the row unchanged. An OK result with no
        // config refreshes the row from the current config.
        if (resultCode == RESULT_OK && data != null) {

            GetOsdRespBean osdRespBean = data.getParcelableExtra("osd_config_data");
            if (osdRespBean != null) {
                osdConfig = osdRespBean;
            }

            showWaterMarkSetting();
            LinearLayout layout = (LinearLayout) findViewById(R.id.settings_base);
            DeviceSettingHelper.hideLineViewOfLastItem(layout, 1);
        }
    }

    private void onSettingsBroadcast(Context context, Intent intent) {
        // Only this action is handled; other broadcasts reaching the receiver are ignored.
        if ("Intent_action_device_settings".equals(intent.getAction())) {
            DeviceSettingsInfo info = intent.getParcelableExtra("settings_ext_device_info");

            if (info != null) {
                // Keeps the id of the current settings object, replacing it with the broadcast
                // copy whose id is overwritten.
                info.id = settingsInfo.id;
                settingsInfo = info;

                DeviceSettingHelper.updateSettings(null, settingsInfo);
                refreshDirectionSetting();
            }
        }
    }

    private void refreshIfSettingsLoaded() {
        if (settingsInfo != null) {
            refreshDirectionSetting();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_picture_settings);

        hideActionBar();

        getIntentData();
        initView();
        refreshIfSettingsLoaded();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(settingsReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();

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
        // Runs on every return to the screen so values changed in sub-screens or by broadcasts are
        // shown again.
        refreshDirectionSetting();
        loadPreferenceState();
        showWaterMarkSetting();
        LinearLayout layout = (LinearLayout) findViewById(R.id.settings_base);
        DeviceSettingHelper.hideLineViewOfLastItem(layout, 1);
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 887) {
            // Parsing, saving and the view update are posted to the UI thread together.
            final byte[] osdData = data == null ? null : data.clone();
            TGThreadPool.executeOnUiThread(() -> {
                parseOsdConfig(osdData);
                showWaterMarkSetting();
            });
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // A type 1 reply needs at least 8 bytes: a message id int at 0 and a result int at 4.
            if (data == null || data.length < 8) {
                return;
            }
            int msgId = Packet.byteArrayToInt_Little(data, 0);
            int result = Packet.byteArrayToInt_Little(data, 4);

            if (msgId == 1120) {
                TGLog.d("TCI_CMD_SET_IPCONFIG_REQ");

                // A result of 0 shows the "saved" toast; any other value shows the "failed" toast.
                if (result == 0) {
                    TGToast.showToast(R.string.alert_sound_custom_save_completed);
                } else {
                    TGToast.showToast(R.string.alert_sound_custom_save_failed);
                }
            }
        }
    }

    @Override
    protected void onSetupFailed() {

    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // State changes are ignored while the phone has no network.
        if (NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            // A camera that initCamera told to connect is asked for its watermark settings here on
            // state 2.
            if (state == Camera.CONNECTION_STATE_CONNECTED) {
                if (camera != null) {
                    CameraHelper.getWaterMask(camera);
                }
            } else if (state == Camera.CONNECTION_STATE_DISCONNECTED || state == Camera.CONNECTION_STATE_CONNECT_FAILED) {
                if (settingsInfo != null && deviceItem != null) {
                    // States 3 and 8 copy the device item's is_open into the settings status.
                    settingsInfo.deviceStatus = deviceItem.is_open;
                }
            }
        }
    }

    private void registerReceiver() {
        // The receiver is kept so onDestroy can unregister it.
        settingsReceiver = DeviceSettingHelper.registerReceiver(this, (context, intent) -> onSettingsBroadcast(context, intent));
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void saveOsdConfig() {
        ObjectBoxUtil.updateSodRespBeanBox(osdConfig);
    }

    private boolean isSharedCamera() {
        return camera != null && camera.isShared;
    }

}
