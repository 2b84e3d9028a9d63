package com.tg.app.view.grid;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Snaps a horizontal RecyclerView page by page, where a page holds row x column items.
 */
public class GridPagerSnapHelper extends PagerSnapHelper {

    private int row = 1;
    private int column = 1;

    public GridPagerSnapHelper setRow(int row) {
        this.row = Math.max(1, row);
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        this.column = Math.max(1, column);
        return this;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /** Items on one page. */
    public int getPageSize() {
        return row * column;
    }
}
