// Stand-in for com.ns.yc.yccardviewlib.shadow.ShadowLayout (YCCardView, not served): a FrameLayout that keeps its shadow colour and draws it as elevation.
package com.ns.yc.yccardviewlib.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private int mShadowColor;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
        setOutlineAmbientShadowColor(color);
        setOutlineSpotShadowColor(color);
        invalidate();
    }

    public int getShadowColor() {
        return mShadowColor;
    }
}
