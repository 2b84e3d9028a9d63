package com.tg.app.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.PushEventBean;
import com.tg.push.PushMessages;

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

    /** Opens the call screen for a doorbell press (rung at its start_ts), else the player, for a pushed message (its fields in extraMapStr) of the device. */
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
        TGBusiness.getMessageModule().onMessageItemClick(activity, item, deviceItem, deviceItem == null ? null : deviceItem.des_key);
    }
}
