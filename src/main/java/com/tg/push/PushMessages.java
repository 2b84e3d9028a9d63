/*
 * Forwards a received push intent to the app's launcher activity. It only does so when the intent
 * passes TGPushUtils.isIntentContainsVivoMessage and direct launch is on; every other case just
 * logs under the caller's tag and returns.
 */
package com.tg.push;

import android.content.Context;
import android.content.Intent;

import com.tg.appcommon.android.TGLog;

/** Hands a received push message to the app's launcher activity as intent extras. */
public final class PushMessages {

    private PushMessages() {
    }

    public static void launch(Context context, Intent message, boolean directly, String tag) {
        if (message == null || !TGPushUtils.isIntentContainsVivoMessage(message)) {
            TGLog.i(tag, "[onReceive] no message");
            return;
        }
        if (!directly) {
            TGLog.i(tag, "[onReceive] direct launch off");
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            TGLog.i(tag, "[onReceive] no launcher");
            return;
        }
        // Copies every extra of the push intent onto the launch intent, so the launcher activity
        // reads the message fields under the same keys.
        launch.putExtras(message);
        // A receiver's context is not an activity, so starting an activity from it needs a new
        // task.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
