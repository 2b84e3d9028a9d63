/*
 * Lets the user turn a camera's on-screen text overlay on or off and edit its text. Each change is
 * sent to the camera as an IO-control command, and the camera's reply is applied to a local copy
 * of the OSD configuration. The configuration arrives as a GetOsdRespBean intent extra.
 * getIntentData derives the byte limit and character encoding from it and connects the camera;
 * after that, the switch and the text popup build an OsdItem in currentOsdItem and send it.
 * Replies come in through receiveIOCtrlData and are posted to the UI thread, where onSetOsdResult
 * merges currentOsdItem into mGetOsdRespBean. Pressing back hands the updated bean to the caller
 * as the activity result.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldefen.view.PopupWindowHelper;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.GetOsdRespBean;
import com.tg.data.http.entity.OsdItem;
import com.tg.data.http.entity.SetOsdReqBean;
import com.tg.data.media.OnICameraListener;

/**
 * The activity is the camera's listener only while resumed: onPause unregisters it and onResume
 * registers it again, so replies arriving in between are never applied.
 */
public class WaterMarkActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Intent extra key used both to receive the OSD configuration and to return the updated one
     * from onBackClick.
     */
    public static final String OSD_DATA = "osd_config_data";
    public static final String TAG = "WaterMarkActivityTAG";
    /**
     * Local copy of the camera's OSD configuration, updated only when the camera acknowledges a
     * request. It may be null if the caller passed none. In that case the switch sends nothing,
     * and the text path builds a fresh item with id 0.
     */
    public  GetOsdRespBean       mGetOsdRespBean;
    private SettingItemTextView  textSettingItem;
    /**
     * Upper bound on the encoded byte length of the text, enforced while typing. It is 32 when the
     * configuration is missing or gives zero or a negative value.
     */
    private int                  maxTextLength;
    /**
     * Encoding code passed to StringUtils.toByte and checkStringWithEncoding. It is 2 when no
     * configuration is given, which the log lines in the popup list as GB2312.
     */
    private int                  charEncoding;
    private TextView             watermarkTextView;
    private SettingItemSwitchView switchSettingItem;
    private boolean              watermarkEnabled;
    private DeviceItem           deviceItem;

    private EditText inputEditText;
    /**
     * Item of the most recent request. mergeCurrentItem reads it when the reply arrives, so only
     * the last item sent is merged.
     */
    private OsdItem currentOsdItem;
    /**
     * Text of the most recent request, copied into mGetOsdRespBean.text on a successful reply.
     */
    private String  watermarkText;

    private PopupWindowHelper inputPopupHelper;
    private Camera            camera;

    /**
     * The camera is first looked up by the settings extra's uuid, but connectCamera replaces it
     * whenever the device item extra is present. Example: a configuration with nMaxTextLength 0
     * and eCharEncoding 1 yields maxTextLength 32 and charEncoding 1.
     */
    private void getIntentData() {
        DeviceSettingsInfo deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = null == deviceSettingsInfo ? null : CameraHub.getInstance().getCamera(deviceSettingsInfo.uuid);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        mGetOsdRespBean = getIntent().getParcelableExtra(OSD_DATA);
        maxTextLength = mGetOsdRespBean != null && mGetOsdRespBean.nMaxTextLength > 0 ? mGetOsdRespBean.nMaxTextLength : 32;
        charEncoding = mGetOsdRespBean == null ? 2 : mGetOsdRespBean.eCharEncoding;
        connectCamera();
    }

    /**
     * Builds an OSD item carrying the text and sends it. Nothing is sent when the camera is
     * offline, when both the new and the stored text are empty, or when the overlay is open and
     * the trimmed text equals the stored text. If there is no configuration or the overlay is
     * closed, a new OsdItem is built and its flags are not set here. Otherwise the open item is
     * reused with flags cleared to 0.
     */
    private void sendWatermarkText(String watermarkText) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        // Empty input is still sent when the stored text is non-empty, so confirming an empty
        // field clears the overlay text.
        if (StringUtils.isEmpty(watermarkText) && (mGetOsdRespBean == null || StringUtils.isEmpty(mGetOsdRespBean.text))) {
            return;
        }
        // Only non-empty text is trimmed; an empty string passes through unchanged.
        watermarkText = StringUtils.isEmpty(watermarkText) ? watermarkText : watermarkText.trim();
        TGLog.d("text == " + watermarkText);
        if (mGetOsdRespBean == null || isOsdClosed()) {
            currentOsdItem = new OsdItem();
            // When the configuration has an item list, getUniqueItemId supplies the id; otherwise
            // the id is 0.
            currentOsdItem.itemId = null == mGetOsdRespBean || null == mGetOsdRespBean.items ? 0 : mGetOsdRespBean.getUniqueItemId();
            currentOsdItem.data = StringUtils.toByte(watermarkText, mGetOsdRespBean == null ? 2 : mGetOsdRespBean.eCharEncoding);
            currentOsdItem.len = currentOsdItem.data != null ? currentOsdItem.data.length : 0;
            currentOsdItem.text = watermarkText;
        } else {
            if (StringUtils.equals(watermarkText, mGetOsdRespBean.text)) {
                return;
            }

            // open is used directly as a list index here, the same meaning mergeCurrentItem gives
            // it when it sets open to the matched index.
            currentOsdItem = mGetOsdRespBean.items.get(mGetOsdRespBean.open);
            currentOsdItem.flags = 0;
            currentOsdItem.data = StringUtils.toByte(watermarkText, mGetOsdRespBean.eCharEncoding);
            currentOsdItem.len = currentOsdItem.data != null ? currentOsdItem.data.length : 0;
            currentOsdItem.text = watermarkText;
        }
        if (null != currentOsdItem.data) {
            TGLog.d("1 == + code " + StringUtils.GuessEncoding(currentOsdItem.data));
        }
        // Assigned only after all early returns, so watermarkText always matches the request that
        // was actually sent.
        this.watermarkText = watermarkText;
        camera.sendIOCtrl(884, SetOsdReqBean.parseContent(currentOsdItem));
    }

    /**
     * Prefers the device item's uuid over the camera found from the settings extra. If the hub has
     * no camera for that uuid, one is obtained from a basic copy of the device item. Registering
     * the listener also requests a connection.
     */
    private void connectCamera() {
        if (null != deviceItem) {
            camera = CameraHub.getInstance().getCamera(deviceItem.uuid);
            if (null == camera) {
                camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem));
            }
        }

        if (null != camera) {
            this.camera.registerICameraListenerAndConnect(this);
        }
    }

    /**
     * Sends the text item with flags 0 to show it or 2 to hide it. When the reply comes back,
     * mergeCurrentItem turns flags 2 into open = -1. txtIndex indexes into items, and the only
     * caller checks that it is above -1. watermarkText is set to the stored text so a successful
     * reply leaves the displayed text unchanged.
     */
    private void setItemEnabled(boolean enabled) {
        currentOsdItem = mGetOsdRespBean.items.get(mGetOsdRespBean.txtIndex);
        currentOsdItem.flags = enabled ? (short) 0 : (short) 2;
        watermarkText = mGetOsdRespBean.text;
        camera.sendIOCtrl(884, SetOsdReqBean.parseContent(currentOsdItem));
    }

    /**
     * Builds a new popup on every click. The input field is prefilled from the current overlay
     * text unless the view still shows the placeholder prompt.
     */
    private void showInputPopup() {
        (inputPopupHelper = new PopupWindowHelper() {

            private void onConfirmClick(View v) {
                // Empty input skips the encoding checks and goes straight to sendWatermarkText,
                // where it may clear the text.
                if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                    if (StringUtils.containsEmoji(inputEditText.getText().toString())) {
                        TGToast.showToast(R.string.not_support_encoding_with_your_enter);
                        return;
                    } else if (!StringUtils.checkStringWithEncoding(inputEditText.getText().toString(), charEncoding)) {
                        TGToast.showToast(R.string.not_support_encoding_with_your_enter);
                        return;
                    }
                }
                sendWatermarkText(inputEditText.getText().toString());
                inputPopupHelper.dismissPopupWindow();
            }

            private void onCancelClick(View v) {
                inputPopupHelper.dismissPopupWindow();
            }

            private void onPopupDismiss() {
                inputPopupHelper.setOldAttributes(WaterMarkActivity.this);
            }

            @Override
            protected void initView(@NonNull View contentView) {
                inputEditText = contentView.findViewById(R.id.edt_scan_qrcode_uuid);
                // Comparing against the placeholder string keeps the prompt itself from being
                // copied into the input.
                if (!ResourcesUtil.getString(R.string.txt_please_input_water_mark_content).equals(watermarkTextView.getText().toString())) {
                    inputEditText.setText(watermarkTextView.getText());
                }
                Log.i(TAG, "init edit-text: currentCharEncoding(): " + charEncoding);
                Log.i(TAG, "init edit-text:     CHAR_ENCODING_US_ASCII = 0");
                Log.i(TAG, "init edit-text:     CHAR_ENCODING_UTF8     = 1");
                Log.i(TAG, "init edit-text:     CHAR_ENCODING_GB2312   = 2");
                Log.i(TAG, "init edit-text:     CHAR_ENCODING_GBK      = 3");

                Log.i(TAG, "init edit-text: maxTextByteLength: " + maxTextLength);
                inputEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    // Enforces the limits as the user types. The trimmed text is encoded with
                    // charEncoding. If its byte count exceeds maxTextLength, or it holds Chinese
                    // characters under encoding 0, the code point just before the cursor is
                    // removed.
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s != null && s.toString() != null) {
                            String string = s.toString().trim();
                            byte[] result = StringUtils.toByte(string, charEncoding);
                            // A null encoding result leaves the text as typed.
                            if (result == null) {
                                return;
                            }
                            Log.i(TAG, "afterTextChanged: bytes length: " + result.length);
                            Log.i(TAG, "afterTextChanged: max length: " + maxTextLength);

                            // encoding 0 is US-ASCII, which cannot hold Chinese characters
                            boolean containsChineseUnderAscii = charEncoding == 0
                                    && StringUtils.isContainChinese(string);
                            Log.i(TAG, "afterTextChanged: containsChineseUnderAscii = " + containsChineseUnderAscii);

                            // Example: under encoding 0 with maxTextLength 32 and 32 characters
                            // already typed, one more character gives 33 bytes. The character
                            // before the cursor, the new one, is deleted. That edit to s runs this
                            // watcher again with 32 bytes, which passes.
                            if (result.length > maxTextLength || containsChineseUnderAscii) {
                                try {
                                    int selectionStart = inputEditText.getSelectionStart();
                                    // Counting code points up to the cursor and stepping back one
                                    // finds the start of the last whole code point, so a surrogate
                                    // pair is removed as a unit. With the cursor at 0 the step
                                    // back throws, and the catch below only logs it.
                                    int codePoint = s.toString().codePointCount(0, selectionStart);
                                    int offset = s.toString().offsetByCodePoints(0, codePoint - 1);
                                    Log.i(TAG, "afterTextChanged: selectionStart: " + selectionStart);
                                    Log.i(TAG, "afterTextChanged: codePoint: " + codePoint);
                                    Log.i(TAG, "afterTextChanged: offset: " + offset);
                                    Log.i(TAG, "afterTextChanged: total.length: " + s.length());
                                    // An offset outside the editable text is logged and nothing is
                                    // deleted.
                                    if (offset < 0 || offset >= s.length()) {
                                        Log.e(TAG, "afterTextChanged: failed to delete because offset error !");
                                    } else {
                                        Log.e(TAG, "afterTextChanged: delete before: " + s);
                                        s.delete(offset, selectionStart);
                                        Log.e(TAG, "afterTextChanged: delete after: " + s);
                                    }
                                } catch (Throwable err) {
                                    Log.e(TAG, "afterTextChanged: error = " + err.toString());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            protected void setPopupWindowListener(@NonNull View contentView) {
                contentView.findViewById(R.id.btn_pos).setOnClickListener(this::onConfirmClick);
                contentView.findViewById(R.id.btn_neg).setOnClickListener(this::onCancelClick);
                inputPopupHelper.setOnDismissListener(this::onPopupDismiss);
            }
        }).showPopupWindow(this, R.layout.water_mark_pop, findViewById(R.id.rl_bkg), Gravity.BOTTOM);
    }

    /**
     * Folds the acknowledged item into the configuration. A matching itemId copies len and flags
     * and sets open to that index, or to -1 when flags is 2. An unknown id is appended without
     * changing open. Example: with items of ids 1 and 3, a reply for id 3 with flags 0 sets open
     * to 1.
     */
    private void mergeCurrentItem() {
        short itemId = currentOsdItem.itemId;
        for (int i = 0; i < mGetOsdRespBean.items.size(); i++) {
            if (mGetOsdRespBean.items.get(i).itemId == itemId) {
                mGetOsdRespBean.items.get(i).len = currentOsdItem.len;
                mGetOsdRespBean.items.get(i).flags = currentOsdItem.flags;
                if (currentOsdItem.flags == 2) {
                    mGetOsdRespBean.open = -1;
                } else {
                    mGetOsdRespBean.open = i;
                }
                return;
            }
        }
        mGetOsdRespBean.items.add(currentOsdItem);
    }

    /**
     * Runs on the UI thread. Only ret 0 changes anything; any other code leaves the configuration
     * and views as they were. An empty text restores the placeholder prompt and its color in both
     * views.
     */
    private void onSetOsdResult(int ret) {
        if (ret == 0) {
            if (mGetOsdRespBean != null) {
                mGetOsdRespBean.text = watermarkText;
                mergeCurrentItem();
            }
            if (StringUtils.isEmpty(watermarkText)) {
                watermarkTextView.setText(R.string.txt_please_input_water_mark_content);
                textSettingItem.setContent(R.string.txt_please_input_water_mark_content);
                textSettingItem.setContentTextColor(getResources().getColor(R.color.alert_sound_custom_text_time_alert_color));
            } else {
                watermarkTextView.setText(watermarkText);
                textSettingItem.setContent(watermarkText);
                textSettingItem.setContentTextColor(getResources().getColor(R.color.device_add_type_description_color));
            }
        }
    }

    private void bindClickListeners() {
        textSettingItem.setOnClickListener(this::onTextSettingClick);
        switchSettingItem.setSwitchOnClickListener(this::onSwitchToggled);
    }

    /**
     * The switch has already toggled when this runs. If the camera is offline, the view and the
     * field are both reverted and nothing is sent. If online, the text item is sent with the new
     * state, provided the configuration has a text item.
     */
    private void onSwitchToggled(View v) {
        watermarkEnabled = switchSettingItem.isChecked();
        boolean network = TGDevice.getInstance().isNetwork(camera);
        if (!network) {
            TGToast.showToast(R.string.txt_network_anomaly);
            switchSettingItem.setChecked(!watermarkEnabled);
            watermarkEnabled = !watermarkEnabled;
        }
        watermarkTextView.setVisibility(watermarkEnabled ? View.VISIBLE : View.GONE);
        textSettingItem.setVisibility(watermarkEnabled ? View.VISIBLE : View.GONE);
        switchSettingItem.showLine(watermarkEnabled);
        if (network && null != mGetOsdRespBean) {
            if (mGetOsdRespBean.txtIndex > -1) {
                setItemEnabled(watermarkEnabled);
            }
        }
    }

    /**
     * The switch starts on when the open index is not -1. The text views and the switch divider
     * show only when a configuration exists and is open.
     */
    @Override
    public void initView() {
        modifyToolBar(R.string.txt_sod_watermark);
        textSettingItem = findViewById(R.id.rl_settings_notification_settings);
        watermarkTextView = findViewById(R.id.tv_water_mark);
        switchSettingItem = findViewById(R.id.rl_settings_water_mark);

        if (mGetOsdRespBean != null) {
            switchSettingItem.setChecked(!isOsdClosed());
            if (!StringUtils.isEmpty(mGetOsdRespBean.text)) {
                watermarkTextView.setText(mGetOsdRespBean.text);
                textSettingItem.setContent(mGetOsdRespBean.text);
                textSettingItem.setContentTextColor(getResources().getColor(R.color.device_add_type_description_color));
            }
        }

        bindClickListeners();
        boolean isEnable = mGetOsdRespBean != null && !isOsdClosed();
        watermarkTextView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        textSettingItem.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        switchSettingItem.showLine(isEnable);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * The configuration is returned under OSD_DATA even when no change succeeded, so the caller
     * always gets the latest acknowledged state.
     */
    @Override
    protected boolean onBackClick() {
        Intent intent = new Intent();
        intent.putExtra(OSD_DATA, mGetOsdRespBean);
        setResult(RESULT_OK, intent);
        return true;
    }

    /**
     * getIntentData must run before initView, which reads mGetOsdRespBean to set up the views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_water_mark);
        hideActionBar();
        getIntentData();
        initView();
        backClickEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != camera) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != camera) {
            camera.registerICameraListenerAndConnect(this);
        }
    }

    /**
     * Only message type 1 is handled. The result code is the little-endian int at byte offset 4 of
     * the payload, and views are touched only after dispatchSetResult posts it to the UI thread.
     */
    @Override
    public void receiveIOCtrlData(int avIOCtrlMsgType, byte[] data) {
        if (avIOCtrlMsgType == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            int ret = Packet.byteArrayToInt_Little(data, 4);
            TGLog.d("TCI_CMD_SET_IPCONFIG_REQ" + ret);
            dispatchSetResult(ret);
        }
    }

    private void onTextSettingClick(View v) {
        showInputPopup();
    }

    /**
     * Requires a non-null mGetOsdRespBean; every caller checks that first.
     */
    private boolean isOsdClosed() {
        return mGetOsdRespBean.open == -1;
    }

    private void dispatchSetResult(int ret) {
        TGThreadPool.executeOnUiThread(() -> onSetOsdResult(ret));
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("state = " + state);
    }
}
