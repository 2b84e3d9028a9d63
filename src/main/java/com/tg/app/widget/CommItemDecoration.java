/*
 * Sets item offsets for a RecyclerView, with the span count taken from a GridLayoutManager or 1
 * otherwise. getItemOffsets decides each item's gap from its adapter position and the item count,
 * through isLastRow or isRowEnd. onDraw calls getItemOffsets again for each visible child, so the
 * painted rectangles match the reserved space. Only a bottom or a right offset is ever set.
 */
package com.tg.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between list or grid items. A vertical decoration puts size pixels below each row except the
 * last; a horizontal one puts them after each item except the last of its row. A colour other than
 * 0 paints the gap.
 */
public class CommItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;

    private final int orientation;
    private final int size;
    /**
     * Null when the colour is 0; onDraw then returns at once and the gaps stay unpainted.
     */
    private final Paint paint;

    private CommItemDecoration(int orientation, int color, int size) {
        this.orientation = orientation;
        this.size = size;
        if (color != 0) {
            paint = new Paint();
            paint.setColor(color);
        } else {
            paint = null;
        }
    }

    public static CommItemDecoration createVertical(int color, int size) {
        return new CommItemDecoration(VERTICAL, color, size);
    }

    public static CommItemDecoration createHorizontal(int color, int size) {
        return new CommItemDecoration(HORIZONTAL, color, size);
    }

    /** A one-pixel light grey line between rows. */
    public static CommItemDecoration createVertical(Context context) {
        return new CommItemDecoration(VERTICAL, 0xFFEEEEEE, 1);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any other layout manager counts as one item per row.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    /** Whether the item at position is in the last row of itemCount items laid out spanCount to a row. */
    public static boolean isLastRow(int position, int itemCount, int spanCount) {
        // A span below 1 is treated as 1, so the modulo never divides by zero.
        int span = Math.max(1, spanCount);
        int rest = itemCount % span;
        // With 7 items and span 3, rest is 1 and only position 6 is in the last row. With 6 items,
        // rest is 0, so the last row is full and holds positions 3 to 5.
        int lastRowSize = rest == 0 ? span : rest;
        return position >= itemCount - lastRowSize;
    }

    /** Whether the item at position ends its row. */
    public static boolean isRowEnd(int position, int itemCount, int spanCount) {
        int span = Math.max(1, spanCount);
        if (span == 1) {
            // With one span, only the final item counts as a row end, so every other item gets the
            // gap after it.
            return position == itemCount - 1;
        }
        // Either the last column or the final item of a short last row; with span 3 and 7 items
        // these are positions 2, 5 and 6.
        return position % span == span - 1 || position == itemCount - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // A child with no adapter position, or a missing or empty adapter, gets no gap.
        if (position == RecyclerView.NO_POSITION || count == 0) {
            outRect.setEmpty();
            return;
        }
        int span = spanCount(parent);
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, isLastRow(position, count, span) ? 0 : size);
        } else {
            outRect.set(0, 0, isRowEnd(position, count, span) ? 0 : size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            if (orientation == VERTICAL && offsets.bottom > 0) {
                // The gap is painted under the child, as wide as the child.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + offsets.bottom, paint);
            } else if (orientation == HORIZONTAL && offsets.right > 0) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom(), paint);
            }
        }
    }
}
