package com.tg.lamp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zaldefen.view.PtzView;

/**
 * A PTZ pad for a lens that turns on one axis only: android:orientation="horizontal" (0) takes
 * left and right, "vertical" (1) up and down; touches toward the other axis are ignored.
 */
public class PtzDirectionView extends PtzView {

    private final ImageView imageView;
    private final int orientation;

    public PtzDirectionView(Context context) {
        this(context, null);
    }

    public PtzDirectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtzDirectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
        orientation = array.getInt(0, LinearLayout.HORIZONTAL);
        array.recycle();
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 0 for a left/right pad, 1 for an up/down pad. */
    public int getOrientation() {
        return orientation;
    }

    @Override
    protected boolean allows(int direction) {
        if (orientation == LinearLayout.VERTICAL) {
            return direction == PTZ_UP || direction == PTZ_DOWN;
        }
        return direction == PTZ_LEFT || direction == PTZ_RIGHT;
    }

    @Override
    public void setImageView(int resId) {
        imageView.setImageResource(resId);
    }
}
