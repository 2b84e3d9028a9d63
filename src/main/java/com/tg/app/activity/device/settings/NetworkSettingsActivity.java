/*
 * Lets the user switch a camera between automatic network configuration (dhcpMode equal to
 * DEFAULT_FLAG) and a manual setup with IP, subnet mask, gateway and two DNS addresses. The caller
 * passes the current settings as the NETWORK_CONFIG extra, and fillViews copies them into the mode
 * items and IP edits. Any change shows the toolbar save button. saveConfig builds a payload and
 * sends it with command 1120. receiveIOCtrlData handles the device reply, and goBack returns
 * ipConfigResp to the caller as the activity result. The fields dhcpMode, saveEnabled and
 * ipConfigResp are shared by the click handlers, the save path and the reply handler.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaldefen.view.IPEditText;
import com.zaldefen.view.SettingItemView;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.SMsgAVIoctrlIPCONFIGRespBean;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener, IPEditText.IpEditTextWatcher {

    // Extras
    public static final String NETWORK_CONFIG = "ip_network_config";


    /**
     * Value of dhcpMode that means automatic configuration; any other value is treated as manual.
     */
    private final static int DEFAULT_FLAG = 1;

    // Camera
    private Camera camera;
    private DeviceSettingsInfo deviceSettingsInfo;
    /**
     * Mirrors whether the toolbar save button is visible, because setSaveVisible sets both
     * together; the back handler uses it to decide whether to ask about unsaved changes.
     */
    private boolean saveEnabled = false;
    /**
     * Settings received from the caller; may be null. After a successful save reply it is updated
     * in place, and goBack hands it back.
     */
    private SMsgAVIoctrlIPCONFIGRespBean ipConfigResp;
    private int dhcpMode = DEFAULT_FLAG;
    /**
     * Set when the back dialog confirms saving, so the reply handler leaves after the reply.
     */
    private boolean backAfterSave = false;

    //----------------------------------------------------------------------------------------------
    // Views

    // ModeItems
    private SettingItemView autoConfigItem;
    private SettingItemView manualConfigItem;

    // IpEdits
    private IPEditText ipEdit;
    private IPEditText dnsEdit;
    private IPEditText spareDnsEdit;
    private IPEditText subnetMaskEdit;
    private IPEditText gatewayEdit;

    private void goBack() {
        // Drops any pending timeRunable callback so it cannot run after the activity finishes.
        mHandler.removeCallbacks(timeRunable);
        Intent intent = new Intent();
        // Uses the same key as NETWORK_CONFIG, so the caller reads the result with that constant;
        // the value may be null.
        intent.putExtra("ip_network_config", ipConfigResp);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void fillViews() {
        if (ipConfigResp != null) {
            // Only the value 1 checks the automatic item; for example, a stored 0 checks the
            // manual item and shows the address panel.
            dhcpMode = ipConfigResp.bDhcpEnabled;
            autoConfigItem.setCheck(dhcpMode == DEFAULT_FLAG);
            manualConfigItem.setCheck(dhcpMode != DEFAULT_FLAG);
        } else {
            autoConfigItem.setCheck(true);
            manualConfigItem.setCheck(false);
        }
        // Focus validity stays off while fillIpTexts writes the stored addresses, and
        // enableIpEdits turns it back on 100 ms later on the UI thread.
        ipEdit.setFocusValid(false);
        dnsEdit.setFocusValid(false);
        spareDnsEdit.setFocusValid(false);
        subnetMaskEdit.setFocusValid(false);
        gatewayEdit.setFocusValid(false);
        if (dhcpMode == DEFAULT_FLAG) {
            findViewById(R.id.settings_network_info).setVisibility(View.GONE);
        } else {
            findViewById(R.id.settings_network_info).setVisibility(View.VISIBLE);
        }
        fillIpTexts();
        TGThreadPool.executeOnUiThreadDelayed(this::enableIpEdits, 100);
    }

    private void setAutoConfig(boolean auto) {
        autoConfigItem.setCheck(auto);
        manualConfigItem.setCheck(!auto);
        // Writes 1 or 0 so that the auto branch matches DEFAULT_FLAG everywhere else in the class.
        dhcpMode = auto ? 1 : 0;
        findViewById(R.id.settings_network_info).setVisibility(auto ? View.GONE : View.VISIBLE);
        // Switching modes counts as an unsaved change, even before any address is typed.
        setSaveVisible(true);
    }

    private void onAutoConfigClick(View view) {
        // Clicking the item that is already checked does nothing, so the save button is not shown
        // without a real change.
        if (!autoConfigItem.isCheck()) {
            setAutoConfig(true);
        }
    }

    private void onBackClick2(View view) {
        List<String> ipValues = getIpValues();
        // The dialog appears only when there is an unsaved change and the camera has a network,
        // and either all five fields are filled or the mode is automatic. Otherwise the activity
        // closes at once and unsent edits are dropped.
        if (saveEnabled && TGDevice.getInstance().isNetwork(camera) && (ipValues.size() != 0 || DEFAULT_FLAG == dhcpMode)) {
            // Confirming runs onSaveConfirm, which sends the settings and then leaves; cancelling
            // leaves without sending.
            DialogUtil.openDlalog(this, getString(R.string.txt_config_save), null,
                    getString(R.string.saved), getString(R.string.txt_cannel_save),
                    this::onSaveConfirm,
                    this::onSaveCancel,
                    ResourcesUtil.getResources().getColor(R.color.drive_btn_record_selected));
        } else {
            goBack();
        }
    }

    private void saveConfig() {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        List<String> ipValues = getIpValues();
        // In manual mode every field is required, because getIpValues returns an empty list if any
        // one of them is empty.
        if (dhcpMode != DEFAULT_FLAG && ipValues.size() == 0) {
            TGToast.showToast(R.string.txt_ip_invalid_save_failed);
            return;
        }
        // Automatic mode needs no addresses: without a stored config the edits are sent as they are.
        if (ipValues.size() == 0) {
            ipValues = Arrays.asList(ipEdit.getIpText(), subnetMaskEdit.getIpText(), gatewayEdit.getIpText(), dnsEdit.getIpText(), spareDnsEdit.getIpText());
        }
        // The button is hidden before sending and is shown again only by a failure reply in
        // receiveIOCtrlData.
        setSaveVisible(false);

        // The arguments are ip, mask, gateway, dns1 and dns2, the same order in which getIpValues
        // fills its list. With no stored config, the static parseContentEx builds the payload
        // instead.
        if (ipConfigResp != null) {
            camera.sendIOCtrl(1120,
                    ipConfigResp.parseContent(this.dhcpMode, ipValues.get(0), ipValues.get(1),
                            ipValues.get(2), ipValues.get(3), ipValues.get(4)));
        } else {
            camera.sendIOCtrl(1120,
                    SMsgAVIoctrlIPCONFIGRespBean.parseContentEx(
                            this.dhcpMode, ipValues.get(0), ipValues.get(1),
                            ipValues.get(2), ipValues.get(3), ipValues.get(4)));
        }
    }

    private void initModeItems() {
        autoConfigItem = findViewById(R.id.tv_auto_config);
        manualConfigItem = findViewById(R.id.tv_manu_config);

        autoConfigItem.setOnClickListener(this::onAutoConfigClick);
        manualConfigItem.setOnClickListener(this::onManuConfigClick);
    }

    private void onManuConfigClick(View view) {
        if (!manualConfigItem.isCheck()) {
            setAutoConfig(false);
        }
    }

    private void initIpEdits() {
        ipEdit = findViewById(R.id.settings_ip);
        dnsEdit = findViewById(R.id.settings_nds);
        spareDnsEdit = findViewById(R.id.settings_spare_nds);
        subnetMaskEdit = findViewById(R.id.settings_subnet_mask);
        gatewayEdit = findViewById(R.id.settings_gateway);

        // Every edit reports through change(), so typing in any of the five fields shows the save
        // button.
        ipEdit.setIpEditTextWatcher(this);
        dnsEdit.setIpEditTextWatcher(this);
        spareDnsEdit.setIpEditTextWatcher(this);
        subnetMaskEdit.setIpEditTextWatcher(this);
        gatewayEdit.setIpEditTextWatcher(this);
    }

    private void onSaveConfirm(View view) {
        backAfterSave = true;
        saveConfig();
        // If nothing was sent, leave at once; otherwise the reply handler leaves after the device
        // reply arrives.
        if (saveEnabled) {
            goBack();
        }
    }

    private void enableIpEdits() {
        ipEdit.setFocusValid(true);
        dnsEdit.setFocusValid(true);
        spareDnsEdit.setFocusValid(true);
        subnetMaskEdit.setFocusValid(true);
        gatewayEdit.setFocusValid(true);
    }

    private void setSaveVisible(boolean visible) {
        saveEnabled = visible;
        findViewById(R.id.text_toolbar_right2).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initSaveButton() {
        TextView saveButton = findViewById(R.id.text_toolbar_right2);
        saveButton.setText(R.string.saved);
        saveButton.setTextColor(Color.parseColor("#3BBEFF"));
        saveButton.setOnClickListener(this::onSaveClick);
    }

    private void fillIpTexts() {
        if (ipConfigResp != null) {
            // The stored fields are byte arrays and are turned into text with the platform default
            // charset.
            ipEdit.setIpText(new String(ipConfigResp.ip));
            subnetMaskEdit.setIpText(new String(ipConfigResp.netmask));
            dnsEdit.setIpText(new String(ipConfigResp.dns1));
            spareDnsEdit.setIpText(new String(ipConfigResp.dns2));
            gatewayEdit.setIpText(new String(ipConfigResp.gateway));
        }
    }

    /**
     * Returns either five strings in the order ip, mask, gateway, dns1, dns2, or an empty list if
     * any of them is empty. In automatic mode with a stored config, the values come from that
     * config rather than the hidden edit fields.
     */
    private List<String> getIpValues() {
        List<String> ipValues = new ArrayList<>();
        String ip;
        String mask;
        String gateway;
        String dns1;
        String dns2;
        if (DEFAULT_FLAG == dhcpMode && ipConfigResp != null) {
            ip = new String(ipConfigResp.ip);
            mask = new String(ipConfigResp.netmask);
            gateway = new String(ipConfigResp.gateway);
            dns1 = new String(ipConfigResp.dns1);
            dns2 = new String(ipConfigResp.dns2);
        } else {
            ip = ipEdit.getIpText();
            mask = subnetMaskEdit.getIpText();
            gateway = gatewayEdit.getIpText();
            dns1 = dnsEdit.getIpText();
            dns2 = spareDnsEdit.getIpText();
        }
        if (!StringUtils.isEmpty(ip) && !StringUtils.isEmpty(mask) && !StringUtils.isEmpty(gateway)
                && !StringUtils.isEmpty(dns1) && !StringUtils.isEmpty(dns2)) {
            ipValues.add(ip);
            ipValues.add(mask);
            ipValues.add(gateway);
            ipValues.add(dns1);
            ipValues.add(dns2);
        }
        return ipValues;
    }

    //----------------------------------------------------------------------------------------------
    // Override

    @Override
    protected void initView() {
        // Runs before fillViews in onCreate, which relies on the mode items and edits found here.
        initBackClick();
        modifyToolBar(R.string.txt_network_setting);
        initSaveButton();
        initModeItems();
        initIpEdits();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_network_settings);
        hideActionBar();

        Intent intent = getIntent();

        deviceSettingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        // camera stays null if the device info extra is missing or the hub has no camera for its
        // uuid. Registering the listener routes replies to receiveIOCtrlData and
        // receiveUpdateConnectStates.
        camera = deviceSettingsInfo == null ? null : CameraHub.getInstance().getCamera(deviceSettingsInfo.uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }

        // Read before fillViews so that the stored mode and addresses can be shown.
        ipConfigResp = intent.getParcelableExtra(NETWORK_CONFIG);
        initView();
        fillViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != camera) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        int result;
        // For type 785 the result is the fourth byte, taken as a signed value. completeSend runs
        // either way. A result of 0 broadcasts the settings update on the UI thread, and any other
        // result posts onSendFailed.
        if (type == 785) {
            result = data[3];
            TGLog.d("TG_", "type" + type + ", result = " + result);
            completeSend();
            if (result == 0) {
                runOnUiThread(this::notifySettingUpdate);
            } else {
                TGThreadPool.executeOnUiThread(NetworkSettingsActivity::onSendFailed);
            }
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // Both integers are little-endian. For example, the bytes 60 04 00 00 00 00 00 00 give
            // cmd 0x0460 = 1120 and result 0.
            int cmd = Packet.byteArrayToInt_Little(data, 0);
            result = Packet.byteArrayToInt_Little(data, 4);
            if (cmd == 1120) {
                TGLog.d("TCI_CMD_SET_IPCONFIG_REQ");
                TGToast.showToast(result == 0 ? R.string.alert_sound_custom_save_completed : R.string.alert_sound_custom_save_failed);
                if (result == 0) {
                    // On success, the mode and the texts now in the edits are copied into the
                    // stored config so that goBack returns them; nothing is recorded when there is
                    // no stored config.
                    if (ipConfigResp != null) {
                        ipConfigResp.bDhcpEnabled = dhcpMode;
                        ipConfigResp.setIp(ipEdit.getIpText());
                        ipConfigResp.setDns1(dnsEdit.getIpText());
                        ipConfigResp.setDns2(spareDnsEdit.getIpText());
                        ipConfigResp.setGateway(gatewayEdit.getIpText());
                        ipConfigResp.setNetmask(subnetMaskEdit.getIpText());
                    }
                } else {
                    // A failed reply shows the save button again so the user can retry.
                    setSaveVisible(true);
                }
                if (backAfterSave) {
                    runOnUiThread(this::goBack);
                }
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("TG_", "===mDeviceSettingsInfo.deviceStatus = " + state);
        // Only state 3 is acted on, by posting onDisconnected to the UI thread.
        if (state == Camera.CONNECTION_STATE_DISCONNECTED) {
            TGThreadPool.executeOnUiThread(NetworkSettingsActivity::onDisconnected);
        }
    }

    private static void onDisconnected() {
    }


    private void onSaveCancel(View view) {
        goBack();
    }

    private void onSaveClick(View view) {
        saveConfig();
    }

    private void initBackClick() {
        setClickBack(this::onBackClick2);
    }

    private void notifySettingUpdate() {
        sendUpdateSettingBroadcast(deviceSettingsInfo);
    }

    private static void onSendFailed() {
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void change() {
        // Called by the IPEditText watchers whenever an address changes.
        setSaveVisible(true);
    }

    @Override
    protected void onSetupFailed() {
    }
}
