/*
 * Wraps a ScrollView with an on/off switch: while scrollEnabled is false, both touch hooks return
 * false, so the view neither takes drags from its children nor scrolls itself.
 */
package com.tg.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView whose scrolling can be switched off (while the player is full screen). */
public class NoScrollScrollView extends ScrollView {
    private boolean scrollEnabled = true;

    public NoScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is checked first, so while it is off the ScrollView logic is skipped entirely.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
