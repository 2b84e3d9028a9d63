package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.zaldefen.helper.BatteryHelper;

/**
 * The small info row over a live picture: recording mark, signal, bit rate, frame rate and
 * battery. Which items show is the user's choice per device, stored under
 * "pre_settings_<item>_uuid_" + uuid + user id (see the network data display settings).
 */
public class PlayerTopInfoView extends LinearLayout {

    private TextView recording;
    private TextView signalView;
    private TextView speedView;
    private TextView frameRateView;
    private ImageView battery;

    public PlayerTopInfoView(Context context) {
        this(context, null);
    }

    public PlayerTopInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerTopInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.views2_player_top_info, this, true);
        recording = view.findViewById(R.id.player_top_info_recording);
        signalView = view.findViewById(R.id.player_top_info_signal);
        speedView = view.findViewById(R.id.player_top_info_speed);
        frameRateView = view.findViewById(R.id.player_top_info_frame_rate);
        battery = view.findViewById(R.id.player_top_info_battery);
    }

    private boolean isOn(String item, String uuid) {
        int userId = PreferenceUtil.getInt(getContext(), "pre_user_id");
        return PreferenceUtil.getBoolean(getContext(), "pre_settings_" + item + "_uuid_" + uuid + userId);
    }

    /** Shows bit rate, signal and frame rate as chosen for this device; show false hides them. */
    public void showUI(String uuid, boolean show) {
        speedView.setVisibility(show && isOn("bitrate", uuid) ? VISIBLE : GONE);
        signalView.setVisibility(show && isOn("signal", uuid) ? VISIBLE : GONE);
        frameRateView.setVisibility(show && isOn("frame_rate", uuid) ? VISIBLE : GONE);
    }

    /** The row itself shows only when at least one item is chosen for this device. */
    public void showView(String uuid, boolean show) {
        boolean any = isOn("bitrate", uuid) || isOn("signal", uuid) || isOn("frame_rate", uuid)
                || isOn("battery", uuid) || recording.getVisibility() == VISIBLE;
        setVisibility(show && any ? VISIBLE : GONE);
    }

    public void showBattery(boolean show) {
        battery.setVisibility(show ? VISIBLE : GONE);
    }

    public void showSignalView(boolean show) {
        signalView.setVisibility(show ? VISIBLE : GONE);
    }

    /** status: 0 on battery, else charging; level in percent. */
    public void setBattery(int status, int level) {
        BatteryHelper.setBattery(battery, status, level, false);
    }

    /** A low-power device does not report charging, so only its level is drawn. */
    public void setBattery(boolean lowPower, int level, int status) {
        BatteryHelper.setBattery(battery, status, level, lowPower);
    }

    public void setFrameRate(String text) {
        frameRateView.setText(text);
    }

    public TextView getRecording() {
        return recording;
    }

    public TextView getSignalView() {
        return signalView;
    }

    public TextView getSpeedView() {
        return speedView;
    }

    public TextView getFrameRateView() {
        return frameRateView;
    }

    public ImageView getBattery() {
        return battery;
    }
}
