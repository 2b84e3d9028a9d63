package com.tg.message.msg;

import android.content.Context;
import android.util.AttributeSet;

/** The service choice as the open-service dialog lays it out. */
public class TGServiceOpenViewEx extends TGServiceOpenView {
    public TGServiceOpenViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
