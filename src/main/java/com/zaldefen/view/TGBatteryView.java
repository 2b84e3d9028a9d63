/*
 * Inflates its layout into this horizontal row and keeps the icon and text views in public fields;
 * setText is the one update path, hiding the row for a negative level and otherwise showing it
 * with the matching icon and a percent label.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tg.app.R;
import com.zaldefen.helper.BatteryHelper;

/**
 * A battery icon followed by the charge in percent. A level below 0 means no reading and hides
 * the view.
 */
public class TGBatteryView extends LinearLayout {

    public ImageView batteryIcon;
    public TextView textView;

    public TGBatteryView(Context context) {
        super(context);
        initViews(context);
    }

    public TGBatteryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGBatteryView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Shows the level, for example 85 as "85%" with the matching icon.
     */
    public void setText(int level) {
        // Only negative values hide the row, so a level of 0 is still shown as "0%".
        if (level < 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The icon is chosen by BatteryHelper from the level; what the 0 and true arguments select
        // is decided inside that helper.
        BatteryHelper.setBattery(batteryIcon, 0, level, true);
        textView.setText(level + "%");
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        // With attachToRoot true, the layout's children are added under this LinearLayout and the
        // returned view is this, so findViewById searches this row.
        View view = LayoutInflater.from(context).inflate(R.layout.homemsg_tg_battery_view, this, true);
        batteryIcon = view.findViewById(R.id.iv_battery);
        textView = view.findViewById(R.id.tv_battery);
    }
}
