/*
 * Draws a centred row of dots, filling the current page's dot, and tracks the page from a
 * RecyclerView's horizontal scroll offset. Paging is followed only after setRecyclerView is
 * called. Its scroll listener forwards the scroll state and the progress within a page to the
 * listener, and settles the current page by rounding once scrolling stops. The page count comes
 * from setPageColumn, or else from the adapter's item count. notifyDataSetChanged pulls the
 * current page back when the count shrinks.
 */
package com.tg.app.view.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of dots under a paged RecyclerView, one per page, the current page filled. It follows the
 * list's scrolling and passes paging on to an OnPageChangeListener.
 */
public class CirclePageIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private OnPageChangeListener listener;
    /**
     * -1 means unset, so getPageCount falls back to the adapter.
     */
    private int pageCount = -1;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(0xFF2F80ED);
        emptyPaint.setColor(0xFFCCCCCC);
    }

    /** The number of pages; until set, the adapter's item count is used. */
    public void setPageColumn(int pages) {
        pageCount = pages;
        invalidate();
    }

    public int getPageCount() {
        if (pageCount >= 0) {
            return pageCount;
        }
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView r, int newState) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(newState);
                }
                // Only a stopped list changes the selected page, so a fling across several pages
                // reports one selection.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView r, int dx, int dy) {
                int width = r.getWidth();
                // A list that has not been laid out yet has no width, and the integer division
                // below would throw.
                if (width <= 0) {
                    return;
                }
                int offset = r.computeHorizontalScrollOffset();
                // Example: width 1080 and offset 1620 give page 1, a fraction of 0.5 and 540
                // pixels into the page.
                int position = offset / width;
                if (listener != null) {
                    listener.onPageScrolled(position, (offset % width) / (float) width, offset % width);
                }
            }
        });
        invalidate();
    }

    private void updatePage() {
        if (recyclerView == null || recyclerView.getWidth() <= 0) {
            return;
        }
        // Rounding picks the nearest page: an offset of 1620 over a width of 1080 is 1.5, which
        // rounds to page 2, while an offset of 1500 gives page 1.
        int page = Math.round(recyclerView.computeHorizontalScrollOffset() / (float) recyclerView.getWidth());
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) {
                listener.onPageSelected(page);
            }
            invalidate();
        }
    }

    public void notifyDataSetChanged() {
        int count = getPageCount();
        if (currentPage >= count) {
            // Example: if the count drops to 2 while page 3 is selected, page 1 becomes current;
            // with 0 pages it becomes 0. The listener is not told.
            currentPage = Math.max(0, count - 1);
        }
        invalidate();
    }

    /** As wide as offered; as high as a dot (6dp) plus padding, not the parent's height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2.75 a 6dp dot is 16.5 pixels, which is rounded up to 17.
        int dot = (int) Math.ceil(6 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(dot + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // One page or none draws no dots.
        if (count <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float r = 3 * density;
        float gap = 8 * density;
        float total = count * 2 * r + (count - 1) * gap;
        // Example: 3 dots at density 2 have radius 6 and gap 16, a total of 68 pixels, so the
        // first centre sits at half the spare width plus 6.
        float x = (getWidth() - total) / 2f + r;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, r, i == currentPage ? fillPaint : emptyPaint);
            x += 2 * r + gap;
        }
    }
}
