package com.tg.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a push message (its fields as extras) and, when direct launch is on, opens the app's
 * launcher with the message so the device list can handle it.
 */
public class AliMessageReceiver extends BroadcastReceiver {

    public static boolean directlyLaunchActivity = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessages.launch(context, intent, directlyLaunchActivity, "AliMessageReceiver");
    }
}
