package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A frosted panel behind the player buttons: a translucent dark layer over the video.
 */
public class BlurringView extends View {

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurringView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0x99000000);
    }
}
