/*
 * Checks that PtzView.directionOf turns a touch offset into a direction constant, and that
 * PtzControlView turns a quick tap into one short command and a held press into a long command
 * followed by a stop. A pad that is not clickable sends nothing. touch() sends single events
 * stamped with the current uptime.
 */
package com.zaldefen.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The PTZ pad turns touches into the camera's direction commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PtzViewTest {

    @Test
    public void touchPositionPicksTheDirection() {
        // The axis with the larger offset decides, and a negative y is up. The small offset of (3,
        // 3), with 10 as the third argument, gives PTZ_NONE.
        assertEquals(PtzView.PTZ_UP, PtzView.directionOf(5, -40, 10));
        assertEquals(PtzView.PTZ_DOWN, PtzView.directionOf(-5, 40, 10));
        assertEquals(PtzView.PTZ_LEFT, PtzView.directionOf(-40, 5, 10));
        assertEquals(PtzView.PTZ_RIGHT, PtzView.directionOf(40, -5, 10));
        assertEquals(PtzView.PTZ_NONE, PtzView.directionOf(3, 3, 10));
    }

    @Test
    public void tapSendsShortAndHoldSendsLongThenStop() {
        PtzControlView pad = new PtzControlView(ApplicationProvider.getApplicationContext());
        // At 300 by 300, the point (290, 150) lies right of the centre and (150, 10) lies above
        // it.
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 300, 300);
        List<String> cmds = new ArrayList<>();
        pad.setOnPtzControlTouchListener(new PtzView.OnPtzControlTouchListener() {
            @Override
            public void onLongCmd(int cmd) {
                cmds.add("long" + cmd);
            }

            @Override
            public void onShortCmd(int cmd) {
                cmds.add("short" + cmd);
            }

            @Override
            public void onStopCmd() {
                cmds.add("stop");
            }
        });
        touch(pad, MotionEvent.ACTION_DOWN, 290, 150);
        touch(pad, MotionEvent.ACTION_UP, 290, 150);
        touch(pad, MotionEvent.ACTION_DOWN, 150, 10);
        // Advancing the main looper by 600 ms while the finger is still down lets the hold timer
        // fire, so the long command is sent and the following up sends stop; the quick tap before
        // it produces only the short command.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(pad, MotionEvent.ACTION_UP, 150, 10);
        assertEquals(List.of("short" + PtzView.PTZ_RIGHT, "long" + PtzView.PTZ_UP, "stop"), cmds);

        cmds.clear();
        // With clicking disabled, the same tap yields no commands at all.
        pad.setClickable(false);
        touch(pad, MotionEvent.ACTION_DOWN, 290, 150);
        touch(pad, MotionEvent.ACTION_UP, 290, 150);
        assertEquals(List.of(), cmds);
    }

    private static void touch(View v, int action, float x, float y) {
        // Both down time and event time use uptimeMillis, which the paused Robolectric looper
        // moves forward during idleFor; the event is recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
