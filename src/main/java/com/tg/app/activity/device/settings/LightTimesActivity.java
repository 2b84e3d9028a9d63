/*
 * Lists a device's timer tasks (TimeActionBean) read from the camera and lets the user switch,
 * add, edit or delete them. The camera is looked up by the settings uuid and this activity
 * registers as its listener; on resume, or when the connection reaches the connected state, the
 * list is requested, and the reply on channel 1163 is parsed into beans that replace
 * timeActionList on the UI thread. Switching an item or submitting in delete mode sends the whole
 * list through CameraHelper.sendCMDTimerTask; in delete mode, a set result of type 1160 with
 * result 0 then removes the selected items locally. oldState serves as the per-item selection flag
 * (1 selected), driving the select-all icon and the submit button.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welveto.custom.R;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.TimeActionAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.TimeActionBean;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 设置-灯光设置 -时间表
 */
public class LightTimesActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    public final static String TAG = "LightTimesActivity";
    public final static String ADD_TIME_ACTION_BEAN_LIST = "add_time_action_bean_list";
    public final static String ADD_TIME_ACTION_BEAN_POSITION = "add_time_action_bean_position";

    /**
     * Final and shared with the adapter; it is only cleared and refilled, so the adapter keeps
     * seeing the same instance.
     */
    public final ArrayList<TimeActionBean> timeActionList = new ArrayList<>();
    public TimeActionAdapter adapter;

    public LinearLayout emptyLayout;
    public ListView timeList;

    public ImageButton selectButton;
    public ImageButton backButton;
    public Button submitButton;


    public DeviceSettingsInfo settingsInfo;
    public DeviceItem deviceItem;
    public Camera camera;


    private void getIntentData() {
        Intent intent = getIntent();
        settingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        deviceItem = intent.getParcelableExtra("ext_device_info");
        // camera stays null when no settings were passed; then no listener is registered and
        // onResume requests nothing.
        camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);

        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
    }


    @Override
    public void initView() {
        emptyLayout = findViewById(com.tg.app.R.id.ll_data_empty);
        initToolbarButtons();

        adapter = new TimeActionAdapter(timeActionList, this);
        adapter.setOnCheckedChangeListener(new TimeActionAdapter.OnTimeActionCheckedChangeListener() {
            @Override
            public void onCheckImageClick(int position, boolean isCheck) {
                // The bounds check skips callbacks whose position no longer fits the list, for
                // example after it was replaced by a new reply.
                if (position > -1 && position < timeActionList.size()) {
                    if (isCheck) {
                        // The select-all icon shows as selected only once every item has oldState
                        // 1.
                        timeActionList.get(position).oldState = 1;
                        //Check Select All
                        if (isAllItemsSelected()) {
                            selectButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_yes));
                        } else {
                            selectButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_common_unselected));
                        }
                    } else {
                        timeActionList.get(position).oldState = 0;
                        selectButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_common_unselected));
                    }
                    updateSubmitState();
                }
            }

            @Override
            public void onCheckedChanged(int position, boolean isChecked) {
                if (position > -1 && position < timeActionList.size()) {
                    timeActionList.get(position).state = (short) (isChecked ? 1 : 0);
                    // Switching an item also clears its selection flag, and the whole list, with
                    // the new state, is sent to the camera.
                    timeActionList.get(position).oldState = 0;
                    CameraHelper.sendCMDTimerTask(camera, timeActionList);
                }
            }

            @Override
            public void onItemClick(int position) {
                TGLog.d(TAG, "position = " + position);
                // Taps open the edit screen only outside delete mode, where taps are used for
                // selection.
                if (!adapter.isDeleteMode()&&position > -1 && position < timeActionList.size()){
                        openAddTimeAction(position);
                }
            }
        });
        timeList = findViewById(com.tg.app.R.id.time_list);
        timeList.setAdapter(adapter);
        submitButton = findViewById(com.tg.app.R.id.detection_area_submit);
        submitButton.setOnClickListener(v -> onSubmitClick(v));
    }

    public final void initToolbarButtons() {
        selectButton = findViewById(com.tg.app.R.id.toolbar_select);
        backButton = findViewById(com.tg.app.R.id.back_toolbar);
        selectButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_time_delete));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode this button toggles select-all: if every item is selected all are
                // cleared, otherwise all become selected; for example with 3 items and 2 selected,
                // all 3 end up selected.
                if (adapter.isDeleteMode()) {
                    backButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_close_lockbell));
                    if (isAllItemsSelected()) {
                        selectButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_common_unselected));
                        for (TimeActionBean timeActionBean : timeActionList) {
                            timeActionBean.oldState = 0;
                        }

                    } else {
                        selectButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_yes));
                        for (TimeActionBean timeActionBean : timeActionList) {
                            timeActionBean.oldState = 1;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    //Change to delete mode;
                    adapter.setDeleteMode(true);
                    backButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_close_lockbell));
                    selectButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_common_unselected));
                    // Entering delete mode turns the submit button into a red delete-selected
                    // button.
                    submitButton.setBackground(ResourcesUtil.getDrawable(R.drawable.global_rounded_btn_red_background));
                    submitButton.setText(R.string.message_delete_selected);
                }

                // Recomputed after either branch, so on entering delete mode the button stays
                // disabled until an item carries oldState 1.
                if (adapter.isDeleteMode()) {
                    updateSubmitState();
                }
            }
        });
    }

    @Override
    public boolean onBackClick() {
        // In delete mode back only leaves delete mode and returns false; only when true is
        // returned is the camera listener dropped here.
        if (adapter.isDeleteMode()) {
            exitDeleteMode();
            return false;
        }
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }

        return true;
    }

    public final void exitDeleteMode() {
        adapter.setDeleteMode(false);
        resetToolbar();
        //清楚所有选中状态
        for (TimeActionBean timeActionBean : timeActionList) {
            timeActionBean.oldState = 0;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新提交按钮的状态
     */
    public final void updateSubmitState() {
        // Enabled only when at least one item is selected; an empty list leaves it disabled and
        // dimmed to 0.4 alpha.
        boolean isEnable = false;
        for (TimeActionBean timeActionBean : timeActionList) {
            if (timeActionBean.oldState == 1) {
                isEnable = true;
                break;
            }
        }
        submitButton.setEnabled(isEnable);
        submitButton.setAlpha(isEnable ? 1.0f : 0.4f);
    }

    public final void resetToolbar() {
        backButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_back_btn));
        selectButton.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_time_delete));
        //设置按钮
        submitButton.setBackground(ResourcesUtil.getDrawable(R.drawable.global_rounded_btn_background));
        submitButton.setText(R.string.add);
        submitButton.setEnabled(true);
        submitButton.setAlpha(1.0f);
        // The select button is hidden when the list is empty, since there is nothing to delete.
        selectButton.setVisibility(timeActionList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void onSubmitClick(View view) {
        if (adapter.isDeleteMode()) {
            // timeActionList is sent as it is; the selected items are removed locally only when
            // receiveIOCtrlData gets a 1160 result of 0.
            CameraHelper.sendCMDTimerTask(camera, timeActionList);
        } else {
            //Add time action
            if (timeActionList.size() >= 10) {
                // At most 10 entries: with 10 or more listed, the add screen does not open.
                TGToast.showToast(R.string.max_time_action_over);
                return;
            }
            openAddTimeAction(-1);
        }
    }

    /**
     * An empty list counts as all selected, because the loop finds no item with oldState other
     * than 1.
     */
    public final boolean isAllItemsSelected() {
        for (TimeActionBean timeActionBean : timeActionList) {
            if (timeActionBean.oldState != 1) {
                return false;
            }
        }
        return true;
    }

    public final void openAddTimeAction(int position) {
        Intent intent = new Intent(this, AddTimeActionActivity.class);
        // The add screen gets the full list and a position (-1 on the add path); no result is read
        // back here, and the list is refreshed by the request made in onResume.
        intent.putExtra(ADD_TIME_ACTION_BEAN_LIST, timeActionList);
        intent.putExtra(ADD_TIME_ACTION_BEAN_POSITION, position);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        startActivity(intent);
    }


    public final void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(com.tg.app.R.layout.activity_times);
        // initView runs before getIntentData so the adapter and views exist before the camera
        // listener can deliver data.
        initView();
        getIntentData();
        backClickEvent();

    }


    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onSetupFailed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters again here to cover exits that do not go through onBackClick.
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TGLog.d(TAG, "CameraHelper.onResume camera = " + camera);
        if (camera != null) {
            TGLog.d(TAG, "CameraHelper.onResume camera.isConnected() = " + camera.isConnected());
            // When already connected the list is requested at once; otherwise connect() is called
            // and receiveUpdateConnectStates requests it on reaching the connected state.
            if (camera.isConnected()) {
                requestTimeData();
            } else {
                camera.connect();
            }
        }

    }


    @Override
    public void receiveIOCtrlData(int sessionChannel, byte[] data) {
        // 1163: 定时任务列表; 1: 命令执行结果
        if (sessionChannel == 1163) {
            parseTimeActionList(data);
        } else if (sessionChannel == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT && data != null && data.length >= 8) {
            // A result payload holds two little-endian ints, the command type at offset 0 and the
            // result at offset 4; payloads shorter than 8 bytes are ignored.
            int type = Packet.byteArrayToInt_Little(data, 0);
            int result = Packet.byteArrayToInt_Little(data, 4);
            // 1160: 设置定时任务的结果
            if (type == 1160) {
                TGLog.d(TAG, "CameraHelper.TCI_CMD_SET_TIMER_TASK result = " + result);
                // Outside delete mode, a 1160 result, such as after switching an item, is only
                // logged.
                if (adapter.isDeleteMode()) {
                    if (result != 0) {
                        TGToast.showToast(R.string.camera_send_failed);
                    } else {
                        //更新列表
                        deleteSelectedItems();
                    }
                }
                TGLog.d(TAG, ResourcesUtil.getString(result == 0 ? R.string.add_success : R.string.ap_add_deivce_error));
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d(TAG, "LightTimeActivity.receiveUpdateConnectStates ... state = " + state);
        if (state == Camera.CONNECTION_STATE_CONNECTED) {
            requestTimeData();
        }
    }

    public final void requestTimeData() {
        TGLog.d(TAG, "LightTimeActivity.getTimeData ... ");
        CameraHelper.getCMDTimerTask(camera);
    }

    public final void updateEmptyView(int size) {
        emptyLayout.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        timeList.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        selectButton.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 解析时间
     */
    public final void parseTimeActionList(byte[] data) {
        final ArrayList<TimeActionBean> parsedList = new ArrayList<>();
        // The reply holds the entry count at offset 4 and entries from offset 8; null or shorter
        // data gives a count of 0, so the shown list is cleared.
        int size = data != null && data.length >= 8 ? Packet.byteArrayToInt_Little(data, 4) : 0;
        TGLog.d(TAG, "LightTimeActivity.getPresetPointsResp.size = " + size);
        int beginIndex = 8;
        // Each entry needs at least 20 bytes: its length int at +0, from
        // hour/minute/second/reserved at +4..+7, to at +8..+11, state short at +12, repeat short
        // at +14, action int at +16; for example 48 bytes with count 2 parses entries at 8 and 28.
        for (int i = 0; i < size && beginIndex <= data.length - 20; i++) {
            int entrySize = Packet.byteArrayToInt_Little(data, beginIndex);
            // Parsing stops at an entry whose declared length is under 20 or runs past the end of
            // the data, keeping the entries read so far.
            if (entrySize < 20 || entrySize > data.length - beginIndex) {
                break;
            }
            TimeActionBean timeActionBean = new TimeActionBean();
            timeActionBean.size = entrySize;
            timeActionBean.from.hour = Packet.byteArrayToByte_Little(data, beginIndex + 4);
            timeActionBean.from.minute = Packet.byteArrayToByte_Little(data, beginIndex + 5);
            timeActionBean.from.second = Packet.byteArrayToByte_Little(data, beginIndex + 6);
            timeActionBean.from.reserved = Packet.byteArrayToByte_Little(data, beginIndex + 7);
            timeActionBean.to.hour = Packet.byteArrayToByte_Little(data, beginIndex + 8);
            timeActionBean.to.minute = Packet.byteArrayToByte_Little(data, beginIndex + 9);
            timeActionBean.to.second = Packet.byteArrayToByte_Little(data, beginIndex + 10);
            timeActionBean.to.reserved = Packet.byteArrayToByte_Little(data, beginIndex + 11);
            timeActionBean.state = Packet.byteArrayToShort_Little(data, beginIndex + 12);
            timeActionBean.oldState = 0;
            timeActionBean.repeat = Packet.byteArrayToShort_Little(data, beginIndex + 14);
            timeActionBean.action = Packet.byteArrayToInt_Little(data, beginIndex + 16);
            parsedList.add(timeActionBean);
            // Advancing by the declared length skips any bytes an entry has beyond the 20 read.
            beginIndex += timeActionBean.size;
        }
        // The list is replaced on the UI thread, together with the view update that uses its size.
        final int count = parsedList.size();
        TGThreadPool.executeOnUiThread(() -> {
            timeActionList.clear();
            timeActionList.addAll(parsedList);
            updateEmptyView(count);
            notifyAdapterChanged();
        });
    }

    public final void deleteSelectedItems() {
        // The list is filtered on the calling thread, keeping items with oldState other than 1;
        // only leaving delete mode and resetting the toolbar run on the UI thread, and
        // resetToolbar hides the select button when nothing is left.
        ArrayList<TimeActionBean> unSelectedList = new ArrayList<>();
        for (TimeActionBean timeActionBean : timeActionList) {
            if (timeActionBean.oldState != 1) {
                unSelectedList.add(timeActionBean);
            }
        }
        timeActionList.clear();
        timeActionList.addAll(unSelectedList);
        TGThreadPool.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setDeleteMode(false);
                resetToolbar();
            }
        });
    }
}
