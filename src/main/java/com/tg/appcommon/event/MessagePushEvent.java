package com.tg.appcommon.event;

import android.content.Intent;

/**
 * EventBus event with the intent a push notification started the app with.
 */
public class MessagePushEvent {
    private final Intent intent;

    public MessagePushEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
