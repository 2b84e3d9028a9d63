/*
 * Lets the user choose off, event or continuous recording for a camera. The list starts from
 * deviceInfo.recordType. A tap sends command 784 with the tapped index as the mode. The checkmark,
 * deviceInfo and the settings broadcast change only when a 785 reply arrives with zero at data[3].
 * Leaving through the back button returns deviceInfo, possibly updated, as the result, and the
 * camera listener is registered only while the page is in front.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welveto.custom.base.SettingData;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

public class RecordModeActivity extends DeviceSettingsBaseActivity implements OnICameraListener {


    /**
     * 用于显示录像模式列表
     */
    private ArrayList<SettingData> settingList = new ArrayList<>();

    /**
     * item列表适配器
     */
    private SettingAdapter adapter;

    /**
     * log
     */
    private static final String TAG = "CloudResolutionActivity";

    /**
     * 上个界面传过来的设备信息
     */
    private DeviceSettingsInfo deviceInfo;//设备信息类，需要从intent中获取

    /**
     * 设备实例
     */
    private Camera camera;

    /**
     * 保存选中的录像模式，在接收到下位机的应答时，用作同步到deviceInfo
     */
    private int pendingVideoMode = 0;
    /**
     * Row tapped last, applied by setFlag only when the reply arrives; a second tap before the
     * reply overwrites it together with pendingVideoMode.
     */
    private int selectedIndex;

    /**
     * 界面初始化，记录现在所选择的索引
     */
    private void initSettingList() {

        // Uses the adapter built in initView, so it must run after it. Row index equals record
        // type (0 close, 1 event, 2 continuous); a value outside 0..2 leaves every row unchecked.
        int videoMode = deviceInfo.recordType;
        SettingData item_key1 = new SettingData(getString(R.string.close), 0);
        SettingData item_key2 = new SettingData(getString(R.string.event_record), 0);
        SettingData item_key3 = new SettingData(getString(R.string.continuous_record), 0);
        settingList.add(item_key1);
        settingList.add(item_key2);
        settingList.add(item_key3);
        if (videoMode >= 0 && videoMode < settingList.size()) {
            settingList.get(videoMode).setFlag(1);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击后将此次选择设置为1，其他的选项设置为0
     *
     * @param position 需要设置为1的item在列表的索引
     */
    private void setFlag(int position) {
        // Single selection: only the given row is flagged 1, and the adapter redraws.
        for (int i = 0; i < settingList.size(); i++) {
            if (i == position) {
                settingList.get(i).setFlag(1);
            } else {
                settingList.get(i).setFlag(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetupFailed() {

    }


    /**
     * 初始化界面，对topbar和listview设置内容
     */
    @Override
    public void initView() {

        //topbar
        RelativeLayout topbar = findViewById(R.id.toolbar);
        TextView title = topbar.findViewById(R.id.device_name);
        title.setText(getString(R.string.record_mode));
        ImageButton back = topbar.findViewById(R.id.back_toolbar);
        ListView listView = findViewById(R.id.record_mode);
        adapter = new SettingAdapter(settingList, RecordModeActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list is not changed here; startSendui is paired with completeSend in the
                // reply handler.
                selectedIndex = i;
                startSendui();
                // Each row sends its own index as the mode, so reordering the rows would change
                // the modes sent.
                switch (i) {
                    case 0:
                        setVideoMode(0);
                        break;
                    case 1:
                        setVideoMode(1);
                        break;
                    case 2:
                        setVideoMode(2);
                        break;
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });

    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("settings_ext_device_info",deviceInfo);
        // Result code 0 returns the device info under the same extra key it arrived with.
        setResult(0,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record_mode);
        hideActionBar();

        //获取上个界面传过来的参数，拿到包内的设备信息类
        Intent intent = getIntent();
        // camera stays null when there is no device info or no matching camera.
        deviceInfo = intent.getParcelableExtra("settings_ext_device_info");
        if (deviceInfo == null) {
            camera = null;
        } else {
            camera = CameraHub.getInstance().getCamera(deviceInfo.uuid);
        }

        if (camera != null) {
            // Registered here and again in onResume and removed in onPause, so a reply that
            // arrives while paused is not applied and the checkmark stays on the old choice.
            camera.registerICameraListener(this);
        }
        initView();
        modifyToolBar();
        initSettingList();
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
    }

    /**
     * 监听下位机返回数据
     *
     * @param avIOCtrlMsgType 消息类型
     * @param data           内容
     */
    @Override
    public void receiveIOCtrlData(int avIOCtrlMsgType, byte[] data) {
        // Only reply type 785 with zero at index 3 is applied; the work is posted to the UI thread
        // because it touches the adapter and deviceInfo.
        if (avIOCtrlMsgType == 785
                && data[3] == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completeSend();
                    setFlag(selectedIndex);
                    // The mode stored is the one saved when the request was sent.
                    deviceInfo.recordType = pendingVideoMode;
                    sendUpdateSettingBroadcast(deviceInfo);
                }
            });
        }
    }

    /**
     * 向下位机发送录像模式
     *
     * @param mode 录像模式
     */
    public void setVideoMode(int mode) {
        // The mode is remembered before sending so the reply handler can copy it into deviceInfo;
        // the payload is built from 0, the mode and a zero byte.
        pendingVideoMode = mode;
        if (camera == null) {
            return;
        }
        camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETRECORD_REQ,
                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, mode, (byte)0));
    }

    @Override
    public void receiveUpdateConnectStates(int state) {

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

}
