package com.widget;

/**
 * Told of RangeSeekBar changes: each new value (isFromUser tells a drag from a call), and the start
 * and end of a drag of the left or right thumb.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);

    /** Lets a listener adjust the position (0..1) a touch moves the thumb to; unchanged by default. */
    default float onModifyProgress(float percent) {
        return percent;
    }
}
