package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The panel shown in place of the playback list when it cannot be loaded (no network, or no cloud
 * service); the content is the error view's.
 */
public class ACCameraShowWiFiErrorView extends ACCameraShowErrorView {

    public ACCameraShowWiFiErrorView(Context context) {
        this(context, null);
    }

    public ACCameraShowWiFiErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ACCameraShowWiFiErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
