/*
 * onCreate takes the timer list and a position from the intent: a valid position edits that entry
 * in place, and any other position creates a new entry with default values. initView loads the
 * entry's from and to times into 24-hour pickers and its action into the switch. save writes them
 * back, appends a new entry to the list, and passes the whole list and the camera to
 * CameraHelper.sendCMDTimerTask before closing without a result.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.Window;
import android.widget.Switch;
import android.widget.TimePicker;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.TimeActionBean;

import java.util.ArrayList;

/**
 * Adds a light's timed action, or edits the one at the given position (-1 adds): its time span and
 * whether the light goes on. Saving sends the whole list to the device; the list screen reads it
 * back from the device when it shows again.
 */
public class AddTimeActionActivity extends DeviceSettingsBaseActivity {
    private ArrayList<TimeActionBean> list;
    private TimeActionBean bean;
    private Camera camera;
    private TimePicker fromPicker;
    private TimePicker toPicker;
    private Switch actionSwitch;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_time_action);
        hideActionBar();
        list = (ArrayList<TimeActionBean>) getIntent().getSerializableExtra(LightTimesActivity.ADD_TIME_ACTION_BEAN_LIST);
        // A missing list is treated as empty, so the first save sends a list holding just the new
        // entry.
        if (list == null) {
            list = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(LightTimesActivity.ADD_TIME_ACTION_BEAN_POSITION, -1);
        // Out-of-range positions, including the default -1, add an entry rather than edit one.
        if (position >= 0 && position < list.size()) {
            bean = list.get(position);
        } else {
            bean = new TimeActionBean();
            bean.size = 20;
            bean.state = 1;
            bean.repeat = 0x7f;
            // A new entry starts with action 1, so the switch opens checked.
            bean.action = 1;
        }
        DeviceSettingsInfo info = getIntent().getParcelableExtra("settings_ext_device_info");
        // Without the settings extra the camera stays null, and it is still passed to the send in
        // save.
        camera = info == null ? null : CameraHub.getInstance().getCamera(info.uuid);
        initView();
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.settings_times);
        backClickEvent();
        fromPicker = findViewById(R.id.time_action_from);
        toPicker = findViewById(R.id.time_action_to);
        actionSwitch = findViewById(R.id.time_action_light_on);
        fromPicker.setIs24HourView(true);
        toPicker.setIs24HourView(true);
        fromPicker.setHour(bean.from.hour);
        fromPicker.setMinute(bean.from.minute);
        toPicker.setHour(bean.to.hour);
        toPicker.setMinute(bean.to.minute);
        actionSwitch.setChecked(bean.action == 1);
        findViewById(R.id.time_action_save).setOnClickListener(v -> save());
    }

    private void save() {
        bean.from.hour = fromPicker.getHour();
        bean.from.minute = fromPicker.getMinute();
        bean.to.hour = toPicker.getHour();
        bean.to.minute = toPicker.getMinute();
        bean.action = actionSwitch.isChecked() ? 1 : 0;
        // An edited entry is the same object taken from the list, so contains finds it and it is
        // not appended twice; a new entry goes to the end.
        if (!list.contains(bean)) {
            list.add(bean);
        }
        // The whole list is sent, not just this entry, because edits are made in place within it.
        CameraHelper.sendCMDTimerTask(camera, list);
        finish();
    }
}
