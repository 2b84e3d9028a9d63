/*
 * The ad slot under the playback timeline. Ads load nothing (no fill), so the slot stays empty.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CloudAdView extends FrameLayout {

    public CloudAdView(Context context) {
        this(context, null);
    }

    public CloudAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
