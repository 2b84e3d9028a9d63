package com.tg.app.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.business.IMessageModule;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.MessageFilter;
import com.tg.data.helper.ObjectBoxHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's IMessageModule: the stores the message screens read and where a tapped message
 * opens. Registered with TGModuleRouter when the app starts (TGSdkHelper).
 */
public class MessageModule implements IMessageModule {
    private static final String TAG = "MessageModule";
    static final String MESSAGE_PLAY = "com.tg.message.msg.NewMessagePlayActivity";

    @Override
    public void createNativeHelper(int i, int i2) {
        TGLog.i(TAG, "createNativeHelper " + i + ", " + i2);
    }

    /** The store of device settings (a Box of DeviceSettingsInfo). */
    @Override
    public Object getDeviceSettingsInfo() {
        return ObjectBoxHelper.boxFor(DeviceSettingsInfo.class);
    }

    /** Event type numbers from a list such as "1,2,5". */
    @Override
    public List<Integer> getEventArrs(String eventTypes) {
        List<Integer> result = new ArrayList<>();
        if (TextUtils.isEmpty(eventTypes)) {
            return result;
        }
        for (String part : eventTypes.split(",")) {
            try {
                result.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                TGLog.i(TAG, "not an event type: " + part);
            }
        }
        return result;
    }

    /** The store of message filters (a Box of MessageFilter). */
    @Override
    public Object getMessageFilter() {
        return ObjectBoxHelper.boxFor(MessageFilter.class);
    }

    /** Plays a tapped message of a device. */
    @Override
    public void onMessageItemClick(Activity activity, Object message, Object device, String desKey) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, MESSAGE_PLAY);
        if (message instanceof Parcelable) {
            intent.putExtra(EXT_EVENT_MESSAGE, (Parcelable) message);
        }
        if (device instanceof Parcelable) {
            intent.putExtra("ext_device_info", (Parcelable) device);
            // the player's data holder reads the device under this key
            intent.putExtra("EXT_DEVICE", (Parcelable) device);
        }
        intent.putExtra(EXT_DEVICE_DES, desKey);
        activity.startActivity(intent);
    }
}
