/*
 * Shows a battery icon and a recording label inflated from solar_battery. updateBatteryStatus
 * stores the status, level and full state, and setRecordType stores the record type; both then
 * call updateView. updateView draws the icon through BatteryHelper and picks the label from the
 * record type, so these two calls can arrive in either order.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.welveto.custom.R;
import com.zaldefen.helper.BatteryHelper;

public class SolarBatteryView extends LinearLayout {


    public View divider;
    public ImageView batteryIcon;
    public TextView textView;

    /**
     * All four stay 0 until the first update; a record type of 0 leaves the label untouched.
     */
    public int batteryLevel = 0;
    public int batteryStatus = 0;
    public int recordType = 0;
    public int fullState = 0;

    public SolarBatteryView(Context context) {
        super(context);
        initViews(context);
    }

    public SolarBatteryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolarBatteryView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setImageResource(@DrawableRes int resId) {
        batteryIcon.setImageResource(resId);
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
        updateView();
    }

    public void setText(String s) {
        textView.setText(s);
    }

    public void updateBatteryStatus(int batteryStatus, int batteryLevel, int fullState) {
        // Only both values at -1 together hide the whole view, and the stored values are kept; a
        // single -1 is stored and drawn like any other value.
        if(batteryStatus == -1 && batteryLevel == -1 ) {
            setVisibility(GONE);
            return;
        }
        // Brings the view back if an earlier -1/-1 call hid it.
        if( getVisibility() == GONE ) {
            setVisibility(VISIBLE);
        }

        this.batteryLevel = batteryLevel;
        this.batteryStatus = batteryStatus;
        this.fullState = fullState;

        updateView();
    }

    public final void updateView() {
        // The icon is redrawn on every call, including record-type changes.
        BatteryHelper.setBattery(batteryIcon, batteryStatus, batteryLevel, false);
        // Record type 3 shows the full-recording text when fullState is 0 and the event text
        // otherwise; 1 always shows the event text and 2 always the full text, while any other
        // type keeps the current label.
        if( recordType == 3 ) {
            if( fullState == 0 ) {
                textView.setText(R.string.txt_recording_full);
            } else {
                textView.setText(R.string.txt_event_recording);
            }
        } else if( recordType == 1 ) {
            textView.setText(R.string.txt_event_recording);
        } else if( recordType == 2 ) {
            textView.setText(R.string.txt_recording_full);
        }
    }

    public final void initViews(Context context) {
        // Attached to this LinearLayout, so the lookups search this view.
        View view = LayoutInflater.from(context).inflate(com.module.commonui.R.layout.solar_battery, this, true);

        batteryIcon = view.findViewById(com.module.commonui.R.id.iv_battery);
        textView = view.findViewById(com.module.commonui.R.id.tv_text);
        divider = view.findViewById(com.module.commonui.R.id.view_line);

    }
}
