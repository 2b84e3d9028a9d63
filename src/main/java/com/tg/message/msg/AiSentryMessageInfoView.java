package com.tg.message.msg;

import android.content.Context;
import android.util.AttributeSet;

/** The info part of an AI sentry message row: the message info with the device row's tighter margins. */
public class AiSentryMessageInfoView extends NewMessageInfoView {

    public AiSentryMessageInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void adjustHeight() {
        adjustViewHeight();
    }
}
