/*
 * onCreate reads the device id and notification setting from the intent and fills in empty beans,
 * so later code needs no null checks. initView loads the switch and two 24-hour pickers from that
 * bean. save writes the pickers back into the same bean and posts the whole setting through
 * DeviceMessageQuery.updateSwitch, closing the screen only when the response reports success.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.Window;
import android.widget.Switch;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.message.query.DeviceMessageQuery;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.UndisturbedBean;

import java.util.Locale;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The do-not-disturb window of a device's notifications: on or off, from and to ("HH:mm"). Saving
 * sends the device's whole notification setting with the new window, as the notification screen does.
 */
public class NotifyMessageTimeSettingsActivity extends DeviceSettingsBaseActivity {
    private static final String TAG = "NotifyMessageTimeSettingsActivity";
    /**
     * 0 when the intent has no notify_device_id, and then sent as "0".
     */
    private long deviceId;
    /**
     * Never null after onCreate, nor is its undisturbed part. save changes this object in place.
     */
    private NotifyDataBean notifyData;
    private Switch undisturbedSwitch;
    private TimePicker startPicker;
    private TimePicker endPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notify_message_time);
        hideActionBar();
        deviceId = getIntent().getLongExtra("notify_device_id", 0);
        notifyData = (NotifyDataBean) getIntent().getSerializableExtra("notify_time_object");
        if (notifyData == null) {
            notifyData = new NotifyDataBean();
        }
        // A setting without a window gets an empty one, so the pickers keep their defaults and the
        // switch starts off.
        if (notifyData.getUndisturbed() == null) {
            notifyData.setUndisturbed(new UndisturbedBean());
        }
        initView();
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.notify_time_undisturbed);
        backClickEvent();
        UndisturbedBean undisturbed = notifyData.getUndisturbed();
        undisturbedSwitch = findViewById(R.id.notify_time_switch);
        startPicker = findViewById(R.id.notify_time_start);
        endPicker = findViewById(R.id.notify_time_end);
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
        // Only the exact text "on" checks the switch; null or any other value leaves it off.
        undisturbedSwitch.setChecked("on".equals(undisturbed.getOn_off()));
        show(startPicker, undisturbed.getStart());
        show(endPicker, undisturbed.getEnd());
        findViewById(R.id.notify_time_save).setOnClickListener(v -> save());
    }

    private static void show(TimePicker picker, String time) {
        // Accepts a one- or two-digit hour and two-digit minutes. "7:05" sets 7 and 5, while null,
        // "7:5" or "07-05" leave the picker untouched.
        if (time != null && time.matches("\\d{1,2}:\\d{2}")) {
            String[] hm = time.split(":");
            picker.setHour(Integer.parseInt(hm[0]));
            picker.setMinute(Integer.parseInt(hm[1]));
        }
    }

    private static String time(TimePicker picker) {
        // Zero-pads both parts, so hour 7 and minute 5 are saved as "07:05". Locale.US keeps ASCII
        // digits.
        return String.format(Locale.US, "%02d:%02d", picker.getHour(), picker.getMinute());
    }

    private void save() {
        UndisturbedBean undisturbed = notifyData.getUndisturbed();
        undisturbed.setOn_off(undisturbedSwitch.isChecked() ? "on" : "off");
        undisturbed.setStart(time(startPicker));
        undisturbed.setEnd(time(endPicker));
        JSONObject json = new JSONObject();
        json.put("device_id", String.valueOf(deviceId));
        // is_push is derived: null or empty push_params gives "0", and anything else gives "1".
        json.put("is_push", notifyData.getPush_params() == null || notifyData.getPush_params().isEmpty() ? "0" : "1");
        json.put("push_interval", String.valueOf(notifyData.getInterval()));
        json.put("push_params", notifyData.getPush_params());
        // Round-tripping through a JSON string nests undisturbed as a JSON object rather than a
        // bean.
        json.put("undisturbed", JSON.parseObject(JSON.toJSONString(undisturbed)));
        DeviceMessageQuery.updateSwitch(json).subscribe(new Observer<RxResponse<ChangeNotifyBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(RxResponse<ChangeNotifyBean> response) {
                TGToast.showToast(response.isSuccess ? R.string.setting_success : R.string.setting_fail);
                // On failure the screen stays open with the edited values, so the user can save
                // again.
                if (response.isSuccess) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors also leave the screen open with the edited values.
                TGLog.e(TAG, "save: " + e.getMessage());
                TGToast.showToast(R.string.setting_fail);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
