/*
 * Toggles the camera's close-up tracking over camera IO control messages. The camera is looked up
 * by the settings uuid and registered for callbacks, and the current state is queried once
 * connected. Command 830 sets the state with 1 or 0, and its reply carries a result where 0 means
 * success. Command 844 queries, and reply 845 carries the state at offset 4. While a reply updates
 * the switch, the switch listener is detached so no new command is sent.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.zaldefen.view.SettingItemSwitchViewEx;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

/**
 * 机型：摄像机
 * 作用：智能追踪
 */
public class HumanoidActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private DeviceSettingsInfo settingsInfo;
    private SettingItemSwitchViewEx closeupSwitch;
    private Camera camera;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_humanoid);
        hideActionBar();

        // Without settings info camera stays null, and every send below is skipped.
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
        initView();
        requestCloseupStateIfConnected();
        backClickEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    //查询智能追踪状态
    private void requestCloseupStateIfConnected() {
        // The query is sent here only if already connected; otherwise receiveUpdateConnectStates
        // sends it when state 2 is reported.
        if (camera != null && camera.isConnected()) {
            queryCloseupState();
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        closeupSwitch = this.findViewById(R.id.cb_closeup_track);
        closeupSwitch.setSwitchOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        closeupSwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Kept in a field so the same instance can be detached and re-attached around programmatic
     * setChecked calls.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = this::onCloseupSwitchChanged;

    private void onCloseupSwitchChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            sendCloseupEnable(1);
        } else {
            sendCloseupEnable(0);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("state = " + state);
        if (state == Camera.CONNECTION_STATE_CONNECTED) {
            queryCloseupState();
        }
    }

    @Override
    public void receiveIOCtrlData(final int type, final byte[] bytes) {
        // Reply handling is posted through executeOnUiThread because it changes the switch.
        TGThreadPool.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                completeSend();
                if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
                    int command = Packet.byteArrayToInt_Little(bytes, 0);
                    // 设置智能追踪的应答
                    if (command == 830) {
                        // A result other than 0 at offset 4 is a failure, and the switch is
                        // flipped back to the state it had before the tap.
                        if (Packet.byteArrayToInt_Little(bytes, 4) == 0) {
                            TGLog.d("设置成功");
                        } else {
                            TGToast.showToast(R.string.setting_fail);
                            closeupSwitch.setOnCheckedChangeListener(null);
                            closeupSwitch.setChecked(!closeupSwitch.isChecked());
                            closeupSwitch.setOnCheckedChangeListener(checkedListener);
                        }
                    }
                } else if (type == 845) {
                    // 查询智能追踪状态的应答
                    int status = Packet.byteArrayToInt_Little(bytes, 4);
                    // Detaching the listener keeps this state sync from sending an 830 back to the
                    // camera.
                    closeupSwitch.setOnCheckedChangeListener(null);
                    closeupSwitch.setChecked(status == 1);
                    closeupSwitch.setOnCheckedChangeListener(checkedListener);
                }
            }
        });
    }

    private void sendCloseupEnable(int enable) {
        if (camera != null)
            camera.sendIOCtrl(830, AVIOCTRLDEFs.Tcis_EnableCloseup.parseContent(0, enable));
    }

    private void queryCloseupState() {
        if (camera != null)
            camera.sendIOCtrl(844, AVIOCTRLDEFs.Tcis_EnableCloseup.parseContent(0, 0));
    }

    @Override
    protected boolean onBackClick() {
        return true;
    }

    @Override
    protected void onSetupFailed() {

    }
}
