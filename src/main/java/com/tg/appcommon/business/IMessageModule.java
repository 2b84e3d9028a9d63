/*
 * Declares message-side operations that a business module supplies to shared code, with results
 * typed loosely as Object.
 */
package com.tg.appcommon.business;

import android.app.Activity;

import com.tg.appcommon.router.IBusinessModule;

import java.util.List;

public interface IMessageModule extends IBusinessModule {
    /**
     * Constant keys, so that code which writes and code which reads these values use identical
     * strings.
     */
    public static final String EXT_DEVICE_DES = "ext_device_des_key";
    public static final String EXT_EVENT_DEVICES = "ext_event_devices";
    public static final String EXT_EVENT_MESSAGE = "ext_event_message";
    public static final String EXT_MESSAGE_DEVICE = "ext_message_device";
    public static final String EXT_MESSAGE_DEVICE_AI_ENABLE = "ext_message_device_enable";

    void createNativeHelper(int i, int i2);

    Object getDeviceSettingsInfo();

    List<Integer> getEventArrs(String eventTypes);

    Object getMessageFilter();

    void onMessageItemClick(Activity activity, Object message, Object device, String desKey);
}
