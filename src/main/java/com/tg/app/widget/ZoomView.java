package com.tg.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.appcommon.android.TGLog;

import java.util.Locale;

/**
 * The optical zoom bar of a camera picture: a seek bar from 1x to the lens's maximum factor, in
 * tenths, with the factor written beside it. Moving it reports the zoom to the listener; passing
 * the divider of a two-lens camera reports a lens change.
 */
public class ZoomView extends LinearLayout {
    private static final String TAG = "ZoomView";
    private static final int STEPS_PER_FACTOR = 10;

    private final SeekBar seekBar;
    private final TextView factorText;
    private OnCameraZoomListener listener;
    private int index;
    private float maxFactor = 1f;
    private float zoomDivider;
    private float factor = 1f;
    private float startFactor = 1f;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        factorText = new TextView(context);
        factorText.setTextColor(Color.WHITE);
        factorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(factorText);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                factor = toFactor(progress);
                updateText();
                if (listener != null) listener.onZoomChanging(factor, index);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                startFactor = factor;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                factor = toFactor(bar.getProgress());
                TGLog.d(TAG, "zoom " + startFactor + " -> " + factor + " index " + index);
                if (listener == null) {
                    return;
                }
                listener.onZoomChangeState(startFactor, factor, index);
                listener.onZoom(0, factor, true, index);
                if (zoomDivider > 0 && (startFactor >= zoomDivider) != (factor >= zoomDivider)) {
                    listener.onZoomCameraChanged(factor < zoomDivider, factor, index);
                }
            }
        });
        updateText();
    }

    public void setOnCameraZoomListener(OnCameraZoomListener listener) {
        this.listener = listener;
    }

    /** Takes the lens's range and starts at its start factor. */
    public void initZoom(DeviceFeature.ZoomFeature feature) {
        parseZoomParam(feature);
        if (feature != null) {
            setZoomFactor(feature.startAnalogZoom ? feature.startFactor : 1f);
        }
    }

    /** Takes the lens's range and divider, keeping the current factor within it. */
    public void parseZoomParam(DeviceFeature.ZoomFeature feature) {
        if (feature == null) {
            return;
        }
        index = feature.index;
        maxFactor = Math.max(1f, feature.maxFactor);
        zoomDivider = feature.zoomDivider;
        seekBar.setMax(Math.round((maxFactor - 1f) * STEPS_PER_FACTOR));
        setZoomFactor(factor);
    }

    /** Shows the factor the camera reports, within 1..max. */
    public void setZoomFactor(float value) {
        factor = Math.max(1f, Math.min(maxFactor, value));
        seekBar.setProgress(Math.round((factor - 1f) * STEPS_PER_FACTOR));
        updateText();
    }

    public float getZoomFactor() {
        return factor;
    }

    /** With a divider the bar's factor decides; without one lens 0 is near and any other far. */
    public boolean isFar(int lensesType) {
        if (zoomDivider > 0) {
            return factor >= zoomDivider;
        }
        return lensesType != 0;
    }

    public void setSeekBarEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    private float toFactor(int progress) {
        return 1f + (float) progress / STEPS_PER_FACTOR;
    }

    private void updateText() {
        factorText.setText(String.format(Locale.US, "%.1fx", factor));
    }
}
