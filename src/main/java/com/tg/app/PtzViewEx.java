/*
 * A LinearLayout that inflates one of three lamp layouts into itself and exposes the PtzView and
 * SpeakingView found inside it. Only the (Context, int) constructor sets layoutType; the other
 * constructors always get the horizontal layout.
 */
package com.tg.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zaldefen.view.PtzView;
import com.tg.app.R;
import com.tg.lamp.view.SpeakingView;

public class PtzViewEx extends LinearLayout {

    private int layoutType = 0;

    private SpeakingView speakingView;
    private PtzView ptzControlView;

    public PtzViewEx(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PtzViewEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtzViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public PtzViewEx(Context context, int layoutType) {
        super(context);
        this.layoutType = layoutType;
        inflateLayout(context);
    }

    public PtzView getPtzControlView() {
        return ptzControlView;
    }

    public SpeakingView getSpeakingView() {
        return speakingView;
    }

    private void inflateLayout(Context context) {
        // A layoutType of 1 selects layout_lamp_ver and 2 selects layout_lamp_ptz; 0 or any other
        // value keeps layout_lamp_hor.
        int layoutId = R.layout.layout_lamp_hor;
        if (layoutType == 1) {
            layoutId = R.layout.layout_lamp_ver;
        } else if (layoutType == 2) {
            layoutId = R.layout.layout_lamp_ptz;
        }
        // With attachToRoot set to true the inflated views become children of this view, and the
        // returned root is this view itself.
        View rootView = LayoutInflater.from(context).inflate(layoutId, this, true);
        ptzControlView = rootView.findViewById(R.id.ptz_direction);
        speakingView = rootView.findViewById(R.id.view_speaking);
    }
}
