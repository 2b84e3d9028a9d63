package com.tg.app.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brirolin.feature.device.query.DeviceQuery;
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.PushEventBean;
import com.tg.push.PushMessages;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The app's own push channel: a received message goes to the launcher like the vendor channels
 * do, and the device list then opens the message it names (openNotificationActivity): a doorbell
 * press rings (the call screen), any other message plays.
 */
public class BrirolinMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "MessagePush_BrirolinMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessages.launch(context, intent, true, TAG);
    }

    /** Opens the call screen for a doorbell press (rung at its start_ts), else the player, for a pushed message (its fields in extraMapStr) of the device (read by the message's uuid when none is handed). */
    public static void openNotificationActivity(Activity activity, PushEventBean eventBean, DeviceItem deviceItem, boolean fromNotification, String extraMapStr) {
        MessageDataBean.ItemsBean item = JSON.parseObject(extraMapStr, MessageDataBean.ItemsBean.class);
        TGLog.i(TAG, "[openNotificationActivity] " + eventBean.uuid + " " + eventBean.message_type + " fromNotification = " + fromNotification);
        if (item == null) {
            return;
        }
        if (TextUtils.equals(item.getTag(), "doorbell")) {
            VideoChatRequestDistribution.launch(activity, eventBean.uuid, item.getStart_ts(), extraMapStr);
            return;
        }
        if (deviceItem == null) {
            // the device list hands on no device while its list is still empty: the player gets the message's device
            DeviceQuery.INSTANCE.querySingleFull(eventBean.uuid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> play(activity, item, resp.content), e -> play(activity, item, null));
            return;
        }
        play(activity, item, deviceItem);
    }

    private static void play(Activity activity, MessageDataBean.ItemsBean item, DeviceItem deviceItem) {
        TGBusiness.getMessageModule().onMessageItemClick(activity, item, deviceItem, deviceItem == null ? null : deviceItem.des_key);
    }
}
