/*
 * ObjectAnimator finds getter and setter pairs by property name, so "height" uses getHeight and
 * setHeight and "marginTop" uses getMarginTop and setMarginTop. Each reads or writes the held
 * view's layout params and assigns them back. Without a view or suitable params, the getters
 * return 0 and the setters do nothing.
 */
package com.zaldefen.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a view's height and top margin as properties, so an ObjectAnimator can animate them
 * ("height", "marginTop").
 */
public class ViewAnimFactory {

    private View view;

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public int getHeight() {
        // This is the layout parameter, not a measured size, so it may be MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2).
        return view == null || view.getLayoutParams() == null ? 0 : view.getLayoutParams().height;
    }

    public void setHeight(int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        // The params are assigned back so the view lays itself out again; changing the field alone
        // would not.
        view.setLayoutParams(lp);
    }

    public int getMarginTop() {
        // Only margin-capable params carry a top margin; any other kind reads as 0 and is never
        // written.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        }
        return 0;
    }

    public void setMarginTop(int marginTop) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin = marginTop;
            view.setLayoutParams(lp);
        }
    }
}
