/*
 * Builds a horizontal row with a small icon and a label beside it for the time left. Callers set
 * the label text and the icon resource, and getTextView exposes the label for further styling.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The sleep countdown on a battery camera's card: a small icon and the time left.
 */
public class HibernateCountdownView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;

    public HibernateCountdownView(Context context) {
        this(context, null);
    }

    public HibernateCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are in dp, scaled by screen density and truncated to pixels: at density 2.5 the
        // icon is 35 by 35 px and the gap before the text is 10 px.
        float density = getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams((int) (14 * density), (int) (14 * density)));
        textView = new TextView(context);
        // The size is in sp, and the colour is opaque white.
        textView.setTextSize(12);
        textView.setTextColor(0xFFFFFFFF);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMarginStart((int) (4 * density));
        addView(textView, lp);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public TextView getTextView() {
        return textView;
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }
}
