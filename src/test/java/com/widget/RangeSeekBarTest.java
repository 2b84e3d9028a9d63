/*
 * Checks that RangeSeekBar keeps progress inside the bounds given to setRange, in single mode and
 * in range mode, and that a touch position passes through the listener's onModifyProgress before
 * it becomes progress. JUnit creates a new test instance per method, so each test works on its own
 * bar.
 */
package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The seek bar keeps its values inside its range, the way the volume and light screens use it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeSeekBarTest {

    /**
     * Built without a parent or layout; only the drag test attaches and lays it out.
     */
    private final RangeSeekBar bar = new RangeSeekBar(ApplicationProvider.getApplicationContext());

    @Test
    public void progressIsClampedToTheRangeAndReportedAsNotFromUser() {
        List<Boolean> fromUser = new ArrayList<>();
        // Collects isFromUser for every change; setProgress from code must never report true.
        bar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                fromUser.add(isFromUser);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        bar.setRange(0, 100);
        // 150 is clamped to the maximum of 100, and -3 below is clamped to the minimum of 0.
        bar.setProgress(150);
        assertEquals(100f, bar.getLeftSeekBar().getProgress(), 0f);
        bar.setProgress(-3);
        assertEquals(0f, bar.getLeftSeekBar().getProgress(), 0f);
        assertFalse(fromUser.contains(true));
    }

    @Test
    public void narrowingTheRangePullsTheValueInside() {
        bar.setRange(0, 100);
        bar.setProgress(80);
        // Lowering the maximum from 100 to 50 while progress is 80 pulls progress down to the new
        // maximum of 50.
        bar.setRange(0, 50);
        assertEquals(50f, bar.getMaxProgress(), 0f);
        assertEquals(50f, bar.getLeftSeekBar().getProgress(), 0f);
        // A minimum above the maximum is rejected with an exception rather than swapped.
        assertThrows(IllegalArgumentException.class, () -> bar.setRange(10, 5));
    }

    @Test
    public void inRangeModeTheLeftValueNeverPassesTheRight() {
        bar.setSeekBarMode(RangeSeekBar.SEEKBAR_MODE_RANGE);
        bar.setRange(0, 100);
        bar.setProgress(20, 60);
        // A left value of 90 past the right value of 60 is held at 60, so both thumbs end on 60.
        bar.setProgress(90, 60);
        assertEquals(60f, bar.getLeftSeekBar().getProgress(), 0f);
        assertEquals(60f, bar.getRightSeekBar().getProgress(), 0f);
    }

    @Test
    public void aDragGoesWhereTheListenerAdjustsIt() {
        // Adding the bar to a parent and laying it out 1000 px wide gives a touch an x position to
        // map onto the track.
        new FrameLayout(ApplicationProvider.getApplicationContext()).addView(bar);
        bar.layout(0, 0, 1000, 0);
        bar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public float onModifyProgress(float percent) {
                // Rounds the fraction to the nearest half. For example, 0.3 gives Math.round(0.6)
                // = 1, then 1 / 2f = 0.5, and any fraction from 0.25 up to just under 0.75 lands
                // on 0.5, which the assertion expects as progress 50.
                return Math.round(percent * 2) / 2f;
            }
        });
        // A single ACTION_DOWN is enough to move the thumb; no move or up event is sent.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 0, 0));
        assertEquals(50f, bar.getLeftSeekBar().getProgress(), 0f);
    }
}
