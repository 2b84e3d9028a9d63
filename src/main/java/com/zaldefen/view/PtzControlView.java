/*
 * Puts one picture filling the pad inside PtzView, which handles the touches, directions and
 * commands; setImageView only swaps that picture.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * The round four-way PTZ pad: one picture under the touch area.
 */
public class PtzControlView extends PtzView {

    public static final String TAG = "PtzControlView";

    private final ImageView imageView;

    public PtzControlView(Context context) {
        this(context, null);
    }

    public PtzControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtzControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        // FIT_CENTER keeps the picture's proportions within the pad. MATCH_PARENT makes the
        // picture cover the same area whose centre PtzView measures touches from.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setImageView(int resId) {
        imageView.setImageResource(resId);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
