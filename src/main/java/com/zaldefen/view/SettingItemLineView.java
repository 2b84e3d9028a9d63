/*
 * A base RelativeLayout for setting rows. It holds the divider view that subclasses find in their
 * inflated layout.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class SettingItemLineView extends RelativeLayout {

    /**
     * Null until a subclass assigns it.
     */
    protected View mLineView;


    public SettingItemLineView(Context context) {
        super(context);
    }

    public SettingItemLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Throws a NullPointerException if mLineView has not been assigned yet.
     */
    public void showLine(boolean visible) {
        mLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
