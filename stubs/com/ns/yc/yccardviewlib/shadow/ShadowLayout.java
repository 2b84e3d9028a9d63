// Stand-in for YCCardView's ShadowLayout (com.ns.yc.yccardviewlib), which no registry here serves: a FrameLayout that draws a soft shadow around its content.
package com.ns.yc.yccardviewlib.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws a white rounded card with a shadow of shadowColor behind the children, inset by the shadow radius; the
 * children are laid out inside that inset.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    private final float shadowRadius;
    private final float cornerRadius;
    private int shadowColor = 0x33000000;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        shadowRadius = 5 * density;
        cornerRadius = 8 * density;
        int inset = Math.round(shadowRadius);
        setPadding(getPaddingLeft() + inset, getPaddingTop() + inset, getPaddingRight() + inset, getPaddingBottom() + inset);
        // shadow layers are drawn only in software
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        updatePaint();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        updatePaint();
        invalidate();
    }

    private void updatePaint() {
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        shadowRect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
    }
}
