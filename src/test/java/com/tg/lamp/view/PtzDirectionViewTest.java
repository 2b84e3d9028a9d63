/*
 * Inflates the vertical and the horizontal PtzDirectionView layouts and taps each pad near its
 * top, bottom, left and right edges, recording what the control listener reports. A vertical pad
 * must report only short up and down, and a horizontal one only short left and right. Taps off the
 * pad's axis must therefore produce no command at all, not even a stop.
 */
package com.tg.lamp.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.zaldefen.view.PtzView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A lamp lens that turns on one axis only takes taps along that axis. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PtzDirectionViewTest {

    /**
     * The pad is measured and laid out at 300 by 300 here, because a view inflated without a
     * parent gets no layout pass, and the taps need a size to be judged against.
     */
    private static List<String> tapAll(PtzDirectionView pad) {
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
        // Taps go top, bottom, left, right, each 10 px from an edge on the centre line; the order
        // of the expected commands follows this array.
        int[][] points = {{150, 10}, {150, 290}, {10, 150}, {290, 150}};
        for (int[] p : points) {
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0);
            // The up comes 50 ms after the down, and the expected lists count this as a short tap,
            // reported through onShortCmd rather than onLongCmd.
            MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p[0], p[1], 0);
            pad.dispatchTouchEvent(down);
            pad.dispatchTouchEvent(up);
        }
        return cmds;
    }

    @Test
    public void verticalPadTakesUpAndDownOnlyAndHorizontalLeftAndRightOnly() {
        LayoutInflater inflater = LayoutInflater.from(ApplicationProvider.getApplicationContext());
        PtzDirectionView vertical = (PtzDirectionView) inflater.inflate(R.layout.layout_ver_ptz_view, null);
        PtzDirectionView horizontal = (PtzDirectionView) inflater.inflate(R.layout.layout_hor_ptz_view, null);
        // The inflated layouts alone decide orientation: 1 for the vertical one and 0 for the
        // horizontal.
        assertEquals(1, vertical.getOrientation());
        assertEquals(0, horizontal.getOrientation());
        assertEquals(List.of("short" + PtzView.PTZ_UP, "short" + PtzView.PTZ_DOWN), tapAll(vertical));
        assertEquals(List.of("short" + PtzView.PTZ_LEFT, "short" + PtzView.PTZ_RIGHT), tapAll(horizontal));
    }
}
