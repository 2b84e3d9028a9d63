/*
 * Clips the web view's drawing to a rounded rectangle of the set radius; a radius of zero or less
 * draws it unclipped. setRadius redraws at once, and onDraw rebuilds the clip path each frame
 * before the page is drawn.
 */
package com.tg.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView drawn with rounded corners.
 */
public class RoundWebview extends WebView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundWebview(Context context) {
        super(context);
    }

    public RoundWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radius in pixels. */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            clipPath.reset();
            // The canvas is already shifted by the scroll position, so the rectangle is shifted
            // too and stays over the visible area; otherwise the corners would move with the page.
            rect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
