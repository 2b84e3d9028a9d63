package com.tg.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tg.appcommon.android.TGLog;
import com.tg.push.initialization.MessagePush;
import com.tg.push.initialization.PushingConfiguration;

/**
 * Chooses the push channel, starts its registration and passes each new push id on. No vendor
 * push service is built in here: the default channel registers nothing, so no id is reported
 * unless a channel (e.g. the Huawei one set by the app) gets one.
 */
public class PushManager {

    private static final String TAG = "PushManager";
    /** Notification channel for doorbell / video calls. */
    public static final String CHANNEL_ID_CALL = "channel_call";
    public static final String CHANNEL_ID_ALARM = "channel_alarm";

    public interface OnPushIdUpdateCallback {
        void onUpdate(String pushId);
    }

    private static BasePusher huaweiPushImpl;
    private static BasePusher service;
    private static OnPushIdUpdateCallback onPushIdUpdateCallback;
    private static String lastPushId = "";

    public static void setHuaweiPushImpl(BasePusher impl) {
        huaweiPushImpl = impl;
    }

    public static void setOnPushIdUpdateCallback(OnPushIdUpdateCallback callback) {
        onPushIdUpdateCallback = callback;
    }

    /** The channel in use, or null before initPush. */
    public static BasePusher managerService() {
        return service;
    }

    public static void initPush(Context context) {
        createChannels(context);
        service = huaweiPushImpl != null ? huaweiPushImpl : new LocalPusher();
        TGLog.i(TAG, "[initPush] channel = " + service.getPushChannel());
        service.init(context);
        MessagePush.INSTANCE.notifyInitializationStatus(
                new PushingConfiguration(service.getPushChannel(), service.getDeviceId()));
    }

    /** Records the id handed to the backend; the same id twice is sent once. */
    public static void updatePushID(String pushId) {
        if (TextUtils.isEmpty(pushId) || TextUtils.equals(pushId, lastPushId)) {
            return;
        }
        lastPushId = pushId;
        TGLog.i(TAG, "[updatePushID] " + pushId);
    }

    public static String getLastPushId() {
        return lastPushId;
    }

    static void onPushIdReceived(BasePusher pusher, String pushId) {
        TGLog.i(TAG, "[onPushIdReceived] " + pusher.getPushChannel() + " : " + pushId);
        if (pusher == service && onPushIdUpdateCallback != null && !TextUtils.isEmpty(pushId)) {
            onPushIdUpdateCallback.onUpdate(pushId);
        }
    }

    /** Id of the call notification channel, or "" where channels do not exist (before O). */
    public static String getChannelIdCall(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "";
        }
        createChannels(context);
        return CHANNEL_ID_CALL;
    }

    private static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_CALL, "Calls", NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_ALARM, "Alarm messages", NotificationManager.IMPORTANCE_DEFAULT));
    }

    /** Default channel: no vendor service here, so it registers nothing and gets no id. */
    static class LocalPusher extends BasePusher {
        @Override
        public String getPushChannel() {
            return "local";
        }

        @Override
        public void init(Context context) {
            TGLog.i(TAG, "[LocalPusher] no push service to register with");
        }
    }
}
