/*
 * Toggles views between VISIBLE and GONE, so hidden views take no layout space. The varargs form
 * applies one flag to each view and skips nulls.
 */
package com.tg.app.util;

import android.view.View;

/**
 * Shows or hides (GONE) views; null views are skipped.
 */
public class ViewUtils {

    public static void setVisibleOrGone(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setVisibleOrGone(boolean visible, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            setVisibleOrGone(view, visible);
        }
    }
}
