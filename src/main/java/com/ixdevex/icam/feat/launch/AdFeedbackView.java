/*
 * A TextView styled in code as a button: white centred text on translucent black, with padding
 * scaled to screen density. Taps go to whichever listener was set last. The stored AdInfo is only
 * kept and handed back by getAdInfo.
 */
package com.ixdevex.icam.feat.launch;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixdevex.icam.feat.advert.AdInfo;

/**
 * "Feedback" button laid over a shown ad. It keeps the ad it belongs to and tells the listener
 * when it is tapped; the screen then closes the ad.
 */
public class AdFeedbackView extends TextView {

    public interface AdFeedbackViewListener {
        void onAdFeedbackClick();
    }

    private AdInfo adInfo;
    private AdFeedbackViewListener listener;

    public AdFeedbackView(Context context) {
        this(context, null);
    }

    public AdFeedbackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Text given in the layout is kept; only missing or empty text gets the default.
        if (getText() == null || getText().length() == 0) {
            setText("Feedback");
        }
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // The top byte 0x99 is the alpha, so the black background is partly see-through.
        setBackgroundColor(0x99000000);
        // 8 dp converted to pixels: at density 3 the padding is 24 px left and right and 12 px top
        // and bottom.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setOnClickListener(v -> {
            // Taps do nothing until a listener is set.
            if (listener != null) {
                listener.onAdFeedbackClick();
            }
        });
    }

    public void setAdFeedbackViewListener(AdFeedbackViewListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the ad and the listener together; a null listener makes taps do nothing again.
     */
    public void setAdFeedbackViewListener(AdInfo adInfo, AdFeedbackViewListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }

    public void setAdFeedData(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }
}
