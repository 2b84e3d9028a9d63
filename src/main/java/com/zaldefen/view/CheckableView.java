/*
 * Makes a text view act as a radio tab. Its own click handler checks it, unchecks every other
 * CheckableView in the same parent and reports its position counted only among those CheckableView
 * siblings. The checked state drives both setSelected and state_checked in the drawable state, so
 * selectors can react to either. onDraw can add a small red dot near the top-right corner and a
 * white triangle pointing up from the bottom centre.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab among sibling CheckableViews: a click checks it, unchecks the siblings and tells the
 * listener its index among them. It can show a red dot (something new) and a triangle under it.
 */
public class CheckableView extends AppCompatTextView implements Checkable {

    public interface RadioClickListener {
        void onClick(int index);
    }

    private boolean checked;
    private boolean dotVisible;
    private boolean triangleVisible;
    private RadioClickListener radioClickListener;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path trianglePath = new Path();

    public CheckableView(Context context) {
        this(context, null);
    }

    public CheckableView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setColor(0xFFFF3B30);
        trianglePaint.setColor(0xFFFFFFFF);
        setClickable(true);
        // A later setOnClickListener call replaces this handler and with it the radio behaviour;
        // setRadioClickListener is the way to hear clicks.
        super.setOnClickListener(this::onSelfClick);
    }

    private void onSelfClick(View v) {
        // This view is checked first. Clicking it again while checked changes nothing visible but
        // still calls the listener.
        setChecked(true);
        // The index stays 0 when there is no ViewGroup parent.
        int index = 0;
        ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        if (parent != null) {
            int n = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof CheckableView) {
                    if (child == this) {
                        index = n;
                    } else {
                        ((CheckableView) child).setChecked(false);
                    }
                    // Only CheckableView children are counted. With children [TextView, tab A,
                    // divider, tab B], a click on B reports index 1.
                    n++;
                }
            }
        }
        if (radioClickListener != null) {
            radioClickListener.onClick(index);
        }
    }

    public void setRadioClickListener(RadioClickListener listener) {
        radioClickListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Unchanged values skip the state refresh and redraw.
        if (this.checked != checked) {
            this.checked = checked;
            setSelected(checked);
            // Makes onCreateDrawableState run again so state_checked is added or dropped.
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void showDot(boolean show) {
        dotVisible = show;
        invalidate();
    }

    public boolean isDotShowing() {
        return dotVisible;
    }

    public void showTriangleView(boolean show) {
        triangleVisible = show;
        invalidate();
    }

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which mergeDrawableStates writes into it.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (dotVisible) {
            float r = 3 * density;
            // The dot has a 3dp radius and its centre sits two radii inside the right and top
            // padding: at density 2 that is r = 6 px with the centre 12 px in.
            canvas.drawCircle(getWidth() - getPaddingRight() - r * 2, getPaddingTop() + r * 2, r, dotPaint);
        }
        if (triangleVisible) {
            // The triangle has a 12dp base on the bottom edge and its tip 6dp above, centred
            // horizontally.
            float half = 6 * density;
            float cx = getWidth() / 2f;
            float bottom = getHeight();
            trianglePath.reset();
            trianglePath.moveTo(cx - half, bottom);
            trianglePath.lineTo(cx + half, bottom);
            trianglePath.lineTo(cx, bottom - half);
            trianglePath.close();
            canvas.drawPath(trianglePath, trianglePaint);
        }
    }
}
