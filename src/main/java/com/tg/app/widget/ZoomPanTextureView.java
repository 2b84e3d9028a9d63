package com.tg.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

import com.tg.app.listener.OnZoomViewListener;
import com.tg.appcommon.android.TGLog;
import com.zaldefen.view.PtzView;

/**
 * A video texture that can be pinched between a zoom range, dragged while zoomed, and zoomed by
 * code (the device's "analog" zoom). Taps go to the OnZoomViewListener.
 */
public class ZoomPanTextureView extends TextureView {
    private static final String TAG = "ZoomPanTextureView";

    private float minScale = 1f;
    private float maxScale = 4f;
    private float scale = 1f;
    private float transX;
    private float transY;
    private boolean drag = true;
    private boolean scaleEnable = true;
    private boolean sendPTZCmd;
    private int videoWidth;
    private int videoHeight;
    private OnZoomViewListener onZoomViewListener;
    private PtzView.OnPtzControlTouchListener onPtzControlTouchListener;
    /** The direction of the swipe that turned the camera in this gesture, PTZ_NONE if none. */
    private int ptzDirection = PtzView.PTZ_NONE;
    private ValueAnimator animator;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomPanTextureView(Context context) {
        this(context, null);
    }

    public ZoomPanTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomPanTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scaleEnable) {
                    return false;
                }
                zoomAt(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onZoomViewListener != null) {
                    onZoomViewListener.onSingleClick(true);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onZoomViewListener != null && onZoomViewListener.onDoubleClick(0)) {
                    return true;
                }
                // Unhandled: a zoomed picture goes back to the smallest scale, otherwise it doubles.
                if (scaleEnable) {
                    zoomAt(scale > minScale ? minScale : scale * 2, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f && sendPTZCmd && onPtzControlTouchListener != null && e1 != null) {
                    // An unzoomed picture turns the camera: one short command per swipe.
                    if (ptzDirection == PtzView.PTZ_NONE) {
                        ptzDirection = PtzView.directionOf(e2.getX() - e1.getX(), e2.getY() - e1.getY(),
                                Math.min(getWidth(), getHeight()) / 8f);
                        if (ptzDirection != PtzView.PTZ_NONE) {
                            onPtzControlTouchListener.onShortCmd(ptzDirection);
                        }
                    }
                    return true;
                }
                if (!drag || scale <= 1f) {
                    return false;
                }
                transX -= distanceX;
                transY -= distanceY;
                apply();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ptzDirection = PtzView.PTZ_NONE;
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    /** Receives the PTZ commands of swipes on the unzoomed picture (see setSendPTZCmd). */
    public void setOnPtzControlTouchListener(PtzView.OnPtzControlTouchListener listener) {
        this.onPtzControlTouchListener = listener;
    }

    public void setOnZoomViewListener(OnZoomViewListener listener) {
        this.onZoomViewListener = listener;
    }

    /** Limits pinch zoom; a range of 1..1 turns zooming off. The current scale is pulled in. */
    public void setZoomRange(float min, float max) {
        minScale = Math.max(0.1f, Math.min(min, max));
        maxScale = Math.max(min, max);
        setScaleInternal(clampScale(scale, minScale, maxScale), getWidth() / 2f, getHeight() / 2f);
    }

    public void setDrag(boolean drag) {
        this.drag = drag;
    }

    public void setScaleEnable(boolean enable) {
        this.scaleEnable = enable;
    }

    /** Whether touches on this view may turn the camera (PTZ) instead of panning. */
    public void setSendPTZCmd(boolean send) {
        this.sendPTZCmd = send;
    }

    public boolean isSendPTZCmd() {
        return sendPTZCmd;
    }

    /** A new picture size starts unzoomed. */
    public void setVideoSize(int width, int height) {
        if (width != videoWidth || height != videoHeight) {
            videoWidth = width;
            videoHeight = height;
            resetTextureViewView();
        }
    }

    public float getScale() {
        return scale;
    }

    /** Back to scale 1 with no offset. */
    public void resetTextureViewView() {
        cancelAnimation();
        scale = 1f;
        transX = 0;
        transY = 0;
        apply();
    }

    /**
     * Zooms by code to the given scale (not bound by the pinch range, at least 1) over duration ms.
     * alignWidth keeps the top edge in place (a picture fitted to the width); otherwise the centre.
     */
    public void analogZoom(float target, int duration, boolean alignWidth) {
        analogZoom(scale, target, duration, alignWidth);
    }

    /** Like analogZoom(target, ...) but starts from the scale from. */
    public void analogZoom(float from, float target, int duration, boolean alignWidth) {
        TGLog.d(TAG, "analogZoom from " + from + " to " + target + " in " + duration);
        cancelAnimation();
        final float start = Math.max(1f, from);
        final float end = Math.max(1f, target);
        final float pivotX = getWidth() / 2f;
        final float pivotY = alignWidth ? 0f : getHeight() / 2f;
        if (duration <= 0) {
            setScaleInternal(end, pivotX, pivotY);
            return;
        }
        setScaleInternal(start, pivotX, pivotY);
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> setScaleInternal((float) a.getAnimatedValue(), pivotX, pivotY));
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void zoomAt(float newScale, float focusX, float focusY) {
        cancelAnimation();
        setScaleInternal(clampScale(newScale, minScale, maxScale), focusX, focusY);
    }

    // Keeps the point under (px, py) in place while the scale changes.
    private void setScaleInternal(float newScale, float px, float py) {
        if (newScale == scale) {
            apply();
            return;
        }
        float ratio = newScale / scale;
        transX = px - (px - transX) * ratio;
        transY = py - (py - transY) * ratio;
        scale = newScale;
        apply();
        if (onZoomViewListener != null) {
            onZoomViewListener.onScale(scale);
        }
    }

    static float clampScale(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The offset that keeps a picture scaled from a view of size viewSize covering the view. */
    static float clampOffset(float offset, float viewSize, float scale) {
        if (scale <= 1f) {
            return (viewSize - viewSize * scale) / 2f;
        }
        return Math.max(viewSize - viewSize * scale, Math.min(0f, offset));
    }

    private void apply() {
        transX = clampOffset(transX, getWidth(), scale);
        transY = clampOffset(transY, getHeight(), scale);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(transX, transY);
        setTransform(matrix);
        invalidate();
    }
}
