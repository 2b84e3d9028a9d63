/*
 * Turns a text view into the main button: centred, clickable and focusable text, plus a rounded
 * filled background and white text unless the layout already gave it a background. Disabling it
 * fades it to 40% opacity.
 */
package com.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's filled, rounded main button. Disabled it is drawn faded and takes no clicks.
 */
public class TGButton extends AppCompatTextView {

    public TGButton(Context context) {
        this(context, null);
    }

    public TGButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        // The defaults are filled in only when XML or a style supplied no background, so a themed
        // background keeps its own text colour.
        if (getBackground() == null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFF2F80ED);
            // The radius is 24dp converted to pixels: at density 2.0 that is 48 px.
            bg.setCornerRadius(24 * getResources().getDisplayMetrics().density);
            setBackground(bg);
            setTextColor(0xFFFFFFFF);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the alpha is added here; super.setEnabled is what stops the clicks.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
