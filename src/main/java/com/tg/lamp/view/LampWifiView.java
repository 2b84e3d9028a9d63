/*
 * Control panel for a Wi-Fi lamp: a light switch with a brightness seek bar, a delay-close switch
 * and an AI auto-close switch. Each switch click goes through a LampViewClickListener, which
 * reports whether the device is connected; only then is the clicked switch passed on, otherwise
 * its checked state is inverted. updateUI pushes device state into all controls at once.
 * setLightText rebuilds the light switch label from the switch and the seek bar, so it must run
 * after either changes.
 */
package com.tg.lamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zaldefen.view.SettingItemSwitchView;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.listener.LampViewClickListener;
import com.tg.lamp.R;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;

import java.math.BigDecimal;

public class LampWifiView extends LinearLayout {

    public LampWifiView(Context context) {
        super(context);
        initView(context);
    }

    public LampWifiView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LampWifiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private SettingItemSwitchView lightStateView;
    private SettingItemSwitchView delayCloseView;
    private SettingItemSwitchView aiAutoCloseView;

    private RangeSeekBar lightSeekBar;
    private RelativeLayout seekBarBackground;
    /**
     * Null until setOnClickListener is called; while null, switch clicks are ignored here.
     */
    private LampViewClickListener listener;

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.lamp_wifi_light, this, true);

        lightStateView = view.findViewById(R.id.lamp_wifi_light_state);
        lightSeekBar = view.findViewById(R.id.sb_single);
        delayCloseView = view.findViewById(R.id.lamp_wifi_light_delay_close);
        aiAutoCloseView = view.findViewById(R.id.lamp_wifi_light_ai);
        seekBarBackground = view.findViewById(R.id.rl_sb_single_bkg);

        lightStateView.setSwitchOnClickListener((View v) -> {
            onLightStateClick(v);
        });
        delayCloseView.setSwitchOnClickListener((View v) -> {
            onDelayCloseClick(v);
        });

        aiAutoCloseView.setSwitchOnClickListener((View v) -> {
            onAiSwitchClick(v);
        });
    }

    private void onAiSwitchClick(View view) {
        // All three click handlers follow one rule: with a connected listener the switch is
        // forwarded as the clicked view, and when disconnected its checked state is inverted and
        // nothing is sent.
        if (listener != null) {
            if (this.listener.isConnected()) {
                this.listener.onClick(aiAutoCloseView);
            } else {
                aiAutoCloseView.setChecked(!aiAutoCloseView.isChecked());
            }
        }
    }

    private void onDelayCloseClick(View v) {
        if (listener != null) {
            if (this.listener.isConnected()) {
                this.listener.onClick(delayCloseView);
            } else {
                delayCloseView.setChecked(!delayCloseView.isChecked());
            }
        }
    }

    private void onLightStateClick(View v) {
        if (listener != null) {
            if (this.listener.isConnected()) {
                this.listener.onClick(lightStateView);
                // Read after the listener runs, so visibility follows whatever checked state the
                // listener leaves; the seek bar area is shown only while the light is on.
                seekBarBackground.setVisibility(lightStateView.isChecked() ? VISIBLE : GONE);
                setLightText();
            } else {
                lightStateView.setChecked(!lightStateView.isChecked());
            }
        }
    }

    public int getProgress() {
        // Rounds the left thumb's value to one decimal place, half up, then drops the decimal:
        // 42.96 becomes 43.0 and so 43, while 42.7 stays 42.7 and gives 42.
        BigDecimal bigDecimal = new BigDecimal(
                lightSeekBar.getLeftSeekBar().getProgress());
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.intValue();
    }

    /**
     * Returns false for an id that matches none of the three switches.
     */
    public boolean isCheck(int id) {
        if (id == lightStateView.getId()) {
            return lightStateView.isChecked();
        }
        if (id == delayCloseView.getId()) {
            return delayCloseView.isChecked();
        }
        if (id == aiAutoCloseView.getId()) {
            return aiAutoCloseView.isChecked();
        }
        return false;
    }

    /**
     * The label is the txt_light string followed, in parentheses, by the percentage such as 80%
     * when the light is on, or the text_mode_close string when it is off.
     */
    public void setLightText() {
        String old = ResourcesUtil.getString(R.string.txt_light) + "(";
        if (lightStateView.isChecked()) {
            old += getProgress();
            old += "%";
        } else {
            old += ResourcesUtil.getString(R.string.text_mode_close);
        }
        old += ")";
        lightStateView.setText(old);
    }

    public void setProgress(int value) {
        // The label is refreshed after the bar moves because setLightText reads getProgress.
        lightSeekBar.setProgress(value);
        setLightText();
    }

    public void updateUI(boolean lightState, boolean aiState, boolean delayCloseState, int light, boolean lampWifiCheck) {
        lightStateView.setChecked(lightState);
        delayCloseView.setChecked(delayCloseState);
        aiAutoCloseView.setChecked(aiState);
        // The seek bar is set before setLightText runs at the end, so the label shows the new
        // value.
        lightSeekBar.setProgress(light);
        seekBarBackground.setVisibility(lightState ? VISIBLE : GONE);
        // lampWifiCheck true hides the AI auto-close switch; the other switches keep their
        // visibility.
        aiAutoCloseView.setVisibility(lampWifiCheck ? GONE : VISIBLE);
        setLightText();
    }

    /**
     * Overloads View.setOnClickListener; this listener receives switch clicks and answers the
     * connection check.
     */
    public void setOnClickListener(LampViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Drag events go straight to the seek bar's listener; this class adds no handling, so the
     * label changes only through setProgress, updateUI or a light switch click.
     */
    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        lightSeekBar.setOnRangeChangedListener(listener);
    }

    public boolean iisDelayCloseViewCheck() {
        return delayCloseView.isChecked();
    }

    /**
     * These id helpers match a view id against each switch, such as the view passed to
     * LampViewClickListener.onClick.
     */
    public boolean isAiAutoCloseView(int id) {
        return id == aiAutoCloseView.getId();
    }

    public boolean isAiAutoCloseViewCheck() {
        return aiAutoCloseView.isChecked();
    }

    public boolean isDelayCloseView(int id) {
        return id == delayCloseView.getId();
    }

    public boolean isLightStateView(int id) {
        return id == lightStateView.getId();
    }

    public boolean isLightStateViewCheck() {
        return lightStateView.isChecked();
    }
}
