/*
 * Shows a vertical wheel of strings whose position is mSelectedIndex plus a pixel drag offset. The
 * gesture detector adds each scroll step to mOffset. On release or cancel, onTouchEvent rounds
 * that offset to whole rows and hands them to scrollBy, which wraps or clamps the target, clears
 * the offset and tells the listener of any change. onDraw reads the same index and offset to place
 * rows, so the measured item height links touch, snapping and drawing.
 */
package com.tg.app.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. Dragging moves the wheel; on release it snaps to the nearest item,
 * which becomes the selected one and is reported to the listener. With loop on, the items repeat
 * endlessly; without it the wheel stops at the first and the last item.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    /**
     * Sets the measured height in rows; onDraw also draws one extra row above and below so rows
     * sliding in are not blank.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> mItems = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final GestureDetector mGestureDetector;
    private OnItemSelectedListener mListener;
    private boolean mLoop;
    private int mSelectedIndex;
    /** Drag distance in pixels away from the selected item; positive shows later items. */
    private float mOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses scaledDensity so the text sizes follow the user's font scale.
        float density = getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(Color.BLACK);
        mSelectedPaint.setTextSize(18 * density);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here is what lets the detector go on to deliver onScroll for the
                // rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so dragging upward grows
                // mOffset. The value builds up over the whole drag until release.
                mOffset += distanceY;
                invalidate();
                return true;
            }
        });
    }

    public void setIsLoop(boolean loop) {
        mLoop = loop;
        invalidate();
    }

    public boolean isLoop() {
        return mLoop;
    }

    /** Shows the items with the one at selectedIndex chosen; an index out of range chooses the first. */
    public void setItems(List<String> items, int selectedIndex) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // An empty list also gets index 0, so getSelectedItem checks for emptiness before reading.
        mSelectedIndex = selectedIndex >= 0 && selectedIndex < mItems.size() ? selectedIndex : 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setItems(List<String> items) {
        setItems(items, 0);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /** The selected item, or "" when the wheel is empty. */
    public String getSelectedItem() {
        return mItems.isEmpty() ? "" : mItems.get(mSelectedIndex);
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < mItems.size()) {
            mSelectedIndex = index;
            mOffset = 0;
            invalidate();
        }
    }

    /** Moves the selection by steps items, wrapping when loop is on, else clamped; reports a change. */
    public void scrollBy(int steps) {
        if (mItems.isEmpty()) {
            return;
        }
        int size = mItems.size();
        int target = mSelectedIndex + steps;
        if (mLoop) {
            // The double modulo keeps a negative target in range: with size 5, index 1 and steps
            // -3, -2 % 5 is -2, adding 5 gives 3, and 3 % 5 is 3.
            target = ((target % size) + size) % size;
        } else {
            // Without looping, size 5, index 3 and steps 4 clamp to 4.
            target = Math.max(0, Math.min(size - 1, target));
        }
        // The offset is cleared even when the index does not change, so a short drag settles back
        // onto the same row.
        mOffset = 0;
        if (target != mSelectedIndex) {
            mSelectedIndex = target;
            // Only a real change is reported; setItems and setSelectedIndex never call the
            // listener.
            if (mListener != null) {
                mListener.onItemSelected(mSelectedIndex, mItems.get(mSelectedIndex));
            }
        }
        invalidate();
    }

    private float itemHeight() {
        // Row height follows the selected text size. For example, 18 sp at scaledDensity 2 is 36
        // px, which gives 79.2 px rows.
        return mSelectedPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height and lets resolveSize honour the parent's limits.
        int h = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Rounds the drag to whole rows. With ih 79.2, an offset of 130 is 1.64 and becomes 2
            // steps, while 30 becomes 0 and the wheel snaps back.
            scrollBy(Math.round(mOffset / itemHeight()));
            handled = true;
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItems.isEmpty()) {
            return;
        }
        float ih = itemHeight();
        float cy = getHeight() / 2f;
        float cx = getWidth() / 2f;
        canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, mLinePaint);
        canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, mLinePaint);
        // shift is the whole rows dragged, truncated toward zero, and rest is the leftover pixels.
        // With offset 130 and ih 79.2, shift is 1 and rest is 50.8.
        int shift = (int) (mOffset / ih);
        float rest = mOffset - shift * ih;
        int size = mItems.size();
        // With 5 visible items this runs i from -3 to 3, since integer division makes 5 / 2 equal
        // 2.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mSelectedIndex + shift + i;
            if (mLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            // y is the centre of slot i, moved up by the leftover drag.
            float y = cy + i * ih - rest;
            // The centre slot uses the selected style only while it sits within half a row of the
            // centre lines.
            Paint p = i == 0 && Math.abs(rest) < ih / 2 ? mSelectedPaint : mTextPaint;
            // ascent is negative, so subtracting the average of descent and ascent puts the text's
            // visual middle on y.
            canvas.drawText(mItems.get(index), cx, y - (p.descent() + p.ascent()) / 2, p);
        }
    }
}
