/*
 * Shows a camera's battery state as one ImageView inside this layout. Callers push readings
 * through updateBatteryStatus, which hides the view for the -1/-1 pair. Otherwise it picks a
 * background and either a static level icon or an animated charging GIF. The last level and
 * charging state are cached, so a repeated identical reading redraws nothing.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.tg.app.R;

public class CameraBatteryStatusView extends LinearLayout {

    private Context context;
    private ImageView batteryImage;
    /**
     * Last drawn charging state and level; the charging state starts at a value no reading
     * carries, so the first reading is always drawn.
     */
    private int chargingState = Integer.MIN_VALUE;
    private int batteryLevel;

    public CameraBatteryStatusView(Context context) {
        super(context);
        setupView(context);
    }

    public CameraBatteryStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public CameraBatteryStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    /**
     * Shared by all three constructors: keeps the context for the Glide load and adds the only
     * child view.
     */
    private void setupView(Context context) {
        this.context = context;
        batteryImage = new ImageView(context);
        addView(batteryImage);
    }

    public void updateBatteryStatus(int power, int status) {

        // The pair -1/-1 means no reading; the view collapses and the cache is kept, so the next
        // reading redraws only if it differs from the last drawn one.
        if (power == -1 && status == -1) {
            setVisibility(GONE);
            return;
        } else if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }

        if (status != chargingState || this.batteryLevel != power) {

            chargingState = status;
            batteryLevel = power;

            // Status 0 uses static icons and any other value counts as charging; e.g. power 85
            // picks the 90 icon, 45 the 50 icon, 5 the 10 icon.
            if (status == 0) {
                setBackgroundResource(R.drawable.camera_player_battery_bg);
                if (power == 100) {
                    batteryImage.setImageResource(R.mipmap.icon_camera_player_battery_100);
                } else if (power >= 80) {
                    batteryImage.setImageResource(R.mipmap.icon_camera_player_battery_90);
                } else if (power >= 60) {
                    batteryImage.setImageResource(R.mipmap.icon_camera_player_battery_70);
                } else if (power >= 40) {
                    batteryImage.setImageResource(R.mipmap.icon_camera_player_battery_50);
                } else if (power >= 20) {
                    batteryImage.setImageResource(R.mipmap.icon_camera_player_battery_30);
                } else {
                    batteryImage.setImageResource(R.mipmap.icon_camera_player_battery_10);
                }
            } else {
                // A full battery while charging shows a static icon on the normal background;
                // below 100 an animated GIF is chosen, e.g. 75 → charging_70, 50 → charging_30, 10
                // → charging_0.
                if (power == 100) {
                    setBackgroundResource(R.drawable.camera_player_battery_bg);
                    batteryImage.setImageResource(R.mipmap.icon_camera_player_battery_100_charging);
                } else {
                    setBackgroundResource(R.drawable.camera_player_battery_charging_bg);

                    int gifId = R.mipmap.battery_charging_0;
                    if (power >= 70) {
                        gifId = R.mipmap.battery_charging_70;
                    } else if (power >= 30) {
                        gifId = R.mipmap.battery_charging_30;
                    }

                    Glide.with(context).asGif().load(gifId).into(batteryImage);
                }
            }
        }
    }
}
