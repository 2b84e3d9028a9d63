package com.tg.message.msg;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.data.bean.DeviceItem;
import com.tg.message.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The alarm message screen on its own (from the device list, a device card or the device page):
 * hosts MessageFragment with its top bar. Extras: "ext_event_devices" (the devices to list
 * messages of), "ext_message_device" (the device chosen at start), "ext_message_device_enable".
 */
public class MessageActivity extends BaseActivity {

    private MessageFragment messageFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homemsg_activity_message);
        initView();
    }

    @Override
    protected void initView() {
        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.homemsg_message_container);
        if (messageFragment == null) {
            messageFragment = MessageFragment.newInstance(fragmentArgs(), true);
            getSupportFragmentManager().beginTransaction().replace(R.id.homemsg_message_container, messageFragment).commitNow();
        }
    }

    /** The intent's extras, with the device list as the fragment reads it (a parcelable list). */
    private Bundle fragmentArgs() {
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        Serializable devices = getIntent().getSerializableExtra("ext_event_devices");
        if (devices instanceof List && !(devices instanceof ArrayList)) {
            ArrayList<Parcelable> list = new ArrayList<>();
            for (Object o : (List<?>) devices) {
                if (o instanceof DeviceItem) {
                    list.add((DeviceItem) o);
                }
            }
            args.putParcelableArrayList("ext_event_devices", list);
        }
        return args;
    }

    @Override
    public void onBackPressed() {
        if (messageFragment != null && messageFragment.onBackKeyClicked()) {
            return;
        }
        super.onBackPressed();
    }
}
