package com.tg.app.view.recyclerwheel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that snaps one row to the centre, used as a picker wheel.
 */
public class RecyclerWheelPicker extends RecyclerView {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();

    public RecyclerWheelPicker(Context context) {
        this(context, null);
    }

    public RecyclerWheelPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerWheelPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(context, VERTICAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    /** The adapter position of the row at the centre, or NO_POSITION. */
    public int getCenterPosition() {
        LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return NO_POSITION;
        }
        android.view.View v = snapHelper.findSnapView(lm);
        return v == null ? NO_POSITION : lm.getPosition(v);
    }
}
