package com.tg.app.view.grid;

/** Told of paging in a paged RecyclerView, as ViewPager tells its listeners. */
public interface OnPageChangeListener {
    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
