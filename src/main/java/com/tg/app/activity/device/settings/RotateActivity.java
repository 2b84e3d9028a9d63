/*
 * Turns image rotation for a camera on or off with one switch. The switch starts checked when
 * deviceInfo.videoMode is 3. A click sends command 880 with mode 3 or 0, and a reply of type 881
 * with zero at data[4] confirms it, updating deviceInfo and broadcasting it. switchChecked keeps
 * the state the user asked for, which both the confirmation and onSetupFailed rely on.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

public class RotateActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private Switch rotateSwitch;
    private int pendingRotateMode;
    private boolean listenerRemovedOnPause;
    private DeviceSettingsInfo deviceInfo;//设备信息类，需要从intent中获取
    /**
     * Switch state read at the last click, which is the state being requested from the device.
     */
    private boolean switchChecked;
    /**
     * 设备实例
     */
    private Camera camera;

    @Override
    protected void onSetupFailed() {
        // Undoes the user's toggle by setting the switch to the opposite of the requested state.
        rotateSwitch.setChecked(!switchChecked);
    }

    @Override
    public void initView() {

        modifyToolBar(R.string.rotate_setting);
        rotateSwitch = (Switch) findViewById(R.id.roate_switch);
        rotateSwitch.setChecked(deviceInfo.videoMode == 3);
        rotateSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch has already toggled when onClick runs, so isChecked gives the newly
                // requested state.
                switchChecked = rotateSwitch.isChecked();
                if (!TGDevice.getInstance().isNetwork(camera)) {
                    TGToast.showToast(R.string.txt_network_anomaly);
                    // With no network, both the switch and switchChecked are reverted so they
                    // still agree.
                    rotateSwitch.setChecked(!switchChecked);
                    switchChecked = !switchChecked;
                    return;
                }

                // Checked sends 3 and unchecked sends 0, the same values the initial state is
                // compared against.
                if (switchChecked) {
                    setRotate(3);
                } else {
                    setRotate(0);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rotate);
        hideActionBar();

        Intent intent = getIntent();
        deviceInfo = intent.getParcelableExtra("settings_ext_device_info");
        if (deviceInfo == null) {
            camera = null;
        } else {
            camera = CameraHub.getInstance().getCamera(deviceInfo.uuid);
        }

        if (camera != null) {
            // Registers for replies and starts a connection so the command can be delivered.
            camera.registerICameraListenerAndConnect(this);
        }
        initView();
        this.backClickEvent();
    }

    @Override
    public void receiveIOCtrlData(int avIOCtrlMsgType, byte[] data) {
        if (avIOCtrlMsgType == 881
                && data[4] == 0) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Applies the confirmed state and copies the pending mode into deviceInfo
                    // before broadcasting it.
                    rotateSwitch.setChecked(switchChecked);
                    completeSend();
                    deviceInfo.videoMode = pendingRotateMode;
                    sendUpdateSettingBroadcast(deviceInfo);

                }
            });
        }
    }

    /**
     * 向下位机发送旋转模式
     *
     * @param mode 旋转模式
     */
    public void setRotate(int mode) {
        // With no camera the click sends nothing, and the switch stays in its toggled position.
        if (null != camera) {
            pendingRotateMode = mode;
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETVIDEOMODE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, mode, (byte)0));
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("state = " + state);

    }

    @Override
    protected boolean onBackClick() {
        return true;
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listenerRemovedOnPause && camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
        listenerRemovedOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed while the page is paused and registered again on resume.
        if (camera != null) {
            camera.unregisterICameraListener(this);
            listenerRemovedOnPause = true;
        }
    }
}
