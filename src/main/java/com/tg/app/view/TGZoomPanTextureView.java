/*
 * Stacks, in drawing order, a thumbnail image, the zoom-pan video texture, a full-screen button in
 * the bottom end corner, an optical zoom bar along the bottom and a zoom text at the top centre.
 * Most methods pass through to the texture (digital zoom, reset, gesture listener) or to the zoom
 * bar (zoom setup, factor, camera zoom listener). The rest show, hide, relabel or resize the
 * overlays. The zoom bar and the zoom text start hidden.
 */
package com.tg.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.app.widget.ZoomView;

/**
 * One tile of a multi-picture player: the zoomable video texture with its own optical zoom bar
 * and a zoom text over it.
 */
public class TGZoomPanTextureView extends RelativeLayout {
    public final ZoomPanTextureView mTextureView;
    private final ZoomView zoomView;
    private final TextView zoomText;

    public TGZoomPanTextureView(Context context) {
        this(context, null);
    }

    public TGZoomPanTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGZoomPanTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The instance initializer below runs right after this super call, before the rest of this
        // body. The thumbnail is therefore child 0 and the full-screen button child 1 when the
        // texture is inserted.
        super(context, attrs, defStyleAttr);
        mTextureView = new ZoomPanTextureView(context);
        LayoutParams tp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tp.addRule(CENTER_IN_PARENT);
        // Index 1 puts the texture above the thumbnail and below the full-screen button, which
        // moves to index 2.
        addView(mTextureView, 1, tp);

        zoomView = new ZoomView(context);
        zoomView.setVisibility(GONE);
        LayoutParams zp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        zp.addRule(ALIGN_PARENT_BOTTOM);
        addView(zoomView, zp);

        zoomText = new TextView(context);
        zoomText.setTextColor(Color.WHITE);
        zoomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        zoomText.setVisibility(GONE);
        LayoutParams xp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        xp.addRule(ALIGN_PARENT_TOP);
        xp.addRule(CENTER_HORIZONTAL);
        addView(zoomText, xp);
    }

    public void analogZoom(float scale, int duration, boolean alignWidth) {
        mTextureView.analogZoom(scale, duration, alignWidth);
    }

    public void resetTextureViewView() {
        mTextureView.resetTextureViewView();
    }

    public void setOnCameraZoomListener(OnCameraZoomListener listener) {
        zoomView.setOnCameraZoomListener(listener);
    }

    public void initZoom(DeviceFeature.ZoomFeature feature) {
        zoomView.initZoom(feature);
    }

    public void setZoomFactor(float factor) {
        zoomView.setZoomFactor(factor);
    }

    public void showZoomView(boolean show) {
        zoomView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setZoomTextView(String text) {
        // Unlike setScaleZoomText, this also makes the text visible.
        zoomText.setText(text);
        zoomText.setVisibility(VISIBLE);
    }

    public void hideZoomTextView() {
        zoomText.setVisibility(GONE);
    }

    /** The picture shown under the texture until video plays (a thumbnail); taps on it are the tile's. */
    public ImageView mImageView;
    /** The button in the tile's corner that shows this tile alone. */
    public ImageView mSingleFullScreen;

    {
        // getContext() already works here because this block runs after the RelativeLayout
        // constructor.
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index 0 keeps the thumbnail below every other child.
        addView(mImageView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSingleFullScreen = new ImageView(getContext());
        LayoutParams fp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fp.addRule(ALIGN_PARENT_BOTTOM);
        fp.addRule(ALIGN_PARENT_END);
        addView(mSingleFullScreen, fp);
    }

    public void setOnZoomViewListener(OnZoomViewListener listener) {
        mTextureView.setOnZoomViewListener(listener);
    }

    public void setScaleZoomText(String text) {
        zoomText.setText(text);
    }

    public void showScaleZoomText(boolean show) {
        // This changes only visibility; the text itself comes from setScaleZoomText or
        // setZoomTextView.
        zoomText.setVisibility(show ? VISIBLE : GONE);
    }

    public void showSingleFullScreen(boolean show) {
        mSingleFullScreen.setVisibility(show ? VISIBLE : GONE);
    }

    /** Full-screen mode shows the "back to all" picture, else the "this one alone" picture. */
    public void setFullScreenButtonImage(boolean fullScreen) {
        mSingleFullScreen.setImageResource(fullScreen ? com.tg.app.R.drawable.ic_display_mode_vertical : com.tg.app.R.drawable.ic_display_mode_pyramid);
    }

    /** The button is larger in landscape. */
    public void setFullScreenLayoutParams(boolean landscape) {
        // Example: landscape is 32dp, which at density 3 gives 96 pixels; portrait is 24dp, which
        // gives 72 pixels.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, landscape ? 32 : 24, getResources().getDisplayMetrics());
        // The params are never null here because the initializer added the button with its own
        // params. Setting both width and height keeps the button square.
        ViewGroup.LayoutParams lp = mSingleFullScreen.getLayoutParams();
        lp.width = size;
        lp.height = size;
        mSingleFullScreen.setLayoutParams(lp);
    }
}
