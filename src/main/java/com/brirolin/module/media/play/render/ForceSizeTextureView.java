/*
 * A TextureView that measures itself at a size set from outside (custom width and height), so a
 * turned picture can be laid out larger than its parent; 0 leaves that side to the parent.
 */
package com.brirolin.module.media.play.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class ForceSizeTextureView extends TextureView {

    private int customWidth;
    private int customHeight;

    public ForceSizeTextureView(Context context) {
        super(context);
    }

    public ForceSizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomWidth(int width) {
        this.customWidth = width;
    }

    public void setCustomHeight(int height) {
        this.customHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = customWidth > 0 ? customWidth : getMeasuredWidth();
        int h = customHeight > 0 ? customHeight : getMeasuredHeight();
        setMeasuredDimension(w, h);
    }
}
