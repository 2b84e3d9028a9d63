/*
 * Broadcast receiver that passes each intent to PushMessages.launch under its own log tag.
 */
package com.tg.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Same as AliMessageReceiver, for the Xiaomi channel. */
public class XiaoMiPushReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by all instances; while false, messages are only logged.
     */
    public static boolean directlyLaunchActivity = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessages.launch(context, intent, directlyLaunchActivity, "XiaoMiPushReceiver");
    }
}
