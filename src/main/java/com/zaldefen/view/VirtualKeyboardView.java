package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A number pad: a row with a button that hides the pad, then a 3-column grid of keys. The keys'
 * adapter is set by whoever drives the pad (see VirtualKeyboardViewHelper).
 */
public class VirtualKeyboardView extends LinearLayout {

    private final ImageView layoutBack;
    private final GridView gridView;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF2F2F2);
        float density = getResources().getDisplayMetrics().density;
        layoutBack = new ImageView(context);
        layoutBack.setImageResource(android.R.drawable.arrow_down_float);
        layoutBack.setVisibility(GONE);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (36 * density));
        backParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(layoutBack, backParams);
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setVerticalSpacing((int) density);
        gridView.setHorizontalSpacing((int) density);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public GridView getGridView() {
        return gridView;
    }

    /** The button that hides the pad. */
    public ImageView getLayoutBack() {
        return layoutBack;
    }
}
