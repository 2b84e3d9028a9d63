/*
 * An image view that can be pinch-zoomed and dragged. Touch events feed a scale detector and a
 * scroll detector, and both post their changes into one shared Matrix. onDraw applies that matrix
 * to the canvas before the image is drawn. Gestures change the matrix only while canScale is true,
 * and recovery swaps in a fresh identity matrix to undo all zoom and panning.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleGestureImageView extends AppCompatImageView {
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Matrix matrix = new Matrix();
    private boolean canScale = false;

    public ScaleGestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // setMatrix replaces the canvas's current transform. save and restore stop that change
        // from reaching later drawing.
        canvas.setMatrix(matrix);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Returns true even when canScale is false, so the detectors receive every event of a gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void recovery() {
        matrix = new Matrix();
        invalidate();
    }

    public void setCanScale(boolean can) {
        canScale = can;
    }

    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (canScale) {
                float scaleFactor = detector.getScaleFactor();
                // postScale composes with earlier changes around the pinch focus, so successive
                // factors multiply: 1.1 then 1.2 gives 1.32.
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }

            return true;
        }
    }

    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (canScale) {
                // The scroll distances are the reverse of the finger's movement. They are negated
                // so the image follows the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                invalidate();
                return true;
            }

            return true;
        }
    }
}
