package com.tg.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * A dialog pinned to the bottom of the screen at full width. With a radius, the content gets a
 * white background with its top corners rounded by that many pixels.
 */
public class BottomDialog extends Dialog {

    private final int radius;

    public BottomDialog(@NonNull Context context, int themeResId) {
        this(context, themeResId, 0);
    }

    public BottomDialog(@NonNull Context context, int themeResId, int radius) {
        super(context, themeResId);
        this.radius = radius;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView(@NonNull View view) {
        if (radius > 0) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFFFFFFF);
            background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            view.setBackground(background);
        }
        super.setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
