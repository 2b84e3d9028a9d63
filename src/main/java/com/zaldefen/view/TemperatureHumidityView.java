/*
 * Builds both children in code: a value TextView that takes the remaining width and a Switch at
 * its natural width, labelled from android:text. setTemperatureHumidity(int) stores degrees and
 * shows it; the String overload changes only the shown text, so getDegrees keeps the last number
 * set.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A temperature or humidity alarm row: the limit's value (tap to pick another) and its switch. The
 * value is kept as a number; while the switch is off the row shows the text it is given instead. The
 * switch is named by the row's android:text.
 */
public class TemperatureHumidityView extends LinearLayout {
    private final TextView valueView;
    private final Switch switchView;
    private int degrees;
    private boolean centigrade = true;

    public TemperatureHumidityView(Context context) {
        this(context, null);
    }

    public TemperatureHumidityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        valueView = new TextView(context);
        switchView = new Switch(context);
        // Zero width with weight 1 lets the value text fill whatever the switch leaves.
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only android:text is read; index 0 is its place in this one-item array, and when it is
        // not given the switch gets no label.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        switchView.setText(a.getText(0));
        a.recycle();
    }

    /**
     * The click listener goes on the value text, where the user taps to pick a new limit.
     */
    public void setRelativeLayoutClickListener(View.OnClickListener listener) {
        valueView.setOnClickListener(listener);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public void setCentigrade(boolean centigrade) {
        this.centigrade = centigrade;
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setSwitch(boolean checked) {
        // Calls setChecked only when the state would change.
        if (switchView.isChecked() != checked) {
            switchView.setChecked(checked);
        }
    }

    public int getDegrees() {
        return degrees;
    }

    /**
     * The stored number with no unit, for example -5 gives "-5".
     */
    public String getStrTemperatureHumidity() {
        return String.valueOf(degrees);
    }

    public void setTemperatureHumidity(int value) {
        degrees = value;
        valueView.setText(getStrTemperatureHumidity());
    }

    /**
     * degrees is left as it was: after setTemperatureHumidity(30) and then
     * setTemperatureHumidity("--"), getDegrees still returns 30.
     */
    public void setTemperatureHumidity(String text) {
        valueView.setText(text);
    }
}
