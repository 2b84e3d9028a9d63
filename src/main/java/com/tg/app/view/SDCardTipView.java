/*
 * Lays out an image and a text side by side, centred vertically, and lets callers set the band's
 * background, the image and the text from resources. Each setter replaces only its own part.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/** The memory card's state line: a picture and a text on a coloured band. */
public class SDCardTipView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public SDCardTipView(Context context) {
        this(context, null);
    }

    public SDCardTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        textView = new TextView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The text gets the width the image leaves, so a long message wraps instead of pushing the
        // image out.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * An int overload beside View.setBackground(Drawable) that takes a drawable resource id.
     */
    public void setBackground(@DrawableRes int resId) {
        setBackgroundResource(resId);
    }

    public void setGif(Context context, @DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
    }
}
