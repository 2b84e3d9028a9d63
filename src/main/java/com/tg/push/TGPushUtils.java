package com.tg.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/** Helpers for intents that a push notification click starts. */
public class TGPushUtils {

    /** True when the intent carries a push message (a message type under either key). */
    public static boolean isIntentContainsVivoMessage(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        return !TextUtils.isEmpty(extras.getString("message_type"))
                || !TextUtils.isEmpty(extras.getString("message_type_google"));
    }
}
