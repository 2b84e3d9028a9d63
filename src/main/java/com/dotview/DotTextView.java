/*
 * The constructor styles the view as a white 10sp centered label on a rounded red drawable with
 * 4dp side padding. setTipsCount stores the count, sets the text from textOf and shows or hides
 * the view.
 */
package com.dotview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A red badge with a count; above 99 it shows "99+", at 0 or less it hides.
 */
public class DotTextView extends AppCompatTextView {

    private int tipsCount;

    public DotTextView(Context context) {
        this(context, null);
    }

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(10);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF3B30);
        // A radius of 100 px gives pill-shaped ends on a small badge.
        bg.setCornerRadius(100);
        setBackground(bg);
        // Converts 4 dp to pixels, for example 8 px at density 2.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    public void setTipsCount(int count) {
        // The raw count is kept even when hidden, so getTipsCount returns, say, -3 as given.
        tipsCount = count;
        setText(textOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public int getTipsCount() {
        return tipsCount;
    }

    public static String textOf(int count) {
        if (count <= 0) {
            return "";
        }
        return count > 99 ? "99+" : String.valueOf(count);
    }
}
